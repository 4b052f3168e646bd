/*
 * A common view of a server resource: its URI, name and label, its owning server, its type,
 * header, version and timestamps, and whether it has children.
 */
package com.syvovik.integration.jrserver.model;

import com.syvovik.integration.jrserver.ResourceType;

/**
 * Generic interface for JRS server items
 * 
 */
public interface ResourceItem {
	
	String getUri();
	
	String getName();
	
	String getLabel();
	
	JRServer getServer();

	boolean hasChildren();

	ResourceType getResourceType();

	ResourceHeader getHeader();

	String getVersion();

	String getCreationDate();

	String getUpdateDate();

}
