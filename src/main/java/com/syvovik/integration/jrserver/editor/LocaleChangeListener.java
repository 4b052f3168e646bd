package com.syvovik.integration.jrserver.editor;

import java.util.ResourceBundle;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Listens to locale changes.
 */
class LocaleChangeListener extends SelectionAdapter {
	final ParameterDialog dialog;
	
	LocaleChangeListener(ParameterDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Updates the bundle of every parameter editor according to the selected locale
	 */
	@Override
	public void widgetSelected(SelectionEvent e) {
		// show dialog with the locale choice.
		ChoiceDialog choice = new ChoiceDialog(dialog.getShell(), dialog.report.getPropNames(), dialog.selectedLocale);
		if (choice.open() != Window.OK)
			return;
		
		// get bundle for the selected locale
		String locale = choice.getSelected();
		if (locale == null || locale.length() <= 0)
			return;
		
		ResourceBundle rb = dialog.report.getBundle(locale);
		
		// set bundle for every editor
		for (ReportEditorModel editor : dialog.editors)
			editor.setBundle(rb);

		dialog.selectedLocale = locale;
	}
}
