/*
 * Static helpers used by the service provider's SAML 2.0 endpoints, above all the ManageNameID
 * (MNI) endpoint, to load configuration, enforce preconditions and pull data out of incoming
 * messages. Configuration flows downward: getSAML2Configuration yields a SAML2Config,
 * getServiceProvider and getTrustedIdPConfiguration derive the local SP and the trusted IdP from
 * it, and the check, key, decryption and signing-decision helpers take those as inputs. Every
 * check returns normally when its condition holds and otherwise logs and throws
 * SAML2EndpointException, carrying an HTTP status, SAML status codes with request ID and IdP name,
 * or a message alone. The only shared state is a logger and a content-type constant.
 */
package com.sap.security.saml2.sp.endpoints;

import com.sap.core.jpaas.security.utils.servlet.http.Cookie;
import com.sap.core.jpaas.security.utils.servlet.http.HttpServletRequest;
import com.sap.core.jpaas.security.utils.servlet.http.HttpServletResponse;
import com.sap.security.saml2.cfg.SAML2CfgFactory;
import com.sap.security.saml2.cfg.enums.SAML2Binding;
import com.sap.security.saml2.cfg.enums.SAML2NameIdFormat;
import com.sap.security.saml2.cfg.enums.SAML2OperationalMode;
import com.sap.security.saml2.cfg.enums.SignatureOption;
import com.sap.security.saml2.cfg.exceptions.SAML2ConfigurationException;
import com.sap.security.saml2.cfg.interfaces.SAML2Config;
import com.sap.security.saml2.cfg.interfaces.SAML2GlobalConfig;
import com.sap.security.saml2.cfg.interfaces.SAML2LocalProvidersConfig;
import com.sap.security.saml2.cfg.interfaces.SAML2TrustedIdPsConfig;
import com.sap.security.saml2.cfg.interfaces.read.SAML2Endpoint;
import com.sap.security.saml2.cfg.interfaces.read.SAML2LocalSP;
import com.sap.security.saml2.cfg.interfaces.read.SAML2Provider;
import com.sap.security.saml2.cfg.interfaces.read.SAML2TrustedIdP;
import com.sap.security.saml2.commons.CommonSAML2Utils;
import com.sap.security.saml2.commons.exceptions.SAML2EndpointException;
import com.sap.security.saml2.lib.common.SAML2Exception;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2EncryptedNameID;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2EncryptedNewID;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2NameID;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2NewID;
import com.sap.security.saml2.lib.interfaces.protocols.SAML2ManageNameIDRequest;
import com.sap.security.saml2.sp.OriginalUrlCookie;

import java.security.PrivateKey;
import java.util.Date;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Package-private and stateless; all members are static, so callers use the class directly and no
 * instance is ever needed.
 */
class EndpointsUtil
{
	/**
	 * Matched as a substring in isSoapRequest, so "text/xml; charset=utf-8" counts as SOAP while
	 * "application/soap+xml" does not.
	 */
	private static final String SOAP_HTTP_CONTENT_TYPE = "text/xml";

	private static final Logger logger = LoggerFactory.getLogger(EndpointsUtil.class);

