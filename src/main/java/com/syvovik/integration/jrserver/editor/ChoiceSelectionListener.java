/*
 * Wires a dialog's combo to the dialog, so every combo selection immediately overwrites the
 * dialog's selected field with the combo text.
 */
package com.syvovik.integration.jrserver.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ChoiceSelectionListener extends SelectionAdapter {
	final ChoiceDialog dialog;
	
	ChoiceSelectionListener(ChoiceDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		dialog.selected = dialog.combo.getText();
	}
}
