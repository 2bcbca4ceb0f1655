package com.sap.core.persistence.commands.hana;

/**
 * Class contains constants for the hana internal command families
 */
public class HanaCommandConsts {

	/**
	 * Shared option name and help text for commands offering a --show-log flag.
	 */
	public static final String PARAM_SHOW_LOG_DESCRIPTION = "(optional, default: false) Shows event logs";
	public static final String PARAM_LONG_SHOW_LOG = "--show-log";
}
