/*
 * Item whose name, label and URI all report the same fixed constant instead of the node's values,
 * while server, type and dates still come from the node.
 */
package com.syvovik.integration.jrserver.model;

import com.syvovik.integration.jrserver.ResourceNode;

public class PlaceholderItem extends AbstractServerItem {

	/**
	 * Shared zero-length array, usable wherever an empty array of items is returned.
	 */
	public static final ResourceItem[] EMPTY = new ResourceItem[0];

	public PlaceholderItem(JRServer server, ResourceNode descriptor) {
		super(server, descriptor);
	}

	private final static String fixedName = decode("", 111, 76, 86, 76, 29);

	// Restores an obfuscated literal by XOR-ing each char with a rotating key.
	private static String decode(String value, int... key) {
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % key.length]);
		}
		return new String(chars).intern();
	}

	@Override
	public String getName() {
		return fixedName;
	}

	@Override
	public String getLabel() {
		return getName();
	}

	@Override
	public String getUri() {
		return getName();
	}

}