	/**
	 * @param isDefault true in case default SAML2 configuration should be returned.
	 * @param spName name of the Service Provider
	 * @return SAML2Config the configuration for the Service Provider
	 * @throws SAML2EndpointException in case message processing failed.
	 */
	static SAML2Config getSAML2Configuration(boolean isDefault, String spName) throws SAML2EndpointException
	{
		// A null global configuration and a SAML2ConfigurationException end in the same exception;
		// the cause is written to the log only and is not attached to the thrown exception.
		SAML2GlobalConfig globalConfig = null;
		try
		{
			globalConfig = SAML2CfgFactory.getSAML2GlobalConfig();
			if(globalConfig == null)
			{
				logger.error("ASJ.saml20_sp.010036#Service Provider cannot load global SAML2 configuration.");
				throw new SAML2EndpointException("Service Provider cannot load global SAML2 configuration.");
			}
		}
		catch(SAML2ConfigurationException e)
		{
			logger.error("ASJ.saml20_sp.010036#Service Provider cannot load global SAML2 configuration.", e);
			throw new SAML2EndpointException("Service Provider cannot load global SAML2 configuration.");
		}

		SAML2Config saml2Config = null;
		// When isDefault is true, spName is ignored and the default configuration is used;
		// otherwise the lookup is by spName. In both branches a null result throws, so this method
		// never returns null.
		if(isDefault)
		{
			saml2Config = globalConfig.getDefaultSAML2Configuration();
			if(saml2Config == null)
			{
				logger.error("ASJ.saml20_sp.010038#Service Provider cannot load default SAML2 configuration.");
				throw new SAML2EndpointException("Service Provider cannot load default SAML2 configuration.");
			}
		}
		else
		{
			saml2Config = globalConfig.getSAML2Configuration(spName);
			if(saml2Config == null)
			{
				logger.error("ASJ.saml20_sp.010037#Service Provider cannot load SAML2 configuration: [{}].", spName);
				throw new SAML2EndpointException("Service Provider cannot load SAML2 configuration: " + spName);
			}
		}

		return saml2Config;
	}

	/**
	 * @param saml2Config SAML 2.0 configuration of the Service Provider.
	 * @return SAML2LocalSP the configuration for the Service Provider.
	 * @throws SAML2EndpointException in case something went wrong
	 */
	static SAML2LocalSP getServiceProvider(SAML2Config saml2Config) throws SAML2EndpointException
	{
		// The local SP comes from the local-providers part of the given configuration; a missing
		// SP throws an exception without an explicit HTTP status.
		SAML2LocalProvidersConfig localProviderConfig = saml2Config.getLocalProvidersConfiguration();
		SAML2LocalSP spConfig = localProviderConfig.getLocalSP();

		if(spConfig == null)
		{
			logger.error("ASJ.saml20_sp.010034#Service Provider configuration could not be loaded.");
			throw new SAML2EndpointException("Service Provider configuration cannot be loaded.");
		}
		// The full SP configuration object is logged at info level on every successful lookup.
		if(logger.isInfoEnabled())
		{
			logger.info("Service Provider configuration: {}", spConfig);
		}

		return spConfig;
	}

	/**
	 * @param saml2Config configuration
	 * @param idpName name of the Identity Provider
	 * @return SAML2TrustedIdP trusted Identity Provider
	 * @throws SAML2EndpointException in case processing failed
	 */
	static SAML2TrustedIdP getTrustedIdPConfiguration(SAML2Config saml2Config, String idpName, String messageId) throws SAML2EndpointException
	{
		// A missing trusted-IdP section and an unknown idpName both end in HTTP 500, with
		// different messages and log identifiers.
		SAML2TrustedIdPsConfig trustedIdPsConfig = null;
		try
		{
			trustedIdPsConfig = saml2Config.getTrustedIdPsConfiguration();
			if(trustedIdPsConfig == null)
			{
				logger.error("ASJ.saml20_sp.010040#Trusted Identity Provider [{}] configuration could not be loaded.", idpName);
				throw new SAML2EndpointException(500, "Trusted Identity Provider configuration cannot be loaded: " + idpName);
			}

			SAML2TrustedIdP trustedIdP = trustedIdPsConfig.getTrustedIdP(idpName);
			if(trustedIdP == null)
			{
				logger.error("ASJ.saml20_sp.010063#There is no configuration for trusted Identity Provider [{}].", idpName);
				throw new SAML2EndpointException(500, "There is no configuration for trusted Identity Provider: " + idpName);
			}

			return trustedIdP;
		}
		catch(SAML2EndpointException e)
		{
			throw e;
		}
		catch(Exception e)
		{
			logger.error("Trusted Identity Provider configuration cannot be loaded.", e);
			logger.error("ASJ.saml20_sp.010040#Trusted Identity Provider [{}] configuration could not be loaded.", idpName);
			throw new SAML2EndpointException(500, "Trusted Identity Provider configuration cannot be loaded: " + idpName);
		}
	}

