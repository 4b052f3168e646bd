/*
 * Represents a server folder. It reports children without asking the server, so callers treat
 * every folder as expandable, even an empty one.
 */
package com.syvovik.integration.jrserver.model;

import com.syvovik.integration.jrserver.ResourceNode;

/**
 * Item for representing JRS folder
 * 
 */
class FolderItem extends AbstractServerItem {

	FolderItem(JRServer server, ResourceNode resourceNode) {
		super(server, resourceNode);
	}

	@Override
	public boolean hasChildren() {
		return true;
	}

}
