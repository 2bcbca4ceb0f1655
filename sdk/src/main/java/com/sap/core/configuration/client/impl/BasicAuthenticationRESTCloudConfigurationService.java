/*
 * Implements the configuration service over REST with basic authentication. Each public call
 * checks the name against the keystore/truststore file rules, builds a GET, POST or DELETE request
 * under one base connectivity URI computed in the constructor, and registers the client's
 * credentials for that URI's host and port. It then sends the request through a CSRF-aware HTTP
 * client with 5-second timeouts. Responses are read first and then passed to a shared status
 * check, which maps error codes to exceptions and releases the entity. Uploads write the object to
 * a temporary file, send it as multipart, then delete it.
 */
package com.sap.core.configuration.client.impl;

import com.sap.core.configuration.client.api.BasicAuthCloudClient;
import com.sap.core.configuration.client.api.CloudClient;
import com.sap.core.configuration.client.api.Destination;
import com.sap.core.configuration.client.api.IConfigurationService;
import com.sap.core.configuration.client.api.IConnectivityConfigurationObject;
import com.sap.core.configuration.client.api.KeyStore;
import com.sap.core.configuration.client.api.exceptions.AccessRightsException;
import com.sap.core.configuration.client.api.exceptions.ExecutionException;
import com.sap.core.configuration.client.api.exceptions.InternalServerErrorException;
import com.sap.core.configuration.client.api.exceptions.NetworkException;
import com.sap.core.configuration.client.api.exceptions.NotAuthenticatedException;
import com.sap.core.configuration.client.api.exceptions.PathDoesNotExistException;
import com.sap.core.configuration.client.i18n.Messages;
import com.sap.core.utils.security.logon.BasicAuthHttpClientProvider;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Scanner;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.util.EntityUtils;

/**
 * Implemented {@link IConfigurationService}, this class is a configuration Service
 * accessed through basic authentication.
 */
public class BasicAuthenticationRESTCloudConfigurationService implements IConfigurationService {

    /**
     * Read once when the class loads; uploads stage their temporary files directly in this
     * directory.
     */
    private static final String OS_TEMP_DIRECTORY = System.getProperty("java.io.tmpdir");
    /**
     * Matches one or more consecutive CR/LF characters, so blank lines between names in a listing
     * produce no empty entries.
     */
    private static final String NEW_LINE_REGEX = "[\\r\\n]+";

    public static final String BINARY_ENCODING_HEADER_VALUE = "application/octet-stream";
    public static final String CONTENT_TYPE_HEADER_NAME = "Content-Type";
    public static final String CONFIG_SERVICE_API_ROOT = "/configuration/api/rest";
    public static final String SPACES_LABEL = "/SPACES";
    public static final String APPLIANCES_LABEL = "/appliances";
    public static final String COMPONENTS_LABEL = "/components";
    public static final String CONFIGURATION_PREFIX = "configapi";
    public static final String CONNECTIVITY_SUFFIX = "/base/connectivity/";
    public static final String DASH = "-";

    /**
     * Every request in this class is sent through this client, created in the constructor from the
     * cloud client's HTTP client.
     */
    private HttpClient csrfHttpClientWrapper;

    private BasicAuthCloudClient cloudClient;

    /**
     * Computed once in the constructor and ends with a slash, so a single object's URI is this
     * value with the object name appended.
     */
    private URI configServiceURLForAllConnectivityConfigurationObjects;

    /**
     * Create a new REST Cloud configuration service using the given credentials.
     * @param client The cloud client
     * @throws URISyntaxException
     */
    public BasicAuthenticationRESTCloudConfigurationService(BasicAuthCloudClient client) throws URISyntaxException{
        // The cloud client must be assigned first: both the CSRF setup and the base URI read the
        // landscape, account, application and component from it.
        cloudClient = client;
        // If this setup fails, the constructor throws IllegalStateException carrying the cause.
        try {
            URL cloudLandscape = cloudClient.getCloudLandscape();
            URI csrfUri = getCsrfTokenUrl(cloudLandscape);
            // Credentials are registered for the CSRF endpoint's host before the wrapper is
            // created. The URI built there has no port, so getPort returns -1, which AuthScope
            // treats as any port.
            cloudClient.setHttpClientCredentials(new AuthScope(csrfUri.getHost(), csrfUri.getPort()), cloudClient.getCredentials()) ;
            csrfHttpClientWrapper = BasicAuthHttpClientProvider.createCsrfHttpClient(cloudClient.getHttpClient(), csrfUri.toString());
        } catch (Exception e) {
            throw new IllegalStateException("Failed to setup XSRF protection for the HTTP client.", e);
        }
        
        // A failure here surfaces as URISyntaxException, not as the IllegalStateException used for
        // the CSRF setup above.
        configServiceURLForAllConnectivityConfigurationObjects = getConfigurationServiceURLForAllConnectivityConfigurationObjects();
    }

