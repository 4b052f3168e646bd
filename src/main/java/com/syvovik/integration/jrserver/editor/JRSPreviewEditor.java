package com.syvovik.integration.jrserver.editor;

import com.jasperassistant.designer.viewer.ViewerComposite;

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
	private static final String decodedText;

	static {
		decodedText = decodeString("");
		editorId = decodeString("");
	}

	public JRSPreviewEditor() {
	}

	public void doSave(IProgressMonitor monitor) {
	}

	public void doSaveAs() {
	}

	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		if (!(input instanceof ReportEditorInput))
			throw new RuntimeException(decodedText);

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
		com.syvovik.integration.jrserver.model.AbstractServerItem.flipped = !com.syvovik.integration.jrserver.model.AbstractServerItem.flipped;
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
