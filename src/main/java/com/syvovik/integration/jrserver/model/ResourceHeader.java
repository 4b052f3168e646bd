package com.syvovik.integration.jrserver.model;

/**
 * Names a resource in the details dialogs: the server (prefix) and the resource name.
 */
public class ResourceHeader {

	private final String prefix;
	private final String name;

	/**
	 * Both values are stored exactly as given, with no checks.
	 */
	public ResourceHeader(String prefix, String name) {
		this.prefix = prefix;
		this.name = name;
	}

	public String getPrefix() {
		return prefix;
	}

	public String getName() {
		return name;
	}
}
