/*
 * Reads and updates application configuration and lists VM sizes, runtimes and runtime types for a
 * host, using one injected HttpClient and an optional account name. Component configuration is
 * read either through ReadApplicationClient or through a GET on a legacy path, and updates go
 * through PatchApplicationClient; failures of these are rethrown as DeployClientException. The two
 * listing methods follow a fixed sequence: build a GET under /domain_basic, attach the account
 * header, run it through NetworkUtils, check the response with checkForConnectivityError and then
 * by status code, and parse the JSON body with Gson. Each listing method consumes the response
 * entity in a finally block.
 */
package com.sap.core.deploy.client.impl;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sap.core.deploy.client.ComponentAttributesResult;
import com.sap.core.deploy.client.IConfigurationManager;
import com.sap.core.deploy.client.exceptions.DeployClientException;
import com.sap.core.deploy.client.publicrest.impl.PatchApplicationClient;
import com.sap.core.deploy.client.publicrest.impl.ReadApplicationClient;
import com.sap.core.deploy.client.utils.DeployClientUtils;
import com.sap.core.deploy.client.utils.NetworkUtils;
import com.sap.core.deploy.client.utils.ResultBuilder;
import com.sap.core.deploy.commons.rest.entity.enumerations.VmSize;
import com.sap.core.deploy.commons.rest.entity.request.ApplicationRequest;
import com.sap.core.deploy.commons.runtime.RuntimeVersions;
import com.sap.core.deploy.commons.runtime.Version;
import com.sap.core.deploy.commons.util.ArrayOfRuntimeVersionsDeserializer;
import com.sap.core.deploy.commons.util.LandscapeUtils;
import com.sap.core.deploy.commons.util.RuntimeVersionsComparator;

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
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.log4j.Logger;

public class ConfigurationManagerImpl implements IConfigurationManager {

	private static final String ERROR_UPDATING_APPLICATION_CONFIGURATION = "Error encountered while updating application configuration";

	private static final String ERROR_QUERYING_FOR_APPLICATION_CONFIGURATION = "Error encountered while querying for application configuration";

	private static final Logger LOGGER = Logger.getLogger(ConfigurationManagerImpl.class);

	/**
	 * Built once from VmSize.values() in declaration order and wrapped as unmodifiable. Every
	 * caller of getVmSizes therefore shares one list and cannot change it.
	 */
	private static final List<VmSize> VM_SIZES_LIST;
	static {// init static constant
		List<VmSize> modifiableList = new ArrayList<VmSize>();
		Collections.addAll(modifiableList, VmSize.values());
		VM_SIZES_LIST = Collections.unmodifiableList(modifiableList);
	}

	/**
	 * Used as a path segment of the legacy component URL and passed to the public REST clients. It
	 * is also sent as the "account" header when not blank. It is null when the one-argument
	 * constructor is used.
	 */
	private String account;

	// http client
	private HttpClient httpClient;

	/**
	 * Passed unchanged to the public REST clients. It is null unless the four-argument constructor
	 * is used.
	 */
	private String agentName;

	private String agentVersion;

	/**
	 * Create the configuration manager.
	 * 
	 * @param httpClient
	 *            the client used for the requests
	 */
	public ConfigurationManagerImpl(HttpClient httpClient) {
		this.httpClient = httpClient;
	}

	public ConfigurationManagerImpl(HttpClient httpClient, String accountName) {
		this.httpClient = httpClient;
		this.account = accountName;
	}

	public ConfigurationManagerImpl(HttpClient httpClient, String accountName, String agentName, String agentVersion) {
		this.httpClient = httpClient;
		this.account = accountName;
		this.agentName = agentName;
		this.agentVersion = agentVersion;
	}

	@Override
	public List<VmSize> getVmSizes() throws DeployClientException {

		return VM_SIZES_LIST;

	}

	/**
	 * IConfigurationManager#getConfiguration(String, String, String)
	 * A missing component defaults to "web", which is read over the public
	 * REST API; any other component is read over the legacy REST API.
	 */
	@Override
	public ComponentAttributesResult getConfiguration(String appliance, String component, String host)
			throws DeployClientException {

		// The null and empty checks below run on the value returned here, not on the argument as
		// given.
		host = DeployClientUtils.prepareAndValidateHostString(host);

		if (host == null || "".equals(host)) {
			return new ComponentAttributesResult(1, "No host specified");
		}

		if (appliance == null || "".equals(appliance)) {
			return new ComponentAttributesResult(1, "No appliance specified");
		}

		if (component == null || "".equals(component)) {
			component = "web";
		}

		if (component.equals("web")) {
			return readApplicationPropertiesFromPublicREST(appliance, host);
		}

		return readApplicationPropertiesFromLegacyREST(appliance, component, host);

	}

	private ComponentAttributesResult readApplicationPropertiesFromPublicREST(String appliance, String host) {
		ReadApplicationClient readApplicationClient = new ReadApplicationClient(host, appliance, account, agentName,
				agentVersion);
		ComponentAttributesResult result;
		try {
			result = readApplicationClient.readApplication(httpClient);
		} catch (Exception e) {
			throw new DeployClientException(ERROR_QUERYING_FOR_APPLICATION_CONFIGURATION, e);
		}
		return result;
	}

