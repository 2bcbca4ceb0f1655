package com.sap.core.deploy.client.impl.requests;

import com.sap.core.deploy.client.Descriptor;

import java.net.HttpURLConnection;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;

/**
 * Provides common interface to create new application in a lifecycle management
 * system.
 * 
 */
public class CreateApplication extends MakeApplication {

    /**
     * Creates new CreateApplication request.
     * 
     * @param accountName name of the account
     * @param applicationName name of the application in the lifecycle management system
     * @param descriptor application descriptor
     * @param host host url to cloud to perform request
     * @param httpClient HttpClient used to execute the request
     * @param csrfToken CSRF token - acquiring manually has to be done before this
     * @param agentName custom user agent name to send to server, might be null
     * @param agentVersion version of the component that is using DeployClient, might be null
     */
    public CreateApplication(String accountName, String applicationName, Descriptor descriptor, String host,
            HttpClient httpClient, String csrfToken, String agentName, String agentVersion) {
        super(accountName, applicationName, descriptor, host, httpClient, csrfToken, agentName, agentVersion);
    }

    @Override
    protected String getRequestUrl() {
        // POST goes to the apps collection. The application name is sent only in the body that
        // MakeApplication builds.
        return host + "/lifecycle/v1/accounts/" + accountName + "/apps";
    }

    @Override
    protected String getRequestMethodName() {
        return HttpPost.METHOD_NAME;
    }

    @Override
    protected int getSuccessfullResponseCode() {
        // Creation succeeds only with 201 Created. MakeApplicationExecutor falls back to this
        // class when an update gets 404.
        return HttpURLConnection.HTTP_CREATED;
    }
}
