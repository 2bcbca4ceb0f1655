package com.sap.core.monitoring.web.client;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sap.core.monitoring.web.common.CustomChecksInfo;
import com.sap.core.monitoring.web.common.CustomGroupInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

/**
 * Client for the custom monitoring and contact web services. Every request carries a CSRF token
 * that is cached per service endpoint and refreshed once on rejection. Results come back as
 * MonitoringResponse objects instead of exceptions.
 */
public class MonitoringBasicAuthClient {
    
    private static final Logger LOG = Logger.getLogger(MonitoringBasicAuthClient.class);
    
    private static final String UTF_8 = "UTF-8";
    
    private static final String CSRF_TOKEN_HEADER_NAME = "X-CSRF-TOKEN";
    
    private static final String CSRF_TOKEN_HEADER_FETCH_VALUE = "Fetch";
    
    /**
     * Compared against the response reason phrase, not a header, to detect a rejected token.
     */
    private static final String CSRF_TOKEN_RQUIRED = CSRF_TOKEN_HEADER_NAME + ": Required";
    
    private static final int STATUS_OK = 200;
    
    private static final int STATUS_CREATED = 201;
    
    private static final int STATUS_FORBIDDEN = 403;
    
    private static final int THREAD_SLEEP_MS = 1000;
    
    private HttpClient client;
    
    private final URL monitoringSei;
    
    private enum RequestMethod {
        POST,
        PUT,
        GET,
        DELETE;
    }
    
    private String customServicePath = "monitoring/service";
    
    private String customContactPath = "alerting/contact";
    
    // csrf tokens cached per service endpoint
    private final Map<String, String> csrfTokens = new HashMap<>();
    
    private final Gson gson = new Gson();
    
    /**
     * Creates an http client for execution of custom monitoring web service commands.
     *
     * @param client the http client used for executing the requests
     * @param monitoringSei the monitoring SEI base url
     */
    public MonitoringBasicAuthClient(HttpClient client, URL monitoringSei) {
        this.client = client;
        this.monitoringSei = monitoringSei;
    }
    
    /**
     * Sets the custom service web service endpoint path
     * 
     * @param path the path
     */
    public void setCustomServicePath(String path) {
        this.customServicePath = path;
    }
    
    /**
     * Sets the custom contact web service endpoint path
     * 
     * @param path the path
     */
    public void setCustomContactPath(String path) {
        this.customContactPath = path;
    }
    
    /**
     * Adds a new custom service configuration over a service endpoint
     * 
     * @param checkInfo the configuration details of the service endpoint
     * 
     * @return a response containing the result of the operation
     */
    public MonitoringResponse<?> addCustomServiceConfiguration(
        CustomChecksInfo checkInfo
    ) {
        String space = checkInfo.getSpace();
        String appliance = checkInfo.getAppliance();
        String component = checkInfo.getComponent();
        Path path = new Path(customServicePath, space, appliance, component);
        // Adding uses PUT and updating uses POST on the same path. Swapping the methods changes
        // which operation the server performs.
        return httpStatusResponse(path, RequestMethod.PUT, checkInfo);
    }
    
