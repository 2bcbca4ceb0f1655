/*
 * Builds an audit log message in three optional parts and writes it both to a remote audit log
 * service and to a local logger named after the message category. The verb part holds the action
 * and timestamp, the object part holds the id, name, attributes and changed values, and the custom
 * part holds free parameters. Setters create each part on first use and pass names and values
 * through Utils.encodeString. Byte-array overloads first turn values into strings with
 * Utils.encodeBinary, then delegate to the string versions. log() posts the non-null parts as a
 * UTF-8 form body through an HttpClient fetched per message for the audit log destination,
 * retrying connection resets and missing responses with a computed back-off, and then logs
 * toString() locally. A static flag shared by all instances stops remote sending for later
 * messages once a client cannot be obtained.
 */
package com.sap.core.service.auditlog.impl;

import com.sap.cloud.auditlog.AuditLogMessage;
import com.sap.cloud.auditlog.ConfigurationChangeAuditMessage;
import com.sap.cloud.auditlog.ReadAccessAuditMessage;
import com.sap.cloud.auditlog.SecurityEventAuditMessage;
import com.sap.cloud.auditlog.exception.AuditLogWriteException;
import com.sap.core.connectivity.httpdestination.api.HttpDestinationExtendedFactory;
import com.sap.core.service.auditlog.internal.FieldsProviderUtility;
import com.sap.core.service.auditlog.message.MessageCustom;
import com.sap.core.service.auditlog.message.MessageObject;
import com.sap.core.service.auditlog.message.MessageVerb;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One class implements all four message interfaces, so the factory hands back the same type for
 * each requested interface and only the category suffix it adds differs.
 */