	/**
	 * Configuration exceptions propagate unchanged here, unlike in most other helpers, which
	 * convert them into SAML2EndpointException.
	 */
	static SAML2Provider getDefaultIdP(SAML2Config saml2Config) throws SAML2ConfigurationException
	{
		// In combined identity-and-service-provider mode the local IdP acts as the default IdP; in
		// any other mode the configured default trusted IdP is returned, which is why the return
		// type is the common SAML2Provider.
		if(saml2Config.getLocalProvidersConfiguration().getOperationalMode() == SAML2OperationalMode.IDENTITY_AND_SERVICE_PROVIDERS)
		{
			return saml2Config.getLocalProvidersConfiguration().getLocalIdP();
		}
		else
		{
			SAML2TrustedIdPsConfig trustedIdPsConfig = saml2Config.getTrustedIdPsConfiguration();
			return trustedIdPsConfig.getDefaultTrustedIdP();
		}
	}

	/**
	 * Returns the first cookie whose name equals "_saml_idp" ignoring case, so "_SAML_IDP" also
	 * matches; returns null when the request has no cookies or none matches.
	 */
	static Cookie getCommonDomainCookie(HttpServletRequest request)
	{
		Cookie[] cookies = request.getCookies();
		if(cookies == null)
		{
			return null;
		}

		for(Cookie cookie : cookies)
		{
			if("_saml_idp".equalsIgnoreCase(cookie.getName()))
			{
				return cookie;
			}
		}

		return null;
	}

	/**
	 * @param saml2Config
	 * @throws SAML2EndpointException in case SAML2 functionality is disabled
	 */
	static void checkSAML2Disabled(SAML2Config saml2Config) throws SAML2EndpointException
	{
		// Despite the method name, it passes when SAML2 is enabled and throws 403 only when it is
		// disabled.
		SAML2LocalProvidersConfig localProvidersConfig = saml2Config.getLocalProvidersConfiguration();
		if(!localProvidersConfig.isSAML2FunctionalityEnabled())
		{
			logger.warn("ASJ.saml20_sp.010041#SAML2 functionality is disabled by configuration.");
			throw new SAML2EndpointException(403, "SAML2 functionality is disabled by configuration.");
		}
	}

	/**
	 * @param localSP
	 * @param binding
	 * @throws SAML2EndpointException in case binding is not supported
	 */
	static void checkMNISupportedBinding(SAML2LocalSP localSP, SAML2Binding binding) throws SAML2EndpointException
	{
		// Rejects with 403 any binding that is not in the SP's set of ManageNameID bindings; the
		// binding's name goes into both the log and the message.
		Set<SAML2Binding> supportedBindings = localSP.getManageNameIDSupportedBindings();
		if(!supportedBindings.contains(binding))
		{
			logger.warn("ASJ.saml20_sp.010100#Service Provider MNI endpoint received SAML2 message over unsupported binding [{}].", binding.getName());
			throw new SAML2EndpointException(403, "Service Provider MNI endpoint received SAML2 message over unsupported binding: " + binding.getName());
		}
	}

	static void checkHTTPSRequirements(HttpServletRequest request, HttpServletResponse response, SAML2LocalSP spConfig) throws SAML2EndpointException
	{
		// Throws 401 only when plain HTTP is disallowed and the request is not secure. A secure
		// request always passes, and when plain HTTP is enabled every request passes.
		if(!spConfig.isPlainHTTPConnectionsEnabled() && !request.isSecure())
		{
			logger.warn("ASJ.saml20_sp.010101#Service Provider MNI endpoint received unsecured request over HTTP that is not allowed.");
			throw new SAML2EndpointException(401, "Service Provider MNI endpoint received unsecured request over HTTP that is not allowed.");
		}
	}

