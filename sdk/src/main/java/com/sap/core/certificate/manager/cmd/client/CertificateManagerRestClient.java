/*
 * Wraps a certificate-manager REST service for a command-line client. Each public method formats a
 * URL from host, account and path pieces, sends one request through the shared Apache HttpClient,
 * and may read the response body as text, an integer or Gson-deserialized objects. Every request
 * goes through one of the two execute overloads. They set a JSON Content-Type and pass the
 * response to checkForError, which hands any code other than 200, 201 or 204 to handleError to be
 * mapped to an exception from the commons package. Request bodies come from toJson with a plain
 * Gson, while fromJson uses a Gson that reads Date fields as epoch milliseconds.
 */
package com.sap.core.certificate.manager.cmd.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.sap.core.certificate.manager.commons.exception.BadRequestException;
import com.sap.core.certificate.manager.commons.exception.CertManagerException;
import com.sap.core.certificate.manager.commons.exception.ExceptionReceiver;
import com.sap.core.certificate.manager.commons.exception.ResourceAlreadyExistsException;
import com.sap.core.certificate.manager.commons.exception.ResourceNotFoundException;
import com.sap.core.certificate.manager.commons.exception.ServiceUnavailableException;
import com.sap.core.certificate.manager.commons.exception.UnauthorizedException;
import com.sap.core.certificate.manager.commons.model.CABundlesDTO;
import com.sap.core.certificate.manager.commons.model.CACertificatesDTO;
import com.sap.core.certificate.manager.commons.model.Certificate;
import com.sap.core.certificate.manager.commons.model.CertificateDTO;
import com.sap.core.certificate.manager.commons.model.CertificateInfo;
import com.sap.core.certificate.manager.commons.model.CustomDomainUrls;
import com.sap.core.certificate.manager.commons.model.CustomDomainUrlsDTO;
import com.sap.core.certificate.manager.commons.model.ProxyHostMappingDTO;
import com.sap.core.certificate.manager.commons.model.SslHost;
import com.sap.core.certificate.manager.commons.model.SslHostDTO;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

public class CertificateManagerRestClient {

    // http[s]://hostname:port/rest/customdomains/api/v1/accounts/account_name/
    private static final String API_CERTIFICATES_URL = "%s/rest/customdomains/api/v1/accounts/%s/certificates";
    /**
     * Placeholders in order: host, account; the methods below append paths such as /%s,
     * /quotaremaining and /mappings.
     */
    private static final String API_SSL_HOSTS_URL = "%s/rest/customdomains/api/v1/accounts/%s/sslhosts";
    /**
     * Placeholders in order: host, account, appliance, component; the platform-domain methods fill
     * component with "web" when it is null or empty.
     */
    private static final String API_PLATFORM_DOMAINS_URL = "%s/rest/platformdomains/api/v1/accounts/%s/appliances/%s/components/%s";
    /**
     * Placeholders: host, account. Unlike the other URLs it has no /rest prefix, and it is
     * package-visible rather than private.
     */
    static final String API_REVERSE_PROXY_URL = "%s/proxy/v1/accounts/%s/mappings";
    /**
     * Placeholders in order: host, account, custom domain.
     */
    private static final String API_TPCD_TRIAL_TOKEN_URL = API_SSL_HOSTS_URL + "/mappings/%s/tpcdtrialtoken";


    /**
     * Used only to log the body of 500 responses before they are turned into exceptions.
     */
    private static final Logger LOGGER = Logger.getLogger(CertificateManagerRestClient.class);

    private HttpClient httpClient;

    private String userName;


    /**
     * Keeps the given client for every later request; nothing is checked here, so a null client
     * fails only on the first call.
     */
    public CertificateManagerRestClient(HttpClient httpClient, String userName) {
        this.httpClient = httpClient;
        this.userName = userName;
    }

    //---------------------- certificates

    public String downloadCSR(String host, String account, String name) throws IOException {
        String url = String.format(API_CERTIFICATES_URL + "/csr/%s", host, account, name);
        HttpResponse response = execute(new HttpGet(url));
        return EntityUtils.toString(response.getEntity());
    }

