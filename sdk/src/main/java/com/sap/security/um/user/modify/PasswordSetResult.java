/*
 * Failure outcomes returned by setPassword; a successful change returns null instead.
 */
package com.sap.security.um.user.modify;

public enum PasswordSetResult {
	NEW_PWD_CONTAINED_IN_HISTORY,
	NEW_PWD_INVALID,
	CURRENT_PWD_DISABLED,
	CURRENT_PWD_EXPIRED,
	CURRENT_PWD_WRONG,
	CURRENT_PWD_LOCKED
}