    /**
     * Updates a custom service configuration over a service endpoint
     * 
     * @param checkInfo the configuration details of the service endpoint
     * 
     * @return a response containing the result of the operation
     */
    public MonitoringResponse<?> updateCustomServiceConfiguration(
        CustomChecksInfo checkInfo
    ) {
        String space = checkInfo.getSpace();
        String appliance = checkInfo.getAppliance();
        String component = checkInfo.getComponent();
        Path path = new Path(customServicePath, space, appliance, component);
        return httpStatusResponse(path, RequestMethod.POST, checkInfo);
    }
    
    
    /**
     * Lists all configured custom services below the path given by the check
     * 
     * @param checkInfo the check defining the path
     * 
     * @return a response containing the result of the operation
     */
    public MonitoringResponse<CustomChecksInfo[]> listCustomServiceConfigurationRecursively(
        CustomChecksInfo checkInfo
    ) {
        String space = checkInfo.getSpace();
        String appliance = checkInfo.getAppliance();
        String component = checkInfo.getComponent();
        String serviceTemplate = checkInfo.getServiceTemplate();
        String serviceName = checkInfo.getServiceName();
        // Template and service name go into the path here, but listCustomServiceConfiguration
        // filters on space, appliance and component only.
        Path path = new Path(customServicePath, space, appliance, component, serviceTemplate, serviceName);
        return httpEntityResponse(path, RequestMethod.GET, CustomChecksInfo[].class);
    }
    
    
    /**
     * Lists the configured custom services matching space, appliance and
     * component of the given check
     * 
     * @param checkInfo the check used as filter
     * 
     * @return a response containing the result of the operation
     */
    public MonitoringResponse<CustomChecksInfo[]> listCustomServiceConfiguration(
        CustomChecksInfo checkInfo
    ) {
        MonitoringResponse<CustomChecksInfo[]> response = listCustomServiceConfigurationRecursively(checkInfo);
        // The server lists everything below the path. Exact filtering on space, appliance and
        // component runs only for status 200. Any other status, including 201, is returned
        // unfiltered.
        if (response.getStatus() == STATUS_OK){
            CustomChecksInfo[] customChecks = response.getEntity();
            CustomChecksInfo[] filteredChecks = filterCustomChecks(
                customChecks,
                checkInfo
            );
            response.setEntity(filteredChecks);
        }
        return response;
    }
    
    /**
     * Deletes a custom service configuration registered with a service endpoint
     * 
     * @param checkInfo the target service configuration
     * 
     * @return a response containing the result of the operation
     */
    public MonitoringResponse<?> deleteCustomServiceConfiguration(
        CustomChecksInfo checkInfo
    ) {
        String space = checkInfo.getSpace();
        String appliance = checkInfo.getAppliance();
        String component = checkInfo.getComponent();
        String template = checkInfo.getServiceTemplate();
        String serviceName = checkInfo.getServiceName();
        // A null template or service name is sent as the segment "_null", not left out.
        Path path = new Path(customServicePath, space, appliance, component, template, serviceName);
        return httpStatusResponse(path, RequestMethod.DELETE);
    }
    
    /**
     * Adds a new contact configuration
     * 
     * @param groupInfo the contact group configuration to be added
     * 
     * @return a response containing the result of the operation
     */
    public MonitoringResponse<?> addContactConfiguration(
        CustomGroupInfo groupInfo
    ) {
        String space = groupInfo.getSpace();
        String appliance = groupInfo.getAppliance();
        String component = groupInfo.getComponent();
        Path path = new Path(customContactPath, space, appliance, component);
        return httpStatusResponse(path, RequestMethod.PUT, groupInfo);
    }
    
    /**
     * Updates a contact configuration
     * 
     * @param groupInfo the contact group configuration to be updated
     * 
     * @return a response containing the result of the operation
     */
    public MonitoringResponse<?> updateContactConfiguration(
        CustomGroupInfo groupInfo
    ) {
        String space = groupInfo.getSpace();
        String appliance = groupInfo.getAppliance();
        String component = groupInfo.getComponent();
        Path path = new Path(customContactPath, space, appliance, component);
        return httpStatusResponse(path, RequestMethod.POST, groupInfo);
    }
    
    /**
     * Lists the contact configurations below the path given by the group
     * 
     * @param groupInfo the group defining the path
     * 
     * @return a response containing the operation result
     */
    public MonitoringResponse<CustomGroupInfo[]> listContactConfigurationRecursively(CustomGroupInfo groupInfo) {
        String space = groupInfo.getSpace();
        String appliance = groupInfo.getAppliance();
        String component = groupInfo.getComponent();
        // Contact listing paths stop at the component. The contact group is not part of the path.
        Path path = new Path(customContactPath, space, appliance, component);
        return httpEntityResponse(path, RequestMethod.GET, CustomGroupInfo[].class);
    }
    
