package com.syvovik.integration.jrserver.images;

/**
 * Dialog banner images, registered by the plug-in under their names.
 */
public enum BannerImage {
	/**
	 * The constant name is the registry key, so renaming it changes the lookup.
	 */
	DEFAULT_WIZBAN("default_wizban.png");

	private final String file;

	BannerImage(String file) {
		this.file = file;
	}

	public String file() {
		return file;
	}
}
