/*
 * Wraps an input-control resource node and reads its settings. The flags and data type come from
 * properties looked up with names in the keys table. The list-of-values entries and the LOV and
 * query paths come from the node's child resources. Query parameters need a fresh fetch over the
 * server connection. Equality and hashing use only the URI, so two wrappers of the same resource
 * are equal.
 */
package com.syvovik.integration.jrserver.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import com.syvovik.integration.jrserver.JRSException;
import com.syvovik.integration.jrserver.PropertyNode;
import com.syvovik.integration.jrserver.ResourceNode;
import com.syvovik.integration.jrserver.ResourceType;

/**
 * Wrapper for JRS input control
 * 
 */
@SuppressWarnings("unchecked")
public class InputControlItem extends ItemWrapper {

	/**
	 * Property names, each built once at class load by decode. The getters use them only by index:
	 * 0 query parameters, 1 LOV values, 2 mandatory, 3 read-only, 4 data type, 5 visible.
	 */
	private static final String[] keys =
			new String[] { decode("o{rk<n|xi:`m|o\""), decode("o{rk<sfk"), decode("o{rk<vgmn7|fso1pebr0`d|u'~}ri:"), decode("o{rk<vgmn7|fso1pebr0`{xz'pgqb"),
					decode("o{rk<vgmn7|fso1pebo:ol"), decode("o{rk<vgmn7|fso1pebr0`\u007fth*}ex") };

	public InputControlItem(ResourceNode res, ServerModel serverModel) {
		super(res, serverModel);
	}

	/**
	 * Children are built as server items through createServerItem, not as wrappers through
	 * createItem.
	 */
	public Collection<ResourceItem> getChildren() {
		Collection<ResourceItem> children = new ArrayList<ResourceItem>();
		for (ResourceNode resourceNode : getDescriptor().getChildren()) {
			children.add(ResourceFactory.createServerItem(getServer(),
					resourceNode));
		}
		return children;
	}

	@Override
	public boolean hasChildren() {
		return !getDescriptor().getChildren().isEmpty();
	}

	/**
	 * The property value must be a decimal integer, or Integer.parseInt throws
	 * NumberFormatException. For example, "3" leads to findByNumber(3).
	 */
	public InputControlType getDataType() {
		return InputControlType.findByNumber(Integer.parseInt(findProperty(
				keys[4]).getValue()));
	}

	/**
	 * Merges the values of every LOV child in child order. A repeated key takes the later value
	 * but keeps its first position in the LinkedHashMap.
	 */
	public Map<String, String> getListOfValues() {
		Map<String, String> lovItems = new LinkedHashMap<String, String>();
		for (ResourceNode node : getDescriptor().getChildren()) {
			if (node.getType() == ResourceType.LOV) {
				PropertyNode lovNode = node.getProperty(keys[1]);
				for (PropertyNode valNode : lovNode.getChildren()) {
					lovItems.put(valNode.getKey(), valNode.getValue());
				}
			}
		}
		return lovItems;
	}

	public Map<String, String> getQueryParameters() {
		Map<String, String> queryValues = new LinkedHashMap<String, String>();
		// Each parameter node's value becomes a map key, and the value of its first child becomes
		// the map value. Only a JRSException turns the result into an empty map.
		try {
			ResourceNode queryNode =
					getConnection().fetch(getDescriptor());
			PropertyNode propNode = queryNode.getProperty(keys[0]);
			for (PropertyNode node : propNode.getChildren()) {
				queryValues.put(node.getValue(), node.getChildren().get(0)
						.getValue());
			}
		} catch (JRSException ex) {
			return Collections.emptyMap();
		}
		return queryValues;
	}

	/**
	 * Boolean.parseBoolean gives false for any value other than a case-insensitive "true",
	 * including null. The same holds for isMandatory and isReadOnly.
	 */
	public boolean isVisible() {
		return Boolean.parseBoolean(findProperty(keys[5]).getValue());
	}

	public boolean isMandatory() {
		return Boolean.parseBoolean(findProperty(keys[2]).getValue());
	}

	public boolean isReadOnly() {
		return Boolean.parseBoolean(findProperty(keys[3]).getValue());
	}

	@Override
	public int hashCode() {
		return getUri().hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		InputControlItem other = (InputControlItem) obj;
		return getUri().equals(other.getUri());
	}

	/**
	 * Returns the name of the first LOV child, or null when there is none. getQueryPath does the
	 * same for QUERY children.
	 */
	public String getLovPath() {
		for (ResourceNode node : getDescriptor().getChildren()) {
			if (node.getType() == ResourceType.LOV) {
				return node.getName();
			}
		}
		return null;
	}

	public String getQueryPath() {
		for (ResourceNode node : getDescriptor().getChildren()) {
			if (node.getType() == ResourceType.QUERY) {
				return node.getName();
			}
		}
		return null;
	}

	/** Decodes an XOR-obfuscated string literal. */
	private static String decode(String encoded) {
		// Each character is XORed with key[i % 5], so the five key values repeat along the string.
		// The result is interned.
		char[] chars = encoded.toCharArray();
		int[] key = { 63, 41, 61, 59, 99 };
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % key.length]);
		}
		return new String(chars).intern();
	}

}
