package com.syvovik.integration.jrserver.model;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;

import org.eclipse.ui.IMemento;
import org.eclipse.ui.XMLMemento;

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
				memChild.putString(xmlKeys[0], server.getPassword());
			}
			memento.save(new FileWriter(ServersRegistry.registryPath.toFile()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void load() {
		try {
			Reader persistReader = null;
			File registryFile = ServersRegistry.registryPath.toFile();
			if (!registryFile.exists()) {
				return;
			}
			persistReader = new FileReader(registryFile);
			if (persistReader != null) {
				XMLMemento memento =
						XMLMemento.createReadRoot(persistReader);
				for (IMemento mem : memento.getChildren(xmlKeys[3])) {
					JRServer server = new JRServer();
					server.setName(mem.getString(xmlKeys[4]));
					server.setHost(mem.getString(xmlKeys[2]));
					server.setUserName(mem.getString(xmlKeys[1]));
					server.setPassword(mem.getString(xmlKeys[0]));
					registry.servers.add(server);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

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
