/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.cfg.custom;

import com.sap.security.saml2.cfg.enums.SAML2Binding;
import com.sap.security.saml2.cfg.enums.SAML2Service;
import com.sap.security.saml2.cfg.interfaces.read.SAML2Endpoint;

import java.io.Serializable;

public class SAML2EndpointCustomImpl implements SAML2Endpoint, Serializable {

	private static final long serialVersionUID = 1L;

	private final SAML2Service service;
	private final SAML2Binding binding;
	private final String location;
	private String responseLocation;
	private boolean isDefault;
	private int index;

	public SAML2EndpointCustomImpl(SAML2Service service, SAML2Binding binding, String location) throws IllegalArgumentException {
		if (service == null || binding == null) {
			throw new IllegalArgumentException("An endpoint needs a service and a binding.");
		}
		this.service = service;
		this.binding = binding;
		this.location = location;
	}

	@Override
	public SAML2Service getService() {
		return service;
	}

	@Override
	public SAML2Binding getBinding() {
		return binding;
	}

	@Override
	public String getLocation() {
		return location;
	}

	@Override
	public String getResponseLocation() {
		return responseLocation;
	}

	public void setResponseLocation(String responseLocation) {
		this.responseLocation = responseLocation;
	}

	@Override
	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	@Override
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public String toString() {
		return service + " " + binding.getAlias() + " " + location;
	}
}
