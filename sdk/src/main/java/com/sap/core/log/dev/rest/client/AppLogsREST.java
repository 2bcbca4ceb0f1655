/*
 * Client for the application log REST API of one space and appliance, optionally narrowed to one
 * component, that lists and downloads compressed log files and reads, sets and resets logger
 * levels. The constructor derives the logs path and, only when a component is given, the loggers
 * path. Reads send a GET through makeHttpGetRequest, which maps status codes to typed exceptions
 * in checkResponseStatus before Gson parses the body. Writes send a PUT of JSON loggers with a
 * CSRF token that is fetched by HEAD and cached per path in csrfTokens, and the request is retried
 * once when the server asks for a new token. resetAppLoggers depends on checkResponseStatus
 * storing the parsed reply in the shared resetLoggersResult field during that PUT.
 */
package com.sap.core.log.dev.rest.client;

import com.google.gson.Gson;
import com.sap.core.log.dev.app.logs.AppLogConfiguration;
import com.sap.core.log.dev.app.logs.AppLogFile;
import com.sap.core.log.dev.app.logs.AppLogger;
import com.sap.core.log.dev.app.logs.AppLogs;
import com.sap.core.log.dev.rest.client.exceptions.ForbiddenException;
import com.sap.core.log.dev.rest.client.exceptions.LogOperationsException;
import com.sap.core.log.dev.rest.client.exceptions.NotFoundException;
import com.sap.core.log.dev.rest.client.exceptions.UnauthorizedException;
import com.sap.core.log.dev.rest.client.exceptions.UnsupportedLogLevelException;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.log4j.Logger;

/**
 * Logging REST client
 */
public class AppLogsREST implements IAppLogsREST {
	
    private static final Logger LOGGER = Logger.getLogger(AppLogsREST.class.getName());

    private static final String VERSION = "v1";
    private static final String LOGS_REQUEST = "/log/api_basic/" + VERSION + "/logs";
    private static final String LOGGERS_REQUEST = "/log/api_basic/" + VERSION + "/loggers";
    private static final String CSRF_TOKEN_HEADER_NAME = "X-CSRF-TOKEN";
    private static final String CSRF_TOKEN_HEADER_FETCH_VALUE = "Fetch";
    
    /**
     * Reason phrase of a 403 reply that setAppLoggers treats as a stale or missing token rather
     * than a real permission failure.
     */
    private static final String CSRF_TOKEN_RQUIRED = CSRF_TOKEN_HEADER_NAME + ": Required";
    
    private static final String PROP_KEY_ERROR_MESSAGE = "errorMessage";
    
    private static final String RESET_APP_LOGER_NAME = "*";
    private static final String RESET_APP_LOGER_LEVEL = "DEFAULT";
    
    /**
     * Wildcard logger with level "DEFAULT" that resetAppLoggers sends as its single-element
     * request body.
     */
    AppLogger resetAppLogger = new AppLogger(RESET_APP_LOGER_NAME, RESET_APP_LOGER_LEVEL);
	
    private final BasicAuthClient basicAuthClient;
    private final HttpClient httpClient;
    
    private final String logsRequestPath;
    private final String loggersRequestPath;
    
    /**
     * Maps a request path to its last CSRF token; an entry is removed when the server rejects that
     * token, so the next getCsrfToken fetches a new one.
     */
    private Map<String, String> csrfTokens = new HashMap<String, String>();
    
    /**
     * Written by checkResponseStatus only for a 200 reply when resetOperation is true, and read by
     * resetAppLoggers right after its PUT.
     */
    private AppLogger resetLoggersResult = null;
    
    /**
     * With space "s", appliance "a" and component "c", logs go to "/log/api_basic/v1/logs/s/a/c"
     * and loggers to "/log/api_basic/v1/loggers/s/a/c"; with a null component the logs path ends
     * at "/s/a" and the loggers path stays null, which blocks every loggers operation.
     */
    public AppLogsREST(BasicAuthClient basicAuthClient) {
        this.basicAuthClient = notNull("basicAuthClient", basicAuthClient);
        this.httpClient = basicAuthClient.getHttpClient();
        String logsRequestPath = LOGS_REQUEST + "/" + basicAuthClient.getSpace() + "/" + basicAuthClient.getAppliance();
        if (basicAuthClient.getComponent() != null) {
            logsRequestPath += "/" + basicAuthClient.getComponent();
        }
        this.logsRequestPath = logsRequestPath;
        if (basicAuthClient.getComponent() == null) {
            this.loggersRequestPath = null;
        } else {
            this.loggersRequestPath = LOGGERS_REQUEST + "/" + basicAuthClient.getSpace() + "/" + basicAuthClient.getAppliance()
                + "/" + basicAuthClient.getComponent();
        }
    }

