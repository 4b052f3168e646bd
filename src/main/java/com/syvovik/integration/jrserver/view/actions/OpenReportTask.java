package com.syvovik.integration.jrserver.view.actions;

import com.syvovik.core.shared.ui.ReportInput;
import com.syvovik.integration.jrserver.model.ItemWrapper;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

class OpenReportTask implements Runnable {
	final ShowEditorAction owner;
	private final ReportInput input;
	private final ItemWrapper resource;
	private static final String[] TEXTS = { decode("\u0008A\u001bF4M\u0002"), decode("K\u0003V\u00077Q\u001aT_-CBSF7\\BH]1JB^M-\\\u0003I"), decode("k\rUG+\\LTY!FLOA!\u0008\u0018^D4D\rOL~\u0008") };

	OpenReportTask(ShowEditorAction owner, ReportInput input, ItemWrapper resource) {
		super();
		this.owner = owner;
		this.input = input;
		this.resource = resource;
	}

	// Restores a text stored in masked form.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 40;
					break;
				case 1:
					key = 108;
					break;
				case 2:
					key = 59;
					break;
				case 3:
					key = 41;
					break;
				default:
					key = 68;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	public void run() {
		try {
			if (input.getContent() != null) {
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().openEditor(input, TEXTS[1]);
			}
		} catch (Exception e) {
			MessageDialog.openInformation(Display.getDefault().getActiveShell(), resource.getUri() + TEXTS[0], TEXTS[2] + e.getMessage());
		}
	}
	
}
