package com.syvovik.integration.jrserver.model;

/**
 * Callback used by items to trigger refresh
 * 
 */
public interface RefreshCallback {

	void refresh();

}
