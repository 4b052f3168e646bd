/*
 * Maps the repository's wsType strings to constants with display labels. getResourceTypeByName
 * compares exactly and case-sensitively, returning null for an unknown or null name. The order of
 * the constants decides any comparison by ordinal, such as sorting resources by type.
 */
package com.syvovik.integration.jrserver;

/**
 * Resource types of the report server repository, by their wsType names.
 */
public enum ResourceType {
	FOLDER("folder", "Folder"),
	REPORT_UNIT("reportUnit", "Report Unit"),
	DATASOURCE("datasource", "Data Source Reference"),
	JDBC("jdbc", "JDBC Data Source"),
	JRXML("jrxml", "JRXML"),
	INPUT_CONTROL("inputControl", "Input Control"),
	LOV("lov", "List of Values"),
	QUERY("query", "Query"),
	PROP("prop", "Properties"),
	IMG("img", "Image"),
	REFERENCE("reference", "Reference"),
	XML("xml", "XML File"),
	CSS("css", "CSS File"),
	JRTX("jrtx", "Style Template");

	private final String typeName;
	private final String typeLabel;

	ResourceType(String typeName, String typeLabel) {
		this.typeName = typeName;
		this.typeLabel = typeLabel;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getTypeLabel() {
		return typeLabel;
	}

	/**
	 * Scans all constants; the names are distinct, so at most one matches.
	 */
	public static ResourceType getResourceTypeByName(String name) {
		for (ResourceType type : values()) {
			if (type.typeName.equals(name)) {
				return type;
			}
		}
		return null;
	}
}
