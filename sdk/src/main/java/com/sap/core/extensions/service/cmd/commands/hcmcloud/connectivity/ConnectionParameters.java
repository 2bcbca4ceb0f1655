/*
 * Groups the option flags, names and help texts shared by the connection commands as constants.
 * Being constants is what lets them appear inside JCommander @Parameter annotations.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud.connectivity;

public class ConnectionParameters {
	
	/**
	 * Interface fields are implicitly public static final, so each nested interface serves as a
	 * namespace of constants rather than a type to implement.
	 */
	public interface ApplicationParameter {
		
		String PARAM_SHORT = "-b";
		String PARAM_LONG = "--application";
		String NAME = "application";
		
		/**
		 * Appended to each application description so that help output shows both accepted forms:
		 * a bare application name, or a provider subaccount and an application joined by a colon.
		 */
		String APPLICATION_PARAM_SYNTAX = 
				"  Syntax:" + "\n"
				+ "  1. '--application <my_extension_application>' if the application is running in your subaccount;" + "\n"
				+ "  2. '--application <provider_subaccount>:<extension_application>' if the application is running in another subaccount and your extension subaccount is subscribed to the application.";
		
		String CREATE_DESCRIPTION = "The name of the extension application for which you are creating the connection." + "\n"
				+ APPLICATION_PARAM_SYNTAX;
		
		String LIST_DESCRIPTION = "The name of the extension application for which you are listing the connections." + "\n"
				+ APPLICATION_PARAM_SYNTAX;
		
		String DELETE_DESCRIPTION = "The name of the extension application for which you are deleting the connection." + "\n"
				+ APPLICATION_PARAM_SYNTAX;
	}
	
	
	public interface ConnectionNameParameter {
		
		String NAME = "name";
		String PARAM_LONG = "--name";
		String PARAM_SHORT = "-n";
		String CREATE_DESCRIPTION = "Name of the connection, which you are creating.";
		String DELETE_DESCRIPTION = "Name of the connection, which you are deleting. Get the list of all connections using hcmcloud-list-connections command.";
	}
	
	public interface OverwriteParameter {
		String PARAM_SHORT = "-w";
		String PARAM_LONG = "--overwrite";
		String NAME = "overwrite";
		String DESCRIPTION = "If a connection with the same name already exists, the command overwrites it. "
				+ "If you do not explicitly specify the --overwrite parameter, and a "
				+ "connection with the same name already exists, the command fails to execute.";
	}
	
	/**
	 * Has only a long flag, and no per-command description variants.
	 */
	public interface TechnicalUserParameter {
		
		String NAME = "technicalUser";
		String PARAM_LONG = "--technical-user-id";
		String DESCRIPTION = "ID of the technical user for the connection.";
	}
}
