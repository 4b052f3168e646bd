/*
 * Single-line text field under a translated label, whose value is the raw text typed. Mandatory
 * fields get a suffix on the label, and isReady paints that label red while the text is empty.
 */
package com.syvovik.integration.jrserver.editor;

import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import com.syvovik.integration.jrserver.model.InputControlItem;

public class TextEditor extends FieldEditorBase {

	private Label label;
	private Text input;

	/**
	 * Suffix shown after the label of mandatory fields only.
	 */
	private static final String requiredMark = decode("HS", 104, 121, 28, 100, 61);

	// Restores an obfuscated literal by XOR-ing each char with a rotating key.
	private static String decode(String value, int... key) {
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % key.length]);
		}
		return new String(chars).intern();
	}

	public TextEditor(Composite parent, InputControlItem field, ResourceBundle locale) {
		super(parent, field, locale);
		setLayout(new GridLayout(1, false));
		setLayoutData(new GridData(GridData.FILL_BOTH));

		label = new Label(this, SWT.NONE);
		label.setText(translate(field.getLabel()) + (field.isMandatory() ? requiredMark : ""));
		label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		input = new Text(this, SWT.BORDER);
		input.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false, 1, 1));
	}

	@Override
	public Object getValue() {
		// Returns the text as typed, without trimming, so an untouched field yields an empty
		// string rather than null.
		return input.getText();
	}

	@Override
	public void reset() {
		// Only the label is rebuilt; the text already typed stays as it is.
		label.setText(translate(field.getLabel()) + (field.isMandatory() ? requiredMark : ""));
	}

	@Override
	public boolean isReady() {
		label.setForeground(null);
		// Only length zero fails: a value of three spaces has length 3 and passes the mandatory
		// check.
		if (field.isMandatory() && input.getText().length() == 0) {
			label.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_RED));
			return false;
		} else {
			return true;
		}
	}
}
