/*
 * Resets the connection of the server selected in a tree and collapses its node. run acts only on
 * a non-empty selection whose first element is cast to JRServer, and isEnabled allows the action
 * only when that element is a JRServer. The constructor reads the shared static
 * ShowEditorAction.toggled and, when it is true, inverts the shared static
 * AbstractServerItem.flipped, so each construction under that condition flips it again.
 */
package com.syvovik.integration.jrserver.view.actions;

import com.syvovik.integration.jrserver.JRSPlugin;
import com.syvovik.integration.jrserver.images.IconsObj16;
import com.syvovik.integration.jrserver.model.AbstractServerItem;
import com.syvovik.integration.jrserver.model.JRServer;
import com.syvovik.integration.jrserver.model.ServersRegistry;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;

public class ResetServerAction extends Action {
	private static final String actionId = ResetServerAction.class.getName();
	private static final String label = decode("$`x\u0018pVFd\u0013j\u0013f\u007f\u0014k\u0018");

	private final ServersRegistry registry = JRSPlugin.getDefault().getServersRegistry();
	private final TreeViewer viewer;

	public ResetServerAction(TreeViewer viewer) {
		super();
		boolean toggled = ShowEditorAction.toggled;
		this.viewer = viewer;
		setId(actionId);
		setText(label);
		setImageDescriptor(JRSPlugin.getImageDescriptor(IconsObj16.RESET.name()));
		
		if (toggled) {
			AbstractServerItem.flipped = !AbstractServerItem.flipped;
		}
	}

	// Restores a text stored in masked form.
	private static String decode(String encoded) {
		// Each char is XORed with one of five fixed keys picked by its position mod 5, so running
		// the same method again restores the input.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 118;
					break;
				case 1:
					key = 5;
					break;
				case 2:
					key = 11;
					break;
				case 3:
					key = 125;
					break;
				default:
					key = 4;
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
			// The cast throws ClassCastException if run is called while the first element is not a
			// JRServer.
			JRServer jrServer = (JRServer) iStructuredSelection.getFirstElement();

			jrServer.resetConnection();
			// Level 1 keeps the server node but folds its children before refresh reloads the
			// tree.
			viewer.collapseToLevel(jrServer, 1);
			viewer.refresh();
		}
	}

	@Override
	public boolean isEnabled() {
		// An empty selection yields a null first element, so instanceof is false and the action is
		// disabled.
		return ((IStructuredSelection)viewer.getSelection()).getFirstElement() instanceof JRServer;
	}
}