    public String generateCSR(String host, String account, CertificateInfo certificateInfo, String keysize,
            String algorithm, boolean force) throws IOException {
        // force is always in the query; keysize and algorithm are appended only when non-null and
        // without URL encoding, so force=true and keysize "2048" give
        // .../certificates/csr?force=true&keysize=2048.
        String url = String.format(API_CERTIFICATES_URL + "/csr?force=%s", host, account, force);
        if (keysize != null) {
            url += "&keysize=" + keysize;
        }
        if (algorithm != null) {
            url += "&algorithm=" + algorithm;
        }

        // The certificate details are the JSON body of the POST, and the response text is returned
        // unparsed.
        HttpResponse response = execute(new HttpPost(url), toJson(certificateInfo));
        return EntityUtils.toString(response.getEntity());
    }

    public void uploadCertificate(String host, String account, CertificateDTO certificate) throws IOException {
        String url = String.format(API_CERTIFICATES_URL, host, account);
        execute(new HttpPost(url), toJson(certificate));
    }

    public Collection<Certificate> listCertificates(String host, String account) throws IOException {
        String url = String.format(API_CERTIFICATES_URL, host, account);
        HttpResponse response = execute(new HttpGet(url));
        checkForError(response, 404);
        // The TypeToken keeps the element type for Gson; with a plain List.class Gson would build
        // maps instead of Certificate objects.
        return fromJson(EntityUtils.toString(response.getEntity()), new TypeToken<List<Certificate>>() {}.getType() );
    }

    public void updateCertificate(String host, String account, String name, Certificate certificate) throws IOException {
        String url = String.format(API_CERTIFICATES_URL + "/%s", host, account, name);
        execute(new HttpPut(url), toJson(certificate));
    }

    /**
     * Unlike the overload above, this one sends a CertificateDTO and puts a force flag in the
     * query.
     */
    public void updateCertificate(String host, String account, String name, CertificateDTO certificate, boolean force) throws IOException {
        String url = String.format(API_CERTIFICATES_URL + "/%s?force=%s", host, account, name, force);
        execute(new HttpPut(url), toJson(certificate));
    }

    public void uploadPublicKey(String host, String account, String name, CertificateDTO cert, boolean force) throws IOException {
        // PUT to the certificate's publicKey sub-path, with force in the query and the DTO as
        // body.
        String url = String.format(API_CERTIFICATES_URL + "/%s/publicKey?force=%s", host, account, name, force);
        execute(new HttpPut(url), toJson(cert));
    }

    public void addCACertificates(String host, String account, CACertificatesDTO cert) throws IOException {
        String url = String.format(API_CERTIFICATES_URL + "/trustedCAs", host, account);
        execute(new HttpPut(url), toJson(cert));
    }

    public void removeBundle(String host, String account, String bundle) throws IOException {
        // The bundle name in the path selects what is deleted; the two methods below use the same
        // path with a query that narrows it to expired certificates or to given serial numbers.
        String url = String.format(API_CERTIFICATES_URL + "/trustedCAs/%s", host, account, bundle);
        execute(new HttpDelete(url));
    }

    public void removeExpiredCertificatesFromBundle(String host, String account, String bundle) throws IOException {
        String url = String.format(API_CERTIFICATES_URL + "/trustedCAs/%s?expired=true", host, account, bundle);
        execute(new HttpDelete(url));
    }

    public void removeCertificatesBySerialNumberFromBundle(String host, String account, String bundle, String serialNumbers) throws IOException {
        // The serial numbers are joined into the pattern as given, without URL encoding; format
        // then fills host, account and bundle in that order.
        String url = String.format(API_CERTIFICATES_URL + "/trustedCAs/%s?serialNumbers=" + serialNumbers, host, account, bundle);
        execute(new HttpDelete(url));
    }

    public CABundlesDTO listAllCABundles(String host, String account) throws IOException {
        // all=true asks for every bundle; listCABundlesAssignedToSslHosts uses the same path
        // without the query.
        String url = String.format(API_CERTIFICATES_URL + "/trustedCAs?all=true", host, account);
        return listCABundles(url);
    }

    public CABundlesDTO listCABundlesAssignedToSslHosts(String host, String account) throws IOException {
        String url = String.format(API_CERTIFICATES_URL + "/trustedCAs", host, account);
        return listCABundles(url);
    }

    /**
     * Same path as removeBundle, but a GET whose body is returned as text.
     */
    public String getCABundleContent(String host, String account, String bundle) throws IOException {
        String url = String.format(API_CERTIFICATES_URL + "/trustedCAs/%s", host, account, bundle);
        HttpResponse response = execute(new HttpGet(url));
        return EntityUtils.toString(response.getEntity());
    }

