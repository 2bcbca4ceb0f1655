/*
 * Sets a custom short URL on an appliance component by sending an HTTP POST whose path encodes the
 * space, appliance, component and URL value, then turns the response into a DeployResult through
 * ResultBuilder. Two public overloads share one private worker. The certificate overload builds
 * its own SSL client, sends a login request first and uses the "spaces" path prefix. The other
 * overload reuses the client given to the constructor and uses the "deploy" prefix. Both send with
 * the httpContext field, which the no-argument constructor gives a cookie store.
 */
package com.sap.core.deploy.client.impl;

import com.sap.core.deploy.client.DeployResult;
import com.sap.core.deploy.client.IComponentUrlManager;
import com.sap.core.deploy.client.utils.DeployClientUtils;
import com.sap.core.deploy.client.utils.HttpClientFactory;
import com.sap.core.deploy.client.utils.LogonUtils;
import com.sap.core.deploy.client.utils.ResultBuilder;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.log4j.Logger;

/**
 * Implementation for manipulating component URLs. This class can be used for
 * setting custom URLs for components.
 */
public class ComponentUrlManagerImpl implements IComponentUrlManager {

	/**
	 * Path segment placed between the component name and the URL value in the request path.
	 */
	private static final String URL = "url";
	/**
	 * Operation name handed to ResultBuilder together with the response when the result is built.
	 */
	private static final String SET_URL_OPERATION_NAME = "set_short_url";

	/**
	 * Shared by the login request and the POST in the certificate overload, so state held in it
	 * carries from one request to the next.
	 */
	private HttpContext httpContext = new BasicHttpContext();

	private Logger logger = Logger.getLogger(DeployerImpl.class.getName());

	/**
	 * Set only by the one-argument constructor. The five-argument overload sends through it and
	 * never shuts it down, so its lifetime belongs to the caller.
	 */
	private HttpClient httpClient;

	public ComponentUrlManagerImpl() {
		httpContext.setAttribute("http.cookie-store", new BasicCookieStore());
	}

	public ComponentUrlManagerImpl(HttpClient httpClient) {
		this.httpClient = httpClient;
	}

	@Override
	public DeployResult setComponentUrl(String jpSpaceName, String jpApplianceName, String jpApplianceComponentName,
			String argUrl, String host, InputStream certificateStream, String keyStorePassword) throws Exception {

		// This client is created per call and owned here. The finally block shuts its connection
		// manager down whether the request succeeds or throws.
		HttpClient httpClient = HttpClientFactory.createSSLHttpClient(certificateStream, keyStorePassword, true);
		try {
			host = DeployClientUtils.prepareAndValidateHostString(host);

			// The login goes to the prepared host before the POST, using the same client and
			// context.
			LogonUtils.createLoginRequest(httpClient, httpContext, host, "");

			return doSetComponentUrl(jpSpaceName, jpApplianceName, jpApplianceComponentName, argUrl, host, httpClient,
					"spaces");
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	private DeployResult doSetComponentUrl(String jpSpaceName, String jpApplianceName,
			String jpApplianceComponentName, String argUrl, String host, HttpClient httpClient,
			String applicationAlias) throws IOException, ClientProtocolException {
		if (jpApplianceName == null || "".equals(jpApplianceName)) {
			return new DeployResult(1, "Please specify appliance argument.", null);
		}
		if (jpApplianceComponentName == null || "".equals(jpApplianceComponentName)) {
			return new DeployResult(1, "Please specify component argument.", null);
		}
		if (argUrl == null || "".equals(argUrl)) {
			return new DeployResult(1, "Please specify short URL argument.", null);
		}
		if (host == null || "".equals(host)) {
			return new DeployResult(1, "Please specify host argument.", null);
		}

		String requestUrl = host + "/" + applicationAlias + "/" + jpSpaceName + "/" + "appliances" + "/"
				+ jpApplianceName + "/" + "components" + "/" + jpApplianceComponentName + "/" + URL + "/"
				+ argUrl;

		HttpPost httpRequest = new HttpPost(requestUrl);
		if (logger.isInfoEnabled()) {
			logger.info("Requesting short URL update for: " + jpApplianceComponentName + " on space " + jpSpaceName
					+ " and appliance " + jpApplianceName + " with short URL value: " + argUrl);
		}

		HttpResponse httpResponse = httpClient.execute(httpRequest, httpContext);

		// The request line string (method, URI and protocol version) is passed to ResultBuilder
		// along with the response.
		return ResultBuilder.buildDeployResult(httpResponse, SET_URL_OPERATION_NAME, httpRequest.getRequestLine()
				.toString());
	}

	@Override
	public DeployResult setComponentUrl(String jpSpaceName, String jpApplianceName, String jpApplianceComponentName,
			String argUrl, String hostURL) throws Exception {

		// The null and empty check on the host runs later, inside the worker, on the value
		// returned here.
		hostURL = DeployClientUtils.prepareAndValidateHostString(hostURL);

		return doSetComponentUrl(jpSpaceName, jpApplianceName, jpApplianceComponentName, argUrl, hostURL, httpClient,
				"deploy");
	}

}