public class AuditLogMessageImpl 
		implements AuditLogMessage, ConfigurationChangeAuditMessage, SecurityEventAuditMessage, ReadAccessAuditMessage {

	protected static final String PAIR_SEPARATOR = ",";
	protected static final String KEY_VALUE_SEPARATOR = "=";
	
	private static final String OBJECT = "object";
	private static final String VERB = "verb";
	private static final String CUSTOM = "custom";
	
	/**
	 * Each part stays null until a setter first touches it; a null part is left out of both
	 * toString() and the POST body.
	 */
	protected MessageVerb messageVerb = null; 
	protected MessageObject messageObject = null;
	private MessageCustom messageCustom = null;
	
	/**
	 * Starts as "audit", and addSubCategory appends ".<sub>" on each call. For example, a
	 * configuration message from the factory starts as "audit.configuration", and log("x") on it
	 * makes "audit.configuration.x". The value is also the local logger name and the category
	 * header.
	 */
	private String category = "audit";
	
	/**
	 * Static and shared by all instances. It is set to false the first time getHttpClient returns
	 * null; after that, log() only writes locally and makes no further client lookups.
	 */
	private static boolean auditLogDestinationPresent = true;
	private static Logger logger = LoggerFactory.getLogger(AuditLogMessageImpl.class);
	
	
	/**
	 * Used as the request path of the POST; it carries no host part.
	 */
	private static final String AUDIT_LOG_SERVICE_URL = "/api/v1/log";
	
	// @Audit Logging integration
	private static final String AUDITLOG_DESTINATION_NAME = "auditlogdestination";
	
	// Header parameters
	private static final String HEADER_ENVIRONMENT_IP = "environmentAndIP"; // Format: <TIME> messageId="<MSGID>", logger="<CATEGORY>", correlation_id="<CI>", ip_address="<REMOTE_IP>"
	private static final String HEADER_USERNAME = "username"; // A name of the username
	private static final String HEADER_CATEGORY = "category"; // The category of the message, e.g. "audit.configuration", "audit.data-access", "audit.security-events"
	
	// Body parameters

	private static final String HEADER_ACTION = VERB;
	
	private static final String HEADER_OBJECT = OBJECT;
	private static final String HEADER_CUSTOM = CUSTOM;
	
	/**
	 * Upper bound on attempts in the send loop; calculateWaitTime returns no wait for the last
	 * attempt index, MAX_RETRY_COUNT - 1.
	 */
	private static final int MAX_RETRY_COUNT = 4;
	/**
	 * A failed attempt that took longer than this many milliseconds is retried without waiting.
	 */
	private static final long TIMEOUT_THRESHOLD = 20000L;

	/**
	 * Like the other object setters, it creates the object part on first use, so these setters may
	 * be called in any order.
	 */
	public void setObjectId(String objectId) {
		if (messageObject == null) {
			messageObject = new MessageObject();
		}		
		messageObject.setObjectId(Utils.encodeString(objectId));
	}

	public void setObjectName(String objectName) {
		if (messageObject == null) {
			messageObject = new MessageObject();
		}		
		messageObject.setObjectName(Utils.encodeString(objectName));
	}

	public void addObjectAttribute(String objectAttribName, String objectAttribValue) {
		if (messageObject == null) {
			messageObject = new MessageObject();
		}	
		messageObject.addObjectAttribute(Utils.encodeString(objectAttribName), Utils.encodeString(objectAttribValue));
	}

	public void addCustomAttribute(String customAttribName, String customAttribValue) {
		if (messageCustom == null) {
			messageCustom = new MessageCustom();
		}	
		messageCustom.addCustomParam(Utils.encodeString(customAttribName), Utils.encodeString(customAttribValue));
	}

	public void addChangedValues(String attributeName, String oldValue,
			String newValue) {
		if (messageObject == null) {
			messageObject = new MessageObject();
		}	
		messageObject.addObjectAttributeChange(Utils.encodeString(attributeName), Utils.encodeString(oldValue), Utils.encodeString(newValue));
	}

	/**
	 * The action goes through setAction(BasicActions), so the stored text is the enum's
	 * toString(); exactly one old/new pair is added through addChangedValues.
	 */
	public void configurationChanged(String objectId, String objectName,
			String attributName, String oldValue, String newValue) {
		this.setAction(BasicActions.UPDATE);
		this.setObjectId(objectId);
		this.setObjectName(objectName);

		addChangedValues(attributName, oldValue, newValue);		
	}

	public void configurationCreated(String objectId) {
		this.setAction(BasicActions.CREATE);
		this.setObjectId(objectId);		
	}

	public void configurationDeleted(String objectId) {
		this.setAction(BasicActions.DELETE);
		this.setObjectId(objectId);			
	}

	/**
	 * Marks a read attempt: only the attribute name is encoded and recorded, with Utils.VOID_VALUE
	 * in place of a value.
	 */
	public void setReadAttributeAttempt(String objectId, String objectName, String attributeName) {
		setAction("read-attempt");
		this.setObjectId(objectId);
		this.setObjectName(objectName);
		
		if (messageObject == null) {
			messageObject = new MessageObject();
		}	
		messageObject.addObjectAttribute(Utils.encodeString(attributeName), Utils.VOID_VALUE);
	}
	
	/**
	 * Same recording as setReadAttributeAttempt but with the action "read".
	 */
	public void setReadAttribute(String objectId, String objectName,
			String attributeName) {
		setAction("read");
		this.setObjectId(objectId);
		this.setObjectName(objectName);
		
		if (messageObject == null) {
			messageObject = new MessageObject();
		}	
		messageObject.addObjectAttribute(Utils.encodeString(attributeName), Utils.VOID_VALUE);
	}

	/**
	 * Unlike the three-argument form, the given value is recorded through addObjectAttribute,
	 * which encodes both name and value.
	 */
	public void setReadAttribute(String objectId, String objectName,
			String attributeName, String Attributevalue) {
		setAction("read");
		this.setObjectId(objectId);
		this.setObjectName(objectName);
		this.addObjectAttribute(attributeName, Attributevalue);
		
	}

	/**
	 * Both the action and the timestamp end up on the verb part.
	 */
	public void setAction(BasicActions action, long timestamp) {
		setAction(action);
		setTimestamp(timestamp);
	}

	public void setAction(BasicActions action) {
		setAction(action.toString());
	}
	
	/**
	 * Both other setAction overloads end here; the action text is passed through
	 * Utils.encodeString like the other stored strings.
	 */
	public void setAction(String action) {
		if (messageVerb == null) {
			messageVerb = new MessageVerb();
		}
		messageVerb.setAction(Utils.encodeString(action));
	}
	
	/**
	 * The formatted timestamp is stored without Utils.encodeString.
	 */
	public void setTimestamp(long timestamp) {
		if (messageVerb == null) {
			messageVerb = new MessageVerb();
		}		
		// The timestamp is formatted in UTC as yyyy-MM-dd'T'HH:mm:ss.SSSZ
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        // With UTC forced, the Z pattern prints +0000, so timestamp 0 becomes
        // 1970-01-01T00:00:00.000+0000. A new formatter is built per call because SimpleDateFormat
        // is not thread-safe.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        String timeStr = sdf.format(new Date(timestamp));
		messageVerb.setTimestamp(timeStr);
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		boolean addPairSeparator = false;
		
		// Utils.writeMessagePart takes and returns the separator flag, so each call feeds the
		// next, and the parts are written in verb, object, custom order.
		addPairSeparator = Utils.writeMessagePart(builder, addPairSeparator, this.messageVerb, VERB);
		addPairSeparator = Utils.writeMessagePart(builder, addPairSeparator, this.messageObject, OBJECT);
		addPairSeparator = Utils.writeMessagePart(builder, addPairSeparator, this.messageCustom, CUSTOM);
		
		return builder.toString();
	}	
	
// Binary methods

	public void setReadAttribute(String objectId, String objectName,
			String attributeName, byte[] Attributevalue) throws UnsupportedEncodingException {
		
		// The bytes are turned into a string by Utils.encodeBinary, which may throw
		// UnsupportedEncodingException. The string overload then passes the result through
		// Utils.encodeString as well.
		setReadAttribute(objectId, objectName, attributeName, Utils.encodeBinary(Attributevalue));		
	}
	
	public void configurationChanged(String objectId, String objectName,
			String attributName, byte[] oldValue, byte[] newValue) throws UnsupportedEncodingException {
		configurationChanged(objectId, objectName,
				attributName, Utils.encodeBinary(oldValue), Utils.encodeBinary(newValue));
		
	}

	public void addChangedValues(String attributeName, byte[] oldValue,
			byte[] newValue) throws UnsupportedEncodingException {
		addChangedValues(attributeName, Utils.encodeBinary(oldValue), Utils.encodeBinary(newValue));
		
	}

	public void addObjectAttribute(String objectAttribName, byte[] objectAttribValue) throws UnsupportedEncodingException {
		
		addObjectAttribute(objectAttribName, Utils.encodeBinary(objectAttribValue));	
	}

	public void addCustomAttribute(String customAttribName, byte[] customAttribValue) throws UnsupportedEncodingException {
		addCustomAttribute(customAttribName, Utils.encodeBinary(customAttribValue));
	}

	
	
	/**
	 * Stored as a custom attribute with key "message", not as a separate field.
	 */
	public void setMessage(String message) {
		addCustomAttribute("message", message);
		
	}

	/**
	 * The remote send comes first, so if it throws AuditLogWriteException, the local log line is
	 * not written. When no client can be obtained, the send returns quietly and only the local
	 * line is written.
	 */
	public void log() throws AuditLogWriteException {

		if (auditLogDestinationPresent) {
			sendMessageToAuditlogServer();
		}
		Logger logger = LoggerFactory.getLogger(this.getCategory());
		logger.info(this.toString());		
	}
	
	/**
	 * The subcategory is appended to the category for good, so a second log(subcategory) on the
	 * same object appends it again.
	 */
	public void log(String subcategory) throws AuditLogWriteException {
		addSubCategory(subcategory);
		log();
	}

	/**
	 * The caller class is not part of the message: this is log().
	 */
	public void log(Class<?> callerClass) throws AuditLogWriteException {
		log();
	}

	/**
	 * callerClass is dropped, as in log(Class).
	 */
	public void log(String subcategory, Class<?> callerClass) throws AuditLogWriteException {
		log(subcategory);
	}

	private void sendMessageToAuditlogServer() throws AuditLogWriteException {
		
		// Time, message id, category, correlation id and client IP are combined from
		// FieldsProviderUtility into one header value.
		String environmentAndIp = String.format("%s messageId=\"%s\", logger=\"%s\", correlation_id=\"%s\", ip_address=\"%s\"", 
				FieldsProviderUtility.getTime(), FieldsProviderUtility.getMessageId(), this.getCategory(), 
				FieldsProviderUtility.getCorrelationId(), FieldsProviderUtility.getIPAddress());
				

		HttpPost request = new HttpPost(AUDIT_LOG_SERVICE_URL);
		request.addHeader(HEADER_ENVIRONMENT_IP, environmentAndIp);
		request.addHeader(HEADER_USERNAME, FieldsProviderUtility.getCurrentUser());
		// Subclass hook, called before the category header is added.
		setOnbehalfOfInRequest(request);

        request.addHeader(HEADER_CATEGORY,  this.getCategory());
        
        // Only non-null parts become form fields; with none set, the body is an empty form.
        List<NameValuePair> requestBodyPairs = new ArrayList<NameValuePair>(1);
        if (messageVerb != null) {
        	requestBodyPairs.add(new BasicNameValuePair(HEADER_ACTION, messageVerb.toString()));
        }
        if (messageObject != null) {
        	requestBodyPairs.add(new BasicNameValuePair(HEADER_OBJECT, messageObject.toString()));
        }
        if (messageCustom != null) {
        	requestBodyPairs.add(new BasicNameValuePair(HEADER_CUSTOM, messageCustom.toString()));
        }

		try {
			// The JVM always supports UTF-8, so this catch only wraps the checked exception.
			request.setEntity(new UrlEncodedFormEntity(requestBodyPairs, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new AuditLogWriteException("Unable to set the auditlog message into the request for the auditlog server.", e);
		}
		
		// A client is fetched for each message. Its connection manager is shut down once the
		// request is done.
		HttpClient httpClient = getHttpClient();
		if (httpClient == null) {
			// if some exception occurs while fetching http client for auditlog 
			// destination, don't try again to fetch the client. just log locally.
			auditLogDestinationPresent = false;
			// Returns without an exception, so log() still writes the message locally.
			return;
		}
		
		HttpResponse response = null;
		Exception exception = null;
		
		// The counter advances only in the two retriable catches, and processRetriableException
		// gets its value before the increment. So at most MAX_RETRY_COUNT attempts are made, and a
		// success or any other IOException leaves the loop.
		for (int i = 0; i < MAX_RETRY_COUNT;) {
			long currentRequestStartTimestamp = System.currentTimeMillis();

			try {
				if (logger.isDebugEnabled()) {
					logger.debug("Requesting Auditlog Service.");
				}
				response = httpClient.execute(request);
				// Clears the error from an earlier failed attempt so that a later success is not
				// reported as a failure.
				exception = null;
				
				long requestFinishedTimestamp = System.currentTimeMillis();
				if (logger.isDebugEnabled()) {
					logger.debug(new StringBuilder("Response from the auditlog service took [")
							.append((requestFinishedTimestamp-currentRequestStartTimestamp))
							.append("] milliseconds.").toString());
				}
				break;
			} catch (SocketException connectionReset) {
				exception = connectionReset;
				if (!processRetriableException(
						currentRequestStartTimestamp, i++, connectionReset)) {
					break;
				}
			} catch (NoHttpResponseException targetServerFailedTorRespond) {
				exception = targetServerFailedTorRespond;
				if (!processRetriableException(currentRequestStartTimestamp, i++, targetServerFailedTorRespond)) {
					break;
				}
			} catch(IOException e) {
				// Other I/O errors are not retried.
				exception = e;

				long delay = System.currentTimeMillis() - currentRequestStartTimestamp;
				logger.error(new StringBuilder(
						"Unable to send the auditlog message to the auditlog server due to: [")
						.append(e.getMessage())
						.append("]. Request duration: [")
						.append(delay).append("] milliseconds. "
								+ "Retry will not be performed.").toString());
				break;
			}
		}
		// Reached after retries run out, after an interrupt during back-off, or after a
		// non-retriable error; the connection manager is shut down before throwing.
		if (exception != null) {
			httpClient.getConnectionManager().shutdown();
			throw new AuditLogWriteException("Unable to send the auditlog message to the auditlog server.", exception);
		}

		// Any status other than 200, including other 2xx codes, counts as a failure. Here the
		// response is non-null, because the loop ends without a stored exception only after
		// execute returns.
		if (response.getStatusLine().getStatusCode() != 200) {
			StringBuilder responseMessage = new StringBuilder();
			BufferedReader br = null; 
			try {
				// The error body is read line by line and joined without line breaks into the
				// exception text.
				br = new BufferedReader(
					       new InputStreamReader((response.getEntity().getContent())));
				String line;
				while ((line = br.readLine()) != null) {
					responseMessage.append(line);
				}
			}catch (Exception e) {
				throw new AuditLogWriteException("Unable to read error message from the server response.", e);
			} finally {
				if (br != null) {
					try {
						br.close();
					} catch (IOException e) {
						logger.warn("Unable to close response body stream from the auditlog service.", e);
					}
				}
				// Runs in finally, so the shutdown also happens when reading the error body fails.
				httpClient.getConnectionManager().shutdown();
			}
			throw new AuditLogWriteException(new StringBuilder("Reciever HTTP error code in response: ")
					.append(response.getStatusLine().getStatusCode()).append(" Message: [")
					.append(responseMessage.toString()).append("]").toString());
		}
		
		try {
			// On success the entity is consumed before shutdown; a failure here is only logged,
			// because the service answered 200.
			EntityUtils.consume(response.getEntity());
		} catch (IOException e) {
			logger.warn("Unable to read body of the response from the auditlog service. "
					+ "The return code is 200 OK.", e);
		}
		
		httpClient.getConnectionManager().shutdown();
	}

	
	/**
	 * Returns the back-off in milliseconds after failed attempt index i, given how long that
	 * attempt took. It returns 0 for the last attempt, for attempts over TIMEOUT_THRESHOLD and for
	 * negative durations, and a fixed 2000 for a 0 ms failure. Otherwise it waits min(5000,
	 * 3000/delay) plus 1000 per earlier attempt, using integer division. For example, delay 100 at
	 * i=1 gives 30+1000=1030, and delay 1 at i=0 gives 3000.
	 */
	private long calculateWaitTime(long delay, int i) {
		if (i >= MAX_RETRY_COUNT - 1) {
			return 0;
		}

		if (delay > TIMEOUT_THRESHOLD || delay < 0) {
			return 0;
		}
		
		if (delay == 0) {
			logger.warn("Too fast error response." +
					" Check the relevance of retrying the request.");

			return 2000L;
		}
		
		return Math.min(
				5000l, 3000l / delay) +
				1000 * i;
	}
	
	
	/**
	 * Logs the failure with the computed wait, sleeps that long, and returns whether the send loop
	 * should try again. An interrupt restores the interrupt flag and returns false, so the caller
	 * stops and throws with the stored exception.
	 */
	private boolean processRetriableException(
			long currentRequestStartTimestamp, int i, Exception e) {
		long delay = System.currentTimeMillis() - currentRequestStartTimestamp;
		long waitTime = calculateWaitTime(delay, i);
		
		logger.error(new StringBuilder(
				"Unable to send the auditlog message to the auditlog server due to: [")
				.append(e.getMessage())
				.append("]. Request duration: [")
				.append(delay).append("] milliseconds. "
						+ "Retrying this request for ").append(i).append(". time in [")
				.append(waitTime).append("] miliseconds ...").toString());

		if (waitTime != 0) {
			try {
				Thread.sleep(waitTime);
			} catch (InterruptedException interrupted) {
				logger.error("Retry of the auditlog message was interupted.", interrupted);
				Thread.currentThread().interrupt();
				return false;
			}
		}
		
		return true;
	}
	
	
	/**
	 * Does nothing here; a subclass can override it to add headers to the request before it is
	 * sent.
	 */
	protected void setOnbehalfOfInRequest(HttpPost request) {
	};
	
	public String getCategory() {
		return this.category;
	}

	/**
	 * Each call appends to the current category rather than replacing the suffix; the sub-category
	 * passes through Utils.encodeString.
	 */
	public void addSubCategory(String subCategory) {
		this.category = this.category + '.' + Utils.encodeString(subCategory);
	}
	/**
	 * Any exception from the destination lookup is logged and turned into null, which the caller
	 * treats as no destination and answers by switching off remote sending.
	 */
	private static HttpClient getHttpClient() {
		HttpClient httpClient = null;
	    try {
	    	httpClient = 
	    			HttpDestinationExtendedFactory.getHttpClient(AUDITLOG_DESTINATION_NAME, true);
	    } catch (Exception e) {
	    	logger.error(new StringBuilder("WARNING: Failed to get destination for [")
					.append(AUDITLOG_DESTINATION_NAME)
					.append("]. Audit Log events will not be sent to Audit Log Service, just logged locally. Exception:")
					.append(e.getMessage()).toString());
			if (logger.isDebugEnabled() ) {
				logger.debug("Exception trace", e);
			}

		}
		return httpClient;
	}
}