	static void checkMNIEncryptionRequirements(HttpServletRequest request, SAML2LocalSP spConfig, SAML2TrustedIdP idpConfig, SAML2ManageNameIDRequest mniRequest) throws SAML2EndpointException
	{
		// The NameID rule applies to every ManageNameIDRequest. A plain NameID is refused only
		// when this IdP's configuration demands encryption; an encrypted one always passes this
		// step.
		SAML2EncryptedNameID encNameId = mniRequest.getEncryptedNameID();
		if((encNameId == null) && idpConfig.isToRequireEncryptedManageNameIDSubject())
		{
			logger.warn("ASJ.saml20_sp.010102#Service Provider MNI endpoint received ManageNameIDRequest from Identity Provider [{}] that contains not encrypted Name ID.",
					idpConfig.getName());
			// Failures here carry the SAML Requester and RequestDenied status codes plus the
			// request ID and IdP name, so the error can be tied to this request.
			throw new SAML2EndpointException("ManageNameIDRequest contains not encrypted Name ID.",
					"urn:oasis:names:tc:SAML:2.0:status:Requester", "urn:oasis:names:tc:SAML:2.0:status:RequestDenied", mniRequest.getID(), idpConfig.getName());
		}

		// The NewID rule is checked only for requests that are not terminations; a termination
		// request skips it entirely.
		if(!mniRequest.isTerminate())
		{
			SAML2EncryptedNewID encNewNameId = mniRequest.getEncryptedNewID();

			if((encNewNameId == null) && idpConfig.isToRequireEncryptedManageNameIDNewID())
			{
				logger.warn("ASJ.saml20_sp.010103#Service Provider MNI endpoint received ManageNameIDRequest from Identity Provider [{}] that contains not encrypted NewID.",
						idpConfig.getName());
				throw new SAML2EndpointException("ManageNameIDRequest contains not encrypted NewID.",
						"urn:oasis:names:tc:SAML:2.0:status:Requester", "urn:oasis:names:tc:SAML:2.0:status:RequestDenied", mniRequest.getID(), idpConfig.getName());
			}
		}
	}

	static void checkIssueInstant(SAML2ManageNameIDRequest mniRequest, SAML2LocalSP spConfig, String idpName) throws SAML2EndpointException
	{
		// Validity of the timestamp is decided entirely by CommonSAML2Utils against the SP
		// configuration; this method only maps its SAML2Exception onto a Requester/RequestDenied
		// endpoint error.
		Date issueInstant = mniRequest.getIssueInstant();

		try
		{
			CommonSAML2Utils.checkIssueInstant(issueInstant, spConfig);
		}
		catch(SAML2Exception e)
		{
			logger.warn("ManageNameIDRequest issue instant is not valid.", e);
			logger.warn("ASJ.saml20_sp.010104#Service Provider MNI endpoint received ManageNameIDRequest from Identity Provider [{}] whose issue instant [{}] is not valid. Detailed message: {}",
					idpName, issueInstant, e.getMessage());

			throw new SAML2EndpointException("ManageNameIDRequest issue instant is not valid.",
					"urn:oasis:names:tc:SAML:2.0:status:Requester", "urn:oasis:names:tc:SAML:2.0:status:RequestDenied", mniRequest.getID(), idpName);
		}
	}

	/**
	 * Never returns null: a configuration exception and a null key both become the same error with
	 * Responder status and no second-level status, marking it as a fault on the SP side rather
	 * than in the request.
	 */
	static PrivateKey getPrivateKeyForSignature(SAML2LocalSP spConfig, SAML2TrustedIdP idpConfig, String requestId) throws SAML2EndpointException
	{
		PrivateKey spPrivateKey;
		try
		{
			spPrivateKey = spConfig.getPrivateKeyForSignature();
		}
		catch (SAML2ConfigurationException e)
		{
			logger.error("Service Provider cannot read its private key for signature from configuration.", e);
			logger.error("ASJ.saml20_sp.010042#Service Provider cannot read its private key for signature from configuration.");
			throw new SAML2EndpointException("Service Provider configuration error occurred.", "urn:oasis:names:tc:SAML:2.0:status:Responder",
					null, requestId, idpConfig.getName());
		}

		if(spPrivateKey == null)
		{
			logger.error("ASJ.saml20_sp.010042#Service Provider cannot read its private key for signature from configuration.");
			throw new SAML2EndpointException("Service Provider configuration error occurred.", "urn:oasis:names:tc:SAML:2.0:status:Responder",
					null, requestId, idpConfig.getName());
		}
		return spPrivateKey;
	}

