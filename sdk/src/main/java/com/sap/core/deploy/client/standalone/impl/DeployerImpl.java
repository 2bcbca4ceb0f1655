/*
 * Implements a deployment client that uploads, removes, starts, stops, inspects and maintains
 * applications on a remote deploy service over HTTP, scoped to one validated space name. Most
 * operations either hand off to a public REST client when its usePublicRest check accepts the
 * component, or build a legacy URL and send it through NetworkUtils, turning the response into a
 * result via ResultBuilder. Certificate-based overloads create their own SSL client and log in
 * first, using one of two local contexts, while the others use the injected client or a freshly
 * created default one. Component deployment is the longest path: it validates names, fills in a
 * short URL, analyses local or remote content and probes the server. It then streams a zip through
 * a pipe over one or several connections and polls the returned Location URL for the final result.
 */
package com.sap.core.deploy.client.standalone.impl;

import com.google.gson.Gson;
import com.sap.core.deploy.client.standalone.DeployFeedbackListener;
import com.sap.core.deploy.client.standalone.DeployResult;
import com.sap.core.deploy.client.standalone.Descriptor;
import com.sap.core.deploy.client.standalone.IDeployer;
import com.sap.core.deploy.client.standalone.IRestartStrategy;
import com.sap.core.deploy.client.standalone.LifecycleResult;
import com.sap.core.deploy.client.standalone.RepositoryResult;
import com.sap.core.deploy.client.standalone.StatusResult;
import com.sap.core.deploy.client.standalone.commons.resource.ApplicationAction;
import com.sap.core.deploy.client.standalone.commons.rest.entity.enumerations.ApplicationStateEnum;
import com.sap.core.deploy.client.standalone.commons.rest.entity.enumerations.LoadBalancerStateEnum;
import com.sap.core.deploy.client.standalone.commons.rest.entity.enumerations.ProcessStateEnum;
import com.sap.core.deploy.client.standalone.commons.rest.entity.request.TargetApplicationState;
import com.sap.core.deploy.client.standalone.commons.rest.entity.request.TargetProcessState;
import com.sap.core.deploy.client.standalone.commons.util.IOUtils;
import com.sap.core.deploy.client.standalone.connection.utils.Multiplexer;
import com.sap.core.deploy.client.standalone.exceptions.DeployClientException;
import com.sap.core.deploy.client.standalone.pojo.ActionResource;
import com.sap.core.deploy.client.standalone.pojo.Maintenance;
import com.sap.core.deploy.client.standalone.pojo.Operations;
import com.sap.core.deploy.client.standalone.progress.IProgressListener;
import com.sap.core.deploy.client.standalone.publicrest.impl.DeployClient;
import com.sap.core.deploy.client.standalone.publicrest.impl.EnableDisableApplicationClient;
import com.sap.core.deploy.client.standalone.publicrest.impl.EnableDisableProcessClient;
import com.sap.core.deploy.client.standalone.publicrest.impl.ReadBasicApplicationStateClient;
import com.sap.core.deploy.client.standalone.publicrest.impl.ReadDetailedApplicationStateClient;
import com.sap.core.deploy.client.standalone.publicrest.impl.ReadProcessStateClient;
import com.sap.core.deploy.client.standalone.publicrest.impl.ReadProcessStateShortcutClient;
import com.sap.core.deploy.client.standalone.publicrest.impl.UndeployClient;
import com.sap.core.deploy.client.standalone.publicrest.impl.UpdateApplicationStateClient;
import com.sap.core.deploy.client.standalone.publicrest.impl.UpdateProcessStateClient;
import com.sap.core.deploy.client.standalone.publicrest.impl.UpdateProcessStateShortcutClient;
import com.sap.core.deploy.client.standalone.utils.DeployClientUtils;
import com.sap.core.deploy.client.standalone.utils.DeployResultPollingUtil;
import com.sap.core.deploy.client.standalone.utils.DeployTimeoutUtil;
import com.sap.core.deploy.client.standalone.utils.DeploymentContentAnalyzer;
import com.sap.core.deploy.client.standalone.utils.HttpClientFactory;
import com.sap.core.deploy.client.standalone.utils.LogonUtils;
import com.sap.core.deploy.client.standalone.utils.NetworkUtils;
import com.sap.core.deploy.client.standalone.utils.ResultBuilder;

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
 * Per-instance state is shared by all operations: the space name put into every URL, the optional
 * injected HttpClient, the agent name and version forwarded to each public REST client, two cookie
 * stores with their contexts, and the feedback helper. During a deploy the feedback helper
 * receives started, total size, upload finished and finished notifications. Legacy URLs for deploy
 * and list requests have the form host/alias/space/appliances/..., while lifecycle and status
 * requests add a literal 'spaces' segment: host/alias/spaces/space/appliances/....
 */
public class DeployerImpl implements IDeployer {

	/** Default socket timeout in milliseconds. */
	protected static final int SOCKET_TIMEOUT = 10 * 60 * 1000;

	/**
	 * Scheme given to the proxy HttpHost in setHttpProxy, so the injected client's default proxy
	 * route is built with the https scheme.
	 */
	private static final String HTTPS = "https";

	/**
	 * Appended only in listAppComponentDetails to the components listing URL; that response is
	 * parsed by ResultBuilder.extractResultFromResponse.
	 */
	private static final String INCLUDE_DETAILS_URL_PARAM = "?includeDetails=true";

	/** The Constant DEPLOY_ALIAS. */
	private static final String DEPLOY_ALIAS = "/deploy";

	/** The Constant SLASH. */
	private static final String SLASH = "/";

	/** The Constant UTF8. */
	private static final String UTF8 = "UTF-8";

	/** The Constant JSON. */
	private static final String APPLICATION_JSON = "application/json";

	/** The Constant CONTENT_TYPE_JSON_UTF8. */
	private static final String CONTENT_TYPE_JSON_UTF8 = APPLICATION_JSON + ";charset=" + UTF8;

	/** Pattern for a lowercase letter followed by up to 29 lowercase letters or digits. */
	private static final Pattern PATTERN_ALPHANUMERIC_LOWERCASE = Pattern.compile("^[a-z][a-z0-9]{0,29}$");

	/** The Constant LOGGER. */
	private static final Logger LOGGER = Logger.getLogger(DeployerImpl.class);

	/** The cloud account name to deploy to. */
	private String jpSpaceName;

	/** The Constant DEPLOY_OPERATION_NAME. */
	public static final String DEPLOY_OPERATION_NAME = "deploy";

	/** The Constant UNDEPLOY_OPERATION_NAME. */
	public static final String UNDEPLOY_OPERATION_NAME = "undeploy";

	/** The Constant UPDATE_PROCESS_STATE_OPERATION_NAME. */
	public static final String UPDATE_PROCESS_STATE_OPERATION_NAME = "update process state to %s";

	/** The Constant READ_APPLICATION_STATE_OPERATION. */
	public static final String READ_APPLICATION_STATE_OPERATION = "read application state";

	/** The Constant READ_PROCESS_STATE_OPERATION. */
	public static final String READ_PROCESS_STATE_OPERATION = "read process state";

	/** The Constant SET_APPLICATION_PROPERTY. */
	public static final String SET_APPLICATION_PROPERTY = "set application property";

	/** The Constant START_OPERATION_NAME. */
	private static final String START_OPERATION_NAME = "start";

	/** The Constant STOP_OPERATION_NAME. */
	private static final String STOP_OPERATION_NAME = "stop";

	/** The Constant STATUS_HEADER_NAME. */
	public static final String STATUS_HEADER_NAME = "X-NWCloud-Status";

	/** The Constant STATUS_HEADER_ACCESS_DENIED. */
	public static final String STATUS_HEADER_ACCESS_DENIED = "Network Access Denied";

	/**
	 * The minimum size that the deployment content must have in order to make sense to upload it using multiple
	 * connections
	 */
	public static final int MINIMUM_SIZE_FOR_MULTIPLE_CONNECTIONS = 10485760;

	/**
	 * The number of parallel connections to be used for uploadind the deployment content if no other count is specified
	 */
	public static final int DEFAULT_PARALLEL_CONNECTIONS_COUNT = 1;

	/** Defines the upper limit of parallel connections */
	private static final int MAX_CONNECTION_PER_DEPLOY = 6;

	/** The deploy cookie store. */
	private final CookieStore deployCookieStore = new BasicCookieStore();

	/** The deploy local context. */
	private final HttpContext deployLocalContext = new BasicHttpContext();

	/** The start cookie store. */
	private final CookieStore startCookieStore = new BasicCookieStore();

	/** The start local context. */
	private final HttpContext startLocalContext = new BasicHttpContext();

	/** The Http Client. */
	private final HttpClient httpClient;

	/** An optional version of the agent using this deployer */
	private String agentVersion;

	/** An optional name to identify the agent on behalf of which this deployer is working */
	private String agentName;

	/** The feedback helper */
	private DeployFeedbackHelper feedbackHelper = new DeployFeedbackHelper();

	/** The Constant DEFAULT_COMPONENT. */
	public static final String DEFAULT_COMPONENT = "web";

	/**
	 * Instantiates a new deployer imp.
	 * 
	 * @param jpSpaceName
	 *            the cloud account name to deploy to.
	 */
	@Deprecated
	public DeployerImpl(String jpSpaceName) {
		// Delegates with a null client, so setSocketTimeout does nothing here and getClient later
		// creates a default SSL client on each call; setJpSpaceName still validates the name and
		// may throw IllegalArgumentException.
		this(jpSpaceName, null);
		// Only this constructor binds the two cookie stores to their contexts under
		// http.cookie-store, the attribute HttpClient reads for a per-request cookie store; the
		// other constructors leave both contexts without a store.
		this.deployLocalContext.setAttribute("http.cookie-store", deployCookieStore);
		this.startLocalContext.setAttribute("http.cookie-store", startCookieStore);
	}

	/**
	 * Constructs a deployer with the specified http client
	 * 
	 * @param httpClient
	 */
	public DeployerImpl(HttpClient httpClient) {
		// The client is stored as passed; when only this constructor runs, jpSpaceName stays
		// unassigned and no name validation happens.
		this.httpClient = httpClient;
		// Changes the passed client's socket timeout in place; a client whose parameters cannot be
		// modified is kept as it is and the failure is only logged.
		setSocketTimeout(httpClient);
	}

	public DeployerImpl(String jpSpaceName, HttpClient httpClient) {
		this(httpClient);
		// Validation runs after the client was stored and its timeout adjusted, so an invalid name
		// throws only after the passed client's parameters may already have been changed.
		this.setJpSpaceName(jpSpaceName);
	}

	/**
	 * Constructs a deployer with preconfigured http client and feedback listener
	 * 
	 * @param jpSpaceName
	 * 
	 * @param httpClient
	 * @param feedbackListener
	 */
	public DeployerImpl(String jpSpaceName, HttpClient httpClient, DeployFeedbackListener feedbackListener) {
		this(jpSpaceName, httpClient);
		// The listener is attached to the shared feedback helper, which then receives the deploy
		// notifications sent by logStartOfDeployment, logEndOfDeployment, the entity builders and
		// doDeployComponent.
		this.feedbackHelper.setFeedbackListener(feedbackListener);
	}

	/**
	 * Constructs a deployer with preconfigured http client and feedback listener and identifies itself as the specified
	 * agent
	 * 
	 * @param jpSpaceName
	 */
	public DeployerImpl(String jpSpaceName, HttpClient httpClient, DeployFeedbackListener feedbackListener, String agentName,
			String agentVersion) {
		this(jpSpaceName, httpClient, feedbackListener);
		// Agent name and version are only forwarded to the public REST clients built by later
		// calls; null values are passed through unchanged.
		this.agentName = agentName;
		this.agentVersion = agentVersion;
	}

	/**
	 * Sets the cloud account name to deploy to.
	 * 
	 * @param jpSpaceName
	 *            the new cloud account name to deploy to.
	 */
	private void setJpSpaceName(String jpSpaceName) {
		// A null, empty or whitespace-only name gets the 'please specify' message. The name is
		// neither trimmed nor lowercased, so ' acme' or 'Acme' reaches the pattern check below and
		// fails with the 'not valid' message.
		if (jpSpaceName == null || jpSpaceName.trim().isEmpty()) {
			throw new IllegalArgumentException("Please specify space name.\r\n"
					+ "It must be non-empty alphanumeric, lowercase letters, starting with a letter, limited to 30 characters!");
		} else {
			// The pattern accepts 1 to 30 characters: a lowercase letter followed by up to 29
			// lowercase letters or digits. For example 'acme2' passes, while '2acme', 'ac-me' and
			// a 31-character name throw.
			Matcher matchSpace = PATTERN_ALPHANUMERIC_LOWERCASE.matcher(jpSpaceName);
			if (!matchSpace.matches()) {
				throw new IllegalArgumentException("Space name " + jpSpaceName + " is not valid.\r\n"
						+ "It must be non-empty alphanumeric, lowercase letters, starting with a letter, limited to 30 characters!");
			}
		}
		// Reached only when both checks pass; constructors rely on the exception above to refuse
		// building an instance with an invalid space name.
		this.jpSpaceName = jpSpaceName;

	}