    /**
     * Shared by both bundle listings, which differ only in the URL they pass.
     */
    private CABundlesDTO listCABundles(String url) throws IOException {
        HttpResponse response = execute(new HttpGet(url));
        return fromJson(EntityUtils.toString(response.getEntity()), CABundlesDTO.class);
    }

    public HttpResponse deleteCertificate(String host, String account, String name) throws IOException {
        String url = String.format(API_CERTIFICATES_URL + "/%s", host, account, name);
        // Unlike the other delete calls, the response is returned with its entity unread, so the
        // caller decides whether to consume it.
        return execute(new HttpDelete(url));
    }

    //---------------------- custom domains requests (former sslhosts)

    public SslHost getSslHost(String host, String account, String domain) throws IOException {
        // Asks for no cipher list, i.e. ciphers=false.
        return getSslHost(host, account, domain, false);
    }

    public SslHost getSslHost(String host, String account, String domain, boolean listSupportedProtocols) throws IOException {
        // The boolean is concatenated into the pattern as true or false before format fills host,
        // account and domain.
        String url = String.format(API_SSL_HOSTS_URL + "/%s?ciphers=" + listSupportedProtocols, host, account, domain);
        HttpResponse response = execute(new HttpGet(url));
        return fromJson(EntityUtils.toString(response.getEntity()),new TypeToken<SslHost>() {}.getType());
    }

    public int getRemainingCustomDomainsQuota(String host, String account) throws IOException {
        String url = String.format(API_SSL_HOSTS_URL + "/quotaremaining", host, account);
        HttpResponse response = execute(new HttpGet(url));
        String number = EntityUtils.toString(response.getEntity());
        // The body must be a bare integer; anything else, including surrounding whitespace, makes
        // Integer.parseInt throw NumberFormatException.
        return Integer.parseInt(number);
    }

    public int getRemainingCertificatesQuota(String host, String account) throws IOException {
        // Same parsing as the custom-domain quota, on the certificates path.
        String url = String.format(API_CERTIFICATES_URL + "/quotaremaining", host, account);
        HttpResponse response = execute(new HttpGet(url));
        String number = EntityUtils.toString(response.getEntity());
        return Integer.parseInt(number);
    }

    // listAll with parameter ciphers=true lists all custom domains configured with all available ciphers for this account
    public Collection<SslHost> listSSlHosts(String host, String account, boolean listSupportedProtocols) throws IOException {
        // The boolean is concatenated into the pattern, so the third format argument matches no
        // placeholder and is ignored.
        String url = String.format(API_SSL_HOSTS_URL + "?ciphers=" + listSupportedProtocols, host, account, listSupportedProtocols);
        HttpResponse response = execute(new HttpGet(url));
        return fromJson(EntityUtils.toString(response.getEntity()), new TypeToken<Collection<SslHost>>() {}.getType());
    }

    public void createSslHost(String host, String account, SslHostDTO customDomain, boolean force) throws IOException {
        // force goes in the query; the DTO is the POST body.
        String url = String.format(API_SSL_HOSTS_URL + "?force=%s", host, account, force);
        execute(new HttpPost(url), toJson(customDomain));
    }

    public void setSslHost(String host, String account, SslHostDTO customDomain) throws IOException {
        // The domain comes from the DTO's display name, concatenated into the pattern, rather than
        // from a separate parameter.
        String url = String.format(API_SSL_HOSTS_URL + "/" + customDomain.getDisplayName(), host, account);
        execute(new HttpPut(url), toJson(customDomain));
    }

    public void bindCertificate(String host, String account, String domain, SslHostDTO sslHost) throws IOException {
        // PUT to the domain's certificate sub-path; changeCertificate uses the same path with
        // update=true, and unbindCertificate sends a DELETE to it.
        String url = String.format(API_SSL_HOSTS_URL + "/%s/certificate", host, account, domain);
        execute(new HttpPut(url), toJson(sslHost));
    }

    public void changeCertificate(String host, String account, String domain, SslHostDTO sslHost) throws IOException {
        String url = String.format(API_SSL_HOSTS_URL + "/%s/certificate?update=true", host, account, domain);
        execute(new HttpPut(url), toJson(sslHost));
    }

    public void addCertificate(String host, String account, String domain, SslHostDTO sslHost) throws IOException {
        // The same call as bindCertificate; the DTO names the certificate as the host's second one.
        bindCertificate(host, account, domain, sslHost);
    }

