package com.syvovik.integration.jrserver.model;

import java.util.Comparator;

/**
 * Comparator to sort the resources of a report unit by type, then by name
 * 
 */
class TypeComparator implements Comparator<ResourceItem> {

	@Override
	public int compare(ResourceItem resource0, ResourceItem resource1) {
		// Enum compareTo follows the declaration order in ResourceType, not the type names.
		int byType = resource0.getResourceType().compareTo(resource1.getResourceType());
		// The name only breaks ties between resources of the same type.
		return byType != 0 ? byType : resource0.getName().compareTo(resource1.getName());
	}
}