    /**
     * Keeps the landscape scheme, prefixes the host with "configapi." and uses the fixed path
     * "/configuration/api/rest/SPACES"; any port or path in the landscape URL is dropped.
     */
    private static URI getCsrfTokenUrl(URL host) throws URISyntaxException {
        URI uri = host.toURI();
        return new URI(uri.getScheme(), CONFIGURATION_PREFIX + "." + uri.getHost(),  CONFIG_SERVICE_API_ROOT + "/SPACES", null);
    }

    /**
     * Retrieves an existing {@link Destination} of a specific SAP HANA Cloud Platform application's instance by its name.
     * @param destinationName - the name of the {@link Destination} object to be retrieved.
     * @return {@link Destination} object - an object representing the destination with the given name.
     * @throws {@link ExecutionException} if anything goes wrong.
     */
    @Override
    public Destination getDestination(String destinationName) throws ExecutionException {

        // Names accepted by the keystore or truststore file checks are rejected here, so a store
        // file cannot be read as a properties destination.
        if (KeyStore.isValidKeyStoreFile(destinationName) || KeyStore.isValidTrustStoreFile(destinationName)) {

            throw new IllegalArgumentException("Given destination is invalid. Its name ends with keystore/truststore file "
                                                + "extension. Use API for keystore/truststore files instead.");
        }

        HttpRequestBase request = new HttpGet(getConfigurationServiceURLForParticularDestination(destinationName));

        URI uri = request.getURI();
        // Credentials are registered again for this request's host and port before each call, as
        // in every other request method of this class.
        cloudClient.setHttpClientCredentials(new AuthScope(uri.getHost(), uri.getPort()), cloudClient.getCredentials());
        HttpResponse response = null;
        try {
            response = execute(request);
        } catch (IOException e) {
            throw new NetworkException("[Internal error while trying to download a destination] Could not execute the " +
                    "REST request to the" + " configuration service.", e);
        }
        // The header and entity are read before the status check, so for an error response the
        // body may still be parsed, and the status exception then wins.
        Header type = response.getFirstHeader(CONTENT_TYPE_HEADER_NAME);
        HttpEntity entity = response.getEntity();

        Properties properties = null;
        // The body is parsed only when the media type of Content-Type is "application/octet-stream".
        // Parameters such as a charset are ignored. Without a Content-Type header the body is not
        // parsed and properties stays null.
        if (type != null && type.getValue().split(";")[0].trim().equals(BINARY_ENCODING_HEADER_VALUE) && entity != null) {

            try {
                properties = load(entity.getContent());
            } catch (IllegalStateException e) {
                throw new NetworkException("[Internal error while trying to download a destination] Could not get the " +
                		"content of the HTTP entity.", e);
            } catch (IOException e) {
                throw new NetworkException("[Internal error while trying to download a destination] Could not get the " +
                		"content of the HTTP entity.", e);
            }
        }
        // Runs after parsing: a non-200 status throws its mapped exception here, ahead of the
        // null-properties error below.
        checkResponseStatus(response, "GET");

        if (properties == null) {
            throw new ExecutionException(Messages.getString("BasicAuthenticationRESTCloudConfigurationService.DestinationPropertiesNullErrorMsg")); //$NON-NLS-1$
        }

        // The destination's name comes from the "Name" property of the downloaded file, not from
        // the requested name; a missing property gives a null name.
        Destination destination = new Destination(properties.getProperty("Name"));

        String destinationType = properties.getProperty("Type");

        try {
            if (destinationType != null) {
                // The type text is upper-cased before matching the enum, so "http" and "HTTP"
                // resolve to the same constant.
                destination.setType(Destination.DestinationType.valueOf(destinationType.toUpperCase()));
            }
        } catch (IllegalArgumentException e) {
            // An unrecognised type is only printed; the destination is still returned with its
            // type left unset.
            System.out.println("Destination type: " + "\"" + destinationType + "\"" + " is not recognized.");
        }

        destination.setProperties(properties);

        return destination;
    }

