/*
 * Adds no members, carrying only the inherited ReportEditorModel contract.
 */
package com.syvovik.integration.jrserver.editor;

public interface ReportEditorPart extends ReportEditorModel {

}
