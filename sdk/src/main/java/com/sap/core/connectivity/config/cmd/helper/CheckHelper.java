/*
 * Static argument checks shared by the console commands. Each failing check throws a JCommander
 * ParameterException carrying the user-facing message, and a value counts as blank when
 * isValueSpecified says so.
 */
package com.sap.core.connectivity.config.cmd.helper;

import com.beust.jcommander.ParameterException;
import com.sap.core.connectivity.config.cmd.Constants;

import java.text.MessageFormat;

public class CheckHelper {
	
	/**
	 * The account must be non-blank, and the application may not be combined with either provider
	 * parameter.
	 */
	public static void checkSACSpecified(final String account,final String application, final String providerAccount, final String providerApplication) throws ParameterException {
		
		if (!isValueSpecified(account)) {
			throw new ParameterException("The parameter --account is missing.");
		}
		// These two checks test only for null, so --application together with even an empty
		// provider value is rejected as conflicting.
		if(providerAccount != null && application != null) {
			throw new ParameterException(MessageFormat.format(
					"Conflicting instructions. Specify either {0} or {1} but not both. Use {1} in combination with {2}",
					"--application","--provider-account","--provider-application"));
		}
		if(providerApplication != null && application != null) {
			throw new ParameterException(MessageFormat.format(
					"Conflicting instructions. Specify either {0} or {1} but not both. Use {0} when targeting an application in your account. Use {1} when targeting an application provided to you by a third party; in this case specify {2} too.",
					"--application","--provider-application","--provider-account"));
		}
	}
	
	/**
	 * Throws only when both values are non-blank; giving neither is allowed here.
	 */
	public static void validateSpaceAccountArguments(String space, String account) {
	    if (isValueSpecified(space) && isValueSpecified(account)) {
	      throw new ParameterException("Both --space and --account are specified");
	    } 
	  }
		
	  public static void validateApplianceApplicationArguments(String appliance, String application) {
	    if (isValueSpecified(appliance) && isValueSpecified(application)) {
	    	throw new ParameterException("Both --appliance and --application are specified");
	    } 
	  }
	
	/**
	 * Null, empty and whitespace-only strings such as "  " all count as not specified.
	 */
	public static boolean isValueSpecified(final String value) {
		return value != null && !value.trim().isEmpty();
	}
	
	
	/**
	 * Print simple error message to System.err stream
	 * @param message
	 * 			message to print
	 */
	public static void dumpErrorMessage(final String message) {
		System.err.println(Constants.LINE_SEPARATOR + "ERROR: " + message + Constants.LINE_SEPARATOR);
	}
	
	
	/**
	 * Verifies a property is specified; if it's not specified, throws ParameterException
	 * with an error message
	 * 
	 * @param propertyValue
	 * @param message
	 */
	public static void checkPropSpecified(String propertyValue, String message) throws ParameterException{
		if (!isValueSpecified(propertyValue)) {
			throw new ParameterException(message);
		}
	}
		
	
	/**
	 * Each branch passes the null value to checkPropSpecified, so it always throws there. Both
	 * null or both present pass, and blank values are not checked.
	 */
	public static void checkProviderPropsSpecified(String providerAccount, String providerApplication) throws ParameterException{
		if(providerAccount == null && providerApplication != null) {
			checkPropSpecified(providerAccount,
					"Parameter --provider-account not specified. Add the name of the provider account in the --provider-account parameter");
		} else if(providerAccount != null && providerApplication == null) {
			checkPropSpecified(providerApplication,
				"Parameter --provider-application not specified. Add the name of the application in the --provider-application parameter");
		}
	}
}
