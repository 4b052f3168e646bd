/*
 * Supplies both content and labels for a tree viewer whose input is a Map, so the map's entries
 * become a flat list of rows, each labelled with its value.
 */
package com.syvovik.integration.jrserver.view.actions.dialogs;

import com.syvovik.integration.jrserver.JRSPlugin;
import com.syvovik.integration.jrserver.images.IconsObj16;

import java.util.Collections;
import java.util.Map;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;

class MapEntryProvider extends LabelProvider implements ITreeContentProvider {
	final ValueDetailsPanel owner;
	private final static String emptyText = "";

	MapEntryProvider(ValueDetailsPanel owner) {
		this.owner = owner;
	}

	public Object[] getElements(Object element) {
		return getChildren(element);
	}

	/**
	 * Only a Map has children, and a Map.Entry is not one, so entries are leaves and the tree is
	 * one level deep; null or any other input gives an empty array.
	 */
	public Object[] getChildren(Object parentElement) {
		if (parentElement == null)
			return Collections.EMPTY_LIST.toArray();
		if (parentElement instanceof Map)
			return ((Map) parentElement).entrySet().toArray();
		return Collections.EMPTY_LIST.toArray();
	}

	public boolean hasChildren(Object element) {
		return getChildren(element).length > 0;
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	public Image getPropertyImage(Object element) {
		return JRSPlugin.getImage(IconsObj16.PROPERTY.name());
	}

	@Override
	public String getText(Object element) {
		// The entry's value is cast to String, so the map must hold String values; anything that
		// is not an entry shows as empty text.
		if (element instanceof Map.Entry)
			return (String) ((Map.Entry) element).getValue();
		return emptyText;
	}

	@Override
	public Object getParent(Object element) {
		return null;
	}
}
