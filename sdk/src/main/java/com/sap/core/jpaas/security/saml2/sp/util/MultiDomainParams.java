/*
 * Carries the parameters of one multi-domain hop as plain mutable properties. Each setter stores
 * its argument as given, with no checks, and each getter returns the stored value. Unset fields
 * read as null, and the request flag reads as false.
 */
package com.sap.core.jpaas.security.saml2.sp.util;

import java.util.List;

/**
 * The parameters of a multi-domain service hop (single sign-on or single logout), read from its
 * request or from the multi-domain logout cookie.
 */
public class MultiDomainParams {

	private String tenantId;
	private String idpName;
	private String requestUrl;
	private String requestId;
	private String relayState;
	private String principalName;
	private String principalNameId;
	private String principalNameIdFormat;
	/**
	 * The list is held by reference. Later changes the caller makes to the list it passed in show
	 * through the getter, and the getter hands out that same list.
	 */
	private List<String> principalSessionIndexes;
	private String signature;
	private String action;
	private String status;
	/**
	 * Defaults to false until setRequest is called.
	 */
	private boolean request;

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public String getIdpName() {
		return idpName;
	}

	public void setIdpName(String idpName) {
		this.idpName = idpName;
	}

	public String getRequestUrl() {
		return requestUrl;
	}

	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public String getRelayState() {
		return relayState;
	}

	public void setRelayState(String relayState) {
		this.relayState = relayState;
	}

	public String getPrincipalName() {
		return principalName;
	}

	public void setPrincipalName(String principalName) {
		this.principalName = principalName;
	}

	public String getPrincipalNameId() {
		return principalNameId;
	}

	public void setPrincipalNameId(String principalNameId) {
		this.principalNameId = principalNameId;
	}

	public String getPrincipalNameIdFormat() {
		return principalNameIdFormat;
	}

	public void setPrincipalNameIdFormat(String principalNameIdFormat) {
		this.principalNameIdFormat = principalNameIdFormat;
	}

	public List<String> getPrincipalSessionIndexes() {
		return principalSessionIndexes;
	}

	public void setPrincipalSessionIndexes(List<String> principalSessionIndexes) {
		this.principalSessionIndexes = principalSessionIndexes;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public boolean isRequest() {
		return request;
	}

	public void setRequest(boolean request) {
		this.request = request;
	}

	/**
	 * Only some fields are printed. principalNameId, principalNameIdFormat,
	 * principalSessionIndexes and signature are left out, so they do not appear in this output.
	 */
	@Override
	public String toString() {
		// Null fields print as the word null, and the request flag prints as true or false.
		return "MultiDomainParams [tenantId=" + tenantId + ", idpName=" + idpName + ", requestUrl=" + requestUrl + ", requestId="
				+ requestId + ", relayState=" + relayState + ", principalName=" + principalName + ", action=" + action + ", status="
				+ status + ", request=" + request + "]";
	}
}
