package com.syvovik.integration.jrserver.editor;

import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import com.syvovik.integration.jrserver.model.InputControlItem;
import com.syvovik.integration.jrserver.model.ServerModel;

import net.sf.jasperreports.engine.JasperPrint;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

public class ReportEditorInput implements IEditorInput {
	JasperPrint print;
	
	ServerModel report;
	public static boolean previewFlag;
	
	private static final String toolTipText = decodeString("bfG\u000euD#G\u0013bFjR\u0016");
	
	public ReportEditorInput(ServerModel report) {
		this.report = report;
	}
	
	@SuppressWarnings("rawtypes")
	public Object getAdapter(Class adapter) {
		return null;
	}

	public boolean exists() {
		return true;
	}

	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	public String getName() {
		return report.getName();
	}

	public IPersistableElement getPersistable() {
		return null;
	}

	public String getToolTipText() {
		return toolTipText;
	}

	public ServerModel getReport() {
		return report;
	}
	
	public JasperPrint generatePrint() {
		Map<InputControlItem, Object> params = new HashMap<InputControlItem, Object>();
		
		if (report.getInputControls().size() > 0) {
			ResourceBundle bundle = null;
			
			String key = report.findMatchingProp();
			
			if(key != null)
				bundle = report.getBundle(key);
			
			ParameterDialog pd = new ParameterDialog(Display.getDefault().getActiveShell(), report, bundle, key);
			if (pd.open() == Window.CANCEL)
				return null;
			
			params.putAll(pd.getValues());
		}
		
		print = null;
		BusyIndicator.showWhile(Display.getCurrent(), new EditorPrintLoader(this, params));
		
		return print;
	}

	// XOR-decodes a string with a five-character repeating key
	private static String decodeString(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int j = 0; j < chars.length; j++) {
			char key;
			switch (j % 5) {
				case 0: key = '0'; break;
				case 1: key = '\u0003'; break;
				case 2: key = '7'; break;
				case 3: key = 'a'; break;
				default: key = '\u0007';
			}
			chars[j] = (char) (chars[j] ^ key);
		}
		return new String(chars).intern();
	}
}
