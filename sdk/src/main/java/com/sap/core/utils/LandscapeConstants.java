/*
 * Holds the host names of the productive landscapes as string constants. It also gathers them in
 * PRODUCTIVE_LANDSCAPES, a public, non-final array that callers iterate to test or list the known
 * hosts.
 */
package com.sap.core.utils;

public class LandscapeConstants {

	/**
	 * The current productive landscapes url.
	 */
	public static final String US1_LANDSCAPE = "us1.hana.ondemand.com";
	public static final String US2_LANDSCAPE = "us2.hana.ondemand.com";
	public static final String US3_LANDSCAPE = "us3.hana.ondemand.com";
	public static final String AP1_LANDSCAPE = "ap1.hana.ondemand.com";
	public static final String EU_LANDSCAPE = "hana.ondemand.com";
	public static final String EU1_LANDSCAPE = "eu1.hana.ondemand.com";
	/**
	 * EU_LANDSAPE and EU1_LANDSAPE hold the same values as EU_LANDSCAPE and EU1_LANDSCAPE, so
	 * comparing against either name gives the same result.
	 */
	public static final String EU_LANDSAPE = "hana.ondemand.com";
	public static final String EU1_LANDSAPE = "eu1.hana.ondemand.com";
	public static final String TRIAL_LANDSCAPE = "hanatrial.ondemand.com";

	public static final String TRIAL_LANDSCAPE_NAME = "Trial";

	public static String[] PRODUCTIVE_LANDSCAPES = {
		EU_LANDSCAPE,
		EU1_LANDSCAPE,
		TRIAL_LANDSCAPE,
		US1_LANDSCAPE,
		US2_LANDSCAPE,
		US3_LANDSCAPE,
		AP1_LANDSCAPE
	};
}
