/*
 * Stands in for the SAML2 library's PAOS binding (com.sap.security.saml2, not published), kept in
 * the kit's sources rather than in stubs/ because it works through the engine's callbacks
 * (com.sap.engine.lib.security.http).
 */
package com.sap.security.saml2.lib.bindings;

import com.sap.security.saml2.lib.callbacks.SAML2GetterCallbacksPAOSHeaders;
import com.sap.security.saml2.lib.callbacks.SAML2GetterCallbacksPAOSMessage;
import com.sap.security.saml2.lib.callbacks.SAML2SetterCallbacksPAOSMessage;
import com.sap.security.saml2.lib.common.SAML2Exception;
import com.sap.security.saml2.lib.common.SAML2XML;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2IDPEntry;
import com.sap.security.saml2.lib.interfaces.bindings.ECPResponseMessage;
import com.sap.security.saml2.lib.interfaces.bindings.SOAPHeaderECPRequest;
import com.sap.security.saml2.lib.interfaces.bindings.SOAPHeaderPAOSRequest;
import com.sap.security.saml2.lib.interfaces.protocols.SAML2AuthRequest;
import com.sap.security.saml2.lib.interfaces.protocols.SAML2Response;

import org.w3c.dom.Element;

/**
 * The PAOS binding of the enhanced client or proxy (ECP) profile: the service provider answers an
 * ECP client with its authentication request in a SOAP envelope, and the client posts the
 * identity provider's response back the same way.
 */
public final class PAOSHTTPBinding {

	private static final String PAOS_MEDIA_TYPE = "application/vnd.paos+xml";
	private static final String NS_SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String NS_PAOS = "urn:liberty:paos:2003-08";
	private static final String NS_ECP = "urn:oasis:names:tc:SAML:2.0:profiles:SSO:ecp";
	private static final String ACTOR = " S:mustUnderstand=\"1\" S:actor=\"http://schemas.xmlsoap.org/soap/actor/next\"";

	private PAOSHTTPBinding() {
	}

	/**
	 * @return whether the user agent announces itself as an ECP client
	 */
	public static boolean isUserAgentSupportECP(SAML2GetterCallbacksPAOSHeaders headers) {
		return headers.getAccept() != null && headers.getAccept().contains(PAOS_MEDIA_TYPE) && headers.getPAOS() != null
				&& headers.getPAOS().contains(NS_ECP);
	}

	/**
	 * @return whether the request carries a PAOS message
	 */
	public static boolean isPAOSMessage(SAML2GetterCallbacksPAOSHeaders headers) {
		return headers.getContentType() != null && headers.getContentType().startsWith(PAOS_MEDIA_TYPE);
	}

	public static ECPResponseMessage extractECPResponseMessage(SAML2GetterCallbacksPAOSMessage message) throws SAML2Exception {
		if (message.getMessage() == null) {
			throw new SAML2Exception("The PAOS request has no body.");
		}
		Element envelope = SAML2XML.parse(message.getMessage()).getDocumentElement();
		Element relayState = SAML2XML.child(SAML2XML.child(envelope, NS_SOAP, "Header"), NS_ECP, "RelayState");
		Element response = SAML2XML.child(SAML2XML.child(envelope, NS_SOAP, "Body"), SAML2XML.NS_PROTOCOL, "Response");
		if (response == null) {
			throw new SAML2Exception("The PAOS message carries no SAML2 response.");
		}
		SAML2Response saml2Response = new SAML2Response(SAML2XML.toString(response));
		saml2Response.parse();
		return new ECPResponseMessage(saml2Response, SAML2XML.text(relayState));
	}

	/**
	 * @return the answer to an ECP client that carries the authentication request
	 */
	public static SAML2SetterCallbacksPAOSMessage sendSAML2AuthnRequest(SOAPHeaderPAOSRequest paosRequest,
			SOAPHeaderECPRequest ecpRequest, String relayState, SAML2AuthRequest request) throws SAML2Exception {
		StringBuilder envelope = new StringBuilder("<S:Envelope xmlns:S=\"" + NS_SOAP + "\"><S:Header>");
		envelope.append("<paos:Request xmlns:paos=\"" + NS_PAOS + "\"" + ACTOR + " service=\"" + NS_ECP + "\" responseConsumerURL=\"")
				.append(HTTPPostBinding.encodeHTML(paosRequest.getResponseConsumerURL())).append("\"/>");
		envelope.append("<ecp:Request xmlns:ecp=\"" + NS_ECP + "\" xmlns:samlp=\"" + SAML2XML.NS_PROTOCOL + "\"" + ACTOR
				+ "><samlp:IDPList>");
		for (SAML2IDPEntry entry : ecpRequest.getIDPList()) {
			envelope.append("<samlp:IDPEntry ProviderID=\"").append(HTTPPostBinding.encodeHTML(entry.getProviderID()))
					.append("\" Loc=\"").append(HTTPPostBinding.encodeHTML(entry.getLocation())).append("\"/>");
		}
		envelope.append("</samlp:IDPList></ecp:Request>");
		if (relayState != null) {
			envelope.append("<ecp:RelayState xmlns:ecp=\"" + NS_ECP + "\"" + ACTOR + ">").append(HTTPPostBinding.encodeHTML(relayState))
					.append("</ecp:RelayState>");
		}
		envelope.append("</S:Header><S:Body>").append(request.generate()).append("</S:Body></S:Envelope>");
		return new SAML2SetterCallbacksPAOSMessage(envelope.toString());
	}
}
