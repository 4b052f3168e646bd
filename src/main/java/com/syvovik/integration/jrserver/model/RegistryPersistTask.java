/*
 * A Runnable that either loads the server registry from an XML memento file or saves it back; the
 * constructor flag picks which one. Names, hosts and user names go in the file. Passwords go to
 * Eclipse secure storage, keyed by each server's index in the registry list, so the file order and
 * the storage keys must stay in step. The thread's context class loader is set before either step.
 */
package com.syvovik.integration.jrserver.model;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.util.Objects;

import org.eclipse.equinox.security.storage.ISecurePreferences;
import org.eclipse.equinox.security.storage.SecurePreferencesFactory;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.XMLMemento;

import com.syvovik.integration.jrserver.JRSPlugin;

/**
 * A task to persist and load the servers registry from file. (Eclipse Memento)
 * 
 */
final class RegistryPersistTask implements Runnable {

	private final ClassLoader classLoader;
	private final boolean loadOnStart;
	final ServersRegistry registry;

	RegistryPersistTask(ServersRegistry registry,
			ClassLoader classLoader, boolean loadOnStart) {
		this.registry = registry;
		this.classLoader = classLoader;
		this.loadOnStart = loadOnStart;
	}

	@Override
	public void run() {
		// Set first, so that library code which resolves classes through the context loader uses
		// the loader given to this task.
		Thread.currentThread().setContextClassLoader(classLoader);
		if (loadOnStart) {
			load();
			return;
		}
		save();
	}

	private void save() {
		try {
			XMLMemento memento = XMLMemento.createWriteRoot(xmlKeys[5]);
			for (JRServer server : registry.servers) {
				IMemento memChild = memento.createChild(xmlKeys[3]);
				memChild.putString(xmlKeys[4], server.getName());
				memChild.putString(xmlKeys[2], server.getHost());
				memChild.putString(xmlKeys[1], server.getUserName());
			}
			memento.save(new FileWriter(ServersRegistry.registryPath.toFile()));
			// the passwords go encrypted to the platform's secure storage, by the servers' order in the file
			ISecurePreferences passwords = SecurePreferencesFactory.getDefault().node(JRSPlugin.PLUGIN_ID);
			// Key i holds the i-th server's password; for example, three servers write the keys
			// "0", "1" and "2". The true argument asks secure storage to encrypt the value.
			for (int i = 0; i < registry.servers.size(); i++) {
				passwords.put(String.valueOf(i), registry.servers.get(i).getPassword(), true);
			}
			// Removes keys left over from a longer list. After shrinking from five servers to
			// three, keys "3" and "4" are removed. A non-numeric key makes parseInt throw, which
			// jumps to the catch before flush.
			for (String key : passwords.keys()) {
				if (Integer.parseInt(key) >= registry.servers.size()) {
					passwords.remove(key);
				}
			}
			passwords.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void load() {
		try {
			Reader persistReader = null;
			File registryFile = ServersRegistry.registryPath.toFile();
			// With no file yet, nothing is added and the registry stays as it is.
			if (!registryFile.exists()) {
				return;
			}
			persistReader = new FileReader(registryFile);
			if (persistReader != null) {
				XMLMemento memento =
						XMLMemento.createReadRoot(persistReader);
				for (IMemento mem : memento.getChildren(xmlKeys[3])) {
					// Servers are appended in file order, so their list indexes match the
					// secure-storage keys read below.
					JRServer server = new JRServer();
					server.setName(mem.getString(xmlKeys[4]));
					server.setHost(mem.getString(xmlKeys[2]));
					server.setUserName(mem.getString(xmlKeys[1]));
					// a file written before the passwords went to secure storage still holds them
					server.setPassword(Objects.toString(mem.getString(xmlKeys[0]), ""));
					registry.servers.add(server);
				}
				persistReader.close();
				ISecurePreferences passwords = SecurePreferencesFactory.getDefault().node(JRSPlugin.PLUGIN_ID);
				// A stored password replaces the one read from the file. Otherwise the file value,
				// or an empty string, stays.
				for (int i = 0; i < registry.servers.size(); i++) {
					JRServer server = registry.servers.get(i);
					server.setPassword(passwords.get(String.valueOf(i), server.getPassword()));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Memento element and attribute names, used by index: 5 the root, 3 each server element, 4
	 * name, 2 host, 1 user name, 0 the password attribute read on load.
	 */
	private static final String[] xmlKeys = new String[] { decode("QNg/\"N]p"),
			decode("T\\q."), decode("I@g("), decode("RJf*0S"), decode("ONy9"), decode("RJf*0S\\") };

	/** Decodes an XOR-obfuscated string literal. */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int[] key = { 33, 47, 20, 92, 85 };
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % key.length]);
		}
		return new String(chars).intern();
	}

}
