package com.syvovik.core.shared.extensions.editor;

import java.nio.charset.StandardCharsets;

import net.sf.jasperreports.engine.JasperPrint;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.ISaveablePart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

import com.jasperassistant.designer.viewer.ViewerComposite;
import com.syvovik.core.shared.ui.ReportInput;
import com.syvovik.core.shared.utils.SharedUtils;
import com.syvovik.model.structure.ReportTemplate;

/**
 * Stand-in for the host designer's report editor: the template as JRXML text, saved through
 * ReportInput.save() and previewed through ReportInput.generatePrint().
 */
public class SyvoVikReportEditor extends EditorPart {

	public static final String ID = "com.syvovik.host.stub.editor";

	private ReportInput input;
	private ReportTemplate template;
	private Text source;
	private ViewerComposite viewer;

	@Override
	public void init(IEditorSite site, IEditorInput editorInput) throws PartInitException {
		setSite(site);
		setInput(editorInput);
		input = (ReportInput) editorInput;
		input.bindEditor(this);
		try {
			template = input.getTemplate();
		} catch (EditorException e) {
			throw new PartInitException(e.getMessage());
		}
		setPartName(input.getName());
	}

	@Override
	public void createPartControl(Composite parent) {
		Composite area = new Composite(parent, SWT.NONE);
		area.setLayout(new GridLayout(2, false));
		Button save = new Button(area, SWT.PUSH);
		save.setText("Save");
		save.addListener(SWT.Selection, e -> doSave(null));
		Button preview = new Button(area, SWT.PUSH);
		preview.setText("Preview");
		preview.addListener(SWT.Selection, e -> preview());
		SashForm sash = new SashForm(area, SWT.VERTICAL);
		sash.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		source = new Text(sash, SWT.MULTI | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		try {
			source.setText(new String(SharedUtils.writeTemplate(template), StandardCharsets.UTF_8));
		} catch (Exception e) {
			source.setText(e.toString());
		}
		source.addModifyListener(e -> {
			template.setModified(true);
			firePropertyChange(ISaveablePart.PROP_DIRTY);
		});
		viewer = new ViewerComposite(sash, SWT.BORDER);
	}

	void preview() {
		JasperPrint print = input.generatePrint();
		if (print != null) {
			viewer.getReportViewer().setDocument(print);
		}
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
		try {
			byte[] bytes = source.getText().getBytes(StandardCharsets.UTF_8);
			template.setDesign(SharedUtils.readTemplate(template.getName(), bytes).getDesign());
			input.save();
		} catch (Exception e) {
			MessageDialog.openError(getSite().getShell(), template.getName(), e.getMessage());
		}
		firePropertyChange(ISaveablePart.PROP_DIRTY);
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isDirty() {
		return template.isModified();
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override
	public void setFocus() {
		source.setFocus();
	}
}
