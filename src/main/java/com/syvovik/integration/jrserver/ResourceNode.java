/*
 * Tree node for one repository resource. Its name, type and qualifier are fixed at construction,
 * while its creation date and label are mutable. It keeps child resources in insertion order and
 * indexes properties by key. ResourceXmlHandler fills it while parsing, and ResourceUrlConnection
 * reads its qualifier as a file path.
 */
package com.syvovik.integration.jrserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResourceNode {
	private final String name;
	private final ResourceType type;
	private final String qualifier;
	private final List<ResourceNode> children;
	/**
	 * Keyed by PropertyNode.getKey(); adding a property whose key is already present replaces the
	 * earlier one, and HashMap also accepts a null key.
	 */
	private final Map<String, PropertyNode> properties;
	private String creationDate;
	private String label;

	public ResourceNode(String name, ResourceType type, String qualifier) {
		super();
		this.name = name;
		this.type = type;
		this.qualifier = qualifier;
		this.children = new ArrayList<ResourceNode>();
		this.properties = new HashMap<String, PropertyNode>();
	}

	public String getName() {
		return name;
	}

	public ResourceType getType() {
		return type;
	}

	public String getQualifier() {
		return qualifier;
	}
	
	public void addChild(ResourceNode node) {
		children.add(node);
	}
	
	public List<ResourceNode> getChildren() {
		return children;
	}
	
	public void addProperty(PropertyNode node) {
		properties.put(node.getKey(), node);
	}
	
	/**
	 * Returns null when no property has that key.
	 */
	public PropertyNode getProperty(String key) {
		return properties.get(key);
	}

	public String getCreationDate() {
		return creationDate;
	}

	public String getLabel() {
		return label;
	}

	public void setCreationDate(String creationDate) {
		this.creationDate = creationDate;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}
	
	/**
	 * Builds a short textual description of this resource.
	 */
	public String describe() {
		StringBuilder builder = new StringBuilder();
		builder.append(String.format("", //$NON-NLS-1$
				name, type.getTypeName(), qualifier));
		builder.append(""); //$NON-NLS-1$
		return builder.toString();
	}

}
