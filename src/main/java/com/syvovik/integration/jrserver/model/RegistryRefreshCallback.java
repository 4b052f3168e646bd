package com.syvovik.integration.jrserver.model;

/**
 * Implementation of refresh call to persist changes
 * 
 */
class RegistryRefreshCallback implements RefreshCallback {

	final ServersRegistry registry;

	RegistryRefreshCallback(ServersRegistry registry) {
		this.registry = registry;
	}

	@Override
	public void refresh() {
		registry.save();
	}

}