    private HttpResponse execute(HttpRequestBase request) throws IOException, ClientProtocolException {
        // Applies 5000 ms connect and socket timeouts to every request, replacing any config the
        // request already carried.
        RequestConfig requestConfig = RequestConfig.custom()
                .setSocketTimeout(5000)
                .setConnectTimeout(5000)
                .build();
        request.setConfig(requestConfig);
        return csrfHttpClientWrapper.execute(request);
    }

    /**
     * Retrieve an existing {@link KeyStore} object of a specific SAP HANA Cloud Platform application's instance.
     * @param keyStoreName - the name of the {@link KeyStore} object to be retrieved.
     * @return {@link KeyStore} object.
     * @throws ExecutionException if anything goes wrong.
     */
    @Override
    public KeyStore getKeyStore(String keyStoreName) throws ExecutionException {

        // Inverse of the destination check: only names accepted as keystore or truststore files
        // may be read through this method.
        if (!KeyStore.isValidKeyStoreFile(keyStoreName) && !KeyStore.isValidTrustStoreFile(keyStoreName)) {
            throw new IllegalArgumentException("Given keystore is invalid. Its name ends with destination file extension. " +
                    "Use API for destination files instead.");
        }
        // The content is null when a 200 response carries no entity, and the KeyStore is then
        // built with null content.
        byte[] content = getResponseContent(keyStoreName);
        return new KeyStore(keyStoreName, content);
    }

    /**
     * Lists all {@link Destination} objects present in the configuration of a specific SAP HANA Cloud Platform application's instance.
     * @return List<Destination> object.
     * @throws {@link ExecutionException} if anything goes wrong.
     */
    @Override
    public List<Destination> getAllDestinations() throws ExecutionException {

    	List<Destination> destinations = new ArrayList<Destination>();

    	// One listing request serves both this method and getAllKeyStores; each keeps only its own
    	// kind of name.
    	String[] configurationNames = getAllConnectivityConfigurationObjects();

        for (String configurationName : configurationNames) {
            if (!KeyStore.isValidKeyStoreFile(configurationName) && !KeyStore.isValidTrustStoreFile(configurationName)) {
            	// Only names are filled in; no properties are downloaded for the listed
            	// destinations.
            	destinations.add(new Destination(configurationName));
            }
        }
        return destinations;
    }

    /**
     * Lists every listed name accepted as a keystore or truststore file, built as a KeyStore
     * carrying only its name, without content.
     */
    @Override
    public List<KeyStore> getAllKeyStores() throws ExecutionException {

    	List<KeyStore> keyStores = new ArrayList<KeyStore>();

    	String[] configurationNames = getAllConnectivityConfigurationObjects();

        for (String configurationName : configurationNames) {
            if (KeyStore.isValidKeyStoreFile(configurationName) || KeyStore.isValidTrustStoreFile(configurationName)) {
            	keyStores.add(new KeyStore(configurationName));
            }
        }
        return keyStores;
    }

    /**
     * Adds a new {@link Destination} to the configuration of a specific SAP HANA Cloud Platform application's instance.
     * @param destination The destination to be saved.
     * @throws ExecutionException if anything goes wrong.
     */
    @Override
    public void addDestination(Destination destination) throws ExecutionException {
        // Add and edit share one upload path; the operation name only labels the success message,
        // since the upload always sends a POST.
        uploadDestination(destination, "POST");
    }

