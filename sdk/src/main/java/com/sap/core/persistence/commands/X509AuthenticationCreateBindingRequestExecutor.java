/*
 * Request executor for certificate-based bindings: it puts the keystore name and password into the
 * request body and names the keystore in the outcome message. It also prints which application
 * runtimes support this kind of authentication.
 */
package com.sap.core.persistence.commands;

import com.google.gson.JsonObject;

public class X509AuthenticationCreateBindingRequestExecutor extends BindingRequestExecutor {

	public X509AuthenticationCreateBindingRequestExecutor(String account, String application, String component, String keystoreName, String keystorePassword,
			String dataSourceName) {
		super(account, application, component, dataSourceName );
		this.keystoreName = keystoreName;
		this.keystorePassword = keystorePassword;
	}
	
	private String keystoreName;
	private String keystorePassword;


	@Override
	protected JsonObject injectDbCredentialsProperties(JsonObject requestEntity) {
		// Unlike the basic executor, there is no null check, so both properties are always added.
		requestEntity.addProperty("keystoreName", keystoreName);
		requestEntity.addProperty("keystorePassword", keystorePassword);
		return requestEntity;
	}
	
	@Override
	String getAuthenticationMeansMessage() {
		String result = "";
		result = " using X.509 authentication with key store '" + keystoreName + "'";
		return result;
	}

	@Override
	protected void printPostExecutionHint() {
		System.out.println();
		System.out.println("You can only use authentication with X.509 client certificate if the application is deployed on one of these application runtimes:");
		System.out.println("    - Java Web Tomcat 8 (minimum version 3.145)");
		System.out.println("    - Java Web Tomcat 9 (minimum version 4.19)");
		System.out.println("    - Java EE 7 Web Profile TomEE 7 (minimum version 1.114)");
	}


}