	static String getResponseLocation(SAML2Endpoint endpoint, SAML2TrustedIdP idpConfig) throws SAML2EndpointException
	{
		// The endpoint's ResponseLocation takes precedence, with Location as the fallback. For
		// example, with ResponseLocation null and Location set to X, X is returned; only when both
		// are null does it throw 500.
		String location = endpoint.getResponseLocation();
		if(location == null)
		{
			location = endpoint.getLocation();
		}
		else
		{
			logger.debug("Response location configured for MNI endpoint: {}", endpoint);
		}

		if(location == null)
		{
			logger.error("Response location is not configured for MNI endpoint: {}", endpoint);
			logger.error("ASJ.saml20_sp.010114#Service Provider does not have response location configured for MNI endpoint [{}] for trusted Identity Provider [{}]", endpoint, idpConfig.getName());
			throw new SAML2EndpointException(500, "Service Provider does not have response location configured for MNI endpoint ["
					+ endpoint + "] for trusted Identity Provider [" + idpConfig.getName() + "]");
		}

		return location;
	}

	static String getLocation(SAML2Endpoint endpoint, SAML2TrustedIdP idpConfig) throws SAML2EndpointException
	{
		// Unlike getResponseLocation, this uses only the endpoint's Location and never considers
		// ResponseLocation.
		String location = endpoint.getLocation();

		if(location == null)
		{
			logger.error("Location is not configured for endpoint: {}", endpoint);
			logger.error("ASJ.saml20_sp.010105#Service Provider does not have location configured for MNI endpoint [{}] for trusted Identity Provider [{}]", endpoint, idpConfig.getName());
			throw new SAML2EndpointException(500, "Service Provider does not have location configured for MNI endpoint ["
					+ endpoint + "] for trusted Identity Provider [" + idpConfig.getName() + "]");
		}

		return location;
	}

	static PrivateKey getPrivateKeyForEncryption(SAML2LocalSP spConfig, String requestId, String idpName) throws SAML2EndpointException
	{
		// A null key and a SAML2ConfigurationException both produce a Responder-status error with
		// no second-level status, tied to the given request ID and IdP name.
		PrivateKey privateKey = null;

		try
		{
			privateKey = spConfig.getPrivateKeyForEncryption();
			if(privateKey == null)
			{
				logger.error("ASJ.saml20_sp.010015#Service Provider cannot read its private key for encryption from configuration.");
				throw new SAML2EndpointException("Service Provider configuration error occurred.", "urn:oasis:names:tc:SAML:2.0:status:Responder",
						null, requestId, idpName);
			}
		}
		catch (SAML2ConfigurationException e)
		{
			logger.error("ASJ.saml20_sp.010015#Service Provider cannot read its private key for encryption from configuration.", e);
			throw new SAML2EndpointException("Service Provider configuration error occurred.", "urn:oasis:names:tc:SAML:2.0:status:Responder",
					null, requestId, idpName);
		}

		return privateKey;
	}

	static SAML2NameID getNameId(SAML2ManageNameIDRequest mniRequest, SAML2LocalSP spConfig, SAML2TrustedIdP idpConfig) throws SAML2EndpointException
	{
		SAML2NameID nameId = null;
		SAML2EncryptedNameID encryptedNameId = mniRequest.getEncryptedNameID();
		// The encrypted NameID takes precedence; the plain NameID is read only when no encrypted
		// form is present.
		if(encryptedNameId == null)
		{
			nameId = mniRequest.getNameID();
		}
		else
		{
			nameId = decryptNameId(encryptedNameId, spConfig, idpConfig, mniRequest);
		}

		// Only the persistent NameID format is accepted. A null format also fails, because
		// equals(null) is false. This rejection carries a message only, with no SAML status codes.
		if(!SAML2NameIdFormat.PERSISTENT.getName().equals(nameId.getFormat()))
		{
			logger.warn("ASJ.saml20_sp.010072#Service Provider MNI endpoint does not support nameid format [{}]", nameId.getFormat());
			throw new SAML2EndpointException("Service Provider MNI endpoint does not support nameid format " + nameId.getFormat());
		}

		return nameId;
	}

