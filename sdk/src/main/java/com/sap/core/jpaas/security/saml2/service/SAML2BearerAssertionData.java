package com.sap.core.jpaas.security.saml2.service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Carries the input for one SAML 2.0 bearer assertion. Every field except the attribute map and
 * the session expiry starts as null and is passed to the assertion unchanged.
 */
public class SAML2BearerAssertionData {
	private String recepientURI;
	private String audience;
	private String userId;
	private String nameQualifier;
	private String sPNameQualifier;
	private String assertionIssuer;
	private String authnContextClassRef;
	private String sessionIndex;
	/**
	 * Epoch milliseconds; -1 means unset, and then no SessionNotOnOrAfter is written. For example,
	 * 1700000000000 becomes new Date(1700000000000).
	 */
	private long sessionNotOnOrAfter = -1 ;
	private String nameIDFormat;
	private String userIDSource;
	private boolean skipUserAttributesResolution;
	/**
	 * Starts empty, so callers can add entries through the getter. The setter accepts null, and
	 * both toString and the generator check for it.
	 */
	private Map<String, List<Object>> attributes = new HashMap<String, List<Object>>();
	private String sPProvidedID;

	/**
	 * @return the nameQualifier
	 */
	public String getNameQualifier() {
		return nameQualifier;
	}

	/**
	 * @param nameQualifier
	 *            the nameQualifier to set
	 */
	public void setNameQualifier(String nameQualifier) {
		this.nameQualifier = nameQualifier;
	}

	/**
	 * @return the sPNameQualifier
	 */
	public String getsPNameQualifier() {
		return sPNameQualifier;
	}

	/**
	 * @param sPNameQualifier
	 *            the sPNameQualifier to set
	 */
	public void setsPNameQualifier(String sPNameQualifier) {
		this.sPNameQualifier = sPNameQualifier;
	}

	/**
	 * @return the sPProvidedID
	 */
	public String getsPProvidedID() {
		return sPProvidedID;
	}

	/**
	 * @param sPProvidedID
	 *            the sPProvidedID to set
	 */
	public void setsPProvidedID(String sPProvidedID) {
		this.sPProvidedID = sPProvidedID;
	}

	/**
	 * @return the audience
	 */
	public String getAudience() {
		return audience;
	}

	public void setAudience(String audience) {
		this.audience = audience;
	}

	/**
	 * @return the userId
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * @param userId
	 *            the userId to set
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * @return the attributes
	 */
	public Map<String, List<Object>> getAttributes() {
		// Returns the live map, not a copy. Changes made through it appear in the next generated
		// assertion.
		return attributes;
	}

	/**
	 * @param attributes
	 *            the attributes to set
	 */
	public void setAttributes(Map<String, List<Object>> attributes) {
		this.attributes = attributes;
	}

	/**
	 * @return the recepientURI
	 */
	public String getRecepientURI() {
		return recepientURI;
	}

	/**
	 * @param recepientURI
	 *            the recepientURI to set
	 */
	public void setRecepientURI(String recepientURI) {
		this.recepientURI = recepientURI;
	}
	
	/**
	 * @return the assertionIssuer
	 */
	public String getAssertionIssuer() {
		return assertionIssuer;
	}

	/**
	 * @param issuer the assertionIssuer to set
	 */
	public void setAssertionIssuer(String issuer) {
		this.assertionIssuer = issuer;
	}
	
	/**
	 * @return the AuthnContextClassRef
	 */
	public String getAuthnContextClassRef() {
		return authnContextClassRef;
	}

	/**
	 * @param authnContextClassRef the AuthnContextClassRef to set
	 */
	public void setAuthnContextClassRef(String authnContextClassRef) {
		this.authnContextClassRef = authnContextClassRef;
	}
	
	/**
	 * @return the sessionIndex
	 */
	public String getSessionIndex() {
		return sessionIndex;
	}

	/**
	 * @param sessionIndex the sessionIndex to set
	 */
	public void setSessionIndex(String sessionIndex) {
		this.sessionIndex = sessionIndex;
	}

	/**
	 * @return the sessionNotOnOrAfter
	 */
	public long getSessionNotOnOrAfter() {
		return sessionNotOnOrAfter;
	}

	/**
	 * @param sessionNotOnOrAfter the sessionNotOnOrAfter attribute to set
	 */
	public void setSessionNotOnOrAfter(long sessionNotOnOrAfter) {
		this.sessionNotOnOrAfter = sessionNotOnOrAfter;
	}

	/**
	 * @return the nameIDFormat
	 */
	public String getNameIDFormat() {
		return nameIDFormat;
	}

	/**
	 * @param nameIDFormat the nameIDFormat to set
	 */
	public void setNameIDFormat(String nameIDFormat) {
		this.nameIDFormat = nameIDFormat;
	}
	
	/**
	 * @return the userIDSource
	 */
	public String getUserIDSource() {
		return userIDSource;
	}

	/**
	 * @param userIDSource the userIDSource to set
	 */
	public void setUserIDSource(String userIDSource) {
		this.userIDSource = userIDSource;
	}
	
	/**
	 * Inverse of the skip flag. The flag defaults to false, so resolution is on unless it is
	 * switched off explicitly.
	 */
	public boolean userAttributesHasToBeResolved() {
		if (this.skipUserAttributesResolution) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * @param skipUserAttributesResolution if user attributes retrieval should be skipped
	 */
	public void setSkipUserAttributesResolution(boolean skipUserAttributesResolution) {
		this.skipUserAttributesResolution = skipUserAttributesResolution;
	}
	

	/**
	 * Logs only the attribute count, never the attribute values. Null fields print as "null".
	 */
	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("SAML2BearerAssertionData [");
		stringBuilder.append("Audience [" + audience + "]");
		stringBuilder.append("Name ID Format [" + nameIDFormat + "]");
		stringBuilder.append("Name Qualifier [" + nameQualifier + "]");
		stringBuilder.append("RecepientURI [" + recepientURI + "]");
		stringBuilder.append("SP Name Qualifier [" + sPNameQualifier + "]");
		stringBuilder.append("SP Provider ID [" + sPProvidedID + "]");
		stringBuilder.append("Issuer [" + assertionIssuer + "]");
		stringBuilder.append("User ID [" + userId + "]");
		stringBuilder.append("User ID Source [" + userIDSource + "]");
		stringBuilder.append("Authn Context Class Ref [" + authnContextClassRef + "]");
		stringBuilder.append("Session Index [" + sessionIndex + "]");
		stringBuilder.append("Session Not On Or After [" + sessionNotOnOrAfter + "]");
		stringBuilder.append("Skipping user attributes resolution [" + skipUserAttributesResolution + "]");
		// The setter can store null, so the map may be absent here.
		if (getAttributes() != null) {
			stringBuilder.append("Attributes size [" + getAttributes().size() + "]");
		}
		stringBuilder.append("]");
		return stringBuilder.toString();
	}
}
