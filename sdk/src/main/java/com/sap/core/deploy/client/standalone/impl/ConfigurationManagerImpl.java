/*
 * Reads and updates application configuration, and lists VM sizes, runtime types and runtime
 * versions from a cockpit host over one shared HttpClient. Web-component reads go through
 * ReadApplicationClient and updates through PatchApplicationClient. Other components and the
 * runtime listings build GET URLs directly and parse JSON with Gson. The account, agent name and
 * agent version from construction feed the public-REST clients, and the account is sent as a
 * header on runtime queries. Network and parse failures are wrapped in the unchecked
 * DeployClientException, and each response this class reads itself is consumed in a finally block.
 */
package com.sap.core.deploy.client.standalone.impl;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sap.core.deploy.client.standalone.ComponentAttributesResult;
import com.sap.core.deploy.client.standalone.IConfigurationManager;
import com.sap.core.deploy.client.standalone.commons.rest.entity.enumerations.VmSize;
import com.sap.core.deploy.client.standalone.commons.rest.entity.request.ApplicationRequest;
import com.sap.core.deploy.client.standalone.commons.runtime.RuntimeVersions;
import com.sap.core.deploy.client.standalone.commons.runtime.Version;
import com.sap.core.deploy.client.standalone.commons.util.ArrayOfRuntimeVersionsDeserializer;
import com.sap.core.deploy.client.standalone.commons.util.LandscapeUtils;
import com.sap.core.deploy.client.standalone.commons.util.RuntimeVersionsComparator;
import com.sap.core.deploy.client.standalone.exceptions.DeployClientException;
import com.sap.core.deploy.client.standalone.publicrest.impl.PatchApplicationClient;
import com.sap.core.deploy.client.standalone.publicrest.impl.ReadApplicationClient;
import com.sap.core.deploy.client.standalone.utils.DeployClientUtils;
import com.sap.core.deploy.client.standalone.utils.NetworkUtils;
import com.sap.core.deploy.client.standalone.utils.ResultBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.log4j.Logger;

public class ConfigurationManagerImpl implements IConfigurationManager {

    private static final String ERROR_UPDATING_APPLICATION_CONFIGURATION = "Error encountered while updating application configuration";
    private static final String ERROR_QUERYING_FOR_APPLICATION_CONFIGURATION = "Error encountered while querying for application configuration";

    private static final Logger LOGGER = Logger.getLogger(ConfigurationManagerImpl.class);

    /**
     * Built once from all VmSize constants in declaration order and wrapped read-only, so every
     * getVmSizes caller shares the same list but cannot modify it.
     */
    private static final List<VmSize> VM_SIZES_LIST;

    static {
	final List<VmSize> modifiableList = new ArrayList<>();
	Collections.addAll(modifiableList, VmSize.values());
	VM_SIZES_LIST = Collections.unmodifiableList(modifiableList);
    }

    private HttpClient httpClient;
    /**
     * These stay null when a shorter constructor is used; getResponse then sends no account
     * header.
     */
    private String account;
    private String agentName;
    private String agentVersion;

    public ConfigurationManagerImpl(final HttpClient httpClient) {
	this.httpClient = httpClient;
    }

    public ConfigurationManagerImpl(final HttpClient httpClient, final String accountName) {
	this.httpClient = httpClient;
	this.account = accountName;
    }

    public ConfigurationManagerImpl(final HttpClient httpClient, final String accountName, final String agentName, final String agentVersion) {
	this.httpClient = httpClient;
	this.account = accountName;
	this.agentName = agentName;
	this.agentVersion = agentVersion;
    }

    @Override
    public List<VmSize> getVmSizes() throws DeployClientException {
	return VM_SIZES_LIST;
    }