    /**
     * Lists the contact configurations matching space, appliance and
     * component of the given group
     * 
     * @param groupInfo the group used as filter
     * 
     * @return a response containing the operation result
     */
    public MonitoringResponse<CustomGroupInfo[]> listContactConfiguration(CustomGroupInfo groupInfo) {
        MonitoringResponse<CustomGroupInfo[]> response = listContactConfigurationRecursively(groupInfo);
        if (response.getStatus() == STATUS_OK){
            CustomGroupInfo[] contacts = response.getEntity();
            CustomGroupInfo[] filteredContacts = filterContactConfigurations(
                contacts,
                groupInfo
            );
            response.setEntity(filteredContacts);
        }
        return response;
    }
    
    /**
     * Deletes the given contact group configuration
     * 
     * @param groupInfo the contact group configuration to be deleted
     * 
     * @return a response containing the result of the operation
     */
    public MonitoringResponse<?> deleteContactConfiguration(CustomGroupInfo groupInfo) {
        String space = groupInfo.getSpace();
        String appliance = groupInfo.getAppliance();
        String component = groupInfo.getComponent();
        String contact = groupInfo.getContactGroup();
        // A null contact group is sent as the segment "_null".
        Path path = new Path(customContactPath, space, appliance, component, contact);
        return httpStatusResponse(path, RequestMethod.DELETE);
    }
    
    /**
     * Create an http request for the specified service endpoint operation.
     * 
     * @param path the service endpoint and its path elements
     * @param method the http method to be used
     * @param body the method request body
     * 
     * @return an http operation request object
     */
    public HttpUriRequest createRequest(Path path, RequestMethod method, Object ... body)
    throws IOException
    {
        HttpUriRequest request;
        // create http request entity
        StringEntity entity = null;
        // Only exactly one body argument is serialized to JSON. No argument, or more than one,
        // sends no entity.
        if (body != null && body.length == 1) {
            String json = gson.toJson(body[0]);
            entity = new StringEntity(json, UTF_8);
            entity.setContentType("application/json");
        }
        // fill the required parameter spaces
        URL requestUrl = new URL(monitoringSei, path.getPath());
        // Stays null only for a method that has no case below. In that case no token is fetched
        // and null is returned.
        request = null;
        // compose the http request
        switch(method){
            case PUT:
                HttpPut httpPut = new HttpPut(requestUrl.toString());
                if (entity != null) {
                    httpPut.setEntity(entity);
                }
                request = httpPut;
                break;
            case POST:
                HttpPost httpPost = new HttpPost(requestUrl.toString());
                if (entity != null) {
                    httpPost.setEntity(entity);
                }
                request = httpPost;
                break;
            // GET and DELETE requests never carry a body, even when one is passed in.
            case GET:
                request = new HttpGet(requestUrl.toString());
                break;
            case DELETE:
                request = new HttpDelete(requestUrl.toString());
                break;
            default:
                break;
        }
        // include the csrf token on the header
        if (request != null) {
            // Tokens are cached per service endpoint, not per full path, so every request under
            // one endpoint shares one token. It is fetched only once a request object exists.
            String csrfToken = getCsrfToken(path.getServiceEndpoint(), client);
            request.addHeader(CSRF_TOKEN_HEADER_NAME, csrfToken);
        }
        // return the operation in an http request object
        return request;
    }
    
    /**
     * Executes a service endpoint operation with a status response.
     * Extra JSON request parameters are also valid to transfer some extra data to the service endpoint.
     * 
     * @param path the relative path from the client base path
     * @param method the http method to be used (meaning the service operation)
     * 
     * @return the operation status response
     */
    public MonitoringResponse<?> httpStatusResponse(Path path, RequestMethod method, Object ... body){
        HttpResponse response = null;
        try {
            response = executeRequest(path, method, body);
            // Every status code is passed through, so callers must check getStatus themselves. The
            // finally block releases the connection even when executing the request throws.
            return getStatusResponse(response);
        } catch(IOException e) {
            return getErrorResponse(e);
        } finally {
            consume(response);
        }
    }
    