    public void unbindCertificate(String host, String account, String domain) throws IOException {
        String url = String.format(API_SSL_HOSTS_URL + "/%s/certificate", host, account, domain);
        execute(new HttpDelete(url));
    }

    public void mapApplicationURL(String host, String account, String domain, CustomDomainUrlsDTO appUrl,
            boolean force) throws IOException {
        // force goes in the query; removeApplicationURLMapping PUTs to the same mappings path
        // without it.
        String url = String.format(API_SSL_HOSTS_URL + "/%s/mappings?force=%s", host, account, domain, force);
        execute(new HttpPut(url), toJson(appUrl));
    }

    public String removeApplicationURLMapping(String host, String account, String domain, CustomDomainUrlsDTO appUrl)
            throws IOException {
        String url = String.format(API_SSL_HOSTS_URL + "/%s/mappings", host, account, domain);
        HttpResponse response = execute(new HttpPut(url), toJson(appUrl));
        // Unlike mapApplicationURL, the response text is returned to the caller.
        return EntityUtils.toString(response.getEntity());
    }

    public List<CustomDomainUrls> getAllCustomDomainURLs(String host, String account) throws IOException {
        String url = String.format(API_SSL_HOSTS_URL + "/mappings", host, account);
        HttpResponse response = execute(new HttpGet(url));
        String respBody = EntityUtils.toString(response.getEntity());
        // For a Collection type Gson builds an ArrayList, which is what lets the result be
        // returned as a List.
        return fromJson(respBody, new TypeToken<Collection<CustomDomainUrls>>() {}.getType());
    }

    public void deleteSslHost(String host, String account, String name) throws IOException {
        String url = String.format(API_SSL_HOSTS_URL + "/%s", host, account, name);
        execute(new HttpDelete(url));
    }

    public String getCustomDomainTpcdTrialToken(String host, String account, String customDomain) throws IOException {
        // The get, set and remove token methods share this URL and differ only in using GET, PUT
        // or DELETE.
        String url = String.format(API_TPCD_TRIAL_TOKEN_URL, host, account, customDomain);
        HttpResponse response = execute(new HttpGet(url));
        // The token as plain text; "none" when the custom domain has none.
        return EntityUtils.toString(response.getEntity());
    }

    public void setCustomDomainTpcdTrialToken(String host, String account, String customDomain, String token) throws IOException {
        String url = String.format(API_TPCD_TRIAL_TOKEN_URL, host, account, customDomain);
        // Gson writes the String as a JSON string literal, so the token abc is sent as "abc" with
        // the quotes.
        execute(new HttpPut(url), toJson(token));
    }

    public void removeCustomDomainTpcdTrialToken(String host, String account, String customDomain) throws IOException {
        String url = String.format(API_TPCD_TRIAL_TOKEN_URL, host, account, customDomain);
        execute(new HttpDelete(url));
    }

    //---------------------- platform domains

    public  String addPlatformDomain(String host, String account, String appliance, String component, String domain) throws IOException {
        // A null or empty component falls back to "web"; each platform-domain method repeats the
        // same default.
        if (component == null || component.isEmpty()) {
            component = "web";
        }
        String url = String.format(API_PLATFORM_DOMAINS_URL, host, account, appliance, component);
        // The domain is wrapped in a one-element array, so a.example is sent as ["a.example"].
        HttpResponse response = execute(new HttpPost(url), toJson(new String[] { domain }));
        return EntityUtils.toString(response.getEntity());
    }

    public  String removePlatformDomain(String host, String account, String appliance, String component, String domain) throws IOException {
        if (component == null || component.isEmpty()) {
            component = "web";
        }
        String url = String.format(API_PLATFORM_DOMAINS_URL, host, account, appliance, component);
        // HttpDeleteWithBody lets the DELETE carry the same one-element array that
        // addPlatformDomain posts; a plain HttpDelete has no entity and cannot be passed to the
        // body-taking execute.
        HttpResponse response = execute(new HttpDeleteWithBody(url), toJson(new String[] { domain }));
        return EntityUtils.toString(response.getEntity());
    }

    public List<String> listPlatformDomains(String host, String account, String appliance, String component) throws IOException {
        if (component == null || component.isEmpty()) {
            component = "web";
        }
        String url = String.format(API_PLATFORM_DOMAINS_URL, host, account, appliance, component);
        HttpResponse response = execute(new HttpGet(url));
        String respBody = EntityUtils.toString(response.getEntity());
        // The body is read as a JSON array of strings.
        return fromJson(respBody, new TypeToken<List<String>>() {}.getType());
    }