    @Override
    public ComponentAttributesResult getConfiguration(final String appliance, String component, final String host) throws DeployClientException {

	// The host is normalized first, then host and appliance are required, in that order, each
	// returning code 1 when null or empty.
	final String cockpitHost = DeployClientUtils.prepareAndValidateHostString(host);
	if (cockpitHost == null || "".equals(cockpitHost)) {
	    return new ComponentAttributesResult(1, "No host specified");
	} else if (appliance == null || "".equals(appliance)) {
	    return new ComponentAttributesResult(1, "No appliance specified");
	}

	// A missing component is treated as web, so component is non-null at the equals check below
	// and the request routes to the public REST client.
	if (component == null || "".equals(component)) {
	    component = "web";
	}

	if (component.equals("web")) {
	    // web components are read through the public REST API
	    return readApplicationPropertiesFromPublicREST(appliance, cockpitHost);
	} else {
	    // non-web components are read through the legacy REST API
	    return readApplicationPropertiesFromLegacyREST(appliance, component, cockpitHost);
	}
    }

    private ComponentAttributesResult readApplicationPropertiesFromPublicREST(final String appliance, final String cockpitHost) {
	ComponentAttributesResult deployResult;
	// The client is built per call from the stored account and agent details; any exception it
	// throws is wrapped with the query error message.
	final ReadApplicationClient readApplicationClient = new ReadApplicationClient(cockpitHost, appliance, account, agentName, agentVersion);
	try {
	    deployResult = readApplicationClient.readApplication(httpClient);
	} catch (final Exception e) {
	    throw new DeployClientException(ERROR_QUERYING_FOR_APPLICATION_CONFIGURATION, e);
	}

	return deployResult;
    }

    private ComponentAttributesResult readApplicationPropertiesFromLegacyREST(final String appliance, final String component, final String cockpitHost) {
	final String getApplianceRequest = cockpitHost + "/" + "deploy" + "/" + account
		+ "/" + "appliances" + "/" +
		appliance + "/" + "components" + "/" + component;

	final HttpGet httpGet = createHttpGet(getApplianceRequest);

	if (LOGGER.isInfoEnabled()) {
	    LOGGER.info("Getting component descriptor of component [" + component + "] on appliance [" + appliance + "] on host [" + cockpitHost + "].");
	}

	HttpResponse response = null;
	try {
	    // Uses version string "1.0"; the finally block hands response to consumeEntity whether the
	    // result was built or the call threw, and response is still null if execution itself
	    // failed.
	    response = NetworkUtils.executeRequestAndFollowRedirect(httpClient, httpGet, "1.0");
	    return ResultBuilder.buildComponentAttributesResult(response);
	} catch (final IOException e) {
	    throw new DeployClientException(ERROR_QUERYING_FOR_APPLICATION_CONFIGURATION, e);
	} finally {
	    NetworkUtils.consumeEntity(response);
	}
    }

    @Override
    public ComponentAttributesResult setConfigurationProperty(final String application, final String host, final ApplicationRequest applicationRequest) throws DeployClientException {
	ComponentAttributesResult deployResult;
	// Unlike getConfiguration, the host goes to the patch client without
	// prepareAndValidateHostString.
	final PatchApplicationClient patchApplicationClient = new PatchApplicationClient(host, account, agentName, agentVersion);
	try {
	    deployResult = patchApplicationClient.doPatch(account, application, applicationRequest, httpClient);
	} catch (final Exception e) {
	    throw new DeployClientException(ERROR_UPDATING_APPLICATION_CONFIGURATION, e);
	}
	return deployResult;
    }

    @Override
    public Collection<Version> listRuntimeVersions(final String runtimeId, final boolean listDeprecatedVersions, final String host) throws DeployClientException {
	final Collection<RuntimeVersions> runtimesAndVersions = listRuntimesAndVersions(runtimeId, listDeprecatedVersions, host);
	// Merges every returned runtime's versions into a TreeSet ordered by
	// RuntimeVersionsComparator, so versions the comparator treats as equal appear once even when
	// several runtimes list them.
	final Collection<Version> versionResources = new TreeSet<>(new RuntimeVersionsComparator());
	for (RuntimeVersions runtime : runtimesAndVersions) {
	    versionResources.addAll(runtime.getVersionResources());
	}
	return versionResources;
    }

