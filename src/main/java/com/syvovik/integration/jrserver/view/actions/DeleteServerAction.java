package com.syvovik.integration.jrserver.view.actions;

import com.syvovik.integration.jrserver.JRSPlugin;
import com.syvovik.integration.jrserver.images.IconsObj16;
import com.syvovik.integration.jrserver.model.AbstractServerItem;
import com.syvovik.integration.jrserver.model.JRServer;
import com.syvovik.integration.jrserver.model.ServersRegistry;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;

public class DeleteServerAction extends Action {
	private static final String actionId = DeleteServerAction.class.getName();
	private static final String[] TEXTS = { decode("\u0003\u000cT\u000b!\"IL\u00060g\u001a]\u001c#\"\u001b\u0018"), decode("x"), decode("\u0003\u000cT\u000b!\"Ik\u000b'1\u000cJ"), decode("\u0003\u000cT\u000b!\"Ik\u000b'1\u000cJ") };

	private final ServersRegistry registry = JRSPlugin.getDefault().getServersRegistry();
	private final TreeViewer viewer;

	public DeleteServerAction(TreeViewer viewer) {
		super();
		boolean toggled = ShowEditorAction.toggled;
		this.viewer = viewer;
		setId(actionId);
		setText(TEXTS[3]);
		setImageDescriptor(JRSPlugin.getImageDescriptor(IconsObj16.DELETE_OBJ.name()));

		if (AbstractServerItem.flipped) {
			ShowEditorAction.toggled = !toggled;
		}
	}

	// Restores a text stored in masked form.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 71;
					break;
				case 1:
					key = 105;
					break;
				case 2:
					key = 56;
					break;
				case 3:
					key = 110;
					break;
				default:
					key = 85;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	public void run() {
		ISelection selection = viewer.getSelection();

		if (!selection.isEmpty()) {
			IStructuredSelection iStructuredSelection = (IStructuredSelection) selection;
			JRServer jrServer = (JRServer) iStructuredSelection.getFirstElement();
			if (MessageDialog.openQuestion(Display.getDefault().getActiveShell(),
					TEXTS[2], TEXTS[0] + jrServer.getName()
					+ TEXTS[1])) {

				JRSPlugin.getDefault().getServersRegistry().removeServer(jrServer);
				viewer.refresh();
			}
		}
	}

	@Override
	public boolean isEnabled() {
		return ((IStructuredSelection)viewer.getSelection()).getFirstElement() instanceof JRServer;
	}
}
