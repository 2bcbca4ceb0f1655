/*
 * Runs deploy, start, stop, undeploy, status and short-URL operations against a cloud landscape,
 * each through a deploy client built on an authenticated HTTP client. Clients are cached per
 * user-and-host key. A cached client is reused as is unless the caller asks for a credential
 * check. authorizeHttpClient loops until a test status call authenticates, prompting for
 * credentials on the UI thread when no password is known or the last test failed. Operations run
 * in a CloudCommunicationJob that the caller waits on. An authentication failure re-authorizes and
 * retries the whole operation. Non-empty deployments read the application configuration first and
 * write it back afterwards.
 */
package com.sap.core.tools.eclipse.server.cloud.control;

import com.sap.core.deploy.client.ComponentAttributesResult;
import com.sap.core.deploy.client.DeployClient;
import com.sap.core.deploy.client.DeployResult;
import com.sap.core.deploy.client.IComponentUrlManager;
import com.sap.core.deploy.client.IConfigurationManager;
import com.sap.core.deploy.client.IDeployer;
import com.sap.core.deploy.client.Result;
import com.sap.core.deploy.client.StatusResult;
import com.sap.core.deploy.client.exceptions.DeployClientException;
import com.sap.core.deploy.commons.rest.entity.RuntimeArgument;
import com.sap.core.deploy.commons.rest.entity.request.ApplicationRequest;
import com.sap.core.deploy.client.Descriptor;
import com.sap.core.deploy.client.ElasticityData;
import com.sap.core.tools.eclipse.server.cloud.CloudServerPlugin;
import com.sap.core.tools.eclipse.server.cloud.control.operation.CloudCommunicationJob;
import com.sap.core.tools.eclipse.server.cloud.control.operation.CloudOperationImpl;
import com.sap.core.tools.eclipse.server.cloud.control.operation.CloudOperationImpl.OperationKind;
import com.sap.core.tools.eclipse.server.cloud.control.operation.ICloudOperation;
import com.sap.core.tools.eclipse.server.cloud.i18n.CloudMessages;
import com.sap.core.tools.eclipse.server.cloud.ui.dialog.InnerRunnable;
import com.sap.core.tools.eclipse.server.cloud.util.CloudPublishUtil;
import com.sap.core.tools.eclipse.server.common.util.CustomMessageCoreException;
import com.sap.core.tools.eclipse.server.common.util.MiscellaneousUtils;
import com.sap.core.tools.eclipse.server.common.util.NetworkUtils;
import com.sap.core.utils.infrastructure.validation.AuthenticationException;
import com.sap.core.utils.security.logon.LogonUtils;

import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.client.HttpClient;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.equinox.security.storage.SecurePreferencesFactory;
import org.eclipse.equinox.security.storage.StorageException;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;

/**
 * All operations share one client cache and one listener list. authorizeHttpClient is synchronized
 * and writes clients into the cache. Invalidation and lookups reach the map outside that lock.
 */
public class JCloudControllerImpl implements ICloudController {

  /**
   * Keys come from MiscellaneousUtils.composeKeystoreValue(user, host). A null value marks an
   * invalidated client and reads the same as a missing entry.
   */
  private final Map<String, HttpClient> httpClients = new HashMap<String, HttpClient>();
  
  /**
   * Descriptor key under which the update site, or the WAR location for deployWar, is stored.
   */
  final String UPDATE_SITES = "update_sites";
  /**
   * Descriptor keys written only when an installable unit name is given; the version is then
   * always iuDefaultVersion.
   */
  final static String IU_NAME = "iu_name";
  final static String IU_VERSION = "iu_version";

  /**
   * Descriptor key set to "true" only for delta deployments.
   */
  private static final String DELTA_DEPLOY = "delta";

  /**
   * Marker update site used by deployWithoutDescriptor. deployWithDescriptor compares against it
   * to skip saving and restoring the application configuration.
   */
  private final String emptyUpdateSite = "EMPTY_SITE";
  /**
   * Used as the installable unit version in descriptors and as the version argument of
   * getStatusAndApplicationData.
   */
  private final String iuDefaultVersion = "0.0.0";
  /**
   * Notified by fireLoginEvent. addLoginListener keeps each listener in the list only once.
   */
  private final List<ILoginListener> listeners = new ArrayList<ILoginListener>();

