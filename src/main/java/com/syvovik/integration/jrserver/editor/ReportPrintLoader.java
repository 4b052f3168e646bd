package com.syvovik.integration.jrserver.editor;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.Map;

import net.sf.jasperreports.engine.JasperPrint;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

class ReportPrintLoader implements Runnable {
	final TemplateReportInput owner;
	private final Map parameters;
	private final Shell shell;
	
	private static final String[] titles = decodeStrings(new String[] { "\u001a*#6v_qj#s", "yfm(kN'q3j\u001ask#$Hbs)vN=#" });
	
	ReportPrintLoader(TemplateReportInput owner, Map parameters, Shell shell) {
		this.owner = owner;
		this.parameters = parameters;
		this.shell = shell;
	}

	public void run() {
		try {
			byte[] printBytes = owner.reportModel.getOwner().render(parameters);
			
			ByteArrayInputStream bais = new ByteArrayInputStream(printBytes);
			ObjectInputStream ois = new ObjectInputStream(bais);
			owner.print = (JasperPrint) ois.readObject();
		} catch(Exception e) {
			MessageDialog.openInformation(shell, owner.template.getName() + titles[0], titles[1] + e.getMessage());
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
					case 0: key = ':'; break;
					case 1: key = '\u0007'; break;
					case 2: key = '\u0003'; break;
					case 3: key = 'F'; break;
					default: key = '\u0004';
				}
				chars[j] = (char) (chars[j] ^ key);
			}
			result[i] = new String(chars).intern();
		}
		return result;
	}
}