    /**
     * Adds a new {@link KeyStore} object to the configuration of a specific SAP HANA Cloud Platform application's instance.
     * @param keyStore The keyStore to be saved.
     * @throws ExecutionException if anything goes wrong.
     */
    @Override
    public void addKeyStore(KeyStore keyStore) throws ExecutionException {

        // Rejects names that are not keystore or truststore files before any temporary file is
        // written.
        if (!KeyStore.isValidKeyStoreFile(keyStore.getName()) && !KeyStore.isValidTrustStoreFile(keyStore.getName())) {
            throw new IllegalArgumentException("Given keystore is invalid. Its name ends with destination file extension. " +
                    "Use API for destination files instead.");
        }
        uploadEditConfigurationFile(keyStore, "POST");
    }

    /**
     * Deletes an existing {@link Destination} object from the configuration of a specific SAP HANA Cloud Platform application's instance.
     * @param destinationName The name of the {@link Destination} that is going to be deleted.
     * @throws ExecutionException if anything goes wrong.
     */
    @Override
    public void deleteDestination(String destinationName) throws ExecutionException {

        if (KeyStore.isValidKeyStoreFile(destinationName) || KeyStore.isValidTrustStoreFile(destinationName)) {

            throw new IllegalArgumentException("Given destination is invalid. Its name ends with keystore/truststore file "
                                                + "extension. Use API for keystore/truststore files instead.");
        }

        // Deletion of destinations and stores shares one DELETE request; only the name check
        // before it differs.
        deleteConfigurationFile(destinationName);
    }

    /**
     * Deletes an existing {@link KeyStore} object from the configuration of a specific SAP HANA Cloud Platform application's instance.
     * @param keyStoreName The name of the {@link KeyStore} object that is going to be deleted.
     * @throws ExecutionException if anything goes wrong.
     */
    @Override
    public void deleteKeyStore(String keyStoreName) throws ExecutionException {

        if (!KeyStore.isValidKeyStoreFile(keyStoreName) && !KeyStore.isValidTrustStoreFile(keyStoreName)) {
            throw new IllegalArgumentException("Given keystore is invalid. Its name ends with destination file extension. " +
                    "Use API for destination files instead.");
        }
        deleteConfigurationFile(keyStoreName);
    }

    /**
     * Edit a {@link Destination} of a specific SAP HANA Cloud Platform's instance.
     * @param destination - the {@link Destination} to be edited.
     * @throws {@link ExecutionException} if anything goes wrong.
     */
    @Override
    public void editDestination(Destination destination) throws ExecutionException {
        uploadDestination(destination, "PUT");
    }

    private void uploadDestination(Destination destination, String operationName) throws NetworkException, ExecutionException{

        // Name checks run before the Name-property check, so a store-like name fails with this
        // message even if its properties are consistent.
        if (KeyStore.isValidKeyStoreFile(destination.getName()) || KeyStore.isValidTrustStoreFile(destination.getName())) {

            throw new IllegalArgumentException("Given destination is invalid. Its name ends with keystore file extension. "
                                                + "Use API for keystore/truststore files instead.");
        }

        // The destination name must equal its "Name" property; for example, name "d" with Name "e"
        // is rejected, as is a destination without that property.
        if (!destination.hasProperty("Name") ||
                  !(destination.getName().equals(destination.getProperty("Name")))) {

            throw new IllegalArgumentException("Given destination is invalid. It does not contain a Name property, or it has "
                                                + "one but its value is different from the destination's name.");
        }
        uploadEditConfigurationFile(destination, operationName);
    }

