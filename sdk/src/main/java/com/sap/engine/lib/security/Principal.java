package com.sap.engine.lib.security;

import com.sap.core.jpaas.security.utils.ip.blocking.GBaaSDecisionDetails;

import java.io.Serializable;

/**
 * Principal put in the subject by the login modules. Besides the name it carries how and by whom
 * it was authenticated, and whether LoginContext must check the origin IP of the request.
 */
public class Principal implements java.security.Principal, Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;
	private String authenticationMethod;
	private String issuer;
	private boolean shouldPerformIPCheck;
	private transient GBaaSDecisionDetails decisionDetails;

	public Principal(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setAuthenticationMethod(String authenticationMethod) {
		this.authenticationMethod = authenticationMethod;
	}

	public String getIssuer() {
		return issuer;
	}

	public void setIssuer(String issuer) {
		this.issuer = issuer;
	}

	public boolean shouldPerformIPCheck() {
		return shouldPerformIPCheck;
	}

	public void setShouldPerformIPCheck(boolean shouldPerformIPCheck) {
		this.shouldPerformIPCheck = shouldPerformIPCheck;
	}

	public GBaaSDecisionDetails getGBaaSDecisionDetails() {
		return decisionDetails;
	}

	public void setGBaaSDecisionDetails(GBaaSDecisionDetails decisionDetails) {
		this.decisionDetails = decisionDetails;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + name + ", " + authenticationMethod + "]";
	}
}
