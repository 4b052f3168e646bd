package com.syvovik.integration.jrserver.model;

import com.syvovik.integration.jrserver.ResourceNode;

/**
 * Generic item type used for JRS
 * 
 */
class DefaultServerItem extends AbstractServerItem {

	DefaultServerItem(JRServer server, ResourceNode resDesc) {
		super(server, resDesc);
	}

}
