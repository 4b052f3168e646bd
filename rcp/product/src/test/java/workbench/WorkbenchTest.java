package workbench;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

import stub.jrserver.StandInServer;

/**
 * Starts the assembled workbench (target/rcp, as rcp/run.sh does) in this JVM with the plug-in's test classes
 * as a fragment, against the report server stand-in, and runs the plug-in's WorkbenchChecks job by job.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class WorkbenchTest {

	private static String host;
	/**
	 * Loaded through the plug-in bundle, so the static check methods run against the bundle's own
	 * classes; stays null if the bundle is not active within the wait.
	 */
	private static Class<?> checks;
	private static Thread workbench;

	@BeforeAll
	static void start() throws Exception {
		// The working directory is expected to be two levels below the project root, where
		// stubs/server and target/test-classes live.
		Path root = Paths.get("").toAbsolutePath().getParent().getParent();
		Path module = root.resolve("stubs/server");
		StandInServer.seed("jdbc:h2:mem:sample;DB_CLOSE_DELAY=-1", module.resolve("seed.sql"));
		// Port 0 lets the system choose a free port; start returns it and it is built into the
		// URL.
		host = "http://localhost:" + new StandInServer(module.resolve("repository"), "jasperadmin:jasperadmin", "/secret").start(0)
				+ "/jasperserver";
		StringBuilder bundles = new StringBuilder();
		for (File jar : Paths.get("target/rcp/plugins").toFile().listFiles()) {
			String name = jar.getName();
			// The framework and launcher jars are the framework itself, not bundles to install.
			if (!name.equals("org.eclipse.osgi.jar") && !name.equals("org.eclipse.equinox.launcher.jar")) {
				// Example: org.eclipse.equinox.common.jar becomes
				// "reference:file:/…/org.eclipse.equinox.common.jar@2:start,"; core runtime starts
				// at the default level, and other jars are only installed.
				String start = name.matches("org.eclipse.equinox.(common|event).jar|org.apache.felix.scr.jar") ? "@2:start"
						: name.equals("org.eclipse.core.runtime.jar") ? "@start" : "";
				bundles.append("reference:file:").append(jar.getAbsolutePath()).append(start).append(',');
			}
		}
		// The test classes directory comes last, so the list needs no trailing comma.
		bundles.append("reference:file:").append(root.resolve("target/test-classes"));
		// Configuration, workspace, secure storage and the password file all live here, so each
		// run starts from an empty state.
		Path area = Files.createTempDirectory("workbench");
		Map<String, String> properties = new HashMap<>();
		properties.put("osgi.bundles", bundles.toString());
		properties.put("osgi.bundles.defaultStartLevel", "4");
		properties.put("osgi.configuration.area", area.resolve("configuration").toUri().toString());
		properties.put("osgi.instance.area", area.resolve("workspace").toUri().toString());
		// With the application class loader as parent, the boot-delegated packages resolve to the
		// test runner's own classes, so JUnit assertion errors thrown inside the workbench reach
		// the runner as the types it recognises.
		properties.put("osgi.parentClassloader", "app");
		properties.put("org.osgi.framework.bootdelegation", "net.sf.jasperreports.*,org.apache.http.*,org.junit.*,org.opentest4j.*");
		properties.put("eclipse.application", "com.syvovik.host.stub.app");
		properties.put("eclipse.consoleLog", "true");
		// Must be called before EclipseStarter.run, which reads these properties on launch.
		EclipseStarter.setInitialProperties(properties);
		// secure storage in the temporary area, its master password from a file instead of the person's prompt
		Path master = Files.writeString(area.resolve("master"), "test master password");
		String[] arguments = { "-eclipse.keyring", area.resolve("secure_storage").toString(), "-eclipse.password", master.toString() };
		// EclipseStarter.run blocks until the application ends, so it needs its own thread; a
		// failure is only printed and shows up as checks staying null.
		workbench = new Thread(() -> {
			try {
				EclipseStarter.run(arguments, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		workbench.start();
		// Polls every 100 ms, at most 600 times (about 60 seconds); the system bundle context is
		// null until the framework has launched, hence the empty array.
		for (int i = 0; checks == null && i < 600; i++) {
			Thread.sleep(100);
			BundleContext context = EclipseStarter.getSystemBundleContext();
			for (Bundle bundle : context == null ? new Bundle[0] : context.getBundles()) {
				if (bundle.getSymbolicName().equals("com.syvovik.integration.jrserver") && bundle.getState() == Bundle.ACTIVE) {
					checks = bundle.loadClass("com.syvovik.integration.jrserver.view.WorkbenchChecks");
				}
			}
		}
	}

	/**
	 * Every argument is matched as a String parameter, so check("addServer", host) invokes the
	 * static addServer(String); the InvocationTargetException is unwrapped so the test reports the
	 * job's own failure.
	 */
	private static void check(String job, Object... arguments) throws Throwable {
		try {
			Class<?>[] types = new Class<?>[arguments.length];
			java.util.Arrays.fill(types, String.class);
			checks.getMethod(job, types).invoke(null, arguments);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	@Test @Order(1)
	void pluginStartsInItsHost() throws Throwable {
		check("pluginStartsInItsHost");
	}

	@Test @Order(2)
	void addServerAndTestItsConnection() throws Throwable {
		check("addServer", host);
	}

	@Test @Order(3)
	void editServer() throws Throwable {
		check("editServer");
	}

	@Test @Order(4)
	void resetConnectionAndCollapseAll() throws Throwable {
		check("resetAndCollapse");
	}

	@Test @Order(5)
	void previewReport() throws Throwable {
		check("previewReport");
	}

	@Test @Order(6)
	void openTemplateInTheHostEditor() throws Throwable {
		check("openTemplate");
	}

	@Test @Order(7)
	void deleteServer() throws Throwable {
		check("deleteServer");
	}

	@AfterAll
	static void stop() throws Throwable {
		check("close");
		// Waits at most 30 seconds; join returns after that even if the framework thread still
		// runs.
		workbench.join(30000);
	}
}
