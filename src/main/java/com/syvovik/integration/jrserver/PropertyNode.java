/*
 * Tree node for a resource property: a fixed key, a mutable string value and nested child
 * properties kept in insertion order.
 */
package com.syvovik.integration.jrserver;

import java.util.ArrayList;
import java.util.List;

public class PropertyNode {
	private final String key;
	private final List<PropertyNode> children;
	/**
	 * Stays null until setValue is called.
	 */
	private String value;

	public PropertyNode(String key) {
		super();
		this.key = key;
		this.children = new ArrayList<PropertyNode>();
	}

	public String getKey() {
		return key;
	}

	public List<PropertyNode> getChildren() {
		return children;
	}
	
	public void addChild(PropertyNode childNode) {
		children.add(childNode);
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	
}
