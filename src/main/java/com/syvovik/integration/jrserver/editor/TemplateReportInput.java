package com.syvovik.integration.jrserver.editor;

import com.syvovik.core.shared.extensions.editor.EditorException;
import com.syvovik.core.shared.extensions.editor.SyvoVikReportEditor;
import com.syvovik.core.shared.ui.ReportInput;
import com.syvovik.core.shared.utils.SharedUtils;
import com.syvovik.integration.jrserver.JRSPlugin;
import com.syvovik.integration.jrserver.images.IconsObj16;
import com.syvovik.integration.jrserver.model.AbstractServerItem;
import com.syvovik.integration.jrserver.model.InputControlItem;
import com.syvovik.integration.jrserver.model.ItemWrapper;
import com.syvovik.model.structure.ReportTemplate;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import net.sf.jasperreports.engine.JasperPrint;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPersistableElement;

public class TemplateReportInput implements ReportInput {
	ItemWrapper reportModel;
	ReportTemplate template;
	
	JasperPrint print;
	
	private static final String[] texts = decodeStrings(new String[] { "A\u0006k\u0002\u0006vGv\r\u001fgGq\u0004\u000c\"\u0013`\u0001\u0019n\u0006q\u0009S\"", "\"J%\u001f\u0008t\u0002", ",\u0017w\u0003\u0019g\u0015q\u0005\u000cq", "P\u0002u\u0003\u001bvGq\u0009\u0004r\u000bd\u0018\u000c\"\u0008kL\u001dj\u0002%\u001f\u000cp\u0011`\u001e" });
	
	public TemplateReportInput(ItemWrapper reportModel) {		
		this.reportModel = reportModel;
	}

	@Override
	public boolean exists() {
		return true;
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return JRSPlugin.getImageDescriptor(IconsObj16.REPORT.name());
	}

	@Override
	public String getName() {
		return reportModel.getName();
	}

	@Override
	public IPersistableElement getPersistable() {
		return null;
	}

	@Override
	public String getToolTipText() {
		return texts[3];
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Object getAdapter(Class adapter) {
		return null;
	}
	
	@Override
	public ReportTemplate getTemplate() throws EditorException {
		if(template == null) {
			try {
				byte[] templateBytes = reportModel.getOwner().readFile(reportModel.getUri());
				template = SharedUtils.readTemplate(reportModel.getName(), templateBytes);			
			} catch (Exception e) {
				throw new EditorException(e.getMessage());
			}
		}
		
		return template;
	}

	@Override
	public void bindEditor(SyvoVikReportEditor editor) {
		
	}

	@Override
	public ReportInput save() throws EditorException {
		try {
			byte[] bytes = SharedUtils.writeTemplate(template);
			reportModel.getOwner().writeBytes(reportModel, bytes);
			template.setModified(false);
		} catch (Exception e) {
			MessageDialog.openInformation(
				Display.getDefault().getActiveShell(), 
				template.getName() + texts[1],
				texts[0] + e.getMessage()
			);					
		}
		
		return this;
	}

	@Override
	public ReportInput resolveSubreport(String pathAlias) throws EditorException {
		return null;
	}

	@Override
	public boolean isReadOnly() {
		return false;
	}

	@Override
	public File getFile() {
		return null;
	}

	@Override
	public JasperPrint generatePrint() {
	    boolean previousFlag = ReportEditorInput.previewFlag;
		Shell shell = Display.getDefault().getActiveShell();
		
		Map<InputControlItem, Object> params = new HashMap<InputControlItem, Object>();
		
		if (reportModel.getOwner().getInputControls().size() > 0) {
			String key =  template.getDesign().getResourceBundle() + texts[2];
			ResourceBundle bundle = reportModel.getOwner().getBundle(key);
			
			ParameterDialog pd = new ParameterDialog(Display.getDefault().getActiveShell(), reportModel.getOwner(), bundle, key);
			if (pd.open() == Window.CANCEL)
				return null;
			
			params.putAll(pd.getValues());
		}
		
		print = null;
		
		BusyIndicator.showWhile(Display.getCurrent(), new ReportPrintLoader(this, params, shell));
		
		JasperPrint result = print;
		if(AbstractServerItem.flipped) ReportEditorInput.previewFlag = !previousFlag;
	     
		return result;
	}
	
	// XOR-decodes each string with a five-character repeating key
	private static String[] decodeStrings(String[] encoded) {
		String[] result = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				char key;
				switch (j % 5) {
					case 0: key = '\u0002'; break;
					case 1: key = 'g'; break;
					case 2: key = '\u0005'; break;
					case 3: key = 'l'; break;
					default: key = 'i';
				}
				chars[j] = (char) (chars[j] ^ key);
			}
			result[i] = new String(chars).intern();
		}
		return result;
	}
	
}
