/*
 * Issues signed SAP SSO2 assertion tickets for users from the settings of one destination. The
 * constructor passes the SystemUser property to the parent. It then rejects the configuration
 * unless Authentication is SAPAssertionSSO and all six ticket properties are present. Next it
 * reads the issuer and recipient identifiers and decodes the Base64 signing key and certificate
 * into final fields. getAssertionToken combines these fields with a user ID to create a ticket and
 * returns it Base64-encoded. The three factory methods produce SAPAssertionProviderException for
 * failures.
 */
package com.sap.core.connectivity.apiext.neo.authentication.assertion.sap;

import com.sap.core.connectivity.api.configuration.DestinationConfiguration;
import com.sap.core.connectivity.apiext.impl.authentication.assertion.AbstractAssertionProvider;
import com.sap.core.connectivity.apiext.impl.authentication.assertion.AssertionProviderException;
import com.sap.core.jpaas.security.lib.sso2.SSO2TicketFactory;
import com.sap.core.jpaas.security.lib.sso2.TicketException;
import com.sap.engine.lib.xml.util.BASE64Decoder;
import com.sap.engine.lib.xml.util.BASE64Encoder;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A specialized assertion provider for SAP assertion ticket handling.
 */
public class SAPAssertionProvider extends AbstractAssertionProvider {

	/**
	 * Encoding used for internal representation of the SAP asserion base64
	 * encoded string.
	 */
	private static final Charset CHARSET = Charset.forName("UTF-8");

	/**
	 * Provider specific logger.
	 */
	private final static Logger log = Logger.getLogger(SAPAssertionProvider.class.getName());

	/**
	 * These values are copied from the destination in the constructor, and validation ensures that
	 * none of these four strings is null.
	 */
	private final String issuerSID;
	private final String issuerClient;
	private final String recipientSID;
	private final String recipientClient;
	/**
	 * The key and certificate are decoded once, so every ticket reuses the same objects.
	 */
	private final PrivateKey signingKey;
	private final X509Certificate certificate;

	/**
	 * Creates a new SAP assertion provider.
	 * 
	 * @param destinationConfiguration
	 *            the destination configuration
	 */
	public SAPAssertionProvider(DestinationConfiguration destinationConfiguration) {
		super(destinationConfiguration.getProperty(SAPAssertionKeys.SYSTEM_USER));
		// Runs before the key and certificate are decoded, so a missing property is reported by
		// name rather than as a failed decode of a null string.
		validateDestinationConfiguration(destinationConfiguration);
		issuerSID = destinationConfiguration.getProperty(SAPAssertionKeys.ISSUER_SID);
		issuerClient = destinationConfiguration.getProperty(SAPAssertionKeys.ISSUER_CLIENT);
		recipientSID = destinationConfiguration.getProperty(SAPAssertionKeys.RECIPIENT_SID);
		recipientClient = destinationConfiguration.getProperty(SAPAssertionKeys.RECIPIENT_CLIENT);
		try {
			signingKey = getPrivateKey(destinationConfiguration.getProperty(SAPAssertionKeys.SIGNING_KEY));
			certificate = getCertificate(destinationConfiguration.getProperty(SAPAssertionKeys.CERTIFICATE));
		} catch (GeneralSecurityException ex) {
			// Only an unavailable DSA or X509 algorithm reaches this catch. Malformed key or
			// certificate data surfaces as the IllegalArgumentException thrown by the helpers.
			throw createAssertionProviderSpecificException(ex.getMessage(), ex);
		}

	}