    /**
     * Executes a service endpoint operation with an entity response.
     * 
     * @param path the relative path from the client base path
     * @param method the http method to be used (meaning the service operation)
     * @param objectClass the class the JSON response body is parsed into
     * 
     * @return the operation status response
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T> MonitoringResponse<T> httpEntityResponse(
        Path path,
        RequestMethod method,
        Class<T> objectClass
    ) {
        MonitoringResponse<T> response = null;
        HttpResponse httpResponse = null;
        try {
            // execute the request
            httpResponse = executeRequest(path, method);
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            // Any status other than 200 or 201 is mapped to a response without an entity, carrying
            // the status and the server's "errorMessage" header.
            if (statusCode != STATUS_OK && statusCode != STATUS_CREATED) {
                response = getErrorResponse(httpResponse);
                return response;
            }
            // parses HTTP response entity to string and JSONfy
            String responseBody = EntityUtils.toString(httpResponse.getEntity(), UTF_8);
            // A syntax error in the body is reported as status -1 through the JsonSyntaxException
            // branch, not as an HTTP status.
            T jsonObject = gson.fromJson(responseBody, objectClass);
            // parse the resulting object to fill the entity object
            response = getEntityResponse(httpResponse, jsonObject);
        } catch (JsonSyntaxException ex) {
            response = getErrorResponse(ex);
        } catch (IOException ex) {
            response = getErrorResponse(ex);
        } finally {
            // Releases the connection on every path, including early error returns and exceptions.
            consume(httpResponse);
        }
        // return the filled response object
        return response;
    }
    
    /**
     * Executes an http request over the client.
     * 
     * @param path the relative path from the client base path
     * @param method the http method to be used
     * @param body an additional json object body to the method
     * 
     * @return an http response object
     * 
     * @throws IOException
     */
    private HttpResponse executeRequest(Path path, RequestMethod method, Object ... body) throws IOException {
        HttpUriRequest request = createRequest(path, method, body);
        HttpResponse response = client.execute(request);
        StatusLine statusLine = response.getStatusLine();
        // the cached token was rejected: fetch a new one and retry
        if (statusLine.getStatusCode() == STATUS_FORBIDDEN && CSRF_TOKEN_RQUIRED.equals(statusLine.getReasonPhrase())) {
            // The first response must be released before the client is used again, or its
            // connection stays leased.
            consume(response);
            this.csrfTokens.remove(path.getServiceEndpoint());
            request = createRequest(path, method, body);
            response = client.execute(request);
            statusLine = response.getStatusLine();
        }
        // Too many requests: after a one second pause the same request object is sent once more.
        // If the sleep is interrupted, the original 429 response is returned unchanged.
        if (statusLine.getStatusCode() == 429) { // too many requests received
        	try {
				Thread.sleep(THREAD_SLEEP_MS);
                consume(response);
                response = client.execute(request);
			} catch (InterruptedException e) {
				LOG.error(String.format("Exception occurred during Thread.sleep(%d) ", THREAD_SLEEP_MS), e);
			}
        }
        return response;
    }
    
    /**
     * Parses an HTTP response object into a generic service
     * status response.
     * 
     * @param response the http response object
     * 
     * @return a response object
     */
    public MonitoringResponse<?> getStatusResponse(HttpResponse response)
    {
        try
        {
            MonitoringResponse<String> statusResponse = new MonitoringResponse<String>();
            statusResponse.setStatus(
                response.getStatusLine().getStatusCode()
            );
            setErrorMessage(response, statusResponse);
            return statusResponse;
        }
        finally
        {
            consume(response);
        }
    }
    
