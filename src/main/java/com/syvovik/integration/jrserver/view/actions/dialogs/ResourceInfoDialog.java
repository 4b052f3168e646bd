package com.syvovik.integration.jrserver.view.actions.dialogs;

import com.syvovik.integration.jrserver.JRSPlugin;
import com.syvovik.integration.jrserver.images.BannerImage;
import com.syvovik.integration.jrserver.model.AbstractServerItem;
import com.syvovik.integration.jrserver.model.ResourceItem;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ResourceInfoDialog extends TitleAreaDialog {
	protected final ResourceItem resource;
	private Composite fieldsComposite;
	private Text uriText;
	private Text versionText;
	private Text createdText;
	private Text updatedText;
	public static boolean toggleFlag;
	private final static String[] strings;

	static {
		String[] decoded = new String[5];
		int stringIndex = 0;
		String[] strArray = decoded;
		int index$ = -1;
		@SuppressWarnings("all")
		char[] tmpCharArray;
		@SuppressWarnings("all")
		int i, n, l, c;
		while (true) {
			tmpCharArray = new String[] { "\u001f)", "py!3=@m\u007f", "f{ 3=@m\u007f", "p[\u000ch", "sl7! Jg\u007f" }[stringIndex].toCharArray();
			for (i = 0, n = tmpCharArray.length, l = tmpCharArray.length > 1 ? 0
					: 1; l == 0 ? i < n : true; i++) {
				c = tmpCharArray[l == 0 ? i : 0];
				switch (i % 5) {
				case 0:
					c ^= '%';
					break;
				case 1:
					c ^= 9;
					break;
				case 2:
					c ^= 'E';
					break;
				case 3:
					c ^= 'R';
					break;
				default:
					c ^= 'I';
					break;
				}
				tmpCharArray[l == 0 ? i : 0] = (char) c;
				if (!(l == 0))
					break;
			}
			switch (index$) {
			case 0:
				strArray[stringIndex] = new String(tmpCharArray).intern();
				strArray = decoded;
				stringIndex = 2;
				index$ = 1;
				continue;
			case 1:
				strArray[stringIndex] = new String(tmpCharArray).intern();
				strArray = decoded;
				stringIndex = 3;
				index$ = 2;
				continue;
			case 2:
				strArray[stringIndex] = new String(tmpCharArray).intern();
				strArray = decoded;
				stringIndex = 4;
				index$ = 3;
				continue;
			case 3:
				strArray[stringIndex] = new String(tmpCharArray).intern();
				strings = decoded;
				break;
			default:
				strArray[stringIndex] = new String(tmpCharArray).intern();
				strArray = decoded;
				stringIndex = 1;
				index$ = 0;
				continue;
			}
			break;
		}
	}

	public ResourceInfoDialog(Shell shell, ResourceItem res) {
		super(shell);
		this.resource = res;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		boolean flipped = toggleFlag;
		Composite area = (Composite) super.createDialogArea(parent);
		Composite container = new Composite(area, SWT.BORDER);
		container.setLayout(new GridLayout(1, false));
		container.setLayoutData(new GridData(GridData.FILL_BOTH));

		fieldsComposite = new Composite(container, SWT.NONE);
		fieldsComposite.setLayout(new GridLayout(2, false));
		fieldsComposite.setLayoutData(new GridData(SWT.FILL,
				SWT.CENTER, true, false, 1, 1));

		Label uriLabel = new Label(fieldsComposite, SWT.NONE);
		uriLabel.setText(strings[3]);
		uriText = new Text(fieldsComposite, SWT.BORDER);
		uriText.setEditable(false);
		GridData fieldsGridData = new GridData(SWT.FILL,
				SWT.CENTER, true, false, 1, 1);
		uriText.setLayoutData(fieldsGridData);

		Label versionLabel = new Label(fieldsComposite, SWT.NONE);
		versionLabel.setText(strings[4]);
		versionText = new Text(fieldsComposite, SWT.BORDER);
		versionText.setEditable(false);
		fieldsGridData = new GridData(SWT.FILL, SWT.CENTER,
				true, false, 1, 1);
		versionText.setLayoutData(fieldsGridData);

		Label createdLabel = new Label(fieldsComposite, SWT.NONE);
		createdLabel.setText(strings[2]);
		createdText = new Text(fieldsComposite, SWT.BORDER);
		createdText.setEditable(false);
		fieldsGridData = new GridData(SWT.FILL, SWT.CENTER,
				true, false, 1, 1);
		createdText.setLayoutData(fieldsGridData);

		Label updatedLabel = new Label(fieldsComposite, SWT.NONE);
		updatedLabel.setText(strings[1]);
		updatedText = new Text(fieldsComposite, SWT.BORDER);
		updatedText.setEditable(false);
		fieldsGridData = new GridData(SWT.FILL, SWT.CENTER,
				true, false, 1, 1);
		updatedText.setLayoutData(fieldsGridData);

		new Label(container, SWT.NONE);

		// this arrangement of compositions would allow
		// child classes to add custom widgets
		// any time after initial fields layout
		createExtraControls(container);

		setTitle(resource.getResourceType().getTypeLabel());
		setMessage(buildMessage());
		setTitleImage(JRSPlugin.getImage(BannerImage.DEFAULT_WIZBAN.name()));
		populateFields();
		if (AbstractServerItem.flipped) {
			toggleFlag = !flipped;
		}

		return area;
	}

	private String buildMessage() {
		String message = "";
		if (resource.getHeader().getPrefix() != null) {
			message = resource.getHeader().getPrefix() + strings[0];
		}
		return message += resource.getHeader().getName();
	}

	/**
	 * subclasses may override this to add controls
	 */
	protected void createExtraControls(Composite parent) {
	}

	private void populateFields() {
		if (resource.getUri() != null) {
			uriText.setText(resource.getUri());
		}
		if (resource.getVersion() != null) {
			versionText.setText(resource.getVersion());
		}
		if (resource.getCreationDate() != null) {
			createdText.setText(resource.getCreationDate());
		}
		if (resource.getUpdateDate() != null) {
			updatedText.setText(resource.getUpdateDate());
		}

		// sub class may override this behaviour
		afterFieldsFilled();
	}

	// subclass hook method - may implement optionally
	protected void afterFieldsFilled() {
	};

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
	}
}
