/*
 * Implements delete-db-ase, which removes an ASE database by ID. run asks for confirmation unless
 * --silent is set. Unless --force is set, it then checks with two GET requests that the database
 * has no application bindings and no database tunnel access tokens. Only after that does it send a
 * DELETE to ase/databases/<id>. The two checking consumers record their result in fields that
 * isDeletionAllowed reads after each request finishes.
 */
package com.sap.core.persistence.commands.ase;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.persistence.commands.entities.DbTunnelAccessTokenResponse;
import com.sap.core.persistence.commands.entities.DbsInfoEntity;
import com.sap.core.tunnelcommands.framework.executor.CommandTunnelRequestExecutor;
import com.sap.core.tunnelcommands.framework.executor.DefaultResponseConsumingStrategy;
import com.sap.core.tunnelcommands.framework.executor.HttpClientProvider;
import com.sap.core.tunnelcommands.framework.executor.HttpDeleteStrategy;
import com.sap.core.tunnelcommands.framework.executor.HttpGetStrategy;
import com.sap.core.tunnelcommands.framework.executor.HttpResponseContext;
import com.sap.core.tunnelcommands.framework.executor.JsonConsumingStrategy;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import org.apache.http.HttpStatus;

import java.io.Console;
import java.util.List;

@Parameters(commandDescription = "Deletes the ASE database with the specified ID.")
public class DeleteDatabaseCommand extends AbstractCommandWithDBId {

    private static final String DELETE_DATABASE = "delete-db-ase";

    /**
     * When this is set, both the binding check and the token check are skipped, so the DELETE is
     * sent even if bindings or tokens remain.
     */
    @Parameter(names = { "-f", "--force" }, description = "(optional) Forcefully deletes the ASE database, " + 
    		"including all application bindings.", required = false)
    private boolean forceParameter = false;

    /**
     * This flag is needed whenever no system console exists, because userConfirm fails without
     * one.
     */
    @Parameter(names = "--silent", description = "(optional) Suppresses the command line confirmation prompt", required = false)
    private boolean silent = false; //false is default value for boolean

    @Override
    public void init() throws CommandException {
        checkArgAccount();
        checkArgId();
        super.init();
    }

    @Override
    public String getGroup() {
        return "persistence";
    }

    @Override
    public String getName() {
        return DELETE_DATABASE;
    }

    @Override
    public void run() throws CommandException {
        if (silent || userConfirm()) {
            // If the checks refuse, nothing is sent and run returns normally. The reason has
            // already been printed by the consumer that found the bindings or tokens.
            if (forceParameter || isDeletionAllowed()) {
                executeDeleteDatabase();
            }
        } else {
            // A declined prompt ends in an exception rather than a silent return, so the caller
            // sees the command as failed.
            throw new CommandException("User declined the deletion.", 50);
        }
    }

	/**
	 * The ID is URL-encoded into the path. This is the only request in the command that changes
	 * anything on the server.
	 */
	private void executeDeleteDatabase() {
		HttpDeleteStrategy restCallStrategy = new HttpDeleteStrategy();
		CommandTunnelRequestExecutor helper = new CommandTunnelRequestExecutor(restCallStrategy, 
        		new DeleteDatabaseConsumer(), this, "ase/databases/" 
        				+ HttpClientProvider.encodeURLString(databaseId));
		helper.executeRequest();
	}

    /**
     * Only "yes" or "y", in any letter case, confirms. Any other text, an empty line, or a null
     * from readLine counts as a refusal.
     */
    private boolean userConfirm() {
        Console cons = System.console();
        // Without a console the prompt cannot be answered, so the command fails instead of
        // treating the missing answer as a refusal.
        if (cons == null) {
            throw new CommandException("No console available. Please use parameter --silent to force the deletion without console.",
                    167);
        }
        System.out.println("Are you sure you want to delete the ASE database '" + databaseId + "' permanently?"
                + " This operation cannot be reverted. (yes/no) ");
        String answer = cons.readLine();
        return "yes".equalsIgnoreCase(answer) || "y".equalsIgnoreCase(answer);
    }

    /**
     * A 200 status means deleted at once, and a 202 means the deletion was queued. A 409 or 400
     * raises a CommandException with the response content, and other statuses go to the default
     * strategy.
     */
    private class DeleteDatabaseConsumer extends DefaultResponseConsumingStrategy {
        @Override
        public void consume(HttpResponseContext context) throws CommandException {
            int statusCode = context.getResponse().getStatusLine().getStatusCode();

            if (statusCode == HttpStatus.SC_OK) {
                System.out.println("ASE database '" + databaseId + "' deleted.");
            } else if(statusCode == HttpStatus.SC_ACCEPTED) {
                System.out.println("Request to delete ASE database '" + databaseId + "' is accepted." 
                		+ " The request will be processed asynchronously. To check the status of this request you may use " 
                		+ "display-db-info command.");
            } else if(statusCode == HttpStatus.SC_CONFLICT || statusCode == HttpStatus.SC_BAD_REQUEST) {
                throwCommandExceptionWithContentInfoAndLog(null, context);
            } else {
                super.consume(context);
            }
        }
    }

