package com.sap.cloud.common.utils;

/**
 * Constants shared by the compute commands' output.
 */
public class ComputeConstants {

	public static final String LINE_SEPARATOR = System.getProperty("line.separator");
}
