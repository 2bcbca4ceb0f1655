/*
 * Deploys, undeploys, starts, stops and queries applications on a remote deployment service. Each
 * call builds a REST URL from the space name, an application (appliance) name and usually a
 * component name, sends it with Apache HttpClient through NetworkUtils, and turns the response
 * into a result object through ResultBuilder. Many operations first ask a public REST client
 * whether it applies to the component (usePublicRest), and otherwise send hand-built requests
 * under the "deploy", "domain_basic", "spaces" or "domain" aliases. Overloads that take a
 * certificate stream build their own SSL client and first log in through LogonUtils with one of
 * two shared HTTP contexts; the rest use the injected client, or getClient creates one per call.
 * Component deployment validates names, picks single or parallel upload, streams a zip built on a
 * background thread and then polls the asynchronous result, reporting progress through the shared
 * feedbackHelper.
 */
package com.sap.core.deploy.client.impl;

import com.google.gson.Gson;
import com.sap.core.deploy.client.DeployFeedbackListener;
import com.sap.core.deploy.client.DeployResult;
import com.sap.core.deploy.client.Descriptor;
import com.sap.core.deploy.client.IDeployer;
import com.sap.core.deploy.client.IRestartStrategy;
import com.sap.core.deploy.client.LifecycleResult;
import com.sap.core.deploy.client.RepositoryResult;
import com.sap.core.deploy.client.StatusResult;
import com.sap.core.deploy.client.connection.utils.Multiplexer;
import com.sap.core.deploy.client.exceptions.DeployClientException;
import com.sap.core.deploy.client.pojo.ActionResource;
import com.sap.core.deploy.client.pojo.Maintenance;
import com.sap.core.deploy.client.pojo.Operations;
import com.sap.core.deploy.client.progress.IProgressListener;
import com.sap.core.deploy.client.publicrest.impl.DeployClient;
import com.sap.core.deploy.client.publicrest.impl.EnableDisableApplicationClient;
import com.sap.core.deploy.client.publicrest.impl.EnableDisableProcessClient;
import com.sap.core.deploy.client.publicrest.impl.ReadBasicApplicationStateClient;
import com.sap.core.deploy.client.publicrest.impl.ReadDetailedApplicationStateClient;
import com.sap.core.deploy.client.publicrest.impl.ReadProcessStateClient;
import com.sap.core.deploy.client.publicrest.impl.ReadProcessStateShortcutClient;
import com.sap.core.deploy.client.publicrest.impl.UndeployClient;
import com.sap.core.deploy.client.publicrest.impl.UpdateApplicationStateClient;
import com.sap.core.deploy.client.publicrest.impl.UpdateProcessStateClient;
import com.sap.core.deploy.client.publicrest.impl.UpdateProcessStateShortcutClient;
import com.sap.core.deploy.client.utils.DeployClientUtils;
import com.sap.core.deploy.client.utils.DeployResultPollingUtil;
import com.sap.core.deploy.client.utils.DeployTimeoutUtil;
import com.sap.core.deploy.client.utils.DeploymentContentAnalyzer;
import com.sap.core.deploy.client.utils.HttpClientFactory;
import com.sap.core.deploy.client.utils.LogonUtils;
import com.sap.core.deploy.client.utils.NetworkUtils;
import com.sap.core.deploy.client.utils.ResultBuilder;
import com.sap.core.deploy.commons.resource.ApplicationAction;
import com.sap.core.deploy.commons.rest.entity.enumerations.ApplicationStateEnum;
import com.sap.core.deploy.commons.rest.entity.enumerations.LoadBalancerStateEnum;
import com.sap.core.deploy.commons.rest.entity.enumerations.ProcessStateEnum;
import com.sap.core.deploy.commons.rest.entity.request.TargetApplicationState;
import com.sap.core.deploy.commons.rest.entity.request.TargetProcessState;
import com.sap.core.deploy.commons.util.IOUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipOutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

/**
 * Implementation of {@link IDeployer} interface. Communicates with the cloud deployment services.
 */
public class DeployerImpl implements IDeployer {
	/**
	 * Default HTTP socket timeout (10 minutes)
	 */
    protected static final int SOCKET_TIMEOUT = 10 * 60 * 1000;
    /**
     * Scheme given to the proxy HttpHost in setHttpProxy; no other method uses it.
     */
    private static final String HTTPS = "https";
    /**
     * Appended only by listAppComponentDetails, so the component list it reads carries
     * per-component details.
     */
    private static final String INCLUDE_DETAILS_URL_PARAM = "?includeDetails=true";
    /**
     * Used only by listAppComponentDetails, which builds its URL directly. Other methods get their
     * alias as a parameter and add the slash themselves.
     */
    private static final String DEPLOY_ALIAS = "/deploy";
    private static final String SLASH = "/";
    private static final String UTF8 = "UTF-8";
    private static final String APPLICATION_JSON = "application/json";
    private static final String CONTENT_TYPE_JSON_UTF8 = "application/json;charset=UTF-8";

    /**
     * One name rule is shared by space, appliance and component names and by short URLs: a
     * lowercase letter followed by at most 29 lowercase letters or digits, so 1 to 30 characters.
     * "myapp1" matches. "1app", "MyApp" and a 31-character name do not. matches() is used
     * everywhere, so the anchors only restate that the whole string must fit.
     */
    private final static Pattern PATTERN_ALPHANUMERIC_LOWERCASE = Pattern.compile("^[a-z][a-z0-9]{0,29}$");

    private static final Logger LOGGER = Logger.getLogger(DeployerImpl.class);

    /**
     * Set once by setJpSpaceName from the constructors that take a space name, and inserted into
     * every request URL and many log lines. The constructor that takes only an HttpClient leaves
     * it null.
     */
    private String jpSpaceName;

    /**
     * Operation name for deploy action.
     */
    public static final String DEPLOY_OPERATION_NAME = "deploy";

    /**
     * Operation name for undeploy action.
     */
    public static final String UNDEPLOY_OPERATION_NAME = "undeploy";

    /**
     * Operation name for updating the state of an application process.
     */
    public static final String UPDATE_PROCESS_STATE_OPERATION_NAME = "update process state to %s";

    /**
     * Operation name for getting application state.
     */
    public static final String READ_APPLICATION_STATE_OPERATION = "read application state";

    /**
     * Operation name for getting application process state.
     */
    public static final String READ_PROCESS_STATE_OPERATION = "read process state";

    /**
     * Operation name for setting application property.
     */
    public static final String SET_APPLICATION_PROPERTY = "set application property";

    /**
     * Operation name that doStart passes to ResultBuilder.buildLifecycleResult.
     */
    private static final String START_OPERATION_NAME = "start";
    /**
     * Operation name that doStop passes to ResultBuilder.buildLifecycleResult.
     */
    private static final String STOP_OPERATION_NAME = "stop";

    /**
     * The HTTP header used to get additional details from the server about the result of the last request
     */
    public static final String STATUS_HEADER_NAME = "X-NWCloud-Status";

    /**
     * The value of the HTTP header used to get additional details from the server about the result of the last request
     */
    public static final String STATUS_HEADER_ACCESS_DENIED = "Network Access Denied";

    /**
     * The minimum size of deployment content to deploy via multiple connection.
     */
    public static final int MINIMUM_SIZE_FOR_MULTIPLE_CONNECTIONS = 10 * 1024 * 1024;

    /**
     * Default number of connections used for parallel upload
     */
    public static final int DEFAULT_PARALLEL_CONNECTIONS_COUNT = 1;

    /**
     * Upper bound for parallel upload connections. doDeployComponent lowers a larger requested
     * count to this value before sending the handshake, and quotes it in the error for a count
     * below the minimum.
     */
    private static final int MAX_CONNECTION_PER_DEPLOY = 6;

    /**
     * Cookie store that the deprecated constructor registers as the "http.cookie-store" attribute
     * of deployLocalContext, so that context carries this store.
     */
    private final CookieStore deployCookieStore = new BasicCookieStore();

    /**
     * Context passed to LogonUtils.createLoginRequest, with an empty path argument, by the
     * certificate-based deploy, undeploy and list operations.
     */
    private final HttpContext deployLocalContext = new BasicHttpContext();

    /**
     * Cookie store that the deprecated constructor registers as the "http.cookie-store" attribute
     * of startLocalContext.
     */
    private final CookieStore startCookieStore = new BasicCookieStore();

    /**
     * Context passed to LogonUtils.createLoginRequest, with the "domain/" path argument, by the
     * certificate-based start, stop and getStatus operations.
     */
    private final HttpContext startLocalContext = new BasicHttpContext();

    /**
     * Client given at construction, possibly null. getClient falls back to a fresh SSL client when
     * it is null. Process-level stop and status, enable/disable, maintenance and downtime requests
     * pass this field on directly.
     */
    private final HttpClient httpClient;

    /**
     * Passed with agentName to every public REST client and to the component-level doUndeploy.
     * Only the five-argument constructor sets it.
     */
    private String agentVersion;

    /**
     * Client agent name. It is set only by the five-argument constructor and passed along with
     * agentVersion.
     */
    private String agentName;

    /**
     * One helper per deployer. It receives deploy start and finish events, the total upload size
     * and byte counts from the measuring streams. Constructors that take a DeployFeedbackListener
     * attach it here.
     */
    private DeployFeedbackHelper feedbackHelper = new DeployFeedbackHelper();

    /**
     * The default component name used if user does not specify one.
     */
    public static final String DEFAULT_COMPONENT = "web";

    /**
     * Creates new instance of deployer for the given space without an HTTP client; a default client is created when
     * a request is executed.
     * 
     * @param jpSpaceName
     *            Space name.
     */
    @Deprecated
    public DeployerImpl(String jpSpaceName) {
        // A null client means getClient builds a new SSL client for every operation that calls it.
        this(jpSpaceName, (HttpClient) null);
        // Only this constructor puts the two cookie stores into their contexts, and it does so
        // after the chained constructors have run.
        deployLocalContext.setAttribute("http.cookie-store", deployCookieStore);
        startLocalContext.setAttribute("http.cookie-store", startCookieStore);
    }

    /**
     * Creates a new instance of deployer with the provided {@link HttpClient} instance, which is used to execute HTTP
     * requests against server.
     * 
     * @param httpClient
     *            {@link HttpClient} instance which is used for communication with REST API.
     */
    public DeployerImpl(HttpClient httpClient) {
        // Stores the client first, then raises a too-small socket timeout on it. A null client
        // passes through setSocketTimeout untouched.
        this.httpClient = httpClient;
        setSocketTimeout(httpClient);
    }

    /**
     * Creates a new instance of deployer.
     * 
     * @param jpSpaceName
     *            String which represents the space name.
     * @param httpClient
     *            {@link HttpClient} instance which is used for communication with REST API, can be null.
     */
    public DeployerImpl(String jpSpaceName, HttpClient httpClient) {
        // The client is stored before the space name is checked, so an invalid or blank space name
        // makes construction fail with IllegalArgumentException.
        this(httpClient);
        setJpSpaceName(jpSpaceName);
    }

    /**
     * Creates a new instance of deployer.
     * 
     * @param accountName
     *            String which represents the space name.
     * @param httpClient
     *            {@link HttpClient} instance which is used for communication with REST API, can be null.
     * @param feedbackListener
     *            The implementation of the progress feedback listener interface which is used.
     */
    public DeployerImpl(String accountName, HttpClient httpClient, DeployFeedbackListener feedbackListener) {
        this(accountName, httpClient);
        // The listener is attached after the space name has been validated by the chained
        // constructor.
        this.feedbackHelper.setFeedbackListener(feedbackListener);
    }

    /**
     * Creates a new instance of deployer.
     * 
     * @param accountName
     *            String which represents the space name.
     * @param httpClient
     *            {@link HttpClient} instance which is used for communication with REST API, can be null.
     * @param feedbackListener
     *            The implementation of the progress feedback listener interface which is used.
     * @param agentName
     *            name of the client agent
     * @param agentVersion
     *            version of the client agent
     */
    public DeployerImpl(String accountName, HttpClient httpClient, DeployFeedbackListener feedbackListener,
            String agentName, String agentVersion) {
        // Agent name and version are set last, after the listener, and are then passed to every
        // public REST client that this instance creates.
        this(accountName, httpClient, feedbackListener);
        this.agentName = agentName;
        this.agentVersion = agentVersion;
    }

