/*
 * Runs plug-in scenarios in a live workbench: each public method performs user actions through the
 * real actions and dialogs, then checks the tree, the saved servers.xml or the active editor.
 * Every widget access goes through ui(), which blocks the test thread until the display thread has
 * run the job. Dialog answers are registered with Ui.answer before the action that shows the
 * dialog runs. The jobs build on each other and must run in order: addServer creates Local,
 * editServer renames it to Renamed, later jobs select Renamed or the first tree item, and
 * deleteServer expects Renamed to be the only server left.
 */
package com.syvovik.integration.jrserver.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

import com.syvovik.core.shared.extensions.editor.SyvoVikReportEditor;
import com.syvovik.integration.jrserver.JRSPlugin;
import com.syvovik.integration.jrserver.JRServerClient;
import com.syvovik.integration.jrserver.Ui;
import com.syvovik.integration.jrserver.editor.JRSPreviewEditor;
import com.syvovik.integration.jrserver.editor.ParameterDialog;
import com.syvovik.integration.jrserver.model.JRServer;
import com.syvovik.integration.jrserver.model.ServersRegistry;
import com.syvovik.integration.jrserver.view.actions.CollapseAllAction;
import com.syvovik.integration.jrserver.view.actions.DeleteServerAction;
import com.syvovik.integration.jrserver.view.actions.EditServerAction;
import com.syvovik.integration.jrserver.view.actions.NewServerAction;
import com.syvovik.integration.jrserver.view.actions.OpenEditorAction;
import com.syvovik.integration.jrserver.view.actions.ResetServerAction;
import com.syvovik.integration.jrserver.view.actions.ShowEditorAction;
import com.syvovik.integration.jrserver.view.actions.dialogs.JRSDialog;

/**
 * Jobs checked inside the running workbench (loaded as a fragment of the plug-in by the workbench test of
 * rcp/product); each public method is one job, run from the test thread.
 */
public final class WorkbenchChecks {

	private WorkbenchChecks() {
	}

	/**
	 * Polls every 100 ms until the workbench runs, forever if it never starts, then runs the call
	 * with syncExec on the display thread. The list carries the result or the thrown error out of
	 * the lambda. An error becomes an AssertionError on the calling thread, so a failure inside
	 * the UI job fails the test, and a call that returns null gives null.
	 */
	static <T> T ui(Callable<T> call) throws Exception {
		while (!PlatformUI.isWorkbenchRunning()) {
			Thread.sleep(100);
		}
		List<Object> result = new ArrayList<>();
		PlatformUI.getWorkbench().getDisplay().syncExec(() -> {
			try {
				result.add(call.call());
			} catch (Throwable e) {
				result.add(e);
			}
		});
		if (result.get(0) instanceof Throwable) {
			throw new AssertionError((Throwable) result.get(0));
		}
		@SuppressWarnings("unchecked")
		T value = (T) result.get(0);
		return value;
	}

	static TreeViewer viewer() {
		// findView gives null when the view is not open in the active page, and getViewer then
		// fails with a NullPointerException.
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		return ((JRSView) page.findView(JRSView.ID)).getViewer();
	}

	static JRServer select(String name) {
		// Matches the exact name and selects the first such server; like all viewer access, it
		// must run inside ui().
		for (JRServer server : JRSPlugin.getDefault().getServersRegistry().getServers()) {
			if (server.getName().equals(name)) {
				viewer().setSelection(new StructuredSelection(server));
				return server;
			}
		}
		throw new AssertionError(name);
	}

	/** Types the dialog's four fields: name, URL, user, password. */
	static void type(Shell shell, String... values) {
		// Fills the text fields in the order Ui.collect returns them; fields beyond the values
		// given keep their text.
		List<Text> fields = Ui.collect(shell, Text.class);
		for (int i = 0; i < values.length; i++) {
			fields.get(i).setText(values[i]);
		}
	}

	static String registryFile() throws Exception {
		// Read afresh on each call, so it reflects the registry's latest save.
		return Files.readString(Path.of(JRSPlugin.getDefault().getStateLocation().append("servers.xml").toOSString()));
	}

	/** The view shows the registered servers; images and the URL protocol are registered. */
	public static void pluginStartsInItsHost() throws Exception {
		ui(() -> {
			assertNotNull(viewer());
			assertNotNull(JRSPlugin.getImage("SERVER"));
			assertNotNull(JRSPlugin.getImage("DEFAULT_WIZBAN"));
			// Building a jrs: URL throws MalformedURLException unless a handler for that protocol
			// is registered.
			assertEquals("logo.png", new URL("jrs:logo.png").getPath());
			return null;
		});
	}