    /**
     * Get list of application log files
     * 
     * @return List<AppLogFile> - application log files list
     * @throws LogOperationsException - cannot perform operation
     * @throws ForbiddenException 
     * @throws UnauthorizedException 
     * @throws NotFoundException 
     */
    public List<AppLogFile> getAppLogFiles() throws LogOperationsException, NotFoundException, UnauthorizedException, ForbiddenException {
        // Uses the log server URL, while every loggers call uses the logger server URL.
        AppLogs logs = convertHttpGetResponseToClassOfT(this.logsRequestPath, AppLogs.class, this.basicAuthClient.getLogServerURL());
        return logs.getLogFiles();
    }
    
    /**
     * At appliance level the logs path has no component, so the file's own component becomes a
     * prefix: component "web" and file "x.log" give "web/x.log", which the double encoding turns
     * into "web%252Fx.log", a single path segment.
     */
    public GZIPInputStream getAppLogFileStream(AppLogFile logFile) throws LogOperationsException, UnauthorizedException, ForbiddenException, NotFoundException {
        String logFileName = logFile.getName();
        if (this.basicAuthClient.getComponent() == null) {
            logFileName = logFile.getComponent() + "/" + logFileName;
        }
        return getAppLogFileStream(logFileName);
    }

    /**
     * Get application log files by name
     * 
     * @param logFileName - application log file name
     * @return InputStream received object from the server
     * @throws LogOperationsException - cannot perform operation
     * @throws ForbiddenException 
     * @throws UnauthorizedException 
     * @throws NotFoundException 
     */
    public GZIPInputStream getAppLogFileStream(String logFileName) throws LogOperationsException, NotFoundException, UnauthorizedException, ForbiddenException {
        // Encoded twice, so "a b" becomes "a+b" and then "a%2Bb".
        logFileName = doubleEncode(logFileName);
        HttpResponse response = makeHttpGetRequest(this.logsRequestPath + "/" + logFileName, this.basicAuthClient.getLogServerURL());
        try {
            // The GZIP header is read here, so a body that is not GZIP fails at once and the
            // response is drained; on success the caller owns the stream and must close it.
            return new GZIPInputStream(response.getEntity().getContent());
        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
            readAndCloseResponse(response);
            throw new LogOperationsException(e.getMessage(), e);
        }
    }
    
    /**
     * Get application log files by name
     * 
     * @param logFileName - application log file name
     * @return String received object from the server
     * @throws LogOperationsException - cannot perform operation
     * @throws ForbiddenException 
     * @throws UnauthorizedException 
     * @throws NotFoundException 
     */
    public String getAppLogFileContent(String logFileName) throws LogOperationsException, UnauthorizedException, ForbiddenException, NotFoundException {
        GZIPInputStream gzipInput = getAppLogFileStream(logFileName);
        
        try {
            // Buffers the whole decompressed file in memory: the 10 KB buffer grows as needed,
            // reads go in 64 KB chunks until read returns -1, and the bytes are decoded as UTF-8.
            ByteArrayOutputStream byteArray = new ByteArrayOutputStream(10 * 1024);
            int len = 0;
            byte[] bytes = new byte[64 * 1024];
            while ((len = gzipInput.read(bytes, 0, bytes.length)) >= 0) {
                byteArray.write(bytes, 0, len);
            }
            return byteArray.toString("UTF-8");
        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
            throw new LogOperationsException(e.getMessage(), e);
        } finally {
            // Runs on success and failure alike, so the response stream is closed even when
            // decompression fails.
            safeClose(gzipInput);
        }
    }

    /**
     * @return List<AppLogger>
     * containing list of application loggers
     * @throws LogOperationsException 
     * @throws UnauthorizedException 
     * @throws NotFoundException 
     * @throws ForbiddenException 
     */
    public List<AppLogger> getAppLoggers() throws LogOperationsException, UnauthorizedException, NotFoundException, ForbiddenException {
        ensureComponentIsNotNullForLoggers();
        // Throws UnsupportedOperationException before any request when the client was built
        // without a component.
        AppLogConfiguration cfg = convertHttpGetResponseToClassOfT(this.loggersRequestPath, AppLogConfiguration.class, this.basicAuthClient.getLoggerServerURL());
        return cfg.getLoggers();
    }

