/*
 * Builds SAP SSO2 assertion tickets for one destination. The constructor hands the system user to
 * the base class, then checks that the authentication type is SAPAssertionSSO and that all six
 * ticket properties are present. Only after that does it decode the Base64 DSA signing key and
 * X.509 certificate once into final fields. getAssertionToken later combines these stored values
 * with a user ID, has SSO2TicketFactory create the ticket, and returns it Base64-encoded. The
 * factory overrides turn construction-time security errors into SAPAssertionProviderException.
 */
package com.sap.core.connectivity.apiext.impl.authentication.assertion.sap;

import com.sap.core.connectivity.api.configuration.DestinationConfiguration;
import com.sap.core.connectivity.apiext.impl.authentication.assertion.AbstractAssertionProvider;
import com.sap.core.connectivity.apiext.impl.authentication.assertion.AssertionProviderException;
import com.sap.core.connectivity.apiext.impl.configuration.DestinationConfigurationImpl;
import com.sap.core.connectivity.destinations.configuration.ConfigurationProvider;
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
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Central class for creating SAP compliant SSO2 assertion token. An instance of this class should
 * be created for every destination to be accessed with that authentication mechanism.
 * 
 * @see DestinationConfiguration
 *
 */
public class SAPAssertionProvider
	extends AbstractAssertionProvider {
	
	/**
	 * UTF-8 turns the Base64 property text into bytes before decoding, and turns the encoded
	 * ticket bytes back into a String.
	 */
	private static final Charset CHARSET = Charset.forName("UTF-8");
	private static final Logger log = Logger.getLogger(SAPAssertionProvider.class);
	
	/**
	 * Issuer and recipient identifiers are copied as strings from the destination and passed
	 * unchanged into every ticket; all fields are final, so an instance is bound to one
	 * configuration.
	 */
	private final String issuerSID;
	private final String issuerClient;
	private final String recipientSID;
	private final String recipientClient;
	private final PrivateKey signingKey;
	private final X509Certificate certificate;
	
    /**
     * Create assertion provider using a {@link DestinationConfiguration} object holding the needed
     * configuration properties for SSO calls.
     * 
     * @param destinationConfiguration
     *            DestinationConfiguration containing the needed configuration properties.
     */
	public SAPAssertionProvider(DestinationConfiguration destinationConfiguration) {
		// The system user goes to the base class before validation runs, and it is not among the
		// properties checked below.
		super(destinationConfiguration.getProperty(SAPAssertionKeys.SYSTEM_USER));
		
		// Validation must come before the key and certificate parsing. It ensures SigningKey and
		// Certificate are non-null, and a bad configuration fails with IllegalArgumentException
		// before any decoding starts.
		validateDestinationConfiguration(destinationConfiguration);
		
		this.issuerSID = destinationConfiguration.getProperty(SAPAssertionKeys.ISSUER_SID);
		this.issuerClient = destinationConfiguration.getProperty(SAPAssertionKeys.ISSUER_CLIENT);
		this.recipientSID = destinationConfiguration.getProperty(SAPAssertionKeys.RECIPIENT_SID);
		this.recipientClient = destinationConfiguration.getProperty(SAPAssertionKeys.RECIPIENT_CLIENT);
		
		try {
			this.signingKey = getPrivateKey(destinationConfiguration.getProperty(SAPAssertionKeys.SIGNING_KEY));
			this.certificate = getCertificate(destinationConfiguration.getProperty(SAPAssertionKeys.CERTIFICATE));
		} catch (GeneralSecurityException ex) {
			// Only checked errors from the algorithm lookups arrive here; they are rethrown as the
			// unchecked provider-specific exception. Malformed Base64 or key data instead escapes
			// from the helpers as IllegalArgumentException.
			throw createAssertionProviderSpecificException(ex.getMessage(), ex);
		}
	}

	
	/**
	 * Create assertion provider using the same list of parameters as the 
	 * {@link DestinationConfigurationImpl} constructor.
	 */
	public SAPAssertionProvider(ConfigurationProvider configurationProvider, 
								Properties destinationProperties, 
								String configurationLevel) {
		// Wraps the raw parameters in a DestinationConfigurationImpl, then takes the same
		// validation and parsing path as the main constructor.
		this(new DestinationConfigurationImpl(configurationProvider, destinationProperties, configurationLevel));
	}

	
	protected void validateDestinationConfiguration(DestinationConfiguration destinationConfiguration) {
		String errorMessage = null;
		
		// The Authentication property must equal SAPAssertionSSO exactly; a null or different
		// value skips the per-property checks and yields the type error instead.
		String authentication = destinationConfiguration.getProperty("Authentication");
		if (SAPAssertionKeys.AUTHENTICATION.equals(authentication)) {
			// Collects the names of all missing properties, comma-separated in check order, so one
			// error reports every gap; with IssuerSID and Certificate absent, the message reads
			// "Mandatory property(s) IssuerSID,Certificate are not specified."
			String notSpecifiedProperties = null;
			
			if (destinationConfiguration.getProperty(SAPAssertionKeys.ISSUER_SID) == null) {
				notSpecifiedProperties = SAPAssertionKeys.ISSUER_SID;
			}
			if (destinationConfiguration.getProperty(SAPAssertionKeys.ISSUER_CLIENT) == null) {
				notSpecifiedProperties = (notSpecifiedProperties == null) ? SAPAssertionKeys.ISSUER_CLIENT : notSpecifiedProperties+","+SAPAssertionKeys.ISSUER_CLIENT;
			}
			if (destinationConfiguration.getProperty(SAPAssertionKeys.RECIPIENT_CLIENT) == null) {
				notSpecifiedProperties = (notSpecifiedProperties == null) ? SAPAssertionKeys.RECIPIENT_CLIENT : notSpecifiedProperties+","+SAPAssertionKeys.RECIPIENT_CLIENT;
			}
			if (destinationConfiguration.getProperty(SAPAssertionKeys.RECIPIENT_SID) == null) {
				notSpecifiedProperties = (notSpecifiedProperties == null) ? SAPAssertionKeys.RECIPIENT_SID : notSpecifiedProperties+","+SAPAssertionKeys.RECIPIENT_SID;
			}
			if (destinationConfiguration.getProperty(SAPAssertionKeys.CERTIFICATE) == null) {
				notSpecifiedProperties = (notSpecifiedProperties == null) ? SAPAssertionKeys.CERTIFICATE : notSpecifiedProperties+","+SAPAssertionKeys.CERTIFICATE;
			}
			if (destinationConfiguration.getProperty(SAPAssertionKeys.SIGNING_KEY) == null) {
				notSpecifiedProperties = (notSpecifiedProperties == null) ? SAPAssertionKeys.SIGNING_KEY : notSpecifiedProperties+","+SAPAssertionKeys.SIGNING_KEY;
			}
			
			if (notSpecifiedProperties != null) {
				errorMessage = new StringBuilder("Mandatory property(s) ").append(notSpecifiedProperties)
									.append(" are not specified.").toString();
			}
			
		}
		else {
			errorMessage = "The expected authentication type is '" + SAPAssertionKeys.AUTHENTICATION +"'";
		}
		
		// Either kind of failure is logged before it is thrown as IllegalArgumentException.
		if (errorMessage != null) {
			log.error(errorMessage);
			throw new IllegalArgumentException(errorMessage);
		}
	}
	
	private PrivateKey getPrivateKey(String privateKeyBase64Encoded) 
		throws NoSuchAlgorithmException {
		// The lookup sits outside the try, so a NoSuchAlgorithmException reaches the constructor
		// instead of being wrapped here.
		KeyFactory keyFactory = KeyFactory.getInstance("DSA");
		
		try {
			// The property text is Base64-decoded into PKCS#8 bytes; any decoding or key-spec
			// failure becomes an IllegalArgumentException that carries the original exception
			// text.
			KeySpec privateKeySpec = new PKCS8EncodedKeySpec(BASE64Decoder.decode(privateKeyBase64Encoded.getBytes(CHARSET)));
			return keyFactory.generatePrivate(privateKeySpec);
		} catch (Exception ex) {
			throw new IllegalArgumentException(new StringBuilder("Could not generate a private key from a Base64 encoded string.").append(ex.toString()).toString(), ex);
		}
	}
	
	private X509Certificate getCertificate(String certificateBase64Encoded) 
		throws CertificateException {
		// As with the key, a failing factory lookup propagates as CertificateException, while
		// parse errors below are wrapped.
		CertificateFactory certificateFactory = CertificateFactory.getInstance("X509");
		
		try {
			byte[] decoddedCertificate = BASE64Decoder.decode(certificateBase64Encoded.getBytes(CHARSET));
			// The certificate is read from the decoded bytes through an in-memory stream.
			return (X509Certificate)certificateFactory.generateCertificate(new ByteArrayInputStream(decoddedCertificate));
		} catch (Exception ex) {
			throw new IllegalArgumentException(new StringBuilder("Could not create a x.509 certificate object from a Base64 encoded string. ").append(ex.toString()).toString(), ex);
		}		
	}

	@Override
	protected String getAssertionToken(String userID) {
		try {
			// A new ticket is created on each call from the stored identifiers, key and
			// certificate plus the given user ID. Its raw bytes are Base64-encoded and returned as
			// a UTF-8 string, and any failure is reported as IllegalStateException.
			byte[] rawTicket = SSO2TicketFactory.getInstance().createAssertionTicket(issuerSID, issuerClient, recipientSID,
					   	recipientClient, userID, signingKey, certificate);
			return new String(BASE64Encoder.encode(rawTicket), CHARSET);
		} catch (Exception ex) {
			throw new IllegalStateException(new StringBuilder("Could not create SSO2 assertion ticket. ").append(ex.toString()).toString(), ex);
		}
	}

	/**
	 * These three overrides make the constructor's error path produce
	 * SAPAssertionProviderException, which is thrown there without a throws clause and so is
	 * unchecked.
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

	/**
	 * Fixed label naming this provider's assertion kind.
	 */
	@Override
	protected String getAssertionType() {
		return "SSO SAP Assertion";
	}

}
