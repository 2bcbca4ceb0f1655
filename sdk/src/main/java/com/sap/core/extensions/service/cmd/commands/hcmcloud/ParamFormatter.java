/*
 * Formats a labelled value into one aligned line, by default padding the label to 30 characters,
 * and prints a fixed placeholder when the value is null.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud;

public class ParamFormatter {

	public static final String DEFAULT_PROPS_ALIGN_FORMAT = "%-30s : %s%n";

	private static final String EMPTY_PARAM_VALUE = "<missing value>";

	private String alignFormat;

	public ParamFormatter() {
		alignFormat = DEFAULT_PROPS_ALIGN_FORMAT;
	}

	public ParamFormatter(String alignFormat) {
		this.alignFormat = alignFormat;
	}

	public String formatParam(String paramDescription, String paramValue) {
		return String.format(alignFormat, paramDescription, getParamValue(paramValue));
	}

	/**
	 * Only null is replaced; an empty string is printed as it is.
	 */
	public String getParamValue(String value) {
		return null != value ? value : EMPTY_PARAM_VALUE;
	}
}
