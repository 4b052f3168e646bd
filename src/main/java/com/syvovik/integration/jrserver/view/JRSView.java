/*
 * Builds the servers tree: a single-selection TreeViewer fed from the plug-in's servers registry,
 * with toolbar, view menu, context menu and double-click all wired to one set of action instances.
 * The nested content provider expands servers, server models, wrapped items and folders by calling
 * ResourceFactory, and the label provider gives each node a name and a 16-pixel icon. The context
 * menu is rebuilt from the current selection each time it opens, so the actions offered follow the
 * selected node's type.
 */
package com.syvovik.integration.jrserver.view;

import com.syvovik.integration.jrserver.JRSPlugin;
import com.syvovik.integration.jrserver.ResourceType;
import com.syvovik.integration.jrserver.images.IconsObj16;
import com.syvovik.integration.jrserver.model.ItemWrapper;
import com.syvovik.integration.jrserver.model.JRServer;
import com.syvovik.integration.jrserver.model.ResourceFactory;
import com.syvovik.integration.jrserver.model.ResourceItem;
import com.syvovik.integration.jrserver.model.ServerModel;
import com.syvovik.integration.jrserver.model.ServersRegistry;
import com.syvovik.integration.jrserver.view.actions.CollapseAllAction;
import com.syvovik.integration.jrserver.view.actions.DeleteServerAction;
import com.syvovik.integration.jrserver.view.actions.EditServerAction;
import com.syvovik.integration.jrserver.view.actions.NewServerAction;
import com.syvovik.integration.jrserver.view.actions.OpenEditorAction;
import com.syvovik.integration.jrserver.view.actions.ResetServerAction;
import com.syvovik.integration.jrserver.view.actions.ShowEditorAction;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/**
 * The view of the registered report servers and their repositories.
 */
public class JRSView extends ViewPart {

	public static final String ID = "com.syvovik.integration.jrserver.view";

	/**
	 * Set in createPartControl; getViewer returns null and setFocus fails before then.
	 */
	private TreeViewer viewer;

