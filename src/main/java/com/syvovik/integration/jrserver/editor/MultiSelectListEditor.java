/*
 * Lets the user pick several entries of the field's list of values from a bordered, scrolling
 * list, and returns the keys of the picked entries. One MapEntryLabelProvider serves as both
 * content and label provider, with the map as the viewer input. getValue treats each selected
 * element as a Map.Entry and reads its key. The heading gets the required marker for mandatory
 * fields, and isReady turns it red while such a field has no selection.
 */
package com.syvovik.integration.jrserver.editor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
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

/**
 * Input controls editor for multiSelectList field type.
 * 
 *
 */
public class MultiSelectListEditor extends FieldEditorBase implements ReportEditorContext {
	
	private Label label;
	private ListViewer listViewer;
	/**
	 * Appended to the heading text only when the field is mandatory.
	 */
	private static final String requiredMarker;
	
	static {
		// XOR-decodes the stored text
		char[] chars = "\u0011H".toCharArray();
		// The key follows index modulo 5, so this two-char text is XOR-ed with the keys for
		// indexes 0 and 1 only.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0: key = 49; break;
			case 1: key = 98; break;
			case 2: key = 101; break;
			case 3: key = 15; break;
			default: key = 80; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		requiredMarker = new String(chars).intern();
	}
	
	public MultiSelectListEditor(Composite parent, InputControlItem inputControl,
			ResourceBundle res) {
		super(parent, inputControl, res);
		setLayout(new GridLayout(1, false));
		setLayoutData(new GridData(GridData.FILL_BOTH));
		
		// Label
		label = new Label(this, SWT.NONE);
		label.setText(translate(field.getName()) + (field.isMandatory() ? requiredMarker : ""));
		label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// ListBox
		listViewer = new ListViewer(this, SWT.MULTI | SWT.V_SCROLL | SWT.BORDER);
		GridData listLayoutData = new GridData(GridData.FILL, GridData.CENTER, true, false, 1, 1);
		// Fixes the list at 80 pixels high. It grabs spare width but not height, and V_SCROLL lets
		// longer lists scroll within that height.
		listLayoutData.heightHint = 80;
		listViewer.getList().setLayoutData(listLayoutData);
		
		// Use Map.Entry provider
		MapEntryLabelProvider contentProvider = new MapEntryLabelProvider(this);
		listViewer.setContentProvider(contentProvider);
		// The same instance labels the entries it supplies.
		listViewer.setLabelProvider(contentProvider);
		
		// Input is set only after both providers are in place, since JFace needs a content
		// provider before setInput can fetch elements.
		loadItems();
	}

	private void loadItems() {
		listViewer.setInput(field.getListOfValues());
	}
	
	@Override
	public void reset() {
		label.setText(translate(field.getName()) + (field.isMandatory() ? requiredMarker : ""));
		// refresh makes the viewer ask the label provider for each entry's text again, so the list
		// follows a changed bundle.
		listViewer.refresh();
	}
	
	@Override
	public Object getValue() {
		ISelection selection = listViewer.getSelection();
		if(!selection.isEmpty()) {
			List<String> selectedValues = new ArrayList<String>();
			Iterator<?> entries = ((IStructuredSelection)selection).toList().iterator();
			while(entries.hasNext()) {
				// Each key is cast to String, so the map's keys must be strings or this throws
				// ClassCastException.
				selectedValues.add((String) ((Map.Entry) entries.next()).getKey());
			}
			
			return selectedValues;
		}
		// A null here, never an empty list, is what isReady treats as no selection.
		return null;
	}

	@Override
	public boolean isReady() {
		label.setForeground(null);
		if(field.isMandatory() && getValue() == null) {
			label.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_RED));
			return false;
		} else
			return true;
	}

}
