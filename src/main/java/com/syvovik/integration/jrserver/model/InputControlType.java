/*
 * Ties each input control kind to its numeric code and a display label. Codes 5 and 0 have no
 * constant, so findByNumber returns null for them and callers must handle null.
 */
package com.syvovik.integration.jrserver.model;

/**
 * Input control kinds, by the numbers of PROP_INPUTCONTROL_TYPE.
 */
public enum InputControlType {
	BOOLEAN(1, "Boolean"),
	SINGLE_VALUE(2, "Single value"),
	SINGLE_SELECT_LOV(3, "Single-select list of values"),
	SINGLE_SELECT_QUERY(4, "Single-select query"),
	MULTI_SELECT_LOV(6, "Multi-select list of values"),
	MULTI_SELECT_QUERY(7, "Multi-select query"),
	SINGLE_SELECT_LOV_RADIO(8, "Single-select list of values (radio)"),
	SINGLE_SELECT_QUERY_RADIO(9, "Single-select query (radio)"),
	MULTI_SELECT_LOV_CHECKBOX(10, "Multi-select list of values (check box)"),
	MULTI_SELECT_QUERY_CHECKBOX(11, "Multi-select query (check box)");

	private final int number;
	private final String label;

	InputControlType(int number, String label) {
		this.number = number;
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * Linear scan; example: findByNumber(8) gives SINGLE_SELECT_LOV_RADIO, while findByNumber(5)
	 * gives null.
	 */
	public static InputControlType findByNumber(int number) {
		for (InputControlType type : values()) {
			if (type.number == number) {
				return type;
			}
		}
		return null;
	}
}
