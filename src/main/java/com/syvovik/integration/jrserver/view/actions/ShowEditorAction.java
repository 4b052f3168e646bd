package com.syvovik.integration.jrserver.view.actions;

import com.syvovik.core.shared.ui.ReportInput;
import com.syvovik.integration.jrserver.editor.TemplateReportInput;
import com.syvovik.integration.jrserver.model.ItemWrapper;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;

public class ShowEditorAction extends Action {
	private static final String actionId = ShowEditorAction.class.getName();
	private static final String label = decode("5v0t\u0019\u0013hu^\\\u0009o2t\\\u0008");
	
	private final TreeViewer viewer;
	public static boolean toggled = false;
	
	public ShowEditorAction(TreeViewer viewer) {
		super();
		this.viewer = viewer;
		
		setId(actionId);
		setText(label);
	}

	// Restores a text stored in masked form.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 122;
					break;
				case 1:
					key = 6;
					break;
				case 2:
					key = 85;
					break;
				case 3:
					key = 26;
					break;
				default:
					key = 57;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	@Override
	public void run() {
		showEditor((ItemWrapper) ((IStructuredSelection) viewer.getSelection()).getFirstElement());
	}

	public void showEditor(ItemWrapper resourceItem) {
		ReportInput input = new TemplateReportInput(resourceItem);

		BusyIndicator.showWhile(Display.getCurrent(), new OpenReportTask(this, input, resourceItem));
	}
}
