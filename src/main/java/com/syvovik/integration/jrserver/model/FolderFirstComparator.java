/*
 * Orders resource items so that folders come before all non-folder items. Within the same group,
 * items are ordered by the natural string ordering of their names.
 */
package com.syvovik.integration.jrserver.model;

import java.util.Comparator;

import com.syvovik.integration.jrserver.ResourceType;

/**
 * Comparator to sort names with folders first
 * 
 */
class FolderFirstComparator implements Comparator<ResourceItem> {

	@Override
	public int compare(ResourceItem resource0, ResourceItem resource1) {
		ResourceType type0 = resource0.getResourceType();
		ResourceType type1 = resource1.getResourceType();
		if (type0 == ResourceType.FOLDER && type1 != ResourceType.FOLDER) {
			return -1;
		} else if (type0 != ResourceType.FOLDER
				&& type1 == ResourceType.FOLDER) {
			return 1;
		} else {
			// Both are folders or both are not. A name tie returns 0, so a TreeSet using this
			// comparator keeps only the first of two same-named items.
			return resource0.getName().compareTo(resource1.getName());
		}
	}
}
