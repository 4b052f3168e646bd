package com.syvovik.integration.jrserver.view.actions.dialogs;

import com.syvovik.integration.jrserver.JRSPlugin;
import com.syvovik.integration.jrserver.images.BannerImage;
import com.syvovik.integration.jrserver.model.AbstractServerItem;
import com.syvovik.integration.jrserver.model.JRServer;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class JRSDialog extends TitleAreaDialog {

	private Text nameField;
	private Text urlField;
	private Text userField;
	private Text passwordField;
	JRServer server;

	private final static String[] strings;

	static {
		String[] decoded = new String[7];
		int stringIndex = 0;
		String[] strArray = decoded;
		int index$ = -1;
		@SuppressWarnings("all")
		char[] tmpCharArray;
		@SuppressWarnings("all")
		int i, n, l, c;
		while (true) {
			tmpCharArray = new String[] { "&uD$]1\u007fY>\u0018\u0011d^?\u0013", "<qZ5G", " uG?\u000f\u00060d5\u000f\u0004uE", "'B{j", "'cR\"G", "\"qD#\n\u001dbSj", "1\u007fY>\u0018\u0011d^?\u0013RdXp\u001cRbR \u0012\u0000d\u0017#\u0018\u0000fR\"]ZBr\u0003)Rf\u0006y" }[stringIndex].toCharArray();
			for (i = 0, n = tmpCharArray.length, l = tmpCharArray.length > 1 ? 0
					: 1; l == 0 ? i < n : true; i++) {
				c = tmpCharArray[l == 0 ? i : 0];
				switch (i % 5) {
				case 0:
					c ^= 'r';
					break;
				case 1:
					c ^= 0x10;
					break;
				case 2:
					c ^= 0x37;
					break;
				case 3:
					c ^= 'P';
					break;
				default:
					c ^= '}';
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
				strArray = decoded;
				stringIndex = 5;
				index$ = 4;
				continue;
			case 4:
				strArray[stringIndex] = new String(tmpCharArray).intern();
				strArray = decoded;
				stringIndex = 6;
				index$ = 5;
				continue;
			case 5:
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

	public JRSDialog(Shell parentShell) {
		this(parentShell, null);
	}

	public JRSDialog(Shell parentShell, JRServer server) {
		super(parentShell);
		this.setHelpAvailable(false);
		this.server = server;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		boolean flipped = ResourceInfoDialog.toggleFlag;
		Composite area = (Composite) super.createDialogArea(parent);
		Composite container = new Composite(area, SWT.NONE);
		GridLayout cLayout = new GridLayout(1, false);
		cLayout.verticalSpacing = 0;
		cLayout.marginWidth = 0;
		cLayout.marginHeight = 0;
		cLayout.horizontalSpacing = 0;
		container.setLayout(cLayout);
		container.setLayoutData(new GridData(GridData.FILL_BOTH));

		Composite sub = new Composite(container, SWT.NONE);
		sub.setLayout(new GridLayout(2, false));
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.verticalIndent = 5;
		gd.horizontalIndent = 5;
		sub.setLayoutData(gd);

		// Name
		Label nameLabel = new Label(sub, SWT.NONE);
		nameLabel.setText(strings[1]);
		nameField = new Text(sub, SWT.BORDER);
		GridData gridData = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1,
				1);
		gridData.widthHint = 300;
		nameField.setLayoutData(gridData);

		// URL
		Label urlLabel = new Label(sub, SWT.NONE);
		urlLabel.setText(strings[3]);
		urlField = new Text(sub, SWT.BORDER);
		gridData = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gridData.widthHint = 300;
		urlField.setLayoutData(gridData);

		// User
		Label userLabel = new Label(sub, SWT.NONE);
		userLabel.setText(strings[4]);
		userField = new Text(sub, SWT.BORDER);
		gridData = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gridData.widthHint = 150;
		userField.setLayoutData(gridData);

		// Password
		Label passwordLabel = new Label(sub, SWT.NONE);
		passwordLabel.setText(strings[5]);
		passwordField = new Text(sub, SWT.BORDER | SWT.PASSWORD);
		gridData = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gridData.widthHint = 150;
		passwordField.setLayoutData(gridData);

		// Separator
		Label spacer = new Label(container, SWT.SEPARATOR | SWT.HORIZONTAL);
		spacer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));

		populateFields();

		setTitle(strings[2]);
		setMessage(strings[6]);
		setTitleImage(JRSPlugin.getImage(BannerImage.DEFAULT_WIZBAN.name()));
		if (flipped) {
			AbstractServerItem.flipped = !AbstractServerItem.flipped;
		}
		return area;
	}

	private void populateFields() {
		if (server != null) {
			nameField.setText(server.getName());
			urlField.setText(server.getHost());
			userField.setText(server.getUserName());
			passwordField.setText(server.getPassword());
		}
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		Button testConnection = createButton(parent,
				IDialogConstants.CLIENT_ID, strings[0], true);
		testConnection.addSelectionListener(new ButtonSelectionListener(this));
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	@Override
	protected Point getInitialSize() {
		return new Point(450, 300);
	}

	protected void okPressed() {
		if (validateInput()) {
			saveFields();
			super.okPressed();
		}
	}
	
	final void saveFields() {
		if (this.server == null)
			this.server = new JRServer();
		this.server.setName(nameField.getText());
		this.server.setHost(urlField.getText());
		this.server.setUserName(userField.getText());
		this.server.setPassword(passwordField.getText());
	}

	private boolean validateInput() {
		return true;
	}

	public JRServer getServer() {
		return this.server;
	}
}
