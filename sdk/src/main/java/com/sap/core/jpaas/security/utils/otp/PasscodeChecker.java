/*
 * Validates a user's one-time passcode by POSTing a JSON body with the user name and code to the
 * "otpservice" destination. checkUserPasscode returns normally only when the response is OK. Both
 * a rejected passcode and a connection failure surface as PasscodeException. A shared instance
 * comes from getInstance, while the package-private constructor and createDestinationURLConnection
 * allow a subclass to supply another connection.
 */
package com.sap.core.jpaas.security.utils.otp;

import com.sap.core.jpaas.security.utils.connection.ConnectionException;
import com.sap.core.jpaas.security.utils.connection.Response;
import com.sap.core.jpaas.security.utils.connection.impl.DestinationURLConnection;
import com.sap.core.jpaas.security.utils.connection.impl.URLRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class used to check user's passcode with OTP service.
 */
public class PasscodeChecker {

	static final String X_MESSAGE_CODE_HEADER_KEY = "X-message-code";
	private static final String APPLICATION_JSON = "application/json";
	/**
	 * Both values are escaped before insertion; a null value is written as the text null inside
	 * the quotes.
	 */
	private static final String PASSCODE_TEMPLATE = "{\"userName\": \"%s\",\"otpCode\": \"%s\"}";
	private static final String DESTINATION_NAME = "otpservice";

	private static final Logger logger = LoggerFactory.getLogger(PasscodeChecker.class);
	private static final PasscodeChecker INSTANCE = new PasscodeChecker();

	public static PasscodeChecker getInstance() {
		return INSTANCE;
	}

	PasscodeChecker() {
	}

	public void checkUserPasscode(String userID, String passcode) throws PasscodeException {
		logger.info("Validating passcode for user [{}]", userID);
		try {
			// Any non-OK response ends up here as the same "Passcode is invalid." message,
			// whatever the status.
			if (!isPasscodeValid(userID, passcode)) {
				throw new PasscodeException("Passcode is invalid.");
			}
		} catch (ConnectionException exception) {
			// The ConnectionException is kept as the cause.
			throw new PasscodeException("Unexcepted exception occur while trying to validate passcode.", exception);
		}
		logger.info("Passcode is validated successfully.");
	}

	private boolean isPasscodeValid(String userName, String passcode) throws ConnectionException, PasscodeException {
		DestinationURLConnection connection = createDestinationURLConnection();
		URLRequest request = createURLRequest(userName, passcode);
		Response response = null;
		try {
			response = connection.execute(request);
			// Any status other than OK is logged and reported as an invalid passcode.
			if (response.isOK()) {
				return true;
			}
			logger.error(prepareErrorMessage(response));
		} finally {
			// The response is consumed on both the success and failure paths; it is still null if
			// execute threw.
			if (response != null) {
				response.consume();
			}
		}
		return false;
	}

	String prepareErrorMessage(Response response) {
		String messageCode = response.getHeader(X_MESSAGE_CODE_HEADER_KEY);
		// If the header is absent, String.format prints the message code as null.
		String errorMessage = String.format(
				"Unexpected status code returned from SCI. Status code: [%s]. Message code: [%s]. Message: [%s]",
				response.getStatus(), messageCode, response.toString());
		return errorMessage;
	}

	DestinationURLConnection createDestinationURLConnection() {
		return new DestinationURLConnection(DESTINATION_NAME);
	}

	private URLRequest createURLRequest(String userName, String passcode) {
		URLRequest.Builder builder = new URLRequest.Builder();
		builder.withPOSTMethod().withContentType(APPLICATION_JSON);
		String requestBody = prepareRequestBody(userName, passcode);
		builder.withEntity(requestBody);
		return builder.build();
	}

	private String prepareRequestBody(String userName, String passcode) {
		return String.format(PASSCODE_TEMPLATE, escapeJson(userName), escapeJson(passcode));
	}

	/**
	 * Escapes backslashes and quotes so the value stays inside its JSON string.
	 */
	private String escapeJson(String value) {
		if (value == null) {
			return null;
		}
		// Backslashes must be doubled before quotes are escaped. For example, a"b becomes a\"b. In
		// the reverse order, the backslash just added before the quote would be doubled too,
		// giving a\\"b and ending the JSON string early.
		return value.replace("\\", "\\\\").replace("\"", "\\\"");
	}
}