    public List<String> listCustommDomains(String host, String account, String appliance, String component) throws IOException {
        if (component == null || component.isEmpty()) {
            component = "web";
        }
        // Same base path as the other platform-domain calls, with /customdomains appended.
        String url = String.format(API_PLATFORM_DOMAINS_URL + "/customdomains", host, account, appliance, component);
        HttpResponse response = execute(new HttpGet(url));
        String respBody = EntityUtils.toString(response.getEntity());
        return fromJson(respBody, new TypeToken<List<String>>() {}.getType());
    }

    //---------------------- reverse proxy mappings

    public void mapProxyHost(String host, String account, String applicationHost, String proxy) throws IOException {
        // The DTO constructor takes proxy first, then applicationHost, the reverse of this
        // method's parameter order.
        ProxyHostMappingDTO dto = new ProxyHostMappingDTO(proxy, applicationHost);
        String url = String.format(API_REVERSE_PROXY_URL, host, account);
        execute(new HttpPost(url), toJson(dto));
    }

    public void unmapProxyHost(String host, String account, String guid) throws IOException {
        // The mapping is removed by its guid, not by its hosts.
        String url = String.format(API_REVERSE_PROXY_URL + "/%s", host, account, guid);
        execute(new HttpDelete(url));
    }

    public List<ProxyHostMappingDTO> listProxyHostMappings(String host, String account) throws IOException {
        String url = String.format(API_REVERSE_PROXY_URL, host, account);
        HttpResponse response = execute(new HttpGet(url));
        String respBody = EntityUtils.toString(response.getEntity());
        return fromJson(respBody, new TypeToken<List<ProxyHostMappingDTO>>() {}.getType());
    }

    public List<ProxyHostMappingDTO> listProxyHostMappings(String host, String account, String applicationHost)
            throws IOException {
        // The application host is inserted into the query without URL encoding.
        String url = String.format(API_REVERSE_PROXY_URL + "?applicationUrl=%s", host, account, applicationHost);
        HttpResponse response = execute(new HttpGet(url));
        String respBody = EntityUtils.toString(response.getEntity());
        return fromJson(respBody, new TypeToken<List<ProxyHostMappingDTO>>() {}.getType());
    }

    public List<ProxyHostMappingDTO> listProxyHostMappings(String host, String account, String applicationHost,
            String proxy) throws IOException {
        // Narrows the listing to mappings that match both the application URL and the proxy URL.
        String url = String.format(API_REVERSE_PROXY_URL + "?applicationUrl=%s&proxyUrl=%s", host, account, applicationHost, proxy);
        HttpResponse response = execute(new HttpGet(url));
        String respBody = EntityUtils.toString(response.getEntity());
        return fromJson(respBody, new TypeToken<List<ProxyHostMappingDTO>>() {}.getType());
    }

    //------------------ executing http methods ----------------------------------

    protected HttpResponse execute(HttpEntityEnclosingRequestBase request, String body) throws IOException {
        // A null or empty body sends no entity, but the JSON Content-Type below is still set.
        if (body != null && !body.isEmpty()) {
            // Encoded as UTF-8, the charset JSON is read in, so characters outside ISO-8859-1
            // reach the server unchanged.
            StringEntity entity = new StringEntity(body, "UTF-8");
            request.setEntity(entity);
        }
        // A Content-Type header on the request takes precedence over the text/plain type that the
        // StringEntity carries by default.
        request.setHeader("Content-Type", "application/json");
        HttpResponse response = httpClient.execute(request);
        // 200, 201 and 204 pass; handleError turns any other code into an exception or hands it to
        // the server's error handling.
        checkForError(response, HttpStatus.SC_OK, HttpStatus.SC_CREATED, HttpStatus.SC_NO_CONTENT);
        return response;
    }

    protected HttpResponse execute(HttpRequestBase request) throws IOException {
        // The JSON Content-Type is set even on GET and DELETE requests, which carry no body.
        request.setHeader("Content-Type", "application/json");
        HttpResponse response = httpClient.execute(request);
        checkForError(response, HttpStatus.SC_OK, HttpStatus.SC_CREATED, HttpStatus.SC_NO_CONTENT);
        return response;
    }

    private void checkForError(HttpResponse response, int... acceptedStatusCodes) {
        if (errorOccured(response, acceptedStatusCodes)) {
            handleError(response);
        }
    }

