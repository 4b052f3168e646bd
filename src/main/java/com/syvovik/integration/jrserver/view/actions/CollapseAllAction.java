package com.syvovik.integration.jrserver.view.actions;

import com.syvovik.integration.jrserver.JRSPlugin;
import com.syvovik.integration.jrserver.images.ActionIcons;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.TreeViewer;

public final class CollapseAllAction extends Action {
	private static final String actionId = CollapseAllAction.class.getName();
	private static final String label = decode("k\u0010KxdX\u000cB4DD\u0013");

	private final TreeViewer viewer;

	public CollapseAllAction(TreeViewer viewer) {
		this.viewer = viewer;

		setId(actionId);
		setText(label);
		setImageDescriptor(JRSPlugin.getImageDescriptor(ActionIcons.COLLAPSE_ALL.name()));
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
					key = 127;
					break;
				case 2:
					key = 39;
					break;
				case 3:
					key = 20;
					break;
				default:
					key = 5;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	public void run() {
		viewer.collapseAll();
	}

}
