package com.syvovik.integration.jrserver.editor;

import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import com.syvovik.integration.jrserver.model.AbstractServerItem;
import com.syvovik.integration.jrserver.model.InputControlItem;

/**
 * This class is a base for report parameter editors.
 */
public abstract class FieldEditorBase extends Composite implements ReportEditorModel {
	protected final InputControlItem field;
	protected ResourceBundle bundle;
	public  static boolean flag = false;
	private static final String placeholderPattern;
	
	/**
	 * Creates the editor.
	 * @param parent
	 * @param field
	 * @param rb
	 */
	public FieldEditorBase(Composite parent, InputControlItem field, ResourceBundle rb) {
		super(parent, SWT.NONE);
		boolean tmp = flag;
		this.field = field;
		bundle = rb;
		if (tmp)
			AbstractServerItem.flipped = !AbstractServerItem.flipped;
	}

	
	/**
	 * @return field connected to the editor.
	 */
	@Override
	public InputControlItem getModel() { 
		return this.field;
	}

	
	/**
	 * Translates placeholders in the text into values from the report resource bundle
	 * @return translated string
	 */
	@Override
	public String translate(String string) {
		if (bundle == null)
			return string;

		Pattern pattern = Pattern.compile(placeholderPattern);
		Matcher matcher = pattern.matcher(string);
		StringBuffer buffer = new StringBuffer();
		
		while (matcher.find()) {
			String key = matcher.group(1);
			String val;
			try {
				val = bundle.getString(key);
			} catch (Exception e) {
				val = matcher.group();
			}
			
			matcher.appendReplacement(buffer, Matcher.quoteReplacement(val));
		}

		matcher.appendTail(buffer);

		return buffer.toString();
	}

	@Override
	public void setBundle(ResourceBundle rb) {
		bundle = rb;
		reset();
	}
	
	// decodes the XOR-encoded string constant
	static {
		char[] ca = "\u001d&#HiiY/iOj+-i".toCharArray();
		int p = 0;
		do {
			ca[p] ^= (char)(p%5 == 0? 0x41 : p%5 == 1? 0x02 : p%5 == 2? 0x71 : p%5 == 3? 0x14 : 0x12);
			p++;
		} while (p < ca.length);

		placeholderPattern = new String(ca).intern();
	}
	
}