  /**
   * Gets the client with checkCredentials false, so a cached client is used without a test even if
   * its session has expired. An expired session shows up later as an AuthenticationException in
   * perormCloudCommunicationSafe. Proxy properties are then set for the host.
   */
  private IDeployer getDeployer(final String jpSpaceName, final String host, final String user, final String password,
  		final String appliance) throws CoreException {
	  
	IDeployer deployInterface = DeployClient.getDeployInterface(jpSpaceName, getBasicAuthHttpClient(host, user,
	    password, jpSpaceName, appliance, false),null, CloudMessages.JCloudControllerImpl_EclipseTools, CloudServerPlugin.PLUGIN_VERSION);
	try {
      NetworkUtils.setupProxyProps(host);
    } catch (URISyntaxException e) {
      // A malformed host URI is reported as an ERROR CoreException with an empty message and the
      // cause attached.
      throw new CoreException(new Status(IStatus.ERROR, "com.sap.core.tools.eclipse.server.cloud", "", e)); //$NON-NLS-1$
    }
    
	return deployInterface;
  }

  /**
   * Map variant; a missing key passes null for that argument.
   */
  private IDeployer getDeployer(final Map<String, String> jpaasLoginData) throws CoreException {
	  
	return getDeployer(jpaasLoginData.get("PROPERTY_JPSPACE"), 
                     jpaasLoginData.get("PROPERTY_LANDSCAPE_HOST"),
                     jpaasLoginData.get("PROPERTY_USER"), 
                     jpaasLoginData.get("PROPERTY_PASSWORD"),
                     jpaasLoginData.get("PROPERTY_JPAPPLIANCE"));
  }

  /**
   * Reads the current configuration when needed, builds the descriptor, and runs the operation
   * with re-login on authentication failure. It then writes the saved configuration back, so
   * settings survive the redeploy.
   */
  private DeployResult deployWithDescriptor(final String jvmVersion, final String jpSpaceName, final String jpApplianceName,
		                                        final String jpApplianceComponentName, String iuName, final String updateSite, final String host,
                                            final String user, String password, String runtimeId, String runtimeVersion, String shortURL,
                                            Set<String> jpaasServices, OperationKind operationKind, boolean isDelta, final IProgressMonitor monitor) throws Exception {
	CloudServerPlugin.logInfo("Deploying with descriptor [updateSite=" + updateSite + ", Installable Unit=" + iuName + ", services=" + jpaasServices + "]"); 
	ApplicationRequest appRequest = null;
	IConfigurationManager configurationManager = null;
    // False for hot updates and for the empty marker site. Example: deployWithoutDescriptor passes
    // emptyUpdateSite, so no configuration is read or restored. updateSite must be non-null here
    // because equals is called on it.
    boolean deployOfNonEmptyApplication = operationKind != OperationKind.HOT_UPDATE && !updateSite.equals(emptyUpdateSite);
    if (deployOfNonEmptyApplication) {
        // Fetched directly because the configuration manager needs its own client. This may start
        // a login before the deployer is created.
        HttpClient httpClient = getBasicAuthHttpClient(host, user, password, jpSpaceName, jpApplianceName, false);
    	configurationManager = DeployClient.getConfigurationManager(httpClient, jpSpaceName, CloudMessages.JCloudControllerImpl_EclipseTools, CloudServerPlugin.PLUGIN_VERSION);
    	ComponentAttributesResult appConfiguration = configurationManager.getConfiguration(jpApplianceName, jpApplianceComponentName, host);
    	// Snapshots size, process counts, runtime arguments and environment variables as a request
    	// that can be replayed after deployment.
    	appRequest = createApplicationRequest(appConfiguration);
    }
    Descriptor descriptor = createDescriptor(jvmVersion, iuName, updateSite, runtimeId, runtimeVersion, shortURL, jpaasServices, isDelta);
	// Blocks until the deployment job finishes; a failed login leads to a prompt and a full retry.
	Result beResult = perormCloudCommunicationSafe(jpSpaceName, jpApplianceName, jpApplianceComponentName, host, user, password, operationKind, monitor,
			descriptor);
	// A failed restore is only logged as a warning. The deployment result is still returned.
	if (deployOfNonEmptyApplication && configurationManager != null) {
		ComponentAttributesResult result = configurationManager.setConfigurationProperty(jpApplianceName, host, appRequest);
		if (result.getCode() != Result.RESULT_OK) {
			CloudServerPlugin.logWarning("Failed to recover application configuration: " + result.getMessage());
		}
	}
	// The cast requires the backend result of a deploy operation to be a DeployResult; any other
	// result type raises ClassCastException.
	return (DeployResult) beResult;
  }

