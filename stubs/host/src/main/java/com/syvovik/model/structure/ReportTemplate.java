package com.syvovik.model.structure;

import net.sf.jasperreports.engine.design.JasperDesign;

/**
 * Stand-in for the host designer's report template: a named JasperDesign with a modified flag.
 */
public class ReportTemplate {

	private final String name;
	private JasperDesign design;
	private boolean modified;

	public ReportTemplate(String name, JasperDesign design) {
		this.name = name;
		this.design = design;
	}

	public String getName() {
		return name;
	}

	public JasperDesign getDesign() {
		return design;
	}

	public void setDesign(JasperDesign design) {
		this.design = design;
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}
}
