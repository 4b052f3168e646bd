package com.syvovik.core.shared.utils;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.xml.JRXmlLoader;
import net.sf.jasperreports.engine.xml.JRXmlWriter;

import com.syvovik.model.structure.ReportTemplate;

/**
 * Stand-in for the host designer's template helpers: JRXML bytes to template and back, through JasperReports.
 */
public final class SharedUtils {

	private SharedUtils() {
	}

	public static ReportTemplate readTemplate(String name, byte[] bytes) throws JRException {
		return new ReportTemplate(name, JRXmlLoader.load(new ByteArrayInputStream(bytes)));
	}

	public static byte[] writeTemplate(ReportTemplate template) throws JRException {
		return JRXmlWriter.writeReport(template.getDesign(), "UTF-8").getBytes(StandardCharsets.UTF_8);
	}
}