    protected String toJson(Object data) {
        // A plain Gson is used, without the Date adapter of getGson, so Date fields are written in
        // Gson's default format rather than as milliseconds.
        return new Gson().toJson(data);
    }

    protected <T>T fromJson(String json, Type t) {
        // T is taken from the caller's assignment and is not checked against the Type, so a
        // mismatch shows up only where the result is used.
        return getGson().fromJson(json, t);
    }

    private  Gson getGson() {
        GsonBuilder builder = new GsonBuilder();
        // A new Gson with this adapter is built on every call.
        builder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
            @Override
            public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                // Each Date arrives as a JSON primitive holding epoch milliseconds; 1000 gives a
                // Date one second after the epoch, and a non-numeric value throws
                // NumberFormatException.
                return new Date(Long.parseLong(json.getAsJsonPrimitive().getAsString()));
            }
        });
        return builder.create();
    }

    private boolean errorOccured(HttpResponse response, int... acceptedStatusCodes) {
        int statusCode = response.getStatusLine().getStatusCode();
        // 200 is treated as success whatever codes are passed, so it can never be rejected.
        if (statusCode != HttpStatus.SC_OK) {
            return !isCodeAccepted(statusCode, acceptedStatusCodes);
        }
        return false;
    }

    private boolean isCodeAccepted(int statusCode, int... acceptedStatusCodes) {
        // Linear scan over the accepted codes; an empty list accepts only the 200 that
        // errorOccured lets through first.
        for (int code : acceptedStatusCodes) {
            if (code == statusCode) {
                return true;
            }
        }
        return false;
    }

    private void handleError(HttpResponse response) {
        int responseCode = response.getStatusLine().getStatusCode();
        // The body is read for every code, which frees the client's single connection for the
        // next request (upload-domain-certificate posts after a 404); 400 and 500 use it.
        String errorEntity = getResponseEntity(response);

        // Only 400 passes the server's text on; 401, 404 and 409 throw without it.
        if (responseCode == HttpStatus.SC_BAD_REQUEST) {
            throw new BadRequestException(errorEntity);
        } else if (responseCode == HttpStatus.SC_UNAUTHORIZED) {
            throw new UnauthorizedException();
        } else if (responseCode == HttpStatus.SC_NOT_FOUND) {
            throw new ResourceNotFoundException();
        } else if (responseCode == HttpStatus.SC_CONFLICT) {
            throw new ResourceAlreadyExistsException();
        } else if (responseCode == HttpStatus.SC_SERVICE_UNAVAILABLE) {
            throw new ServiceUnavailableException("The requested service " + "is not available! Please try again later!");
        } else if (responseCode == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
            LOGGER.error("Server reported error! Entity is: " + errorEntity);
            // A 500 without a JSON Content-Type throws in handleNonJsonError, so handleJsonError
            // below runs only for JSON bodies.
            if (!isJSONResponse(response)) {
                handleNonJsonError(errorEntity);
            }
            handleJsonError(errorEntity);
        } else {
            // Any other code, such as 403 or 502, ends here.
            throw new CertManagerException("Unexpected response code from server! Code: " + responseCode);
        }
    }

    private String getResponseEntity(HttpResponse response) {
        try {
            // handleError declares no checked exceptions, so an IOException while reading the
            // error body is wrapped in the unchecked CertManagerException.
            return EntityUtils.toString(response.getEntity());
        } catch (IOException e) {
            throw new CertManagerException("Error occurred while handling error!", e);
        }
    }

    private void handleJsonError(String errorEntity) {
        // The JSON body is mapped onto ExceptionReceiver, and its receiveException is called to
        // act on the server's error.
        ExceptionReceiver serverError = fromJson(errorEntity, ExceptionReceiver.class);
        serverError.receiveException();
    }

    private void handleNonJsonError(String errorEntity) {
        throw new CertManagerException("Unexpected server error! Code: " + HttpStatus.SC_INTERNAL_SERVER_ERROR + "! Entity: " + errorEntity);
    }

    private boolean isJSONResponse(HttpResponse response) {
        Header[] headers = response.getHeaders("Content-Type");
        // Only the first Content-Type header counts; startsWith lets a value with a charset
        // suffix, such as application/json;charset=UTF-8, still match.
        if (headers.length > 0 && headers[0].getValue().startsWith("application/json")) {
            return true;
            // if other types are necessary - please extend the validations
        }
        return false;
    }

}
