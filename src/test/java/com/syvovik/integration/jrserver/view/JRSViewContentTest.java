/*
 * Drives the view's content and label providers directly, without a tree widget. Each level's
 * children are compared by their labels, from a StandIn server down to the resource under an input
 * control, along with the empty results of a refused login or folder.
 */
package com.syvovik.integration.jrserver.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.syvovik.integration.jrserver.StandIn;
import com.syvovik.integration.jrserver.model.JRServer;


/**
 * What the view's tree shows when a person expands servers, folders, report units and input controls.
 */
class JRSViewContentTest {

	private final JRSView.ServersContentProvider content = new JRSView.ServersContentProvider();
	private final JRSView.ServersLabelProvider labels = new JRSView.ServersLabelProvider();

	@Test
	void expandsServerFolderReportUnitAndInputControl() throws Exception {
		JRServer server = StandIn.server();
		assertEquals("datasources reports secret", names(content.getChildren(server)));
		// Index 1 is reports in the listing above. Samples is its first child, and SalesReport is
		// folder[5].
		Object reports = content.getChildren(server)[1];
		Object samples = content.getChildren(reports)[0];
		Object[] folder = content.getChildren(samples);
		assertEquals("Archive Company.jrtx Invoice.jrxml Notes.xml Report.css SalesReport Summary", names(folder));
		Object[] unit = content.getChildren(folder[5]);
		// The data source reference and the JRXML come first, then the controls alphabetically,
		// then the bundles and the image, so unit[2] is Category and unit[5] is Currency.
		assertEquals("/datasources/SampleDB main.jrxml Category Channels Cities Currency IncludeTax Internal Priority"
				+ " Regions Segments Store Title sales.properties sales_fr.properties logo.png", names(unit));
		assertTrue(content.hasChildren(unit[2]));
		assertEquals("CategoryQuery", names(content.getChildren(unit[2])));
		assertEquals("CurrencyList", names(content.getChildren(unit[5])));
	}

	@Test
	void refusingServerOrFolderShowsNoChildren() throws Exception {
		// A server whose login fails expands to an empty array, not an error.
		assertEquals(0, content.getChildren(StandIn.server("wrong")).length);
		Object secret = content.getChildren(StandIn.server())[2];
		// The refused folder still reports children, so it can be expanded; only asking for them
		// gives the empty array.
		assertTrue(content.hasChildren(secret));
		assertEquals(0, content.getChildren(secret).length);
	}

	/**
	 * Joins the labels with spaces, so a single string compare checks the names, their count and
	 * their order together.
	 */
	private String names(Object[] items) {
		return Arrays.stream(items).map(labels::getText).collect(Collectors.joining(" "));
	}

}
