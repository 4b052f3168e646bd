package com.syvovik.core.shared.ui;

import java.io.File;

import net.sf.jasperreports.engine.JasperPrint;

import org.eclipse.ui.IEditorInput;

import com.syvovik.core.shared.extensions.editor.EditorException;
import com.syvovik.core.shared.extensions.editor.SyvoVikReportEditor;
import com.syvovik.model.structure.ReportTemplate;

/**
 * Stand-in for the host designer's report editor input: the members its plug-ins implement and call.
 */
public interface ReportInput extends IEditorInput {

	ReportTemplate getTemplate() throws EditorException;

	void bindEditor(SyvoVikReportEditor editor);

	ReportInput save() throws EditorException;

	ReportInput resolveSubreport(String pathAlias) throws EditorException;

	boolean isReadOnly();

	File getFile();

	JasperPrint generatePrint();

	/** Loads the template the editor will show. */
	default Object getContent() throws EditorException {
		return getTemplate();
	}
}