  /**
   * Map variant that reads space, application, component, host and credentials from the login
   * data.
   */
  private Result perormCloudCommunicationSafe(final Map<String, String> jpaasLoginData, final OperationKind operationKind, final IProgressMonitor monitor, final Descriptor descriptor) throws CoreException, InterruptedException, Exception {
    return perormCloudCommunicationSafe(
        jpaasLoginData.get("PROPERTY_JPSPACE"),
        jpaasLoginData.get("PROPERTY_JPAPPLIANCE"),
        jpaasLoginData.get("PROPERTY_JPACOMPONENT"),
        jpaasLoginData.get("PROPERTY_LANDSCAPE_HOST"),
        jpaasLoginData.get("PROPERTY_USER"),
        jpaasLoginData.get("PROPERTY_PASSWORD"),
        operationKind, 
        monitor,
        descriptor);
  }

  /**
   * Builds a fresh deployer and operation on each call, so a retry picks up the client that
   * re-authorization just cached.
   */
  private Result perormCloudCommunicationSafe(final String jpSpaceName, final String jpApplianceName,
		                                      final String jpApplianceComponentName, final String host, final String user,
                                              final String password, final OperationKind operationKind,
			                                  final IProgressMonitor monitor, final Descriptor descriptor) throws CoreException,
			InterruptedException, Exception {
    IDeployer deployer = getDeployer(jpSpaceName, host, user, password, jpApplianceName);
    ICloudOperation<Result> operation = new CloudOperationImpl(deployer, jpApplianceName, jpApplianceComponentName,
        descriptor, host, operationKind);

    try {
      // Runs the job and waits for it. Cancellation and non-authentication errors propagate
      // unchanged.
      executeCommunication(monitor, operation);
    } catch (AuthenticationException e) {
      // log in again and retry the operation
      authorizeHttpClient(host, user, password, jpSpaceName, jpApplianceName, operation.getBackendResult(), false);
      // Recursion continues until an attempt does not raise AuthenticationException or
      // authorization throws.
      return perormCloudCommunicationSafe(jpSpaceName, jpApplianceName, jpApplianceComponentName, host, user, password, operationKind, monitor, descriptor);
    }
    return operation.getBackendResult();
  }

  /**
   * Copies the read configuration into a request: compute unit size, minimum and maximum
   * processes, runtime arguments and environment variables as metadata.
   */
  private ApplicationRequest createApplicationRequest(final ComponentAttributesResult appConfiguration) {
    
	ApplicationRequest appRequest = new ApplicationRequest();
    appRequest.setComputeUnitSize(appConfiguration.getVmSize());
    appRequest.setMinProcesses(appConfiguration.getMinVmCount());
    appRequest.setMaxProcesses(appConfiguration.getMaxVmCount());

    List<RuntimeArgument> runtimeArguments = new ArrayList<RuntimeArgument>();
    List<String> vmArgsList = appConfiguration.getVmArgs();
    // Joins the arguments with single spaces and trims the trailing one. ["-Xmx1g", "-Dx=1"]
    // becomes "-Xmx1g -Dx=1", and an empty list gives "". A null list sends a null vmArguments
    // value.
    if (vmArgsList != null) {
      StringBuffer vmArgs = new StringBuffer();
      for (String vmArg : vmArgsList) {
        vmArgs.append(vmArg);
        vmArgs.append(" ");
      }
      runtimeArguments.add(new RuntimeArgument("vmArguments", vmArgs.toString().trim()));
    } else {
      runtimeArguments.add(new RuntimeArgument("vmArguments", null));
    }

    runtimeArguments.add(new RuntimeArgument("connectionTimeout", appConfiguration.getConnectionTimeout()));
    runtimeArguments.add(new RuntimeArgument("maxThreads", appConfiguration.getMaxThreads()));
    runtimeArguments.add(new RuntimeArgument("uriEncoding", appConfiguration.getUriEncoding()));
    runtimeArguments.add(new RuntimeArgument("compression", appConfiguration.getCompressionEnabled()));
    runtimeArguments.add(new RuntimeArgument("compressionMinSize", appConfiguration.getCompressionMinSize()));
    runtimeArguments.add(new RuntimeArgument("compressibleMimeTypes", appConfiguration.getCompressionMimeType()));
    appRequest.setRuntimeArguments(runtimeArguments);

    // Environment variables go into the metadata with an "_ENV_" prefix on each name.
    Map<String, String> metadata = getMetadata(appConfiguration.getEnvironmentVariables());
    appRequest.setMetadata(metadata);

    return appRequest;
  }

