/*
 * Serves a Map as a flat two-column table: each entry is one row with no children, in the map's
 * iteration order. Column 0 shows the key and every other column the value, through
 * String.valueOf.
 */
package com.syvovik.integration.jrserver.view.actions.dialogs;

import java.util.Map;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Shows the entries of a properties bundle as key and value columns.
 */
class BundleTableProvider extends LabelProvider implements ITreeContentProvider, ITableLabelProvider {
	final ResourceTablePanel owner;

	BundleTableProvider(ResourceTablePanel owner) {
		this.owner = owner;
	}

	@Override
	public Object[] getElements(Object input) {
		return ((Map<?, ?>) input).entrySet().toArray();
	}

	@Override
	public Object[] getChildren(Object parent) {
		return new Object[0];
	}

	@Override
	public Object getParent(Object element) {
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		return false;
	}

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
		Map.Entry<?, ?> entry = (Map.Entry<?, ?>) element;
		// Example: entry title=Sales gives "title" in column 0 and "Sales" in column 1; a null
		// value shows as "null".
		return String.valueOf(columnIndex == 0 ? entry.getKey() : entry.getValue());
	}
}
