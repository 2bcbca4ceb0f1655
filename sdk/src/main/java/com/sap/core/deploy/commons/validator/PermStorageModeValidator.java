/*
 * Checks a permanent storage mode against persistent, local or a digits-only string, and accepts
 * null.
 */
package com.sap.core.deploy.commons.validator;

public class PermStorageModeValidator {

	private static final String PERM_STORAGE_MODE_MATCHER = "^persistent$|^local$|^[\\d]*$";

	public static boolean isPermStorageModeValid(String permStorageMode) {

		if (permStorageMode != null) {
			// Lower-casing first lets values such as "Local" or "PERSISTENT" match.
			String mode = permStorageMode.toLowerCase();

			if (!(mode.matches(PERM_STORAGE_MODE_MATCHER))) {
				return false;
			}
		}
		return true;
	}
}
