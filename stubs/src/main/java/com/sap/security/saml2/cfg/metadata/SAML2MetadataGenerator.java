/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.cfg.metadata;

import com.sap.security.saml2.cfg.custom.SAML2LocalIdPCustomImpl;
import com.sap.security.saml2.cfg.enums.SAML2Binding;
import com.sap.security.saml2.cfg.exceptions.SAML2ConfigurationException;
import com.sap.security.saml2.cfg.interfaces.SAML2IdPConfiguration;
import com.sap.security.saml2.cfg.interfaces.read.SAML2LocalIdP;
import com.sap.security.saml2.lib.common.SAML2Exception;
import com.sap.security.saml2.lib.common.SAML2XML;

import java.net.MalformedURLException;
import java.security.cert.CertificateEncodingException;
import java.util.Base64;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes the metadata of the local identity provider: its entity ID, signing certificate and the
 * endpoints of its services.
 */
public class SAML2MetadataGenerator {

	private static final SAML2MetadataGenerator INSTANCE = new SAML2MetadataGenerator();

	public static SAML2MetadataGenerator getInstance() {
		return INSTANCE;
	}

	/**
	 * @param rootUrl the URL relative locations are resolved against
	 * @param signingKeyAlias unused: this stand-in signs no metadata
	 * @param signingKeyPassword unused
	 */
	public String generateMetadata(SAML2IdPConfiguration configuration, SAML2EndpointURL rootUrl, String signingKeyAlias,
			char[] signingKeyPassword) throws SAML2Exception, SAML2ConfigurationException {
		SAML2LocalIdP idp = configuration.getLocalIdP();
		if (idp == null) {
			throw new SAML2ConfigurationException("No local identity provider is configured.");
		}
		try {
			Document document = SAML2XML.newDocument();
			Element entity = SAML2XML.element(document, SAML2XML.NS_METADATA, "md:EntityDescriptor");
			entity.setAttribute("entityID", idp.getName());
			document.appendChild(entity);
			Element descriptor = SAML2XML.element(document, entity, SAML2XML.NS_METADATA, "md:IDPSSODescriptor", null);
			descriptor.setAttribute("protocolSupportEnumeration", SAML2XML.NS_PROTOCOL);
			if (idp.getCertificateForSignature() != null) {
				Element key = SAML2XML.element(document, descriptor, SAML2XML.NS_METADATA, "md:KeyDescriptor", null);
				key.setAttribute("use", "signing");
				Element data = SAML2XML.element(document, SAML2XML.element(document, key, SAML2XML.NS_DSIG, "ds:KeyInfo", null),
						SAML2XML.NS_DSIG, "ds:X509Data", null);
				SAML2XML.element(document, data, SAML2XML.NS_DSIG, "ds:X509Certificate",
						Base64.getEncoder().encodeToString(idp.getCertificateForSignature().getEncoded()));
			}
			if (idp instanceof SAML2LocalIdPCustomImpl) {
				SAML2LocalIdPCustomImpl custom = (SAML2LocalIdPCustomImpl) idp;
				endpoints(document, descriptor, "md:SingleLogoutService", custom.getSingleLogoutSupportedBindings(),
						rootUrl.resolve(custom.getSingleLogoutLocation()));
				endpoints(document, descriptor, "md:SingleSignOnService", custom.getSingleSignOnSupportedBindings(),
						rootUrl.resolve(custom.getSingleSignOnLocation()));
			}
			return SAML2XML.toString(document);
		} catch (CertificateEncodingException e) {
			throw new SAML2Exception("Could not write the signing certificate", e);
		} catch (MalformedURLException e) {
			throw new SAML2ConfigurationException("Bad endpoint location: " + e.getMessage(), e);
		}
	}

	private static void endpoints(Document document, Element descriptor, String name, Set<SAML2Binding> bindings, String location) {
		for (SAML2Binding binding : bindings) {
			Element endpoint = SAML2XML.element(document, descriptor, SAML2XML.NS_METADATA, name, null);
			endpoint.setAttribute("Binding", binding.getName());
			endpoint.setAttribute("Location", location);
		}
	}
}
