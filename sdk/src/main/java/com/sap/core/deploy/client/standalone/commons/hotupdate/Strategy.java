/*
 * Enumerates three hot-update strategies, each with an option name, a numeric index kept as a
 * string, and a description. Lookups by option name or by index scan every constant and return
 * null when nothing matches, and toString joins name and description.
 */
package com.sap.core.deploy.client.standalone.commons.hotupdate;

public enum Strategy {


	REPLACE_BINARIES("replace-binaries", "1", "redeploys and updates the application binaries"), RESTART_RUNTIME(
			"restart-runtime", "2",
			"redeploys and updates the application binaries and restarts the application process"), REPROVISION_RUNTIME(
			"reprovision-runtime", "3",
			"cleans up the file system, reprovisions the runtime and redeploys "
					+ "and updates the application binaries");

	private String optionName;
	private String index;
	private String description;

	private Strategy(String optionName, String index, String description) {
		this.optionName = optionName;
		this.index = index;
		this.description = description;

	}

	public String getOptionName() {
		return optionName;
	}

	public String getIndex() {
		return index;
	}

	/**
	 * Uses String.equals, so the match is exact and case-sensitive; a null or unknown name yields
	 * null rather than an exception.
	 */
	public static Strategy fromOptionName(String optionName) {
		Strategy resultStrategy = null;
		for (Strategy currentStrategy : values()) {
			if (currentStrategy.optionName.equals(optionName)) {
				resultStrategy = currentStrategy;
			}
		}
		return resultStrategy;
	}

	public static Strategy fromIndex(String index) {
		Strategy resultStrategy = null;
		for (Strategy currentStrategy : values()) {
			if (currentStrategy.index.equals(index)) {
				resultStrategy = currentStrategy;
			}
		}
		return resultStrategy;
	}

	/**
	 * Joins option names in declaration order with '|', giving
	 * replace-binaries|restart-runtime|reprovision-runtime; it reads values()[0], so at least one
	 * constant must exist.
	 */
	public static String getValues() {
		StringBuilder errorMessage = new StringBuilder(
				values()[0].optionName);
		for (int i = 1; i < values().length; i++) {
			errorMessage.append("|").append(values()[i].optionName);
		}
		return errorMessage.toString();
	}

	@Override
	public String toString() {
		return optionName + " - " + description;
	}
}
