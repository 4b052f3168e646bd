/*
 * Contract for an editor of one input control item, exposing its value, bundle-based translation,
 * reset and readiness.
 */
package com.syvovik.integration.jrserver.editor;

import java.util.ResourceBundle;

import com.syvovik.integration.jrserver.model.InputControlItem;

public interface ReportEditorModel {
	
	public InputControlItem getModel();
	
	public Object getValue();
	
	public void setBundle(ResourceBundle bundle);
	
	public String translate(String key);
	
	public void reset();
	
	public boolean isReady();
	
}