    /**
     *
     * @return {@link String}[] - all connectivity configuration objects present
     * @throws ExecutionException if anything goes wrong with network connection/request-response handling
     */
    private String[] getAllConnectivityConfigurationObjects() throws ExecutionException {

        // Lists the contents of the base connectivity URI, the same URI that uploads post to.
        HttpRequestBase request = new HttpGet(configServiceURLForAllConnectivityConfigurationObjects);

        URI uri = request.getURI();
        cloudClient.setHttpClientCredentials(new AuthScope(uri.getHost(), uri.getPort()), cloudClient.getCredentials());
        HttpResponse response = null;
        try {
            response = execute(request);
        } catch (IOException e) {
            throw new NetworkException("[Internal error while trying to get all connectivity configuration files] Could " +
            		"not execute the REST request to the" + " configuration service.", e);
        }

        HttpEntity entity = response.getEntity();

        InputStream inputStream = null;

        try {
            inputStream = entity.getContent();
        } catch (IOException e) {
            throw new NetworkException("[Internal error while trying to get all connectivity configuration files] Could " +
            		"not get the content of the HTTP entity.", e);
        }

        // The "\A" delimiter matches only at the start of input, so the single token is the whole
        // body, which is then split into names.
        Scanner responseScanner = new Scanner(inputStream).useDelimiter("\\A");

        String[] configurationNames;

        if(responseScanner.hasNext()) {
            String responseText = responseScanner.next();
            // For a body "a\r\nb\n" the split yields ["a", "b"]; runs of line breaks collapse into
            // one separator.
            configurationNames = responseText.split(NEW_LINE_REGEX);
        } else {
            // An empty body returns an empty array here once the status code has been checked.
            checkResponseStatus(response, request.getMethod());
            return new String[0];
        }
        checkResponseStatus(response, request.getMethod());

        return configurationNames;
    }

    private void uploadEditConfigurationFile(IConnectivityConfigurationObject connectivityConfigurationObject,
                                              String operationName) throws NetworkException, ExecutionException {

        // Both add and edit send a POST to the base URI; the object name travels as the multipart
        // part name and file name.
        HttpRequestBase request = new HttpPost(configServiceURLForAllConnectivityConfigurationObjects);

        URI uri = request.getURI();
        cloudClient.setHttpClientCredentials(new AuthScope(uri.getHost(), uri.getPort()), cloudClient.getCredentials());
        File temporaryFile = null;
        try {
            // The temporary file is named after the object, so two uploads of the same name in one
            // temp directory share one path.
            temporaryFile = new File(OS_TEMP_DIRECTORY, connectivityConfigurationObject.getName());

            // Rejects names that resolve outside the temp directory; with temp "/tmp", "../x"
            // becomes "/x" and an empty name becomes "/tmp" itself, and neither starts with
            // "/tmp/".
            if (!isInsideDirectory(temporaryFile, new File(OS_TEMP_DIRECTORY))) {
                throw new IllegalArgumentException("Given connectivity configuration object name is invalid: "
                                                    + connectivityConfigurationObject.getName());
            }

            if (temporaryFile.exists()) {
                // A leftover file or directory of the same name is removed first, recursively for
                // a directory, so createNewFile can succeed.
                delete(temporaryFile);
            }
            // createNewFile returns false when the path already exists, for example if the
            // deletion above did not remove it.
            if (!temporaryFile.createNewFile()) {
                throw new NetworkException("[Internal error while trying to upload a connectivity configuration file] " +
                        "could not create a temporary file. File with name: " + connectivityConfigurationObject.getName() +
                        " already exists.");
            }
        } catch (IOException e) {

            throw new NetworkException("[Internal error while trying to upload a connectivity configuration file] could " +
            		"not create a temporary file.", e);
        }

        try {
            // Anything that is not a Destination is cast to KeyStore, so only these two kinds of
            // object can be uploaded.
            if (connectivityConfigurationObject instanceof Destination) {
                storeDestinationProperties(connectivityConfigurationObject, temporaryFile);
            } else {
                storeKeystoreContent((KeyStore) connectivityConfigurationObject, temporaryFile);
            }
        } catch (NetworkException e) {
            // Removes the partly written file when writing fails, since the finally block further
            // down is not reached on this path.
            temporaryFile.delete();
            throw e;
        }


        MultipartEntity reqEntity = new MultipartEntity();

        FileBody body = new FileBody(temporaryFile);

        // The multipart part is named after the temporary file, which carries the object's name.
        reqEntity.addPart(temporaryFile.getName(), body);

        ((HttpPost) request).setEntity(reqEntity);
        HttpResponse response = null;

        try {
            response = execute(request);
        } catch (IOException e) {

            throw new NetworkException("[Internal error while trying to upload a connectivity configuration file] Could " +
                    "not execute the REST request to the" + " configuration service.", e);
        } finally {

            // The file is deleted whether or not the request succeeded; a failure is reported only
            // when the file still exists afterwards.
            if (!temporaryFile.delete() && temporaryFile.exists()) {
                System.out.println("[Internal error while trying to upload a connectivity configuration file] Could " +
                        "not delete temporary file with name " + temporaryFile.getName() + ".");
            }
        }

        // Runs only after execute returned, so the temporary file is already gone when an error
        // status is reported.
        checkResponseStatus(response, operationName);

    }

