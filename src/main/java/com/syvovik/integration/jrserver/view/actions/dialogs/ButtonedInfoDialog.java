package com.syvovik.integration.jrserver.view.actions.dialogs;

import com.syvovik.integration.jrserver.JRSPlugin;
import com.syvovik.integration.jrserver.images.IconsObj16;
import com.syvovik.integration.jrserver.model.ResourceItem;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class ButtonedInfoDialog extends ResourceInfoDialog {
	private final static String buttonLabel;

	static {
		char[] tmpCharArray = "\u000f1#V".toCharArray();
		int i = 0;
		int n = tmpCharArray.length;
		boolean aBoolean = tmpCharArray.length > 1;
		boolean booleanValue = aBoolean;
		int l = booleanValue ? 0 : 1;
		for (int c; (l == 0) ? (i < n) : true; ++i) {
			c = tmpCharArray[(l == 0) ? i : 0];
			switch (i % 5) {
			case 0:
				c ^= '\\';
				break;
			case 1:
				c ^= 'Y';
				break;
			case 2:
				c ^= 'L';
				break;
			case 3:
				c ^= '!';
				break;
			default:
			case 4:
				c ^= 'K';
				break;
			}
			tmpCharArray[(l == 0) ? i : 0] = (char) c;
			if (!(l == 0)) {
				break;
			}
		}
		buttonLabel = new String(tmpCharArray).intern();
	}

	public ButtonedInfoDialog(Shell shell, ResourceItem res) {
		super(shell, res);
	}

	@Override
	protected void createExtraControls(Composite parent) {
		Button infoButton = new Button(parent, SWT.NONE);
		GridData gData = new GridData(SWT.LEFT, SWT.CENTER, false, false,
				1, 1);
		gData.widthHint = 100;
		infoButton.setLayoutData(gData);
		infoButton.setImage(getTypeImage());
		infoButton.setText(buttonLabel);
		infoButton.addSelectionListener(new InfoButtonListener(this));
	}

	private Image getTypeImage() {
		switch (resource.getResourceType()) {
		case JRXML:
			return JRSPlugin.getImage(IconsObj16.REPORT.name());
		case XML:
			return JRSPlugin.getImage(IconsObj16.XML.name());
		case JRTX:
			return JRSPlugin.getImage(IconsObj16.STYLETEMPLATE.name());
		case CSS:
			return JRSPlugin.getImage(IconsObj16.FILE.name());
		default:
			return JRSPlugin.getImage(IconsObj16.FILE.name());
		}
	}
}
