package com.syvovik.integration.jrserver.images;

/**
 * Action icons, registered by the plug-in under their names.
 */
public enum ActionIcons {
	/**
	 * The constant name is the registry key, so renaming it changes the lookup.
	 */
	COLLAPSE_ALL("collapseall.png");

	private final String file;

	ActionIcons(String file) {
		this.file = file;
	}

	public String file() {
		return file;
	}
}
