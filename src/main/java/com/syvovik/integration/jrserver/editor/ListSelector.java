/*
 * Shows a field's label above a scrolling list of the field's query parameters, and reports the
 * key of the selected entry as the field's value. The constructor builds the label, then the list,
 * and sets one MapEntryLabelProvider as both content and label provider before it loads the
 * parameter map as input. That order puts the providers in place before the first elements are
 * drawn. isReady marks the label red while a mandatory field has nothing selected.
 */
package com.syvovik.integration.jrserver.editor;

import java.util.Map;
import java.util.ResourceBundle;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

import com.syvovik.integration.jrserver.model.InputControlItem;

public class ListSelector extends FieldEditorBase implements ReportEditorPart {

	private Label label;
	private ListViewer list;

	/**
	 * Suffix appended to the translated label only when the field is mandatory; the constructor
	 * and reset build the label text the same way.
	 */
	private static final String requiredMark = decode("\u0014\u007f", 52, 85, 113, 79, 111);

	// Restores an obfuscated literal by XOR-ing each char with a rotating key.
	private static String decode(String value, int... key) {
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % key.length]);
		}
		return new String(chars).intern();
	}

	public ListSelector(Composite parent, InputControlItem field, ResourceBundle locale) {
		super(parent, field, locale);
		setLayout(new GridLayout(1, false));
		setLayoutData(new GridData(GridData.FILL_BOTH));

		label = new Label(this, SWT.NONE);
		label.setText(translate(field.getLabel()) + (field.isMandatory() ? requiredMark : ""));
		label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		list = new ListViewer(this, SWT.V_SCROLL | SWT.BORDER);
		GridData gridData = new GridData(GridData.FILL, GridData.CENTER, true, false, 1, 1);
		// Fixed 80-pixel height; with vertical grab off, the list scrolls instead of growing with
		// the parent.
		gridData.heightHint = 80;
		list.getList().setLayoutData(gridData);

		MapEntryLabelProvider provider = new MapEntryLabelProvider(this);
		list.setContentProvider(provider);
		list.setLabelProvider(provider);
		refreshInput();
	}

	private void refreshInput() {
		list.setInput(field.getQueryParameters());
	}

	@Override
	public Object getValue() {
		ISelection selection = list.getSelection();
		// The selected element is cast to Map.Entry, so the value is the entry's key, not its
		// displayed text; only the first selected element counts, and an empty selection gives
		// null.
		return selection.isEmpty() ? null : ((Map.Entry<?, ?>) ((IStructuredSelection) selection).getFirstElement()).getKey();
	}

	@Override
	public void reset() {
		label.setText(translate(field.getLabel()) + (field.isMandatory() ? requiredMark : ""));
		// Refresh redraws the same input object after the label is re-translated; the parameter
		// map is not set again here.
		list.refresh();
	}

	@Override
	public boolean isReady() {
		// The colour is cleared first, so a field that was red on an earlier check turns normal
		// once it becomes valid.
		label.setForeground(null);
		if (field.isMandatory() && getValue() == null) {
			label.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_RED));
			return false;
		} else {
			return true;
		}
	}

}