    /**
     * Bindings are checked before tokens, and the token request is skipped once bindings are
     * found, so at most one refusal message is printed.
     */
    private boolean isDeletionAllowed() {
    	
    	CheckIfBindingsExistConsumer bindingConsumer = new CheckIfBindingsExistConsumer();
    	CommandTunnelRequestExecutor helper = new CommandTunnelRequestExecutor(new HttpGetStrategy(), bindingConsumer, this, "common/databases/" 
                + HttpClientProvider.encodeURLString(databaseId));
    	helper.executeRequest();
    	if(bindingConsumer.isExistBindings()) {
    		return false;
    	}
    	
    	CheckIfDbTunnelAccessTokensExistConsumer accessTokenConsumer = new CheckIfDbTunnelAccessTokensExistConsumer();
    	helper = new CommandTunnelRequestExecutor(new HttpGetStrategy(), accessTokenConsumer, 
    			this, "dbtunnelaccesstokens/" + HttpClientProvider.encodeURLString(databaseId));
    	helper.executeRequest();
    	if(accessTokenConsumer.isExistTokens()){
    		return false;
    	}
    	return true;
    }

    private class CheckIfBindingsExistConsumer extends JsonConsumingStrategy<DbsInfoEntity> {
    	public CheckIfBindingsExistConsumer() {
    		super(DbsInfoEntity.class);
    	}
    	
    	/**
    	 * This stays null until a 200 response is consumed. isExistBindings unboxes it into a
    	 * boolean, so reading it while it is still null throws NullPointerException.
    	 */
    	private Boolean isExistBindings = null;
    	
    	@Override
        public void consume(HttpResponseContext context) throws CommandException {
            
    		if(context.getStatusCode() == HttpStatus.SC_OK) {
    			determineIfDeletionAllowed(getJsonObject(context)); 
    		} else if(context.getStatusCode() == HttpStatus.SC_NOT_FOUND) {
     			// A 404 here means the database itself is missing, so the command stops with a
     			// message that names the ID.
     			throwCommandExceptionWithContentInfoAndLog(null, null, context, 
     				"ASE database '" + databaseId + "' doesn't exist.");
     		} else {
    			super.consume(context);
    		}
        }
    	
    	private void determineIfDeletionAllowed(DbsInfoEntity dbsInfo) {
    		// A null bindings array and an empty one both count as no bindings. A single entry is
    		// enough to block the deletion and print the --force hint.
    		if(dbsInfo.getBindings() == null || dbsInfo.getBindings().length == 0) {
    			isExistBindings = false;    			
    		} else {
    			String message = "ASE database '" + databaseId + "' cannot be deleted because there are still bindings to it. " +
                		"Unbind all the applications before deleting the database or use the " + 
                		"--force" + " parameter.";
    			System.out.println(message);
    			isExistBindings = true;
    		}
    	}
    	
    	private boolean isExistBindings() {
			return isExistBindings;
		}
    	
    }
    
    /**
     * Mirrors the binding check against dbtunnelaccesstokens/<id>, but reads the body as a JSON
     * array of token entries instead of a single object.
     */
    private class CheckIfDbTunnelAccessTokensExistConsumer extends JsonConsumingStrategy<DbTunnelAccessTokenResponse> {
    	public CheckIfDbTunnelAccessTokensExistConsumer() {
    		super(DbTunnelAccessTokenResponse.class);
    	}
    	
    	private Boolean isExistTokens = null;
    	
    	@Override
        public void consume(HttpResponseContext context) throws CommandException {
            
    		int statusCode = context.getStatusCode();
    		if(context.getStatusCode() == HttpStatus.SC_OK) {
    			determineIfDeletionAllowed(getJsonArray(context));
    		} else if(context.getStatusCode() == HttpStatus.SC_NOT_FOUND) {
     			throwCommandExceptionWithContentInfoAndLog(null, null, context, 
     					"ASE database '" + databaseId + "' doesn't exist.");
     		} else {
    			super.consume(context);
    		}
        }
    	
    	private void determineIfDeletionAllowed(List<DbTunnelAccessTokenResponse> responseList) {
    		// A null or empty list means there are no tokens. One or more tokens block the
    		// deletion and print a message.
    		if(responseList == null || responseList.size() == 0) {
    			isExistTokens = false;    			
    		} else {
    			String message = "ASE database '" + databaseId + "' cannot be deleted because there are still existing db tunnel access tokens." +
                		" Remove them all before deleting the database" + " or use the " + 
                		"--force" + " parameter.";
    			System.out.println(message);
    			isExistTokens = true;
    		}
    	}
    	
    	private boolean isExistTokens() {
			return isExistTokens;
		}
    	
    }
}