	static SAML2NewID getNewNameId(SAML2ManageNameIDRequest mniRequest, SAML2LocalSP spConfig, SAML2TrustedIdP idpConfig) throws SAML2EndpointException
	{
		// There is no format check here. The result is the decrypted encrypted NewID if present,
		// otherwise whatever getNewID returns.
		SAML2NewID nameId = null;
		SAML2EncryptedNewID encryptedNewNameId = mniRequest.getEncryptedNewID();
		if(encryptedNewNameId == null)
		{
			nameId = mniRequest.getNewID();
		}
		else
		{
			nameId = decryptNewNameId(encryptedNewNameId, spConfig, idpConfig, mniRequest);
		}

		return nameId;
	}

	static SAML2NameID decryptNameId(SAML2EncryptedNameID encNameId, SAML2LocalSP spConfig, SAML2TrustedIdP idpConfig,
			SAML2ManageNameIDRequest mniRequest) throws SAML2EndpointException
	{
		// The key is fetched before decryption, so a key problem is reported with Responder
		// status, while a failed decryption below is reported as Requester/RequestDenied.
		PrivateKey privateKey = getPrivateKeyForEncryption(spConfig, mniRequest.getID(), idpConfig.getName());
		SAML2NameID plainNameId = null;
		try
		{
			plainNameId = encNameId.decrypt(privateKey);
			if(logger.isDebugEnabled())
			{
				logger.debug("Encrypted Name ID in ManageNameIDRequest successfully decrypted: {}", plainNameId);
			}
			return plainNameId;
		}
		catch(SAML2Exception e)
		{
			logger.error("Could not decrypt Name ID received in ManageNameIDRequest.", e);
			logger.error("ASJ.saml20_sp.010106#Service Provider MNI endpoint could not decrypt encrypted Name ID received in ManageNameIDRequest from Identity Provider [{}]. Reason: {}",
					idpConfig.getName(), e.getMessage());
			throw new SAML2EndpointException("Service Provider MNI endpoint could not decrypt encrypted Name ID received in ManageNameIDRequest.",
					"urn:oasis:names:tc:SAML:2.0:status:Requester", "urn:oasis:names:tc:SAML:2.0:status:RequestDenied", mniRequest.getID(), idpConfig.getName());
		}
	}

	static SAML2NewID decryptNewNameId(SAML2EncryptedNewID encNameId, SAML2LocalSP spConfig, SAML2TrustedIdP idpConfig, SAML2ManageNameIDRequest mniRequest) throws SAML2EndpointException
	{
		// Same flow as decryptNameId, applied to the NewID: key lookup first (Responder errors),
		// then decryption (Requester/RequestDenied errors), with its own log identifier.
		PrivateKey privateKey = getPrivateKeyForEncryption(spConfig, mniRequest.getID(), idpConfig.getName());
		SAML2NewID plainNameId = null;
		try
		{
			plainNameId = encNameId.decrypt(privateKey);
			if(logger.isDebugEnabled())
			{
				logger.debug("Encrypted Name ID in ManageNameIDRequest successfully decrypted: {}", plainNameId);
			}
			return plainNameId;
		}
		catch(SAML2Exception e)
		{
			logger.error("Could not decrypt Name ID received in ManageNameIDRequest.", e);
			logger.error("ASJ.saml20_sp.010107#Service Provider MNI endpoint could not decrypt encrypted NewID received in ManageNameIDRequest from Identity Provider [{}]. Reason: {}",
					idpConfig.getName(), e.getMessage());
			throw new SAML2EndpointException("Service Provider MNI endpoint could not decrypt encrypted Name ID received in ManageNameIDRequest.",
					"urn:oasis:names:tc:SAML:2.0:status:Requester", "urn:oasis:names:tc:SAML:2.0:status:RequestDenied", mniRequest.getID(), idpConfig.getName());
		}
	}