	/**
	 * Sets the socket timeout using {@link #SOCKET_TIMEOUT} value. The timeout will be set only if the one
	 * used in the passed instance is 0 or less than 60 seconds
	 * 
	 * @param httpClient
	 */
	private void setSocketTimeout(HttpClient httpClient) {
		// A null client is skipped; getClient calls this method again for each default client it
		// creates.
		if (httpClient != null) {
			try {
				// The parameters belong to the client, so the new timeout applies to every later
				// request sent with it, including requests made outside this deployer.
				HttpParams params = httpClient.getParams();

				// When no timeout is set, the default SOCKET_TIMEOUT of 10 * 60 * 1000 = 600000 ms
				// (ten minutes) is read back and stored below.
				Integer timeout = params.getIntParameter("http.socket.timeout", SOCKET_TIMEOUT);
				// Any value under one minute is raised to ten minutes, including 0, which
				// HttpClient treats as no timeout: 30000 becomes 600000, while 120000 is kept.
				if (timeout == 0 || timeout < 60 * 1000) {
					timeout = SOCKET_TIMEOUT;
				}

				params.setIntParameter("http.socket.timeout", timeout);
			} catch (UnsupportedOperationException ex) {
				// Thrown by clients with unmodifiable parameters; the deployer keeps working with
				// whatever timeout that client already has.
				LOGGER.error("Socket Timeout cannot be change for provided http client!", ex);
			}

		}

	}

	/**
	 * {@inheritDoc}
	 * 
	 */
	@Override
	@Deprecated
	public void setHttpProxy(String proxyHost, int proxyPort) {

		// The proxy route is set only on an injected client; the system properties below are set
		// in every case.
		if (httpClient != null) {
			HttpHost proxy = new HttpHost(proxyHost, proxyPort, HTTPS);
			httpClient.getParams().setParameter("http.route.default-proxy", proxy);
		}
		
		// These are JVM-wide system properties, so they affect any code in the process that reads
		// them, not only this deployer.
		System.setProperty("https.proxyHost", proxyHost);
		System.setProperty("https.proxyPort", proxyPort + "");

		// The exclusion list is read from and written back to http.nonProxyHosts, whose entries
		// are separated by '|'.
		String https_nonProxyHosts = System.getProperty("http.nonProxyHosts");

		// If the fixed internal domain pattern is already listed, the method returns early, so
		// repeated calls add no duplicates; otherwise it is appended after a '|' separator, or
		// becomes the whole list when none was set.
		if (https_nonProxyHosts != null && !https_nonProxyHosts.isEmpty()) {
			if (https_nonProxyHosts.contains("*.internal.example")) {
				return;
			} else {
				https_nonProxyHosts = https_nonProxyHosts + "|*.internal.example";
			}
		} else {
			https_nonProxyHosts = "*.internal.example";
		}

		System.setProperty("http.nonProxyHosts", https_nonProxyHosts);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.core.deploy.client.standalone.IDeployer#deploy(java.lang.String, java.lang.String, java.lang.String,
	 * com.sap.core.deploy.client.standalone.Descriptor, java.lang.String)
	 */
	@Override
	public DeployResult deploy(String jpApplianceName, String jpApplianceComponentName, String jpApplianceComponentVersion, Descriptor descriptor,
			String host) throws Exception {
		
		// Timing starts before validation, so the logged duration also covers rejected requests
		// and every server round trip.
		long startTime = System.currentTimeMillis();
		
		// Among the deploy overloads, only this one schedules the deploy timeout, and it does so
		// before any validation.
		DeployTimeoutUtil.scheduleDeployTimeout();
		
		boolean isSuccessful = false;
		// Built before validation so that the start and end log lines name the application even
		// when the names are rejected.
		String fullApplicationName = DeployClientUtils.getFullApplicationName(jpSpaceName, jpApplianceName, jpApplianceComponentName);
		
		// Sends deployStarted before the try block; the finally below always sends the matching
		// deployFinished, whether the method returns or throws.
		logStartOfDeployment(fullApplicationName);
		
		try {
			// A non-null result means the names failed validation; it carries code 2, and
			// isSuccessful stays false, so deployFinished reports failure.
			DeployResult deployResult = validateApplianceComponent(jpApplianceName, jpApplianceComponentName);
			if (deployResult != null) {
				return deployResult;
			}
			
			// Uses the injected client or a new default one; the host goes through the overridable
			// prepareAndValidateHost before any REST client is built with it.
			HttpClient client = getClient();
			host = prepareAndValidateHost(host);
			DeployClient restClient = new DeployClient(jpSpaceName, jpApplianceName, descriptor, host, client,feedbackHelper,agentName,agentVersion);
	
			// Components accepted by DeployClient use its public REST deploy; any other component
			// takes the legacy path below with the 'deploy' alias. In both cases success means
			// result code 0.
			if (restClient.usePublicRest(jpApplianceComponentName)) {
				DeployResult result = restClient.doDeploy();
				isSuccessful = result.getCode() == 0;
				return result;
			}
			
			DeployResult result = doDeployComponent(jpApplianceName, jpApplianceComponentName, jpApplianceComponentVersion, descriptor, host, client, "deploy");
			isSuccessful = result.getCode() == 0;
			return result;
		} finally {
			logEndOfDeployment(startTime, fullApplicationName, isSuccessful);
		}

	}