    /**
     * @param  logger - logger name
     * @return AppLogger instance containing data 
     * @throws LogOperationsException 
     * @throws UnauthorizedException 
     * @throws NotFoundException 
     * @throws ForbiddenException 
     */
    public AppLogger getAppLogger(String logger) throws LogOperationsException, UnauthorizedException, NotFoundException, ForbiddenException {
        ensureComponentIsNotNullForLoggers();
        // Encoded the same way as file names so that a name with reserved characters stays one
        // path segment.
        logger = doubleEncode(logger);
        return convertHttpGetResponseToClassOfT(this.loggersRequestPath + "/" + logger, AppLogger.class, this.basicAuthClient.getLoggerServerURL());
    }

    /**
     * Update logger with given name to specified log level
	 * @throws LogOperationsException - cannot perform operation (server communication error)
	 * @throws UnauthorizedException - credentials are not provided or are incorrect
	 * @throws NotFoundException - component not found
	 * @throws UnsupportedLogLevelException - unsupported log level
     */
    @Override
	public void setAppLogger(AppLogger appLogger) throws LogOperationsException, UnauthorizedException, NotFoundException, UnsupportedLogLevelException {
    	// Reuses the multi-logger PUT with a one-element list.
    	List<AppLogger> appLoggers = new ArrayList<AppLogger>(1);
    	appLoggers.add(appLogger);
    	setAppLoggers(appLoggers);
	}

	/**
	 * Update multiple loggers on one request 
	 * @throws LogOperationsException - cannot perform operation (server communication error)
	 * @throws UnauthorizedException - credentials are not provided or are incorrect
	 * @throws NotFoundException - component not found
	 * @throws UnsupportedLogLevelException - unsupported log level
	 */
	public void setAppLoggers(List<AppLogger> appLoggers) throws LogOperationsException, UnauthorizedException, NotFoundException, UnsupportedLogLevelException {
		// false leaves the 200 reply body unparsed and resetLoggersResult untouched.
		setAppLoggers(appLoggers, false);
	}
	
	/**
	 * Update multiple loggers on one request. If resetOperation true - will try to extract the logging server response.
	 * @throws LogOperationsException - cannot perform operation (server communication error)
	 * @throws UnauthorizedException - credentials are not provided or are incorrect
	 * @throws NotFoundException - component not found
	 * @throws UnsupportedLogLevelException - unsupported log level
	 */
	public void setAppLoggers(List<AppLogger> appLoggers, boolean resetOperation) throws LogOperationsException, UnauthorizedException, NotFoundException, UnsupportedLogLevelException {
		ensureComponentIsNotNullForLoggers();
		HttpResponse response = null;
		try {
			Gson gson = new Gson();
			String json = gson.toJson(appLoggers);
			StringEntity entity = new StringEntity(json);
			entity.setContentType("application/json");

			// An absolute request path replaces the "/" path of the logger server URL.
			URL requestUrl = new URL(this.basicAuthClient.getLoggerServerURL(), this.loggersRequestPath);
			String uri = requestUrl.toString();
			HttpPut httpPut = new HttpPut(uri);
		
			httpPut.setEntity(entity);
			
			HttpUriRequest request = httpPut;
			// Comes from the cache, or from a HEAD request when the path has no cached token yet.
			String csrfToken = getCsrfToken(this.basicAuthClient.getLoggerServerURL(), this.loggersRequestPath);
			request.addHeader(CSRF_TOKEN_HEADER_NAME, csrfToken);

			response = this.httpClient.execute(request);
			try {
				checkResponseStatus(request, response, this.loggersRequestPath, resetOperation);
			} catch (ForbiddenException e) {
				// Only a 403 whose reason phrase is exactly "X-CSRF-TOKEN: Required" leads to one
				// retry with a new token; any other 403, or a second failure, propagates to the
				// caller.
				StatusLine statusLine = response.getStatusLine();

				if (CSRF_TOKEN_RQUIRED.equals(statusLine.getReasonPhrase())) {

					this.csrfTokens.remove(this.loggersRequestPath);

					csrfToken = getCsrfToken(this.basicAuthClient.getLoggerServerURL(), this.loggersRequestPath);
					request.setHeader(CSRF_TOKEN_HEADER_NAME, csrfToken);
					// checkResponseStatus already drained the first response before it threw, so
					// replacing the reference leaves only this newer response for the finally
					// block.
					response = this.httpClient.execute(request);
					checkResponseStatus(request, response, this.loggersRequestPath, resetOperation);

				} else {
					throw e;
				}
			}

		} catch (IOException e) {
			LOGGER.error(e.getMessage(), e);
			throw new LogOperationsException(e.getMessage(), e);
		} finally {
			// Drains and closes whichever response is current, on success and on every exception
			// path.
			if (response != null) {
				readAndCloseResponse(response);
			}
		}
	}

