/*
 * Produces Base64-encoded SSO2 assertion tickets for users from a destination whose Authentication
 * is SAPAssertionSSO. The constructor validates the configuration and stores the issuer and
 * recipient system IDs and clients. It also parses the Base64 signing key and certificate once.
 * getAssertionToken then signs a ticket for each requested user with those values. The exception
 * factory overrides return SAPAssertionProviderException, and the constructor uses one of them to
 * wrap key and certificate setup failures.
 */
package com.sap.core.connectivity.apiext.cloud.javaweb.authentication.assertion.sap;

import com.sap.core.connectivity.api.configuration.DestinationConfiguration;
import com.sap.core.connectivity.apiext.cloud.javaweb.authentication.assertion.AbstractAssertionProvider;
import com.sap.core.connectivity.apiext.cloud.javaweb.authentication.assertion.AssertionProviderException;
import com.sap.core.jpaas.security.lib.sso2.SSO2TicketFactory;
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

import org.apache.log4j.Logger;

/**
 * The provider for SAP specific assertion. The assertion is represented as
 * Base64 encoded string.
 * 
 */
public class SAPAssertionProvider extends AbstractAssertionProvider {

	private static final Logger log = Logger
			.getLogger(SAPAssertionProvider.class);

	private static final Charset CHARSET = Charset.forName("UTF-8");

	private final String issuerSID;

	private final String issuerClient;

	private final String recipientSID;

	private final String recipientClient;

	private final PrivateKey signingKey;

	private final X509Certificate certificate;

	/**
	 * SystemUser is passed to the superclass before validation runs. A missing algorithm or
	 * certificate type surfaces as GeneralSecurityException and is wrapped as a provider
	 * exception. Malformed key or certificate data throws IllegalArgumentException from the
	 * helpers instead.
	 */
	public SAPAssertionProvider(DestinationConfiguration destinationConfiguration) {
		super(destinationConfiguration
				.getProperty(SAPAssertionKeys.SYSTEM_USER));
		validateDestinationConfiguration(destinationConfiguration);
		issuerSID = destinationConfiguration
				.getProperty(SAPAssertionKeys.ISSUER_SID);
		issuerClient = destinationConfiguration
				.getProperty(SAPAssertionKeys.ISSUER_CLIENT);
		recipientSID = destinationConfiguration
				.getProperty(SAPAssertionKeys.RECIPIENT_SID);
		recipientClient = destinationConfiguration
				.getProperty(SAPAssertionKeys.RECIPIENT_CLIENT);
		try {
			signingKey = getPrivateKey(destinationConfiguration
					.getProperty(SAPAssertionKeys.SIGNING_KEY));
			certificate = getCertificate(destinationConfiguration
					.getProperty(SAPAssertionKeys.CERTIFICATE));
		} catch (GeneralSecurityException gse) {
			throw createAssertionProviderSpecificException(gse);
		}
	}

	/**
	 * Requires Authentication to equal SAPAssertionSSO and all six ticket properties to be
	 * present. Missing names are collected in a fixed order into a comma list. For example, with
	 * IssuerSID and Certificate absent the message is "Mandatory property(s) IssuerSID,Certificate
	 * are not specified." Only null counts as missing, so empty strings pass. Any error is logged
	 * and thrown as IllegalArgumentException.
	 */
	protected void validateDestinationConfiguration(
			final DestinationConfiguration destinationConfiguration) {
		String errorMessage = null;
		if (SAPAssertionKeys.AUTHENTICATION
				.equals(destinationConfiguration
						.getProperty("Authentication"))) {
			String notSpecifiedProperties = null;
			if ((destinationConfiguration
					.getProperty(SAPAssertionKeys.ISSUER_SID) == null)) {
				notSpecifiedProperties = SAPAssertionKeys.ISSUER_SID;
			}

			if ((destinationConfiguration
					.getProperty(SAPAssertionKeys.ISSUER_CLIENT) == null)) {
				notSpecifiedProperties = notSpecifiedProperties == null ? SAPAssertionKeys.ISSUER_CLIENT
						: notSpecifiedProperties + "," + 
						SAPAssertionKeys.ISSUER_CLIENT;
			}

			if ((destinationConfiguration
					.getProperty(SAPAssertionKeys.RECIPIENT_CLIENT) == null)) {
				notSpecifiedProperties = notSpecifiedProperties == null ? SAPAssertionKeys.RECIPIENT_CLIENT
						: notSpecifiedProperties + "," + 
						SAPAssertionKeys.RECIPIENT_CLIENT;
			}

			if ((destinationConfiguration
					.getProperty(SAPAssertionKeys.RECIPIENT_SID) == null)) {
				notSpecifiedProperties = notSpecifiedProperties == null ? SAPAssertionKeys.RECIPIENT_SID
						: notSpecifiedProperties + "," + 
						SAPAssertionKeys.RECIPIENT_SID;
			}

			if ((destinationConfiguration
					.getProperty(SAPAssertionKeys.CERTIFICATE) == null)) {
				notSpecifiedProperties = notSpecifiedProperties == null ? SAPAssertionKeys.CERTIFICATE
						: notSpecifiedProperties + "," + 
						SAPAssertionKeys.CERTIFICATE;
			}

			if ((destinationConfiguration
					.getProperty(SAPAssertionKeys.SIGNING_KEY) == null)) {
				notSpecifiedProperties = notSpecifiedProperties == null ? SAPAssertionKeys.SIGNING_KEY
						: notSpecifiedProperties + "," + 
						SAPAssertionKeys.SIGNING_KEY;
			}

			if (notSpecifiedProperties != null) {
				errorMessage = "Mandatory property(s) "
						+ notSpecifiedProperties + " are not specified.";
			}
		} else {
			errorMessage = "The expected authentication type is '"
					+ SAPAssertionKeys.AUTHENTICATION + "'";
		}

		if (errorMessage != null) {
			log.error(errorMessage);
			throw new IllegalArgumentException(errorMessage);
		}
	}

