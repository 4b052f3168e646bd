/*
 * Each click opens a new TextPreviewDialog over the owning dialog's shell for that dialog's
 * resource.
 */
package com.syvovik.integration.jrserver.view.actions.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Opens the text of the dialog's resource.
 */
class InfoButtonListener extends SelectionAdapter {
	final ButtonedInfoDialog dialog;

	InfoButtonListener(ButtonedInfoDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		new TextPreviewDialog(dialog.getShell(), dialog.resource).open();
	}
}