	/**
	 * Get CSRF token
	 * @throws IOException - server communication error
	 */
	private String getCsrfToken(URL serverUrl, String requestPath) throws IOException {
		// A cached token is returned with no network call.
		String csrfToken = csrfTokens.get(requestPath);
		if (csrfToken != null) {
			return csrfToken;
		}

		HttpResponse response = null;

		try {
			String uri = new URL(serverUrl, requestPath).toString();
			HttpUriRequest request = new HttpHead(uri);
			// The server returns the token in the same header of the HEAD reply.
			request.addHeader(CSRF_TOKEN_HEADER_NAME, CSRF_TOKEN_HEADER_FETCH_VALUE);

			response = this.httpClient.execute(request);

			if (response.containsHeader(CSRF_TOKEN_HEADER_NAME)) {
				csrfToken = response.getFirstHeader(CSRF_TOKEN_HEADER_NAME).getValue();
				this.csrfTokens.put(requestPath, csrfToken);
			} else {
				// Nothing is cached and null is returned, so the next call asks the server again.
				LOGGER.warn("Could not obtain " + CSRF_TOKEN_HEADER_NAME);
			}
		} finally {
			if (response != null) {
				readAndCloseResponse(response);
			}
		}
		return csrfToken;
	}

	/**
	 * Loggers API does not support appliance-level operations
	 */
	private void ensureComponentIsNotNullForLoggers() {
		if (this.loggersRequestPath == null) {
			throw new UnsupportedOperationException("The provided component name is null; cannot perform loggers operations on appliance level");
		}
	}

	/**
	 * Send GET request and parse response to an entity instance
	 * @param <T> - entity type
	 * @param requestPath - request path
	 * @param jsonClass - entity type representation
	 * @param serverURL - URL to the REST API
	 * @return - entity representation
	 * @throws LogOperationsException 
	 * @throws UnauthorizedException 
	 * @throws NotFoundException 
	 * @throws ForbiddenException 
	 */
	private <T> T convertHttpGetResponseToClassOfT(String requestPath, Class<T> jsonClass, URL serverURL) throws LogOperationsException {
	    HttpResponse response = makeHttpGetRequest(requestPath, serverURL);
	    Reader responseReader = null;
	    try {
	        // The reader is closed in finally; Gson runtime errors such as malformed JSON are
	        // wrapped like I/O errors.
	        responseReader = new InputStreamReader(response.getEntity().getContent(), "UTF-8");
	        Gson gson = new Gson();
	        return gson.fromJson(responseReader, jsonClass);
	    } catch (IOException e) {
	        LOGGER.error(e.getMessage(), e);
	        throw new LogOperationsException(e.getMessage(), e);
	    } catch (RuntimeException e) {
	        LOGGER.error(e.getMessage(), e);
	        throw new LogOperationsException(e.getMessage(), e);
	    } finally {
	        safeClose(responseReader);
	    }
	}
	
	private HttpResponse makeHttpGetRequest(String requestPath, URL serverURL) throws LogOperationsException {
	    try {
			URL request = new URL(serverURL, requestPath);
	        HttpGet httpGet = new HttpGet(request.toString());
	        HttpResponse response = this.httpClient.execute(httpGet);
	        // Returns only on status 200; the caller must then consume and close the response
	        // body.
	        checkResponseStatus(httpGet, response, requestPath, false);
	        return response;
	    } catch (IOException e) {
	        LOGGER.error(e.getMessage(), e);
	        throw new LogOperationsException(e.getMessage(), e);
	    }
	}
	
	/**
	 * Maps the status code to an outcome: 200 returns, 400 gives UnsupportedLogLevelException, 401
	 * Unauthorized, 403 Forbidden and 404 NotFound, and any other code a LogOperationsException
	 * prefixed with the code, such as "500 Internal Server Error <message>". Error replies are
	 * read for their message and drained before the throw.
	 */
	private void checkResponseStatus(HttpUriRequest request, HttpResponse response, String requestPath, boolean resetOperation) throws LogOperationsException, IOException {
	    StatusLine statusLine = response.getStatusLine();
	    int code = statusLine.getStatusCode();
	    LogOperationsException exception;
	    switch (code) {
	    	case HttpStatus.SC_OK:
	    		if (resetOperation) {
	    			Reader responseReader = null;
	    			// This reader is not closed here; the caller's finally block drains and closes
	    			// the response.
	    			responseReader = new InputStreamReader(response.getEntity().getContent(), "UTF-8");
	    			Gson gson = new Gson();
	    			resetLoggersResult = gson.fromJson(responseReader, AppLogger.class);
	    		}

	    		return;
	    	case HttpStatus.SC_BAD_REQUEST:
	            exception = new UnsupportedLogLevelException(getErrorMessage(response));
	            break;
	        case HttpStatus.SC_UNAUTHORIZED:
	            exception = new UnauthorizedException(getErrorMessage(response));
	            break;
	        case HttpStatus.SC_FORBIDDEN:
	            exception = new ForbiddenException(getErrorMessage(response));
	            break;
	        case HttpStatus.SC_NOT_FOUND:
	            exception = new NotFoundException(getErrorMessage(response));
	            break;
	        default:
	            exception = new LogOperationsException(code + " " + getErrorMessage(response));
	    }
	    readAndCloseResponse(response);
		throw exception;
	}
	
