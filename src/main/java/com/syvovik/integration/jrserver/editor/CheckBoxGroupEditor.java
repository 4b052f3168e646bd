/*
 * Builds one check box per entry of the field's list of values under a heading label, and collects
 * the keys of the checked boxes as the editor's value. Each box keeps its entry key as widget data
 * and shows the translated entry text. Because of this, reset can look the text up again by key
 * after a bundle change. The heading carries the required marker only for mandatory fields.
 * isReady colours the heading red while such a field has nothing checked.
 */
package com.syvovik.integration.jrserver.editor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

import com.syvovik.integration.jrserver.model.InputControlItem;

/**
 * Input controls editor for checkBoxGroup field type.
 * 
 *
 */
public class CheckBoxGroupEditor extends FieldEditorBase implements ReportEditorContext {
	
	private List<Button> buttons;
	private Label label;
	/**
	 * Built once per class in the static block, and appended to the heading only when the field is
	 * mandatory.
	 */
	private static final String requiredMarker;
	
	static {
		// XOR-decodes the stored text
		char[] chars = ",G".toCharArray();
		// Each char is XOR-ed with a key chosen by its index modulo 5, so a text of more than five
		// chars would wrap back to the first key. This two-char text uses only the keys for
		// indexes 0 and 1.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0: key = 12; break;
			case 1: key = 109; break;
			case 2: key = 119; break;
			case 3: key = 80; break;
			default: key = 42; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		requiredMarker = new String(chars).intern();
	}

	public CheckBoxGroupEditor(Composite parent, InputControlItem inputControl,
			ResourceBundle res) {
		super(parent, inputControl, res);
		buttons = new ArrayList<Button>();
		setLayout(new GridLayout(1, false));
		setLayoutData(new GridData(GridData.FILL_BOTH));  
		
		// Label
		label = new Label(this, SWT.NONE);
		label.setText(translate(field.getName()) + (field.isMandatory() ? requiredMarker : ""));
		label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// Buttons are added in the map's iteration order, which sets their order on screen. An
		// empty map leaves only the heading.
		Iterator<Map.Entry<String, String>> components = field.getListOfValues().entrySet().iterator();
		
		while(components.hasNext()) {
			Map.Entry<String, String> component = components.next();
			addButton(component.getKey(), component.getValue());
		}
	}

	@Override
	public Object getValue() {
		List<String> checkedValues = new ArrayList<String>();
		Iterator<Button> components = buttons.iterator();
		
		while(components.hasNext()) {
			Button c = components.next();
			// Disposed buttons are skipped, since SWT throws when the selection of a disposed
			// widget is read.
			if(!c.isDisposed() && c.getSelection()) { checkedValues.add((String) c.getData()); }
		}
		
		// Gives null instead of an empty list when nothing is checked. isReady relies on this null
		// to detect a missing mandatory value.
		return checkedValues.size() > 0 ? checkedValues : null;
	}

	private void addButton(String value, String label) {
		Button newbutton = new Button(this, SWT.CHECK);
		newbutton.setText(translate(label));
		// The entry key is stored as data, so getValue can return keys and reset can find the text
		// without relying on the shown label.
		newbutton.setData(value);
		newbutton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		buttons.add(newbutton);
	}
	
	/**
	 * Restores the localized labels of the editor components.
	 */
	@Override
	public void reset() {
		label.setText(translate(field.getName()) + (field.isMandatory() ? requiredMarker : ""));
		// Restore localized labels
		Map<String, String> listOfValues = field.getListOfValues();
		Iterator<Button> components = buttons.iterator();
		while(components.hasNext()) {
			Button c = components.next();
			String label = translate(listOfValues.get(c.getData()));
			c.setText(label);
		}
	}

	@Override
	public boolean isReady() {
		// Clears any earlier red colour first, so a field that has become valid goes back to the
		// default colour.
		label.setForeground(null);
		if(field.isMandatory() && getValue() == null) {
			label.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_RED));
			return false;
		} else
			return true;
	}

}
