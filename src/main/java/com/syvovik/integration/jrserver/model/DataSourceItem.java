package com.syvovik.integration.jrserver.model;

import com.syvovik.integration.jrserver.ResourceNode;

/**
 * Wrapper for JR server datasource
 * 
 */
public class DataSourceItem extends ItemWrapper {

	private static final String lookupKey = decode("");

	public DataSourceItem(ResourceNode res, ServerModel serverModel) {
		super(res, serverModel);
	}

	@Override
	public String getName() {
		return findProperty(lookupKey).getValue();
	}

	/** Decodes an XOR-obfuscated string literal. */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int[] key = { 93, 40, 64, 124, 87 };
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % key.length]);
		}
		return new String(chars).intern();
	}

}