    /**
     * Validates and sets the space name.
     * 
     * @param spaceName
     *            Space name.
     */
    private void setJpSpaceName(String spaceName) {
        // A null or blank name goes straight to the "Please specify" exception. Anything else must
        // fully match the name rule. The trim only serves the blank test, so " ab" is not trimmed
        // and fails the pattern, while "ab1" is stored.
        if ((spaceName != null) && !spaceName.trim().isEmpty()) {
            Matcher matchSpace = PATTERN_ALPHANUMERIC_LOWERCASE.matcher(spaceName);
            if (!matchSpace.matches()) {
                throw new IllegalArgumentException(
                        new StringBuilder("Space name ").append(spaceName).append(" is not valid.\r\n")
                                .append("It must be non-empty alphanumeric, lowercase letters, starting ")
                                .append("with a letter, limited to 30 characters!").toString());
            }
            jpSpaceName = spaceName;
        } else {
            throw new IllegalArgumentException("Please specify space name.\r\n"
                    + "It must be non-empty alphanumeric, lowercase letters, starting with a letter, "
                    + "limited to 30 characters!");
        }
    }

    /**
     * Reads the client's "http.socket.timeout", defaulting to SOCKET_TIMEOUT (600000 ms), and
     * writes it back. Any value under 60000 ms is replaced by 600000, including 0, which means no
     * timeout at all. For example, 30000 becomes 600000 and 120000 stays. If the client's
     * parameters refuse changes with UnsupportedOperationException, the error is logged and the
     * client keeps its own setting.
     */
    private void setSocketTimeout(HttpClient client) {
        if (client != null) {
            try {
                HttpParams params = client.getParams();
                Integer timeout = params.getIntParameter("http.socket.timeout", SOCKET_TIMEOUT);
                if ((timeout == 0) || (timeout < 60000)) {
                    timeout = SOCKET_TIMEOUT;
                }
                params.setIntParameter("http.socket.timeout", timeout);
            } catch (UnsupportedOperationException ex) {
                LOGGER.error("Socket Timeout cannot be change for provided http client!", ex);
            }
        }
    }

    /**
     * @see IDeployer#setHttpProxy(String, int)
     */
    @Override
    @Deprecated
    public void setHttpProxy(String proxyHost, int proxyPort) {
        // Only an injected client gets the default-proxy route parameter. Clients created later by
        // getClient or HttpClientFactory do not receive this parameter.
        if (httpClient != null) {
            // The proxy route uses the HTTPS scheme with the given host and port.
            HttpHost proxy = new HttpHost(proxyHost, proxyPort, HTTPS);
            httpClient.getParams().setParameter("http.route.default-proxy", proxy);
        }

        // Set the https proxy host and https proxy port as java system properties
        System.setProperty("https.proxyHost", proxyHost);
        // These system properties are JVM-wide, so they affect every connection in the process
        // that uses system proxy settings, not just this deployer.
        System.setProperty("https.proxyPort", Integer.toString(proxyPort));

        // Add *.internal.example to the non proxy hostname
        String https_nonProxyHosts = System.getProperty("http.nonProxyHosts");
        if ((https_nonProxyHosts == null) || https_nonProxyHosts.isEmpty()) {
            https_nonProxyHosts = "*.internal.example";
        } else {
            if (https_nonProxyHosts.contains("*.internal.example") == true) {
                // The pattern is already listed, so the property is left unchanged. The proxy host
                // and port properties above have already been set by this point.
                return;
            }
            https_nonProxyHosts += "|*.internal.example";
        }
        System.setProperty("http.nonProxyHosts", https_nonProxyHosts);
    }

    /**
     * @see IDeployer#deploy(String, String, String, Descriptor, String)
     */
    @Override
    public DeployResult deploy(String jpApplianceName, final String jpApplianceComponentName,
            final String jpApplianceComponentVersion, Descriptor descriptor, String host) throws Exception {
        // Start time for the duration logged by logEndOfDeployment.
        long startTime = System.currentTimeMillis();
        // Only this overload schedules the deploy timeout, and it does so before any validation or
        // network call.
        DeployTimeoutUtil.scheduleDeployTimeout();
        boolean isSuccessful = false;
        // Computed before the try block so the finally block can log the same name on every path.
        String fullApplicationName = DeployClientUtils.getFullApplicationName(jpSpaceName, jpApplianceName,
                jpApplianceComponentName);
        // Started before the try block, so every exit afterwards, including a validation failure
        // or an exception, reports its end through the finally block. The finally block reports
        // success only if a result with code 0 was returned.
        logStartOfDeployment(fullApplicationName);

        try {
            // Invalid names return a code 2 result before any client is created or request is
            // sent.
            DeployResult validationResult = validateApplianceComponent(jpApplianceName, jpApplianceComponentName);
            if (validationResult != null) {
                return validationResult;
            }

            HttpClient client = getClient();
            // Normalizes the host through the overridable prepareAndValidateHost hook.
            host = prepareAndValidateHost(host);

            DeployClient restClient = new DeployClient(jpSpaceName, jpApplianceName, descriptor, host, client,
                    feedbackHelper, agentName, agentVersion);
            // The component name decides the path. The public REST client performs the whole
            // deploy itself; otherwise the legacy flow runs under the "deploy" alias with the same
            // client and host.
            if (restClient.usePublicRest(jpApplianceComponentName)) {
                DeployResult result = restClient.doDeploy();
                // A deploy counts as successful only when the result code is exactly 0.
                isSuccessful = (result.getCode() == 0);
                return result;
            } else {
                DeployResult result = doDeployComponent(jpApplianceName, jpApplianceComponentName,
                        jpApplianceComponentVersion, descriptor, host, client, "deploy");
                isSuccessful = (result.getCode() == 0);
                return result;
            }
        } finally {
            logEndOfDeployment(startTime, fullApplicationName, isSuccessful);
        }
    }

    /**
     * @see IDeployer#deploy(String, String, String, Descriptor, String, InputStream, String)
     */
    @Override
    public DeployResult deploy(String jpApplianceName, final String jpApplianceComponentName,
            final String jpApplianceComponentVersion, Descriptor descriptor, String host, InputStream certificateStream,
            String keyStorePassword) throws Exception {
        // Unlike the overload above, this one schedules no deploy timeout.
        long startTime = System.currentTimeMillis();
        boolean isSuccessful = false;
        String fullApplicationName = DeployClientUtils.getFullApplicationName(jpSpaceName, jpApplianceName,
                jpApplianceComponentName);
        logStartOfDeployment(fullApplicationName);

        try {
            DeployResult validationResult = validateApplianceComponent(jpApplianceName, jpApplianceComponentName);
            if (validationResult != null) {
                return validationResult;
            }

            // A new SSL client is built from the certificate stream on every call; the httpClient
            // field is not used.
            final HttpClient httpClient = HttpClientFactory.createSSLHttpClient(certificateStream, keyStorePassword,
                    true);
            // Check host url
            host = DeployClientUtils.prepareAndValidateHostString(host);

            // Logs in through deployLocalContext with an empty path before the deploy, and the
            // deploy then runs under the "spaces" alias.
            LogonUtils.createLoginRequest(httpClient, deployLocalContext, host, "");

            DeployResult result = doDeployComponent(jpApplianceName, jpApplianceComponentName,
                    jpApplianceComponentVersion, descriptor, host, httpClient, "spaces");
            isSuccessful = (result.getCode() == 0);
            return result;
        } finally {
            logEndOfDeployment(startTime, fullApplicationName, isSuccessful);
        }
    }

