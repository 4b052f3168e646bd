package com.syvovik.integration.jrserver;

import java.nio.file.Path;
import java.nio.file.Paths;

import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;

import com.syvovik.integration.jrserver.model.JRServer;
import com.syvovik.integration.jrserver.model.ResourceFactory;
import com.syvovik.integration.jrserver.model.ResourceItem;
import com.syvovik.integration.jrserver.model.ServerModel;

import stub.jrserver.StandInServer;

/**
 * Test helper: the report server stand-in on localhost:8080 (where JRServerClient.main looks), started once.
 */
public final class StandIn {

	/**
	 * Read and set only inside the synchronized server method; set before starting, so if the
	 * start throws, later calls do not try again.
	 */
	private static boolean started;

	private StandIn() {
	}

	public static synchronized JRServer server(String password) throws Exception {
		if (!started) {
			started = true;
			// The project root must be the working directory; the database is seeded before the
			// server that reads it starts.
			Path module = Paths.get(System.getProperty("user.dir"), "stubs", "server");
			StandInServer.seed("jdbc:h2:mem:sample;DB_CLOSE_DELAY=-1", module.resolve("seed.sql"));
			new StandInServer(module.resolve("repository"), "jasperadmin:jasperadmin", "/secret").start(8080);
		}
		// A new, unconnected JRServer on each call; callers open the connection themselves.
		JRServer server = new JRServer();
		server.setName("stand-in");
		server.setHost("http://localhost:8080/jasperserver");
		server.setUserName("jasperadmin");
		server.setPassword(password);
		return server;
	}

	public static JRServer server() throws Exception {
		return server("jasperadmin");
	}

	/** A resource of /reports/samples by name, as the view's folder listing gives it. */
	public static ResourceItem sample(String name) throws Exception {
		ResourceItem reports = find(ResourceFactory.listRoot(server()), "reports");
		ResourceItem samples = find(ResourceFactory.listFolderContents(reports), "samples");
		return find(ResourceFactory.listFolderContents(samples), name);
	}

	/** A resource of the SalesReport unit by name. */
	public static ResourceItem unitItem(String name) throws Exception {
		return find(ResourceFactory.loadChildren((ServerModel) sample("SalesReport")), name);
	}

	/**
	 * Returns the first item with exactly this name; an AssertionError names the missing item
	 * instead of letting a null travel on.
	 */
	public static ResourceItem find(ResourceItem[] items, String name) {
		for (ResourceItem item : items) {
			if (item.getName().equals(name)) {
				return item;
			}
		}
		throw new AssertionError(name + " not found");
	}

	/** The texts of a filled report, page by page. */
	public static String text(JasperPrint print) {
		// Pages in order, each text element's full text followed by a newline; other elements are
		// skipped.
		StringBuilder text = new StringBuilder();
		print.getPages().forEach(page -> page.getElements().forEach(element -> {
			if (element instanceof JRPrintText) {
				text.append(((JRPrintText) element).getFullText()).append('\n');
			}
		}));
		return text.toString();
	}
}
