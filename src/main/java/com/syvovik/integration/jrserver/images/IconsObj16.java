/*
 * Names the 16-pixel object icon files; the view fetches an image by a constant's name(), so
 * renaming a constant changes the key it is looked up by, whatever its file.
 */
package com.syvovik.integration.jrserver.images;

/**
 * Object icons (16x16), registered by the plug-in under their names.
 */
public enum IconsObj16 {
	SERVER("server.png"),
	FOLDER("folder.png"),
	REPORT("report.png"),
	IMAGE("image.png"),
	INPUT_CONTROL("input_control.png"),
	DATASOURCE("datasource.png"),
	PROPERTY("property.png"),
	XML("xml.png"),
	STYLETEMPLATE("styletemplate.png"),
	FILE("file.png"),
	NEW_SERVER("new_server.png"),
	DELETE_OBJ("delete_obj.png"),
	RESET("reset.png");

	private final String file;

	IconsObj16(String file) {
		this.file = file;
	}

	public String file() {
		return file;
	}
}
