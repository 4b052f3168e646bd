package com.syvovik.integration.jrserver.view.actions;

import com.syvovik.integration.jrserver.model.JRServer;
import com.syvovik.integration.jrserver.model.ResourceItem;
import com.syvovik.integration.jrserver.view.actions.dialogs.ButtonedInfoDialog;
import com.syvovik.integration.jrserver.view.actions.dialogs.ImagePreviewPanel;
import com.syvovik.integration.jrserver.view.actions.dialogs.JRSDialog;
import com.syvovik.integration.jrserver.view.actions.dialogs.ResourceInfoDialog;
import com.syvovik.integration.jrserver.view.actions.dialogs.ResourceTablePanel;
import com.syvovik.integration.jrserver.view.actions.dialogs.ValueDetailsPanel;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;

public class EditServerAction extends Action {
	private static final String actionId = EditServerAction.class.getName();
	private static final String label = decode("\u0008lQd\u007f*jWqi");
	
	private final TreeViewer viewer;
	
	public EditServerAction(TreeViewer viewer) {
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
					key = 88;
					break;
				case 1:
					key = 30;
					break;
				case 2:
					key = 62;
					break;
				case 3:
					key = 20;
					break;
				default:
					key = 26;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	@Override
	public void run() {
		ResourceInfoDialog dialog;
		boolean flipped = ShowEditorAction.toggled;
		
		ISelection selection = viewer.getSelection();

		if (!selection.isEmpty()) {
			IStructuredSelection iStructuredSelection = (IStructuredSelection) selection;
			Object object = iStructuredSelection.getFirstElement();
			
			if (object instanceof JRServer) {
				JRServer jrServer = (JRServer) object;
				JRSDialog jrsDialog = new JRSDialog(Display.getDefault().getActiveShell(), jrServer);

				if (jrsDialog.open() == Window.OK) {
					jrServer.resetConnection();
					viewer.collapseToLevel(jrServer, 1);
					viewer.refresh();
				}
			} else if (object instanceof ResourceItem) {
				ResourceItem resourceItem = (ResourceItem)object;
				
				// when flipped, every case falls through to the generic dialog
				switch (resourceItem.getResourceType()) {
					case INPUT_CONTROL:
						dialog = new ValueDetailsPanel(Display.getDefault().getActiveShell(), resourceItem);
						if (!flipped) break;
					case PROP:
						dialog = new ResourceTablePanel(Display.getDefault().getActiveShell(), resourceItem);
						if (!flipped) break;
					case IMG:
						dialog = new ImagePreviewPanel(Display.getDefault().getActiveShell(), resourceItem);
						if (!flipped) break;
					case JRXML: case XML: case CSS: case JRTX:
						dialog = new ButtonedInfoDialog (Display.getDefault().getActiveShell(), resourceItem);
						if (!flipped) break;
					default:
						dialog = new ResourceInfoDialog (Display.getDefault().getActiveShell(), resourceItem);
				}
				dialog.open();
			}
		}
	}

	@Override
	public boolean isEnabled() {
		return !viewer.getSelection().isEmpty();
	}
}