    /**
     * Parses an HTTP response object into a generic service status response
     * with an error response code and an error message extracted from the header
     * of the response.
     * 
     * @param response the http response object
     * 
     * @return a response object containing the status code and the error message
     */
    public <T> MonitoringResponse<T> getErrorResponse(HttpResponse response)
    {
        try
        {
            MonitoringResponse<T> statusResponse = new MonitoringResponse<T>();
            statusResponse.setStatus(
                response.getStatusLine().getStatusCode()
            );
            setErrorMessage(response, statusResponse);
            return statusResponse;
        }
        finally
        {
            consume(response);
        }
    }
    
    /**
     * Extracts the error message from the response header if set.
     * 
     * @param response the actual http response object
     * @param statusResponse
     */
    private void setErrorMessage(HttpResponse response, MonitoringResponse<?> statusResponse) {
        // Only the first "errorMessage" header is used. If it is absent, the error message is left
        // unchanged.
        Header errorHeader = response.getFirstHeader("errorMessage");
        if (errorHeader != null) {
            statusResponse.setErrorMessage(errorHeader.getValue());
        }
    }
    
    /**
     * Returns the provided throwable as an error service response.
     * 
     * @param throwable the error that occurred while trying to send the
     *        request
     * 
     * @return a service response containing the status code equal to -1
     *         and the error message
     */
    public <T> MonitoringResponse<T> getErrorResponse(Throwable throwable)
    {
        MonitoringResponse<T> errorResponse = new MonitoringResponse<T>();
        // Status -1 marks a failure with no HTTP status, such as an I/O or JSON parse error. The
        // message may be null when the exception carries none.
        errorResponse.setStatus(-1);
        errorResponse.setErrorMessage(throwable.getMessage());
        return errorResponse;
    }
    
    /**
     * Creates a monitoring response object with the status of the provided
     * http response and with the given entity object.
     * 
     * @param response the http response with the result status code
     * @param entity the entity object to be set on the service response
     * 
     * @return the monitoring response object
     */
    public <T> MonitoringResponse<T> getEntityResponse(HttpResponse response, T entity)
    {
        try {
            MonitoringResponse<T> statusResponse = new MonitoringResponse<T>();
            statusResponse.setStatus(
                response.getStatusLine().getStatusCode()
            );
            statusResponse.setEntity(entity);
            setErrorMessage(response, statusResponse);
            return statusResponse;
        } finally {
            consume(response);
        }
    }
    
    /**
     * It is required by HttpClient to consume the response entity in order to
     * let connection resource go, otherwise the connection stayed locked and
     * competing threads will block waiting for the getConnection method. 
     * 
     * @param response
     */
    private void consume(HttpResponse response) {
        // Tolerates null so that finally blocks can call it before a response exists.
        if (response != null) {
            EntityUtils.consumeQuietly(response.getEntity());
        }
    }
    
    /**
     * Shuts down the connection manager of the underlying http client.
     */
    public void close() {
        // The client field is cleared, so a second close does nothing.
        if (client != null) {
            client.getConnectionManager().shutdown();
            client = null;
        }
    }
    
    /**
     * Returns the cached csrf token of the service endpoint or executes a
     * request only for obtaining it.
     * 
     * @throws IOException
     */
    private String getCsrfToken(String path, HttpClient httpClient) throws IOException {
        // The token is cached only when the server sends it. If it is missing, null is returned
        // and the next request tries the HEAD fetch again.
        String csrfToken = this.csrfTokens.get(path);
        if (csrfToken != null) {
            return csrfToken;
        }
        // The HEAD request targets the service endpoint itself, resolved against the same base URL
        // as the operation paths.
        String uri = new URL(monitoringSei, path).toString();
        HttpHead httpHead = new HttpHead(uri);
        httpHead.addHeader(CSRF_TOKEN_HEADER_NAME, CSRF_TOKEN_HEADER_FETCH_VALUE);
        HttpResponse response = null;
        try {
            response = httpClient.execute(httpHead);
            if (response.containsHeader(CSRF_TOKEN_HEADER_NAME)) {
                csrfToken = response.getFirstHeader(CSRF_TOKEN_HEADER_NAME).getValue();
                this.csrfTokens.put(path, csrfToken);
            } else {
                LOG.warn("Could not obtain " + CSRF_TOKEN_HEADER_NAME);
            }
        } finally {
            consume(response);
        }
        return csrfToken;
    }
    /**
     * Path of one service operation. The endpoint comes first, followed by the element values as
     * path segments.
     */
    static class Path {
        
