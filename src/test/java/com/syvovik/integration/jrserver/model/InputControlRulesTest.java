/*
 * Checks that input control items give their type, coded values, list or query path and flags. It
 * also checks that a report unit lists its controls, finds its bundles, and gives no controls
 * while its server's password is wrong.
 */
package com.syvovik.integration.jrserver.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.syvovik.integration.jrserver.StandIn;

/**
 * The model's rules the parameter dialog and the details dialogs rest on.
 */
class InputControlRulesTest {

	@Test
	void valuesAndFlagsOfListAndQueryControls() throws Exception {
		InputControlItem currency = (InputControlItem) StandIn.unitItem("Currency");
		assertEquals(InputControlType.SINGLE_SELECT_LOV_RADIO, currency.getDataType());
		// Comparing toString fixes the order of the entries as well as their labels, so the map
		// must iterate the codes in this order.
		assertEquals("{EUR=Euro, USD=US dollar}", currency.getListOfValues().toString());
		assertEquals("CurrencyList", currency.getLovPath());
		// A list control names only its list; its query path stays null.
		assertNull(currency.getQueryPath());
		InputControlItem category = (InputControlItem) StandIn.unitItem("Category");
		// A query control gives its code-label pairs through getQueryParameters instead of a list
		// of values.
		assertEquals("{BK=Books, GM=Games, TL=Tools}", category.getQueryParameters().toString());
		assertEquals("CategoryQuery", category.getQueryPath());
		// each flag as the descriptor gives it: the dialog shows the visible controls and requires the mandatory ones
		assertTrue(category.isVisible());
		assertTrue(category.isMandatory());
		assertFalse(category.isReadOnly());
		InputControlItem channels = (InputControlItem) StandIn.unitItem("Channels");
		assertTrue(channels.isVisible());
		assertFalse(channels.isMandatory());
	}

	@Test
	void reportUnitKeepsVisibleControlsAndFindsItsBundles() throws Exception {
		ServerModel unit = (ServerModel) StandIn.sample("SalesReport");
		// Internal is left out here, although the unit's tree in JRSViewContentTest shows it; as
		// the test name says, only visible controls are kept.
		assertEquals("Category Channels Cities Currency IncludeTax Priority Regions Segments Store Title",
				unit.getInputControls().stream().map(InputControlItem::getName).collect(Collectors.joining(" ")));
		assertEquals("sales.properties", unit.findMatchingProp());
		assertEquals("Titre du rapport", unit.getBundle("sales_fr.properties").getString("ic.title"));
		// An unknown bundle name gives null, not an exception.
		assertNull(unit.getBundle("missing.properties"));
		assertEquals("/datasources/SampleDB", StandIn.unitItem("/datasources/SampleDB").getName());

		ServerModel failing = (ServerModel) StandIn.sample("SalesReport");
		failing.getServer().setPassword("wrong");
		// A wrong password gives an empty list rather than an error. Setting the right password
		// again gives all 10 controls, so the failure is not kept.
		assertTrue(failing.getInputControls().isEmpty());
		failing.getServer().setPassword("jasperadmin");
		assertEquals(10, failing.getInputControls().size());
	}
}
