package com.syvovik.integration.jrserver.editor;

import java.util.ResourceBundle;

public interface ReportEditorModel {
	
	public com.syvovik.integration.jrserver.model.InputControlItem getModel();
	
	public Object getValue();
	
	public void setBundle(ResourceBundle bundle);
	
	public String translate(String key);
	
	public void reset();
	
	public boolean isReady();
	
}