  /**
   * Splits each "NAME=value" entry at the first '=' only. Returns an empty map for a null list.
   */
  private Map<String, String> getMetadata(final List<String> environmentVariables) {
    Map<String, String> metadata = new HashMap<String, String>();
    if (environmentVariables != null) {
      for (String environmentVariable : environmentVariables) {
        String[] splitEV = environmentVariable.split("=", 2); // path
        // variable has
        // '=' inside
        if (splitEV.length == 2) {
          // Example: "PATH=a=b" becomes key "_ENV_PATH" with value "a=b". An entry without '=' is
          // logged as an error and dropped.
          metadata.put("_ENV_" + splitEV[0], splitEV[1]);
        } else {
          CloudServerPlugin.logError(NLS.bind(CloudMessages.EnvironmentVariableDataModel_Format,
              environmentVariable));
        }
      }
    }
    return metadata;
  }

  /**
   * Builds the deployment descriptor, adding optional entries only when they carry a value.
   */
  private Descriptor createDescriptor(final String jvmVersion, final String iuName, final String updateSite,
		                              final String runtimeId, final String runtimeVersion, final String shortURL,
                                      final Set<String> jpaasServices, boolean isDelta) {
    Descriptor descriptor = Descriptor.createDescriptor((byte) 3);
    // A null or empty JVM version leaves the key unset.
    if (jvmVersion != null && !jvmVersion.isEmpty()) {
      descriptor.set("jvmVersion", jvmVersion);
    }
    
    // Always written, including the empty marker site.
    descriptor.set(UPDATE_SITES, updateSite);
    if (iuName != null) {
      descriptor.set(IU_NAME, iuName);
      descriptor.set(IU_VERSION, iuDefaultVersion);
    }

    final int _1 = 1;
    descriptor.setAs("elasticity.data", new ElasticityData(_1, _1));
    
    if (runtimeId != null) {
      descriptor.set("runtimeId", runtimeId);
    }
    if (runtimeVersion != null) {
      descriptor.set("runtimeVersion", runtimeVersion);
    }
    // An empty short URL is treated like null and not sent.
    if (shortURL != null && !shortURL.equals("")) {
      descriptor.set("url", shortURL);
    }
    // The services entry is omitted for null or empty sets.
    if (jpaasServices != null && jpaasServices.size() > 0) {
      descriptor.setAs("jpaas_services", jpaasServices);
    }
    if (isDelta) {
    	descriptor.set(DELTA_DEPLOY, Boolean.TRUE.toString());
    }
    
    return descriptor;
  }

  /*************************
   * Remote methods
   *********************/
  
  @Override
  public DeployResult deployWithoutDescriptor(Map<String, String> jpaasLoginData, Set<String> jpaasServices, final IProgressMonitor monitor) throws Exception {
    // Sends no installable unit and the empty marker site, so only the runtime, URL and services
    // in the descriptor matter. The password is taken from the login data.
    return deployWithDescriptor(jpaasLoginData.get("jvmVersion"), 
                                jpaasLoginData.get("PROPERTY_JPSPACE"), 
                                jpaasLoginData.get("PROPERTY_JPAPPLIANCE"),
                                jpaasLoginData.get("PROPERTY_JPACOMPONENT"), 
                                null, emptyUpdateSite, 
                                jpaasLoginData.get("PROPERTY_LANDSCAPE_HOST"),
                                jpaasLoginData.get("PROPERTY_USER"),
                                jpaasLoginData.get("PROPERTY_PASSWORD"),
                                jpaasLoginData.get("RUNTIME_TYPE"), 
                                jpaasLoginData.get("RUNTIME_VERSION"), 
                                jpaasLoginData.get("PROPERTY_SHORT_URL"), 
                                jpaasServices, 
                                OperationKind.DEPLOY, false, monitor);
  }

  /**
   * Start, stop and undeploy send no descriptor.
   */
  @Override
  public Result start(Map<String, String> jpaasLoginData, final IProgressMonitor monitor) throws Exception {
    return perormCloudCommunicationSafe(jpaasLoginData, OperationKind.START, monitor, null);
  }

  @Override
  public Result stop(Map<String, String> jpaasLoginData, final IProgressMonitor monitor) throws Exception {
    return perormCloudCommunicationSafe(jpaasLoginData, OperationKind.STOP, monitor, null);
  }

  @Override
  public DeployResult undeploy(Map<String, String> jpaasLoginData, final IProgressMonitor monitor) throws Exception {
    // Requires the undeploy backend result to be a DeployResult.
    return (DeployResult) perormCloudCommunicationSafe(jpaasLoginData, OperationKind.UNDEPLOY, monitor, null);
  }

