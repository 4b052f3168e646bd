package com.syvovik.integration.jrserver.model;

import com.syvovik.integration.jrserver.ResourceNode;

/**
 * Wrapper for JR server datasource
 * 
 */
public class DataSourceItem extends ItemWrapper {

	private static final String lookupKey = decode("\rz\u000f,\u0008\u000fm\u00069\u0005\u0018f\u00039\u0008\u0008z\u0009");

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