    private void checkResponseStatus(HttpResponse response, String operationName) throws ExecutionException, NetworkException {

        // The entity is taken before the status check so it can be released on both the error and
        // the success path.
        HttpEntity resEntity = response.getEntity();
        int statusCode = response.getStatusLine().getStatusCode();
        String statusMessage = response.getStatusLine().getReasonPhrase();
        try {
            checkAndProcessStatusCode(statusCode, statusMessage, operationName);
        } catch (ExecutionException e) {
            // An error status releases the entity quietly, so a failure to drain it cannot hide
            // the status exception.
            EntityUtils.consumeQuietly(resEntity);
            throw e;
        }

        try {
            // On success the remaining body is consumed, and an I/O failure here becomes a
            // NetworkException even though the status was 200.
            EntityUtils.consume(resEntity);
        } catch (IOException e) {
            throw new NetworkException(e);
        }
    }

    private void storeDestinationProperties(IConnectivityConfigurationObject connectivityConfigurationObject,
                                             File temporaryFile) throws NetworkException{
        // Properties are written as text through the platform's default charset, with no comment
        // line passed to store.
        try (FileWriter fileWriter = new FileWriter(temporaryFile);
                BufferedWriter bufferedWriter = new BufferedWriter(fileWriter)) {
            ((Destination) connectivityConfigurationObject).getProperties().store(bufferedWriter, null);
        } catch (IOException e) {
            throw new NetworkException("[Internal error while trying to upload a destination] could not store destination's " +
            		"properties into the temporary file.", e);
        }
    }

    private void storeKeystoreContent(KeyStore storeObject, File temporaryFile) throws NetworkException {
        try (FileOutputStream fileOutputStream = new FileOutputStream(temporaryFile)) {
            // Writes the raw store bytes as they are, so the uploaded file matches the object's
            // content.
            fileOutputStream.write(storeObject.getContent());
        } catch (IOException e) {
            throw new NetworkException("[Internal error while trying to upload a keystore/truststore file] could not write keystore file's contents into the temporary file.", e);
        }
    }

    private void deleteConfigurationFile(String configurationFileName)
            throws NetworkException, ExecutionException {

        // The name is appended to the base URI as given; for base ".../base/connectivity/" and
        // name "d" the target is ".../base/connectivity/d".
        HttpRequestBase request = new HttpDelete(getConfigurationServiceURLForParticularDestination(configurationFileName));

        URI uri = request.getURI();
        cloudClient.setHttpClientCredentials(new AuthScope(uri.getHost(), uri.getPort()), cloudClient.getCredentials());
        HttpResponse response = null;

        try {
            response = execute(request);
        } catch (IOException e) {

            throw new NetworkException("[Internal error while trying to delete a connectivity configurtion file] Could " +
            		"not execute the REST request to the" + " configuration service.", e);
        }
        checkResponseStatus(response, request.getMethod());
    }

    /**
     * A status other than 200 raises its status exception after the body is read. A successful
     * response without an entity yields null.
     */
    private byte[] getResponseContent(String keyStoreName) throws NetworkException, ExecutionException {

        HttpRequestBase request = new HttpGet(getConfigurationServiceURLForParticularDestination(keyStoreName));
        URI uri = request.getURI();
        cloudClient.setHttpClientCredentials(new AuthScope(uri.getHost(), uri.getPort()), cloudClient.getCredentials());
        HttpResponse response = null;
        try {
            response = execute(request);

        } catch (IOException e) {
            throw new NetworkException("[Internal error while trying to download a keystore/truststore file] Could " +
                    "not execute the REST request to the" + " configuration service.", e);
        }

        HttpEntity entity = response.getEntity();
        byte[] content = null;
        if (entity != null) {
            try {
                // The whole body is buffered into memory before the status is checked.
                content = EntityUtils.toByteArray(entity);
            }catch (IOException e) {
                throw new NetworkException("[Internal error while trying to download a keystore/truststore file] Could " +
                        "not get the content of the HTTP entity.", e);
            }
        }
        checkResponseStatus(response, request.getMethod());
        return content;
    }

