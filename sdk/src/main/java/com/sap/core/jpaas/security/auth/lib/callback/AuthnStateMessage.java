/*
 * Maps login failure states to localized texts, which are fetched once through Messages when the
 * class is first initialized. LOGIN_OK, LOGIN_OK_SESSION_REUSED, LOGOUT_OK, LOGOUT_FAILED and
 * SECOND_FACTOR_EXPECTED have no entry, so looking them up returns null.
 */
package com.sap.core.jpaas.security.auth.lib.callback;

import java.util.HashMap;
import java.util.Map;

/**
 * Message map resolver for authentication state callbacks
 */
public class AuthnStateMessage {
	public static Map<AuthnStateCallback, String> messages = new HashMap<AuthnStateCallback, String>();
	/**
	 * The texts are resolved once, in the bundle's locale at load time, so later locale changes do
	 * not alter them.
	 */
	static 
	{
		messages.put(AuthnStateCallback.LOGIN_FAILED, Messages.getString("Wrong_Username_Password_Combination_YMSG"));
		messages.put(AuthnStateCallback.LOGIN_FAILED_PASSWORD_DISABLED, Messages.getString("Password_Disabled_YMSG"));
		messages.put(AuthnStateCallback.LOGIN_FAILED_PASSWORD_LOCKED, Messages.getString("Account_Locked_YMSG"));
		messages.put(AuthnStateCallback.LOGIN_FAILED_USER_INACTIVE, Messages.getString("User_Inactive_YMSG"));
		messages.put(AuthnStateCallback.LOGIN_FAILED_UNKNOWN_REASON, Messages.getString("Unknown_Reason_YMSG"));
		messages.put(AuthnStateCallback.LOGIN_FAILED_PASSWORD_RESET_REQUIRED, Messages.getString("Password_Reset_Required_YMSG"));
		messages.put(AuthnStateCallback.LOGIN_FAILED_PASSWORD_CHANGE_REQUIRED, Messages.getString("Password_Change_Required_YMSG"));
		messages.put(AuthnStateCallback.LOGIN_FAILED_INITIAL_PASSWORD_EXPIRED, Messages.getString("Initial_Password_Expired_YMSG"));
		// The last four keys lack the _YMSG suffix; a key missing from the bundle yields a marker
		// such as "!RBA_Rule_Action_Deny!" instead of failing.
		messages.put(AuthnStateCallback.RBA_RULE_ACTION_DENY, Messages.getString("RBA_Rule_Action_Deny"));
		messages.put(AuthnStateCallback.INVALID_AUTHORIZATION_HEADER_LENGTH, Messages.getString("Invalid_Authorization_Header_Length"));
		messages.put(AuthnStateCallback.INVALID_OTP_CODE, Messages.getString("Invalid_OTP_Code"));
		messages.put(AuthnStateCallback.USED_OTP_CODE, Messages.getString("Used_OTP_Code"));
	}
}
