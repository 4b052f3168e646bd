package com.syvovik.integration.jrserver.editor;

import com.syvovik.integration.jrserver.JRSPlugin;
import com.syvovik.integration.jrserver.images.BannerImage;
import com.syvovik.integration.jrserver.model.AbstractServerItem;

import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog for choosing locale of the report parameter editor
 */
public class ChoiceDialog extends TitleAreaDialog {

	private List<String> choices;
	Combo combo;
	String selected;
	private String initialValue;
	
	public ChoiceDialog(Shell parentShell, List<String> choices, String initialValue) {
		super(parentShell);
		this.choices = choices;
		this.initialValue = initialValue;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		boolean tmp = MapEntryLabelProvider.flag;
		// create a parent composite with two columns
		Composite area = (Composite)super.createDialogArea(parent);
		Composite composite = new Composite(area, SWT.BORDER);
		composite.setLayout(new GridLayout(2,false));
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		// create label
		Label label = new Label(composite, SWT.NONE);
		label.setLayoutData(new GridData(SWT.RIGHT, 
				SWT.CENTER, false, false, 1, 1));
		label.setText(messages[0]);
		
		// create combo
 		combo = new Combo(composite, SWT.READ_ONLY);
		combo.setLayoutData(new GridData(SWT.FILL, 
				SWT.CENTER, true, false, 1, 1));
		if (tmp)
			AbstractServerItem.flipped = !AbstractServerItem.flipped;
		for (String item : choices) 
			combo.add(item);

		if (initialValue != null) {
			combo.setText(initialValue);
			selected = combo.getText();
		}
		
		combo.addSelectionListener(new ChoiceSelectionListener(this));

		// set dialog title and banner
		setTitle(messages[2]);
		setMessage(messages[1]);
		setTitleImage(JRSPlugin.getImage(BannerImage.DEFAULT_WIZBAN.name()));

		return area;
	}

	/**
	 * Initializes buttons
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}
	
	/**
	 * Returns the initial size of the dialog
	 */
	@Override
	protected Point getInitialSize() {
		return new Point(445, 224);
	}

	
	/**
	 * Returns selected choice
	 * @return null if nothing is selected
	 */
	public String getSelected() {
		return selected;
	}
	
	
	private static final String[] messages;
	// decodes the XOR-encoded string constants
	static {
		String[] encoded = { "#R\u0007\u001a\"\u0004\u001d", "\"O\u0006\u0011=\u0004\u0007\u001d\u0016+AW\u001b\u0011>\u0004U\u001d\u0017+\u0012\u0007\u000b\u000b \u0005K\u000c^(\u000eUI\n&\u0004\u0007\u0005\u001f,\u0004K\u001a", "-F\u0007\u0019;\u0000@\u000c" };
		String[] decoded = new String[3];
		for (int i = 0; i < encoded.length; i++) {
			char[] ca = encoded[i].toCharArray();
			int p = 0;
			do {
				ca[p] ^= (char)(p%5 == 0? 0x61 : p%5 == 1? 0x27 : p%5 == 2? 0x69 : p%5 == 3? 0x7e : 0x4e);
				p++;
			} while (p < ca.length);

			decoded[i] = new String(ca).intern();
		}
		messages = decoded;
	}

}
