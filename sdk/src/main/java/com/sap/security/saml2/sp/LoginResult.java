/*
 * Records the outcome of one SAML2 login across its steps: plain setters and getters carry the
 * status, the mapped local user, the name ID details, the session index and times, and the
 * assertion's attributes. The throw methods always end the current step with a chosen exception
 * type. The three name ID mapping variants also store their exception before throwing it, so a
 * later step can read it back through getMappingFailedException. The audit data is the one field
 * fixed at construction; everything else starts at Java's defaults (0, false, null) until set.
 */
package com.sap.security.saml2.sp;

import com.sap.security.saml2.commons.AuditData;
import com.sap.security.saml2.commons.IdPProxyContext;
import com.sap.security.saml2.lib.attributes.AttributeValues;
import com.sap.security.saml2.sp.exception.BadCredentialsException;
import com.sap.security.saml2.sp.exception.LoginFailedException;
import com.sap.security.saml2.sp.exception.NameIdMappingFailedException;

import java.io.Serializable;
import java.util.Date;

import javax.security.auth.login.CredentialNotFoundException;
import javax.security.auth.login.LoginException;

/**
 * What a SAML2 login found out: its status, the user it was mapped to and what the assertion
 * said. Kept in the session between the steps of a login; its throw methods end a step with the
 * matching failure.
 */
public class LoginResult implements Serializable {

	/**
	 * The identifier is fixed rather than computed, so serialized forms stay readable as long as
	 * it is not changed.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Starts at 0 because byte fields default to zero; setLoginStatus stores any byte without
	 * checking it against the listed codes.
	 */
	private byte loginStatus;
	private boolean loginResultInSession;
	private boolean federationRequired;
	private boolean saml2ResponseSigned;
	private String tokenId;
	private String localUser;
	private String idpName;
	private String principalNameId;
	private String principalNameIdFormat;
	private String nameIdSPProvidedId;
	private String subjectNameIdSPNameQualifier;
	private String subjectNameIdNameQualifier;
	private String sessionIndex;
	private Date sessionNotOnOrAfter;
	private Date subjectConfirmationNotOnOrAfter;
	private String authenticationContext;
	private String clusterWideClientID;
	private IdPProxyContext idpProxyContext;
	private AttributeValues assertionAttributes;
	/**
	 * Created with the result and never replaced, so getAuditData hands out the same instance each
	 * time and callers fill it in place.
	 */
	private final AuditData auditData = new AuditData();
	/**
	 * Null until one of the name ID mapping throw methods runs; each such call overwrites it, so
	 * only the latest failure is kept.
	 */
	private LoginException mappingFailedException;

	/**
	 * Always throws; the return type is void, so the compiler still treats code after a call as
	 * reachable and callers need their own return or throw.
	 */
	public void throwBadCredentialException(String message) throws BadCredentialsException {
		throw new BadCredentialsException(message);
	}

	public void throwBadCredentialException(String message, Throwable cause) throws BadCredentialsException {
		throw new BadCredentialsException(message, cause);
	}

	public void throwLoginFailedException(String message) throws LoginFailedException {
		throw new LoginFailedException(message);
	}

	public void throwLoginFailedException(String message, Throwable cause) throws LoginFailedException {
		throw new LoginFailedException(message, cause);
	}

	public void throwCredentialNotFoundException(String message) throws CredentialNotFoundException {
		throw new CredentialNotFoundException(message);
	}

	/**
	 * Fails because the user chose an identity provider that is not trusted or enabled.
	 */
	public void throwManualIdPSelectionException(String message) throws LoginFailedException {
		// Throws the same type as throwLoginFailedException; only the method name tells the cases
		// apart.
		throw new LoginFailedException(message);
	}

	/**
	 * Ends the step while the user is sent to the identity provider discovery service.
	 */
	public void throwIdPDiscoveryException(String message) throws CredentialNotFoundException {
		// Throws the same type as throwCredentialNotFoundException.
		throw new CredentialNotFoundException(message);
	}

	public void throwNameIDMappingFailedException(String message) throws NameIdMappingFailedException {
		// remember stores the exception first, so getMappingFailedException later returns this
		// very instance.
		throw remember(new NameIdMappingFailedException(message));
	}

	public void throwNameIDMappingFailedException(String message, Throwable cause) throws NameIdMappingFailedException {
		throw remember(new NameIdMappingFailedException(message, cause));
	}

	/**
	 * Fails because no local user has the name ID; the failure is kept for a later account
	 * federation step.
	 */
	public void throwNameIDMappingNoSuchUserException(String message) throws NameIdMappingFailedException {
		// Recorded exactly like throwNameIDMappingFailedException, so a later reader cannot tell
		// the two cases apart by type.
		throw remember(new NameIdMappingFailedException(message));
	}