  /**
   * Unlike getStatus, this neither invalidates a client nor retries when the status shows no
   * authentication.
   */
  @Override
  public StatusResult getStatusAndApplicationData(Map<String, String> jpaasLoginData) throws Exception {
    return getDeployer(jpaasLoginData).getStatus(jpaasLoginData.get("PROPERTY_JPAPPLIANCE"),
        jpaasLoginData.get("PROPERTY_JPACOMPONENT"), iuDefaultVersion, jpaasLoginData.get("PROPERTY_LANDSCAPE_HOST"));
  }

  @Override
  public StatusResult getStatus(Map<String, String> jpaasLoginData) throws Exception {
	// Uses the cached client without a credential check.
	StatusResult status = getDeployer(jpaasLoginData).getStatusBasic(jpaasLoginData.get("PROPERTY_JPAPPLIANCE"),jpaasLoginData.get("PROPERTY_LANDSCAPE_HOST"));
	// Clearing the cache entry forces the next client request to log in again.
	if (!CloudPublishUtil.isAuthenticated(status)) {
		invalidateHttpClient(jpaasLoginData);
	}
    return status;
  }

  /**
   * Passes a null password, so authorizeHttpClient falls back to secure storage keyed by the user
   * name, or to the prompt.
   */
  @Override
  public DeployResult deployWithDescriptor(Map<String, String> jpaasLoginData, String uiName, String p2Site, Set<String> jpaasServices, OperationKind operationKind, final IProgressMonitor monitor) throws Exception {
    return deployWithDescriptor(jpaasLoginData.get("jvmVersion"),
        jpaasLoginData.get("PROPERTY_JPSPACE"), jpaasLoginData.get("PROPERTY_JPAPPLIANCE"),
        jpaasLoginData.get("PROPERTY_JPACOMPONENT"), uiName, p2Site,
        jpaasLoginData.get("PROPERTY_LANDSCAPE_HOST"), jpaasLoginData.get("PROPERTY_USER"), null,
        jpaasLoginData.get("RUNTIME_TYPE"), jpaasLoginData.get("RUNTIME_VERSION"),
        jpaasLoginData.get("PROPERTY_SHORT_URL"), jpaasServices, operationKind, false, monitor);
  }
  
  /**
   * The WAR path takes the update site's place in the descriptor, so deployOfNonEmptyApplication
   * is true unless this is a hot update. The password is null here, as in deployWithDescriptor.
   */
  @Override
  public DeployResult deployWar(Map<String, String> jpaasLoginData, String warFileLocation, Set<String> jpaasServices, OperationKind operationKind, boolean isDelta, final IProgressMonitor monitor) throws Exception {
	CloudServerPlugin.logInfo("Deploying war file with descriptor [warFile=" + warFileLocation + "]"); 
    return deployWithDescriptor(jpaasLoginData.get("jvmVersion"),
        jpaasLoginData.get("PROPERTY_JPSPACE"), jpaasLoginData.get("PROPERTY_JPAPPLIANCE"),
        jpaasLoginData.get("PROPERTY_JPACOMPONENT"), null, warFileLocation,
        jpaasLoginData.get("PROPERTY_LANDSCAPE_HOST"), jpaasLoginData.get("PROPERTY_USER"), null,
        jpaasLoginData.get("RUNTIME_TYPE"), jpaasLoginData.get("RUNTIME_VERSION"),
        jpaasLoginData.get("PROPERTY_SHORT_URL"), jpaasServices, operationKind, isDelta, monitor);
  }

  /**
   * Returns the cached client for the user and host, or authorizes a new one if none is cached
   * or, when credentials are checked, the cached one is no longer authenticated.
   */
  private HttpClient getBasicAuthHttpClient(final String host, final String user, final String password, final String jpSpaceName, final String appliance, final boolean checkCredentials) throws CoreException {
    HttpClient httpClient;
    try {
      String userHostKeyCombination = MiscellaneousUtils.composeKeystoreValue(user, host);
      
      // Placeholder OK status. On a first login, only a missing password then opens the prompt
      // inside authorizeHttpClient.
      StatusResult testConnection = new StatusResult(Result.RESULT_OK, "");
      httpClient = httpClients.get(userHostKeyCombination);
      if (httpClient != null) {
        if (!checkCredentials) {
          return httpClient;
        }
        // Only reached when checkCredentials is true; the cached client gets a live status call.
        testConnection = testCloudConnection(httpClient, jpSpaceName, host, appliance);
        if (CloudPublishUtil
            .isAuthenticated(testConnection)) {
			return httpClient;
		}
      }

      // A failed test result passed here makes authorizeHttpClient prompt straight away instead of
      // retrying stored credentials.
      httpClient = authorizeHttpClient(host, user, password, jpSpaceName, appliance, testConnection, false);
      fireLoginEvent(true, user);
      
    } catch (CoreException e) {
      // Listeners hear of a failure only on cancellation. Other CoreExceptions propagate without
      // an event.
      if (e.getStatus().getSeverity() == IStatus.CANCEL) {
        fireLoginEvent(false, user);
      }
      throw e;
    }

    return httpClient;
  }