	@Override
	public void createPartControl(Composite parent) {
		// SWT.SINGLE keeps at most one node selected, which fillMenu and the double-click listener
		// rely on by reading only the first element.
		viewer = new TreeViewer(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
		viewer.setContentProvider(new ServersContentProvider());
		viewer.setLabelProvider(new ServersLabelProvider());
		// getElements casts this input to ServersRegistry.
		viewer.setInput(JRSPlugin.getDefault().getServersRegistry());

		// Each action is created once per view and shared by toolbar, menus and double-click.
		NewServerAction newServer = new NewServerAction();
		EditServerAction edit = new EditServerAction(viewer);
		ResetServerAction reset = new ResetServerAction(viewer);
		DeleteServerAction delete = new DeleteServerAction(viewer);
		OpenEditorAction preview = new OpenEditorAction(viewer);
		ShowEditorAction design = new ShowEditorAction(viewer);

		CollapseAllAction collapseAll = new CollapseAllAction(viewer);
		IToolBarManager toolBar = getViewSite().getActionBars().getToolBarManager();
		toolBar.add(newServer);
		toolBar.add(collapseAll);
		getViewSite().getActionBars().getMenuManager().add(newServer);
		getViewSite().getActionBars().getMenuManager().add(collapseAll);

		MenuManager menu = new MenuManager();
		// Emptying the menu before every show lets fillMenu rebuild it from scratch; without it
		// items would pile up on each opening.
		menu.setRemoveAllWhenShown(true);
		menu.addMenuListener(manager -> fillMenu(manager, newServer, edit, reset, delete, preview, design));
		viewer.getControl().setMenu(menu.createContextMenu(viewer.getControl()));

		// Servers models run the preview action, JRXML wrappers run the design action, and any
		// other node toggles its expansion.
		viewer.addDoubleClickListener(event -> {
			Object element = ((IStructuredSelection) event.getSelection()).getFirstElement();
			if (element instanceof ServerModel) {
				preview.run();
			} else if (isTemplate(element)) {
				design.run();
			} else {
				viewer.setExpandedState(element, !viewer.getExpandedState(element));
			}
		});
	}

	private void fillMenu(IMenuManager manager, NewServerAction newServer, EditServerAction edit,
			ResetServerAction reset, DeleteServerAction delete, OpenEditorAction preview, ShowEditorAction design) {
		// Null when nothing is selected; instanceof is false for null, so only the new-server item
		// is added.
		Object element = ((IStructuredSelection) viewer.getSelection()).getFirstElement();
		manager.add(newServer);
		// Items are added in this order, which is the menu order; example: a JRXML wrapper gets
		// New server, design, then Edit.
		if (element instanceof JRServer) {
			manager.add(reset);
			manager.add(delete);
		}
		if (element instanceof ServerModel) {
			manager.add(preview);
		}
		if (isTemplate(element)) {
			manager.add(design);
		}
		if (element != null) {
			manager.add(edit);
		}
	}

	private static boolean isTemplate(Object element) {
		// Only an ItemWrapper counts; a plain ResourceItem of type JRXML is not treated as a
		// template.
		return element instanceof ItemWrapper && ((ItemWrapper) element).getResourceType() == ResourceType.JRXML;
	}

	public TreeViewer getViewer() {
		return viewer;
	}

	@Override
	public void setFocus() {
		viewer.getControl().setFocus();
	}

	/**
	 * Servers, then their repository: folders, report units and their resources.
	 */
	static class ServersContentProvider implements ITreeContentProvider {

		@Override
		public Object[] getElements(Object input) {
			return ((ServersRegistry) input).getServers().toArray();
		}

		@Override
		public Object[] getChildren(Object parent) {
			// Types are tested in this order, so an element matching several branches takes the
			// first; anything else has no children.
			if (parent instanceof JRServer) {
				return ResourceFactory.listRoot((JRServer) parent);
			}
			if (parent instanceof ServerModel) {
				return ResourceFactory.loadChildren((ServerModel) parent);
			}
			if (parent instanceof ItemWrapper) {
				return ResourceFactory.childrenOf((ItemWrapper) parent);
			}
			if (parent instanceof ResourceItem && ((ResourceItem) parent).getResourceType() == ResourceType.FOLDER) {
				return ResourceFactory.listFolderContents((ResourceItem) parent);
			}
			return new Object[0];
		}

		@Override
		public Object getParent(Object element) {
			return null;
		}

		@Override
		public boolean hasChildren(Object element) {
			// Servers always claim children, so they show an expand arrow without contacting the
			// server; any other element is cast to ResourceItem.
			return element instanceof JRServer || ((ResourceItem) element).hasChildren();
		}
	}

	static class ServersLabelProvider extends LabelProvider {

		@Override
		public String getText(Object element) {
			// Anything that is not a server is treated as a ResourceItem.
			return element instanceof JRServer ? ((JRServer) element).getName() : ((ResourceItem) element).getName();
		}

		@Override
		public Image getImage(Object element) {
			return JRSPlugin.getImage(icon(element).name());
		}

		private static IconsObj16 icon(Object element) {
			if (element instanceof JRServer) {
				return IconsObj16.SERVER;
			}
			// Report units and templates share one icon, data source references and JDBC share
			// another; LOV, QUERY, REFERENCE and CSS fall to the generic file icon.
			switch (((ResourceItem) element).getResourceType()) {
			case FOLDER:
				return IconsObj16.FOLDER;
			case REPORT_UNIT:
			case JRXML:
				return IconsObj16.REPORT;
			case IMG:
				return IconsObj16.IMAGE;
			case INPUT_CONTROL:
				return IconsObj16.INPUT_CONTROL;
			case DATASOURCE:
			case JDBC:
				return IconsObj16.DATASOURCE;
			case PROP:
				return IconsObj16.PROPERTY;
			case XML:
				return IconsObj16.XML;
			case JRTX:
				return IconsObj16.STYLETEMPLATE;
			default:
				return IconsObj16.FILE;
			}
		}
	}
}
