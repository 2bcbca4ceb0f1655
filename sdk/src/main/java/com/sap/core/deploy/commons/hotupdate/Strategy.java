package com.sap.core.deploy.commons.hotupdate;

/**
 * <p>
 * Strategy enumeration for different application redeployment variants.
 * </p>
 */
public enum Strategy {

	/** Strategy to redeploy and update the application binaries. */
	REPLACE_BINARIES("replace-binaries", "1", "redeploys and updates the application binaries"),

	/** Strategy to redeploy and update the application binaries and restart the application process. */
	RESTART_RUNTIME("restart-runtime", "2", "redeploys and updates the application binaries and restarts the application process"),

	/** Strategy to reprovision the runtime and redeploy and update the application binaries. */
	REPROVISION_RUNTIME("reprovision-runtime", "3", "cleans up the file system, reprovisions the runtime and redeploys "
			+ "and updates the application binaries");

	// The option name for this hot update strategy
	private String optionName;

	// The index for this hot update strategy
	private String index;

	// The explanation for this hot update strategy
	private String description;

	/**
	 * Creates a strategy.
	 * 
	 * @param optionName
	 *            The option name for identifying this strategy.
	 * @param index
	 *            The index for this hot update strategy.
	 * @param description
	 *            The explanation for this hot update strategy.
	 */
	Strategy(String optionName, String index, String description) {
		this.optionName = optionName;
		this.index = index;
		this.description = description;
	}

	/**
	 * @return The option name of this strategy.
	 */
	public String getOptionName() {
		return this.optionName;
	}

	/**
	 * @return The index of this strategy.
	 */
	public String getIndex() {
		return this.index;
	}

	/**
	 * <p>
	 * Returns the strategy matching the given option name.
	 * </p>
	 * 
	 * @param optionName
	 *            Option name for identifying this strategy.
	 * @return The corresponding strategy, or null if none matches.
	 */
	public static Strategy fromOptionName(String optionName) {
		// Returns null for an unknown name. A null argument never matches, because equals on a
		// non-null option name returns false.
		Strategy resultStrategy = null;

		for (Strategy currentStrategy : Strategy.values()) {
			// The loop scans every constant without breaking; the option names differ, so at most
			// one can match.
			if (currentStrategy.optionName.equals(optionName)) {
				resultStrategy = currentStrategy;
			}
		}

		return resultStrategy;
	}

	/**
	 * <p>
	 * Returns the strategy matching the given index.
	 * </p>
	 * 
	 * @param index
	 *            Index for identifying this strategy.
	 * @return The corresponding strategy, or null if none matches.
	 */
	public static Strategy fromIndex(String index) {
		Strategy resultStrategy = null;

		for (Strategy currentStrategy : Strategy.values()) {
			// The index is compared as a string, so "01" or " 1" does not match "1".
			if (currentStrategy.index.equals(index)) {
				resultStrategy = currentStrategy;
			}
		}

		return resultStrategy;
	}

	/**
	 * @return The option names of all strategies, separated by "|".
	 */
	public static String getValues() {
		// Starts from the first constant and prefixes each later one with "|", giving
		// "replace-binaries|restart-runtime|reprovision-runtime". This relies on the enum having
		// at least one constant.
		StringBuilder errorMessage = new StringBuilder(Strategy.values()[0].optionName);
		for (int i = 1; i < Strategy.values().length; i++) {
			errorMessage.append("|").append(Strategy.values()[i].optionName);
		}

		return errorMessage.toString();
	}

	@Override
	public String toString() {
		// Renders as "option - description", for example "replace-binaries - redeploys and updates
		// the application binaries".
		return new StringBuilder(this.optionName).append(" - ").append(this.description).toString();
	}

}
