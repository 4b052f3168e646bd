package com.syvovik.integration.jrserver.editor;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.Map;

import net.sf.jasperreports.engine.JasperPrint;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

class EditorPrintLoader implements Runnable {
	final ReportEditorInput owner;
	private final Map parameters;
	
	private static final String[] titles = decodeStrings(new String[] { ":J\rz;\u007f\u0011Do>", "Y\u0006Cd&nG_\u007f':\u0013Eoih\u0002]e;n]\r" });
	
	EditorPrintLoader(ReportEditorInput owner, Map parameters) {
		this.owner = owner;
		this.parameters = parameters;
	}

	public void run() {
		try {
			byte[] printBytes = owner.report.render(parameters);
			
			ByteArrayInputStream bais = new ByteArrayInputStream(printBytes);
			ObjectInputStream ois = new ObjectInputStream(bais);
			owner.print = (JasperPrint) ois.readObject();
		} catch(Exception e) {
			MessageDialog.openInformation(Display.getDefault().getActiveShell(), owner.report.getName() + titles[0], titles[1] + e.getMessage());
		}
	}

	// XOR-decodes each string with a five-character repeating key
	private static String[] decodeStrings(String[] encoded) {
		String[] result = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				char key;
				switch (j % 5) {
					case 0: key = '\u001a'; break;
					case 1: key = 'g'; break;
					case 2: key = '-'; break;
					case 3: key = '\n'; break;
					default: key = 'I';
				}
				chars[j] = (char) (chars[j] ^ key);
			}
			result[i] = new String(chars).intern();
		}
		return result;
	}
}
