/*
 * Keeps the list of configured servers, persists it to a file under the plugin's state location,
 * and attaches one shared RefreshCallback to each server it holds. Adding or removing a server
 * saves at once. load reads the file and then attaches the listener to each server it loaded.
 */
package com.syvovik.integration.jrserver.model;

import com.syvovik.integration.jrserver.JRSPlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;

public class ServersRegistry {

	List<JRServer> servers = new ArrayList<JRServer>();
	private RefreshCallback listener = new RegistryRefreshCallback(this);

	/**
	 * Resolved once when the class is initialised, so the plugin instance must already be
	 * available at that point.
	 */
	static final IPath registryPath = JRSPlugin.getDefault().getStateLocation().append(decode("XCl\u001dZYU0\u0013RG", 43, 38, 30, 107, 63));

	// Restores an obfuscated literal by XOR-ing each char with a rotating key.
	private static String decode(String value, int... key) {
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % key.length]);
		}
		return new String(chars).intern();
	}

	public List<JRServer> getServers() {
		return servers;
	}

	public void addServer(JRServer server) {
		servers.add(server);
		server.setListener(listener);
		save();
	}

	/**
	 * The listener is detached first so the removed server no longer triggers registry callbacks.
	 */
	public void removeServer(JRServer server) {
		server.setListener(null);
		servers.remove(server);
		save();
	}

	public void load() {
		loadFromFile();
		for (JRServer server : servers) {
			server.setListener(listener);
		}
	}

	public void detachListeners() {
		// Saves before detaching, so the last state is written while the listeners are still
		// attached.
		save();
		for (JRServer server : servers) {
			server.setListener(null);
		}
	}

	private void loadFromFile() {
		// The flag selects reading (true) or writing (false); run is called directly, so the work
		// is finished before this method returns.
		new RegistryPersistTask(this, getClass().getClassLoader(), true).run();
	}

	final void save() {
		new RegistryPersistTask(this, getClass().getClassLoader(), false).run();
	}

}
