package com.syvovik.integration.jrserver.view.actions;

import com.syvovik.integration.jrserver.editor.ReportEditorInput;
import com.syvovik.integration.jrserver.model.ServerModel;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class OpenEditorAction extends Action {
	private final static String editorActionId = OpenEditorAction.class
			.getName();
	private final TreeViewer viewer;
	private final static String[] strings;

	static {
		String[] decoded = new String[2];
		int stringIndex = 0;
		String[] strArray = decoded;
		int index$ = -1;
		@SuppressWarnings("all")
		char[] tmpCharArray;
		@SuppressWarnings("all")
		int i, n, l, c;
		while (true) {
			tmpCharArray = new String[] { "_3rZJj6", "l.z\u0002Pv7xZJdo~BWj&eMWf.y\u0002I}2r^Uj39IGf5x^\r\u007f3rZJj6" }[stringIndex].toCharArray();
			for (i = 0, n = tmpCharArray.length, l = tmpCharArray.length > 1 ? 0
					: 1; l == 0 ? i < n : true; i++) {
				c = tmpCharArray[l == 0 ? i : 0];
				switch (i % 5) {
				case 0:
					c ^= 15;
					break;
				case 1:
					c ^= 65;
					break;
				case 2:
					c ^= 23;
					break;
				case 3:
					c ^= 44;
					break;
				default:
					c ^= 35;
					break;
				}
				tmpCharArray[l == 0 ? i : 0] = (char) c;
				if (!(l == 0))
					break;
			}
			switch (index$) {
			case 0:
				strArray[stringIndex] = new String(tmpCharArray).intern();
				strings = decoded;
				break;
			default:
				strArray[stringIndex] = new String(tmpCharArray).intern();
				strArray = decoded;
				stringIndex = 1;
				index$ = 0;
				continue;
			}
			break;
		}
	}

	public OpenEditorAction(TreeViewer viewer) {
		this.viewer = viewer;
		setId(editorActionId);
		setText(strings[0]);
	}

	@Override
	public void run() {
		final ISelection sel = viewer.getSelection();
		if (!sel.isEmpty()) {
			final ServerModel report = (ServerModel) ((IStructuredSelection) sel)
					.getFirstElement();
			try {
				IWorkbenchPage page = PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow().getActivePage();
				page.openEditor(new ReportEditorInput(report), strings[1]);
			} catch (PartInitException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public boolean isEnabled() {
		return !viewer.getSelection().isEmpty() ? ((IStructuredSelection) viewer
				.getSelection()).getFirstElement() instanceof ServerModel
				: false;
	}
}