  /**
   * Loops until a new client passes a status test, then caches it. Trace: a stored wrong password
   * fails the test; the next pass sees an unauthenticated result and prompts. Any CoreException
   * clears the cache entry for this user and host.
   */
  private synchronized HttpClient authorizeHttpClient(final String host, final String user, final String password, final String jpSpaceName, final String appliance,
		                                              Result testConnection, final boolean skipLogin) throws CoreException {
    HttpClient httpClient;
    String userHostKeyCombination = MiscellaneousUtils.composeKeystoreValue(user, host);
    try {
	    for(;;) {
		    String scnUser = null;
		    String scnPassword = null;
		    try {
		        scnUser = user;
	            // A caller-supplied password wins. Otherwise secure storage is read under the user
	            // name, and null means nothing is stored.
	            if (password != null) {
	            	scnPassword = password;
	            } else {
	                scnPassword = SecurePreferencesFactory.getDefault().get(scnUser, null);
	            }
		    } catch (StorageException e) {
		      throw new CoreException(CloudServerPlugin
		          .errorStatus(CloudMessages.LJSCentralJPaaSOsgiServerWizardFragment_SECURE_STORAGE_ERROR));
		    }
		    
		    if (scnPassword == null || !CloudPublishUtil
	            .isAuthenticated(testConnection)) {
		    	// Used by performInitialAuthentication: instead of a dialog, it raises a CANCEL
		    	// CoreException, which also clears the cache entry.
		    	if (skipLogin) {
		    		throw new CoreException(new Status(IStatus.CANCEL, "com.sap.core.tools.eclipse.server.cloud", CloudMessages.JPaaSControllerImpl_USER_CANCEL_OPERATION));
		    	}
		    	// A prompt may only be requested off the UI thread. On it, this raises an Error,
		    	// which the CoreException handler below does not catch, so the cache is left as
		    	// is.
		    	if (Display.getCurrent() != null) {
		            throw new IllegalAccessError(CloudMessages.JCloudControllerImpl_CALL_IN_UI_THREAD);
		          }
		          InnerRunnable runnable = new InnerRunnable(host, user, testConnection);
		          // Blocks this thread until the dialog on the UI thread closes. Any non-zero
		          // dialog status counts as cancellation.
		          Display.getDefault().syncExec(runnable);
		          if (runnable.getStatus() != 0) {
		            throw new CoreException(new Status(IStatus.CANCEL, "com.sap.core.tools.eclipse.server.cloud", CloudMessages.JPaaSControllerImpl_USER_CANCEL_OPERATION)); 
		          }
		          // The dialog may return a different user. The cache key still uses the user
		          // passed in.
		          scnUser = runnable.getScnUser();
		          scnPassword = runnable.getScnPassword();
	
		          // A failure to save the password only logs a warning; login continues.
		          if (runnable.isSavePassword()) {
		            try {
		              SecurePreferencesFactory.getDefault().put(scnUser, scnPassword, true);
		            } catch (StorageException e) {
		              CloudServerPlugin.logWarning(CloudMessages.InnerRunnable_CANNOT_SAVE_PASSWORD_WARNING, e);
		            }
		          }	
		    }
		    
		    httpClient = LogonUtils.createHttpClient(host, scnUser, scnPassword);
		    // The result of this test decides whether the loop ends. It also becomes the test
		    // result the next pass checks.
		    testConnection = testCloudConnection(httpClient, jpSpaceName, host, appliance);
		    if (CloudPublishUtil.isAuthenticated(testConnection)) {
		        break;
		    }
	    }
	    
	    // Reached only after a successful test, so only authenticated clients are cached here.
	    httpClients.put(userHostKeyCombination, httpClient);
	}
	catch (CoreException ex) {
		invalidateHttpClient(userHostKeyCombination);
		throw ex;
	}

    return httpClient;
  }

