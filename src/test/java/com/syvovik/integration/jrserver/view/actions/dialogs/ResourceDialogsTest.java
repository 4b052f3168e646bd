/*
 * Builds each details dialog on a StandIn item with create() and reads back its widget texts, its
 * shell title and, by reflection, private checkboxes and the loaded image. The file dialog's Show
 * button is answered through Ui.answer, and a wrong server password must show up as an error text
 * in the preview.
 */
package com.syvovik.integration.jrserver.view.actions.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import com.syvovik.integration.jrserver.StandIn;
import com.syvovik.integration.jrserver.Ui;
import com.syvovik.integration.jrserver.model.JRServer;
import com.syvovik.integration.jrserver.model.ResourceItem;

/**
 * The details dialog of each kind of resource shows the resource's data from the server.
 */
class ResourceDialogsTest {

	/**
	 * create() builds the widgets without opening the dialog, so reading them never blocks.
	 */
	private static List<String> shown(ResourceInfoDialog dialog) {
		dialog.create();
		List<String> texts = Ui.texts(dialog.getShell());
		texts.add(dialog.getShell().getText());
		return texts;
	}

	@Test
	void genericDialogShowsUriVersionAndDates() throws Exception {
		ResourceInfoDialog dialog = new ResourceInfoDialog(Ui.shell(), StandIn.sample("Summary"));
		List<String> texts = shown(dialog);
		assertTrue(texts.containsAll(List.of("URI:", "/reports/samples/Summary", "Version:", "1")), texts.toString());
		// Only the year is checked, so the date format and time zone may vary.
		assertTrue(texts.stream().anyMatch(text -> text.contains("2023")), texts.toString());
		dialog.close();
	}

	@Test
	void inputControlPanelShowsTypeListOfValuesAndFlags() throws Exception {
		ValueDetailsPanel dialog = new ValueDetailsPanel(Ui.shell(), StandIn.unitItem("Regions"));
		List<String> texts = shown(dialog);
		assertTrue(texts.containsAll(List.of("Multi-select list of values", "RegionList", "Europe", "North America", "Asia")),
				texts.toString());
		assertTrue(texts.containsAll(List.of("Visible", "Mandatory", "Read-only")), texts.toString());
		// In the order visible, mandatory, read-only, as flags reads them.
		assertEquals(List.of(true, true, false), flags(dialog));
		dialog.close();
		// Store is a query control, so its panel shows the query path where the Regions panel
		// showed the list path.
		assertTrue(shown(new ValueDetailsPanel(Ui.shell(), StandIn.unitItem("Store"))).contains("StoreQuery"));
		// a boolean control has neither list nor query, but its flags all the same
		ValueDetailsPanel check = new ValueDetailsPanel(Ui.shell(), StandIn.unitItem("IncludeTax"));
		shown(check);
		assertEquals(List.of(true, false, false), flags(check));
	}

	/** The visible, mandatory and read-only checkboxes. */
	private static List<Boolean> flags(ValueDetailsPanel dialog) throws Exception {
		List<Boolean> flags = new ArrayList<>();
		// Reads the private checkbox fields by name; renaming one in the panel makes
		// getDeclaredField throw NoSuchFieldException.
		for (String name : new String[] { "visibleCheckbox", "mandatoryCheckbox", "readOnlyCheckbox" }) {
			Field field = ValueDetailsPanel.class.getDeclaredField(name);
			field.setAccessible(true);
			flags.add(((org.eclipse.swt.widgets.Button) field.get(dialog)).getSelection());
		}
		return flags;
	}

	@Test
	void propertiesPanelShowsTheBundleAsKeysAndValues() throws Exception {
		List<String> texts = shown(new ResourceTablePanel(Ui.shell(), StandIn.unitItem("sales_fr.properties")));
		// Each bundle entry appears as a single key=value text.
		assertTrue(texts.containsAll(List.of("ic.title=Titre du rapport", "report.title=Rapport des ventes")), texts.toString());
	}

	@Test
	void imagePanelReadsThePicture() throws Exception {
		ImagePreviewPanel dialog = new ImagePreviewPanel(Ui.shell(), StandIn.unitItem("logo.png"));
		dialog.create();
		Field image = ImagePreviewPanel.class.getDeclaredField("image");
		image.setAccessible(true);
		// The image field is private, so reflection reads the width of the picture that create()
		// loaded.
		assertEquals(100, ((Image) image.get(dialog)).getBounds().width);
	}

	@Test
	void fileDialogButtonShowsTheFileTextOrTheError() throws Exception {
		ButtonedInfoDialog dialog = new ButtonedInfoDialog(Ui.shell(), StandIn.sample("Notes.xml"));
		dialog.create();
		List<String> preview = new ArrayList<>();
		// The answer copies the preview's texts, then closes its shell.
		Ui.answer(TextPreviewDialog.class, shell -> {
			preview.addAll(Ui.texts(shell));
			shell.close();
		});
		Ui.click(Ui.button(dialog.getShell(), "Show"));
		assertTrue(preview.stream().anyMatch(text -> text.contains("<note>Sample notes")), preview.toString());

		ResourceItem notes = StandIn.sample("Notes.xml");
		JRServer server = notes.getServer();
		server.setPassword("wrong");
		// With a wrong password, the preview must still be built and show the failure as text
		// rather than throw.
		TextPreviewDialog failing = new TextPreviewDialog(new Shell(), notes);
		failing.create();
		assertTrue(Ui.texts(failing.getShell()).stream().anyMatch(text -> text.startsWith("Cannot read the file: Login failed")));
	}
}
