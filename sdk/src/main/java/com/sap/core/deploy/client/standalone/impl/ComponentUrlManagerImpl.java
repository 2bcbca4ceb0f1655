/*
 * Sets the short URL of one appliance component by sending an HTTP POST whose path encodes the
 * space, appliance, component and URL value. Both public overloads delegate to doSetComponentUrl.
 * The certificate-based overload creates its own SSL client, calls LogonUtils.createLoginRequest,
 * targets the "spaces" path and then shuts the client down. The other overload reuses the client
 * given at construction and targets the "deploy" path. Both return a DeployResult built from the
 * response, or a code-1 result when a required argument is missing.
 */
package com.sap.core.deploy.client.standalone.impl;

import com.sap.core.deploy.client.standalone.DeployResult;
import com.sap.core.deploy.client.standalone.IComponentUrlManager;
import com.sap.core.deploy.client.standalone.utils.DeployClientUtils;
import com.sap.core.deploy.client.standalone.utils.HttpClientFactory;
import com.sap.core.deploy.client.standalone.utils.LogonUtils;
import com.sap.core.deploy.client.standalone.utils.ResultBuilder;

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

public class ComponentUrlManagerImpl implements IComponentUrlManager {

    private static final String URL = "url";
    private static final String SET_URL_OPERATION_NAME = "set_short_url";
    /**
     * Shared by the login call and the POST, so cookies stored by the first request can accompany
     * the second; only the no-argument constructor registers a cookie store here.
     */
    private HttpContext httpContext = new BasicHttpContext();
    private Logger logger = Logger.getLogger(DeployerImpl.class.getName());
    private HttpClient httpClient;

    /**
     * httpClient stays null with this constructor, so only the certificate-based overload, which
     * builds its own client, has a client to use.
     */
    public ComponentUrlManagerImpl() {
	httpContext.setAttribute("http.cookie-store", new BasicCookieStore());
    }

    /**
     * The given client serves the five-argument overload; no cookie store is registered in
     * httpContext in this case.
     */
    public ComponentUrlManagerImpl(final HttpClient httpClient) {
	this.httpClient = httpClient;
    }

    @Override
    public DeployResult setComponentUrl(final String jpSpaceName, final String jpApplianceName, final String jpApplianceComponentName, final String argUrl, String host, final InputStream certificateStream, final String keyStorePassword) throws Exception {
	// A new client is created for each call; the finally block shuts its connection manager down
	// whether the call returns or throws.
	final HttpClient httpClient = HttpClientFactory.createSSLHttpClient(certificateStream, keyStorePassword, true);
	try {
	    // The host is normalized before it is used for both the login and the request URL.
	    host = DeployClientUtils.prepareAndValidateHostString(host);
	    LogonUtils.createLoginRequest(httpClient, httpContext, host, "");
	    final String applicationAlias = "spaces";
	    return doSetComponentUrl(jpSpaceName, jpApplianceName, jpApplianceComponentName, argUrl, host, httpClient, applicationAlias);
	} finally {
	    httpClient.getConnectionManager().shutdown();
	}
    }

    /**
     * Checks appliance, component, short URL and host in that order, and returns code 1 naming the
     * first one that is null or empty; the space name is not checked.
     */
    private DeployResult doSetComponentUrl(final String jpSpaceName, final String jpApplianceName, final String jpApplianceComponentName, final String argUrl, final String host, final HttpClient httpClient, final String applicationAlias) throws IOException, ClientProtocolException {

	if (jpApplianceName == null || "".equals(jpApplianceName)) {
	    return new DeployResult(1, "Please specify appliance argument.", null);
	} else if (jpApplianceComponentName == null || "".equals(jpApplianceComponentName)) {
	    return new DeployResult(1, "Please specify component argument.", null);
	} else if (argUrl == null || "".equals(argUrl)) {
	    return new DeployResult(1, "Please specify short URL argument.", null);
	} else if (host == null || "".equals(host)) {
	    return new DeployResult(1, "Please specify host argument.", null);
	} else {
	    String requestUrl = host + "/" + applicationAlias + "/" + jpSpaceName + "/" + "appliances" + "/" +
		jpApplianceName + "/" + "components" + "/" + jpApplianceComponentName +
		"/" + URL + "/" + argUrl;
	    final HttpPost httpRequest = new HttpPost(requestUrl);
	    if (logger.isInfoEnabled()) {
		logger.info("Requesting short URL update for: " + jpApplianceComponentName + " on space " + jpSpaceName + " and appliance " + jpApplianceName + " with short URL value: " + argUrl);
	    }

	    // The shared context is passed so that session state set during login applies; the request
	    // line is passed on for use in the result.
	    HttpResponse response = httpClient.execute(httpRequest, httpContext);
	    return ResultBuilder.buildDeployResult(response, SET_URL_OPERATION_NAME, httpRequest.getRequestLine().toString());
	}
    }

    @Override
    public DeployResult setComponentUrl(final String jpSpaceName, final String jpApplianceName, final String jpApplianceComponentName, final String argUrl, String hostURL) throws Exception {
	hostURL = DeployClientUtils.prepareAndValidateHostString(hostURL);
	final String applicationAlias = "deploy";
	// No login happens on this path, and the caller-owned client is left open.
	return doSetComponentUrl(jpSpaceName, jpApplianceName, jpApplianceComponentName, argUrl, hostURL, httpClient, applicationAlias);
    }
}
