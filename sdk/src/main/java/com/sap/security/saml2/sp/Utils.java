package com.sap.security.saml2.sp;

import com.sap.security.saml2.cfg.interfaces.read.SAML2CfgAuthenticationContext;
import com.sap.security.saml2.cfg.interfaces.read.SAML2LocalSP;
import com.sap.security.saml2.commons.Attribute;
import com.sap.security.saml2.commons.AuthnContext;
import com.sap.security.saml2.commons.SAML2Principal;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helpers the SAML2 login module uses to select configuration and build principals and
 * authentication contexts.
 */
public class Utils {
	
	private static final Logger logger = LoggerFactory.getLogger(Utils.class);

	/**
	 * Return the ConfigurationManager the LoginModule will use to get all
	 * needed configuration data from the IdPConfiguration interface
	 * 
	 * @return the ConfigurationManager for the configured or the default provider
	 */
	public static ConfigurationManager loadConfigurationManager(Map<String, String> options, CallbackHandler ch, LoginResult lr) {

		// First check if a provider has been configured as a login module option
		String idpPartnerId = options.get("provider");
		
		// If none has been specified, the default configuration is used,
		// otherwise the configured provider
		if (idpPartnerId == null) {
			
			// Only an absent "provider" option selects the default configuration. An empty string
			// is not null and is passed on as a provider name.
			if (logger.isInfoEnabled()) {
				logger.info("Default SAML2 configuration is selected because login module option [{}] is not configured.", "provider");
			}
			
			return new ConfigurationManager(ch, options, lr);
		} else {
			if (logger.isDebugEnabled()) {
				logger.debug("Local Provider configured as a login module option: [{}]", idpPartnerId);
			}
			
			return new ConfigurationManager(idpPartnerId, ch, options, lr);
		}
	}
	
	/**
	 * Extends an existing principal with the session index, context and attributes, or builds a
	 * new one from the login result. spName is used only when building a new principal.
	 */
	public static SAML2Principal createSAML2Principal(
			SAML2Principal saml2Principal, Set<Attribute> attributes, AuthnContext newContext, LoginResult loginResult, String spName) {
		
		SAML2Principal newPrincipal = null;		
		
		// When extending, the identity fields come from the existing principal. Only the session
		// index, context and attributes come from this login.
		if (saml2Principal != null) {
			//extend an existing SAML2Principal
			newPrincipal =
				new SAML2Principal(
					saml2Principal, 
					loginResult.getSessionIndex(), 
					newContext, 
					attributes);
		} else {
			//create a new SAML2Principal object
			newPrincipal =
				new SAML2Principal(
					loginResult.getLocalUser(),
					loginResult.getIdpName(),
					spName,				
					loginResult.getPrincipalNameId(),
					loginResult.getPrincipalNameIdFormat(),
					loginResult.getNameIdSPProvidedId(),
					loginResult.getSubjectNameIdSPNameQualifier(),
					loginResult.getSubjectNameIdNameQualifier(),
					loginResult.getSessionIndex(),
					newContext,
					loginResult.getIdpProxyContext(),
					false,
					attributes);
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug("SAML2Principal successfully created: {}", newPrincipal);
		}
		
		return newPrincipal;
	}
	
	/**
	 * Same as the overload above, but no attributes are attached to the principal.
	 */
	public static SAML2Principal createSAML2Principal(
			SAML2Principal saml2Principal, AuthnContext newContext, LoginResult loginResult, String spName) {
		
		SAML2Principal newPrincipal = null;		
		
		if (saml2Principal != null) {
			//extend an existing SAML2Principal
			newPrincipal =
				new SAML2Principal(
					saml2Principal, 
					loginResult.getSessionIndex(), 
					newContext);
		} else {
			//create a new SAML2Principal object
			newPrincipal =
				new SAML2Principal(
					loginResult.getLocalUser(),
					loginResult.getIdpName(),
					spName,				
					loginResult.getPrincipalNameId(),
					loginResult.getPrincipalNameIdFormat(),
					loginResult.getNameIdSPProvidedId(),
					loginResult.getSubjectNameIdSPNameQualifier(),
					loginResult.getSubjectNameIdNameQualifier(),
					loginResult.getSessionIndex(),
					newContext,
					loginResult.getIdpProxyContext(),
					false);
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug("SAML2Principal successfully created: {}", newPrincipal);
		}
		
		return newPrincipal;
	}
	
	/**
	 * Constructs an AuthnContext instance corresponding to the Authentication Context reference
	 * included in the received assertion.
	 * 
	 * @param configManager
	 * @param loginResult
	 * @return the AuthnContext for the received authentication context
	 */
	public static AuthnContext getAuthenticationContext(ConfigurationManager configManager, LoginResult loginResult) {
		// Retrieve the configured Authentication Context data
		SAML2LocalSP localSP = configManager.getLocalSP();
		// An authentication context name that is not configured does not cause a failure. It is
		// accepted and marked as custom.
		String authnContextName = loginResult.getAuthenticationContext();
		SAML2CfgAuthenticationContext ac =
			localSP.getAuthenticationContextByName(authnContextName);

		AuthnContext authnContext;
		// if the received context is not configured, its name is used as
		// alias, it is marked as custom and no exception is generated
		if (ac == null) {

			if (logger.isDebugEnabled()) {
				logger.debug(
					"Service Provider has received SAML2Assertion from Identity "
						+ "Provider [{}] that contains authentication context [{}] which could not be found "
						+ "in the configuration.", 
					configManager.getTrustedIdP().getName(), authnContextName);
			}
			
			// Arguments are name, alias, interactive, HTTPS, HTTP, custom. For example, an unknown
			// "X" becomes alias "X", not interactive, neither HTTPS nor HTTP, and custom.
			authnContext = new AuthnContext(authnContextName, authnContextName, false, false, false, true);
		} else {
			// Store the desired context instance for the principal management
			authnContext =
				new AuthnContext(
					ac.getName(), ac.getAlias(), ac.isInteractive(), ac.isHTTPS(), ac.isHTTP(), ac.isCustom());
		}
		
		return authnContext;
	}
	
	/**
	 * Removes all instances of {@link SAML2Principal} from the {@link Subject} provided.
	 * 
	 * @param subject
	 */
	public static void removePrincipal(Subject subject) {
		// remove the existing SAML2Principal instances
		Iterator<SAML2Principal> it = subject.getPrincipals(SAML2Principal.class).iterator();
	
		// Subject.getPrincipals(Class) returns a separate set, so removing from the subject's own
		// set during this loop does not disturb the iterator.
		while (it.hasNext()) {
			SAML2Principal principal = it.next();
			
			// Removal goes through the subject's backed principal set. A read-only Subject makes
			// this throw IllegalStateException.
			subject.getPrincipals().remove(principal);
		
			if (logger.isDebugEnabled()) {
				logger.debug("SAML2Principal [{}] removed from subject.", principal.getName());
			}
		}
	}
	
}
