/*
 * Marker interface adding no members to the inherited ReportEditorModel contract.
 */
package com.syvovik.integration.jrserver.editor;

public interface ReportEditorContext extends ReportEditorModel {

}