  /**
   * Builds a deployer on the given client and asks for the basic application status. The result's
   * authentication state is checked by callers through CloudPublishUtil.isAuthenticated.
   */
  private StatusResult testCloudConnection(HttpClient basicAuthClient, final String jpSpaceName, final String host, final String appliance) throws CoreException {
    IDeployer deployInterface = DeployClient.getDeployInterface(jpSpaceName, basicAuthClient, null, CloudMessages.JCloudControllerImpl_EclipseTools, CloudServerPlugin.PLUGIN_VERSION);
    try {
      NetworkUtils.setupProxyProps(host);
      return deployInterface.getStatusBasic(appliance, host);
    } catch (UnknownHostException e) {
      String message = NLS.bind(CloudMessages.JPaaSControllerImpl_UnknownHostException, e.getMessage());
      String reason = CloudMessages.JPaaSControllerImpl_UnknownHostException_Reason;
      // Unknown hosts get a custom user-facing message with a reason.
      throw new CustomMessageCoreException(message, CloudServerPlugin.errorStatus(reason, e));
    } catch (final DeployClientException e) {
        // Deploy client exceptions are rethrown unchanged so the broad handler below does not wrap
        // them.
        throw e;
    } catch (final Exception e) {
      String msg = CloudMessages.JPaaSControllerImpl_CannotCreateConnection;
      throw new CoreException(CloudServerPlugin.errorStatus(msg, e));
    }
  }
  
  /**
   * Tests the credentials in the login data with a new client that is neither cached nor
   * re-prompted.
   */
  @Override
  public StatusResult testCloudConnection(Map<String, String> jpaasLoginData) throws CoreException {
    String landscape = jpaasLoginData.get("PROPERTY_LANDSCAPE_HOST");
    String user = jpaasLoginData.get("PROPERTY_USER");
    String password = jpaasLoginData.get("PROPERTY_PASSWORD");
    HttpClient basicAuthClient = LogonUtils.createHttpClient(landscape, user, password);
    return testCloudConnection(basicAuthClient, jpaasLoginData.get("PROPERTY_JPSPACE"), landscape, jpaasLoginData.get("PROPERTY_JPAPPLIANCE"));
  }
  
  @Override
  public HttpClient getHttpClient(Map<String, String> jpaasLoginData) throws CoreException {
	    String landscape = jpaasLoginData.get("PROPERTY_LANDSCAPE_HOST");
	    String user = jpaasLoginData.get("PROPERTY_USER");
	    String password = jpaasLoginData.get("PROPERTY_PASSWORD");
	    String space = jpaasLoginData.get("PROPERTY_JPSPACE");
	    String appliance = jpaasLoginData.get("PROPERTY_JPAPPLIANCE");
	    return getBasicAuthHttpClient(landscape, user, password, space, appliance, true);
  }
  
  /**
   * Goes through getHttpClient, so the manager gets a client that has just passed a test.
   */
  @Override
  public IConfigurationManager getConfigurationManager(final Map<String, String> jpaasLoginData) throws CoreException {
	  final String space = jpaasLoginData.get("PROPERTY_JPSPACE");
	  HttpClient client = getHttpClient(jpaasLoginData);
	  return DeployClient.getConfigurationManager(client, space, CloudMessages.JCloudControllerImpl_EclipseTools, CloudServerPlugin.PLUGIN_VERSION);
  }
  
  /**
   * Reads connection data and the new short URL from the login data and delegates.
   */
  @Override
  public DeployResult setShortURL(final Map<String, String> jpaasLoginData) throws Exception {
      final String host = jpaasLoginData.get("PROPERTY_LANDSCAPE_HOST");
      final String user = jpaasLoginData.get("PROPERTY_USER");
      final String password = jpaasLoginData.get("PROPERTY_PASSWORD");
      final String space = jpaasLoginData.get("PROPERTY_JPSPACE");
      final String appliance = jpaasLoginData.get("PROPERTY_JPAPPLIANCE");
      final String component = jpaasLoginData.get("PROPERTY_JPACOMPONENT");
      final String shortURL = jpaasLoginData.get("PROPERTY_SHORT_URL");
      return setShortURL(host, space, appliance, component, user, password, shortURL);
  }
  
  private DeployResult setShortURL(final String host, final String space, final String appliance, final String component, final String user, final String password, final String shortURL) throws Exception {
	  // Uses the cached client without a test and does not retry on authentication failure.
	  final IComponentUrlManager componentUrlManager = DeployClient.getComponentUrlManager(getBasicAuthHttpClient(host, user, password, space, appliance, false));
	  return componentUrlManager.setComponentUrl(space, appliance, component, shortURL, host);
  }