    public CloudClient getCloudClient() {
        return cloudClient;
    }

    /**
     * Either returns a loaded, non-null Properties object or throws; an empty stream gives empty
     * properties.
     */
    private Properties load(InputStream inputStream) throws ExecutionException {
        Properties result = null;
        try {
            Properties properties = new Properties();
            properties.load(inputStream);
            result = properties;
        } catch (IOException e) {
            throw new NetworkException("[Internal error while trying to download a destination]: could not load destination's " +
            		"properties from the received stream.", e);
        }
        return result;
    }

    private static void checkAndProcessStatusCode(int statusCode, String statusMessage, String operationName)
            throws ExecutionException {

        // Only 200 counts as success, so other 2xx codes such as 201 or 204 also throw
        // ExecutionException.
        if (statusCode != HttpStatus.SC_OK) {
            // The message holds the numeric code and the reason phrase, each followed by a
            // newline.
            String text = new StringBuilder("Http error code while executing remote operation. Http code was: ").append(statusCode).append("\n")
                    .append(statusMessage).append("\n").toString();
            // 403, 401, 404 and 500 each map to their own ExecutionException subtype; every other
            // non-200 code gets the base type.
            if (statusCode == HttpStatus.SC_FORBIDDEN)
                throw new AccessRightsException(text);
            if (statusCode == HttpStatus.SC_UNAUTHORIZED)
                throw new NotAuthenticatedException(text);
            if (statusCode == HttpStatus.SC_NOT_FOUND)
                throw new PathDoesNotExistException(text);
            if (statusCode == HttpStatus.SC_INTERNAL_SERVER_ERROR)
                throw new InternalServerErrorException(text);
            throw new ExecutionException(text);
        }

        // Success is reported on standard output with the given operation name, which is why
        // callers pass "GET", "POST", "PUT" or "DELETE".
        System.out.println("\nOperation " + operationName + " finished successfully.");
    }

    private URI getConfigurationServiceURLForAllConnectivityConfigurationObjects() throws URISyntaxException{

        // The landscape is read for each part, and the port is dropped; for account "a",
        // application "b" and component "c" the path is
        // "/configuration/api/rest/SPACES/a/appliances/b/components/c/base/connectivity/".
        String protocol = cloudClient.getCloudLandscape().getProtocol();
        String host = cloudClient.getCloudLandscape().getHost();
        String path = CONFIG_SERVICE_API_ROOT + SPACES_LABEL + "/" + cloudClient.getAccount() +
                        APPLIANCES_LABEL + "/" + cloudClient.getApplication() + COMPONENTS_LABEL + "/" + cloudClient.getComponent()
                        + CONNECTIVITY_SUFFIX;

        // The host receives the same "configapi." prefix as the CSRF endpoint, so both share one
        // host name.
        return new URI(protocol, CONFIGURATION_PREFIX + "." + host, path, null);
    }

    private String getConfigurationServiceURLForParticularDestination(String destinationName) {
        // Uses the URI's string form plus the raw name, so the caller's name must already be valid
        // in a URI path.
        return configServiceURLForAllConnectivityConfigurationObjects + destinationName;
    }

    private static boolean isInsideDirectory(File file, File directory) throws IOException {
        // Canonical paths resolve ".." and symbolic links before the prefix test.
        String directoryPath = directory.getCanonicalPath();
        if (!directoryPath.endsWith(File.separator)) {
            // The trailing separator keeps a sibling such as "/tmpother" from passing as inside
            // "/tmp".
            directoryPath = directoryPath + File.separator;
        }
        return file.getCanonicalPath().startsWith(directoryPath);
    }

    private void delete(File f) {

        if (f.isDirectory()) {

            // Children are removed before their directory, because File.delete removes a directory
            // only when it is empty.
            for (File c : f.listFiles()) {
                delete(c);
            }
        }
        // The result of delete is not checked here; the caller's createNewFile detects a path that
        // is still present.
        f.delete();
    }
}