    @Override
    public Collection<RuntimeVersions> listRuntimesAndVersions(final String runtimeId, final boolean listDeprecatedVersions, final String host) throws DeployClientException {
	final String cockpitHost = DeployClientUtils.prepareAndValidateHostString(host);

	if (LOGGER.isInfoEnabled()) {
	    LOGGER.info("Getting appliances on host [" + cockpitHost + "].");
	}
	// Example: runtimeId java with deprecated versions requested gives
	// <host>/domain_basic/runtime/java?all; a null runtimeId leaves that path segment out.
	final StringBuilder sb = new StringBuilder(cockpitHost);
	sb.append("/").append("domain_basic")
		.append("/").append("runtime");
	if (runtimeId != null) {
	    sb.append("/").append(runtimeId);
	}
	if (listDeprecatedVersions) {
	    sb.append("?").append("all");
	}
	final String requestURI = sb.toString();

	// getResponse converts IOException into DeployClientException, so response is non-null from
	// here on, and the outer finally has an entity to consume.
	final HttpResponse response = getResponse(requestURI, account);
	final int status = retrieveStatusCode(response);

	try {
	    // Runs before any status check: a response without the orchestrator marker is rejected for
	    // every status, including 200.
	    checkForConnectivityError(response, status);

	    if (status != HttpStatus.SC_OK) {
		// 404 means the runtime ID is unknown; other non-200 codes are checked for maintenance
		// mode before the generic error.
		if (status == HttpStatus.SC_NOT_FOUND) {
		    throw new DeployClientException("Missing runtime " + runtimeId + ". Please contact the landscape opperators for available runtime IDs.");
		}

		if (LandscapeUtils.isInMaintenanceMode(response)) {
		    throw new DeployClientException("Deploying, starting and stopping applications is temporarily suspended. SAP Cloud Platform is in infrastructure maintenance.");
		}

		throw new DeployClientException("Failed to perform request. Server returned unexpected http response code " + status);
	    }

	    InputStream is = null;
            try {
                final GsonBuilder gsonBuilder = new GsonBuilder();
                // Registering the deserializer for the array type makes Gson parse the whole body
                // into RuntimeVersions[] through it.
                gsonBuilder.registerTypeAdapter(RuntimeVersions[].class, new ArrayOfRuntimeVersionsDeserializer());
    	        final Gson gson = gsonBuilder.create();
                
                is = retrieveContent(response);
		final RuntimeVersions[] runtimeVersionResources = gson.fromJson(new InputStreamReader(is, "UTF-8"), RuntimeVersions[].class);
		if (LOGGER.isInfoEnabled()) {
		    LOGGER.info("Getting runtime versions on host [" + cockpitHost + "]: \n" + Arrays.toString(runtimeVersionResources));
		}

		// Arrays.asList returns a fixed-size list backed by the parsed array.
		return Arrays.asList(runtimeVersionResources);
	    } catch (final RuntimeException e) {
		throw new DeployClientException("Unexpected response.", e);
	    } catch (final IOException ioEx) {
		throw new DeployClientException("Unexpected response.", ioEx);
	    } finally {
		// The stream is closed in this inner finally, before the outer finally consumes the
		// entity.
		if (is != null) {
		    try {
			is.close(); // failures on close are only logged
		    } catch (final IOException ioEx) {
			LOGGER.error(ioEx);
		    }
		}
	    }
	} finally {
	    NetworkUtils.consumeEntity(response);
	}
    }

