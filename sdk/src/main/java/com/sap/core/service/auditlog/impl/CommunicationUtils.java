package com.sap.core.service.auditlog.impl;

import com.sap.cloud.auditlog.exception.AuditLogWriteException;
import com.sap.core.service.auditlog.http.HttpRequest;
import com.sap.core.service.auditlog.http.HttpResponse;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.management.ManagementFactory;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommunicationUtils {
	/**
	 * the character encoding used for the url encoded message body
	 */
	private static final String UTF_8 = "UTF-8";
	private static Logger logger = LoggerFactory.getLogger(CommunicationUtils.class);

	/**
	 * HTTP header representing category
	 */
	private static final String HEADER_CATEGORY = "category";
	/**
	 * HTTP body part with the message clientside metadata
	 */
	private static final String BODY_CLIENTSIDE_METADATA = "clientside_metadata";
	/**
	 * HTTP body part with the message action called verb
	 */
	private static final String BODY_ACTION = "verb";
	/**
	 * HTTP body part with the message object
	 */
	private static final String BODY_OBJECT = "object";
	/**
	 * HTTP body part with the message body(needs to be formatted UTF-8 for non
	 * default subcategories)
	 */
	private static final String BODY_CUSTOM = "custom";
	/**
	 * HTTP body part with the behalf message body(needs to be formatted UTF-8)
	 */
	private static final String BODY_ONBEHALFOF = "onBehalfOf";

	/**
	 * the maximum number to retry the http request when a response with error
	 * code is received
	 */
	private static final int MAX_RETRY_COUNT_ON_HTTP_ERROR_RESPONSE = 3;
	/**
	 * this is the maximum number to retry the http request when an exception is
	 * received.
	 */
	private static final int MAX_RETRY_COUNT_ON_EXCEPTION = 4;
	/**
	 * constat used for calculate the wait time before retry the in case of
	 * exception. This time is based on the duration of the last trial
	 */
	private static final long TIMEOUT_THRESHOLD = 20000;

	/**
	 * the HTTP method used for send the audit log data
	 */
	private static final String POST_REQUEST_METHOD = "POST";
	/**
	 * this the separator used to separate parts of string representation of
	 * http message body parts(url encoded)
	 */
	private static final String PARAMETER_SEPARATOR = "&";
	/**
	 * this the separator used to separate name and value of string
	 * representation of http message body part(url encoded)
	 */
	private static final String NAME_VALUE_SEPARATOR = "=";
	/**
	 * the time to wait in milliseconds before the http request is send if
	 * another attempt for sending the http request is needed
	 */
	private static final int RETRY_TIMEOUT = 2000;
	/**
	 * the URL of the audit log service within the application URL
	 */
	public static final String AUDIT_LOG_SERVICE_URL = "/api/v2/log";

	/**
	 * this method takes an audit log message from the application and transform
	 * into http request that is send to the audit log server. The data
	 * represent the message are prepared and sending is started. Internally
	 * this method uses {@link #prepareRequest(AuditLogMessageImpl)} method
	 * which is used to prepare the HTTP request with all necessary data to be
	 * sent, and
	 * {@link #sendAndRetryOnHttpErrorCodes(HttpRequest, AuditLogMessageImpl)}
	 * is used to send the request to the server right after request is sent
	 * this method consumes the response and throws the corresponding exception
	 * in case of any error.
	 *
	 * @param loggedMessage
	 *            an message initialized and equipped with all necessary data
	 *            from the application.
	 */
	public void sendMessageToAuditlogServer(AuditLogMessageImpl loggedMessage) throws AuditLogWriteException {
		// The exception is held here rather than thrown at once, so status reporting below runs
		// first; it is rethrown at the end.
		AuditLogWriteException exception = null;

		// this is just the default value
		boolean strangeErrorDuringSending = true;

		// If preparing or sending throws, the flag stays true, so the failure is reported as an
		// error and a recovery job is scheduled.
		try {
			HttpRequest postRequest = prepareRequest(loggedMessage);
			HttpResponse response = sendAndRetryOnHttpErrorCodes(postRequest, loggedMessage);
			int statusCode = response.getStatusCode();
			// normal processing with success message send
			if (statusCode == 200) {
				strangeErrorDuringSending = false;
			} else {
				// definitely the error is on server side
				if ((statusCode == 403) || (statusCode >= 500 && statusCode < 600)) {
					strangeErrorDuringSending = false;
				}
				// Any AuditLogWriteException raised here is caught below and rethrown after status
				// reporting.
				consumeErrorResponseAndThrowException(response);
			}
		} catch( AuditLogWriteException e ) {
			exception = e;
		}

		// Reached for 200 and for server-side error codes. It also cancels any pending recovery
		// job.
		if (!strangeErrorDuringSending) {
			reportSuccess();
		}

		if (exception != null) {
			// Only unexpected failures notify the status MBean and schedule recovery. These are
			// exceptions, or non-200 codes other than 403 and 5xx.
			if (strangeErrorDuringSending) {
				String nagiosError = getDetailedErrorMessageForIncidentNotification(exception);
				reportError(nagiosError);
			}

			// The caller always gets the exception, whichever status was reported.
			throw exception;
		}
	}

	/**
	 * this method sends the http request to the audit log server. In case when
	 * the http response from the web server came with HTTPStatus representing
	 * recoverable exception retry of the request is performed internally by the
	 * this method.
	 * 
	 * @param sendRequest
	 *            the HTTP request to be sent, also reused for every retry.
	 * @return this is the response obtained by sending the request to the
	 *         server.
	 */
	protected HttpResponse sendAndRetryOnHttpErrorCodes(HttpRequest sendRequest, AuditLogMessageImpl loggedMessage)
			throws AuditLogWriteException {
		HttpResponse response = null;

		// Sends at most 3 times, and only 404 and 503 lead to another send. Each send can itself
		// make up to 4 attempts on exceptions, so the worst case is 12 connection attempts.
		for (int i = 0; i < MAX_RETRY_COUNT_ON_HTTP_ERROR_RESPONSE; i++) {
			response = sendAndRetryOnException(sendRequest, loggedMessage);
			int responseStatusCode = response.getStatusCode();
			if (isStatusApplicableForRetry(responseStatusCode)) {
				logger.error(
						"Received response with HTTP status code: " + responseStatusCode + ". Request will be retried "
								+ (MAX_RETRY_COUNT_ON_HTTP_ERROR_RESPONSE - i - 1) + " times. Message ID is: "
								+ loggedMessage.messageId);
			} else {
				break;
			}

			// The 2000 ms pause also follows the third retriable response. That last 404 or 503
			// response is then returned to the caller.
			if (!waitBeforeRetry(RETRY_TIMEOUT)) {
				break;
			}
		}
		return response;
	}

	/**
	 * this method is responsible to prepare the HTTP request necessary for AL service
	 * communication
	 * 
	 * @param loggedMessage
	 *            this is the message that has to be logged
	 * @return an HTTP request that is prepared wit all necessary message data
	 *         for the audit log service
	 */
	protected HttpRequest prepareRequest(AuditLogMessageImpl loggedMessage) throws AuditLogWriteException {
		// create http request
		HttpRequest request = new HttpRequest(POST_REQUEST_METHOD, AUDIT_LOG_SERVICE_URL);
		// set the subcategory(audit log type) as HTTP header

		request.addHeader(HEADER_CATEGORY, loggedMessage.getCategory());

		// A null or empty map adds no headers beyond the category.
		Map<String, String> headersFromOnbehalfOf = loggedMessage.getHeadersForOnbehalfOf();
		// TODO : do we need validation of correct headerName ? / nice to have
		if (headersFromOnbehalfOf != null && headersFromOnbehalfOf.size() > 0) {
			for (String headerName : headersFromOnbehalfOf.keySet()) {
				request.addHeader(headerName, headersFromOnbehalfOf.get(headerName));
			}
		}

		// formatting and forming of message body
		Map<String, String> messageBodyParts = prepareMessageBodyToSend(loggedMessage);

		// The body is sent form-urlencoded as UTF-8 bytes.
		setRequestBody(request, messageBodyParts);

		return request;
	}

	/**
	 * this method prepares the body for the HTTP request and consume the
	 * additional audit log message data(clientside metadata, onbehalf of
	 * message). All parts of HTTP message body are placed in a map,
	 * which will be used while further formatting of HTTP request in/stream.
	 * 
	 * @param loggedMessage
	 *            this is the message that has to be logged
	 * @return this is the map with all parts of an HTTP message body
	 */
	protected Map<String, String> prepareMessageBodyToSend(AuditLogMessageImpl loggedMessage) {
		// put the client side metadata fields in the body
		Map<String, String> requestBody = new HashMap<String, String>();
		// clientside_metadata is always put in the body. The parts below are left out when their
		// value is null.
		requestBody.put(BODY_CLIENTSIDE_METADATA, loggedMessage.ensambleClientSideMetaDataFields());

		// put the main categories in the body
		addMessagePartIfNotNull(BODY_ACTION, loggedMessage.getVerbAsString(), requestBody);
		addMessagePartIfNotNull(BODY_OBJECT, loggedMessage.getObjectAsString(), requestBody);
		addMessagePartIfNotNull(BODY_CUSTOM, loggedMessage.getCustomAsString(), requestBody);

		String onbehalfOf = loggedMessage.ensambleOnbehalfOfMessage();
		addMessagePartIfNotNull(BODY_ONBEHALFOF, onbehalfOf, requestBody);

		return requestBody;
	}

	/**
	 * This method is responsible for the initialization of the S2S http client.
	 * This internally is obtaining the URL of the AL server and the proxy
	 * parameters from the static auditlog destination.
	 * 
	 * @param loggedMessage
	 *            is passed just for the debug information.
	 * @return the initialized S2S client
	 * @throws AuditLogWriteException
	 */
	protected S2SClient getHttpClient(AuditLogMessageImpl loggedMessage) throws AuditLogWriteException {
		/* obtaining of the URL to the AL service */

		AuditlogDestinationInfo destinationSettings = null;

		// The IOException becomes an AuditLogWriteException. The log names the file where the
		// destination is expected.
		try {
			destinationSettings = Utils.getAuditlogDestinationInfo();
		} catch( IOException e1 ) {
			logger.error(
					"Unable to get auditlog service destination info from static destination, expected in the file config_master/service.destinations/destinations/auditlogdestination");
			throw new AuditLogWriteException("Unable to get auditlog service destination info");
		}

		/* initializing of the S2S client */

		S2SClient httpClient = null;

		// A new client is built for every attempt and shut down by sendAndRetryOnException
		// afterwards. Any exception here counts there as a failed, retriable attempt.
		try {
			httpClient = new S2SClient(destinationSettings.getUrl(), destinationSettings.getSystemProxyHost(),
					destinationSettings.getSystemProxyPort());

			logger.debug("S2S client have been initialized for auditlog message " + loggedMessage.messageId);

		} catch( Exception e ) {
			logger.error("Unable to create S2S client for audit log message." + loggedMessage.messageId + " Caused by: "
					+ e.toString());
			throw new AuditLogWriteException("Unable to get Http client", e);
		}

		return httpClient;
	}

	// returns false when the waiting was interrupted
	protected boolean waitBeforeRetry(long amountOfTimeToWait) {
		// Zero means no wait at all; calculateWaitTime returns 0 when the request duration cannot
		// be trusted.
		if (amountOfTimeToWait != 0) {
			try {
				Thread.sleep(amountOfTimeToWait);
			} catch( InterruptedException e1 ) {
				logger.error("Retry of the auditlog message was interupted.", e1);
				Thread.currentThread().interrupt();
				// Returns false when the sleep is interrupted, so the caller can tell the pause
				// did not complete.
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Cancels a pending recovery job, then invokes "success" on the AuditLogClientStatus MBean.
	 */
	protected void reportSuccess() {
		RecoveryMessageScheduller.getInstance().stopShceduledRecoveryThreadIfAvailable();
		try {
			MBeanServer mbeanserver = ManagementFactory.getPlatformMBeanServer();
			ObjectName on = new ObjectName("com.sap.cloud.auditlog:name=AuditLogClientStatus,type=AuditLogClientStatus");
			mbeanserver.invoke(on, "success", null, null);
			return;
		} catch( VirtualMachineError vme ) {
			throw vme;
		} catch( ThreadDeath td ) {
			throw td;
		} catch( Throwable t ) {
			logger.error("Unable to report ok status", t);
		}
	}

	// TODO: develop better methods detecting the necessity of the retry of the
	// HTTP request
	private boolean isStatusApplicableForRetry(int responseStatusCode) {
		// Only 404 and 503 are retried; for example, a 500 is returned to the caller at once.
		if (responseStatusCode != 404 && responseStatusCode != 503) {
			return false;
		}

		return true;
	}

	private HttpResponse sendAndRetryOnException(HttpRequest sendRequest, AuditLogMessageImpl loggedMessage)
			throws AuditLogWriteException {
		HttpResponse response = null;
		Exception thrownException = null;
		int i = 0;
		// Up to 4 attempts, and only an exception leads to another one. Any HTTP response, even
		// with an error status, ends the loop.
		while (i < MAX_RETRY_COUNT_ON_EXCEPTION) {
			long currentRequestStartTimestamp = System.currentTimeMillis();
			// TODO [future] this is should be cached and initialized once at
			// the startup
			S2SClient httpClient = null;
			try {
				logger.debug("Requesting Auditlog Service.");
				// The client is created inside the try, so a failure to create it also uses up an
				// attempt.
				httpClient = getHttpClient(loggedMessage);
				response = httpClient.send(sendRequest);
				// Cleared so that a success after failed attempts is not turned into an exception
				// below.
				thrownException = null;

				if (logger.isDebugEnabled()) {
					long requestFinishedTimestamp = System.currentTimeMillis();
					logger.debug("Response from the auditlog service took ["
							+ (requestFinishedTimestamp - currentRequestStartTimestamp) + "] milliseconds.");
				}

				// TODO : this should check also the status for server errors.
				// execution may pass the situation when status is 201 and at
				// the same time body contain the server timeout as error

				httpClient.shutdown();
				logger.debug("Connection Manager of Http client {} was closed.", httpClient);

				// sent successfully;
				break;
			} catch( Exception e ) {
				thrownException = e;
				if (httpClient != null) {
					httpClient.shutdown();
					logger.debug("Connection Manager of Http client {} was closed on failed retry.", httpClient);
				}
				// The pause depends on how long the failed attempt took. It also runs after the
				// fourth attempt, before the loop ends.
				if (!processRetriableException(currentRequestStartTimestamp, i, e)) {
					break;
				}
			}
			i++;
		}

		// After 4 failed attempts, the last exception becomes the cause.
		if (thrownException != null) {
			throw new AuditLogWriteException("Unable to send the auditlog message to the auditlog server.",
					thrownException);
		}
		return response;
	}

	/**
	 * adds the message part to the http body only in case when thi is not null.
	 * in other case the part is just ignored
	 * 
	 * @param partName
	 *            this is the name of the part
	 * @param partValue
	 *            this is the value of the part
	 * @param requestBodyPairs
	 *            the map storing the parts of the message
	 */
	private void addMessagePartIfNotNull(String partName, Object partValue, Map<String, String> requestBodyPairs) {
		if (partValue != null) {
			requestBodyPairs.put(partName, partValue.toString());
		}
	}

	/**
	 * set the message body to the request. This will al also handle the any
	 * exception during setting. The body will contain the parts given in the
	 * requestBodyPairs
	 * 
	 * @param request
	 *            the request where the body will be set
	 * @param requestBodyPairs
	 *            these are all parts that body consist of
	 * @throws AuditLogWriteException
	 */
	private void setRequestBody(HttpRequest request, Map<String, String> requestBodyPairs)
			throws AuditLogWriteException {
		try {
			String requestBody = prepareRequetBody(requestBodyPairs, UTF_8);
			request.setRequestBody(requestBody.getBytes(StandardCharsets.UTF_8));
		} catch( UnsupportedEncodingException e ) {
			Utils.logErrorAndThrowAuditlogWriteException(
					"Unable to set the auditlog message into the request for the auditlog server.",
					"Audit Log message will not be sent to Audit Log Service.", e);
		}
	}

	/**
	 * this method turns map of messages parts to string formatted according to
	 * the rules(url encoded concatenation) for http message body in case of
	 * application/x-www-form-urlencoded content-type
	 * 
	 * @param requestBodyPairs
	 *            this is the map of parts of the message body
	 * @param contentEncoding
	 *            this is the encoding that has to be taken during encoding the
	 *            http message as string
	 * @return the string that can be sent in http body
	 * @throws UnsupportedEncodingException
	 *             this exception will be thrown in case when the encoding
	 *             passed in the contentEncoding parameter cannot be resolved
	 *             from the JVM
	 */
	private String prepareRequetBody(Map<String, String> requestBodyPairs, String contentEncoding)
			throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		// HashMap iteration order is not fixed, so the order of parts in the body may vary. Each
		// name appears only once.
		for (Map.Entry<String, String> parameter : requestBodyPairs.entrySet()) {
			// Form encoding turns a space into "+" and "&" into "%26", e.g. "a b&c" becomes
			// "a+b%26c".
			String name = URLEncoder.encode(parameter.getKey(), contentEncoding);
			String value = URLEncoder.encode(parameter.getValue(), contentEncoding);

			// The separator goes before every pair except the first, e.g. "verb=x&object=y".
			if (sb.length() > 0) {
				sb.append(PARAMETER_SEPARATOR);

			}
			sb.append(name);
			if (value != null) {
				sb.append(NAME_VALUE_SEPARATOR);
				sb.append(value);
			}
		}
		return sb.toString();
	}

	/**
	 * this method consumes the error response from the server, logs the
	 * information extracted from the http response and according to it
	 * generates the corresponding exception, that indicates the error -Cause
	 * happened on server side
	 * 
	 * @param response
	 *            this is the http response that is received from the server.
	 * @throws AuditLogWriteException
	 *             this is the exception that has to be thrown
	 */
	private void consumeErrorResponseAndThrowException(HttpResponse response) throws AuditLogWriteException {
		// The log and exception carry the status code and the server's response text.
		Utils.logErrorAndThrowAuditlogWriteException(
				"Recieved HTTP error code: " + response.getStatusCode() + " in response.",
				"Audit log mihgt not be written to the destination backend. Serverside response:\n"
						+ response.getResponseMessage(),
				null);
	}

	/**
	 * Cancels any pending recovery job and schedules a new one 30 minutes out, so repeated
	 * failures keep a single job pending. It then invokes "failure" on the status MBean with the
	 * error text.
	 */
	private void reportError(String nagiosError) {
		RecoveryMessageScheduller.getInstance().stopShceduledRecoveryThreadIfAvailable();
		RecoveryMessageScheduller.getInstance().scheduleRecoveryAuditlogMessage();

		try {
			MBeanServer mbeanserver = ManagementFactory.getPlatformMBeanServer();
			ObjectName on = new ObjectName("com.sap.cloud.auditlog:name=AuditLogClientStatus,type=AuditLogClientStatus");
			Object[] opParams = { nagiosError };
			String[] opSig = { String.class.getName() };
			mbeanserver.invoke(on, "failure", opParams, opSig);
			return;
		} catch( VirtualMachineError vme ) {
			throw vme;
		} catch( ThreadDeath td ) {
			throw td;
		} catch( Throwable t ) {
			logger.error("Unable to report error status", t);
		}
	}

	private String getDetailedErrorMessageForIncidentNotification(AuditLogWriteException exception) {
		// Uses the toString of the exception and of its cause; with no cause this prints "null".
		return "Unable to perform audit log. Exception: " + exception + " Caused by: " + exception.getCause();
	}
	
	/**
	 * duration is in ms and i is the zero-based attempt. Examples: 100 ms at i=0 gives min(500,
	 * 300) = 300 ms; 40 ms at i=2 gives min(500, 750) + 2000 = 2500 ms.
	 */
	private long calculateWaitTime(long duration, int i) {
		if (i > MAX_RETRY_COUNT_ON_EXCEPTION) {
			return 0;
		}

		// if the time is not being measured properly don't wait not even try
		if (duration > TIMEOUT_THRESHOLD || duration < 0) {
			return 0;
		}
		// in oder to avoid division by zero in case when exception is thrown
		// for example invalid Socket
		if (duration == 0) {
			logger.warn("Too fast error response. Check the relevance of retrying the request.");
			return RETRY_TIMEOUT;
		}

		// the shorter the last request took, the longer the wait (capped at
		// 500 ms), plus one second per attempt already made
		return Math.min(500, 30000 / duration) + (i * 1000);
	}
	
	/**
	 * Logs at error level on the last attempt and at warn level otherwise. Returns false if the
	 * pause was interrupted.
	 */
	private boolean processRetriableException(long currentRequestStartTimestamp, int i, Exception e) {
		long duration = System.currentTimeMillis() - currentRequestStartTimestamp;
		long waitTime = calculateWaitTime(duration, i);

		int actualAttempt = i + 1;
		// i of 3 is the fourth and last attempt.
		if (i == MAX_RETRY_COUNT_ON_EXCEPTION - 1) {
			logger.error("Unable to log the auditlog message to the auditlog server due to: [" + e.getMessage()
					+ "]. Request duration: [" + duration + "] milliseconds. Used last attempt: " + (actualAttempt)
					+ " from " + (MAX_RETRY_COUNT_ON_EXCEPTION) + " to resend in [" + waitTime + "] miliseconds ...");
		} else {
			logger.warn("Unable to send the auditlog message to the auditlog server due to: [" + e.getMessage()
					+ "]. Request duration: [" + duration + "] milliseconds. Using attempt " + (actualAttempt) + " from "
					+ (MAX_RETRY_COUNT_ON_EXCEPTION) + " to resend in [" + waitTime + "] miliseconds ...");
		}

		return waitBeforeRetry(waitTime);
	}


}
