/*
 * Adds a server the user enters to the shared registry and brings it into view. run opens a
 * JRSDialog, and only when it returns OK is the server from getServer added to the registry, the
 * workbench intro closed, and the servers view shown, refreshed and given that server as its
 * selection. Cancelling the dialog leaves the registry and the view untouched.
 */
package com.syvovik.integration.jrserver.view.actions;

import com.syvovik.integration.jrserver.JRSPlugin;
import com.syvovik.integration.jrserver.images.IconsObj16;
import com.syvovik.integration.jrserver.model.JRServer;
import com.syvovik.integration.jrserver.model.ServersRegistry;
import com.syvovik.integration.jrserver.view.JRSView;
import com.syvovik.integration.jrserver.view.actions.dialogs.JRSDialog;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.intro.IIntroManager;
import org.eclipse.ui.intro.IIntroPart;

public class NewServerAction extends Action {

	/**
	 * Fetched once from the plugin's default instance when the action is built, so every run adds
	 * to that same registry.
	 */
	private final ServersRegistry registry = JRSPlugin.getDefault().getServersRegistry();
	private static final String ID = NewServerAction.class.getName();

	public NewServerAction() {
		super();
		setId(ID);
		setText("New Server");
		setImageDescriptor(JRSPlugin.getImageDescriptor(IconsObj16.NEW_SERVER.name()));
	}

	@Override
	public void run() {
		final JRSDialog dialog = new JRSDialog(Display.getDefault().getActiveShell());
		
		if (dialog.open() == Window.OK) {
			final JRServer server = dialog.getServer();
			registry.addServer(server);
			// The intro is closed before the view is opened, so the view is not left behind it.
			closeIntro();
			prepareView(server);
		}
	}

	private void closeIntro() {
		final IWorkbench workbench = PlatformUI.getWorkbench();
		final IIntroManager introManager = workbench.getIntroManager();
		IIntroPart intro = introManager.getIntro();
		introManager.closeIntro(intro);
	}

	private void prepareView(final JRServer server) {
		IViewPart view = showView(JRSView.ID);
		// showView yields null when the view fails to open; the refresh and selection are then
		// skipped.
		if (view != null) {
			JRSView jrsView = (JRSView)view;
			// The refresh comes first so the tree holds a node for the new server before it is
			// selected.
			if (jrsView.getViewer() != null) {
				jrsView.getViewer().refresh();
				jrsView.getViewer().setSelection(new StructuredSelection(server));
			}
		}
	}

	private IViewPart showView(String id) {
		try {
			IWorkbenchWindow activeWorkbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			IWorkbenchPage activePage = activeWorkbenchWindow.getActivePage();
			return activePage.showView(id);
		} catch (PartInitException e) {
			// A PartInitException is turned into null, so a failed open ends prepareView quietly.
			return null;
		}
	}
}
