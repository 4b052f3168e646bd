package com.syvovik.integration.jrserver.model;

import com.syvovik.integration.jrserver.ResourceType;

/**
 * Generic interface for JRS server items
 * 
 */
public interface ResourceItem {
	
	String getPath();
	
	String getLabel();
	
	String getName();
	
	String getUri();
	
	JRServer getServer();

	boolean hasChildren();

	ResourceType getResourceType();

	ResourceHeader getHeader();

	String getPrimaryValue();

	String getSecondaryValue();

	String getTertiaryValue();

	String getQuaternaryValue();

}
