/*
 * Base for deploy commands that talk to a server over HTTP. init skips the password check,
 * askForPasswordAndInitHttpClient builds a basic-auth client on first use from host, user and
 * password, and cleanup shuts down its connection manager. httpClient stays null until the ask
 * method has run.
 */
package com.sap.core.deploy.client.cmd.commands;

import com.sap.core.utils.security.logon.BasicAuthHttpClientProvider;
import com.sap.jpaas.infrastructure.console.command.RemoteCommand;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.exception.HelpException;

import java.util.Properties;

import org.apache.http.client.HttpClient;

public abstract class DeployConsoleCommand extends RemoteCommand {

    HttpClient httpClient;

    Properties httpClientProperties = new Properties();

    @Override
    public void init() throws CommandException {
        super.initWithNoPasswordCheck();
    }

    @Override
    public void cleanup() throws CommandException {
        if(httpClient != null) {
            httpClient.getConnectionManager().shutdown();
        }
    }

    @Override
    public String getGroup() {
        return "deploy";
    }

    public void askForPasswordAndInitHttpClient() {

        // The guard means the password is asked for and the client built only once per command;
        // later calls reuse the same client.
        if(httpClient == null) {

            try {
                httpClientProperties.setProperty("URL", host);
                httpClientProperties.setProperty("User", user);
                httpClientProperties.setProperty("Password", getPassword());
            	
                httpClient = BasicAuthHttpClientProvider.createHttpClient(httpClientProperties);
            } catch (Exception e) {
                // Any failure while getting the password or creating the client becomes a
                // HelpException with code 101.
                throw new HelpException("Cannot initialize HTTP client", e, 101);
            }

        }

    }

    public HttpClient getHttpClient() {
        return httpClient;
    }
}
