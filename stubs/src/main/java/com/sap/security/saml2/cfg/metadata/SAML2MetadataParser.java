/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.cfg.metadata;

import com.sap.security.saml2.cfg.enums.SAML2Binding;
import com.sap.security.saml2.cfg.enums.SAML2Service;
import com.sap.security.saml2.lib.common.SAML2Exception;
import com.sap.security.saml2.lib.common.SAML2XML;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads SAML2 metadata: the service providers (SPSSODescriptor) and identity providers
 * (IDPSSODescriptor) of its entities.
 */
public final class SAML2MetadataParser {

	private SAML2MetadataParser() {
	}

	public static List<SAML2MetadataTrustedProvider> parseSAML2Metadata(InputStream metadata) throws SAML2Exception, IOException {
		Document document = SAML2XML.parse(new String(metadata.readAllBytes(), StandardCharsets.UTF_8));
		List<SAML2MetadataTrustedProvider> providers = new ArrayList<SAML2MetadataTrustedProvider>();
		NodeList entities = document.getElementsByTagNameNS(SAML2XML.NS_METADATA, "EntityDescriptor");
		for (int i = 0; i < entities.getLength(); i++) {
			Element entity = (Element) entities.item(i);
			String name = entity.getAttribute("entityID");
			for (Element descriptor : SAML2XML.children(entity, SAML2XML.NS_METADATA, "SPSSODescriptor")) {
				SAML2MetadataTrustedSP sp = new SAML2MetadataTrustedSP(name, signingCertificate(descriptor));
				sp.getAssertionConsumerEndpoints().addAll(endpoints(descriptor, "AssertionConsumerService",
						SAML2Service.ASSERTION_CONSUMER_SERVICE));
				sp.getSingleLogoutEndpoints().addAll(endpoints(descriptor, "SingleLogoutService", SAML2Service.SINGLE_LOGOUT_SERVICE));
				providers.add(sp);
			}
			for (Element descriptor : SAML2XML.children(entity, SAML2XML.NS_METADATA, "IDPSSODescriptor")) {
				SAML2MetadataTrustedProvider idp = new SAML2MetadataTrustedProvider(name, signingCertificate(descriptor));
				idp.getSingleLogoutEndpoints().addAll(endpoints(descriptor, "SingleLogoutService", SAML2Service.SINGLE_LOGOUT_SERVICE));
				providers.add(idp);
			}
		}
		return providers;
	}

	private static String signingCertificate(Element descriptor) {
		for (Element key : SAML2XML.children(descriptor, SAML2XML.NS_METADATA, "KeyDescriptor")) {
			if (!"encryption".equals(key.getAttribute("use"))) {
				NodeList certificates = key.getElementsByTagNameNS(SAML2XML.NS_DSIG, "X509Certificate");
				if (certificates.getLength() > 0) {
					return certificates.item(0).getTextContent().replaceAll("\\s", "");
				}
			}
		}
		return null;
	}

	private static List<SAML2MetadataEndpoint> endpoints(Element descriptor, String elementName, SAML2Service service) {
		List<SAML2MetadataEndpoint> endpoints = new ArrayList<SAML2MetadataEndpoint>();
		for (Element endpoint : SAML2XML.children(descriptor, SAML2XML.NS_METADATA, elementName)) {
			SAML2Binding binding = SAML2Binding.fromName(endpoint.getAttribute("Binding"));
			if (binding != null) {
				endpoints.add(new SAML2MetadataEndpoint(service, binding, endpoint.getAttribute("Location")));
			}
		}
		return endpoints;
	}
}