	/**
	 * Joins the reason phrase and the body's "errorMessage" JSON property, so "Bad Request" with
	 * body {"errorMessage":"x"} gives "Bad Request x"; if the body cannot be parsed, the reason
	 * phrase alone is returned.
	 */
	private String getErrorMessage(HttpResponse response) {
	    String message = response.getStatusLine().getReasonPhrase();
		InputStreamReader responseReader = null;
	    try {
	        responseReader = new InputStreamReader(response.getEntity().getContent(), "UTF-8");
	        Gson gson = new Gson();
	        Properties properties = gson.fromJson(responseReader, Properties.class);
	        String errorMessage = properties.getProperty(PROP_KEY_ERROR_MESSAGE);
	        LOGGER.error("Get server error message "+errorMessage);
	        message += " " + errorMessage;
		} catch (Exception e) {
			LOGGER.error("Error when getting the error message", e);
			// just return the status line in case if fail to get error message
		} finally {
	        safeClose(responseReader);
		}
	    return message;
	}
	
	/**
	 * Reads the entity to its end before closing it; read errors are swallowed so cleanup never
	 * throws.
	 */
	private void readAndCloseResponse(HttpResponse response) {
        HttpEntity entity = response.getEntity();
	    if (entity != null) {
	    	InputStream instream = null;
	    	try {
		        instream = entity.getContent();
		        byte[] buff = new byte[4096];
		        while ((instream.read(buff)) != -1);
		    } catch (IOException e) {
		    } finally {
		    	try {
		    		if (instream != null) instream.close();
		    	} catch (Exception e) {
		    		LOGGER.warn("Cannot release HTTP connection", e);		    		
		    	}
		    }
	    }
	}
	
	private String doubleEncode(String parameter) {
		try {
			parameter = URLEncoder.encode(parameter, "UTF-8");
			parameter = URLEncoder.encode(parameter, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			LOGGER.warn("Could not encode parameter " + parameter, e);
		}
		return parameter;
	}
	
	/**
	 * Returns the value so that checks can be made inline in assignments, as in the constructors.
	 */
	static <T> T notNull(String varName, T value) {
		if (value == null) {
			throw new IllegalArgumentException(varName + " is null");
		}
		return value;
	}
	
	/**
	 * Used by BasicAuthClient for the landscape URL, space and appliance.
	 */
	static String notNullAndNotEmpty(String varName, String value) {
		if (notNull(varName, value).isEmpty()) {
			throw new IllegalArgumentException(varName + " is empty string");
		}
		return value;
	}

	/**
	 * Close failures are swallowed so that cleanup in a finally block does not hide the first
	 * exception.
	 */
	static void safeClose(Closeable c) {
	    if (c == null) {
	        return;
	    }
	    try {
	        c.close();
	    } catch (Exception e) {
	        // ignore
	    }
	}

	/**
	 * Sends the wildcard "DEFAULT" logger with resetOperation true and maps the level of the reply
	 * to OK or Restart; any other level throws LogOperationsException. The field is cleared first
	 * so that a result from an earlier call is never reused.
	 */
	@Override
	public ResetResult resetAppLoggers() throws LogOperationsException, UnauthorizedException, ForbiddenException, NotFoundException, UnsupportedLogLevelException {
		resetLoggersResult = null;
		
		List<AppLogger> appLoggers = new ArrayList<AppLogger>(1);
    	appLoggers.add(resetAppLogger);
    	
    	boolean resetOperation = true;
    	
    	setAppLoggers(appLoggers, resetOperation);
		
		if ("OK".equals(resetLoggersResult.getLevel())) {
			return ResetResult.OK;
		} else if ("Restart".equals(resetLoggersResult.getLevel())) {
			return ResetResult.Restart;
		}
		
		throw new LogOperationsException("Unknown server response");
	}	
}
