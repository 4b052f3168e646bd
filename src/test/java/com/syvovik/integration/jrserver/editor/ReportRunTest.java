/*
 * Drives report preview and template saving through the plug-in's editor inputs and answers the
 * dialogs they open. Ui.answer queues a display task before the call that opens the dialog, and
 * that dialog's event loop runs the task, which finds the shell and presses buttons. Each test
 * then checks the filled report's text or image.
 */
package com.syvovik.integration.jrserver.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.junit.jupiter.api.Test;

import com.syvovik.integration.jrserver.ResourceUrlStreamHandler;
import com.syvovik.integration.jrserver.StandIn;
import com.syvovik.integration.jrserver.Ui;
import com.syvovik.integration.jrserver.model.ItemWrapper;
import com.syvovik.integration.jrserver.model.ServerModel;
import com.syvovik.model.structure.ReportTemplate;

/**
 * Report preview, template editing and repository URLs: the parameters a person gives reach the server's run and show in the filled report.
 */
class ReportRunTest {

	/**
	 * The lines the report shows after Ui.fillParameters picks the first value of every editor;
	 * two tests compare against it.
	 */
	static final String FILLED = "Category: BK  Channels: [PHN]  Cities: [BER]\nCurrency: EUR  Include tax: true  Internal: internal\n"
			+ "Priority: H  Regions: [EU]  Segments: [R]  Store: S1";

	@Test
	void previewAsksRequiredValuesTranslatesLabelsAndRunsTheReport() throws Exception {
		// Makes sure a display and the plug-in's shared instance exist before any dialog opens.
		Ui.shell();
		List<String> seen = new ArrayList<>();
		Ui.answer(ParameterDialog.class, shell -> {
			ParameterDialog dialog = (ParameterDialog) shell.getData();
			// OK with empty required fields leaves the dialog open and records its error message.
			Ui.click(Ui.button(shell, "OK"));
			seen.add(dialog.getErrorMessage());
			// Queued before Language... is pressed, because pressing it opens the chooser and
			// blocks until the chooser closes.
			Ui.answer(ChoiceDialog.class, choice -> {
				ChoiceDialog chooser = (ChoiceDialog) choice.getData();
				chooser.combo.select(chooser.combo.indexOf("sales_fr.properties"));
				// select does not send a Selection event in SWT, so the dialog is told of the
				// change explicitly.
				chooser.combo.notifyListeners(SWT.Selection, new Event());
				Ui.click(Ui.button(choice, "OK"));
			});
			Ui.click(Ui.button(shell, "Language..."));
			seen.addAll(Ui.texts(shell));
			Ui.fillParameters(shell);
		});
		// generatePrint blocks in the parameter dialog, so the answer above must already be
		// queued.
		JasperPrint print = new ReportEditorInput((ServerModel) StandIn.sample("SalesReport")).generatePrint();
		assertEquals("Fill in the required fields (marked *)", seen.get(0));
		assertTrue(seen.containsAll(List.of("Titre du rapport *", "Catégorie *", "Magasin", "Haute")), seen.toString());
		String text = StandIn.text(print);
		assertTrue(text.contains("Sales report: Year end") && text.contains(FILLED), text);
	}

	@Test
	void cancelOpensNoReport() throws Exception {
		Ui.shell();
		Ui.answer(ParameterDialog.class, shell -> Ui.click(Ui.button(shell, "Cancel")));
		assertNull(new ReportEditorInput((ServerModel) StandIn.sample("SalesReport")).generatePrint());
	}

	@Test
	void templateIsSavedToTheServerAndPreviewed() throws Exception {
		Ui.shell();
		ItemWrapper jrxml = (ItemWrapper) StandIn.unitItem("main.jrxml");
		TemplateReportInput input = new TemplateReportInput(jrxml);
		ReportTemplate template = (ReportTemplate) input.getContent();
		template.getDesign().setProperty("edited.by", "test");
		// Marks the template changed so save writes it; save clears the flag again.
		template.setModified(true);
		input.save();
		assertTrue(!template.isModified());
		// A fresh input reads the template from the server, proving the property was uploaded.
		assertEquals("test", new TemplateReportInput(jrxml).getTemplate().getDesign().getProperty("edited.by"));

		Ui.answer(ParameterDialog.class, Ui::fillParameters);
		JasperPrint print = input.generatePrint();
		assertNotNull(print);
		assertTrue(StandIn.text(print).contains(FILLED));
	}

	@Test
	void lazyImageIsReadThroughThePluginUrlProtocol() throws Exception {
		ServerModel unit = (ServerModel) StandIn.sample("SalesReport");
		unit.getBundle("sales.properties");
		// what the OSGi URL handler service does for the plug-in's protocol in the workbench
		URL.setURLStreamHandlerFactory(protocol -> !"jrs".equals(protocol) ? null : new URLStreamHandler() {
			@Override
			protected URLConnection openConnection(URL url) throws IOException {
				return new ResourceUrlStreamHandler().openConnection(url);
			}
		});
		Ui.shell();
		Ui.answer(ParameterDialog.class, Ui::fillParameters);
		JasperPrint print = new ReportEditorInput(unit).generatePrint();
		BufferedImage page = (BufferedImage) JasperPrintManager.printPageToImage(print, 0, 1f);
		int logo = page.getRGB(500, 45);
		// Page 0 is rendered at zoom 1 and the logo pixel must be reddish; example: 0xffd02020 has
		// red 208 and green 32, so it passes.
		assertTrue((logo >> 16 & 0xff) > 150 && (logo >> 8 & 0xff) < 100, Integer.toHexString(logo));
	}
}
