/*
 * Shows one input control as its translated name beside a single check box in a two-column grid,
 * and reports the box state as a Boolean. reset sets the label text again from translate on the
 * field name, so a changed bundle shows up. isReady returns true in every case, since an unchecked
 * box still gives a value.
 */
package com.syvovik.integration.jrserver.editor;

import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import com.syvovik.integration.jrserver.model.InputControlItem;

/**
 * Input controls editor for checkBox field type.
 * 
 *
 */
public class CheckBoxEditor extends FieldEditorBase {
	
	private Label label;
	private Button checkBox;

	public CheckBoxEditor(Composite parent, InputControlItem inputControl,
			ResourceBundle res) {
		super(parent, inputControl, res);
		// Two columns put the label and the check box on the same row.
		setLayout(new GridLayout(2, false));
		setLayoutData(new GridData(GridData.FILL_BOTH));
		
		label = new Label(this, SWT.NONE);
		label.setText(translate(field.getName()));
		
		checkBox = new Button(this, SWT.CHECK);
	}

	@Override
	public Object getValue() {
		// Wraps the current selection, so an unchecked box gives Boolean false and never null.
		return new Boolean(checkBox.getSelection());
	}

	@Override
	public void reset() {
		// Restore localized labels
		label.setText(translate(field.getName()));
	}

	@Override
	public boolean isReady() {
		// Checkbox is always ready
		return true;
	}

}