	/* (non-Javadoc)
	 * @see com.sap.core.deploy.client.standalone.IDeployer#deploy(java.lang.String, java.lang.String,
	 * java.lang.String, com.sap.core.deploy.client.standalone.Descriptor, java.lang.String, java.io.InputStream,
	 * java.lang.String)
	 */
	@Override
	public DeployResult deploy(String jpApplianceName, String jpApplianceComponentName, String jpApplianceComponentVersion,
			Descriptor descriptor, String host, InputStream certificateStream, String keyStorePassword) throws Exception {
		
		long startTime = System.currentTimeMillis();
		boolean isSuccessful = false;
		String fullApplicationName = DeployClientUtils.getFullApplicationName(jpSpaceName, jpApplianceName, jpApplianceComponentName);
		logStartOfDeployment(fullApplicationName);
		
		try {
			DeployResult deployResult = validateApplianceComponent(jpApplianceName, jpApplianceComponentName);
			if (deployResult != null) {
				return deployResult;
			}
			
			// A new SSL client is built from the certificate stream for this call alone, so
			// neither the injected client nor the socket timeout rule applies here.
			HttpClient httpClient = HttpClientFactory.createSSLHttpClient(certificateStream, keyStorePassword, true);
			host = DeployClientUtils.prepareAndValidateHostString(host);
			// Logs in through LogonUtils before any deploy request, using deployLocalContext with
			// an empty path; the certificate start, stop and status overloads use
			// startLocalContext with 'domain/' instead.
			LogonUtils.createLoginRequest(httpClient, deployLocalContext, host, "");
			
			// This overload always takes the legacy path with the 'spaces' alias; it has no public
			// REST check.
			DeployResult result = doDeployComponent(jpApplianceName, jpApplianceComponentName, jpApplianceComponentVersion, descriptor, host, httpClient, "spaces");
			isSuccessful = result.getCode() == 0;
			return result;
		} finally {
			logEndOfDeployment(startTime, fullApplicationName, isSuccessful);
		}
		
	}
	
	
	/**
	 * The argument 2 is passed to the feedback helper unchanged; the message is built only when
	 * info logging is on, so the concatenation is skipped otherwise.
	 */
	private void logStartOfDeployment(String fullApplicationName) {
		feedbackHelper.deployStarted(2);
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("Starting deployment of application [" + fullApplicationName + "]");
		}
	}
	
	/**
	 * Reports the outcome to the feedback helper and logs the elapsed time from startTime; a start
	 * at 1000 and an end at 4500 logs 3500 ms.
	 */
	private void logEndOfDeployment(long startTime, String fullApplicationName, boolean successful) {
		feedbackHelper.deployFinished(successful);
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("Deployment operation of application [" + fullApplicationName + "] finished for [" + (System.currentTimeMillis() - startTime) + "] ms");
		}
	}

	/**
	 * Checks that the specified values for appliance name and component name can be used to identify an
	 * appliance component.
	 * 
	 * @param jpApplianceName
	 *            the appliance name
	 * @param jpApplianceComponentName
	 *            the component name
	 * @return Returns a {@link DeployResult} if the validation fails, otherwise null
	 */
	private DeployResult validateApplianceComponent(String jpApplianceName, String jpApplianceComponentName) {
		// validating the appliance name
		if (jpApplianceName == null || jpApplianceName.trim().isEmpty()) {
			// Validation failures return code 2 instead of throwing, unlike setJpSpaceName; deploy
			// returns any non-null result straight to its caller.
			return new DeployResult(2,
					"Please specify appliance name.\r\n"
							+ "It must be non-empty alphanumeric, lowercase letters, starting with a letter, limited to 30 characters!",
					null);
		} else {
			// Only the appliance name is lowercased before matching, so 'Shop' passes as 'shop'.
			// The lowercased value is local to this method, and the caller keeps using its own
			// string in URLs.
			jpApplianceName = jpApplianceName.toLowerCase();
			Matcher matchAppliance = PATTERN_ALPHANUMERIC_LOWERCASE.matcher(jpApplianceName);
			if (!matchAppliance.matches()) {
				return new DeployResult(2,
						"Appliance name " + jpApplianceName + " is not valid.\r\n"
								+ "It must be non-empty alphanumeric, lowercase letters, starting with a letter, limited to 30 characters!",
						null);
			}
		}
		// validating the component name
		if (jpApplianceComponentName == null || jpApplianceComponentName.trim().isEmpty()) {
			return new DeployResult(2,
					"Please specify component name.\r\n"
							+ "It must be non-empty alphanumeric, lowercase letters, starting with a letter, limited to 30 characters!",
					null);
		} else {
			// The component name is matched as given, so 'Web' is rejected while 'web' passes.
			Matcher matchComponent = PATTERN_ALPHANUMERIC_LOWERCASE.matcher(jpApplianceComponentName);
			if (!matchComponent.matches()) {
				return new DeployResult(2,
						"Component name " + jpApplianceComponentName + " is not valid.\r\n"
								+ "It must be non-empty alphanumeric, lowercase letters, starting with a letter, limited to 30 characters!",
						null);
			}
		}

		// null tells deploy that both names are valid.
		return null;
	}

	/**
	 * Handles all HTTP requests that are part of the deployment operations for an individual component
	 * 
	 * @param jpApplianceName
	 *            the appliance name of the application
	 * @param jpApplianceComponentName
	 *            the component name of the application
	 * @param jpApplianceComponentVersion
	 *            the component version of the application
	 * @param descriptor
	 *            the source of deployment operations descriptor
	 * @param host
	 *            the host against which the deploy operation is performed
	 * @param httpClient
	 *            the http client used for executing the HTTP requests
	 * @return
	 * @throws Exception
	 */
	private DeployResult doDeployComponent(String jpApplianceName, String jpApplianceComponentName, String jpApplianceComponentVersion,
			Descriptor descriptor, String host, HttpClient httpClient, String dplServiceAlias) throws Exception {

		// Service instance configuration is checked first and may throw before any request is
		// sent.
		DeployClientUtils.validateServiceInstancesCfg(descriptor);

		// check if url is specified and if not, then let's generate it
		String shortUrl = descriptor.get("url");
		// A missing or empty 'url' entry is generated and written back into the descriptor, so the
		// uploaded descriptor carries it; a supplied value is only checked, never changed.
		if (shortUrl == null || shortUrl.isEmpty()) {
			String generatedShortUrl;

			// For the default 'web' component the short URL is appliance plus space, so 'shop' and
			// 'acme' give 'shopacme'; any other component is prefixed, so 'api' gives
			// 'apishopacme'. A generated value is not passed through validateShortUrl.
			if (DEFAULT_COMPONENT.equals(jpApplianceComponentName)) {
				generatedShortUrl = jpApplianceName + jpSpaceName;
			} else {
				generatedShortUrl = jpApplianceComponentName + jpApplianceName +jpSpaceName ;
			}

			descriptor.set("url", generatedShortUrl);
		} else {
			validateShortUrl(shortUrl);
		}

		// Obtain the update sites content locations
		String[] updateSites = DeployClientUtils.getUpdateSitesValue(descriptor);
		// The analyzer inspects the update site locations. Its deployment files, content type and
		// total size decide between single and parallel upload and shape the entity built later;
		// no local files means remote update site content.
		DeploymentContentAnalyzer analyzer = new DeploymentContentAnalyzer(updateSites);
		analyzer.analyze();

		// Example: host/deploy/acme/appliances/shop/components/web. Both the handshake and the
		// single-connection upload are sent to this URL, and the multiplexer gets it as its base
		// URL.
		String putRequest = host + SLASH + dplServiceAlias + SLASH + jpSpaceName + SLASH + "appliances" + SLASH + jpApplianceName
				+ SLASH + "components" + SLASH + jpApplianceComponentName;

		// Defaults to one connection when the descriptor has no 'connections' entry.
		byte parallelConnectionsCount = DEFAULT_PARALLEL_CONNECTIONS_COUNT;

		String parallelConnectionsCountStr = descriptor.get("connections");
		if (parallelConnectionsCountStr != null && !parallelConnectionsCountStr.isEmpty()) {
			// Byte.parseByte throws NumberFormatException for non-numeric text and for values
			// outside -128..127, such as '200', so such input aborts the deploy before any request
			// is sent.
			parallelConnectionsCount = Byte.parseByte(parallelConnectionsCountStr);
			if (LOGGER.isInfoEnabled()) {
				LOGGER.info("Parallel connections count requested for deploy: " + parallelConnectionsCount);
			}
			// Zero and negative counts are rejected here. Counts above MAX_CONNECTION_PER_DEPLOY
			// are not rejected but clamped further down, and only when parallel upload survives
			// the checks below.
			if (parallelConnectionsCount < 1) {
				throw new IllegalArgumentException(
						"Requested number of parallel connections is " + parallelConnectionsCount + " but the allowed number is between 1 and " + MAX_CONNECTION_PER_DEPLOY);
			}

		}
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("Initial parallel connections count configured for deploy: " + parallelConnectionsCount);
		}
		// Any count above 1 requests parallel upload, but the checks below can still fall back to
		// a single connection.
		boolean parallelUploadRequested = parallelConnectionsCount > 1;
		HttpResponse response = null;
		HttpPut httpPut = null;

		if (parallelUploadRequested) {
			// Check if multiple upload connections can be used
			ClientConnectionManager cm = httpClient.getConnectionManager();
			// Parallel upload sends several requests over the same client at once, which needs a
			// ThreadSafeClientConnManager; any other connection manager forces single-connection
			// upload.
			if (!(cm instanceof ThreadSafeClientConnManager)) {
				LOGGER.warn(
						"Http client is not configured with a thread-safe configured manager and cannot be used for multiple requests. Falling back to deployment with one connection");
				parallelUploadRequested = false;
			} else if (analyzer.getDeploymentFiles() == null || analyzer.getDeploymentFiles().length == 0) {
				// No local deployment files means remote update site content, for which parallel
				// upload is not used.
				LOGGER.warn(
						"Upload with parallel connections is not applicable for the case of deployment from remote update site. Falling back to deployment with one connection");
				parallelUploadRequested = false;
			} else {
				// Size is computed only here, once the other checks pass. Content below
				// MINIMUM_SIZE_FOR_MULTIPLE_CONNECTIONS (10485760 bytes, 10 * 1024 * 1024) falls
				// back, so a 5 MB repository with connections=4 is sent over one connection.
				analyzer.calculateSize();
				if (analyzer.getTotalSize() < MINIMUM_SIZE_FOR_MULTIPLE_CONNECTIONS) {
					LOGGER.warn("Size  of detected local deployment content is " + analyzer.getTotalSize()
							+ " bytes and is not suitable for upload with multiple connections");
					LOGGER.warn("Falling back to deployment with one connection to avoid unnecessary overhead");
					parallelUploadRequested = false;
				}
			}
		}

		// Perform a test GET request or a handshake PUT request to check if server is capable of
		// handling the desired type of upload
		if (!parallelUploadRequested) {
			// Single-connection path: a GET on the component's /status URL probes the server
			// before uploading, and the switch below accepts 200 or 404 for it.
			HttpGet hg = new HttpGet(host + SLASH + dplServiceAlias + SLASH + jpSpaceName + SLASH + "appliances" + SLASH
					+ jpApplianceName + SLASH + "components" + SLASH + jpApplianceComponentName + "/status");
			LOGGER.debug("Performing test GET request to server before deploy");
			response = NetworkUtils.executeRequestAndFollowRedirect(httpClient, hg, "2.2", 2, 2);

			LOGGER.debug("Test GET request performed successfully");

		} else {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Sending handshake request for deploy with multuple connections - PUT " + putRequest);
			}

			// Clamping happens only here, after the thread-safe and size checks: connections=8
			// with 50 MB of local content is sent as X-Connections: 6, and that clamped value
			// later reaches the multiplexer and the polling utility.
			if (parallelConnectionsCount > MAX_CONNECTION_PER_DEPLOY) {
				LOGGER.warn("Deployment with " + parallelConnectionsCount
						+ " parallel connections was requested but the maximum allowed count is " + MAX_CONNECTION_PER_DEPLOY);
				LOGGER.warn("Resetting parallel connections count to " + MAX_CONNECTION_PER_DEPLOY);
				parallelConnectionsCount = MAX_CONNECTION_PER_DEPLOY;
			}
			httpPut = new HttpPut(putRequest);
			// The handshake announces an asynchronous deploy and the connection count; the code
			// after the switch reads the Location and X-OperationID headers from its response.
			httpPut.setHeader("X-DeployStrategy", "asynchronous");
			httpPut.setHeader("X-Connections", String.valueOf(parallelConnectionsCount));
			BasicHttpEntity bEntity = new BasicHttpEntity();
			// prepare fake non-empty body for the handshake request
			String handshake = "handshake";
			// A small non-empty body carries the real content type. BufferedHttpEntity holds it in
			// memory, which makes the entity repeatable, so it can be sent more than once.
			byte[] handshakeContent = handshake.getBytes(UTF8);
			bEntity.setContentType(analyzer.getContentType());
			bEntity.setContent(new ByteArrayInputStream(handshakeContent));
			httpPut.setEntity(new BufferedHttpEntity(bEntity));

			response = NetworkUtils.executeRequestAndFollowRedirect(httpClient, httpPut, "2.2", 2, 2);

			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Handshake request executed successfully");
			}

		}

		// The probe or handshake body is consumed so its connection is released before the next
		// request on the same client.
		EntityUtils.consume(response.getEntity());
		int statusCode = response.getStatusLine().getStatusCode();
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("HTTP status code from initial request is " + statusCode);
		}
		// Single-connection probes accept 200 and 404, and treat 500 and 580 as errors. On the
		// parallel path, 404, 500 and 580 all fall through to checks that switch to one connection
		// when the content type is either zip variant, and otherwise end in the default error. For
		// example, a handshake answered with 500 for 'application/zip' fails the 500 check,
		// matches at 580 and falls back.
		switch (statusCode) {
		// the test GET expects 200 (OK) while the handshake 202 (ACCEPTED)
		case 200:
		case 202:
			break;
		// A 401 ends the deploy with code 1 and a message that ResultBuilder builds from the
		// response.
		case 401:
			return new DeployResult(1, ResultBuilder.getErrorMessageForHttpStatusUnauthorized(response), null);

		case 403: {
			String statusHeaderValue = null;
			// A 403 whose STATUS_HEADER_NAME header equals STATUS_HEADER_ACCESS_DENIED gets a
			// network-access message naming the host; any other 403 is logged with the header
			// value and reported with a generic message.
			Header statusHeader = response.getFirstHeader(STATUS_HEADER_NAME);
			if (statusHeader != null) {
				statusHeaderValue = statusHeader.getValue();
			}
			if (statusHeaderValue != null && statusHeaderValue.equals(STATUS_HEADER_ACCESS_DENIED)) {
				return new DeployResult(1,
						String.format("Access to %s is not allowed from your network. Contact SAP Cloud Platform for help", host), null);

			}
			LOGGER.error("Unexpected response from server - HTTP status code 403, X-NWCloud-Status: " + statusHeaderValue);
			return new DeployResult(1, "Unexpected response from server - HTTP status code 403", null);
		}
		// 404 is accepted for the test GET request; for the handshake it falls through
		case 404:
			// On the parallel path there is no break, so control continues into the 500 and 580
			// checks below.
			if (!parallelUploadRequested) {
				break;
			}
		case 500:
			// Clearing parallelUploadRequested makes the code below send the whole upload over one
			// connection to the same putRequest URL.
			if (parallelUploadRequested && "application/zip; folder=wars_and_bundles".equals(analyzer.getContentType())) {
				LOGGER.warn("Server does not support upload through multiple connections. Falling back to usage of one connection");
				parallelUploadRequested = false;
				break;

			}
		case 580:
			if (parallelUploadRequested && "application/zip".equals(analyzer.getContentType())) {
				LOGGER.warn("Server does not support upload through multiple connections. Falling back to usage of one connection");
				parallelUploadRequested = false;
				break;

			}
		default:
			return new DeployResult(1, "Unexpected response from server - HTTP status code " + statusCode, null);
		}

		// True only after the single-connection PUT has carried the content; on the parallel path
		// the content is sent later by the multiplexer.
		boolean putRequestExecuted = false;
		// perform actual PUT request for single-connection upload
		if (!parallelUploadRequested) {

			// When falling back, this new PUT replaces the handshake request, so restRequest below
			// names the upload request.
			httpPut = new HttpPut(putRequest);

			httpPut.setHeader("X-DeployStrategy", "asynchronous");

			// For local content the entity reads from a pipe filled by a background zip thread, so
			// it can be read only once.
			httpPut.setEntity(createDeployComponentEntity(descriptor, analyzer));
			// Asks for a UTF-8 JSON response.
			httpPut.setHeader(new BasicHeader("Accept", CONTENT_TYPE_JSON_UTF8));

			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Sending PUT request to the server for single-connection deploy...");
			}
			response = NetworkUtils.executeRequestAndFollowRedirect(httpClient, httpPut, "2.2", 2, 2);
			putRequestExecuted = true;
		}

		// Each branch above assigns httpPut, so this exception is thrown only if neither request
		// was created.
		if (httpPut == null) {
			throw new DeployClientException("Either the handshake request on parallel deployment or the upload request for single connection failed to execute!");
		}
		String restRequest = httpPut.getRequestLine().toString();

		// Handling the response
		DeployResult result = ResultBuilder.buildDeployResult(response, DEPLOY_OPERATION_NAME, restRequest);
		// A non-null result from ResultBuilder ends the deploy with that result; null means the
		// response lets the deploy go on to polling.
		if (result != null) {
			return result;
		}

		// uploadFinished is sent only after the single-connection PUT has returned; the parallel
		// path makes no such call here.
		if (putRequestExecuted) {
			feedbackHelper.uploadFinished();
		}
		Header locationHeader = response.getFirstHeader("Location");
		// The Location header is the URL polled for the asynchronous result; without it the deploy
		// ends with code 3.
		if (locationHeader == null) {
			return new DeployResult(3, "Missing 'Location' header in server response!", null);
		}
		String statusPollUrl = locationHeader.getValue();

		Multiplexer multiplexer = null;
		if (parallelUploadRequested) {
			// On the parallel path the handshake response supplies the X-OperationID value, which
			// is handed to the multiplexer with the base URL and connection count.
			Header operationIdHeader = response.getFirstHeader("X-OperationID");

			String operationId = operationIdHeader.getValue();

			// The multiplexer is created and started only after the handshake was accepted, so the
			// zip thread and the uploads begin at that point.
			multiplexer = createMultiplexer(httpClient, putRequest, descriptor, analyzer, parallelConnectionsCount, operationId);
			multiplexer.start();

		}
		// Polls statusPollUrl for the final result; the multiplexer is null for single-connection
		// uploads, and the count passed is the possibly clamped value.
		DeployResultPollingUtil pollingUtil = new DeployResultPollingUtil(httpClient, multiplexer, parallelConnectionsCount, statusPollUrl, restRequest);
		return pollingUtil.getAsyncDeployResult();
	}

	/**
	 * Checks a user-supplied short URL after lowercasing a local copy, so 'MyShop' passes while
	 * '9shop' or a name over 30 characters throws IllegalArgumentException; the descriptor keeps
	 * the original casing.
	 */
	void validateShortUrl(String shortUrl) {
		String shortUrlFormat = "It must be a non-empty, alphanumeric string, starting with a letter, limited to 30 characters. Please, provide short URL.";

		shortUrl = shortUrl.toLowerCase();
		Matcher matchShortUrl = PATTERN_ALPHANUMERIC_LOWERCASE.matcher(shortUrl);

		if (!matchShortUrl.matches()) {
			throw new IllegalArgumentException("Short URL " + shortUrl + " is not valid.\r\n" + shortUrlFormat);
		}
	}

	/**
	 * Creates the entity for PUT operation for regular deployment of a single connection. If the source location points
	 * to a remote update site, the entity will contain the serialized descriptor as a string. If the source points to
	 * local content, a background thread zips it together with the descriptor into a pipe whose input side becomes
	 * the content of the entity.
	 * 
	 * @param descriptor
	 *            The object representing the descriptor of the component to be deployed
	 * @param analyzer
	 *            The object that analyzes the content obtained from update site locations to determine if this content
	 *            is suitable for deployment using a single connection.
	 * @return
	 * @throws IOException
	 * @throws UnsupportedEncodingException
	 */
	protected AbstractHttpEntity createDeployComponentEntity(final Descriptor descriptor, final DeploymentContentAnalyzer analyzer)
			throws IOException, UnsupportedEncodingException {
		// note that the upload of a local update site uses only its first location
		final File[] deploymentContentFiles = analyzer.getDeploymentFiles();

		// The content type picks one of three entities: a stored zip of the first location for
		// 'application/zip', a zip of all files for the wars-and-bundles type, and descriptor JSON
		// for anything else.
		String contentType = analyzer.getContentType();
		
		// Size is computed up front; both local branches pass the total to the feedback helper for
		// progress reporting.
		analyzer.calculateSize();

		// If the content location is a p2 repo or folder of archives
		// prepare zip stream with appropriate content and entry names
		final int BUFFER = 65536;

		if ("application/zip".equals(contentType)) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Deployment from local update site initiated...");
			}
			
			feedbackHelper.setTotalSize(analyzer.getTotalSize());
			// The pipe buffer is 2 * 65536 = 131072 bytes; the zip thread blocks whenever it is
			// full, until the HTTP client reads more.
			final PipedInputStream pis = new PipedInputStream(BUFFER * 2);
			final PipedOutputStream pos = new PipedOutputStream();

			// Connecting before the thread starts means the zip thread never writes to an
			// unconnected pipe, which would throw IOException.
			pis.connect(pos);
			final ZipOutputStream zos = new ZipOutputStream(pos);
			// Level 0 stores entries without compressing them.
			zos.setLevel(0);

			// The zip is written on a separate thread because the pipe needs a concurrent reader;
			// writing on this thread would block for good once the buffer filled.
			new Thread() {
				@Override
				public void run() {
					try {
						// Only the first location is zipped here, together with the descriptor,
						// with 'p2.repo' passed as the entry prefix.
						DeployClientUtils.zipWithDescriptor(zos, deploymentContentFiles[0], descriptor, "p2.repo");
					} catch (Throwable e) {
						LOGGER.error(e);
						// Closing the writing end on failure lets the reader reach end of stream
						// instead of waiting for data; the error is only logged and is not passed
						// back to the caller.
						IOUtils.closeQuietly(pos);
					}
				}
			}.start();

			// MeasuringInputStream sits between the pipe and the HTTP client so bytes read for the
			// upload are reported to the feedback helper; no content length is set on the entity.
			MeasuringInputStream measuringIS = new MeasuringInputStream(pis, feedbackHelper, false);
			BasicHttpEntity bEntity = new BasicHttpEntity();
			bEntity.setContent(new BufferedInputStream(measuringIS, BUFFER));
			bEntity.setContentType(contentType);
			return bEntity;

		} else if ("application/zip; folder=wars_and_bundles".equals(contentType)) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Deployment of local war files, bundles and folders initiated...");
			}
			
			feedbackHelper.setTotalSize(analyzer.getTotalSize());
			// Same pipe arrangement as above, but all deployment files are zipped, with the
			// default compression level and an empty entry prefix.
			final PipedInputStream pis = new PipedInputStream(BUFFER * 2);
			final PipedOutputStream pos = new PipedOutputStream();

			pis.connect(pos);
			final ZipOutputStream zos = new ZipOutputStream(pos);

			new Thread() {
				@Override
				public void run() {
					try {
						DeployClientUtils.zipWithDescriptor(zos, deploymentContentFiles, descriptor, "");
					} catch (Throwable e) {
						LOGGER.error(e);
						IOUtils.closeQuietly(pos);
					}
				}
			}.start();

			MeasuringInputStream measuringIS = new MeasuringInputStream(pis, feedbackHelper, true);
			BasicHttpEntity bEntity = new BasicHttpEntity();
			bEntity.setContent(new BufferedInputStream(measuringIS, BUFFER));
			bEntity.setContentType(contentType);
			return bEntity;
		} else {

			// if content is not specified in one of expected locations
			// supposition is that descriptor is for remote update site

			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Deployment from remote update site initiated...");
			}
			// Remote content needs no upload: only the descriptor is sent as UTF-8 JSON, and no
			// total size is reported to the feedback helper.
			String requestBody = descriptor.serializeToJson();
			StringEntity entity = new StringEntity(requestBody, UTF8);
			entity.setContentType(CONTENT_TYPE_JSON_UTF8);
			return entity;
		}
	}

	protected Multiplexer createMultiplexer(HttpClient httpClient, String baseUrl, final Descriptor descriptor, final DeploymentContentAnalyzer analyzer,
			byte connectionsCount, String deployOperationId) throws IOException {

		// Entries get the 'p2.repo' prefix only for plain 'application/zip' content; the
		// wars-and-bundles type uses none, as in the single-connection entity.
		final String zipEntryPrefix = "application/zip".equals(analyzer.getContentType()) ? "p2.repo" : "";
		// The total size was already computed during the parallel eligibility check in
		// doDeployComponent.
		feedbackHelper.setTotalSize(analyzer.getTotalSize());
		
		final int BUFFER = 64 * 1024;

		// This pipe buffer is 64 * 1024 = 65536 bytes, half the size used for single-connection
		// upload.
		final PipedInputStream pis = new PipedInputStream(BUFFER);
		final PipedOutputStream pos = new PipedOutputStream();

		pis.connect(pos);
		final ZipOutputStream zos = new ZipOutputStream(pos);

		new Thread() {
			@Override
			public void run() {
				try {
					// Unlike the single-connection 'application/zip' case, all deployment files
					// are zipped here, not just the first location.
					DeployClientUtils.zipWithDescriptor(zos, analyzer.getDeploymentFiles(), descriptor, zipEntryPrefix);
				} catch (Throwable e) {
					LOGGER.error(e);
					IOUtils.closeQuietly(pos);
				}
			}
		}.start();

		MeasuringInputStream measuringIS = new MeasuringInputStream(pis, feedbackHelper, true);

		// The zip thread is already running when the multiplexer is returned; doDeployComponent
		// calls start() on it right after construction.
		return new Multiplexer(httpClient, baseUrl, measuringIS, connectionsCount, deployOperationId);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.core.deploy.client.standalone.IDeployer#undeploy(java.lang.String, java.lang.String,
	 * java.lang.String, java.lang.String, java.io.InputStream, java.lang.String)
	 */
	@Override
	public DeployResult undeploy(String jpApplianceName, String jpApplianceComponentName, String jpApplianceComponentVersion, String hostURL,
			InputStream certificateStream, String keyStorePassword) throws Exception {

		// Component undeploy with a certificate: a fresh SSL client, a login into
		// deployLocalContext, then the legacy DELETE under the 'spaces' alias.
		HttpClient httpClient = HttpClientFactory.createSSLHttpClient(certificateStream, keyStorePassword, true);
		hostURL = DeployClientUtils.prepareAndValidateHostString(hostURL);

		LogonUtils.createLoginRequest(httpClient, deployLocalContext, hostURL, "");

		return doUndeploy(jpApplianceName, jpApplianceComponentName, jpApplianceComponentVersion, hostURL, httpClient, "spaces", agentName, agentVersion);
	}

	@Override
	public DeployResult undeploy(String jpApplianceName, String jpApplianceComponentName, String jpApplianceComponentVersion, String hostURL)
			throws Exception {

		// Without a certificate, the injected or default client is used with the 'deploy' alias;
		// component undeploy has no public REST variant.
		HttpClient client = getClient();
		hostURL = DeployClientUtils.prepareAndValidateHostString(hostURL);
		return doUndeploy(jpApplianceName, jpApplianceComponentName, jpApplianceComponentVersion, hostURL, client, "deploy", agentName, agentVersion);
	}

	/**
	 * Makes requests to undeploy a specific component
	 * 
	 * @param jpApplianceName
	 *            the name of the appliance where the component is deployed
	 * @param jpApplianceComponentName
	 *            the name of the component
	 * @param jpApplianceComponentVersion
	 *            the version of the component
	 * @param host
	 *            the host name
	 * @param httpClient
	 *            the http client to be used for executing the requests
	 * @param applicationAlias
	 *            the alias of the application to which the request will be send
	 * @return
	 * @throws Exception
	 */
	private DeployResult doUndeploy(String jpApplianceName, String jpApplianceComponentName, String jpApplianceComponentVersion, String host,
			HttpClient httpClient, String applicationAlias, String agentName, String agentVersion) throws Exception {

		// Only the component name is checked, returning code 1 for null or blank; the appliance
		// name and host go into the URL as given.
		if (jpApplianceComponentName == null || jpApplianceComponentName.trim().equals("")) {
			return new DeployResult(1, "Please specify component name.", null);
		}

		// Example: host/deploy/acme/appliances/shop/components/api, sent as a DELETE.
		String deleteRequest = host + SLASH + applicationAlias + SLASH + jpSpaceName + SLASH + "appliances" + SLASH
				+ jpApplianceName + SLASH + "components" + SLASH + jpApplianceComponentName;
		HttpDelete httpDelete = new HttpDelete(deleteRequest);

		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("Undeploying component " + jpApplianceComponentName + " on space " + this.jpSpaceName + " and appliance " + jpApplianceName + ".");
		}

		HttpResponse response = NetworkUtils.executeRequestAndFollowRedirect(httpClient, httpDelete, "1.0", 2, 2);

		String restRequest = httpDelete.getRequestLine().toString();

		// The request line and the operation name 'undeploy' are passed with the response to
		// ResultBuilder.
		return ResultBuilder.buildDeployResult(response, UNDEPLOY_OPERATION_NAME, restRequest);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.core.deploy.client.standalone.IDeployer#undeploy(java.lang.String, java.lang.String,
	 * java.io.InputStream, java.lang.String)
	 */
	@Override
	public DeployResult undeploy(String jpApplianceName, String hostURL, InputStream certificateStream, String keyStorePassword) throws Exception {
		// Appliance undeploy with a certificate uses the legacy DELETE on the appliance URL, with
		// no name checks.
		HttpClient httpClient = HttpClientFactory.createSSLHttpClient(certificateStream, keyStorePassword, true);
		hostURL = DeployClientUtils.prepareAndValidateHostString(hostURL);

		LogonUtils.createLoginRequest(httpClient, deployLocalContext, hostURL, "");

		return doUndeploy(jpApplianceName, hostURL, httpClient, "spaces");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.core.deploy.client.standalone.IDeployer#undeploy(java.lang.String, java.lang.String)
	 */
	@Override
	public DeployResult undeploy(String jpApplianceName, String hostURL) throws Exception {
		HttpClient client = getClient();
		hostURL = DeployClientUtils.prepareAndValidateHostString(hostURL);

		// Without a certificate, appliance undeploy always goes through the public REST
		// UndeployClient; the legacy appliance DELETE is reached only from the certificate
		// overload.
		UndeployClient restClient = new UndeployClient(hostURL, jpSpaceName, agentName, agentVersion);
		return restClient.doUndeploy(jpSpaceName, jpApplianceName, client);
	}

	/**
	 * Makes requests to undeploy a specific appliance
	 * 
	 * @param jpApplianceName
	 *            the appliance name
	 * @param host
	 *            the host name
	 * @param httpClient
	 *            the HTTP client
	 * @param applicationAlias
	 *            the alias of the application to send the requests
	 * @return
	 * @throws Exception
	 */
	private DeployResult doUndeploy(String jpApplianceName, String host, HttpClient httpClient, String applicationAlias) throws Exception {

		// Appliance URL without a components part, e.g. host/spaces/acme/appliances/shop.
		String deleteRequest = host + SLASH + applicationAlias + SLASH + jpSpaceName + SLASH + "appliances" + SLASH
				+ jpApplianceName;
		HttpDelete httpDelete = new HttpDelete(deleteRequest);

		LOGGER.info("Undeploying appliance " + jpApplianceName + " on space " + this.jpSpaceName + ".");

		HttpResponse response = NetworkUtils.executeRequestAndFollowRedirect(httpClient, httpDelete, "1.0", 2, 2);

		String restRequest = httpDelete.getRequestLine().toString();

		return ResultBuilder.buildDeployResult(response, UNDEPLOY_OPERATION_NAME, restRequest);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.core.deploy.client.standalone.IDeployer#start(java.lang.String, java.lang.String,
	 * java.lang.String, java.lang.String, java.io.InputStream, java.lang.String)
	 */
	@Override
	public LifecycleResult start(String jpApplianceName, String jpComponentName, String jpApplianceComponentVersion, String host,
			InputStream certificateStream, String keyStorePassword) throws Exception {

		// Start with a certificate logs in through startLocalContext at 'domain/' and calls
		// doStart with the 'domain' alias, no tenant and startDisabled false.
		HttpClient httpClient = HttpClientFactory.createSSLHttpClient(certificateStream, keyStorePassword, true);
		host = DeployClientUtils.prepareAndValidateHostString(host);

		LogonUtils.createLoginRequest(httpClient, startLocalContext, host, "domain" + SLASH);

		return doStart(jpApplianceName, jpComponentName, jpApplianceComponentVersion, host, null, false, httpClient, "domain");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.core.deploy.client.standalone.IDeployer#start(java.lang.String, java.lang.String,
	 * java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public LifecycleResult start(String appliance, String componentName, String componentVersion, String host, String tenantId) throws Exception {
		// Delegates with startDisabled false.
		return start(appliance, componentName, componentVersion, host, tenantId, false);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.core.deploy.client.standalone.IDeployer#start(java.lang.String, java.lang.String,
	 * java.lang.String, java.lang.String, java.lang.String, boolean)
	 */
	@Override
	public LifecycleResult start(String jpApplianceName, String jpApplianceComponentName, String jpApplianceComponentVersion, String hostURL,
			String tenantId, boolean startDisabled) throws Exception {
		// The overloads end in the eight-argument start with defaults: minProcesses 0 and
		// replaceProcesses empty.
		return start(jpApplianceName, jpApplianceComponentName, jpApplianceComponentVersion, hostURL, tenantId, startDisabled, 0, "");
	}

	@Override
	public LifecycleResult start(String jpApplianceName, String jpComponentName, String jpApplianceComponentVersion, String host, String tenantId,
			boolean startDisabled, int minProcesses, String replaceProcesses) throws Exception {

		HttpClient client = getClient();
		host = prepareAndValidateHost(host);

		// The target state holds all start options for the public REST client. The legacy fallback
		// below only receives tenantId and startDisabled, so minProcesses and replaceProcesses
		// take effect only through public REST.
		TargetApplicationState targetAppState = new TargetApplicationState(startDisabled, tenantId, minProcesses, replaceProcesses);
		UpdateApplicationStateClient updateAppStateRestClient = createUpdateAppStateRestClient(jpApplianceName, host, targetAppState);

		// usePublicRest decides from the component name whether the public REST update is used.
		if (updateAppStateRestClient.usePublicRest(jpComponentName)) {
			return updateAppStateRestClient.doUpdate(client);
		}

		return doStart(jpApplianceName, jpComponentName, jpApplianceComponentVersion, host, tenantId, startDisabled, client, "domain_basic");

	}

	/* (non-Javadoc)
	 * @see com.sap.core.deploy.client.standalone.IDeployer#start(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public LifecycleResult start(String appliance, String componentName, String componentVersion, String host) throws Exception {
		return start(appliance, componentName, componentVersion, host, null, false);
	}
	
	/* (non-Javadoc)
	 * @see com.sap.core.deploy.client.standalone.IDeployer#start(java.lang.String, java.lang.String, java.lang.String, java.lang.String, int, java.lang.String)
	 */
	@Override
	public LifecycleResult start(String appliance, String componentName, String componentVersion, String host, int minProcesses, String replaceProcesses) throws Exception {
		return start(appliance, componentName, componentVersion, host, null, false, minProcesses, replaceProcesses);
	}
	
	protected LifecycleResult doStart(String jpApplianceName, String jpComponentName, String jpApplianceComponentVersion, String host, String tenantId,
			boolean startDisabled, HttpClient httpClient, String applicationAlias) throws Exception {

		// Null names throw IllegalArgumentException here rather than returning a result code.
		if (jpApplianceName == null) {
			throw new IllegalArgumentException("Application name must not be null.");
		}

		if (jpComponentName == null) {
			throw new IllegalArgumentException("Component name must not be null.");
		}

		// A single trailing slash is removed so the alias appended below does not follow a double
		// slash, e.g. 'host/' becomes 'host'.
		if (host.endsWith(SLASH)) {
			host = host.substring(0, host.length() - 1);
		}

		// Example: host/domain_basic/spaces/acme/appliances/shop/components/web.
		StringBuilder startRequest = new StringBuilder(host + SLASH + applicationAlias + SLASH + "spaces" + SLASH + jpSpaceName
				+ SLASH + "appliances" + SLASH + jpApplianceName + SLASH + "components" + SLASH
				+ jpComponentName);

		// A non-empty tenant adds /tenants/<id>; null and empty both leave the URL without a
		// tenant part.
		if (tenantId != null && tenantId.length() > 0) {
			startRequest.append(SLASH).append("tenants").append(SLASH).append(tenantId);
		}

		HttpPut startHttpPutRequest = new HttpPut(startRequest.toString());
		// Without startDisabled the PUT has no body; with it, the body is a JSON actions list
		// holding ApplicationAction.START_DISABLED.
		if (startDisabled) {

			String startOperationJsonBody = "{\"actions\":[\"" + ApplicationAction.START_DISABLED + "\"]}";
			startHttpPutRequest.setEntity(new StringEntity(startOperationJsonBody, "application/json", "UTF-8"));
		}

		if (LOGGER.isDebugEnabled()) {
			StringBuilder debugMessage = new StringBuilder("Starting component [" + jpComponentName + "] in account [" + jpSpaceName + "] and application ["
					+ jpApplianceName + "]");
			if (tenantId != null && tenantId.length() > 0) {
				debugMessage.append(" for tenant [").append(tenantId).append("]");
			}
			LOGGER.debug(debugMessage.toString());
		}

		HttpResponse startResponse = NetworkUtils.executeRequestAndFollowRedirect(httpClient, startHttpPutRequest, "1.0", 2, 2);

		String restRequest = startHttpPutRequest.getRequestLine().toString();

		// The last argument is true here, as for start-maintenance, set-downtime-app and the
		// legacy enable/disable; stop, stop-maintenance and clear-downtime-app pass false.
		return ResultBuilder.buildLifecycleResult(startResponse, START_OPERATION_NAME, restRequest, host, true);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.core.deploy.client.standalone.IDeployer#stop(java.lang.String, java.lang.String,
	 * java.lang.String, java.lang.String, java.io.InputStream, java.lang.String)
	 */
	@Override
	public LifecycleResult stop(String jpApplianceName, String jpApplianceComponentName, String jpApplianceComponentVersion, String hostURL,
			InputStream certificateStream, String keyStorePassword) throws Exception {
		// Stop with a certificate mirrors the certificate start: a login into startLocalContext at
		// 'domain/' and the 'domain' alias, with no tenant.
		HttpClient httpClient = HttpClientFactory.createSSLHttpClient(certificateStream, keyStorePassword, true);
		hostURL = DeployClientUtils.prepareAndValidateHostString(hostURL);

		LogonUtils.createLoginRequest(httpClient, startLocalContext, hostURL, "domain" + SLASH);

		return doStop(jpApplianceName, jpApplianceComponentName, jpApplianceComponentVersion, hostURL, null, httpClient, "domain");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.core.deploy.client.standalone.IDeployer#stop(java.lang.String, java.lang.String,
	 * java.lang.String, java.lang.String)
	 */
	@Override
	public LifecycleResult stop(String jpApplianceName, String jpApplianceComponentName, String jpApplianceComponentVersion, String hostURL)
			throws Exception {
		// Delegates with a null tenant.
		return stop(jpApplianceName, jpApplianceComponentName, jpApplianceComponentVersion, hostURL, null);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.core.deploy.client.standalone.IDeployer#stop(java.lang.String, java.lang.String,
	 * java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public LifecycleResult stop(String jpApplianceName, String jpApplianceComponentName, String jpApplianceComponentVersion, String hostURL, String tenantId)
			throws Exception {
		HttpClient client = getClient();
		hostURL = prepareAndValidateHost(hostURL);

		// STOPPED target state for the public REST client; the legacy fallback sends a DELETE
		// instead of a PUT.
		TargetApplicationState targetAppState = new TargetApplicationState(ApplicationStateEnum.STOPPED, tenantId);
		UpdateApplicationStateClient updateAppStateRestClient = createUpdateAppStateRestClient(jpApplianceName, hostURL, targetAppState);

		if (updateAppStateRestClient.usePublicRest(jpApplianceComponentName)) {
			return updateAppStateRestClient.doUpdate(client);
		}

		return doStop(jpApplianceName, jpApplianceComponentName, jpApplianceComponentVersion, hostURL, tenantId, client, "domain_basic");
	}

	/**
	 * 
	 * @param jpApplianceName
	 * @param host
	 * @param targetAppState
	 * @return
	 */
	protected UpdateApplicationStateClient createUpdateAppStateRestClient(String jpApplianceName, String host, TargetApplicationState targetAppState) {
		// Overridable factory; it passes this instance's space name, agent name and agent version
		// to the client.
		return new UpdateApplicationStateClient(jpSpaceName, jpApplianceName, host, targetAppState,agentName,agentVersion);
	}

	/* (non-Javadoc)
	 * @see com.sap.core.deploy.client.standalone.IDeployer#stop(java.lang.String, java.lang.String)
	 */
	@Override
	public LifecycleResult stop(String applicationProcessId, String hostURL) throws Exception {
		// Process-level stop addresses the process id alone through the shortcut client. It runs
		// on the httpClient field itself rather than getClient(), so no default client is created
		// on this path.
		hostURL = prepareAndValidateHost(hostURL);
		
		TargetProcessState targetProcessState = new TargetProcessState(ProcessStateEnum.STOPPED);
		UpdateProcessStateShortcutClient client = createUpdateProcessStateShortcutClient(applicationProcessId, hostURL, targetProcessState);
		
		return client.doUpdate(httpClient);
	}
	
	/**
	 * Creates {@link UpdateProcessStateShortcutClient} instance based on given parameters
	 * @param applicationProcessId
	 * @param hostURL
	 * @param targetProcessState
	 * @return
	 */
	protected UpdateProcessStateShortcutClient createUpdateProcessStateShortcutClient(String applicationProcessId, String hostURL,
			TargetProcessState targetProcessState) {
		return new UpdateProcessStateShortcutClient(jpSpaceName, applicationProcessId, hostURL, targetProcessState,agentName,agentVersion);
	}
	
	
	/* (non-Javadoc)
	 * @see com.sap.core.deploy.client.standalone.IDeployer#stopProcess(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public LifecycleResult stopProcess(String jpApplianceName, String jpApplianceComponentName, String processId, String hostURL) throws Exception {
		HttpClient client = getClient();
		hostURL = DeployClientUtils.prepareAndValidateHostString(hostURL);

		// Tries the public REST client addressed by appliance and process first; an ineligible
		// component falls back to stop(String, String), which ignores appliance and component.
		UpdateProcessStateClient updateProcessStateRestClient = new UpdateProcessStateClient(jpSpaceName, jpApplianceName, processId, hostURL, new TargetProcessState(ProcessStateEnum.STOPPED),agentName,agentVersion);
		if (updateProcessStateRestClient.usePublicRest(jpApplianceComponentName)) {
			return updateProcessStateRestClient.doUpdate(client);
		}
		
		return stop(processId, hostURL);
	}
	
	/**
	 * Makes HTTP request to stop a component
	 * 
	 * @param jpApplianceName
	 *            the appliance name
	 * @param jpApplianceComponentName
	 *            the component name
	 * @param jpApplianceComponentVersion
	 *            the component version
	 * @param host
	 *            the host name
	 * @param httpClient
	 *            the HTTP client
	 * @param applicationAlias
	 *            the alias of the application to send the requests
	 * @return
	 * @throws Exception
	 */
	protected LifecycleResult doStop(String jpApplianceName, String jpApplianceComponentName, String jpApplianceComponentVersion, String host,
			String tenantId, HttpClient httpClient, String applicationAlias) throws Exception {

		if (jpApplianceName == null) {
			throw new IllegalArgumentException("Application name must not be null.");
		}

		if (jpApplianceComponentName == null) {
			throw new IllegalArgumentException("Component name must not be null.");
		}

		// Same URL shape as in doStart, but sent as a DELETE without a body.
		StringBuilder stopRequest = new StringBuilder(host + SLASH + applicationAlias + SLASH + "spaces" + SLASH + jpSpaceName
				+ SLASH + "appliances" + SLASH + jpApplianceName + SLASH + "components" + SLASH
				+ jpApplianceComponentName);

		if (tenantId != null && tenantId.length() > 0) {
			stopRequest.append(SLASH).append("tenants").append(SLASH).append(tenantId);
		}

		HttpDelete httpStopDeleteRequest = new HttpDelete(stopRequest.toString());

		if (LOGGER.isDebugEnabled()) {
			StringBuilder debugMessage = new StringBuilder("Stopping component [" + jpApplianceComponentName + "] in account [" + jpSpaceName + "] and appliance ["
					+ jpApplianceName + "]");
			if (tenantId != null && tenantId.length() > 0) {
				debugMessage.append(" for tenant [").append(tenantId).append("]");
			}
			LOGGER.debug(debugMessage.toString());
		}

		HttpResponse stopResponse = NetworkUtils.executeRequestAndFollowRedirect(httpClient, httpStopDeleteRequest, "1.0", 2, 2);

		String restRequest = httpStopDeleteRequest.getRequestLine().toString();

		return ResultBuilder.buildLifecycleResult(stopResponse, STOP_OPERATION_NAME, restRequest, host, false);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.core.deploy.client.standalone.IDeployer#listAppliances(java.lang.String, java.io.InputStream,
	 * java.lang.String)
	 */
	@Override
	public RepositoryResult listAppliances(String host, InputStream certificateStream, String keyStorePassword) throws Exception {
		// Certificate listing logs in through deployLocalContext and lists under the 'spaces'
		// alias.
		HttpClient httpClient = HttpClientFactory.createSSLHttpClient(certificateStream, keyStorePassword, true);
		host = DeployClientUtils.prepareAndValidateHostString(host);

		LogonUtils.createLoginRequest(httpClient, deployLocalContext, host, "");

		return doListAppliances(host, httpClient, "spaces");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.core.deploy.client.standalone.IDeployer#listAppliances(java.lang.String)
	 */
	@Override
	public RepositoryResult listAppliances(String host) throws Exception {
		HttpClient client = getClient();
		host = DeployClientUtils.prepareAndValidateHostString(host);

		return doListAppliances(host, client, "deploy");
	}

	/**
	 * Makes HTTP request to obtain information about all appliances deployed in particular host
	 * 
	 * @param host
	 *            the host name
	 * @param httpClient
	 *            the HTTP client
	 * @param applicationAlias
	 *            the alias of the application to send the requests
	 * @return
	 * @throws Exception
	 */
	private RepositoryResult doListAppliances(String host, HttpClient httpClient, String applicationAlias) throws Exception {

		// The listing URL ends with a slash, e.g. host/deploy/acme/appliances/.
		String getAppliancesRequest = host + SLASH + applicationAlias + SLASH + jpSpaceName + SLASH + "appliances" + SLASH;
		HttpGet httpGet = new HttpGet(getAppliancesRequest);

		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("Getting appliances on host [" + host + "].");
		}

		HttpResponse response = NetworkUtils.executeRequestAndFollowRedirect(httpClient, httpGet, "1.0", 2, 2);

		// first attempt
		RepositoryResult repositoryResult = ResultBuilder.buildRepositoryResultForSizes(response, "sizes");

		// When reading the response as a 'sizes' listing gives a non-zero code, the same GET is
		// sent again and the new response is read as a plain 'appliances' list, so this fallback
		// costs a second request.
		if (repositoryResult.getCode() != 0) {
			// retry and read the response as a plain list of appliances
			response = NetworkUtils.executeRequestAndFollowRedirect(httpClient, httpGet, "1.0", 2, 2);
			repositoryResult = ResultBuilder.buildRepositoryResult(response, "appliances");
		}

		return repositoryResult;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.core.deploy.client.standalone.IDeployer#listComponents(java.lang.String, java.lang.String,
	 * java.io.InputStream, java.lang.String)
	 */
	@Override
	public RepositoryResult listComponents(String appliance, String host, InputStream certificateStream, String keyStorePassword) throws Exception {
		HttpClient httpClient = HttpClientFactory.createSSLHttpClient(certificateStream, keyStorePassword, true);
		host = DeployClientUtils.prepareAndValidateHostString(host);

		LogonUtils.createLoginRequest(httpClient, deployLocalContext, host, "");

		return doListComponents(appliance, host, httpClient, "spaces");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.core.deploy.client.standalone.IDeployer#listComponents(java.lang.String, java.lang.String)
	 */
	@Override
	public RepositoryResult listComponents(String appliance, String host) throws Exception {
		HttpClient client = getClient();
		host = DeployClientUtils.prepareAndValidateHostString(host);

		return doListComponents(appliance, host, client, "deploy");
	}

	/**
	 * Makes HTTP request to obtain information about one appliance deployed in a host
	 * 
	 * @param host
	 *            the host name
	 * @param httpClient
	 *            the HTTP client
	 * @param applicationAlias
	 *            the alias of the application to send the requests
	 * @return
	 * @throws Exception
	 */
	private RepositoryResult doListComponents(String appliance, String host, HttpClient httpClient, String applicationAlias) throws Exception {

		// Returns code 1 results instead of throwing; both callers have already passed the host
		// through prepareAndValidateHostString.
		if (host == null || "".equals(host)) {
			return new RepositoryResult(1, "No host specified");
		}

		if (appliance == null || "".equals(appliance)) {
			return new RepositoryResult(1, "No appliance specified");
		}

		// Example: host/spaces/acme/appliances/shop/components for the 'spaces' alias.
		String getAppliancesRequest = host + SLASH + applicationAlias + SLASH + jpSpaceName + SLASH + "appliances" + SLASH
				+ appliance + SLASH + "components";
		HttpGet httpGet = new HttpGet(getAppliancesRequest);

		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("Getting components of appliance [" + appliance + "] on host [" + host + "].");
		}

		HttpResponse response = NetworkUtils.executeRequestAndFollowRedirect(httpClient, httpGet, "1.0", 2, 2);

		return ResultBuilder.buildRepositoryResult(response, "components");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.core.deploy.client.standalone.IDeployer#deploy(java.lang.String,
	 * com.sap.core.deploy.client.standalone.Descriptor, java.lang.String, java.io.InputStream, java.lang.String)
	 */
	@Override
	public DeployResult deploy(String appliance, Descriptor descriptor, String host, InputStream certificateStream, String keyStorePassword)
			throws Exception {
		
		long startTime = System.currentTimeMillis();
		boolean isSuccessful = false;
		// Appliance deploy names the application with a null component for its log lines.
		String fullApplicationName = DeployClientUtils.getFullApplicationName(jpSpaceName, appliance, null);
		logStartOfDeployment(fullApplicationName);
				
		try {
			HttpClient httpClient = HttpClientFactory.createSSLHttpClient(certificateStream, keyStorePassword, true);
			host = DeployClientUtils.prepareAndValidateHostString(host);

			LogonUtils.createLoginRequest(httpClient, deployLocalContext, host, "");
			// Appliance deploy checks only for empty arguments in doDeployAppliance and schedules
			// no deploy timeout; success still means code 0.
			DeployResult result = doDeployAppliance(appliance, descriptor, host, httpClient, "spaces");
			isSuccessful = result.getCode() == 0;
			return result;
		} finally {			
			logEndOfDeployment(startTime, fullApplicationName, isSuccessful);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.core.deploy.client.standalone.IDeployer#deploy(java.lang.String,
	 * com.sap.core.deploy.client.standalone.Descriptor, java.lang.String)
	 */
	@Override
	public DeployResult deploy(String appliance, Descriptor descriptor, String host) throws Exception {
		long startTime = System.currentTimeMillis();
		boolean isSuccessful = false;
		String fullApplicationName = DeployClientUtils.getFullApplicationName(jpSpaceName, appliance, null);
		logStartOfDeployment(fullApplicationName);
		
		try {
			HttpClient client = getClient();
			host = DeployClientUtils.prepareAndValidateHostString(host);

			DeployResult result = doDeployAppliance(appliance, descriptor, host, client, "deploy");
			isSuccessful = result.getCode() == 0;
			return result;
		} finally {
			logEndOfDeployment(startTime, fullApplicationName, isSuccessful);
		}
	}

	/**
	 * Makes requests to deploy one appliance
	 * 
	 * @param appliance
	 *            the appliance
	 * @param descriptor
	 *            the descriptor
	 * @param host
	 *            the host name
	 * @param httpClient
	 *            the HTTP client
	 * @param dplServiceAlias
	 *            the alias of the application to send the requests
	 * @return
	 * @throws Exception
	 */
	private DeployResult doDeployAppliance(String appliance, Descriptor descriptor, String host, HttpClient httpClient, String dplServiceAlias)
			throws Exception {

		// Each missing argument gives a code 1 result rather than an exception; the descriptor is
		// checked before the host.
		if (appliance == null || "".equals(appliance)) {
			return new DeployResult(1, "No appliance specified", null);
		}

		if (descriptor == null) {
			return new DeployResult(1, "No descriptor specified", null);
		}

		if (host == null || "".equals(host)) {
			return new DeployResult(1, "No host specified", null);
		}

		// The whole descriptor goes as JSON text in one PUT to the appliance URL, the entity keeps
		// StringEntity's default content type, and the result comes straight from that response
		// with no polling.
		String putRequest = host + SLASH + dplServiceAlias + SLASH + jpSpaceName + SLASH + "appliances" + SLASH + appliance;
		HttpPut httpPut = new HttpPut(putRequest);

		StringEntity entity = new StringEntity(descriptor.serializeToJson(), UTF8);
		httpPut.setEntity(entity);

		HttpResponse response = NetworkUtils.executeRequestAndFollowRedirect(httpClient, httpPut, "1.0", 2, 2);

		String restRequest = httpPut.getRequestLine().toString();

		return ResultBuilder.buildDeployResult(response, DEPLOY_OPERATION_NAME, restRequest);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.core.deploy.client.standalone.IDeployer#getStatus(java.lang.String, java.lang.String,
	 * java.lang.String, java.lang.String, java.io.InputStream, java.lang.String)
	 */
	@Override
	public StatusResult getStatus(String appliance, String componentName, String componentVersion, String host, InputStream certificateStream,
			String keyStorePassword) throws Exception {
		// This is the only certificate overload that passes false as the third factory argument;
		// the others pass true.
		HttpClient httpClient = HttpClientFactory.createSSLHttpClient(certificateStream, keyStorePassword, false);
		host = DeployClientUtils.prepareAndValidateHostString(host);

		LogonUtils.createLoginRequest(httpClient, startLocalContext, host, "domain" + SLASH);

		// Status with a certificate logs in through startLocalContext at 'domain/' and reads under
		// the 'domain' alias, with no tenant.
		return doGetStatus(appliance, componentName, componentVersion, host, null, httpClient, "domain");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.core.deploy.client.standalone.IDeployer#getStatus(java.lang.String, java.lang.String,
	 * java.lang.String, java.lang.String)
	 */
	@Override
	public StatusResult getStatus(String appliance, String componentName, String componentVersion, String host) throws Exception {
		// Delegates with a null tenant, which keeps the public REST reader eligible in the tenant
		// overload.
		return getStatus(appliance, componentName, componentVersion, host, null);
	}

	@Override
	public StatusResult getStatusBasic(String application, String host) throws Exception {
		// Basic status always uses the public REST reader, with no legacy fallback.
		HttpClient client = getClient();
		host = DeployClientUtils.prepareAndValidateHostString(host);
		ReadBasicApplicationStateClient readAppStatePublicRestClient = new ReadBasicApplicationStateClient(jpSpaceName, application, host,agentName,agentVersion);
		return readAppStatePublicRestClient.readState(client);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.core.deploy.client.standalone.IDeployer#listAppComponentDetails(java.lang.String, java.lang.String)
	 */
	@Override
	public Map<String, StatusResult> listAppComponentDetails(String application, String host) throws Exception {

		// Invalid arguments come back as a map instead of an exception; the request below is sent
		// only when the map is empty.
		Map<String, StatusResult> invalidParameters = populateMapWithInvalidParameters(application, host);

		if (!invalidParameters.isEmpty()) {
			return invalidParameters;
		}

		host = DeployClientUtils.prepareAndValidateHostString(host);

		// Built with DEPLOY_ALIAS directly, e.g.
		// host/deploy/acme/appliances/shop/components?includeDetails=true.
		String getAppliancesRequest = host + DEPLOY_ALIAS + SLASH + jpSpaceName + SLASH + "appliances" + SLASH + application
				+ SLASH + "components" + INCLUDE_DETAILS_URL_PARAM;
		HttpGet httpGet = new HttpGet(getAppliancesRequest);

		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("Getting statuses of all components of application [" + application + "] on host [" + host + "].");
		}

		// Calls getClient inline, so without an injected client a new default client serves just
		// this request.
		HttpResponse response = NetworkUtils.executeRequestAndFollowRedirect(this.getClient(), httpGet, "1.0", 2, 2);

		// extractResultFromResponse is called on an instance, unlike the static ResultBuilder
		// calls elsewhere in this class.
		ResultBuilder resultBuilder = new ResultBuilder();
		return resultBuilder.extractResultFromResponse(response, jpSpaceName, application, host);

	}

	public Map<String, StatusResult> populateMapWithInvalidParameters(String application, String host) {
		// Both errors use the empty-string key in a TreeMap, so when host and application are both
		// missing only 'No application specified' remains; an empty map means both are present.
		Map<String, StatusResult> result = new TreeMap<String, StatusResult>();

		if (host == null || "".equals(host)) {
			result.put("", new StatusResult(1, "No host specified"));
		}

		if (application == null || "".equals(application)) {
			result.put("", new StatusResult(1, "No application specified"));
		}

		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.core.deploy.client.standalone.IDeployer#getStatus(java.lang.String, java.lang.String,
	 * java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public StatusResult getStatus(String appliance, String componentName, String componentVersion, String host, String tenantId) throws Exception {

		// Declared outside the try so the catch can reach it; if getClient itself fails, client is
		// still null and cleanHttpClient does nothing.
		HttpClient client = null;
		// keep in mind that exception propagates up the stack
		try {
			client = getClient();
			host = prepareAndValidateHost(host);

			ReadDetailedApplicationStateClient readAppStatePublicRestClient = createReadDetailedApplicationStateClient(appliance, host);

			// A tenant forces the legacy path, since the public REST reader is built without one;
			// with no tenant, usePublicRest decides from the component name.
			if (null == tenantId && readAppStatePublicRestClient.usePublicRest(componentName)) {
				return readAppStatePublicRestClient.readState(client);
			}

			return doGetStatus(appliance, componentName, componentVersion, host, tenantId, client, "domain_basic");
		} catch (Throwable t) {
			// Any failure, errors included, is logged with the request parameters, idle
			// connections are closed, and the same Throwable is rethrown unchanged.
			LOGGER.error("Error while getting status of application " + jpSpaceName + "/" + appliance + "/" + componentName + " with parameters componentVersion [" + componentVersion +  "] and tenantId [" + tenantId + "]. Cleaning up http client.", t);
			cleanHttpClient(client);
			throw t;
		}
	}

	/**
	 * Creates {@link ReadDetailedApplicationStateClient}
	 * @param appliance
	 * @param host
	 * @return
	 */
	protected ReadDetailedApplicationStateClient createReadDetailedApplicationStateClient(String appliance, String host) {
		return new ReadDetailedApplicationStateClient(jpSpaceName, appliance, host,agentName,agentVersion);
	}

	/**
	 * Closes all idle connections of the client's connection manager immediately
	 * @param client
	 */
	protected void cleanHttpClient(HttpClient client) {
		// A null client or connection manager is skipped without error.
		if (null != client) {
			
			ClientConnectionManager connectionManager = client.getConnectionManager(); 
			if (null != connectionManager) {
				// An idle time of zero closes every connection currently idle in the manager;
				// connections in use are left alone.
				connectionManager.closeIdleConnections(0,TimeUnit.MILLISECONDS);
			}
		}
		
	}

	/* (non-Javadoc)
	 * @see com.sap.core.deploy.client.standalone.IDeployer#getStatus(java.lang.String, java.lang.String)
	 */
	@Override
	public StatusResult getStatus(String applicationProcessId, String host) throws Exception {
		// Process status runs on the httpClient field directly, as the process-level stop does, so
		// no default client is created here.
		host = prepareAndValidateHost(host);
		
		ReadProcessStateShortcutClient client = createReadProcessStateShortcutClient(applicationProcessId, host);
		
		return client.readState(httpClient);
	}

	/**
	 * Crates the {@link ReadProcessStateShortcutClient} based on supplied parameters
	 * @param applicationProcessId
	 * @param host
	 * @return
	 */
	protected ReadProcessStateShortcutClient createReadProcessStateShortcutClient(String applicationProcessId, String host) {
		
		return new ReadProcessStateShortcutClient(jpSpaceName,applicationProcessId, host,agentName,agentVersion);
	}

	/* (non-Javadoc)
	 * @see com.sap.core.deploy.client.standalone.IDeployer#getProcessStatus(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public StatusResult getProcessStatus(String jpApplianceName, String jpApplianceComponentName, String applicationProcessId, String host) throws Exception {
		HttpClient client = getClient();
		host = DeployClientUtils.prepareAndValidateHostString(host);

		ReadProcessStateClient restClient = new ReadProcessStateClient(jpSpaceName, jpApplianceName, applicationProcessId, host,agentName,agentVersion);
		
		// An ineligible component falls back to the process-id shortcut, which ignores appliance
		// and component.
		if (restClient.usePublicRest(jpApplianceComponentName)) {
			return restClient.readState(client);
		}
		
		return getStatus(applicationProcessId, host);
		
	}
	
	private StatusResult doGetStatus(String appliance, String componentName, String componentVersion, String host, String tenantId, HttpClient httpClient,
			String applicationAlias) throws Exception {

		// Returns code 1 results instead of throwing; a null componentName is allowed and just
		// leaves the component out of the URL.
		if (host == null || "".equals(host)) {
			return new StatusResult(1, "No host specified");
		}

		if (appliance == null || "".equals(appliance)) {
			return new StatusResult(1, "No appliance specified");
		}

		StringBuilder sb = new StringBuilder();
		// Example: host/domain_basic/spaces/acme/appliances/shop/components/web/tenants/t1.
		// Without a component the tenant follows the appliance's trailing slash, as in
		// .../appliances/shop/tenants/t1, and with neither the URL ends in a slash.
		sb.append(host).append(SLASH).append(applicationAlias).append(SLASH).append("spaces").append(SLASH).append(jpSpaceName)
				.append(SLASH).append("appliances").append(SLASH).append(appliance).append(SLASH);

		if (componentName != null) {
			sb.append("components").append(SLASH).append(componentName).append(SLASH);
		}

		if (tenantId != null) {
			sb.append("tenants").append(SLASH).append(tenantId);
		}

		HttpGet httpGet = new HttpGet(sb.toString());

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Requesting state of" + ((componentName != null) ? (" component [" + componentName + "] on") : "") + " appliance [" + appliance
					+ "] and  host [" + host + "].");
		}

		HttpResponse getStateResponse = NetworkUtils.executeRequestAndFollowRedirect(httpClient, httpGet, "2.2", 2, 2);

		// The status code is only logged here; buildStatusResult interprets the response.
		int status = getStateResponse.getStatusLine().getStatusCode();

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Response status " + status + " received when requesting state of" + ((componentName != null) ? (" component [" + componentName + "] on") : "") + " appliance [" + appliance
					+ "] and host [" + host + "].");
		}

		// The remaining context (tenant, host, component, appliance and space) is passed with the
		// response, with null as the second argument.
		return ResultBuilder.buildStatusResult(getStateResponse, null, tenantId, host, componentName, appliance, jpSpaceName);

	}

	/**
	 * Converts the content of the specified input stream to String.
	 * 
	 * @param is
	 *            the input stream
	 * @return String representation of stream's content
	 * @throws IOException
	 */
	public String convertStreamToString(InputStream is) throws IOException {
		// A null stream yields an empty string rather than an exception.
		if (is != null) {
			Writer writer = new StringWriter();

			char[] buffer = new char[1024];
			try {

				// Bytes are decoded as UTF-8 and copied in 1024-character chunks until read
				// returns -1.
				final Reader reader = new BufferedReader(new InputStreamReader(is, UTF8));
				int n;
				while ((n = reader.read(buffer)) != -1) {
					writer.write(buffer, 0, n);
				}
			} finally {
				// The given stream is closed even when reading fails, so callers must not use it
				// afterwards.
				is.close();
			}
			return writer.toString();
		} else {
			return "";
		}
	}

	private HttpClient getClient() throws Exception {
		HttpClient client;

		// An injected client is reused on every call. Otherwise a new SSL client is created on
		// each call and given the socket timeout rule; nothing is stored in the field.
		if (httpClient != null) {
			client = httpClient;
		} else {
			client = HttpClientFactory.createSSLHttpClient();
			setSocketTimeout(client);
		}

		return client;
	}

	@Override
	public LifecycleResult disable(String application, String component, String host, String tenant) throws Exception {
		// Application-level disable leaves the application state null and sets only the load
		// balancer state, for the given tenant.
		TargetApplicationState targetApplicationState = new TargetApplicationState(null, LoadBalancerStateEnum.DISABLED, tenant);
		return doEnableOrDisableApplication(application, component, host, tenant, Operations.DISABLE, targetApplicationState);
	}
	
	/* (non-Javadoc)
	 * @see com.sap.core.deploy.client.standalone.IDeployer#disable(java.lang.String, java.lang.String)
	 */
	@Override
	public LifecycleResult disable(String applicationProcessId, String host) throws Exception {
		// Process-level disable goes through the shortcut path with only the load balancer state.
		return doEnableOrDisable(applicationProcessId, host, LoadBalancerStateEnum.DISABLED);
	}

	@Override
	public LifecycleResult startMaintenance(String application, String component, String host, String maintenanceApplication, String tenant,
			String directAccessCode) throws Exception {

		// The host is normalised, then one trailing slash is removed so the '/domain_basic' part
		// appended below does not follow a double slash.
		host = DeployClientUtils.prepareAndValidateHostString(host);
		if (host.endsWith(SLASH)) {
			host = host.substring(0, host.length() - 1);
		}

		if (application == null) {
			throw new IllegalArgumentException("Application name must not be null.");
		}

		// A null or empty component defaults to DEFAULT_COMPONENT, 'web'.
		if ((component == null) || (component.length() == 0)) {
			component = DEFAULT_COMPONENT;
		}

		if (maintenanceApplication == null) {
			throw new IllegalArgumentException("Maintenance application name must not be null.");
		}

		// The maintenance application must differ from the target; the comparison is exact and
		// case-sensitive.
		if (maintenanceApplication.equals(application)) {
			throw new IllegalArgumentException("Application name must not be equal to maintenance application");
		}

		Gson gson = new Gson();
		Maintenance maintenance = new Maintenance();
		maintenance.setMaintenance_application(maintenanceApplication);
		// The action is the lowercased string form of the enum constant, built the same way as in
		// createActionResource.
		maintenance.setActions(new String[] { Operations.START_MAINTENANCE.toString().toLowerCase() });

		// Add directAccessCode to request if provided.
		if (directAccessCode != null && directAccessCode.length() > 0) {
			// Gson leaves null fields out by default, so an absent or empty access code leaves the
			// field out of the body.
			maintenance.setDirectAccessCode(directAccessCode);
		}

		final String jsonBody = gson.toJson(maintenance);
		HttpEntity entity = new StringEntity(jsonBody.toString(), APPLICATION_JSON, UTF8);

		StringBuilder startMaintenanceRequest = new StringBuilder(512);

		startMaintenanceRequest.append(host).append('/').append("domain_basic").append('/');
		startMaintenanceRequest.append("spaces").append('/').append(jpSpaceName).append('/');
		startMaintenanceRequest.append("appliances").append('/').append(application).append('/');
		startMaintenanceRequest.append("components").append('/').append(component);
		if (tenant != null && tenant.length() > 0) {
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

		// Runs on the httpClient field directly and through the three-argument overload of
		// executeRequestAndFollowRedirect, as do the other three maintenance and downtime methods.
		HttpResponse startMaintenanceResponse = NetworkUtils.executeRequestAndFollowRedirect(httpClient, startMaintenanceHttpPutRequest, "1.0");
		String restRequest = startMaintenanceHttpPutRequest.getRequestLine().toString();

		return ResultBuilder.buildLifecycleResult(startMaintenanceResponse, "start-maintenance", restRequest, host, true);
	}

	@Override
	public LifecycleResult stopMaintenance(String application, String component, String host, String tenant) throws Exception {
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
		// Only the actions list is set; the maintenance application and access code stay null, so
		// Gson leaves them out.
		maintenance.setActions(new String[] { Operations.STOP_MAINTENANCE.toString().toLowerCase() });

		final String jsonBody = gson.toJson(maintenance);
		HttpEntity entity = new StringEntity(jsonBody.toString(), APPLICATION_JSON, UTF8);

		StringBuilder stopMaintenanceRequest = new StringBuilder(512);

		stopMaintenanceRequest.append(host).append('/').append("domain_basic").append('/');
		stopMaintenanceRequest.append("spaces").append('/').append(jpSpaceName).append('/');
		stopMaintenanceRequest.append("appliances").append('/').append(application).append('/');
		stopMaintenanceRequest.append("components").append('/').append(component);
		if (tenant != null && tenant.length() > 0) {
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

		HttpResponse stopMaintenanceResponse = NetworkUtils.executeRequestAndFollowRedirect(httpClient, stopMaintenanceHttpPutRequest, "1.0");
		String restRequest = stopMaintenanceHttpPutRequest.getRequestLine().toString();

		return ResultBuilder.buildLifecycleResult(stopMaintenanceResponse, "stop-maintenance", restRequest, host, false);
	}

	@Override
	public LifecycleResult setDowntimeApp(String application, String component, String host, String downtimeApplication, String tenant) throws Exception {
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

		// Same exact, case-sensitive comparison as for the maintenance application.
		if (downtimeApplication.equals(application)) {
			throw new IllegalArgumentException("Application name must not be equal to downtime application");
		}

		StringBuilder setDowntimeAppRequest = new StringBuilder(512);

		setDowntimeAppRequest.append(host).append('/').append("domain_basic").append('/');
		setDowntimeAppRequest.append("spaces").append('/').append(jpSpaceName).append('/');
		setDowntimeAppRequest.append("appliances").append('/').append(application).append('/');
		setDowntimeAppRequest.append("components").append('/').append(component);
		if (tenant != null && tenant.length() > 0) {
			setDowntimeAppRequest.append('/').append("tenants").append('/').append(tenant);
		}

		// the application name is serialized by Gson so that it is escaped as a JSON string
		String setDowntimeAppOperationJsonBody = "{\"downtime_application\":" + new Gson().toJson(downtimeApplication) + ",\"actions\":[\""
				+ ApplicationAction.SET_DOWNTIME_APP + "\"]}";

		HttpPut setDowntimeAppHttpPutRequest = new HttpPut(setDowntimeAppRequest.toString());
		setDowntimeAppHttpPutRequest.setEntity(new StringEntity(setDowntimeAppOperationJsonBody, APPLICATION_JSON, UTF8));

		if (LOGGER.isDebugEnabled()) {
			StringBuilder debugMessage = new StringBuilder(256);
			debugMessage.append("Setting downtime application for ");
			appendAppIdentifierText(debugMessage, application, component, tenant);
			LOGGER.debug(debugMessage.toString());
		}

		HttpResponse setDowntimeAppResponse = NetworkUtils.executeRequestAndFollowRedirect(httpClient, setDowntimeAppHttpPutRequest, "1.0");
		String restRequest = setDowntimeAppHttpPutRequest.getRequestLine().toString();

		return ResultBuilder.buildLifecycleResult(setDowntimeAppResponse, "set-downtime-app", restRequest, host, true);
	}

	@Override
	public LifecycleResult clearDowntimeApp(String application, String component, String host, String tenant) throws Exception {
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
		if (tenant != null && tenant.length() > 0) {
			clearDowntimeAppRequest.append('/').append("tenants").append('/').append(tenant);
		}

		// A fixed actions list with CLEAR_DOWNTIME_APP; no application name is sent.
		String clearDowntimeAppOperationJsonBody = "{\"actions\":[\"" + ApplicationAction.CLEAR_DOWNTIME_APP + "\"]}";

		HttpPut clearDowntimeAppHttpPutRequest = new HttpPut(clearDowntimeAppRequest.toString());
		clearDowntimeAppHttpPutRequest.setEntity(new StringEntity(clearDowntimeAppOperationJsonBody, APPLICATION_JSON, UTF8));

		if (LOGGER.isDebugEnabled()) {
			StringBuilder debugMessage = new StringBuilder(256);
			debugMessage.append("Clearing downtime application for ");
			appendAppIdentifierText(debugMessage, application, component, tenant);
			LOGGER.debug(debugMessage.toString());
		}

		HttpResponse clearDowntimeAppResponse = NetworkUtils.executeRequestAndFollowRedirect(httpClient, clearDowntimeAppHttpPutRequest, "1.0");
		String restRequest = clearDowntimeAppHttpPutRequest.getRequestLine().toString();

		return ResultBuilder.buildLifecycleResult(clearDowntimeAppResponse, "clear-downtime-app", restRequest, host, false);
	}

	private void appendAppIdentifierText(StringBuilder debugMessage, String application, String component, String tenant) {
		// The component text is left out for 'web' in any casing, giving 'application [shop] in
		// account [acme]' or 'component [api] of application [shop] in account [acme] for tenant
		// [t1]'.
		if (!(DEFAULT_COMPONENT.equalsIgnoreCase(component))) {
			debugMessage.append("component [").append(component).append("] of ");
		}
		debugMessage.append("application [").append(application).append("] in account [").append(jpSpaceName).append(']');
		if (tenant != null && tenant.length() > 0) {
			debugMessage.append(" for tenant [").append(tenant).append(']');
		}
	}

	@Override
	public LifecycleResult restart(String application, String component, String componentVersion, String host, String tenant, int waitTime, IProgressListener listener)
			throws Exception {
		// Restarter is given this deployer and no explicit strategy, so its default strategy
		// applies.
		Restarter restarter = new Restarter(this);
		return restarter.restart(application, component, componentVersion, host, tenant, waitTime, listener);
	}

	@Override
	public LifecycleResult restart(String application, String component, String componentVersion, String host, String tenant, int waitTime,
			IProgressListener listener, IRestartStrategy.RestartStrategy restartStrategy) throws Exception {
		// Same as above, but with the caller's restart strategy.
		Restarter restarter = new Restarter(restartStrategy, this);
		return restarter.restart(application, component, componentVersion, host, tenant, waitTime, listener);
	}

	@Override
	public IRestartStrategy.RestartStrategy getDefaultRestartStrategy() {
		// Reports the strategy Restarter uses when none is given.
		return Restarter.getDefaultRestartStrategy();
	}

	@Override
	public LifecycleResult enable(String application, String component, String host, String tenant) throws Exception {
		// Application-level enable mirrors disable with the ENABLED load balancer state.
		TargetApplicationState targetApplicationState = new TargetApplicationState(null, LoadBalancerStateEnum.ENABLED, tenant);
		return doEnableOrDisableApplication(application, component, host, tenant, Operations.ENABLE, targetApplicationState);
	}
	
	/* (non-Javadoc)
	 * @see com.sap.core.deploy.client.standalone.IDeployer#enable(java.lang.String, java.lang.String)
	 */
	@Override
	public LifecycleResult enable(String applicationProcessId, String host) throws Exception {
		return doEnableOrDisable(applicationProcessId, host, LoadBalancerStateEnum.ENABLED);
	}
	

	/**
	 * Enables / Disables the application using either new public REST API or using old REST API
	 * 
	 * @param application
	 * @param component
	 * @param host
	 * @param tenant
	 * @param operation
	 * @param targetAppState
	 * @return
	 * @throws Exception 
	 */
	private LifecycleResult doEnableOrDisableApplication(String application, String component, String host, String tenant, Operations operation,
			TargetApplicationState targetAppState) throws Exception {
		
		// Normalised once through the overridable hook, then used by both the public REST client
		// and the legacy path.
		host = prepareAndValidateHost(host);
		
		EnableDisableApplicationClient newRESTCLient = createEnableDisableApplicationStateClient(application, host, targetAppState);
		
		// The public REST update runs on the httpClient field; otherwise the legacy PUT below
		// sends the operation as its action.
		if (newRESTCLient.usePublicRest(component)) {
			return newRESTCLient.doUpdate(httpClient);
		}
		
		return doEnableOrDisableApplicationViaOldREST(application, component, host, tenant, operation);
		
	}
	

	/**
	 * Creates {@link EnableDisableApplicationClient} instance based on given parameters
	 * @param application
	 * @param host
	 * @param targetAppState
	 * @return
	 */
	protected EnableDisableApplicationClient createEnableDisableApplicationStateClient(String application, String host,	TargetApplicationState targetAppState) {
		return new EnableDisableApplicationClient(jpSpaceName, application, host, targetAppState,agentName,agentVersion);
	}
	

	/**
	 * Enabled / Disables the specified application using the "domain_basic" REST API
	 * @param application
	 * @param component
	 * @param host
	 * @param tenant
	 * @param operation
	 * @return
	 * @throws Exception
	 */
	protected LifecycleResult doEnableOrDisableApplicationViaOldREST(String application, String component, String host, String tenant, Operations operation)
			throws Exception {
		// The entity is built before the argument checks, so it exists even when a null
		// application name then throws.
		HttpEntity entity = createActionResource(operation);

		if (application == null) {
			throw new IllegalArgumentException("Application name must not be null.");
		}

		if (host.endsWith(SLASH)) {
			host = host.substring(0, host.length() - 1);
		}

		StringBuilder actionRequest = new StringBuilder(256);
		actionRequest.append(host);
		actionRequest.append('/').append("domain_basic");
		actionRequest.append('/').append("spaces");
		actionRequest.append('/').append(jpSpaceName);
		actionRequest.append('/').append("appliances").append('/').append(application);
		// Example: host/domain_basic/spaces/acme/appliances/shop/components/web/tenants/t1.
		actionRequest.append('/').append("components").append('/').append(component);
		if (tenant != null && tenant.length() > 0) {
			actionRequest.append('/').append("tenants").append('/').append(tenant);
		}

		HttpPut actionHttpPutRequest = new HttpPut(actionRequest.toString());
		actionHttpPutRequest.setEntity(entity);

		if (LOGGER.isDebugEnabled()) {
			// Capitalises the enum name for the log, so DISABLE becomes 'Disable'.
			String action = operation.name().substring(0, 1) + operation.name().substring(1).toLowerCase();
			String debugMessage;
			if (component != null) {
				debugMessage = action + " component [" + component + "] of application [" + application + "] in account [ " + jpSpaceName + ']';
			} else {
				debugMessage = action + " application [" + application + "] in account [" + jpSpaceName + ']';
			}
			LOGGER.debug(debugMessage);
		}

		HttpResponse actionResponse = NetworkUtils.executeRequestAndFollowRedirect(httpClient, actionHttpPutRequest, "1.0", 2, 2);

		String restRequest = actionHttpPutRequest.getRequestLine().toString();
		// The lowercased enum name, such as 'enable' or 'disable', is the operation label, and
		// true is passed as for start.
		return ResultBuilder.buildLifecycleResult(actionResponse, operation.name().toLowerCase(), restRequest, host, true);
	}

	/**
	 * Does enable or disable of application process through the process shortcut REST client
	 * @param applicationProcessId
	 * @param host
	 * @param targetLBState
	 * @return
	 * @throws Exception 
	 */
	private LifecycleResult doEnableOrDisable(String applicationProcessId, String host, LoadBalancerStateEnum targetLBState) throws Exception {
		
		// Wraps the load balancer state in a TargetProcessState and sends it through the process
		// shortcut client on the httpClient field.
		host = prepareAndValidateHost(host);
		
		TargetProcessState targetProcessState = new TargetProcessState(targetLBState);
		
		// The factory returns an EnableDisableProcessClient, which is assignable to
		// UpdateProcessStateShortcutClient, so its doUpdate is the one called.
		UpdateProcessStateShortcutClient client = createEnableDisableProcessClient(applicationProcessId, host, targetProcessState);
		
		return client.doUpdate(httpClient);
	}
	
	/**
	 * Creates {@link EnableDisableProcessClient}
	 * @param applicationProcessId
	 * @param host
	 * @param targetProcessState
	 * @return
	 */
	protected EnableDisableProcessClient createEnableDisableProcessClient(String applicationProcessId, String host,	TargetProcessState targetProcessState) {
		return new EnableDisableProcessClient(jpSpaceName, applicationProcessId, host, targetProcessState,agentName,agentVersion);
	}

	/**
	 * Creates a HttpEntity based on the provided Operations which will show the corresponding actions that will be
	 * done on a component
	 * 
	 * @param operation
	 * @return HttpEntity
	 * @throws UnsupportedEncodingException
	 */
	private HttpEntity createActionResource(Operations operation) throws UnsupportedEncodingException {
		Gson gson = new Gson();
		ActionResource actionResource = new ActionResource();
		// Wraps the lowercased operation string in a one-element actions array, then serialises it
		// with Gson into a UTF-8 JSON entity.
		actionResource.setActions(new String[] { operation.toString().toLowerCase() });
		final String jsonBody = gson.toJson(actionResource);
		return new StringEntity(jsonBody.toString(), APPLICATION_JSON, UTF8);
	}

	/**
	 * Prepares and validates the host string
	 * @param host
	 * @return
	 */
	protected String prepareAndValidateHost(String host) {
		// Overridable hook used by deploy without a certificate, the public REST start and stop,
		// the status reads and enable/disable; the other methods call
		// DeployClientUtils.prepareAndValidateHostString directly, so overriding this does not
		// change them.
		return DeployClientUtils.prepareAndValidateHostString(host);
	}

}
