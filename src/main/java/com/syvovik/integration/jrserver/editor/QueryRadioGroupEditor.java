package com.syvovik.integration.jrserver.editor;

import java.util.ArrayList;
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

public class QueryRadioGroupEditor extends FieldEditorBase implements ReportEditorPart {

	private Label label;
	private List<Button> buttons = new ArrayList<>();

	private static final String requiredMark = decode("\u0004\u001f", 36, 53, 36, 50, 7);

	// Restores an obfuscated literal by XOR-ing each char with a rotating key.
	private static String decode(String value, int... key) {
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % key.length]);
		}
		return new String(chars).intern();
	}

	public QueryRadioGroupEditor(Composite parent, InputControlItem field, ResourceBundle locale) {
		super(parent, field, locale);
		setLayout(new GridLayout(1, false));
		setLayoutData(new GridData(GridData.FILL_BOTH));

		label = new Label(this, SWT.NONE);
		label.setText(translate(field.getLabel()) + (field.isMandatory() ? requiredMark : ""));
		label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		for (Map.Entry<String, String> entry : field.getQueryParameters().entrySet()) {
			addButton(entry.getKey(), entry.getValue());
		}
	}

	@Override
	public Object getValue() {
		for (Button button : buttons) {
			if (!button.isDisposed() && button.getSelection()) {
				return button.getData();
			}
		}
		return null;
	}

	private void addButton(String value, String label) {
		Button button = new Button(this, SWT.RADIO);
		button.setText(translate(label));
		button.setData(value);
		button.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		buttons.add(button);
	}

	@Override
	public void reset() {
		label.setText(translate(field.getLabel()) + (field.isMandatory() ? requiredMark : ""));
		Map<String, String> values = field.getQueryParameters();
		for (Button button : buttons) {
			String label = values.get(button.getData());
			button.setText(translate(label));
		}
	}

	@Override
	public boolean isReady() {
		label.setForeground(null);
		if (field.isMandatory() && getValue() == null) {
			label.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_RED));
			return false;
		} else {
			return true;
		}
	}

}
