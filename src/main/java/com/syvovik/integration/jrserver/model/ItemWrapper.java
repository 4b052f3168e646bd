/*
 * Server item that also remembers the ServerModel it was created under, and takes that model's
 * server as its own.
 */
package com.syvovik.integration.jrserver.model;

import com.syvovik.integration.jrserver.ResourceNode;

public class ItemWrapper extends AbstractServerItem {

	private final ServerModel owner;

	ItemWrapper(ResourceNode descriptor, ServerModel owner) {
		super(owner.getServer(), descriptor);
		this.owner = owner;
	}

	public ServerModel getOwner() {
		return owner;
	}

}
