/*
 * Implements the delete-destination command. run requires a name, turns host, account, application
 * and service into a REST path, logs the request and sends an HTTP DELETE. consumeResponse then
 * prints success on status 200 or throws a CommandException with the response's h1 text, and IO
 * failures are wrapped the same way.
 */
package com.sap.core.connectivity.config.cmd;

import static com.sap.core.connectivity.config.cmd.Constants.*;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.connectivity.config.cmd.helper.CheckHelper;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpDelete;

@Parameters(commandDescription = PARAM_DELETE_ACTION_DESCRIPTION)
public class DeleteAction extends ConfigurationConsoleCommand {

    @Parameter(names = {PARAM_SHORT_NAME, PARAM_LONG_NAME}, description = PARAM_NAME_DELETE_DESC)
    protected String name;

    /**
     * May hold provider_account:provider_app; init splits such a value before run.
     */
    @Parameter(names = { "-b", "-application",
			"--application" }, description = PARAM_APPLICATION_DESCRIPTION_DELETE)
    protected String application;

    public void run() throws CommandException {
        verifyDeleteParams();
        // getPath also rewrites this.host to the full REST root, and delete relies on that for the
        // token URL, so this call must come first.
        String path = getPath(name);
        try {
            dumpOperation("Requesting delete-destination for "
                    + getStringToAppendForDumpingOperation());
            HttpDelete request = new HttpDelete(path);
            delete(request);
        } catch (IOException e) {
            throw new CommandException(e);
        }
    }

    private void verifyDeleteParams() {
        CheckHelper.checkPropSpecified(name, CONST_MISSING_PARAM_NAME);
    }

    public String getName() {
        return "delete-destination";
    }

    public void delete(HttpDelete request) throws IOException {
        try {
        	// For account acme this gives {rest root}/SPACES/acme as the fetch-token address
        	// passed to the client provider.
        	String fetchTokenUrl = new StringBuilder().append(this.host).append('/').append(CONST_SPACES).append('/').append(account).toString();
            createHttpClient(request.getURI().toString(), this.user,
                    this.getPassword(), fetchTokenUrl);
            HttpResponse response = httpclient.execute(request);
            consumeResponse(response);
        } finally {
            // Runs on success and on failure; cleanup shuts down the connection manager only when
            // the client is a DefaultHttpClient.
            cleanup();
        }
    }

    public String getNameParameter() {
        return name;
    }

    public String getExample() {
        return ConsoleCommandExample.getDeleteActionExample();
    }

	@Override
	public String getApplication() {
		return this.application;
	}

	@Override
	protected void setApplication(String application) {
		this.application = application;
	}

}
