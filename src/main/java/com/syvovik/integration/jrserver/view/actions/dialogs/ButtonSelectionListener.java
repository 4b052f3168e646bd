/*
 * Tests the typed server settings: saveFields first copies the fields into the dialog's server so
 * testConnection checks what is on screen. A null result means success and shows the host; any
 * other string is shown as the error.
 */
package com.syvovik.integration.jrserver.view.actions.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Tests the connection with the values typed in the server dialog.
 */
class ButtonSelectionListener extends SelectionAdapter {
	final JRSDialog dialog;

	ButtonSelectionListener(JRSDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		dialog.saveFields();
		String error = dialog.server.testConnection();
		if (error == null) {
			dialog.setErrorMessage(null);
			dialog.setMessage("Connected to " + dialog.server.getHost());
		} else {
			dialog.setErrorMessage("Connection failed: " + error);
		}
	}
}