        private static final String UTF_8 = "UTF-8";
        
        private static final char PATH_SEPARATOR = '/';
        
        /**
         * Placeholder segment for null elements, so the number of segments never changes.
         */
        private static final String MISSING_VALUE = "_null";
        
        private final String serviceEndpoint;
        
        private final String [] elements;
        
        public Path(String serviceEndpoint, String ... elements) {
            this.serviceEndpoint = serviceEndpoint;
            this.elements = elements;
        }
        
        public String getServiceEndpoint() {
            return serviceEndpoint;
        }
        
        /**
         * Builds "endpoint/e1/e2/" with a trailing separator. Each element is form-encoded and a
         * null element becomes the literal segment "_null". For example, endpoint
         * "monitoring/service" with elements "dev", null, "a b" gives
         * "monitoring/service/dev/_null/a+b/". A '/' inside an element is encoded as %2F and does
         * not split the segment.
         */
        public String getPath() {
            StringBuilder pathBuilder = new StringBuilder(serviceEndpoint);
            pathBuilder.append(PATH_SEPARATOR);
            if (elements != null) {
                for (String element : elements) {
                    element = element == null ? MISSING_VALUE : encode(element);
                    pathBuilder.append(element);
                    pathBuilder.append(PATH_SEPARATOR);
                }
            }
            return pathBuilder.toString();
        }
        
        private String encode(String string) {
            try {
                string = URLEncoder.encode(string, UTF_8);
            } catch (UnsupportedEncodingException e) {
                LOG.warn("Could not encode string " + string + " using encoding " + UTF_8, e);
            }
            return string;
        }
    }
    
    public static CustomChecksInfo[] filterCustomChecks(CustomChecksInfo[] customChecks, CustomChecksInfo filter){
        List<CustomChecksInfo> filtered = new ArrayList<CustomChecksInfo>();
        // A null or empty input array gives an empty array, never null.
        if(customChecks != null && customChecks.length > 0){
            for(CustomChecksInfo check : customChecks){
                // A null field in the filter matches only entries whose field is also null. It is
                // not a wildcard.
                if(    equalOrBothNull(check.getSpace(),     filter.getSpace()    )
                    && equalOrBothNull(check.getAppliance(), filter.getAppliance())
                    && equalOrBothNull(check.getComponent(), filter.getComponent())
                    ){
                    filtered.add(check);
                }
            }
        }
        return filtered.toArray(new CustomChecksInfo[]{});
    }
    
    /**
     * Null-safe string equality: two nulls are equal, and null never equals a non-null value.
     */
    public static boolean equalOrBothNull(String str1, String str2){
        if(str1 == null && str2 == null){
            return true;
        }else if(str1 == null){
            return false;
        }else if(str2 == null){
            return false;
        }else{
            return str1.equals(str2);
        }
    }
    
    public static CustomGroupInfo[] filterContactConfigurations(CustomGroupInfo[] contacts, CustomGroupInfo filter){
        List<CustomGroupInfo> filtered = new ArrayList<CustomGroupInfo>();
        // Same matching rule as filterCustomChecks, applied to contact groups.
        if(contacts != null && contacts.length > 0){
            for(CustomGroupInfo contact : contacts){
                if(    equalOrBothNull(contact.getSpace(),      filter.getSpace()     )
                    && equalOrBothNull(contact.getAppliance(),  filter.getAppliance() )
                    && equalOrBothNull(contact.getComponent(),  filter.getComponent() )
                    ){
                    filtered.add(contact);
                }
            }
        }
        return filtered.toArray(new CustomGroupInfo[]{});
    }
}