	/**
	 * Collects every missing property before failing, joined by commas in check order. For
	 * example, with IssuerSID and Certificate absent, the message reads 'Mandatory property(s)
	 * IssuerSID,Certificate are not specified.' SystemUser is not checked. Any failure is logged
	 * as SEVERE and thrown as IllegalArgumentException.
	 */
	protected void validateDestinationConfiguration(DestinationConfiguration destinationConfiguration) {
		String errorMessage = null;
		// check authentication type
		if (SAPAssertionKeys.AUTHENTICATION.equals(destinationConfiguration.getProperty("Authentication"))) {
			// check mandatory properties for SSO SAP Assertion
			String notSpecifiedProperties = null;
			if (destinationConfiguration.getProperty(SAPAssertionKeys.ISSUER_SID) == null) {
				notSpecifiedProperties = SAPAssertionKeys.ISSUER_SID;
			}
			if (destinationConfiguration.getProperty(SAPAssertionKeys.ISSUER_CLIENT) == null) {
				notSpecifiedProperties = notSpecifiedProperties == null?
						SAPAssertionKeys.ISSUER_CLIENT : notSpecifiedProperties + "," + SAPAssertionKeys.ISSUER_CLIENT;
			}
			if (destinationConfiguration.getProperty(SAPAssertionKeys.RECIPIENT_CLIENT) == null) {
				notSpecifiedProperties = notSpecifiedProperties == null?
						SAPAssertionKeys.RECIPIENT_CLIENT : notSpecifiedProperties + "," + SAPAssertionKeys.RECIPIENT_CLIENT;
			}
			if (destinationConfiguration.getProperty(SAPAssertionKeys.RECIPIENT_SID) == null) {
				notSpecifiedProperties = notSpecifiedProperties == null?
						SAPAssertionKeys.RECIPIENT_SID : notSpecifiedProperties + "," + SAPAssertionKeys.RECIPIENT_SID;
			}
			if (destinationConfiguration.getProperty(SAPAssertionKeys.CERTIFICATE) == null) {
				notSpecifiedProperties = notSpecifiedProperties == null?
						SAPAssertionKeys.CERTIFICATE : notSpecifiedProperties + "," + SAPAssertionKeys.CERTIFICATE;
			}
			if (destinationConfiguration.getProperty(SAPAssertionKeys.SIGNING_KEY) == null) {
				notSpecifiedProperties = notSpecifiedProperties == null?
						SAPAssertionKeys.SIGNING_KEY : notSpecifiedProperties + "," + SAPAssertionKeys.SIGNING_KEY;
			}

			if (notSpecifiedProperties != null) {
				errorMessage = "Mandatory property(s) " + notSpecifiedProperties + " are not specified.";
			}
		} else {
			// A wrong or absent Authentication value fails before any other property is looked at.
			errorMessage = "The expected authentication type is '" + SAPAssertionKeys.AUTHENTICATION + "'";
		}
		if (errorMessage != null) {
			log.log(Level.SEVERE, errorMessage);
			throw new IllegalArgumentException(errorMessage);
		}
	}

	/**
	 * 
	 * Recreates a DSA private key object by decoding the string for the
	 * private key.
	 * 
	 * @param privateKeyBase64Encoded
	 *            The private key as a DER-encoded PKCS#8 structure, Base-64
	 *            encoded
	 * 
	 */
	private PrivateKey getPrivateKey(String privateKeyBase64Encoded) throws NoSuchAlgorithmException {
		// Requested outside the try, so a missing algorithm propagates as NoSuchAlgorithmException
		// to the constructor's catch.
		KeyFactory keyFactory = KeyFactory.getInstance("DSA");
		try {
			KeySpec privateKeySpec = new PKCS8EncodedKeySpec(BASE64Decoder.decode(privateKeyBase64Encoded.getBytes(CHARSET)));
			return keyFactory.generatePrivate(privateKeySpec);
		} catch (Exception ex) {
			throw new IllegalArgumentException(
					"Could not generate a private key from a Base64 encoded string."
							+ ex.toString(), ex);
		}
	}

	/**
	 * Decodes the Base64 text and parses the bytes as an X.509 certificate. Any decode or parse
	 * error becomes IllegalArgumentException, while a CertificateException from getInstance
	 * propagates to the constructor.
	 */
	@SuppressWarnings("restriction")
	private X509Certificate getCertificate(String certificateBase64Encoded) throws CertificateException {
		CertificateFactory certificateFactory = CertificateFactory.getInstance("X509");
		try {
			byte[] decoddedCertificate = BASE64Decoder.decode(certificateBase64Encoded.getBytes(CHARSET));

			return (X509Certificate) certificateFactory.generateCertificate(new ByteArrayInputStream(decoddedCertificate));
		} catch (Exception ex) {
			throw new IllegalArgumentException(
					"Could not create a x.509 certificate object from a Base64 encoded string. "
							+ ex.toString(), ex);
		}
	}

	@SuppressWarnings("restriction")
	protected String getAssertionToken(String userID) {
		try {
			// The same issuer, recipient, key and certificate are used for every user; only userID
			// differs between tickets.
			byte[] rawTicket = SSO2TicketFactory.getInstance().createAssertionTicket(
					issuerSID, issuerClient, recipientSID, recipientClient, userID, signingKey,
					certificate);
			// Base64 output is ASCII, so reading it as UTF-8 gives the same text.
			return new String(BASE64Encoder.encode(rawTicket), CHARSET);
		} catch (TicketException ex) {
			// Every ticket creation failure is reported as an invalid key, whatever its cause.
			throw new IllegalArgumentException("Invalid key given", ex);
		}
	}

	/**
	 * These overloads wrap failures in SAPAssertionProviderException. The constructor uses the
	 * message-and-cause form when a security algorithm is unavailable.
	 */
	protected AssertionProviderException createAssertionProviderSpecificException(String message) {
		return new SAPAssertionProviderException(message);
	}

	protected AssertionProviderException createAssertionProviderSpecificException(Throwable cause) {
		return new SAPAssertionProviderException(cause);
	}

	protected AssertionProviderException createAssertionProviderSpecificException(String message,
			Throwable cause) {
		return new SAPAssertionProviderException(message, cause);
	}

	/**
	 * A fixed label for this kind of assertion.
	 */
	protected String getAssertionType() {
		return "SSO SAP Assertion";
	}
}