  @Override
  public void addLoginListener(final ILoginListener listener) {
    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  @Override
  public void removeLoginListener(final ILoginListener listener) {
    listeners.remove(listener);
  }

  /**
   * Null entries are skipped. The key passed to listeners is the user name.
   */
  private void fireLoginEvent(final boolean successful, final String key) {
    for (ILoginListener cListener : listeners) {
      if (cListener != null) {
        if (successful) {
          cListener.loginPerformed(key);
        } else {
          cListener.loginFailed(key);
        }
      }
    }
  }

  /**
   * Runs the operation as a job and waits for it to finish. Cancellation, failed authentication
   * and job failures are turned into exceptions.
   */
  private void executeCommunication(final IProgressMonitor monitor, ICloudOperation<Result> operation)
      throws InterruptedException, CoreException, Exception {

    CloudCommunicationJob communication = new CloudCommunicationJob("Talking to cloud server...", operation, monitor);
    communication.schedule();
    communication.join();

    // Cancellation becomes a CoreException with an info status.
    if (communication.getResult().getSeverity() == IStatus.CANCEL) {
      throw new CoreException(CloudServerPlugin
          .infoStatus(CloudMessages.JCloudControllerImpl_USER_CANCEL));
    } else if (communication.getResult().getSeverity() == IStatus.ERROR) {
      // The cast relies on operations built as CloudOperationImpl, as perormCloudCommunicationSafe
      // does.
      CloudOperationImpl cloudOperationImpl = (CloudOperationImpl) operation;
      if (!CloudPublishUtil
              .isAuthenticated(cloudOperationImpl.getBackendResult())) {
        // Signals perormCloudCommunicationSafe to log in again and retry.
        throw new AuthenticationException("Login Failed");
      }

      // An ERROR result without a recorded exception returns normally.
      if (communication.getException() != null) {
        throw communication.getException();
      }
    }
  }

  /**
   * Returns true either from a cached client or after a successful non-interactive login. Login
   * failures surface as CoreExceptions.
   */
  @Override
  public boolean performInitialAuthentication(Map<String, String> jpaasLoginData) throws CoreException {
  	boolean result = true;
	// Any cached valid client returns true here without a connection test. An entry invalidated
	// to null does not.
	HttpClient httpClient = getHttpClientByComposedName(jpaasLoginData);
	if (httpClient == null) {
    	String user = jpaasLoginData.get("PROPERTY_USER");
    	String host = jpaasLoginData.get("PROPERTY_LANDSCAPE_HOST");
    	String password = jpaasLoginData.get("PROPERTY_PASSWORD");
	    String account = jpaasLoginData.get("PROPERTY_JPSPACE");
	    String application = jpaasLoginData.get("PROPERTY_JPAPPLIANCE");
	    // Example: with a wrong password, the first test fails. The next pass sees an
	    // unauthenticated result, throws CANCEL because skipLogin is set, and clears the cache
	    // entry.
	    StatusResult testConnection = new StatusResult(Result.RESULT_OK, "");
	    // With skipLogin set, a missing stored password cannot open a dialog and ends in a CANCEL
	    // CoreException instead.
	    result = authorizeHttpClient(host, user, password, account, application, testConnection, true) != null;
	}
  	return result;
  }
    
  /**
   * Builds the key the same way authorizeHttpClient does, so lookups and invalidations hit the
   * same entry.
   */
  private String getUserHostKey(Map<String, String> jpaasLoginData) {
	String user = jpaasLoginData.get("PROPERTY_USER");
    String host = jpaasLoginData.get("PROPERTY_LANDSCAPE_HOST");
    return MiscellaneousUtils.composeKeystoreValue(user, host);
  }
  
  /**
   * Returns null both for a user and host never logged in and for an invalidated entry.
   */
  private HttpClient getHttpClientByComposedName(Map<String, String> jpaasLoginData) {
	return httpClients.get(getUserHostKey(jpaasLoginData));
  }
  
  /**
   * Invalidation stores null rather than removing the key. Lookups then return null, so the next
   * login builds a new client.
   */
  private void invalidateHttpClient(String key) {
	httpClients.put(key, null);
  }
  
  /**
   * Clears the entry for the user and host in the login data.
   */
  private void invalidateHttpClient(Map<String, String> jpaasLoginData) {
	String theKey = getUserHostKey(jpaasLoginData);
	invalidateHttpClient(theKey);
  }
  
}
