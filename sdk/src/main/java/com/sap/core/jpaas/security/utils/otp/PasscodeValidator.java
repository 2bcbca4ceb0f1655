package com.sap.core.jpaas.security.utils.otp;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wrapper around user authentication service with OTP enabled 
 * 
 */
public class PasscodeValidator {
	
	/**
	 * Both values are escaped first. A null value is formatted as the text null inside the quotes.
	 */
	private static final String PASSCODE_TEMPLATE = "{\"userName\": \"%s\",\"otpCode\": \"%s\"}";
	
	private static final Logger logger = LoggerFactory.getLogger(PasscodeValidator.class);
	
	private HttpURLConnectionProvider connectionProvider;
	
	/**
	 * Construct PasscodeValidator instance with
	 *  
	 * @param connectionProvider is provider {@link HttpURLConnection} instance
	 */
	public PasscodeValidator(HttpURLConnectionProvider connectionProvider){
		this.connectionProvider = connectionProvider;
	}
	
	/**
	 * 
	 * @param userName is a name of the user
	 * @param passcode is a time based one time password
	 * @return true if passcode is valid and false otherwise.
	 */
	public boolean isPasscodeValid(String userName, String passcode) throws IOException, PasscodeException {

		HttpURLConnection urlConnection = null;
		OutputStream outputStream = null;

        try {
        	urlConnection = connectionProvider.createAndConfigureHttpURLConnection();
        	// Must be set before getOutputStream, which otherwise throws ProtocolException.
        	urlConnection.setDoOutput(true);
        	urlConnection.setRequestMethod("POST");
        	urlConnection.setRequestProperty("Content-Type", "application/json");
        	
        	String requestBody = prepareRequestBody(userName, passcode);
        	// getOutputStream opens the connection, so the connect() call below has no further
        	// effect.
        	outputStream = urlConnection.getOutputStream();
            outputStream.write(requestBody.getBytes("UTF-8"));
            outputStream.flush();
            urlConnection.connect();
            int statusCode = urlConnection.getResponseCode();
            // Only 200 counts as valid. Any other status, including other 2xx codes, is logged and
            // gives false.
            if (HttpURLConnection.HTTP_OK == statusCode) {
                 return true;
            } 
            String messageCode = urlConnection.getHeaderField("X-message-code");
            logger.error("Unexpected status code returned from SCI. Status code: [{}]. Message code: [{}]. Message: [{}]", statusCode, messageCode, urlConnection.getResponseMessage());
        } finally {
        	// Cleanup also runs when an exception propagates, so the connection is released on
        	// every path.
        	if (outputStream != null){
        		outputStream.close();
        	}
        	if (urlConnection != null){
        		urlConnection.disconnect();
        	}
        }
		// Reached only when the response status was not 200.
		return false;
	}
	
	public String prepareRequestBody(String userName, String passcode){
		return String.format(PASSCODE_TEMPLATE, escapeJson(userName), escapeJson(passcode));
	}

	/**
	 * Escapes backslashes and quotes so the value stays inside its JSON string literal.
	 */
	private static String escapeJson(String value){
		if (value == null){
			return null;
		}
		// Backslashes go first so the ones added before quotes aren't doubled again: a"b\ becomes
		// a\"b\\. Other characters are left as they are.
		return value.replace("\\", "\\\\").replace("\"", "\\\"");
	}

}
