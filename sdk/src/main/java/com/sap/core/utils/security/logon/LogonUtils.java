/*
 * Creates HTTP clients through BasicAuthHttpClientProvider by packing the URL and credentials into
 * Properties. It also turns the X-message-code header of a failed logon response into a
 * user-facing message. Header values are first mapped to the private ResponseCode enum, and each
 * code selects one Messages constant.
 */
package com.sap.core.utils.security.logon;

import com.sap.core.utils.infrastructure.validation.i18n.Messages;

import java.util.Properties;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;

public class LogonUtils {

	public final static String RESPONSE_CODE_USER_INACTIVE = "USER_INACTIVE";
	public final static String RESPONSE_CODE_PWD_WRONG = "PWD_WRONG";
	public final static String RESPONSE_CODE_PWD_LOCKED = "PWD_LOCKED";
	public final static String RESPONSE_CODE_PWD_DISABLED = "PWD_DISABLED";
	public final static String RESPONSE_CODE_PASSWORD_CHANGE_REQUIRED = "PASSWORD_CHANGE_REQUIRED";
	public final static String RESPONSE_CODE_PASSWORD_RESET_REQUIRED = "PASSWORD_RESET_REQUIRED";

	public final static String RESPONSE_HEADER_X_MESSAGE_CODE = "X-message-code";

	/**
	 * GENERAL stands for any unrecognised header value and NONE for a null value; neither has a
	 * public string constant.
	 */
	private enum ResponseCode {
		USER_INACTIVE,

		PWD_WRONG,

		PWD_LOCKED,

		PWD_DISABLED,

		PASSWORD_CHANGE_REQUIRED,

		PASSWORD_RESET_REQUIRED,

		GENERAL,

		NONE;
	}

	private static ResponseCode getResponseCode(String value) {

		ResponseCode result = null;
		if (value != null) {
			// Matching is exact and case-sensitive, so pwd_wrong maps to GENERAL, not PWD_WRONG.
			if (value.equals(RESPONSE_CODE_USER_INACTIVE)) {
				result = ResponseCode.USER_INACTIVE;
			} else if (value.equals(RESPONSE_CODE_PWD_WRONG)) {
				result = ResponseCode.PWD_WRONG;
			} else if (value.equals(RESPONSE_CODE_PWD_LOCKED)) {
				result = ResponseCode.PWD_LOCKED;
			} else if (value.equals(RESPONSE_CODE_PWD_DISABLED)) {
				result = ResponseCode.PWD_DISABLED;
			} else if (value.equals(RESPONSE_CODE_PASSWORD_CHANGE_REQUIRED)) {
				result = ResponseCode.PASSWORD_CHANGE_REQUIRED;
			} else if (value.equals(RESPONSE_CODE_PASSWORD_RESET_REQUIRED)) {
				result = ResponseCode.PASSWORD_RESET_REQUIRED;
			} else {
				result = ResponseCode.GENERAL;
			}
		} else {
			result = ResponseCode.NONE;
		}

		return result;
	}

	public static HttpClient createHttpClient(String url, String username, String password) {
		Properties props = new Properties();
		props.put(BasicAuthHttpClientProvider.URL, url);
		// Properties rejects null values, so url, username and password must be non-null here, or
		// a NullPointerException is thrown before any client is built.
		props.put(BasicAuthHttpClientProvider.USER, username);
		props.put(BasicAuthHttpClientProvider.PASSWORD, password);

		return BasicAuthHttpClientProvider.createHttpClient(props);
	}

	public static HttpClient createHttpClientWithoutAuth(String url) {
		Properties props = new Properties();
		// Without user and password keys the provider sets no credentials, giving an
		// unauthenticated client backed by the single-connection manager.
		props.put(BasicAuthHttpClientProvider.URL, url);
		return BasicAuthHttpClientProvider.createHttpClient(props);
	}

	public static HttpClient createLegacyHttpClientWithoutAuth(String url) {
		Properties props = new Properties();
		props.put(BasicAuthHttpClientProvider.URL, url);

		// Unauthenticated like createHttpClientWithoutAuth, but backed by the thread-safe
		// connection manager.
		return BasicAuthHttpClientProvider.createLegacyHttpClient(props);
	}

	/**
	 * Returns null when the header is absent or its value is null. For example, PWD_WRONG gives
	 * the wrong-user-or-password message, and an unknown code gives the contact-administrator
	 * message.
	 */
	public static String getAuthenticationFailureErrorMessage(HttpResponse response) {
		String result = null;

		Header messageCodeHeader = response.getFirstHeader(RESPONSE_HEADER_X_MESSAGE_CODE);

		if (messageCodeHeader != null) {
			switch (getResponseCode(messageCodeHeader.getValue())) {

			case USER_INACTIVE:
				result = Messages.LogonUtils_INACTIVE_ACCOUNT_ACTIVATE_IT_VIA_YOUR_ACCOUNT_CREATION_CONFIRMATION_EMAIL;
				break;

			case PWD_WRONG:
				result = Messages.LogonUtils_WRONG_USER_NAME_OR_PASSWORD;
				break;

			case PWD_LOCKED:
				result = Messages.LogonUtils_YOUR_ACCOUNT_IS_TEMPORARILY_LOCKED_IT_WILL_BE_AUTOMATICALLY_UNLOCKED_IN_60_MINUTES;
				break;

			case PWD_DISABLED:
				result = Messages.LogonUtils_PASSWORD_AUTHENTICATION_IS_DISABLED_FOR_YOUR_ACCOUNT_LOG_IN_WITH_A_CERTIFICATE;
				break;

			case PASSWORD_CHANGE_REQUIRED:
				result = Messages.LogonUtils_PASSWORD_CHANGE_REQUIRED_CHANGE_YOUR_PASSWORD_FROM_HTTPS_ACCOUNTS_SAP_COM;
				break;

			case PASSWORD_RESET_REQUIRED:
				result = Messages.LogonUtils_PASSWORD_RESET_REQUIRED_RESET_YOUR_PASSWORD_FROM_HTTPS_ACCOUNTS_SAP_COM;
				break;

			case GENERAL:
				result = Messages.LogonUtils_LOGIN_FAILED_CONTACT_YOUR_ADMINISTRATOR;
				break;

			// Only NONE reaches here, which leaves the result null.
			default:
				break;
			}
		}

		return result;
	}
}
