package com.syvovik.integration.jrserver;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.jupiter.api.Test;

import com.syvovik.integration.jrserver.model.InputControlItem;
import com.syvovik.integration.jrserver.model.ServerModel;

/**
 * The client's calls against the report server stand-in: the command-line probe and the data path of the other jobs.
 */
class JRServerClientTest {

	@Test
	void commandLineProbeRunsToItsEnd() throws Exception {
		StandIn.server();
		JRServerClient.main(new String[0]);
	}

	@Test
	void loginIsRefusedForAWrongPasswordAndCallsWithoutSession() throws Exception {
		// A wrong password makes openConnection throw with the 401 status at the end of its
		// message; a client built directly, without openConnection, has no session, so list also
		// throws.
		JRSException refused = assertThrows(JRSException.class, () -> StandIn.server("wrong").openConnection());
		assertTrue(refused.getMessage().endsWith("401"), refused.getMessage());
		assertThrows(JRSException.class, () -> new JRServerClient(StandIn.server()).list("/"));
	}

	@Test
	void listsAFolderAndDescribesAReportUnitWithItsResources() throws Exception {
		JRServerClient client = StandIn.server().openConnection();
		List<ResourceNode> children = client.list("/reports/samples");
		// The listing comes back in this order, so index 5 is SalesReport and index 4 is
		// Report.css.
		assertEquals("Archive Company.jrtx Invoice.jrxml Notes.xml Report.css SalesReport Summary",
				children.stream().map(ResourceNode::getName).collect(Collectors.joining(" ")));
		assertEquals(ResourceType.REPORT_UNIT, children.get(5).getType());
		// A unit from a folder listing has no children until fetchInfo describes it, here with 16
		// resources.
		assertTrue(children.get(5).getChildren().isEmpty());
		ResourceNode unit = client.fetchInfo(children.get(5));
		assertEquals("Sales report", unit.getLabel());
		assertEquals(16, unit.getChildren().size());
		assertEquals("/datasources/SampleDB", unit.getChildren().get(0).getProperty("PROP_REFERENCE_URI").getValue());
		assertThrows(JRSException.class, () -> client.download("/reports/samples/Missing"));
	}

	@Test
	void uploadReplacesTheFileThatDownloadReturns() throws Exception {
		JRServerClient client = StandIn.server().openConnection();
		ResourceNode css = client.list("/reports/samples").get(4);
		// Checks the seeded content first, so the later equality proves the upload replaced it.
		assertTrue(new String(client.download(css.getQualifier()), StandardCharsets.UTF_8).startsWith(".heading"));
		byte[] changed = ".title { color: red; }\n".getBytes(StandardCharsets.UTF_8);
		client.upload(css, changed);
		assertArrayEquals(changed, client.download(css.getQualifier()));
	}

	@Test
	void runsAReportUnitWithTheValuesSentAndFetchesItsPrint() throws Exception {
		ServerModel unit = (ServerModel) StandIn.sample("SalesReport");
		Map<InputControlItem, Object> values = new HashMap<>();
		// Title carries non-ASCII and markup characters to check the round trip, Regions a list
		// for a multi-select, IncludeTax a Boolean; other controls stay unset.
		for (InputControlItem control : unit.getInputControls()) {
			switch (control.getName()) {
			case "Title": values.put(control, "Quarterly: Zürich & <Co> €"); break;
			case "Regions": values.put(control, List.of("EU", "AS")); break;
			case "IncludeTax": values.put(control, Boolean.TRUE); break;
			default: break;
			}
		}
		// render returns a serialized JasperPrint, read back with ObjectInputStream.
		JasperPrint print = (JasperPrint) new ObjectInputStream(new ByteArrayInputStream(unit.render(values))).readObject();
		String text = StandIn.text(print);
		assertTrue(text.contains("Sales report: Quarterly: Zürich & <Co> €"), text);
		assertTrue(text.contains("Regions: [EU, AS]") && text.contains("Include tax: true"), text);
		// TYO appears and NYC does not, showing the chosen regions reached the report's data.
		assertTrue(text.contains("TYO") && !text.contains("NYC"), text);
	}
}