    /**
     * Tells the feedback helper that a deploy began, then logs the full application name at info
     * level.
     */
    private void logStartOfDeployment(String fullApplicationName) {
        feedbackHelper.deployStarted(2);
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(
                    new StringBuilder("Starting deployment of application [").append(fullApplicationName).append("]")
                            .toString());
        }
    }

    /**
     * Passes the success flag to the feedback helper and logs the elapsed time. For example, a
     * startTime of 1000 and a current time of 4500 give "[3500] ms".
     */
    private void logEndOfDeployment(long startTime, String fullApplicationName, boolean successful) {
        feedbackHelper.deployFinished(successful);
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(new StringBuilder("Deployment operation of application [").append(fullApplicationName)
                    .append("] finished for [").append((System.currentTimeMillis() - startTime)).append("] ms")
                    .toString());
        }
    }

    /**
     * Returns null when both names are valid, and otherwise a code 2 DeployResult with a message.
     * The appliance is checked before the component. The appliance name is lowercased only for its
     * check, so "MyApp" passes as "myapp" while callers keep "MyApp". The component name is not
     * lowercased, so "Web" fails.
     */
    private DeployResult validateApplianceComponent(String jpApplianceName, String jpApplianceComponentName) {
        if ((jpApplianceName != null) && !jpApplianceName.trim().isEmpty()) {
            jpApplianceName = jpApplianceName.toLowerCase();
            // check appliance name for validity
            Matcher matchAppliance = PATTERN_ALPHANUMERIC_LOWERCASE.matcher(jpApplianceName);
            if (!matchAppliance.matches()) {
                return new DeployResult(2,
                        new StringBuilder("Appliance name ").append(jpApplianceName).append(" is not valid.\r\n")
                                .append("It must be non-empty alphanumeric, lowercase letters, starting ")
                                .append("with a letter, limited to 30 characters!").toString(), null);
            }

            // check component name for validity
            if ((jpApplianceComponentName != null) && !jpApplianceComponentName.trim().isEmpty()) {
                Matcher matchComponent = PATTERN_ALPHANUMERIC_LOWERCASE.matcher(jpApplianceComponentName);
                if (!matchComponent.matches()) {
                    return new DeployResult(2, new StringBuilder("Component name ")
                            .append(jpApplianceComponentName).append(" is not valid.\r\n")
                            .append("It must be non-empty alphanumeric, lowercase letters, starting with a letter, ")
                            .append("limited to 30 characters!").toString(), null);
                }
            } else {
                return new DeployResult(2, "Please specify component name.\r\n"
                        + "It must be non-empty alphanumeric, lowercase letters, starting with a letter, "
                        + "limited to 30 characters!", null);
            }

        } else {
            return new DeployResult(2, "Please specify appliance name.\r\n"
                    + "It must be non-empty alphanumeric, lowercase letters, starting with a letter, "
                    + "limited to 30 characters!", null);
        }

        return null;
    }

    /**
     * Runs the legacy component deploy: it checks the descriptor, sets or validates the short URL,
     * analyzes the content, and chooses single or parallel upload. It then sends a test GET or a
     * handshake PUT and maps the status. A single PUT follows when uploading over one connection,
     * then the Location header is read and the asynchronous result is polled, with a multiplexer
     * when uploading in parallel.
     */
    private DeployResult doDeployComponent(String jpApplianceName, final String jpApplianceComponentName,
            final String jpApplianceComponentVersion, Descriptor dsc, String host, final HttpClient httpClient,
            String dplServiceAlias) throws Exception {
        // check service instances
        DeployClientUtils.validateServiceInstancesCfg(dsc);

        // Check short url and set it
        String url = dsc.get("url");
        // Without a "url" entry a short URL is generated and written into the descriptor without
        // validation; a given one must fit the name rule.
        if (url == null || url.isEmpty()) {
            String gUrl;
            // With the "web" component the URL is appliance plus space, for example "shop" and
            // "myspace" give "shopmyspace". Any other component is put in front: "admin", "shop"
            // and "myspace" give "adminshopmyspace".
            if (DEFAULT_COMPONENT.equals(jpApplianceComponentName)) {
                gUrl = new StringBuilder(String.valueOf(jpApplianceName)).append(jpSpaceName).toString();
            } else {
                gUrl = new StringBuilder(String.valueOf(jpApplianceComponentName)).append(jpApplianceName)
                        .append(jpSpaceName).toString();
            }
            dsc.set("url", gUrl);
        } else {
            validateShortUrl(url);
        }

        // check if descriptor specifies update sites, if specified - get the list of the sites
        String[] updateSites = DeployClientUtils.getUpdateSitesValue(dsc);
        // check deployment content, find out how it should be handled
        final DeploymentContentAnalyzer analyzer = new DeploymentContentAnalyzer(updateSites);
        // analyze decides the content type and the local deployment files from the descriptor's
        // update sites. Both drive the upload choice below.
        analyzer.analyze();

        // Now build the PUT request URI - common part for requests for multiple connections and normal deploy
        final String requestTargetURI = new StringBuilder(String.valueOf(host)).append(SLASH).append(dplServiceAlias)
                .append(SLASH).append(jpSpaceName).append(SLASH).append("appliances").append(SLASH)
                .append(jpApplianceName).append(SLASH).append("components").append(SLASH)
                .append(jpApplianceComponentName).toString();

        // Check if the user has defined how many connections we should have
        byte requestedParallelConnections = DEFAULT_PARALLEL_CONNECTIONS_COUNT;
        // The "connections" entry is parsed as a byte. "3" gives 3, "200" throws
        // NumberFormatException because a byte holds at most 127, and "0" or a negative value
        // throws IllegalArgumentException below. Values above 6 are accepted here and lowered only
        // on the parallel path.
        String parallelConnectionsValueStr = dsc.get("connections");
        if ((parallelConnectionsValueStr != null) && !parallelConnectionsValueStr.isEmpty()) {
            requestedParallelConnections = Byte.parseByte(parallelConnectionsValueStr);
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info(new StringBuilder("Parallel connections count requested for deploy: ")
                        .append(requestedParallelConnections).toString());
            }
            if (requestedParallelConnections < DEFAULT_PARALLEL_CONNECTIONS_COUNT) {
                throw new IllegalArgumentException(
                        new StringBuilder("Requested number of parallel connections is ")
                                .append(requestedParallelConnections)
                                .append(" but the allowed number is between ")
                                .append(DEFAULT_PARALLEL_CONNECTIONS_COUNT).append(" and ")
                                .append(MAX_CONNECTION_PER_DEPLOY).toString());
            }
        }
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(new StringBuilder("Initial parallel connections count configured for deploy: ")
                    .append(requestedParallelConnections).toString());
        }
        // Any count above 1 asks for parallel upload; the three checks below can still turn it
        // off.
        boolean parallelUploadRequested = requestedParallelConnections > 1;

        // Parallel upload needs a thread-safe connection manager and enough local deployment content;
        // otherwise fall back to a single connection.
        HttpResponse initialResponse = null;

        HttpPut handshakeRequest = null;
        // Fallback to one connection is checked in order: a connection manager that is not
        // ThreadSafeClientConnManager, then no local files (remote update site), then content
        // below the size threshold.
        if (parallelUploadRequested) {
            ClientConnectionManager connectionManager = httpClient.getConnectionManager();
            if (!(connectionManager instanceof ThreadSafeClientConnManager)) {
                LOGGER.warn(
                        "Http client is not configured with a thread-safe configured manager and cannot be "
                                + "used for multiple requests. Falling back to deployment with one connection");
                parallelUploadRequested = false;
            } else if ((analyzer.getDeploymentFiles() == null) || (analyzer.getDeploymentFiles().length == 0)) {
                LOGGER.warn(
                        "Upload with parallel connections is not applicable for the case of deployment from remote "
                                + "update site. Falling back to deployment with one connection");
                parallelUploadRequested = false;
            } else {
                // This calculateSize call also fills the total size that createMultiplexer reads
                // later. The threshold is 10 MiB, which is 10485760 bytes, so for example 8 MB of
                // content falls back to one connection.
                analyzer.calculateSize();
                if (analyzer.getTotalSize() < MINIMUM_SIZE_FOR_MULTIPLE_CONNECTIONS) {
                    LOGGER.warn(
                            new StringBuilder("Size  of detected local deployment content is ")
                                    .append(analyzer.getTotalSize())
                                    .append(" bytes and is not suitable for upload with multiple connections")
                                    .toString());
                    LOGGER.warn(
                            "Falling back to deployment with one connection to avoid unnecessary overhead");
                    parallelUploadRequested = false;
                }
            }
        }

        // On the single path only the status code of this GET on the component's "/status" is
        // used; its body is consumed below.
        if (!parallelUploadRequested) {
            // test request against the component status before the single-connection upload
            HttpGet hg = new HttpGet(new StringBuilder(String.valueOf(host)).append(SLASH).append(dplServiceAlias)
                    .append(SLASH).append(jpSpaceName).append(SLASH).append("appliances").append(SLASH)
                    .append(jpApplianceName).append(SLASH).append("components").append(SLASH)
                    .append(jpApplianceComponentName).append("/status").toString());
            LOGGER.debug("Performing test GET request to server before deploy");
            initialResponse = NetworkUtils.executeRequestAndFollowRedirect(httpClient, hg, "2.2", 2, 2);
            LOGGER.debug("Test GET request performed successfully");
        } else {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(
                        new StringBuilder("Sending handshake request for deploy with multuple connections - PUT ")
                                .append(requestTargetURI).toString());
            }

            // For example, a requested 8 is lowered to 6 before it goes into the X-Connections
            // header.
            if (requestedParallelConnections > MAX_CONNECTION_PER_DEPLOY) {
                LOGGER.warn(new StringBuilder("Deployment with ").append(requestedParallelConnections)
                        .append(" parallel connections was requested but the maximum allowed count is ")
                        .append(MAX_CONNECTION_PER_DEPLOY).toString());
                LOGGER.warn(new StringBuilder("Resetting parallel connections count to ")
                        .append(MAX_CONNECTION_PER_DEPLOY).toString());
                requestedParallelConnections = MAX_CONNECTION_PER_DEPLOY;
            }
            // The handshake announces an asynchronous deploy and the connection count. The same
            // object later gives its request line to the result builder.
            handshakeRequest = new HttpPut(requestTargetURI);
            handshakeRequest.setHeader("X-DeployStrategy", "asynchronous");
            handshakeRequest.setHeader("X-Connections", String.valueOf(requestedParallelConnections));

            // the handshake body is just the "handshake" string with the deployment content type
            BasicHttpEntity bEntity = new BasicHttpEntity();
            // The body is the UTF-8 bytes of "handshake", sent with the analyzer's content type.
            // Wrapping the entity in BufferedHttpEntity makes it repeatable.
            byte[] contentInBytes = "handshake".getBytes(UTF8);
            bEntity.setContentType(analyzer.getContentType());
            bEntity.setContent(new ByteArrayInputStream(contentInBytes));
            handshakeRequest.setEntity(new BufferedHttpEntity(bEntity));
            initialResponse = NetworkUtils.executeRequestAndFollowRedirect(httpClient, handshakeRequest, "2.2", 2, 2);
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Handshake request executed successfully");
            }
        }

        // Releases the response body before the status is read, so the connection is free for the
        // next request on the same client.
        EntityUtils.consume(initialResponse.getEntity()); // release used resources
        int responseStatusCode = initialResponse.getStatusLine().getStatusCode();
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new StringBuilder("HTTP status code from initial request is ").append(responseStatusCode)
                    .toString());
        }
        // 200 and 202 continue. 401 returns code 1 with the builder's message. 403 is mapped from
        // the status header. 404, 500 and 580 deliberately fall through into one another, ending
        // in the default error. For example, any other status, such as 409, returns a code 1
        // result.
        switch (responseStatusCode) {
        case 200:
        case 202:
            break;
        case 401:
            return new DeployResult(1,
                    ResultBuilder.getErrorMessageForHttpStatusUnauthorized(initialResponse), null);
        case 403:
            String statusHeaderValue = null;
            Header statusHeader = initialResponse.getFirstHeader(STATUS_HEADER_NAME);
            if (statusHeader != null) {
                statusHeaderValue = statusHeader.getValue();
            }
            // Only the exact header value gives the network-access message; any other 403 is
            // logged with the header value and returned as an unexpected response.
            if ((statusHeaderValue != null) && statusHeaderValue.equals(STATUS_HEADER_ACCESS_DENIED)) {
                return new DeployResult(1,
                        String.format("Access to %s is not allowed from your network. "
                                        + "Contact SAP Cloud Platform for help",
                                host), null);
            }
            LOGGER.error(new StringBuilder(
                    "Unexpected response from server - HTTP status code 403, X-NWCloud-Status: ")
                            .append(statusHeaderValue).toString());
            return new DeployResult(1, "Unexpected response from server - HTTP status code 403", null);
        // A 404 while uploading in parallel drops into the 500 check and then the 580 check below.
        case 404:
            // a missing component is acceptable for the single-connection test request
            if (!parallelUploadRequested) {
                break;
            }
        // For example, a parallel upload of content typed "application/zip;
        // folder=wars_and_bundles" that gets 500 or 404 switches to one connection. With
        // "application/zip" it misses this check and is caught by the 580 case below.
        case 500:
            // server without support for multiple connections: fall back to a single connection
            if (parallelUploadRequested
                    && "application/zip; folder=wars_and_bundles".equals(analyzer.getContentType())) {
                LOGGER.warn(
                        "Server does not support upload through multiple connections. Falling back to usage of one connection");
                parallelUploadRequested = false;
                break;
            }
        // Reached by 580 directly, or by 404 and 500 on the parallel path. Only plain
        // "application/zip" content switches to one connection here; everything else falls into
        // the default error.
        case 580:
            if (parallelUploadRequested && "application/zip".equals(analyzer.getContentType())) {
                LOGGER.warn(
                        "Server does not support upload through multiple connections. Falling back to usage of one connection");
                parallelUploadRequested = false;
                break;
            }
        default:
            return new DeployResult(1,
                    new StringBuilder("Unexpected response from server - HTTP status code ")
                            .append(responseStatusCode).toString(), null);
        }

        // Also runs after a fallback from parallel upload, in which case the handshake has already
        // been sent and this PUT replaces it as the request whose line is reported.
        boolean putRequestExecuted = false;
        if (!parallelUploadRequested) {
            handshakeRequest = new HttpPut(requestTargetURI);
            handshakeRequest.setHeader("X-DeployStrategy", "asynchronous");
            // The entity streams the zip or JSON built by createDeployComponentEntity, with the
            // analyzer from this call.
            HttpEntity entity = createDeployComponentEntity(dsc, analyzer);
            handshakeRequest.setEntity(entity);
            // Asks for a JSON reply in UTF-8.
            handshakeRequest.setHeader(new BasicHeader("Accept", CONTENT_TYPE_JSON_UTF8));
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Sending PUT request to the server for single-connection deploy...");
            }
            initialResponse = NetworkUtils.executeRequestAndFollowRedirect(httpClient, handshakeRequest, "2.2", 2, 2);
            // Marks that content was uploaded here, so uploadFinished is reported only for the
            // single-connection path.
            putRequestExecuted = true;
        }
        if (handshakeRequest == null) {
            throw new DeployClientException(
                    "Either the handshake request on parallel "
                            + "deployment or the upload request for single connection failed to execute!");
        }

        String restRequest = handshakeRequest.getRequestLine().toString();
        // A non-null result means the builder mapped the response to a final answer, usually an
        // error, and the deploy ends. Null means the request was accepted and polling follows.
        DeployResult result = ResultBuilder.buildDeployResult(initialResponse, "deploy", restRequest);
        if (result != null) {
            return result;
        }
        if (putRequestExecuted) {
            feedbackHelper.uploadFinished();
        }
        // The Location header carries the URL that DeployResultPollingUtil polls. Without it the
        // result is code 3.
        Header locationHeader = initialResponse.getFirstHeader("Location");
        if (locationHeader == null) {
            return new DeployResult(3, "Missing 'Location' header in server response!", null);
        }
        String statusPollUrl = locationHeader.getValue();
        Multiplexer multiplexer = null;
        if (parallelUploadRequested) {
            String operationId = null;
            // The handshake response must carry X-OperationID, which ties the multiplexer's
            // uploads to this deploy.
            Header operationIdHeader = initialResponse.getFirstHeader("X-OperationID");
            operationId = operationIdHeader.getValue();
            multiplexer = createMultiplexer(httpClient, requestTargetURI, dsc, analyzer, requestedParallelConnections,
                    operationId);
            // Started before polling begins, so the parallel upload runs while the polling utility
            // waits for the result. For a single upload the multiplexer stays null.
            multiplexer.start();
        }
        DeployResultPollingUtil pollingUtil = new DeployResultPollingUtil(httpClient, multiplexer,
                requestedParallelConnections, statusPollUrl, restRequest);
        return pollingUtil.getAsyncDeployResult();
    }

    /**
     * Validates the short URL.
     * 
     * @param shortUrl
     *            Short URL to be checked.
     */
    void validateShortUrl(String shortUrl) {
        // The value is lowercased before matching, so "ShopUrl" passes, and an error message shows
        // the lowercased form. The descriptor keeps the original value.
        final String shortUrlFormat = "It must be a non-empty, alphanumeric string, starting with a letter, "
                + "limited to 30 characters. Please, provide short URL.";
        shortUrl = shortUrl.toLowerCase();
        Matcher matchShortUrl = PATTERN_ALPHANUMERIC_LOWERCASE.matcher(shortUrl);
        if (!matchShortUrl.matches()) {
            throw new IllegalArgumentException(new StringBuilder("Short URL ").append(shortUrl)
                    .append(" is not valid.\r\n").append(shortUrlFormat).toString());
        }
    }

    /**
     * Creates the entity uploaded by the single-connection deploy request: a zipped local update site, a zip of local
     * war files, bundles and folders, or the descriptor as JSON for a remote update site.
     * 
     * @param descriptor
     *            descriptor which is added to the zipped local content or serialized as JSON.
     * @param analyzer
     *            - deployment content analyzer, built from the descriptor.
     * @return request entity for PUT in single-step upload
     * @throws IOException
     *             - if the streams for the deployment content cannot be created.
     * @throws UnsupportedEncodingException
     *             - if UTF-8 is not supported
     */
    protected AbstractHttpEntity createDeployComponentEntity(final Descriptor descriptor,
            final DeploymentContentAnalyzer analyzer) throws IOException, UnsupportedEncodingException {
        // The files, the content type and the freshly calculated total size decide which of the
        // three entities is built.
        final File[] deploymentContentFiles = analyzer.getDeploymentFiles();
        final String contentType = analyzer.getContentType();
        analyzer.calculateSize();

        // "application/zip" is a local update site, "application/zip; folder=wars_and_bundles" is
        // local wars, bundles and folders, and any other type is a remote update site sent as
        // JSON.
        if ("application/zip".equals(contentType)) {
            // deploy local update site
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Deployment from local update site initiated...");
            }
            feedbackHelper.setTotalSize(analyzer.getTotalSize());

            // The zip is written through a 128 KiB pipe by a separate thread. A PipedOutputStream
            // blocks when the buffer is full until the reader drains it, so writing and reading on
            // one thread could deadlock.
            final int PIPED_INPUT_STREAM_BUFFER_SIZE = 128 * 1024;
            final PipedInputStream pis = new PipedInputStream(PIPED_INPUT_STREAM_BUFFER_SIZE);
            final PipedOutputStream pos = new PipedOutputStream();
            pis.connect(pos);
            final ZipOutputStream zos = new ZipOutputStream(pos);
            // Level 0 stores the entries uncompressed; the wars-and-bundles branch keeps the
            // default level.
            zos.setLevel(0); // no compression

            // Wrap ZIP creation (without compression) into thread, read from pis
            new Thread() {
                @Override
                public void run() {
                    try {
                        // Only the first deployment file is zipped, together with the descriptor,
                        // under the "p2.repo" folder.
                        DeployClientUtils.zipWithDescriptor(zos, deploymentContentFiles[0], descriptor,
                                "p2.repo");
                    } catch (Throwable e) {
                        // On any failure the error is logged and the write end is closed, so the
                        // HTTP upload reading the pipe reaches end of stream instead of waiting.
                        LOGGER.error(e);
                        IOUtils.closeQuietly(pos);
                    }
                }
            }.start();

            // The measuring stream reports the bytes read to the feedback helper, and a 64 KiB
            // buffer sits between it and the HTTP client.
            MeasuringInputStream measuringIS = new MeasuringInputStream(pis, feedbackHelper, false);
            // No length is set, so the entity's length stays unknown (-1) and it is streamed. Its
            // content can be read only once.
            BasicHttpEntity bEntity = new BasicHttpEntity();
            bEntity.setContent(new BufferedInputStream(measuringIS, 65536));
            bEntity.setContentType(contentType);
            return bEntity;
        } else if ("application/zip; folder=wars_and_bundles".equals(contentType)) {
            // deploy a folder from local disk with different mixed content. It can be wars/bundles, other
            // folders or mixed
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Deployment of local war files, bundles and folders initiated...");
            }
            feedbackHelper.setTotalSize(analyzer.getTotalSize());

            final int PIPED_INPUT_STREAM_BUFFER_SIZE = 128 * 1024;
            final PipedInputStream pis = new PipedInputStream(PIPED_INPUT_STREAM_BUFFER_SIZE);
            final PipedOutputStream pos = new PipedOutputStream();
            pis.connect(pos);
            // Unlike the update-site branch, the zip keeps the default compression level.
            final ZipOutputStream zos = new ZipOutputStream(pos);

            // Wrap ZIP creation into thread, read from pis
            new Thread() {
                @Override
                public void run() {
                    try {
                        // Every deployment file is zipped with the descriptor, with no base folder
                        // in the entry names.
                        DeployClientUtils.zipWithDescriptor(zos, deploymentContentFiles, descriptor,
                                "" /* no base zip folder here*/);
                    } catch (Throwable e) {
                        LOGGER.error(e);
                        IOUtils.closeQuietly(pos);
                    }
                }
            }.start();

            MeasuringInputStream measuringIS = new MeasuringInputStream(pis, feedbackHelper, true);
            BasicHttpEntity bEntity = new BasicHttpEntity();
            bEntity.setContent(new BufferedInputStream(measuringIS, 65536));
            bEntity.setContentType(contentType);
            return bEntity;
        } else {
            // deploy remote update site, no need of zipping
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Deployment from remote update site initiated...");
            }
            // Nothing local is uploaded; the descriptor's JSON is sent as UTF-8 with the JSON
            // content type.
            String requestBody = descriptor.serializeToJson();
            StringEntity entity = new StringEntity(requestBody, UTF8);
            entity.setContentType(CONTENT_TYPE_JSON_UTF8);
            return entity;
        }
    }

    /**
     * Creates the multiplexer which uploads the zipped deployment content through multiple connections.
     * 
     * @param httpClient
     *            - the http client which executes the upload requests.
     * @param baseUrl
     *            - the url which is called with each upload request.
     * @param descriptor
     *            - descriptor which is added to the zipped local content.
     * @param analyzer
     *            - deployment content analyzer which gives the deployment files
     * @param connectionsCount
     *            - the amount of connections that should be opened.
     * @param deployOperationId
     *            - the id of the deploy operation returned by the handshake request
     * @return the configured and ready to read multiplexer
     * @throws IOException
     *             - if the streams for the deployment content cannot be created.
     */
    protected Multiplexer createMultiplexer(final HttpClient httpClient, final String baseUrl,
            final Descriptor descriptor, final DeploymentContentAnalyzer analyzer, final byte connectionsCount,
            final String deployOperationId) throws IOException {

        // Local update sites are zipped under the repository folder, other local content without a base folder.
        final String zipEntryPrefix = "application/zip".equals(analyzer.getContentType())
                ? "p2.repo" : "";
        // Relies on calculateSize having run in doDeployComponent's parallel checks, and reports
        // that size to the feedback helper.
        feedbackHelper.setTotalSize(analyzer.getTotalSize());

        // The pipe for parallel upload is 64 KiB, half the size used for single-connection
        // uploads.
        final int PIPED_INPUT_STREAM_BUFFER_SIZE = 64 * 1024;

        // Connect pis/pos and configure zos
        final PipedInputStream pis = new PipedInputStream(PIPED_INPUT_STREAM_BUFFER_SIZE);
        final PipedOutputStream pos = new PipedOutputStream();
        pis.connect(pos);
        // The zip keeps the default compression level for both content types.
        final ZipOutputStream zos = new ZipOutputStream(pos);
        // now create thread which writes the zipped content to pos
        new Thread() {
            @Override
            public void run() {
                try {
                    // Update-site content goes under "p2.repo" and other content has no prefix,
                    // matching the single-connection layout.
                    DeployClientUtils.zipWithDescriptor(zos, analyzer.getDeploymentFiles(), descriptor,
                            zipEntryPrefix);
                } catch (Throwable e) {
                    LOGGER.error(e);
                    // Closing the write end on failure ends the multiplexer's input stream instead
                    // of leaving it waiting.
                    IOUtils.closeQuietly(pos);
                }
            }
        }.start();

        MeasuringInputStream measuringIS = new MeasuringInputStream(pis, feedbackHelper, true);
        // Returned unstarted; doDeployComponent starts it after the handshake and before polling.
        return new Multiplexer(httpClient, baseUrl, measuringIS, connectionsCount, deployOperationId);
    }

    /**
     * @see IDeployer#undeploy(String, String, String, String, InputStream, String)
     */
    @Override
    public DeployResult undeploy(String jpApplianceName, String jpApplianceComponentName,
            String jpApplianceComponentVersion, String hostURL, InputStream certificateStream, String keyStorePassword)
            throws Exception {
        // Builds a new SSL client from the certificate, normalizes the host, and logs in through
        // deployLocalContext before the component DELETE under "spaces".
        final HttpClient httpClient = HttpClientFactory.createSSLHttpClient(certificateStream, keyStorePassword,
                true);
        hostURL = DeployClientUtils.prepareAndValidateHostString(hostURL);

        LogonUtils.createLoginRequest(httpClient, deployLocalContext, hostURL, "");

        return doUndeploy(jpApplianceName, jpApplianceComponentName, jpApplianceComponentVersion, hostURL, httpClient,
                "spaces", agentName, agentVersion);
    }

    /**
     * @see IDeployer#undeploy(String, String, String, String)
     */
    @Override
    public DeployResult undeploy(String jpApplianceName, String jpApplianceComponentName,
            String jpApplianceComponentVersion, String hostURL) throws Exception {
        // Uses the injected or newly created client under the "deploy" alias, with no login step.
        HttpClient client = getClient();
        hostURL = DeployClientUtils.prepareAndValidateHostString(hostURL);
        return doUndeploy(jpApplianceName, jpApplianceComponentName, jpApplianceComponentVersion, hostURL, client,
                "deploy", agentName, agentVersion);
    }

    /**
     * Executes undeploy REST request.
     * 
     * @param jpApplianceName
     *            - appliance name composed of a letter followed by alphanumeric characters in lower case.
     * @param jpApplianceComponentName
     *            - component name composed of a letter followed by alphanumeric characters in lower case.
     * @param jpApplianceComponentVersion
     *            - unused parameter
     * @param host
     *            - the host to undeploy.
     * @param dplServiceAlias
     *            - deployment service alias
     * @throws Exception
     *             - any exceptions that are thrown during the process
     * @return result of the undeploy request
     * @param agentName
     *            name of the Deploy Client
     * @param agentVersion
     *            version of the Deploy Client
     */
    private DeployResult doUndeploy(String jpApplianceName, String jpApplianceComponentName,
            String jpApplianceComponentVersion, String host, HttpClient httpClient, String dplServiceAlias,
            String agentName, String agentVersion) throws Exception {
        // Only the component name is checked here. A null or blank name returns code 1 without a
        // request being sent.
        if ((jpApplianceComponentName == null) || jpApplianceComponentName.trim().equals("")) {
            return new DeployResult(1, "Please specify component name.", null);
        }

        String deleteRequest = new StringBuilder(String.valueOf(host)).append(SLASH).append(dplServiceAlias)
                .append(SLASH).append(jpSpaceName).append(SLASH).append("appliances").append(SLASH)
                .append(jpApplianceName).append(SLASH).append("components").append(SLASH)
                .append(jpApplianceComponentName).toString();

        HttpDelete httpDelete = new HttpDelete(deleteRequest);

        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(new StringBuilder("Undeploying component ").append(jpApplianceComponentName)
                    .append(" on space ").append(jpSpaceName).append(" and appliance ").append(jpApplianceName)
                    .append(".").toString());
        }
        // Sends the DELETE; the builder then maps the response under the "undeploy" operation
        // name.
        HttpResponse response = NetworkUtils.executeRequestAndFollowRedirect(httpClient, httpDelete, "1.0", 2, 2);
        String restRequest = httpDelete.getRequestLine().toString();
        return ResultBuilder.buildDeployResult(response, UNDEPLOY_OPERATION_NAME, restRequest);
    }

    /**
     * @see IDeployer#undeploy(String, String, InputStream, String)
     */
    @Override
    public DeployResult undeploy(String jpApplianceName, String hostURL, InputStream certificateStream,
            String keyStorePassword) throws Exception {
        // Removes a whole appliance over an SSL client and login, using the "spaces" alias.
        final HttpClient httpClient = HttpClientFactory.createSSLHttpClient(certificateStream, keyStorePassword,
                true);
        hostURL = DeployClientUtils.prepareAndValidateHostString(hostURL);

        LogonUtils.createLoginRequest(httpClient, deployLocalContext, hostURL, "");

        return doUndeploy(jpApplianceName, hostURL, httpClient, "spaces");
    }

    /**
     * @see IDeployer#undeploy(String, String)
     */
    @Override
    public DeployResult undeploy(String jpApplianceName, String hostURL) throws Exception {
        // Without a certificate the appliance undeploy always goes through the public
        // UndeployClient; there is no legacy fallback.
        HttpClient client = getClient();
        hostURL = DeployClientUtils.prepareAndValidateHostString(hostURL);
        UndeployClient restClient = new UndeployClient(hostURL, jpSpaceName, agentName, agentVersion);
        return restClient.doUndeploy(jpSpaceName, jpApplianceName, client);
    }

    private DeployResult doUndeploy(String jpApplianceName, String host, HttpClient httpClient, String dplServiceAlias)
            throws Exception {
        String deleteRequest = new StringBuilder(String.valueOf(host)).append(SLASH).append(dplServiceAlias)
                .append(SLASH).append(jpSpaceName).append(SLASH).append("appliances").append(SLASH)
                .append(jpApplianceName).toString();

        HttpDelete httpDelete = new HttpDelete(deleteRequest);

        LOGGER.info(new StringBuilder("Undeploying appliance ").append(jpApplianceName).append(" on space ")
                .append(jpSpaceName).append(".").toString());

        HttpResponse response = NetworkUtils.executeRequestAndFollowRedirect(httpClient, httpDelete, "1.0", 2, 2);
        String restRequest = httpDelete.getRequestLine().toString();
        return ResultBuilder.buildDeployResult(response, UNDEPLOY_OPERATION_NAME, restRequest);
    }

    /**
     * @see IDeployer#start(String, String, String, String, InputStream, String)
     */
    @Override
    public LifecycleResult start(String jpApplianceName, String jpComponentName, String jpApplianceComponentVersion,
            String host, InputStream certificateStream, String keyStorePassword) throws Exception {
        // The certificate path logs in through startLocalContext with "domain/" and starts under
        // the "domain" alias, with no tenant and startDisabled false.
        final HttpClient httpClient = HttpClientFactory.createSSLHttpClient(certificateStream, keyStorePassword,
                true);
        host = DeployClientUtils.prepareAndValidateHostString(host);

        LogonUtils.createLoginRequest(httpClient, startLocalContext, host, "domain/");
        return doStart(jpApplianceName, jpComponentName, jpApplianceComponentVersion, host, null, false, httpClient,
                "domain");
    }

    /**
     * @see IDeployer#start(String, String, String, String, String)
     */
    @Override
    public LifecycleResult start(String jpApplianceName, String jpComponentName, String jpApplianceComponentVersion,
            String host, String tenant) throws Exception {
        // Delegates with startDisabled set to false.
        return start(jpApplianceName, jpComponentName, jpApplianceComponentVersion, host, tenant, false);
    }

    /**
     * @see IDeployer#start(String, String, String, String, String, boolean)
     */
    @Override
    public LifecycleResult start(String jpApplianceName, String jpApplianceComponentName,
            String jpApplianceComponentVersion, String hostURL, String tenant, boolean startDisabled) throws Exception {
        // Delegates with minProcesses 0 and replaceProcesses "".
        return start(jpApplianceName, jpApplianceComponentName, jpApplianceComponentVersion, hostURL, tenant,
                startDisabled, 0, "");
    }

    /**
     * @see IDeployer#start(String, String, String, String, String, boolean, int, String)
     */
    @Override
    public LifecycleResult start(String jpApplianceName, String jpComponentName, String jpApplianceComponentVersion,
            String host, String tenant, boolean startDisabled, int minProcesses, String replaceProcesses) throws Exception {
        HttpClient client = getClient();
        host = prepareAndValidateHost(host);

        // All four settings go to the public client. The legacy doStart receives only the tenant
        // and startDisabled, so minProcesses and replaceProcesses apply only through public REST.
        TargetApplicationState targetAppState = new TargetApplicationState(startDisabled, tenant, minProcesses, replaceProcesses);
        UpdateApplicationStateClient updateAppStateRestClient = createUpdateAppStateRestClient(jpApplianceName, host,
                targetAppState);

        // The component name decides between the public update call and a legacy PUT under
        // "domain_basic".
        if (updateAppStateRestClient.usePublicRest(jpComponentName)) {
            return updateAppStateRestClient.doUpdate(client);
        } else {
            return doStart(jpApplianceName, jpComponentName, jpApplianceComponentVersion, host, tenant, startDisabled,
                    client, "domain_basic");
        }
    }

    /**
     * @see IDeployer#start(String, String, String, String)
     */
    @Override
    public LifecycleResult start(String jpApplianceName, String jpComponentName, String jpApplianceComponentVersion,
            String host) throws Exception {
        // Delegates with no tenant and startDisabled false.
        return start(jpApplianceName, jpComponentName, jpApplianceComponentVersion, host, null, false);
    }

    /**
     * {@link IDeployer#start(String, String, String, String, int, String)}
     */
    @Override
    public LifecycleResult start(String jpApplianceName, String jpComponentName, String jpApplianceComponentVersion,
            String host, int minProcesses, String replaceProcesses) throws Exception {
        // Delegates with no tenant and startDisabled false, keeping the process settings.
        return start(jpApplianceName, jpComponentName, jpApplianceComponentVersion, host, null, false, minProcesses, replaceProcesses);
    }

    /**
     * Null names throw IllegalArgumentException rather than returning a result. It then builds a
     * PUT on the component URL, adding a tenant segment when one is given, and reports the outcome
     * as a start operation.
     */
    protected LifecycleResult doStart(String jpApplianceName, String jpComponentName,
            String jpApplianceComponentVersion, String host, String tenant, boolean startDisabled,
            HttpClient httpClient, String applicationAlias) throws Exception {
        if (jpApplianceName == null) {
            throw new IllegalArgumentException("Application name must not be null.");
        }

        if (jpComponentName == null) {
            throw new IllegalArgumentException("Component name must not be null.");
        }

        if (host.endsWith(SLASH)) {
            host = host.substring(0, host.length() - 1);
        }

        StringBuilder startRequest = new StringBuilder(new StringBuilder(String.valueOf(host)).append(SLASH)
                .append(applicationAlias).append(SLASH).append("spaces").append(SLASH).append(jpSpaceName)
                .append(SLASH).append("appliances").append(SLASH).append(jpApplianceName).append(SLASH)
                .append("components").append(SLASH).append(jpComponentName).toString());
        // An empty tenant is treated like null, and no tenant segment is added.
        if ((tenant != null) && (tenant.length() > 0)) {
            startRequest.append(SLASH).append("tenants").append(SLASH).append(tenant);
        }
        HttpPut startHttpPutRequest = new HttpPut(startRequest.toString());
        // When starting disabled, a JSON actions body carrying START_DISABLED is sent; otherwise
        // the PUT has no body.
        if (startDisabled) {
            // Setup operation for "start disabled".
            String startOperationJsonBody = "{\"actions\":[\"" + ApplicationAction.START_DISABLED + "\"]}";
            startHttpPutRequest.setEntity(new StringEntity(startOperationJsonBody, APPLICATION_JSON, UTF8));
        }

        if (LOGGER.isDebugEnabled()) {
            StringBuilder debugMessage = new StringBuilder(
                    new StringBuilder("Starting component [").append(jpComponentName)
                            .append("] in account [").append(jpSpaceName).append("] and application [")
                            .append(jpApplianceName).append("]").toString());
            if ((tenant != null) && (tenant.length() > 0)) {
                debugMessage.append(" for tenant [").append(tenant).append("]");
            }
            LOGGER.debug(debugMessage.toString());
        }
        HttpResponse startResponse = NetworkUtils.executeRequestAndFollowRedirect(httpClient, startHttpPutRequest,
                "1.0", 2, 2);
        String restRequest = startHttpPutRequest.getRequestLine().toString();
        // The true flag marks this as a start for the result builder.
        return ResultBuilder.buildLifecycleResult(startResponse, START_OPERATION_NAME,
                restRequest, host, true /* startOperation */);
    }

    /**
     * @see IDeployer#stop(String, String, String, String, InputStream, String)
     */
    @Override
    public LifecycleResult stop(String jpApplianceName, String jpApplianceComponentName,
            String jpApplianceComponentVersion, String hostURL, InputStream certificateStream, String keyStorePassword)
            throws Exception {
        // Mirrors the certificate-based start: an SSL client, a login through startLocalContext
        // with "domain/", and the "domain" alias with no tenant.
        final HttpClient httpClient = HttpClientFactory.createSSLHttpClient(certificateStream, keyStorePassword,
                true);
        hostURL = DeployClientUtils.prepareAndValidateHostString(hostURL);

        LogonUtils.createLoginRequest(httpClient, startLocalContext, hostURL, "domain/");
        return doStop(jpApplianceName, jpApplianceComponentName, jpApplianceComponentVersion, hostURL, null /* tenant */,
                httpClient, "domain");
    }

    /**
     * @see IDeployer#stop(String, String, String, String)
     */
    @Override
    public LifecycleResult stop(String jpApplianceName, String jpApplianceComponentName,
            String jpApplianceComponentVersion, String hostURL) throws Exception {
        // Delegates with no tenant.
        return stop(jpApplianceName, jpApplianceComponentName, jpApplianceComponentVersion, hostURL, null /* tenant */);
    }

    /**
     * @see IDeployer#stop(String, String, String, String, String)
     */
    @Override
    public LifecycleResult stop(String jpApplianceName, String jpApplianceComponentName,
            String jpApplianceComponentVersion, String hostURL, String tenant) throws Exception {
        HttpClient client = getClient();
        hostURL = prepareAndValidateHost(hostURL);

        // The target state asks for STOPPED for the given tenant, which may be null.
        TargetApplicationState targetAppState = new TargetApplicationState(ApplicationStateEnum.STOPPED, tenant);
        // Uses the overridable factory, so a subclass can supply a different client.
        UpdateApplicationStateClient updateAppStateRestClient = createUpdateAppStateRestClient(jpApplianceName, hostURL,
                targetAppState);

        // The component name decides between the public update and the legacy DELETE under
        // "domain_basic".
        if (updateAppStateRestClient.usePublicRest(jpApplianceComponentName)) {
            return updateAppStateRestClient.doUpdate(client);
        } else {
            return doStop(jpApplianceName, jpApplianceComponentName, jpApplianceComponentVersion, hostURL, tenant,
                    client, "domain_basic");
        }
    }

    /**
     * Protected, so a subclass can return a different client. It binds the client to this
     * deployer's space and agent data.
     */
    protected UpdateApplicationStateClient createUpdateAppStateRestClient(String jpApplianceName, String host,
            TargetApplicationState targetAppState) {
        return new UpdateApplicationStateClient(jpSpaceName, jpApplianceName, host, targetAppState, agentName,
                agentVersion);
    }

    @Override
    public LifecycleResult stop(String applicationProcessId, String hostURL)
            throws Exception {
        // Stops one process by its id through the shortcut client, and passes the httpClient field
        // directly instead of calling getClient.
        hostURL = prepareAndValidateHost(hostURL);

        TargetProcessState targetProcessState = new TargetProcessState(ProcessStateEnum.STOPPED);
        UpdateProcessStateShortcutClient client = createUpdateProcessStateShortcutClient(applicationProcessId, hostURL,
                targetProcessState);

        return client.doUpdate(httpClient);
    }

    /**
     * Protected factory for the process-stop shortcut client, bound to the space and agent data.
     */
    protected UpdateProcessStateShortcutClient createUpdateProcessStateShortcutClient(String applicationProcessId,
            String hostURL, TargetProcessState targetProcessState) {
        return new UpdateProcessStateShortcutClient(jpSpaceName, applicationProcessId, hostURL, targetProcessState,
                agentName, agentVersion);
    }

    /**
     * Stops a single process. When the component does not use public REST, it falls back to the
     * process-id shortcut, which ignores the appliance and component.
     */
    @Override
    public LifecycleResult stopProcess(String jpApplianceName, String jpApplianceComponentName, String processId,
            String hostURL) throws Exception {
        HttpClient client = getClient();
        hostURL = DeployClientUtils.prepareAndValidateHostString(hostURL);

        UpdateProcessStateClient updateProcessStateRestClient = new UpdateProcessStateClient(jpSpaceName,
                jpApplianceName, processId, hostURL, new TargetProcessState(ProcessStateEnum.STOPPED), agentName,
                agentVersion);

        if (updateProcessStateRestClient.usePublicRest(jpApplianceComponentName)) {
            return updateProcessStateRestClient.doUpdate(client);
        } else {
            return stop(processId, hostURL);
        }
    }

    /**
     * Same checks and URL as doStart, but with a DELETE, no body and no trailing-slash stripping;
     * the outcome is reported as a stop.
     */
    protected LifecycleResult doStop(String jpApplianceName, String jpApplianceComponentName,
            String jpApplianceComponentVersion, String host, String tenant, HttpClient httpClient,
            String applicationAlias) throws Exception {
        if (jpApplianceName == null) {
            throw new IllegalArgumentException("Application name must not be null.");
        }

        if (jpApplianceComponentName == null) {
            throw new IllegalArgumentException("Component name must not be null.");
        }

        StringBuilder stopRequest = new StringBuilder(new StringBuilder(String.valueOf(host)).append(SLASH)
                .append(applicationAlias).append(SLASH).append("spaces").append(SLASH).append(jpSpaceName)
                .append(SLASH).append("appliances").append(SLASH).append(jpApplianceName).append(SLASH)
                .append("components").append(SLASH).append(jpApplianceComponentName).toString());
        if ((tenant != null) && (tenant.length() > 0)) {
            stopRequest.append(SLASH).append("tenants").append(SLASH).append(tenant);
        }
        HttpDelete httpStopDeleteRequest = new HttpDelete(stopRequest.toString());

        if (LOGGER.isDebugEnabled()) {
            StringBuilder debugMessage = new StringBuilder(
                    new StringBuilder("Stopping component [").append(jpApplianceComponentName)
                            .append("] in account [").append(jpSpaceName).append("] and appliance [")
                            .append(jpApplianceName).append("]").toString());
            if ((tenant != null) && (tenant.length() > 0)) {
                debugMessage.append(" for tenant [").append(tenant).append("]");
            }
            LOGGER.debug(debugMessage.toString());
        }
        HttpResponse stopResponse = NetworkUtils.executeRequestAndFollowRedirect(httpClient, httpStopDeleteRequest,
                "1.0", 2, 2);

        String restRequest = httpStopDeleteRequest.getRequestLine().toString();
        return ResultBuilder.buildLifecycleResult(stopResponse, STOP_OPERATION_NAME,
                restRequest, host, false /* not startOperation */);
    }

    /**
     * @see IDeployer#listAppliances(String, InputStream, String)
     */
    @Override
    public RepositoryResult listAppliances(String host, InputStream certificateStream, String keyStorePassword)
            throws Exception {
        // Lists appliances with a per-call SSL client, after a login through deployLocalContext,
        // under the "spaces" alias.
        final HttpClient httpClient = HttpClientFactory.createSSLHttpClient(certificateStream, keyStorePassword,
                true);
        host = DeployClientUtils.prepareAndValidateHostString(host);

        LogonUtils.createLoginRequest(httpClient, deployLocalContext, host, "");

        return doListAppliances(host, httpClient, "spaces");
    }

    /**
     * @see IDeployer#listAppliances(String)
     */
    @Override
    public RepositoryResult listAppliances(String host) throws Exception {
        // Lists appliances with the injected or newly created client under the "deploy" alias.
        HttpClient client = getClient();
        host = DeployClientUtils.prepareAndValidateHostString(host);
        return doListAppliances(host, client, "deploy");
    }

    private RepositoryResult doListAppliances(String host, HttpClient httpClient, String dplServiceAlias)
            throws Exception {
        String getAppliancesRequest = new StringBuilder(String.valueOf(host)).append(SLASH).append(dplServiceAlias)
                .append(SLASH).append(jpSpaceName).append(SLASH).append("appliances").append(SLASH).toString();

        HttpGet httpGet = new HttpGet(getAppliancesRequest);

        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(new StringBuilder("Getting appliances on host [").append(host).append("].").toString());
        }

        HttpResponse response = NetworkUtils.executeRequestAndFollowRedirect(httpClient, httpGet, "1.0", 2, 2);

        // Appliances are first read as a "sizes" result. On any non-zero code the first response is
        // released and the same GET is sent again and parsed as a plain "appliances" list.
        RepositoryResult repositoryResult = ResultBuilder.buildRepositoryResultForSizes(response, "sizes");
        if (repositoryResult.getCode() != 0) {
            NetworkUtils.consumeEntity(response);
            response = NetworkUtils.executeRequestAndFollowRedirect(httpClient, httpGet, "1.0", 2, 2);
            repositoryResult = ResultBuilder.buildRepositoryResult(response, "appliances");
        }

        return repositoryResult;
    }

    /**
     * @see IDeployer#listComponents(String, String, InputStream, String)
     */
    @Override
    public RepositoryResult listComponents(String appliance, String host, InputStream certificateStream,
            String keyStorePassword) throws Exception {
        // Lists components with a per-call SSL client and login, under the "spaces" alias.
        final HttpClient httpClient = HttpClientFactory.createSSLHttpClient(certificateStream, keyStorePassword,
                true);
        host = DeployClientUtils.prepareAndValidateHostString(host);

        LogonUtils.createLoginRequest(httpClient, deployLocalContext, host, "");
        return doListComponents(appliance, host, httpClient, "spaces");
    }

    /**
     * @see IDeployer#listComponents(String, String)
     */
    @Override
    public RepositoryResult listComponents(String appliance, String host) throws Exception {
        // Lists components with the injected or newly created client under the "deploy" alias.
        HttpClient client = getClient();
        host = DeployClientUtils.prepareAndValidateHostString(host);
        return doListComponents(appliance, host, client, "deploy");
    }

    private RepositoryResult doListComponents(String appliance, String host, HttpClient httpClient,
            String dplServiceAlias) throws Exception {
        // A missing host or appliance returns code 1 before any request is sent.
        if ((host == null) || "".equals(host)) {
            return new RepositoryResult(1, "No host specified");
        }

        if ((appliance == null) || "".equals(appliance)) {
            return new RepositoryResult(1, "No appliance specified");
        }

        String getAppliancesRequest = new StringBuilder(String.valueOf(host)).append(SLASH).append(dplServiceAlias)
                .append(SLASH).append(jpSpaceName).append(SLASH).append("appliances").append(SLASH).append(appliance)
                .append(SLASH).append("components").toString();

        HttpGet httpGet = new HttpGet(getAppliancesRequest);

        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(new StringBuilder("Getting components of appliance [").append(appliance).append("] on host [")
                    .append(host).append("].").toString());
        }

        HttpResponse response = NetworkUtils.executeRequestAndFollowRedirect(httpClient, httpGet, "1.0", 2, 2);
        // Parses the list under the "components" key.
        return ResultBuilder.buildRepositoryResult(response, "components");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DeployResult deploy(String appliance, Descriptor descriptor, String host, InputStream certificateStream,
            String keyStorePassword) throws Exception {
        // Deploys a whole appliance from its descriptor. There is no component, so the full name
        // is built with null, and there is no name validation or public-REST check.
        long startTime = System.currentTimeMillis();
        boolean isSuccessful = false;
        String fullApplicationName = DeployClientUtils.getFullApplicationName(jpSpaceName, appliance, null);
        logStartOfDeployment(fullApplicationName);

        try {
            HttpClient httpClient = HttpClientFactory.createSSLHttpClient(certificateStream, keyStorePassword,
                    true);
            host = DeployClientUtils.prepareAndValidateHostString(host);
            LogonUtils.createLoginRequest(httpClient, deployLocalContext, host, "");
            DeployResult result = doDeployAppliance(appliance, descriptor, host, httpClient, "spaces");
            isSuccessful = (result.getCode() == 0);
            return result;
        } finally {
            logEndOfDeployment(startTime, fullApplicationName, isSuccessful);
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DeployResult deploy(String appliance, Descriptor descriptor, String host) throws Exception {
        // Same flow without a certificate or login, under the "deploy" alias. Unlike the component
        // deploy, no deploy timeout is scheduled.
        long startTime = System.currentTimeMillis();
        boolean isSuccessful = false;
        String fullApplicationName = DeployClientUtils.getFullApplicationName(jpSpaceName, appliance, null);
        logStartOfDeployment(fullApplicationName);

        try {
            HttpClient client = getClient();
            host = DeployClientUtils.prepareAndValidateHostString(host);
            DeployResult result = doDeployAppliance(appliance, descriptor, host, client, "deploy");
            isSuccessful = (result.getCode() == 0);
            return result;
        } finally {
            logEndOfDeployment(startTime, fullApplicationName, isSuccessful);
        }
    }

    /**
     * The method executes appliance deployment request.
     * 
     * @param appliance
     *            appliance name.
     * @param descriptor
     *            descriptor.
     * @param host
     *            host.
     * @param httpClient
     *            HTTP client.
     * @param dplServiceAlias
     *            deployment service alias.
     * @return DeployResult instance.
     * @throws Exception
     *             if problems with execution of request occur.
     */
    private DeployResult doDeployAppliance(String appliance, Descriptor descriptor, String host, HttpClient httpClient,
            String dplServiceAlias) throws Exception {
        // Checks the appliance, then the descriptor, then the host. The first missing one returns
        // code 1 and nothing is sent.
        if ((appliance == null) || "".equals(appliance)) {
            return new DeployResult(1, "No appliance specified", null);
        }
        if (descriptor == null) {
            return new DeployResult(1, "No descriptor specified", null);
        }
        if ((host == null) || "".equals(host)) {
            return new DeployResult(1, "No host specified", null);
        }

        String putRequest = new StringBuilder(String.valueOf(host)).append(SLASH).append(dplServiceAlias).append(SLASH)
                .append(jpSpaceName).append(SLASH).append("appliances").append(SLASH).append(appliance)
                .toString();

        HttpPut httpPut = new HttpPut(putRequest);

        // The body is the descriptor's JSON encoded as UTF-8.
        StringEntity entity = new StringEntity(descriptor.serializeToJson(), UTF8);
        httpPut.setEntity(entity);

        HttpResponse putResponse = NetworkUtils.executeRequestAndFollowRedirect(httpClient, httpPut, "1.0", 2, 2);

        String restRequest = httpPut.getRequestLine().toString();
        return ResultBuilder.buildDeployResult(putResponse, DEPLOY_OPERATION_NAME, restRequest);
    }

    /**
     * @see IDeployer#getStatus(String, String, String, String, InputStream, String)
     */
    @Override
    public StatusResult getStatus(String appliance, String componentName, String componentVersion, String host,
            InputStream certificateStream, String keyStorePassword) throws Exception {
        // Unlike the other certificate overloads, this one passes false as the factory's third
        // argument. It logs in through startLocalContext with "domain/" and reads under the
        // "domain" alias without a tenant.
        final HttpClient httpClient = HttpClientFactory.createSSLHttpClient(certificateStream, keyStorePassword, false);
        host = DeployClientUtils.prepareAndValidateHostString(host);

        LogonUtils.createLoginRequest(httpClient, startLocalContext, host, "domain/");
        return doGetStatus(appliance, componentName, componentVersion, host, null /* tenantId */, httpClient,
                "domain");
    }

    /**
     * @see IDeployer#getStatus(String, String, String, String)
     */
    @Override
    public StatusResult getStatus(String appliance, String componentName, String componentVersion, String host)
            throws Exception {
        // Delegates with no tenant, which allows the public REST path.
        return getStatus(appliance, componentName, componentVersion, host, null /* tenantId */);
    }

    /**
     * @see IDeployer#getStatusBasic(String, String)
     */
    @Override
    public StatusResult getStatusBasic(String application, String host) throws Exception {
        // Always uses the public basic-state client; there is no legacy fallback.
        HttpClient client = getClient();
        host = DeployClientUtils.prepareAndValidateHostString(host);
        ReadBasicApplicationStateClient readAppStatePublicRestClient = new ReadBasicApplicationStateClient(jpSpaceName,
                application, host, agentName, agentVersion);
        return readAppStatePublicRestClient.readState(client);
    }

    /**
     * @see IDeployer#listAppComponentDetails(String, String)
     */
    @Override
    public Map<String, StatusResult> listAppComponentDetails(String application, String host) throws Exception {
        // A non-empty map means invalid input and is returned as the result without any request
        // being sent.
        Map<String, StatusResult> invalidParameters = populateMapWithInvalidParameters(application, host);
        if (!invalidParameters.isEmpty()) {
            return invalidParameters;
        }
        
        // The host is normalized only after the empty checks, so a null host is caught by the
        // check above.
        host = DeployClientUtils.prepareAndValidateHostString(host);
        String getAppliancesRequest = new StringBuilder(String.valueOf(host)).append(DEPLOY_ALIAS).append(SLASH)
                .append(jpSpaceName).append(SLASH).append("appliances").append(SLASH).append(application)
                .append(SLASH).append("components").append(INCLUDE_DETAILS_URL_PARAM).toString();

        HttpGet httpGet = new HttpGet(getAppliancesRequest);

        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(new StringBuilder("Getting statuses of all components of application [")
                    .append(application).append("] on host [").append(host).append("].").toString());
        }

        // Fetches the client again with getClient, so a null field leads to yet another new
        // client.
        HttpResponse response = NetworkUtils.executeRequestAndFollowRedirect(getClient(), httpGet, "1.0", 2, 2);

        ResultBuilder resultBuilder = new ResultBuilder();
        return resultBuilder.extractResultFromResponse(response, jpSpaceName, application, host);
    }

    /**
     * Returns map filled with invalid parameters.
     * 
     * @param application
     *            Application name.
     * @param host
     *            Host.
     * @return Map filled with invalid parameters or empty map if parameters are valid.
     */
    public Map<String, StatusResult> populateMapWithInvalidParameters(String application, String host) {
        // Both errors use the key "", so when host and application are both missing, the
        // application message replaces the host message and the map holds a single entry. An empty
        // map means both are present.
        Map<String, StatusResult> result = new TreeMap<String, StatusResult>();
        if ((host == null) || "".equals(host)) {
            result.put("", new StatusResult(1, "No host specified"));
        }

        if ((application == null) || "".equals(application)) {
            result.put("", new StatusResult(1, "No application specified"));
        }
        return result;
    }

    @Override
    public StatusResult getStatus(String appliance, String componentName, String componentVersion, String host,
            String tenantId) throws Exception {
        // Declared outside the try block so the catch block can clean it. It stays null if
        // getClient itself fails.
        HttpClient client = null;
        try {
            client = getClient();
            host = prepareAndValidateHost(host);

            ReadDetailedApplicationStateClient readAppStatePublicRestClient = createReadDetailedApplicationStateClient(
                    appliance, host);

            // The public client is used only when there is no tenant and the component supports
            // it; any tenant forces the legacy GET under "domain_basic".
            if ((tenantId == null) && readAppStatePublicRestClient.usePublicRest(componentName)) {
                return readAppStatePublicRestClient.readState(client);
            } else {
                return doGetStatus(appliance, componentName, componentVersion, host, tenantId, client, "domain_basic");
            }
        } catch (Throwable t) {
            // On any failure, even an Error, the failure is logged with all parameters, the
            // client's idle connections are closed, and the same throwable is rethrown.
            LOGGER.error(new StringBuilder("Error while getting status of application ").append(jpSpaceName).append("/")
                    .append(appliance).append("/").append(componentName).append(" with parameters componentVersion [")
                    .append(componentVersion).append("] and tenantId [").append(tenantId)
                    .append("]. Cleaning up http client.").toString(), t);
            cleanHttpClient(client);
            throw t;
        }
    }
    
    protected ReadDetailedApplicationStateClient createReadDetailedApplicationStateClient(String appliance, String host) {
        return new ReadDetailedApplicationStateClient(jpSpaceName, appliance, host, agentName, agentVersion);
    }
    
    /**
     * closeIdleConnections with 0 ms closes every connection that is idle at that moment; active
     * connections are left alone. A null client or connection manager is skipped.
     */
    protected void cleanHttpClient(HttpClient client) {
        if (client != null) {
            ClientConnectionManager connectionManager = client.getConnectionManager();
            if (connectionManager != null) {
                connectionManager.closeIdleConnections(0, TimeUnit.MILLISECONDS);
            }
        }
    }

    @Override
    public StatusResult getStatus(String applicationProcessId, String host) throws Exception {
        // Reads one process's state by id through the shortcut client, passing the httpClient
        // field directly.
        host = prepareAndValidateHost(host);
        
        ReadProcessStateShortcutClient client = createReadProcessStateShortcutClient(applicationProcessId, host);
        return client.readState(httpClient);
    }
    
    /**
     * Protected factory for the process-state shortcut client, bound to the space and agent data.
     */
    protected ReadProcessStateShortcutClient createReadProcessStateShortcutClient(String applicationProcessId, String host) {
        return new ReadProcessStateShortcutClient(jpSpaceName, applicationProcessId, host, agentName, agentVersion);
    }

    @Override
    public StatusResult getProcessStatus(String jpApplianceName, String jpApplianceComponentName, String applicationProcessId, String host) throws Exception {
        HttpClient client = getClient();
        host = DeployClientUtils.prepareAndValidateHostString(host);

        ReadProcessStateClient restClient = new ReadProcessStateClient(jpSpaceName, jpApplianceName, applicationProcessId, 
                host, agentName, agentVersion);
        
        // When the component does not use public REST, it falls back to the id-only shortcut,
        // which ignores the appliance.
        if (restClient.usePublicRest(jpApplianceComponentName)) {
            return restClient.readState(client);
        } else {
            return getStatus(applicationProcessId, host);
        }
    }

    private StatusResult doGetStatus(String appliance, String componentName, String componentVersion, String host,
            String tenantId, HttpClient httpClient, String applicationAlias) throws Exception {

        // A missing host or appliance returns code 1 without any request being sent.
        if ((host == null) || "".equals(host)) {
            return new StatusResult(1, "No host specified");
        }

        if ((appliance == null) || "".equals(appliance)) {
            return new StatusResult(1, "No appliance specified");
        }

        StringBuilder sb = new StringBuilder();
        sb.append(host).append(SLASH).append(applicationAlias).append(SLASH).append("spaces").append(SLASH)
                .append(jpSpaceName).append(SLASH).append("appliances").append(SLASH).append(appliance)
                .append(SLASH);
        if (componentName != null) {
            sb.append("components").append(SLASH).append(componentName).append(SLASH);
        }
        if (tenantId != null) {
            sb.append("tenants").append(SLASH).append(tenantId);
        }
        HttpGet httpGet = new HttpGet(sb.toString());
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new StringBuilder("Requesting state of").append(componentName != null ? new StringBuilder(" component [")
                    .append(componentName).append("] on").toString() : "")
                    .append(" appliance [").append(appliance).append("] and ").append(" host [").append(host).append("].")
                    .toString());

        }
        HttpResponse getStateResponse = NetworkUtils.executeRequestAndFollowRedirect(httpClient, httpGet, "2.2", 2, 2);

        int status = getStateResponse.getStatusLine().getStatusCode();

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new StringBuilder("Response status ").append(status)
                    .append(" received when requesting state of")
                    .append(componentName != null ? new StringBuilder(" component [").append(componentName)
                            .append("] on").toString() : "")
                    .append(" appliance [").append(appliance).append("] and host [").append(host).append("].")
                    .toString());

        }

        // The component version is not passed on; the builder gets null in its place.
        StatusResult statusResult = ResultBuilder.buildStatusResult(getStateResponse, null /* componentVersion */, tenantId,
                host, componentName, appliance, jpSpaceName);

        return statusResult;
    }

    /**
     * The method converts the given InputStream to a String.
     * 
     * @param is
     *            InputStream object.
     * @return a String representation of the given InputStream.
     */
    public String convertStreamToString(InputStream is) throws IOException {

        // A null stream gives "" with nothing to close.
        if (is != null) {
            Writer writer = new StringWriter();

            char[] buffer = new char[1024];
            try {
                // Decodes UTF-8 in 1024-character chunks into a StringWriter, which needs no
                // closing.
                Reader reader = new BufferedReader(new InputStreamReader(is, UTF8));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } finally {
                // The input stream is closed even when reading fails, and the exception then
                // propagates.
                is.close();
            }
            return writer.toString();
        } else {
            return "";
        }
    }

    /* The method returns http client object. */
    private HttpClient getClient() throws Exception {
        // Returns the injected client when there is one.
        HttpClient client;
        // create http client
        if (this.httpClient != null) {
            client = this.httpClient;
        } else {
            // Otherwise it builds a new SSL client on every call, with nothing reused across
            // calls, and raises its socket timeout.
            client = HttpClientFactory.createSSLHttpClient();
            setSocketTimeout(client);
        }
        return client;
    }

    /**
     * @see {@link IDeployer#disable(String, String, String, String)}
     */
    @Override
    public LifecycleResult disable(String application, String component, String host, String tenant) throws Exception {
        // No target application state is given, only the disabled load-balancer state and the
        // tenant.
        TargetApplicationState targetApplicationState = 
                new TargetApplicationState(null, LoadBalancerStateEnum.DISABLED, tenant);
        
        return doEnableOrDisableApplication(application, component, host, tenant, 
                Operations.DISABLE, targetApplicationState);
    }

    @Override
    public LifecycleResult disable(String applicationProcessId, String host) throws Exception {
        // Disables one process by id through the process shortcut client.
        return doEnableOrDisable(applicationProcessId, host, LoadBalancerStateEnum.DISABLED);
    }

    /**
     * @see {@link IDeployer#startMaintenance(String, String, String, String, String, String)}
     */
    @Override
    public LifecycleResult startMaintenance(String application, String component, String host,
            String maintenanceApplication, String tenant, String directAccessCode) throws Exception {

        // The host is validated first, so a bad host fails before the name checks. One trailing
        // slash is then removed.
        host = DeployClientUtils.prepareAndValidateHostString(host);
        if (host.endsWith(SLASH)) {
            host = host.substring(0, host.length() - 1);
        }

        if (application == null) {
            throw new IllegalArgumentException("Application name must not be null.");
        }

        // A null or empty component defaults to "web".
        if ((component == null) || (component.length() == 0)) {
            component = DEFAULT_COMPONENT;
        }

        if (maintenanceApplication == null) {
            throw new IllegalArgumentException("Maintenance application name must not be null.");
        }

        // Rejects using the application as its own maintenance application.
        if (maintenanceApplication.equals(application)) {
            throw new IllegalArgumentException("Application name must not be equal to maintenance application");
        }

        // Gson serializes the Maintenance object: the maintenance application plus a single
        // action, the lowercased text of START_MAINTENANCE.
        Gson gson = new Gson();
        Maintenance maintenance = new Maintenance();
        maintenance.setMaintenance_application(maintenanceApplication);
        maintenance.setActions(new String[] { Operations.START_MAINTENANCE.toString().toLowerCase() });
        // An empty code is left unset, and Gson omits null fields by default, so the code appears
        // in the JSON only when given.
        if ((directAccessCode != null) && (directAccessCode.length() > 0)) {
            maintenance.setDirectAccessCode(directAccessCode);
        }
        String jsonBody = gson.toJson(maintenance);
        HttpEntity entity = new StringEntity(jsonBody.toString(), APPLICATION_JSON, UTF8);

        StringBuilder startMaintenanceRequest = new StringBuilder(512);
        // Always the legacy "domain_basic" URL; there is no public-REST check.
        startMaintenanceRequest.append(host).append('/').append("domain_basic").append('/');
        startMaintenanceRequest.append("spaces").append('/').append(jpSpaceName).append('/');
        startMaintenanceRequest.append("appliances").append('/').append(application).append('/');
        startMaintenanceRequest.append("components").append('/').append(component);
        if ((tenant != null) && (tenant.length() > 0)) {
            startMaintenanceRequest.append('/').append("tenants").append('/').append(tenant);
        }
        HttpPut startMaintenanceHttpPutRequest = new HttpPut(startMaintenanceRequest.toString());
        startMaintenanceHttpPutRequest.setEntity(entity);

        if (LOGGER.isDebugEnabled()) {
            StringBuilder debugMessage = new StringBuilder(256);
            debugMessage.append("Starting maintenance for ");
            appendAppIdentifierText(debugMessage, application, component, tenant);
            LOGGER.debug(debugMessage.toString());
        }
        // Uses the three-argument executeRequestAndFollowRedirect with the httpClient field.
        HttpResponse startMaintenanceResponse = NetworkUtils.executeRequestAndFollowRedirect(httpClient,
                startMaintenanceHttpPutRequest, "1.0");

        String restRequest = startMaintenanceHttpPutRequest.getRequestLine().toString();
        // Reported as "start-maintenance" with the start flag true.
        return ResultBuilder.buildLifecycleResult(startMaintenanceResponse,
                "start-maintenance", restRequest, host,  true);
    }

    /**
     * @see {@link IDeployer#stopMaintenance(String, String, String, String)}
     */
    @Override
    public LifecycleResult stopMaintenance(String application, String component, String host, String tenant)
            throws Exception {
        // Same host and name handling as startMaintenance, but there is no maintenance application
        // to check.
        host = DeployClientUtils.prepareAndValidateHostString(host);
        if (host.endsWith(SLASH)) {
            host = host.substring(0, host.length() - 1);
        }

        if (application == null) {
            throw new IllegalArgumentException("Application name must not be null.");
        }

        if ((component == null) || (component.length() == 0)) {
            component = DEFAULT_COMPONENT;
        }

        Gson gson = new Gson();
        Maintenance maintenance = new Maintenance();
        // The body carries only the lowercased STOP_MAINTENANCE action.
        maintenance.setActions(new String[] { Operations.STOP_MAINTENANCE.toString().toLowerCase() });
        String jsonBody = gson.toJson(maintenance);
        HttpEntity entity = new StringEntity(jsonBody.toString(), APPLICATION_JSON, UTF8);

        StringBuilder stopMaintenanceRequest = new StringBuilder(512);
        stopMaintenanceRequest.append(host).append('/').append("domain_basic").append('/');
        stopMaintenanceRequest.append("spaces").append('/').append(jpSpaceName).append('/');
        stopMaintenanceRequest.append("appliances").append('/').append(application).append('/');
        stopMaintenanceRequest.append("components").append('/').append(component);
        if ((tenant != null) && (tenant.length() > 0)) {
            stopMaintenanceRequest.append('/').append("tenants").append('/').append(tenant);
        }
        HttpPut stopMaintenanceHttpPutRequest = new HttpPut(stopMaintenanceRequest.toString());
        stopMaintenanceHttpPutRequest.setEntity(entity);

        if (LOGGER.isDebugEnabled()) {
            StringBuilder debugMessage = new StringBuilder(256);
            debugMessage.append("Stopping maintenance for ");
            appendAppIdentifierText(debugMessage, application, component, tenant);
            LOGGER.debug(debugMessage.toString());
        }
        HttpResponse stopMaintenanceResponse = NetworkUtils.executeRequestAndFollowRedirect(httpClient,
                stopMaintenanceHttpPutRequest, "1.0");

        String restRequest = stopMaintenanceHttpPutRequest.getRequestLine().toString();
        // Reported as "stop-maintenance" with the start flag false.
        return ResultBuilder.buildLifecycleResult(stopMaintenanceResponse,
                "stop-maintenance", restRequest, host, false);
    }

    /**
     * @see {@link IDeployer#setDowntimeApp(String, String, String, String, String)}
     */
    @Override
    public LifecycleResult setDowntimeApp(String application, String component, String host, String downtimeApplication, String tenant)
            throws Exception {
        // Same host and name handling as startMaintenance, applied to the downtime application.
        host = DeployClientUtils.prepareAndValidateHostString(host);
        if (host.endsWith(SLASH)) {
            host = host.substring(0, host.length() - 1);
        }

        if (application == null) {
            throw new IllegalArgumentException("Application name must not be null.");
        }

        if ((component == null) || (component.length() == 0)) {
            component = DEFAULT_COMPONENT;
        }

        if (downtimeApplication == null) {
            throw new IllegalArgumentException("Downtime application name must not be null.");
        }

        // Rejects using the application as its own downtime application.
        if (downtimeApplication.equals(application)) {
            throw new IllegalArgumentException("Application name must not be equal to downtime application");
        }


        StringBuilder setDowntimeAppRequest = new StringBuilder(512);
        setDowntimeAppRequest.append(host).append('/').append("domain_basic").append('/');
        setDowntimeAppRequest.append("spaces").append('/').append(jpSpaceName).append('/');
        setDowntimeAppRequest.append("appliances").append('/').append(application).append('/');
        setDowntimeAppRequest.append("components").append('/').append(component);
        if ((tenant != null) && (tenant.length() > 0)) {
            setDowntimeAppRequest.append('/').append("tenants").append('/').append(tenant);
        }

        // The body is built by string concatenation, with the downtime application name and the
        // SET_DOWNTIME_APP action.
        String setDowntimeAppOperationJsonBody =
                "{\"downtime_application\":\""+ downtimeApplication +
                "\",\"actions\":[\"" + ApplicationAction.SET_DOWNTIME_APP + "\"]}";
        HttpPut setDowntimeAppHttpPutRequest = new HttpPut(setDowntimeAppRequest.toString());
        setDowntimeAppHttpPutRequest.setEntity(new StringEntity(setDowntimeAppOperationJsonBody, APPLICATION_JSON, UTF8));
                
        if (LOGGER.isDebugEnabled()) {
            StringBuilder debugMessage = new StringBuilder(256);
            debugMessage.append("Setting downtime application for ");
            appendAppIdentifierText(debugMessage, application, component, tenant);
            LOGGER.debug(debugMessage.toString());
        }
        HttpResponse setDowntimeAppResponse = NetworkUtils.executeRequestAndFollowRedirect(httpClient,
                setDowntimeAppHttpPutRequest, "1.0");

        String restRequest = setDowntimeAppHttpPutRequest.getRequestLine().toString();
        // Reported as "set-downtime-app" with the start flag true.
        return ResultBuilder.buildLifecycleResult(setDowntimeAppResponse,
                "set-downtime-app", restRequest, host,  true);
    }

    /**
     * @see {@link IDeployer#clearDowntimeApp(String, String, String, String)}
     */
    @Override
    public LifecycleResult clearDowntimeApp(String application, String component, String host, String tenant)
            throws Exception {
        // Same host and name handling as the maintenance methods, with no second application to
        // check.
        host = DeployClientUtils.prepareAndValidateHostString(host);
        if (host.endsWith(SLASH)) {
            host = host.substring(0, host.length() - 1);
        }

        if (application == null) {
            throw new IllegalArgumentException("Application name must not be null.");
        }

        if ((component == null) || (component.length() == 0)) {
            component = DEFAULT_COMPONENT;
        }

        StringBuilder clearDowntimeAppRequest = new StringBuilder(512);
        clearDowntimeAppRequest.append(host).append('/').append("domain_basic").append('/');
        clearDowntimeAppRequest.append("spaces").append('/').append(jpSpaceName).append('/');
        clearDowntimeAppRequest.append("appliances").append('/').append(application).append('/');
        clearDowntimeAppRequest.append("components").append('/').append(component);
        if ((tenant != null) && (tenant.length() > 0)) {
            clearDowntimeAppRequest.append('/').append("tenants").append('/').append(tenant);
        }

        // The body carries only the CLEAR_DOWNTIME_APP action.
        String clearDowntimeAppOperationJsonBody =
                "{\"actions\":[\"" + ApplicationAction.CLEAR_DOWNTIME_APP + "\"]}";
        HttpPut clearDowntimeAppHttpPutRequest = new HttpPut(clearDowntimeAppRequest.toString());
        clearDowntimeAppHttpPutRequest.setEntity(new StringEntity(clearDowntimeAppOperationJsonBody, APPLICATION_JSON, UTF8));
                
        if (LOGGER.isDebugEnabled()) {
            StringBuilder debugMessage = new StringBuilder(256);
            debugMessage.append("Clearing downtime application for ");
            appendAppIdentifierText(debugMessage, application, component, tenant);
            LOGGER.debug(debugMessage.toString());
        }
        HttpResponse clearDowntimeAppResponse = NetworkUtils.executeRequestAndFollowRedirect(httpClient,
                clearDowntimeAppHttpPutRequest, "1.0");

        String restRequest = clearDowntimeAppHttpPutRequest.getRequestLine().toString();
        // Reported as "clear-downtime-app" with the start flag false.
        return ResultBuilder.buildLifecycleResult(clearDowntimeAppResponse,
                "clear-downtime-app", restRequest, host, false);
    }

    /**
     * The component part is left out for "web" in any letter case. For example, ("shop", "web",
     * null) gives "application [shop] in account [myspace]", while ("shop", "admin", "t1") gives
     * "component [admin] of application [shop] in account [myspace] for tenant [t1]".
     */
    private void appendAppIdentifierText(StringBuilder debugMessage, String application, String component, String tenant) {
        if (!DEFAULT_COMPONENT.equalsIgnoreCase(component)) {
            debugMessage.append("component [").append(component).append("] of ");
        }
        debugMessage.append("application [").append(application).append("] in account [").append(jpSpaceName).append(']');
        if ((tenant != null) && (tenant.length() > 0)) {
            debugMessage.append(" for tenant [").append(tenant).append(']');
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public LifecycleResult restart(String application, String component, String componentVersion, String host,
            String tenant, int waitTime, IProgressListener listener) throws Exception {
        // The Restarter receives this deployer and the default restart strategy.
        Restarter restarter = new Restarter(this);
        return restarter.restart(application, component, componentVersion, host, tenant, waitTime, listener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public LifecycleResult restart(String application, String component, String componentVersion, String host,
            String tenant, int waitTime, IProgressListener listener, IRestartStrategy.RestartStrategy strategy)
            throws Exception {
        // Same as above, but with the caller's restart strategy.
        Restarter restarter = new Restarter(strategy, this);
        return restarter.restart(application, component, componentVersion, host, tenant, waitTime, listener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IRestartStrategy.RestartStrategy getDefaultRestartStrategy() {
        // Delegates to the Restarter's static default.
        return Restarter.getDefaultRestartStrategy();
    }

    /**
     * @see {@link IDeployer#enable(String, String, String, String)}
     */
    @Override
    public LifecycleResult enable(String application, String component, String host, String tenant) throws Exception {
        // No target application state is given, only the enabled load-balancer state and the
        // tenant.
        TargetApplicationState targetApplicationState = 
                new TargetApplicationState(null, LoadBalancerStateEnum.ENABLED, tenant);

        return doEnableOrDisableApplication(application, component, host, tenant, Operations.ENABLE,
                targetApplicationState);
    }

    @Override
    public LifecycleResult enable(String applicationProcessId, String host) throws Exception {
        // Enables one process by id through the process shortcut client.
        return doEnableOrDisable(applicationProcessId, host, LoadBalancerStateEnum.ENABLED);
    }

    private LifecycleResult doEnableOrDisableApplication(String application, String component, String host, String tenant,
            Operations operation, TargetApplicationState targetAppState) throws Exception {
        // The host is normalized once here, and the result is used on both paths.
        host = prepareAndValidateHost(host);
        EnableDisableApplicationClient newRESTCLient = createEnableDisableApplicationStateClient(application, host,
                targetAppState);
        
        // The public client runs with the httpClient field. Otherwise the legacy PUT under
        // "domain_basic" sends the operation as an action.
        if (newRESTCLient.usePublicRest(component)) {
            return newRESTCLient.doUpdate(httpClient);
        } else {
            // component that does not use the public REST API
            return doEnableOrDisableApplicationViaOldREST(application, component, host, tenant, operation);
        }
    }

    /**
     * Protected factory for the application enable/disable client, bound to the space and agent
     * data.
     */
    protected EnableDisableApplicationClient createEnableDisableApplicationStateClient(String application, String host,
            TargetApplicationState targetAppState) {
        return new EnableDisableApplicationClient(jpSpaceName, application, host, targetAppState, agentName,
                agentVersion);
    }

    protected LifecycleResult doEnableOrDisableApplicationViaOldREST(String application, String component, String host,
            String tenant, Operations operation) throws Exception {
        // The body is built before the null check, so a null application still throws after the
        // entity has been created.
        HttpEntity entity = createActionResource(operation);

        if (application == null) {
            throw new IllegalArgumentException("Application name must not be null.");
        }

        // Strips one trailing slash, as in doStart.
        if (host.endsWith(SLASH)) {
            host = host.substring(0, host.length() - 1);
        }

        StringBuilder actionRequest = new StringBuilder(256);
        actionRequest.append(host);
        actionRequest.append('/').append("domain_basic");
        actionRequest.append('/').append("spaces");
        actionRequest.append('/').append(jpSpaceName);
        actionRequest.append('/').append("appliances").append('/').append(application);
        actionRequest.append('/').append("components").append('/').append(component);
        if ((tenant != null) && (tenant.length() > 0)) {
            actionRequest.append('/').append("tenants").append('/').append(tenant);
        }
        HttpPut actionHttpPutRequest = new HttpPut(actionRequest.toString());
        actionHttpPutRequest.setEntity(entity);

        if (LOGGER.isDebugEnabled()) {
            // Capitalizes only the first letter of the enum name; for example, "ENABLE" becomes
            // "Enable".
            String action = new StringBuilder(String.valueOf(operation.name().substring(0, 1)))
                    .append(operation.name().substring(1).toLowerCase()).toString();
            String debugMessage;
            if (component != null) {
                debugMessage = new StringBuilder(String.valueOf(action)).append(" component [")
                        .append(component).append("] of application [").append(application)
                        .append("] in account [ ").append(jpSpaceName).append(']').toString();
            } else {
                debugMessage = new StringBuilder(String.valueOf(action)).append(" application [")
                        .append(application).append("] in account [").append(jpSpaceName).append(']').toString();
            }
            LOGGER.debug(debugMessage);
        }
        HttpResponse actionResponse = NetworkUtils.executeRequestAndFollowRedirect(httpClient, actionHttpPutRequest,
                "1.0", 2, 2);

        String restRequest = actionHttpPutRequest.getRequestLine().toString();

        // The operation name is the lowercased enum name, and the start flag is true for both
        // enable and disable.
        return ResultBuilder.buildLifecycleResult(actionResponse,
                operation.name().toLowerCase(), restRequest, host, true);
    }

    /**
     * Wraps the load-balancer state into a process state and sends it through the process client,
     * using the httpClient field.
     */
    private LifecycleResult doEnableOrDisable(String applicationProcessId, String host, LoadBalancerStateEnum targetLBState) throws Exception {
        host = prepareAndValidateHost(host);

        TargetProcessState targetProcessState = new TargetProcessState(targetLBState);
        UpdateProcessStateShortcutClient client = createEnableDisableProcessClient(applicationProcessId, host, targetProcessState);
        
        return client.doUpdate(httpClient);
    }
    
    /**
     * Returns an EnableDisableProcessClient, which doEnableOrDisable holds as an
     * UpdateProcessStateShortcutClient.
     */
    protected EnableDisableProcessClient createEnableDisableProcessClient(String applicationProcessId, String host,
            TargetProcessState targetProcessState) {
        return new EnableDisableProcessClient(jpSpaceName, applicationProcessId, host, targetProcessState, agentName, agentVersion);
    }

    /**
     * Serializes an ActionResource whose only action is the lowercased text of the operation. It
     * is sent as application/json in UTF-8.
     */
    private HttpEntity createActionResource(Operations operation) throws UnsupportedEncodingException {
        Gson gson = new Gson();
        ActionResource actionResource = new ActionResource();
        actionResource.setActions(new String[] { operation.toString().toLowerCase() });
        String jsonBody = gson.toJson(actionResource);
        return new StringEntity(jsonBody.toString(), APPLICATION_JSON, UTF8);
    }

    /**
     * Protected hook around DeployClientUtils.prepareAndValidateHostString, used by the paths that
     * may switch to public REST, so a subclass can change host handling.
     */
    protected String prepareAndValidateHost(String host) {
        return DeployClientUtils.prepareAndValidateHostString(host);
    }

}