    @Override
    public List<String> listRuntimeTypes(final String host) throws DeployClientException {
	final String cockpitHost = DeployClientUtils.prepareAndValidateHostString(host);

	if (LOGGER.isInfoEnabled()) {
	    LOGGER.info("Getting appliances on host [" + cockpitHost + "].");
	}
	final StringBuilder sb = new StringBuilder(cockpitHost);
	// Example: the resulting URI is <host>/domain_basic/runtime_types, with the account header
	// added by getResponse.
	sb.append("/").append("domain_basic")
		.append("/").append("runtime_types");

	final String getRuntimeTypesRequest = sb.toString();

	final HttpResponse response = getResponse(getRuntimeTypesRequest, account);
	final int status = retrieveStatusCode(response);

	try {
	    checkForConnectivityError(response, status);

	    if (status != HttpStatus.SC_OK) {
		if (status == HttpStatus.SC_NOT_FOUND) {
		    throw new DeployClientException("Can't list runtime types on host [" + cockpitHost + "]. Please contact the landscape opperators for available runtime IDs.");
		}
		throw new DeployClientException("Unexpected status " + status + ". Please contact the landscape opperators for details.");
	    }

	    InputStream is = null;
	    try {
		final Gson gson = new Gson();
		is = retrieveContent(response);

		// The anonymous TypeToken carries the generic List<String> type, so Gson builds a list of
		// strings from the JSON array.
		final List<String> runtimeTypes = gson.fromJson(new InputStreamReader(is, "UTF-8"), new TypeToken<List<String>>() {
		}.getType());
		if (LOGGER.isInfoEnabled()) {
		    LOGGER.info("Getting runtime types on host [" + cockpitHost + "]: \n" + runtimeTypes.toString());
		}

		return runtimeTypes;
	    } catch (final RuntimeException e) {
		throw new DeployClientException("Unexpected response.", e);
	    } catch (final IOException ioEx) {
		throw new DeployClientException("Unexpected response.", ioEx);
	    } finally {
		if (is != null) {
		    try {
			is.close(); // failures on close are only logged
		    } catch (final IOException ioEx) {
			LOGGER.error(ioEx);
		    }
		}
	    }
	} finally {
	    NetworkUtils.consumeEntity(response);
	}
    }

    private int retrieveStatusCode(final HttpResponse response) {
	return response.getStatusLine().getStatusCode();
    }

    private InputStream retrieveContent(final HttpResponse response) throws IOException {
	return response.getEntity().getContent();
    }

    /**
     * A response not recognized by ResultBuilder.isOrchestratorEndpoint always throws, with
     * messages that start with "3 ": 503 asks to retry, 401 uses ResultBuilder's unauthorized
     * text, and any other status is reported as an unknown host. Orchestrator responses pass
     * unchanged.
     */
    private void checkForConnectivityError(final HttpResponse response, final int status) {
	if (!ResultBuilder.isOrchestratorEndpoint(response)) {

	    switch (status) {
	    case HttpStatus.SC_SERVICE_UNAVAILABLE:
		throw new DeployClientException("3 The request cannot be processed at specified host. Please try again later. If the problem persists, contact support.");
	    case HttpStatus.SC_UNAUTHORIZED:
		throw new DeployClientException("3 " + ResultBuilder.getErrorMessageForHttpStatusUnauthorized(response));
	    default:
		LOGGER.warn("Missing header [X-DomainController] in server response. The check will be skipped.");
		throw new DeployClientException("3 Unknown SAP Cloud Platform host was provided. Check whether the host is correctly spelled.");
	    }
	}
    }

    /**
     * The account header is added only when the account is non-blank; for example, null or "  "
     * sends none.
     */
    private HttpResponse getResponse(final String getRuntimeTypesRequest, final String account) {
	final HttpGet httpGet = createHttpGet(getRuntimeTypesRequest);
	if (account != null && !account.trim().isEmpty()) {
	    httpGet.setHeader("account", account);
	}
	if (LOGGER.isInfoEnabled()) {
	    LOGGER.info("Request: " + httpGet.getRequestLine().toString());
	}

	return retrieveResponse(httpGet);
    }

    /**
     * Uses version string "2.2", where the legacy read uses "1.0". On IOException the response is
     * passed to consumeEntity before wrapping; it is still null when the execute call itself
     * threw.
     */
    private HttpResponse retrieveResponse(final HttpGet httpGet) {
	HttpResponse response = null;
	try {
	    response = NetworkUtils.executeRequestAndFollowRedirect(httpClient, httpGet, "2.2");
	    return response;
	} catch (final IOException e) {
	    NetworkUtils.consumeEntity(response);
	    throw new DeployClientException(e);
	}
    }

    private HttpGet createHttpGet(final String requestURI) {
	return new HttpGet(requestURI);
    }
}
