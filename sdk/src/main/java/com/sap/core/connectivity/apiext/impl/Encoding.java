/*
 * Holds the standard charset name "UTF-8" as a shared constant.
 */
package com.sap.core.connectivity.apiext.impl;

public class Encoding {

	public static final String UTF_8 = "UTF-8";
}