	/** New Server, test with a wrong then the right password, OK; shown, selected, saved. */
	public static void addServer(String host) throws Exception {
		List<String> messages = new ArrayList<>();
		ui(() -> {
			// Registered before the action runs, so it is in place when run() shows the dialog.
			Ui.answer(JRSDialog.class, shell -> {
				JRSDialog dialog = (JRSDialog) shell.getData();
				type(shell, "Local", host, "jasperadmin", "wrong");
				Ui.click(Ui.button(shell, "Test Connection"));
				messages.add(dialog.getErrorMessage());
				type(shell, "Local", host, "jasperadmin", "jasperadmin");
				Ui.click(Ui.button(shell, "Test Connection"));
				messages.add(dialog.getErrorMessage() + " " + dialog.getMessage());
				Ui.click(Ui.button(shell, "OK"));
			});
			new NewServerAction().run();
			return null;
		});
		assertTrue(messages.get(0).contains("got 401"), messages.get(0));
		// After a good test, the error message is null and the message names the host, hence the
		// literal null at the front.
		assertEquals("null Connected to " + host, messages.get(1));
		ui(() -> {
			JRServer selected = (JRServer) ((IStructuredSelection) viewer().getSelection()).getFirstElement();
			assertEquals("Local", selected.getName());
			assertTrue(registryFile().contains("name=\"Local\""), registryFile());
			// the user name is in the file, the password only in secure storage
			assertEquals(1, registryFile().split("jasperadmin", -1).length - 1, registryFile());
			// A registry loaded afresh from the saved state stands for a restart and must give
			// back both the host and the password.
			ServersRegistry restarted = new ServersRegistry();
			restarted.load();
			assertEquals(host, restarted.getServers().get(0).getHost());
			assertEquals("jasperadmin", restarted.getServers().get(0).getPassword());
			return null;
		});
	}

	/** Properties on a server edits it; saved, connection reset. */
	public static void editServer() throws Exception {
		ui(() -> {
			JRServer server = select("Local");
			// Compared by identity below: the edit must make openConnection return a new client.
			JRServerClient before = server.openConnection();
			Ui.answer(JRSDialog.class, shell -> {
				Ui.collect(shell, Text.class).get(0).setText("Renamed");
				Ui.click(Ui.button(shell, "OK"));
			});
			new EditServerAction(viewer()).run();
			// Item 0 is the only server at this point, so its label shows the new name.
			assertEquals("Renamed", viewer().getTree().getItem(0).getText());
			assertTrue(registryFile().contains("name=\"Renamed\""), registryFile());
			assertNotSame(before, server.openConnection());
			return null;
		});
	}

	/** Reset drops the connection and collapses the node; collapse all closes the tree. */
	public static void resetAndCollapse() throws Exception {
		ui(() -> {
			JRServer server = select("Renamed");
			// Level 3 opens the server and two levels below it, so the reset has something to
			// collapse.
			viewer().expandToLevel(server, 3);
			JRServerClient before = server.openConnection();
			new ResetServerAction(viewer()).run();
			assertFalse(viewer().getExpandedState(server));
			assertNotSame(before, server.openConnection());
			viewer().expandToLevel(server, 3);
			new CollapseAllAction(viewer()).run();
			assertEquals(0, viewer().getExpandedElements().length);
			return null;
		});
	}

	/** Preview fills the report on the server and the editor's viewer shows it, logo included. */
	public static void previewReport() throws Exception {
		ImageData page = ui(() -> {
			// Tree items exist only for expanded nodes, so the tree is expanded before indexing:
			// server 0, reports 1, samples 0, SalesReport 5, as in JRSViewContentTest.
			viewer().expandToLevel(3);
			Object reports = viewer().getTree().getItem(0).getItem(1).getData();
			viewer().expandToLevel(reports, 2);
			Object unit = viewer().getTree().getItem(0).getItem(1).getItem(0).getItem(5).getData();
			viewer().setSelection(new StructuredSelection(unit));
			Ui.answer(ParameterDialog.class, Ui::fillParameters);
			new OpenEditorAction(viewer()).run();
			IEditorPart editor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
			assertTrue(editor instanceof JRSPreviewEditor);
			// The rendered page is taken to be the first label whose image is wider than 500
			// pixels.
			return Ui.collect(editor.getSite().getShell(), Label.class).stream().filter(label -> label.getImage() != null && label.getImage().getBounds().width > 500)
					.findFirst().orElseThrow().getImage().getImageData();
		});
		// The pixel value is read through the palette because its meaning depends on the image's
		// depth. A reddish colour, with red above 150 and green below 100, counts as the logo.
		int logo = page.getPixel(500, 45);
		assertTrue(page.palette.getRGB(logo).red > 150 && page.palette.getRGB(logo).green < 100, page.palette.getRGB(logo).toString());
	}

	/** Open in Designer opens the report unit's JRXML in the host's report editor. */
	public static void openTemplate() throws Exception {
		ui(() -> {
			Object unit = viewer().getTree().getItem(0).getItem(1).getItem(0).getItem(5).getData();
			viewer().expandToLevel(unit, 1);
			// Child 1 of the unit is main.jrxml; child 0 is the data source reference.
			Object jrxml = viewer().getTree().getItem(0).getItem(1).getItem(0).getItem(5).getItem(1).getData();
			viewer().setSelection(new StructuredSelection(jrxml));
			new ShowEditorAction(viewer()).run();
			IEditorPart editor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
			assertTrue(editor instanceof SyvoVikReportEditor);
			assertEquals("main.jrxml", editor.getTitle());
			assertFalse(editor.isDirty());
			return null;
		});
	}

	/** Delete asks, then removes the server from the view and the file. */
	public static void deleteServer() throws Exception {
		ui(() -> {
			select("Renamed");
			// The button text includes the mnemonic ampersand, so &Yes is matched rather than Yes.
			Ui.answer(MessageDialog.class, shell -> Ui.click(Ui.button(shell, "&Yes")));
			new DeleteServerAction(viewer()).run();
			assertEquals(0, viewer().getTree().getItemCount());
			assertFalse(registryFile().contains("Renamed"), registryFile());
			return null;
		});
	}

	/** Closes the workbench. */
	public static void close() throws Exception {
		// The workbench's close returns a boolean, which ui hands back and this job drops.
		ui(() -> PlatformUI.getWorkbench().close());
	}
}
