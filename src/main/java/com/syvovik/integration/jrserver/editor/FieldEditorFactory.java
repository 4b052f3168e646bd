/*
 * Builds the parameter editor for one input control by matching the control's data type to an
 * editor constructor, placing it on the given parent with the given resource bundle. The create
 * method holds the type switch, and the create methods after it each pass their three arguments to
 * exactly one constructor. Callers that already know the editor kind can call those directly and
 * skip the switch. Data types with no case get a plain text editor.
 */
package com.syvovik.integration.jrserver.editor;

import java.util.ResourceBundle;

import org.eclipse.swt.widgets.Composite;

import com.syvovik.integration.jrserver.model.AbstractServerItem;
import com.syvovik.integration.jrserver.model.InputControlItem;

public final class FieldEditorFactory {
	public static ReportEditorModel create(final Composite parent, final InputControlItem field, final ResourceBundle rb) {
		// Captures the shared FieldEditorBase.flag on entry; only the fallback path below uses
		// this captured value.
		boolean tmp = FieldEditorBase.flag;
		
		// Each listed case returns at once, so the code after the switch runs only for data types
		// with no case here; a null data type throws NullPointerException at this switch instead
		// of falling back.
		switch (field.getDataType()) {
		case BOOLEAN		:	return createBoolean(parent, field, rb);
		case SINGLE_VALUE	:	return createSingleValue(parent, field, rb);
		case SINGLE_SELECT_LOV:	return createSingleSelectLov(parent, field, rb);
		case SINGLE_SELECT_QUERY:return createSingleSelectQuery(parent, field, rb);
		case MULTI_SELECT_LOV:	return createMultiSelectLov(parent, field, rb);
		case MULTI_SELECT_QUERY:return createMultiSelectQuery(parent, field, rb);
		case SINGLE_SELECT_LOV_RADIO:	return createSingleSelectLovRadio(parent, field, rb);
		case SINGLE_SELECT_QUERY_RADIO:	return createSingleSelectQueryRadio(parent, field, rb);
		case MULTI_SELECT_LOV_CHECKBOX:	return createMultiSelectLovCheckbox(parent, field, rb);
		case MULTI_SELECT_QUERY_CHECKBOX:return createMultiSelectQueryCheckbox(parent, field, rb);
		}
		
		// Unlisted types get the same editor as SINGLE_VALUE.
		ReportEditorModel fem = createSingleValue(parent, field, rb);
		// The flag is set from the value captured on entry, not its current value, so any change
		// to it during editor construction is overwritten.
		if (AbstractServerItem.flipped)
				FieldEditorBase.flag = !tmp;
		return fem;
	}

	public static ReportEditorModel createBoolean(Composite parent, InputControlItem field, ResourceBundle rb) {
		return new CheckBoxEditor(parent, field, rb);
	}

	public static ReportEditorModel createSingleValue(Composite parent, InputControlItem field, ResourceBundle rb) {
		return new TextEditor(parent, field, rb);
	}

	public static ReportEditorModel createSingleSelectLov(Composite parent, InputControlItem field, ResourceBundle rb) {
		return new SingleListEditor(parent, field, rb);
	}

	public static ReportEditorModel createSingleSelectLovRadio(Composite parent, InputControlItem field, ResourceBundle rb) {
		return new RadioGroupEditor(parent, field, rb);
	}
	
	public static ReportEditorModel createMultiSelectLov(Composite parent, InputControlItem field, ResourceBundle rb) {
		return new MultiSelectListEditor(parent, field, rb);
	}

	public static ReportEditorModel createMultiSelectLovCheckbox(Composite parent, InputControlItem field, ResourceBundle rb) {
		return new CheckBoxGroupEditor(parent, field, rb);
	}
	
	public static ReportEditorModel createSingleSelectQuery(Composite parent, InputControlItem field, ResourceBundle rb) {
		return new ListSelector(parent, field, rb);
	}

	public static ReportEditorModel createSingleSelectQueryRadio(Composite parent, InputControlItem field, ResourceBundle rb) {
		return new QueryRadioGroupEditor(parent, field, rb);
	}
	
	public static ReportEditorModel createMultiSelectQuery(Composite parent, InputControlItem field, ResourceBundle rb) {
		return new ListSelectionEditor(parent, field, rb);
	}

	public static ReportEditorModel createMultiSelectQueryCheckbox(Composite parent, InputControlItem field, ResourceBundle rb) {
		return new OptionGroupEditor(parent, field, rb);
	}

}
