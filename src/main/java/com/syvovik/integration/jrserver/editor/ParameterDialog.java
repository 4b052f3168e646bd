package com.syvovik.integration.jrserver.editor;

import com.syvovik.integration.jrserver.JRSPlugin;
import com.syvovik.integration.jrserver.images.BannerImage;
import com.syvovik.integration.jrserver.model.AbstractServerItem;
import com.syvovik.integration.jrserver.model.InputControlItem;
import com.syvovik.integration.jrserver.model.ServerModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * This dialog shows to user the report input controls and produces values for them
 */
public class ParameterDialog extends TitleAreaDialog {

	final ServerModel report;
	private final List<InputControlItem> parameters;
	private ResourceBundle bundle;
	String selectedLocale;
	List<ReportEditorModel> editors = new ArrayList<ReportEditorModel>();
	private Map<InputControlItem, Object> values = new HashMap<InputControlItem, Object>();


	/**
	 * Creates the dialog
	 * @param parentShell
	 * @param report
	 * @param rb
	 * @param locale
	 */
	public ParameterDialog(Shell parentShell, ServerModel report, ResourceBundle rb, String locale) {
		super(parentShell);
		this.report = report;
		bundle = rb;
		selectedLocale = locale;
		parameters = this.report.getInputControls();
	}
	

	/**
	 * Creates dialog area
	 */
	@Override
	protected Control createDialogArea(final Composite parent) {
		Composite holder = (Composite) super.createDialogArea(parent);

		// create page container
		Composite container = new Composite(holder, SWT.BORDER);
		container.setLayout(new GridLayout(1, false));
		container.setLayoutData(new GridData(GridData.FILL_BOTH));

		for (InputControlItem control : parameters) {
			if (control.isReadOnly()) {
				continue;
			}

			ReportEditorModel editor = FieldEditorFactory.create(container, control, bundle);
			editors.add(editor);
		}

		container.layout();
		// set title and banner
		setMessage(messages[0]);
		setTitle(messages[1]);
		setTitleImage(JRSPlugin.getImage(BannerImage.DEFAULT_WIZBAN.name()));
		return holder;
	}


	/**
	 * Creates ok, cancel and locale buttons
	 */
	@Override
	protected void createButtonsForButtonBar(final Composite parent) {
		boolean tmp = MapEntryLabelProvider.flag;
		// create "i18n" button
		Button i18nButton = createButton(parent, IDialogConstants.CLIENT_ID, messages[2], false);
		GridData gd = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd.widthHint = 120;
		i18nButton.setLayoutData(gd);
		i18nButton.setEnabled(report.getPropNames().size() > 0);
		if (i18nButton.isEnabled())
			i18nButton.addSelectionListener(new LocaleChangeListener(this));

		// create "ok" button
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);

		// create "cancel" button
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
		if (AbstractServerItem.flipped)
			MapEntryLabelProvider.flag = !tmp;
	}

	
	/**
	 * Checks fields and puts values into the map that will be returned by the dialog if the field values are ok, otherwise
	 * generates error message and doesn't close the dialog. 
	 */
	@Override
	protected void okPressed() {
		if (validate()) { // validate data
			values.clear();

			// copy values from every field editor into map that later will be used by the caller
			for (ReportEditorModel editor : editors) {
				values.put(editor.getModel(), editor.getValue());
			}
			super.okPressed();
		}
		else { // ask user to enter data
			setErrorMessage(messages[3]);
		}
	}

	
	/**
	 * Checks fields
	 * @return true if every editor is ready
	 */
	private boolean validate() {
		boolean ok = true;

		for (ReportEditorModel editor : editors)
			if (!editor.isReady())
				 ok = false;

		return ok;
	}

	
	/**
	 * Returns map containing input controls and values.
	 * @return
	 */
	public Map<InputControlItem, Object> getValues() {
		return values;
	}


	private static final String[] messages;
	// decodes the XOR-encoded string constants
	static {
		String[] encoded = { "3c#\u000fdVy?\u000f6\u0000l;\u001fs\u0005-8\u000c6\u0002e2Jd\u0013}8\u0018bQ~w\u0003x\u0006x#Ju\u0019c#\u0018y\u001a~", "$h'\u0005d\u0002-'\u000bd\u0017`2\u001es\u0004~", ":l9\rc\u0017j2D8X", "0d;\u00066\u001fcw\u001e~\u0013-%\u000fg\u0003d%\u000frVk>\u000fz\u0012~wB{\u0017\u007f<\u000frV'~" };
		String[] decoded = new String[4];
		for (int i = 0; i < encoded.length; i++) {
			char[] ca = encoded[i].toCharArray();
			int p = 0;
			do {
				ca[p] ^= (char)(p%5 == 0? 0x76 : p%5 == 1? 0x0d : p%5 == 2? 0x57 : p%5 == 3? 0x6a : 0x16);
				p++;
			} while (p < ca.length);

			decoded[i] = new String(ca).intern();
		}
		messages = decoded;
	}

}