	/**
	 * Returns its argument so that a single throw remember(...) expression both records and
	 * throws.
	 */
	private NameIdMappingFailedException remember(NameIdMappingFailedException exception) {
		mappingFailedException = exception;
		return exception;
	}

	/**
	 * @return the name ID mapping failure of this login, or a generic one when there was none
	 */
	public LoginException getMappingFailedException() {
		// With nothing recorded, a fresh generic exception is built on every call and not stored,
		// so two calls return different instances.
		return mappingFailedException != null ? mappingFailedException : new NameIdMappingFailedException("Name ID mapping failed.");
	}

	/**
	 * @return 1 authenticated, 3 re-authentication asked, 4 account federation pending, 5 session
	 *         prolongation asked; 0 before any
	 */
	public byte getLoginStatus() {
		return loginStatus;
	}

	public void setLoginStatus(byte loginStatus) {
		this.loginStatus = loginStatus;
	}

	public boolean hasLoginResultInSession() {
		return loginResultInSession;
	}

	public void setLoginResultInSession(boolean loginResultInSession) {
		this.loginResultInSession = loginResultInSession;
	}

	public boolean isFederationRequired() {
		return federationRequired;
	}

	public void setFederationRequired(boolean federationRequired) {
		this.federationRequired = federationRequired;
	}

	public boolean isSAML2ResponseSigned() {
		return saml2ResponseSigned;
	}

	public void setSAML2ResponseSigned(boolean saml2ResponseSigned) {
		this.saml2ResponseSigned = saml2ResponseSigned;
	}

	public String getTokenId() {
		return tokenId;
	}

	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}

	public String getLocalUser() {
		return localUser;
	}

	public void setLocalUser(String localUser) {
		this.localUser = localUser;
	}

	public String getIdpName() {
		return idpName;
	}

	public void setIdpName(String idpName) {
		this.idpName = idpName;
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

	public String getNameIdSPProvidedId() {
		return nameIdSPProvidedId;
	}

	public void setNameIdSPProvidedId(String nameIdSPProvidedId) {
		this.nameIdSPProvidedId = nameIdSPProvidedId;
	}

	public String getSubjectNameIdSPNameQualifier() {
		return subjectNameIdSPNameQualifier;
	}

	public void setSubjectNameIdSPNameQualifier(String subjectNameIdSPNameQualifier) {
		this.subjectNameIdSPNameQualifier = subjectNameIdSPNameQualifier;
	}

	public String getSubjectNameIdNameQualifier() {
		return subjectNameIdNameQualifier;
	}

	public void setSubjectNameIdNameQualifier(String subjectNameIdNameQualifier) {
		this.subjectNameIdNameQualifier = subjectNameIdNameQualifier;
	}

	public String getSessionIndex() {
		return sessionIndex;
	}

	public void setSessionIndex(String sessionIndex) {
		this.sessionIndex = sessionIndex;
	}

	public Date getSessionNotOnOrAfter() {
		return sessionNotOnOrAfter;
	}

	/**
	 * The Date reference is kept as given, so later changes to that Date object by the caller show
	 * through the getter.
	 */
	public void setSessionNotOnOrAfter(Date sessionNotOnOrAfter) {
		this.sessionNotOnOrAfter = sessionNotOnOrAfter;
	}

	public Date getSubjectConfirmationNotOnOrAfter() {
		return subjectConfirmationNotOnOrAfter;
	}

	public void setSubjectConfirmationNotOnOrAfter(Date subjectConfirmationNotOnOrAfter) {
		this.subjectConfirmationNotOnOrAfter = subjectConfirmationNotOnOrAfter;
	}

	public String getAuthenticationContext() {
		return authenticationContext;
	}

	public void setAuthenticationContext(String authenticationContext) {
		this.authenticationContext = authenticationContext;
	}

	public String getClusterWideClientID() {
		return clusterWideClientID;
	}

	public void setClusterWideClientID(String clusterWideClientID) {
		this.clusterWideClientID = clusterWideClientID;
	}

	public IdPProxyContext getIdpProxyContext() {
		return idpProxyContext;
	}

	public void setIdpProxyContext(IdPProxyContext idpProxyContext) {
		this.idpProxyContext = idpProxyContext;
	}

	public AttributeValues getAssertionAttributes() {
		return assertionAttributes;
	}

	public void setAssertionAttributes(AttributeValues assertionAttributes) {
		this.assertionAttributes = assertionAttributes;
	}

	public AuditData getAuditData() {
		return auditData;
	}
}
