/*
 * Stands in for the SAML2 library's principal (com.sap.security.saml2, not published), kept in
 * the kit's sources rather than in stubs/ because it extends the engine's principal
 * (com.sap.engine.lib.security).
 */
package com.sap.security.saml2.commons;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A user logged on through a SAML2 identity provider: the name ID the provider sent, the sessions
 * at the provider, the authentication contexts and the attributes of the assertions.
 */
public class SAML2Principal extends com.sap.engine.lib.security.Principal {

	/**
	 * The identifier is fixed rather than computed, so serialized forms stay readable while it is
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private final String idpName;
	private final String spName;
	private final String nameId;
	private final String nameIdFormat;
	private final String spProvidedID;
	private final String nameIdSPNameQualifier;
	private final String nameIdNameQualifier;
	/**
	 * Filled only through add and the copying constructor; add skips an index already present, so
	 * each index appears once, in order of first arrival.
	 */
	private final List<String> sessionIndexes = new ArrayList<String>();
	/**
	 * Unlike the session indexes, contexts are added without a duplicate check.
	 */
	private final AuthnContextList authnContexts = new AuthnContextList();
	private final IdPProxyContext idpProxyContext;
	private final boolean mniTerminated;
	/**
	 * A HashSet, so attributes that are equal by Attribute's equals and hashCode are stored once.
	 */
	private final Set<Attribute> attributes = new HashSet<Attribute>();
	/**
	 * Not final and set after construction; the copying constructor carries the certificate over,
	 * but assertionUnsigned is not copied and starts false in a copy.
	 */
	private X509Certificate saml2IdpCert;
	private boolean assertionUnsigned;

	public SAML2Principal(String name, String idpName, String spName, String nameId, String nameIdFormat, String spProvidedID,
			String nameIdSPNameQualifier, String nameIdNameQualifier, String sessionIndex, AuthnContext authnContext,
			IdPProxyContext idpProxyContext, boolean mniTerminated, Set<Attribute> attributes) {
		super(name);
		this.idpName = idpName;
		this.spName = spName;
		this.nameId = nameId;
		this.nameIdFormat = nameIdFormat;
		this.spProvidedID = spProvidedID;
		this.nameIdSPNameQualifier = nameIdSPNameQualifier;
		this.nameIdNameQualifier = nameIdNameQualifier;
		this.idpProxyContext = idpProxyContext;
		this.mniTerminated = mniTerminated;
		// add ignores each null argument, so a principal built with a null session index, context
		// or attributes starts with that collection empty.
		add(sessionIndex, authnContext, attributes);
	}

	public SAML2Principal(String name, String idpName, String spName, String nameId, String nameIdFormat, String spProvidedID,
			String nameIdSPNameQualifier, String nameIdNameQualifier, String sessionIndex, AuthnContext authnContext,
			IdPProxyContext idpProxyContext, boolean mniTerminated) {
		this(name, idpName, spName, nameId, nameIdFormat, spProvidedID, nameIdSPNameQualifier, nameIdNameQualifier, sessionIndex,
				authnContext, idpProxyContext, mniTerminated, null);
	}

	public SAML2Principal(String name, String idpName, String nameId, String nameIdFormat, String sessionIndex,
			Set<Attribute> attributes) {
		// spName is null here, so isLocalProvider returns false for every name on such a
		// principal, and mniTerminated is false.
		this(name, idpName, null, nameId, nameIdFormat, null, null, null, sessionIndex, null, null, false, attributes);
	}

	/**
	 * The principal extended by one more session at the identity provider.
	 */
	public SAML2Principal(SAML2Principal principal, String sessionIndex, AuthnContext authnContext, Set<Attribute> attributes) {
		// Copies the principal first and then adds the new session; for example sessions [s1] plus
		// s2 give [s1, s2], while adding s1 again leaves [s1].
		this(principal, principal.getName(), principal.nameId);
		add(sessionIndex, authnContext, attributes);
	}

	public SAML2Principal(SAML2Principal principal, String sessionIndex, AuthnContext authnContext) {
		this(principal, sessionIndex, authnContext, null);
	}

	/**
	 * The principal under another name and name ID.
	 */
	public SAML2Principal(SAML2Principal principal, String name, String nameId) {
		// Null session index and context make add copy only the attributes; the earlier sessions
		// and contexts are appended afterwards, so the source's order is kept.
		this(name, principal.idpName, principal.spName, nameId, principal.nameIdFormat, principal.spProvidedID,
				principal.nameIdSPNameQualifier, principal.nameIdNameQualifier, null, null, principal.idpProxyContext,
				principal.mniTerminated, principal.attributes);
		sessionIndexes.addAll(principal.sessionIndexes);
		authnContexts.addAll(principal.authnContexts);
		saml2IdpCert = principal.saml2IdpCert;
	}

	private void add(String sessionIndex, AuthnContext authnContext, Set<Attribute> newAttributes) {
		// contains scans the list, so the duplicate check costs time in proportion to the number
		// of sessions.
		if (sessionIndex != null && !sessionIndexes.contains(sessionIndex)) {
			sessionIndexes.add(sessionIndex);
		}
		if (authnContext != null) {
			authnContexts.add(authnContext);
		}
		if (newAttributes != null) {
			attributes.addAll(newAttributes);
		}
	}

	public String getIdPName() {
		return idpName;
	}

	/**
	 * @return whether the principal logged on to the named local service provider
	 */
	public boolean isLocalProvider(String localProviderName) {
		// A null spName yields false even when the argument is also null.
		return spName != null && spName.equals(localProviderName);
	}

	public String getNameId() {
		return nameId;
	}

	public String getNameIdFormat() {
		return nameIdFormat;
	}

	public String getSPProvidedID() {
		return spProvidedID;
	}

	public String getNameIdSPNameQualifier() {
		return nameIdSPNameQualifier;
	}

	public String getNameIdNameQualifier() {
		return nameIdNameQualifier;
	}

	/**
	 * Returns the live list rather than a copy, so a caller's changes alter this principal.
	 */
	public List<String> getSessionIndexes() {
		return sessionIndexes;
	}

	public AuthnContextList getAuthnContexts() {
		return authnContexts;
	}

	public IdPProxyContext getIdPProxyContext() {
		return idpProxyContext;
	}

	/**
	 * @return whether the identity provider has ended the name ID (Manage Name ID)
	 */
	public boolean isMNITerminated() {
		return mniTerminated;
	}

	public Set<Attribute> getAttributes() {
		return attributes;
	}

	public X509Certificate getSaml2IdpCert() {
		return saml2IdpCert;
	}

	public void setSaml2IdpCert(X509Certificate saml2IdpCert) {
		this.saml2IdpCert = saml2IdpCert;
	}

	public boolean isAssertionUnsigned() {
		return assertionUnsigned;
	}

	public void setAssertionUnsigned(boolean assertionUnsigned) {
		this.assertionUnsigned = assertionUnsigned;
	}

	@Override
	public String toString() {
		// The output leaves out authentication contexts, qualifiers, the certificate and the
		// flags.
		return "SAML2Principal[" + getName() + ", idp=" + idpName + ", nameId=" + nameId + ", sessions=" + sessionIndexes
				+ ", attributes=" + attributes + "]";
	}
}