	static boolean shouldSignMNIMessage(SAML2TrustedIdP idpConfig, SAML2Binding binding)
	{
		if(SAML2Binding.HTTP_REDIRECT_BINDING.equals(binding))
		{
			/* messages sent over HTTP Redirect are never signed here */
			return false;
		}
		// ALWAYS signs on every binding except Redirect. FRONT_CHANNEL_ONLY signs only on
		// HTTP-POST, so a SOAP message with FRONT_CHANNEL_ONLY is unsigned. Any other option gives
		// false.
		if(((idpConfig.isToSignManageNameIDMessages() == SignatureOption.ALWAYS))
				|| ((idpConfig.isToSignManageNameIDMessages() == SignatureOption.FRONT_CHANNEL_ONLY) && (SAML2Binding.HTTP_POST_BINDING.equals(binding))))
		{
			return true;
		}

		return false;
	}

	static boolean shouldSignMNIPayload(SAML2TrustedIdP idpConfig)
	{
		// Unlike shouldSignMNIMessage, the binding plays no part: ALWAYS and FRONT_CHANNEL_ONLY
		// both yield true. Under FRONT_CHANNEL_ONLY a Redirect or SOAP exchange therefore has a
		// signed payload but an unsigned message.
		if((idpConfig.isToSignManageNameIDMessages() == SignatureOption.ALWAYS)
				|| ((idpConfig.isToSignManageNameIDMessages() == SignatureOption.FRONT_CHANNEL_ONLY)))
		{
			return true;
		}

		return false;
	}

	static OriginalUrlCookie getOriginalUrlCookie(HttpServletRequest request, HttpServletResponse response,
			SAML2LocalSP localSP, String relayState, String endpointName) throws SAML2EndpointException
	{
		// A missing RelayState is a client error (400), because the original-URL cookie can only
		// be located through it.
		if(relayState == null)
		{
			logger.warn("ASJ.saml20_sp.010054#Service Provider endpoint {} could not redirect to original application URL because it has not received RelayState.", endpointName);
			throw new SAML2EndpointException(400, "Service Provider endpoint " + endpointName + " could not redirect to original application URL because it has not received RelayState.");
		}

		// The RelayState must be recognised as an original-URL cookie name; any other value is
		// rejected with 400 in the else branch.
		if(OriginalUrlCookie.isOriginalUrlCookieName(relayState))
		{
			// OriginalUrlCookie works on the underlying javax.servlet request and response, so the
			// wrappers are unwrapped and cast here.
			OriginalUrlCookie orgCookie = new OriginalUrlCookie((javax.servlet.http.HttpServletRequest) request.originalRequest(), (javax.servlet.http.HttpServletResponse) response.originalResponse(), localSP);
			try
			{
				// Any parse failure, checked or unchecked, is logged with its cause and turned
				// into a 400; on success the parsed cookie object itself is returned.
				orgCookie.parseCookie(relayState);
			}
			catch(Exception e)
			{
				logger.error("Could not parse original application URL cookie.", e);
				logger.error("ASJ.saml20_sp.010053#Service Provider endpoint {} could not redirect to original application URL because it could not parse the original URL cookie.", endpointName);
				throw new SAML2EndpointException(400, "Service Provider endpoint " + endpointName + " could not redirect to original application URL because it could not parse the original URL cookie.");
			}
			return orgCookie;
		}
		else
		{
			logger.error("ASJ.saml20_sp.010051#Service Provider endpoint {} could not redirect to original application URL because it could not convert RelayState received to original application URL.", endpointName);
			throw new SAML2EndpointException(400, "Service Provider endpoint " + endpointName + " could not redirect to original application URL because it could not convert RelayState received to original application URL.");
		}
	}