	private ComponentAttributesResult readApplicationPropertiesFromLegacyREST(String appliance, String component,
			String host) {
		String getApplianceRequest = host + "/" + "deploy" + "/" + account + "/"
				+ "appliances" + "/" + appliance + "/" + "components" + "/" + component;

		HttpGet httpGet = createHttpGet(getApplianceRequest);
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("Getting component descriptor of component [" + component + "] on appliance [" + appliance
					+ "] on host [" + host + "].");
		}
		// Declared outside the try so the finally block can consume whatever response was
		// received. Only IOException is wrapped here; other exceptions pass through unchanged.
		HttpResponse response = null;
		try {

			response = NetworkUtils.executeRequestAndFollowRedirect(httpClient, httpGet, "1.0");
			return ResultBuilder.buildComponentAttributesResult(response);

		} catch (IOException e) {
			throw new DeployClientException(ERROR_QUERYING_FOR_APPLICATION_CONFIGURATION, e);
		} finally {
			NetworkUtils.consumeEntity(response);
		}
	}

	@Override
	public ComponentAttributesResult setConfigurationProperty(String application, String host,
			ApplicationRequest applicationRequest) throws DeployClientException {

		// Unlike the read path, the host is passed as given, without prepareAndValidateHostString.
		// Any exception from the patch, checked or not, is wrapped with the update error message.
		PatchApplicationClient patchApplicationClient = new PatchApplicationClient(host, account, agentName,
				agentVersion);

		ComponentAttributesResult result;

		try {
			result = patchApplicationClient.doPatch(account, application, applicationRequest, httpClient);
		} catch (Exception e) {
			throw new DeployClientException(ERROR_UPDATING_APPLICATION_CONFIGURATION, e);
		}

		return result;

	}

	@Override
	public Collection<Version> listRuntimeVersions(String runtimeId, boolean listDeprecatedVersions, String host)
			throws DeployClientException {

		Collection<RuntimeVersions> runtimesAndVersions = listRuntimesAndVersions(runtimeId, listDeprecatedVersions,
				host);

		// The TreeSet orders versions by RuntimeVersionsComparator across all runtimes. It keeps
		// only one of any versions the comparator reports as equal, so a version shared by two
		// runtimes appears once.
		Collection<Version> versionResources = new TreeSet<Version>(new RuntimeVersionsComparator());
		for (RuntimeVersions runtime : runtimesAndVersions) {
			versionResources.addAll(runtime.getVersionResources());
		}

		return versionResources;
	}

	@Override
	public Collection<RuntimeVersions> listRuntimesAndVersions(String runtimeId, boolean listDeprecatedVersions,
			String host) throws DeployClientException {

		host = DeployClientUtils.prepareAndValidateHostString(host);

		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("Getting appliances on host [" + host + "].");
		}
		StringBuilder sb = new StringBuilder(host);
		sb.append("/").append("domain_basic").append("/").append("runtime");
		if (runtimeId != null) {
			sb.append("/").append(runtimeId);
		}
		if (listDeprecatedVersions) {
			sb.append("?").append("all");
		}
		String requestURI = sb.toString();

		HttpResponse response = getResponse(requestURI, account);
		// The status is read before the try, so a request that fails inside getResponse never
		// reaches the finally block below.
		int status = retrieveStatusCode(response);

		try {
			// Runs before the status checks. A response not recognised as coming from an
			// orchestrator endpoint is reported as a connectivity or host error even when its
			// status is 200.
			checkForConnectivityError(response, status);
			if (status != 200) {

				// Among non-200 codes, 404 is reported as a missing runtime first, then a
				// maintenance-mode response is detected, and anything else gets the generic status
				// message.
				if (status == 404) {

					throw new DeployClientException("Missing runtime " + runtimeId
							+ ". Please contact the landscape opperators for available runtime IDs.");

				} else if (LandscapeUtils.isInMaintenanceMode(response)) {
					throw new DeployClientException(
							"Deploying, starting and stopping applications is temporarily suspended. SAP Cloud Platform is in infrastructure maintenance.");
				}

				throw new DeployClientException(
						"Failed to perform request. Server returned unexpected http response code " + status);

			} else {
				InputStream is = null;
				try {

					GsonBuilder gsonBuilder = new GsonBuilder();
					// The deserializer is registered for the array type, so Gson uses it to turn
					// the JSON body into RuntimeVersions[].
					gsonBuilder.registerTypeAdapter(RuntimeVersions[].class, new ArrayOfRuntimeVersionsDeserializer());
					Gson gson = gsonBuilder.create();

					is = retrieveContent(response);

					RuntimeVersions[] runtimeVersionResources = gson.fromJson(new InputStreamReader(is, "UTF-8"),
							RuntimeVersions[].class);

					if (LOGGER.isInfoEnabled()) {
						LOGGER.info("Getting runtime versions on host [" + host + "]: \n"
								+ Arrays.toString(runtimeVersionResources));
					}
					// Arrays.asList returns a fixed-size list view over the parsed array.
					return Arrays.asList(runtimeVersionResources);

				} catch (RuntimeException e) {
					// Gson parse failures and other runtime errors while reading the body become
					// DeployClientException, with the cause kept.
					throw new DeployClientException("Unexpected response.", e);
				} catch (IOException ioEx) {
					throw new DeployClientException("Unexpected response.", ioEx);
				} finally {
					// Closing the stream is best effort: a failure is only logged, so it cannot
					// replace the result or an exception already being thrown.
					if (is != null) {
						try {
							is.close();
						} catch (IOException ioEx) {
							LOGGER.error(ioEx);
						}
					}
				}
			}
		} finally {
			// Runs on every path, including the exceptions thrown by the status checks, so the
			// entity is consumed each time.
			NetworkUtils.consumeEntity(response);
		}
	}

	@Override
	public List<String> listRuntimeTypes(String host) throws DeployClientException {

		host = DeployClientUtils.prepareAndValidateHostString(host);

		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("Getting appliances on host [" + host + "].");
		}

		StringBuilder sb = new StringBuilder(host);
		sb.append("/").append("domain_basic").append("/").append("runtime_types");

		String getRuntimeTypesRequest = sb.toString();

		HttpResponse response = getResponse(getRuntimeTypesRequest, account);
		int status = retrieveStatusCode(response);

		try {
			// Same check order as listRuntimesAndVersions, but without a maintenance-mode branch:
			// any non-200 status other than 404 gets the generic message.
			checkForConnectivityError(response, status);
			if (status != 200) {

				if (status == 404) {
					throw new DeployClientException(
							"Can't list runtime types on host [" + host + "]. "
									+ "Please contact the landscape opperators for available runtime IDs.");

				}
				throw new DeployClientException("Unexpected status " + status
						+ ". Please contact the landscape opperators for details.");
			} else {
				InputStream is = null;
				try {

					Gson gson = new Gson();

					is = retrieveContent(response);

					// The anonymous TypeToken subclass carries the generic type List<String>,
					// which a plain class literal cannot express, so Gson builds a list of
					// strings.
					List<String> runtimesTypes = gson.fromJson(new InputStreamReader(is, "UTF-8"),
							new TypeToken<List<String>>() {
							}.getType());

					if (LOGGER.isInfoEnabled()) {
						LOGGER.info("Getting runtime types on host [" + host + "]: \n" + runtimesTypes.toString());
					}
					return runtimesTypes;

				} catch (RuntimeException e) {
					throw new DeployClientException("Unexpected response.", e);
				} catch (IOException ioEx) {
					throw new DeployClientException("Unexpected response.", ioEx);
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException ioEx) {
							LOGGER.error(ioEx);
						}
					}
				}
			}
		} finally {
			NetworkUtils.consumeEntity(response);
		}

	}

	private int retrieveStatusCode(HttpResponse response) {
		return response.getStatusLine().getStatusCode();
	}

	private InputStream retrieveContent(HttpResponse response) throws IOException {

		return response.getEntity().getContent();
	}

	/**
	 * Acts only when ResultBuilder does not recognise the response as coming from an orchestrator
	 * endpoint, and then always throws. 401 and 503 get specific messages; any other status is
	 * treated as an unknown host after a warning. Each message starts with the prefix "3 ".
	 */
	private void checkForConnectivityError(HttpResponse response, int status) {
		if (!ResultBuilder.isOrchestratorEndpoint(response)) {

			if (status == 401) {

				throw new DeployClientException("3 "
						+ ResultBuilder.getErrorMessageForHttpStatusUnauthorized(response));

			}

			if (status == 503) {
				throw new DeployClientException(
						"3 The request cannot be processed at specified host. Please try again later. If the problem persists, contact support.");
			}

			// unknown domain controller
			LOGGER.warn("Missing header [" + "X-DomainController]" + " in server response. The check will be skipped.");

			throw new DeployClientException(
					"3 Unknown SAP Cloud Platform host was provided. Check whether the host is correctly spelled.");

		}
	}

	private HttpResponse getResponse(String getRuntimeTypesRequest, String account) {
		HttpGet httpGet = createHttpGet(getRuntimeTypesRequest);

		// The header is left out for a null, empty or whitespace-only account.
		if (account != null && !account.trim().isEmpty()) {
			httpGet.setHeader("account", account);
		}

		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("Request: " + httpGet.getRequestLine().toString());
		}

		return retrieveResponse(httpGet);
	}

	/**
	 * An IOException from the request is rethrown as DeployClientException. On success the
	 * response is returned unconsumed, and the caller must consume its entity.
	 */
	private HttpResponse retrieveResponse(HttpGet httpGet) {
		HttpResponse response = null;
		try {

			response = NetworkUtils.executeRequestAndFollowRedirect(httpClient, httpGet, "2.2");

		} catch (IOException e) {
			NetworkUtils.consumeEntity(response);
			throw new DeployClientException(e);
		}
		return response;
	}

	private HttpGet createHttpGet(String requestURI) {
		return new HttpGet(requestURI);
	}

}