	/**
	 * Decodes the Base64 text as PKCS#8 bytes and builds a DSA private key from them. Only the
	 * KeyFactory lookup can throw NoSuchAlgorithmException. Decoding or key-spec errors, including
	 * null input, become IllegalArgumentException with a fixed message.
	 */
	private PrivateKey getPrivateKey(final String privateKeyBase64Encoded)
			throws NoSuchAlgorithmException {
		KeyFactory keyFactory = KeyFactory.getInstance("DSA");
		try {
			KeySpec privateKeySpec = new PKCS8EncodedKeySpec(
					BASE64Decoder
							.decode(privateKeyBase64Encoded.getBytes(CHARSET)));
			return keyFactory.generatePrivate(privateKeySpec);
		} catch (Exception ex) {
			throw new IllegalArgumentException(
					"Could not generate a private key from a Base64 encoded string.");
		}
	}

	/**
	 * A CertificateException can come only from the X509 factory lookup. Base64 or parsing errors,
	 * null input, or a result that is not an X509Certificate become IllegalArgumentException.
	 */
	private X509Certificate getCertificate(final String certificateBase64Encoded)
			throws CertificateException {
		CertificateFactory certificateFactory = CertificateFactory
				.getInstance("X509");
		try {
			byte[] decoddedCertificate = BASE64Decoder
					.decode(certificateBase64Encoded.getBytes(CHARSET));
			return (X509Certificate) certificateFactory
					.generateCertificate(new ByteArrayInputStream(
							decoddedCertificate));
		} catch (Exception ex) {
			throw new IllegalArgumentException(
					"Could not create a x.509 certificate object from a Base64 encoded string");
		}
	}

	/**
	 * The ticket ties the issuer and recipient system IDs and clients to the user and is signed
	 * with the stored key and certificate. The raw bytes are then Base64-encoded; Base64 output is
	 * ASCII, so building the string as UTF-8 loses nothing. Any failure becomes
	 * IllegalStateException carrying the cause.
	 */
	@Override
	protected String getAssertionToken(String userID) {
		try {
			byte[] rawTicket = SSO2TicketFactory.getInstance()
					.createAssertionTicket(issuerSID, issuerClient,
							recipientSID, recipientClient, userID, signingKey,
							certificate);
			return new String(BASE64Encoder
					.encode(rawTicket), CHARSET);

		} catch (Exception ex) {
			throw new IllegalStateException(
					"Could not create SSO2 assertion ticket. " + ex.toString(),
					ex);
		}
	}

	/**
	 * Each override passes its arguments unchanged to SAPAssertionProviderException, so failures
	 * surface as this provider's own exception type.
	 */
	@Override
	protected AssertionProviderException createAssertionProviderSpecificException(
			String message) {
		return new SAPAssertionProviderException(message);
	}

	@Override
	protected AssertionProviderException createAssertionProviderSpecificException(
			Throwable cause) {
		return new SAPAssertionProviderException(cause);
	}

	@Override
	protected AssertionProviderException createAssertionProviderSpecificException(
			String message, Throwable cause) {
		return new SAPAssertionProviderException(message, cause);
	}

	@Override
	protected String getAssertionType() {
		return "SSO SAP Assertion";
	}

}