	/**
	 * Follows the same steps as getOriginalUrlCookie, then extracts the URL. All failure paths
	 * answer 400: missing RelayState, a RelayState that is not a cookie name, a parse error, or a
	 * null URL.
	 */
	static String getOriginalApplicationUrl(HttpServletRequest request, HttpServletResponse response, SAML2LocalSP localSP,
			String relayState, String endpointName) throws SAML2EndpointException
	{
		if(relayState == null)
		{
			logger.warn("ASJ.saml20_sp.010054#Service Provider endpoint {} could not redirect to original application URL because it has not received RelayState.", endpointName);
			throw new SAML2EndpointException(400, "Service Provider endpoint " + endpointName + " could not redirect to original application URL because it has not received RelayState.");
		}

		String applicationUrl = null;
		if(OriginalUrlCookie.isOriginalUrlCookieName(relayState))
		{
			OriginalUrlCookie orgCookie = new OriginalUrlCookie((javax.servlet.http.HttpServletRequest) request.originalRequest(), (javax.servlet.http.HttpServletResponse) response.originalResponse(), localSP);
			try
			{
				orgCookie.parseCookie(relayState);
			}
			catch(Exception e)
			{
				logger.error("Could not parse original application URL cookie.", e);
				logger.error("ASJ.saml20_sp.010053#Service Provider endpoint {} could not redirect to original application URL because it could not parse the original URL cookie.", endpointName);
				throw new SAML2EndpointException(400, "Service Provider endpoint " + endpointName + " could not redirect to original application URL because it could not parse the original URL cookie.");
			}
			applicationUrl = orgCookie.getOriginalUrl();

			// A cookie that parses but yields no URL is reported with the same "could not convert
			// RelayState" message as an unrecognised RelayState.
			if(applicationUrl == null)
			{
				logger.error("ASJ.saml20_sp.010051#Service Provider endpoint {} could not redirect to original application URL because it could not convert RelayState received to original application URL.", endpointName);
				throw new SAML2EndpointException(400, "Service Provider endpoint " + endpointName + " could not redirect to original application URL because it could not convert RelayState received to original application URL.");
			}
		}
		else
		{
			logger.error("ASJ.saml20_sp.010051#Service Provider endpoint {} could not redirect to original application URL because it could not convert RelayState received to original application URL.", endpointName);
			throw new SAML2EndpointException(400, "Service Provider endpoint " + endpointName + " could not redirect to original application URL because it could not convert RelayState received to original application URL.");
		}

		return applicationUrl;
	}

	static void checkIdPInitiatedSLOEnabled(SAML2LocalSP localSPConfig) throws SAML2EndpointException
	{
		// Throws 403 when the SP configuration disables IdP-initiated single logout; otherwise
		// returns with no effect.
		if (!localSPConfig.isIdPInitiatedSLOEnabled())
		{
			logger.warn("ASJ.saml20_sp.010059#Service Provider could not perform logout because IdP-Initiated SLO has been disabled in the configuration.");
			throw new SAML2EndpointException(403, "Service Provider could not perform logout because IdP-Initiated SLO has been disabled in the configuration.");
		}
	}

	/**
	 * @param request
	 * @return true if request is SOAP request. Otherwise false
	 */
	static boolean isSoapRequest(HttpServletRequest request)
	{
		// The substring test is case-sensitive, so "TEXT/XML" is not treated as SOAP, and a
		// missing content type yields false.
		String contentType = request.getContentType();
		return contentType != null && contentType.contains(SOAP_HTTP_CONTENT_TYPE);
	}

    /**
     * Set 'text/html; charset=utf-8' as response content type if there is not
     * such specified
     * 
     * @param httpResponse
     */
    public static void setResponseContentType(HttpServletResponse httpResponse) {
        final String initialContentType = httpResponse.getContentType();
        // A value made only of blanks, such as "  ", counts as missing because it is trimmed
        // before the length check; any non-blank content type is kept untouched.
        if (initialContentType == null || initialContentType.trim().length() < 1) {
            if (logger.isDebugEnabled()) {
                logger.debug("Received HTTP response does not have specified content type. Service"
                        + " Provider will specify \"text/html; charset=utf-8\" as content type.");
            }
            // The header is set directly by name, replacing any blank value already present.
            httpResponse.setHeader("Content-Type", "text/html; charset=utf-8");
        }
    }
}
