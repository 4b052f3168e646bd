package com.syvovik.integration.jrserver.editor;

import com.jasperassistant.designer.viewer.ViewerComposite;
import com.syvovik.integration.jrserver.model.AbstractServerItem;

import net.sf.jasperreports.engine.JasperPrint;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

public class JRSPreviewEditor extends EditorPart {

	public static final String editorId;

	private Composite container;
	private ReportEditorInput editorInput;
	private static final String wrongInputMessage;

	static {
		wrongInputMessage = decodeString("7>\u0002\u0007\u0013\u00113\u0011N\u0006\u0014v\u0009B\u0006\u0007%GFC\u00113\u0017H\u0011\u0017v\u0012I\n\u0017v\u000eI\u0013\u0016\"");
		editorId = decodeString("\u00009\n\u0009\u0010\u001a \u0008Q\n\u0008x\u000eI\u0017\u00061\u0015F\u0017\n9\u0009\u0009\u0009\u0011%\u0002U\u0015\u0006$IB\u0007\n\"\u0008UM\u0013$\u0002Q\n\u0006!");
	}

	public JRSPreviewEditor() {
	}

	public void doSave(IProgressMonitor monitor) {
	}

	public void doSaveAs() {
	}

	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		if (!(input instanceof ReportEditorInput))
			throw new RuntimeException(wrongInputMessage);

		this.editorInput = (ReportEditorInput) input;
		setSite(site);
		setInput(input);
		setPartName(editorInput.getName());
	}

	public boolean isDirty() {
		return false;
	}

	public boolean isSaveAsAllowed() {
		return false;
	}

	public void createPartControl(Composite parent) {
		boolean flag = ReportEditorInput.previewFlag;
		container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(1, false));
		container.setLayoutData(new GridData(GridData.FILL_BOTH));

		ViewerComposite pv = new ViewerComposite(container, SWT.NONE);
		pv.setLayoutData(new GridData(GridData.FILL_BOTH));

		JasperPrint jp = editorInput.generatePrint();
		if (jp != null) {
			pv.getReportViewer().setDocument(jp);
		}

		if (!flag)
			return;
		AbstractServerItem.flipped = !AbstractServerItem.flipped;
	}

	public void setFocus() {
		this.container.setFocus();
	}

	// XOR-decodes a string with a five-character repeating key
	private static String decodeString(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int j = 0; j < chars.length; j++) {
			char key;
			switch (j % 5) {
				case 0: key = 'c'; break;
				case 1: key = 'V'; break;
				case 2: key = 'g'; break;
				case 3: key = '\''; break;
				default: key = 'c';
			}
			chars[j] = (char) (chars[j] ^ key);
		}
		return new String(chars).intern();
	}

}
