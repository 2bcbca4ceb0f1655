/*
 * Maps the subject Name ID held in the login result to a local user account, and copies the
 * configured assertion attributes into a set of profile attributes. mapNameId chooses a resolver
 * by Name ID format. Each resolver checks through the trusted IdP configuration that the format is
 * enabled, may filter by domain or realm, and then finds the user in one of three ways: by logon
 * id or alias, by a user attribute search, or by matching principal and domain or realm
 * attributes. All lookups use the user provider obtained from UserManagementAccessor. Failures go
 * through the LoginResult throw methods, except the persistent format, which throws a
 * LoginException directly. The ConfigurationManager and LoginResult passed to the constructor are
 * the only state, and every method reads them.
 */
package com.sap.security.saml2.sp;

import com.sap.security.saml2.cfg.enums.NameIdFormatKerberosTrustedIdPOption;
import com.sap.security.saml2.cfg.enums.NameIdFormatUnspecifiedOption;
import com.sap.security.saml2.cfg.enums.NameIdFormatWindowsOption;
import com.sap.security.saml2.cfg.enums.NameIdFormatX509TrustedIdPOption;
import com.sap.security.saml2.cfg.interfaces.read.SAML2TrustedIdP;
import com.sap.security.saml2.cfg.interfaces.read.nameidformat.SAML2NameIdFormatEmail;
import com.sap.security.saml2.cfg.interfaces.read.nameidformat.SAML2NameIdFormatKerberosTrustedIdP;
import com.sap.security.saml2.cfg.interfaces.read.nameidformat.SAML2NameIdFormatTransientTrustedIdP;
import com.sap.security.saml2.cfg.interfaces.read.nameidformat.SAML2NameIdFormatUnspecified;
import com.sap.security.saml2.cfg.interfaces.read.nameidformat.SAML2NameIdFormatWindows;
import com.sap.security.saml2.cfg.interfaces.read.nameidformat.SAML2NameIdFormatX509TrustedIdP;
import com.sap.security.saml2.cfg.interfaces.read.nameidformat.SAML2ProfileAttributeTrustedIdP;
import com.sap.security.saml2.commons.Attribute;
import com.sap.security.saml2.lib.attributes.AttributeValuePair;
import com.sap.security.saml2.lib.attributes.AttributeValues;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2Assertion;
import com.sap.security.saml2.sp.exception.NameIdMappingFailedException;
import com.sap.security.um.service.UserManagementAccessor;
import com.sap.security.um.user.PersistenceException;
import com.sap.security.um.user.User;
import com.sap.security.um.user.UserProvider;
import com.sap.security.um.user.modify.ModifiableUserProvider;
import com.sap.security.um.user.modify.UnsupportedUserNameException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.security.auth.login.LoginException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Service responsible for resolving User Account Mapping based on Subject
 * NameID and Mapping Configuration and for resolving SAMLAttribute values based
 * on SAML2 Assertion Attribute Statement and Mapping Configuration.
 * <p>
 * UserMappingService provides methods for obtaining mapped user account for
 * Name ID Formats supported by AS Java and for mapping SAML2 Assertion
 * Attribute Statements to user account.
 * <p>
 * UserMappingService relies on the received configuration settings and receives
 * inputs necessary to perform these actions from the controller responsible for
 * the overall authentication process.
 */
public class UserMappingService {

	private static final String WINDOWS_DOMAIN_SEPARATOR = "\\"; // double backslash in Java equals single backslash in literal
	/**
	 * Email and Kerberos Name IDs are both split at the first '@'. The email check treats the text
	 * after it as the domain, and the Kerberos code treats it as the realm.
	 */
	private static final String EMAIL_DOMAIN_SEPARATOR = "@";
	private static final String KERBEROS_REALM_SEPARATOR = "@";
	/**
	 * The KPN and WDQN principal constants hold the same attribute name. The Kerberos and Windows
	 * searches therefore query the same user attribute for the principal part and differ only in
	 * the second attribute they compare (realm or domain).
	 */
	private static final String UME_ATTRIBUTE_KPN_PRINCIPAL = "principal";
	private static final String UME_ATTRIBUTE_KPN_REALM = "realm";
	private static final String UME_ATTRIBUTE_WDQN_PRINCIPAL = "principal";
	private static final String UME_ATTRIBUTE_WDQN_DOMAIN = "domain";

	private static final Logger logger = LoggerFactory.getLogger(UserMappingService.class);
	
	/**
	 * Supplies the trusted IdP configuration: per-format support flags, options, accepted domains
	 * and realms, and attribute names. It also supplies the IdP name used in log and error texts.
	 */
	private ConfigurationManager configManager;
	/**
	 * Per-login state. It provides the subject Name ID and its format, receives the mapped user
	 * name, and raises the mapping exceptions that this class relies on to stop processing.
	 */
	private LoginResult loginResult;
		
	/**
	 * Keeps the configuration source and the login result that every mapping method reads; the
	 * instance holds no other fields.
	 */
	UserMappingService(ConfigurationManager configManager, LoginResult loginResult, Map<String, Object> sharedState) {
		this.configManager = configManager;
		this.loginResult = loginResult;
	}

	/**
	 * Method resolves Name ID and maps it to a local user account.
	 *
	 * @param saml2Assertion
	 *            SAML2 Assertion object to be processed
	 * @throws LoginException processing error occurs
	 */
	void mapNameId(SAML2Assertion saml2Assertion) throws LoginException {
		String subjectNameId;
		String subjectNameIDFormat;
		String localUser = null;
		
		// The Name ID and format come from the login result rather than from the assertion object,
		// so they must be set there before this call.
		subjectNameId = loginResult.getPrincipalNameId();
		subjectNameIDFormat = loginResult.getPrincipalNameIdFormat();
		
		// A null or empty format falls back to unspecified. An assertion without a Format value is
		// therefore handled by resolveNameIdUnspecified and whatever option it is configured with.
		if ((subjectNameIDFormat == null) || (subjectNameIDFormat.length()<1)) {
			subjectNameIDFormat = "urn:oasis:names:tc:SAML:1.1:nameid-format:unspecified";
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug("Mapping Subject NameID [{}] to a local user account using Name ID Format [{}]", subjectNameId , subjectNameIDFormat);
		}
		
		// Formats are compared case-insensitively against the standard SAML URNs. Persistent is
		// rejected outright with a plain LoginException instead of the login result's mapping
		// exception, and it is not logged first.
		if ("urn:oasis:names:tc:SAML:2.0:nameid-format:persistent".equalsIgnoreCase(subjectNameIDFormat)) {
			throw new LoginException("Name ID format - persistent - not supported!");
		
		} else if ("urn:oasis:names:tc:SAML:2.0:nameid-format:transient".equalsIgnoreCase(subjectNameIDFormat)) {
			// Each supported branch delegates to a resolver that returns a User object, and only
			// that user's name is kept as the local user.
			User iUser = resolveNameIdTransient(subjectNameId);
			localUser = iUser.getName();

		} else if ("urn:oasis:names:tc:SAML:1.1:nameid-format:emailAddress".equalsIgnoreCase(subjectNameIDFormat)) {
			User iUser = resolveNameIdEmail(subjectNameId);
			localUser = iUser.getName();
		
		} else if ("urn:oasis:names:tc:SAML:1.1:nameid-format:WindowsDomainQualifiedName".equalsIgnoreCase(subjectNameIDFormat)) {
			User iUser = resolveNameIdWinDomainQualified(subjectNameId);
			localUser = iUser.getName();
			
		} else if ("urn:oasis:names:tc:SAML:2.0:nameid-format:kerberos".equalsIgnoreCase(subjectNameIDFormat)) {
			User iUser = resolveNameIdKerberosPrincipal(subjectNameId);
			localUser = iUser.getName();
		
		} else if ("urn:oasis:names:tc:SAML:1.1:nameid-format:X509SubjectName".equalsIgnoreCase(subjectNameIDFormat)) {
			User iUser = resolveNameIdX509Subject(subjectNameId);
			localUser = iUser.getName();
			
		} else if ("urn:oasis:names:tc:SAML:1.1:nameid-format:unspecified".equalsIgnoreCase(subjectNameIDFormat)) {
			User iUser = resolveNameIdUnspecified(subjectNameId);
			localUser = iUser.getName();
			
		} else {
			// reporting unsupported NameID Format
			String idpName = configManager.getTrustedIdP().getName();
			logger.warn("ASJ.saml20_sp.000059#Service Provider has received unsupported Subject Name ID "
					+ "Format [{}] from Identity Provider [{}].",
					subjectNameIDFormat, idpName);
			
			loginResult.throwNameIDMappingFailedException(
					new StringBuilder("Subject NameID Format [").append(subjectNameIDFormat).append("] is not supported.").toString());
		}
		

		// The IdP name is looked up only when info logging is enabled, so the success path makes
		// no extra configuration call otherwise.
		if (logger.isInfoEnabled()) {
			String idpName = configManager.getTrustedIdP().getName();
			logger.info("Service Provider has successfully mapped the Subject Name ID [{}] received from "
					+ "Identity Provider [{}] to user [{}].",
					new Object[]{subjectNameId, idpName, localUser});
		}

		// The mapped account name is written to the login result; this is the method's only
		// output.
		loginResult.setLocalUser(localUser);
	}
	
	/**
	 * Method resolves and populates Profile Attributes based on the values 
	 * collected from the SAML2 Assertion Attribute Statement, and the Profile
	 * Attribute Mapping configuration.
	 * 
	 * @param subjectNameId
	 *            SAML2 Assertion Name ID
	 * @param profileAttributes
	 *            configured list of Profile Attribute mappings to User Store
	 * @param assertionAttributes
	 *            {@link AttributeValues} obtained from SAML2 Assertion
	 * @param profile
	 *            {@link Set} of {@link Attribute} objects representing mapped
	 *            profile attributes from the SAML2 Assertion
	 * @throws NameIdMappingFailedException
	 *             processing error occurs
	 */
	void mapProfileAttributes(String subjectNameId, List<SAML2ProfileAttributeTrustedIdP> profileAttributes, AttributeValues
			assertionAttributes, Set<Attribute> profile) throws NameIdMappingFailedException {
		
	
        
		// A null or empty mapping list means nothing needs mapping, and the profile set is left as
		// it was.
		if((profileAttributes == null) || (profileAttributes.isEmpty()))
		{
			logger.debug("Profile attributes mappings are not specified in the configuration.");	
			return;
		}
	
		if (logger.isDebugEnabled()) {
			logger.debug("Profile attributes configured: {}", profileAttributes);
		}
		
		// Mappings are processed in list order, each on its own. A mapping without a SAML2
		// attribute name is skipped, and otherwise the assertion value pair is looked up by that
		// name.
		for(SAML2ProfileAttributeTrustedIdP profileAttribute : profileAttributes) {
			
			String attributeName = profileAttribute.getSAML2AttributeName();
			
			if (attributeName != null) {
				final AttributeValuePair assertionProfileAttribute = assertionAttributes.get(attributeName);

				// Only mandatory mappings fail on missing data: an absent pair, a null or empty
				// value list, or any null or empty string value. For example, the values ["a", ""]
				// fail a mandatory mapping, while on an optional mapping the same values are still
				// copied.
				if((profileAttribute.isMandatory()) && (hasMissingAttributeOrValue(assertionProfileAttribute)))
				{
					logger.error(
							"Service Provider could not update user account attributes for Subject Name ID [{}] "
							+ "received from Identity Provider [{}] because mandatory profile attribute [{}] is not "
							+ "found in SAML2Assertion attributes [{}].",
							new Object[] {subjectNameId, configManager.getTrustedIdP().getName(), profileAttribute, assertionAttributes});

					// If this call returns instead of throwing, nothing is added for this mapping
					// and the loop continues with the next one.
					loginResult.throwNameIDMappingFailedException("Mandatory profile attribute [" +
							profileAttribute + "] not found in assertion attributes.");
					// just in case exception was not thrown from previous method invocation
				} else {
					// An optional mapping is copied whenever its pair exists, even with empty
					// values. The new Attribute takes the UME namespace and name from the mapping
					// and every value as a string.
					if (assertionProfileAttribute != null) {
						final Attribute attr =
								new Attribute(
                                              profileAttribute.getUMEAttributeNamespace(),
                                              profileAttribute.getUMEAttributeName(),
                                              assertionProfileAttribute.getValuesAsStrings());
						// The caller's set is changed in place. Attributes added before a later
						// mandatory mapping fails stay in the set.
						profile.add(attr);
					}
				}
			} /* if (attributeName != null) */
		} 
		// Logged once after all mappings, showing the whole assertion attribute collection next to
		// the resulting profile set.
		if (logger.isDebugEnabled()) {
			logger.debug("SAML2Assertion attributes [{}] successfully mapped to local user account attributes [{}].", assertionAttributes, profile);
		}
	}

	/**
	 * Returns true when the pair is null, its value list is null or empty, or any single value is
	 * null or the empty string. A value made only of spaces counts as present. For example, [" "]
	 * gives false and ["a", null] gives true.
	 */
	private boolean hasMissingAttributeOrValue(final AttributeValuePair profileAttribute) {
		if ((profileAttribute == null) || (profileAttribute.getValuesAsStrings() == null) ||
			(profileAttribute.getValuesAsStrings().isEmpty())) 	{
			return true;
		}

		final List<String> values = profileAttribute.getValuesAsStrings();
		for (final String value : values) {
			if ((value == null) || (value.length() == 0)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The transient NameID is passed straight to getUser, and a null result is reported as a
	 * mapping failure.
	 */
	private User resolveNameIdTransient(String subjectNameId) throws LoginException {
		User user = null;
		
		// Every resolver starts with the same check that the trusted IdP enables its format, using
		// the same warning id and failure text.
		SAML2TrustedIdP trustedIdP = configManager.getTrustedIdP();
		SAML2NameIdFormatTransientTrustedIdP nameIdFormatTransient = trustedIdP.getNameIdFormatTransient();
				
		if (!nameIdFormatTransient.isSupported()) {
			logger.warn("ASJ.saml20_sp.000111#Service Provider does not support Name ID Format [{}] for trusted Identity Provider [{}]. "
					+ "", nameIdFormatTransient.getNameIdFormat().getName(), trustedIdP.getName());
			loginResult.throwNameIDMappingFailedException(
					"Service Provider does not support Name ID Format ["
							+ nameIdFormatTransient.getNameIdFormat().getName()
							+ "]"
							+ " for trusted Identity Provider ["
							+ trustedIdP.getName() + "].");
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug("Transient Name ID Format is configured to process subject nameid [{}] as user transient id.", subjectNameId);
		}
		try {
			final UserProvider userProviderObj = UserManagementAccessor.getUserProvider();
			user = userProviderObj.getUser(subjectNameId);
			if (user == null) {
				loginResult.throwNameIDMappingFailedException(
						"Could not find user by alias: " + subjectNameId);
			}
		} catch (PersistenceException e) {
			// A PersistenceException from the provider lookup is logged with the IdP name and
			// turned into a mapping failure that keeps the original cause.
			logger.error(
					"ASJ.saml20_sp.000070#Service Provider could not map the Subject Name ID [{}] received "
					+ "from Identity Provider [{}] to a local user account because it "
					+ "cannot find user by alias [{}].",
					new Object[] {subjectNameId, trustedIdP.getName(), subjectNameId});
			loginResult.throwNameIDMappingFailedException(
					"Could not find user by alias: " + subjectNameId, e);
		}
		return user;
	}

	private User resolveNameIdUnspecified(String saml2SubjectNameId) throws LoginException {
		User user;
		
		SAML2TrustedIdP trustedIdP = configManager.getTrustedIdP();
		SAML2NameIdFormatUnspecified nameIdFormatUnspecified = trustedIdP.getNameIdFormatUnspecified();
				
		if (!nameIdFormatUnspecified.isSupported()) {
			logger.warn("ASJ.saml20_sp.000111#Service Provider does not support Name ID Format [{}] for trusted Identity Provider [{}]. "
					+ "", nameIdFormatUnspecified.getNameIdFormat().getName(), trustedIdP.getName());
			loginResult.throwNameIDMappingFailedException(
					"Service Provider does not support Name ID Format ["
							+ nameIdFormatUnspecified.getNameIdFormat().getName()
							+ "]"
							+ " for trusted Identity Provider ["
							+ trustedIdP.getName() + "].");
		}
		
		// The configured option decides how the Name ID is read. LOGON_ID looks the user up by
		// logon id and may create the user, LOGON_ALIAS uses the alias lookup, and USER_ATTRIBUTE
		// runs a case-insensitive attribute search. Any other value, including null, is a mapping
		// failure.
		final NameIdFormatUnspecifiedOption type = nameIdFormatUnspecified.getType();
		if (type == NameIdFormatUnspecifiedOption.LOGON_ID) {
			if (logger.isDebugEnabled()) {
				logger.debug("Unspecified Name ID Format is configured to process subject nameid [{}] as user logon id.", saml2SubjectNameId);
			}
			user = resolveUserByUserId(saml2SubjectNameId);
			return user;
			
		} else if (type == NameIdFormatUnspecifiedOption.LOGON_ALIAS) {
			if (logger.isDebugEnabled()) {
				logger.debug("Unspecified NameID Format is configured to process subject nameid [{}] as user alias.", saml2SubjectNameId);
			}
			user = resolveUserByAlias(saml2SubjectNameId);
			return user;
			
		} else if (type == NameIdFormatUnspecifiedOption.USER_ATTRIBUTE) {
		
			// Only the attribute name is required. An empty namespace is allowed here because
			// resolveUserByUmeAttribute substitutes its default.
			final String umeAttributeName = nameIdFormatUnspecified.getUMEAttributeName();
			final String umeAttributeNS = nameIdFormatUnspecified.getUMEAttributeNamespace();

			if ((umeAttributeName == null) || (umeAttributeName.length()==0)) {
				logger.error("ASJ.saml20_sp.000076#Service Provider could not map the Subject Name "
						+ "ID [{}] received from Identity Provider [{}] to a local user account "
						+ "because it does not have UME attribute configured for Name ID Format [{}].",
						new Object[]{saml2SubjectNameId, configManager.getTrustedIdP().getName(), nameIdFormatUnspecified.getNameIdFormat().getName()});
				loginResult.throwNameIDMappingFailedException(
						"UME attribute is not configured for Name ID Format [Unspecified].");
			}
			
			if (logger.isDebugEnabled()) {
				logger.debug("Unspecified NameID Format is configured to process subject nameid [{}] as an attribute value of the UME user attribute [name: {}, namespace: {}]",
				new Object[]{saml2SubjectNameId, umeAttributeName, umeAttributeNS});
			}
			
			// Passing false makes the attribute search case-insensitive, so "JDoe" and "jdoe" find
			// the same account.
			user = resolveUserByUmeAttribute(umeAttributeName, umeAttributeNS, saml2SubjectNameId,
					false);

            return user;
        } else {
			loginResult.throwNameIDMappingFailedException(
					"Unknown configuration type for unspecified NameID Format: " +
							type);
			// This null is reached only when the failure call above returns instead of throwing.
			return null;
		}				
	}

	private User resolveNameIdEmail(String saml2SubjectNameId) throws LoginException {
		User user;
		
		final SAML2TrustedIdP trustedIdP = configManager.getTrustedIdP();
		final SAML2NameIdFormatEmail nameIdFormatEmail = trustedIdP.getNameIdFormatEmail();
		
		if (!nameIdFormatEmail.isSupported()) {
			logger.warn("ASJ.saml20_sp.000111#Service Provider does not support Name ID Format [{}] for trusted Identity Provider [{}]. "
					+ "", nameIdFormatEmail.getNameIdFormat().getName(), trustedIdP.getName());
			loginResult.throwNameIDMappingFailedException(
					"Service Provider does not support Name ID Format ["
							+ nameIdFormatEmail.getNameIdFormat().getName()
							+ "]"
							+ " for trusted Identity Provider ["
							+ trustedIdP.getName() + "].");
		}
		
		
		if (!nameIdFormatEmail.areAllDomainsAccepted()) {
			final int index = saml2SubjectNameId.indexOf(EMAIL_DOMAIN_SEPARATOR);
			if ((index == -1) || (saml2SubjectNameId.length() == index + 1) || (index == 0)){
				loginResult.throwBadCredentialException(
						"Domain cannot be resolved from Name ID: " + saml2SubjectNameId );
			}
			
			// The domain is everything after the first '@'. With 'a@b@c' the domain becomes 'b@c'.
			final String domain = saml2SubjectNameId.substring(index + 1);		
			final Set<String> acceptedDomains = nameIdFormatEmail.getAcceptedDomains();
							
			// The lookup key is the domain upper-cased with English locale rules. 'example.com' is
			// checked as 'EXAMPLE.COM', so the configured set is matched against upper-case text.
			if (!acceptedDomains.contains(domain.toUpperCase(Locale.ENGLISH))) {
				logger.warn("ASJ.saml20_sp.000139#Domain [{}] for trusted Identity Provider [{}] and "
						+ "Name ID Format [{}] is rejected by the Service Provider. Currently accepted domains are: {}",
						new Object[]{domain, trustedIdP.getName(), nameIdFormatEmail.getNameIdFormat().getName(), acceptedDomains});
				
				loginResult.throwNameIDMappingFailedException("Service provider has rejected domain ["
						+ domain + "]." + " Currently supported domains are: " + acceptedDomains);
			}
		}	
		
		// Email has no option switch. The whole Name ID, domain included, is searched
		// case-insensitively as the value of the configured user attribute, and this method does
		// not check the attribute name for emptiness.
		final String umeAttributeName = nameIdFormatEmail.getUMEAttributeName();
		final String umeAttributeNS = nameIdFormatEmail.getUMEAttributeNamespace(); 
			
		user = resolveUserByUmeAttribute(umeAttributeName, umeAttributeNS, saml2SubjectNameId, false);
		
		return user;
	}

	private User resolveNameIdWinDomainQualified(String saml2SubjectNameId) throws LoginException {
		User user;
		
		
		final SAML2TrustedIdP trustedIdP = configManager.getTrustedIdP();
		final SAML2NameIdFormatWindows nameIdFormatWindows = trustedIdP.getNameIdFormatWindows();
		
		if (!nameIdFormatWindows.isSupported()) {
			logger.warn("ASJ.saml20_sp.000111#Service Provider does not support Name ID Format [{}] for trusted Identity Provider [{}]. "
					+ "", nameIdFormatWindows.getNameIdFormat().getName(), trustedIdP.getName());
			loginResult.throwNameIDMappingFailedException(
					"Service Provider does not support Name ID Format ["
							+ nameIdFormatWindows.getNameIdFormat().getName()
							+ "]"
							+ " for trusted Identity Provider ["
							+ trustedIdP.getName() + "].");
		}
		
		// Domain filtering runs only when not every domain is accepted. The domain is the text
		// before the first backslash: 'CORP\jdoe' gives index 4 and domain 'CORP', which is
		// upper-cased before the set lookup. A leading backslash yields an empty domain, which is
		// checked like any other.
		if (!nameIdFormatWindows.areAllDomainsAccepted()) {	
			int index = saml2SubjectNameId.indexOf(WINDOWS_DOMAIN_SEPARATOR);
			if (index == -1) {
				logger.warn("ASJ.saml20_sp.000067#Service Provider could not map the Subject Name "
						+ "ID [{}] received from Identity Provider [{}] to a local user account "
						+ "because it is invalid Windows Domain Qualified Name.",
						saml2SubjectNameId, configManager.getTrustedIdP().getName());
				loginResult.throwNameIDMappingFailedException(
						"Invalid Windows Domain Qualified Name received: " + saml2SubjectNameId);
			}
			
			final String domain = saml2SubjectNameId.substring(0, index);
			final Set<String> acceptedDomains = nameIdFormatWindows.getAcceptedDomains();
							
			if (!acceptedDomains.contains(domain.toUpperCase(Locale.ENGLISH))) {
				logger.warn("ASJ.saml20_sp.000139#Domain [{}] for trusted Identity Provider [{}] and "
						+ "Name ID Format [{}] is rejected by the Service Provider. Currently accepted domains are: {}",
						new Object[]{domain, trustedIdP.getName(), nameIdFormatWindows.getNameIdFormat().getName(), acceptedDomains});
				
				loginResult.throwNameIDMappingFailedException("Service provider has rejected domain ["
						+ domain + "]." + " Currently supported domains are: " + acceptedDomains);
			}
		}		
		
		// ADS_DATA_SOURCE splits the Name ID into domain and principal and matches them against
		// user attributes. USER_ATTRIBUTE searches the whole Name ID as a single attribute value.
		// Other options fail.
		final NameIdFormatWindowsOption type = nameIdFormatWindows.getType();
		
		if (type == NameIdFormatWindowsOption.ADS_DATA_SOURCE) {
			if (logger.isDebugEnabled()) {
				logger.debug("Windows Domain Name ID Format is configured to process subject nameid [{}] as domain and principal values of the user account.", saml2SubjectNameId);
			}
			// resolveUserByWDQN checks for the backslash again itself, so the format is validated
			// even when every domain is accepted and the check above was skipped.
			user = resolveUserByWDQN(saml2SubjectNameId);
			
			return user;
			
		} else if (type == NameIdFormatWindowsOption.USER_ATTRIBUTE) {
			// A USER_ATTRIBUTE configuration needs an attribute name; its namespace may be empty
			// and is defaulted later.
			final String umeAttributeName = nameIdFormatWindows.getUMEAttributeName();
			final String umeAttributeNS = nameIdFormatWindows.getUMEAttributeNamespace();
			
			if ((umeAttributeName == null) || (umeAttributeName.length() == 0)) {
				logger.error("ASJ.saml20_sp.000076#Service Provider could not map the Subject Name ID [{}] " +
						"received from Identity Provider [{}] to a local user account because it does not " + 
						"have UME attribute configured for Name ID Format [{}].",
						new Object[]{saml2SubjectNameId,
                        configManager.getTrustedIdP().getName(),
                        nameIdFormatWindows.getNameIdFormat().getName()});
				loginResult.throwNameIDMappingFailedException(
						"UME attribute name is not configured for Windows Domain NameID Format");
			}
			
			if (logger.isDebugEnabled()) {
				logger.debug("Windows Domain Name ID Format is configured to process subject nameid [{}] as an attribute value of the user attribute [name: {}, namespace: {}]",
				new Object[]{saml2SubjectNameId, umeAttributeName, umeAttributeNS});
			}
			
			user = resolveUserByUmeAttribute(umeAttributeName, umeAttributeNS, saml2SubjectNameId,
					false);
			return user;
			
		} else {	
			loginResult.throwNameIDMappingFailedException(
					"Unknown configuration type for Windows Domain NameID Format: " + type);
			return null;
		}						
	}

	private User resolveNameIdKerberosPrincipal(String saml2SubjectNameId) throws LoginException {
		User user;
	
		
		final SAML2TrustedIdP trustedIdP = configManager.getTrustedIdP();
		final SAML2NameIdFormatKerberosTrustedIdP nameIdFormatKerberos = trustedIdP.getNameIdFormatKerberos();
		
		if (!nameIdFormatKerberos.isSupported()) {
			logger.warn("ASJ.saml20_sp.000111#Service Provider does not support Name ID Format [{}] for trusted Identity Provider [{}]. "
					+ "", nameIdFormatKerberos.getNameIdFormat().getName(), trustedIdP.getName());
			loginResult.throwNameIDMappingFailedException(
					"Service Provider does not support Name ID Format ["
							+ nameIdFormatKerberos.getNameIdFormat().getName()
							+ "]"
							+ " for trusted Identity Provider ["
							+ trustedIdP.getName() + "].");
		}
	
		if (!nameIdFormatKerberos.areAllRealmsAccepted()) {
			final int index = saml2SubjectNameId.indexOf(KERBEROS_REALM_SEPARATOR);
			if (index == -1) {
				logger.warn("ASJ.saml20_sp.000066#Service Provider could not map the Subject Name "
						+ "ID [{}] received from Identity Provider [{}] to a local user account "
						+ "because it is invalid Kerberos Principal Name.",
						saml2SubjectNameId, configManager.getTrustedIdP().getName());
				loginResult.throwNameIDMappingFailedException(
						"Invalid Kerberos Principal Name received: " + saml2SubjectNameId);
			}
			
			final String realm = saml2SubjectNameId.substring(index + 1);
			final Set<String> acceptedRealms = nameIdFormatKerberos.getAcceptedRealms();
			
			if (!acceptedRealms.contains(realm.toUpperCase(Locale.ENGLISH))) {
				logger.warn("ASJ.saml20_sp.000140#Realm [{}] for trusted Identity Provider [{}] and "
						+ "Name ID Format [{}] is rejected by the Service Provider. Currently accepted realms are: {}",
						new Object[]{realm, trustedIdP.getName(), nameIdFormatKerberos.getNameIdFormat().getName(), acceptedRealms});
				
				loginResult.throwNameIDMappingFailedException("Service provider has rejected realm ["
						+ realm + "]." + " Currently supported realms are: " + acceptedRealms);
			}
		}		
		
		final NameIdFormatKerberosTrustedIdPOption type = nameIdFormatKerberos.getType();
		
		// ADS_DATA_SOURCE matches the principal and realm attributes through resolveUserByKPN.
		// USER_ATTRIBUTE searches the whole principal name, realm included, as a single attribute
		// value.
		if (type == NameIdFormatKerberosTrustedIdPOption.ADS_DATA_SOURCE) {
			if (logger.isDebugEnabled()) {
				logger.debug("Kerberos nameid-format is configured to process subject nameid [{}] as principal and realm values of the user account", saml2SubjectNameId);
			}
			user = resolveUserByKPN(saml2SubjectNameId);
			return user;
						
		} else if (type == NameIdFormatKerberosTrustedIdPOption.USER_ATTRIBUTE) {
			// The attribute name must be set; an empty namespace is replaced by the default in
			// resolveUserByUmeAttribute.
			final String umeAttributeName = nameIdFormatKerberos.getUMEAttributeName();
			final String umeAttributeNS = nameIdFormatKerberos.getUMEAttributeNamespace();
			if ((umeAttributeName == null) || (umeAttributeName.length() == 0)) {
				logger.error("ASJ.saml20_sp.000076#Service Provider could not map the Subject Name ID [{}] " +
						"received from Identity Provider [{}] to a local user account because it does not " + 
						"have UME attribute configured for Name ID Format [{}].",
						new Object[]{saml2SubjectNameId,
                        configManager.getTrustedIdP().getName(),
                        nameIdFormatKerberos.getNameIdFormat().getName()});
				loginResult.throwNameIDMappingFailedException(
						"UME attribute name is not configured for Kerberos NameID Format");
			}
			
			if (logger.isDebugEnabled()) {
				logger.debug("Kerberos Name ID Format is configured to process subject nameid [{}] as an attribute value of the user attribute [name: {}, namespace: {}]",
				new Object[]{saml2SubjectNameId, umeAttributeName, umeAttributeNS});
			}
			final boolean caseSensitive = false;
			user = resolveUserByUmeAttribute(umeAttributeName, umeAttributeNS, saml2SubjectNameId,
					caseSensitive);
			return user;
						
		} else {	
			loginResult.throwNameIDMappingFailedException(
					"Unknown configuration type for Kerberos NameID Format: " + type);
			return null;
		}				
	}

	private User resolveNameIdX509Subject(String saml2SubjectNameId) throws LoginException {
		User user;
		
		final SAML2TrustedIdP trustedIdP = configManager.getTrustedIdP();
		final SAML2NameIdFormatX509TrustedIdP nameIdFormatX509 = trustedIdP.getNameIdFormatX509(); 
		
		if (!nameIdFormatX509.isSupported()) {
			logger.warn("ASJ.saml20_sp.000111#Service Provider does not support Name ID Format [{}] for trusted Identity Provider [{}]. "
					+ "", nameIdFormatX509.getNameIdFormat().getName(), trustedIdP.getName());
			loginResult.throwNameIDMappingFailedException(
					"Service Provider does not support Name ID Format ["
							+ nameIdFormatX509.getNameIdFormat().getName()
							+ "]"
							+ " for trusted Identity Provider ["
							+ trustedIdP.getName() + "].");
		}
		
		// X509 subject names support only USER_ATTRIBUTE. The whole subject name string is the
		// search value and is compared ignoring case, so apart from case it has to equal the
		// stored attribute text, including spacing and the order of its parts.
		final NameIdFormatX509TrustedIdPOption type = nameIdFormatX509.getType();
		
		if (type == NameIdFormatX509TrustedIdPOption.USER_ATTRIBUTE) {
			final String umeAttributeName = nameIdFormatX509.getUMEAttributeName();
			final String umeAttributeNS = nameIdFormatX509.getUMEAttributeNamespace();
			if ((umeAttributeName == null) || (umeAttributeName.length() == 0)) {
				logger.error("ASJ.saml20_sp.000076#Service Provider could not map the Subject Name ID [{}] " +
						"received from Identity Provider [{}] to a local user account because it does not " + 
						"have UME attribute configured for Name ID Format [{}].",
						new Object[]{saml2SubjectNameId,
                        configManager.getTrustedIdP().getName(),
                        nameIdFormatX509.getNameIdFormat().getName()});
				loginResult.throwNameIDMappingFailedException(
						"UME attribute name for X509Subject NameID Format is not configured.");
			}
			
			if (logger.isDebugEnabled()) {
				logger.debug("X509Subject Name ID Format is configured to process subject nameid [{}] as an attribute value of the user attribute [name: {}, namespace: {}]",
				new Object[]{saml2SubjectNameId, umeAttributeName, umeAttributeNS});
			}
			final boolean caseSensitive = false;
			user = resolveUserByUmeAttribute(umeAttributeName, umeAttributeNS, saml2SubjectNameId,
					caseSensitive);
			return user;
						
		} else {	
			loginResult.throwNameIDMappingFailedException(
					"Unknown configuration type for X509 subject format: " + type);
			return null;
		}		
	}

	private User resolveUserByUmeAttribute(String umeAttributeName, String umeAttributeNS, String attributeValue, 
			boolean caseSensitive) throws NameIdMappingFailedException {

		// An empty namespace falls back to the default UME namespace. The namespace appears only
		// in log and exception texts; searchUser is given the attribute name alone.
		if ((umeAttributeNS == null) || (umeAttributeNS.length() == 0)) {
			umeAttributeNS = "com.sap.security.core.usermanagement";
			if (logger.isDebugEnabled()) {
				logger.debug("There is no configured attribute namespace. The search will execute using the default one: {}", umeAttributeNS);
			}
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug("Searching for user by UME attribute [name: {}, namespace: {}] and attribute value: {}",
					new Object[] {umeAttributeName, umeAttributeNS, attributeValue});
		}	
		
		UserProvider userProvider = null;
		
		// A failure to obtain the provider is logged twice, once with the stack trace and once
		// with the message id, and is reported with its cause.
		try {
			userProvider = UserManagementAccessor.getUserProvider();
		} catch (PersistenceException e) {
			logger.error("Could not obtain user provider: ", e);
			logger.error("ASJ.saml20_sp.000072#Service Provider could not map the Subject Name ID [{}] "
					+ "received from Identity Provider [{}] to a local user account because it "
					+ "cannot obtain user provider.", attributeValue, configManager.getTrustedIdP().getName());
			loginResult.throwNameIDMappingFailedException("Could not obtain user provider. ", e);
		}
		
		// An EQUALS search on the attribute returns the unique ids of matching users. The boolean
		// flag maps directly onto the provider's CaseSensitive option.
		final Set <String> users = userProvider
				.searchUser(
						umeAttributeName,
						attributeValue,
						UserProvider.SearchOperator.EQUALS,
						caseSensitive ? UserProvider.CaseSensitive.YES : UserProvider.CaseSensitive.NO);
					
		// Zero matches raise the no-such-user variant, which differs from the generic mapping
		// failure used for ambiguity and errors. This case is logged only at info level, not as an
		// error.
		if (users.size() < 1) {
			if (logger.isInfoEnabled()) {
				logger.info(
						"Service Provider could not map the Subject Name ID [{}] received from Identity Provider "
						+ "[{}] to local user account because local user account is not found by UME attribute: "
						+ "namespace = [{}], name = [{}].", new Object[] { attributeValue,
						configManager.getTrustedIdP().getName(), umeAttributeNS, umeAttributeName });
			}
			loginResult.throwNameIDMappingNoSuchUserException(
					"Could not find user by UME attribute "
					+ "[name: " + umeAttributeName + ", namespace: "
					+ umeAttributeNS + "] and attribute value: "
					+ attributeValue);
		} else if (users.size() > 1) {
			// More than one match is treated as ambiguous and fails instead of choosing one. For
			// example, two accounts sharing the searched value block this mapping for both of
			// them.
			logger.error(
					"ASJ.saml20_sp.000061#Service Provider could not map the Subject Name ID [{}] received "
					+ "from Identity Provider [{}] to local user account because more than one local "
					+ "users are found by UME attribute: namespace = [{}], name = [{}].",
					new Object[]{attributeValue, configManager.getTrustedIdP().getName(), umeAttributeNS, umeAttributeName});
			loginResult.throwNameIDMappingFailedException(
					"Found too many users by UME attribute "
					+ "[name: " + umeAttributeName + ", namespace: "
					+ umeAttributeNS + "] and attribute value: "
					+ attributeValue);
		} else {
			// Exactly one id remains at this point, so the loop returns on its first pass with the
			// full User loaded by getUser.
			for (String uniqueid : users) {
				if (logger.isDebugEnabled()) {
					logger.debug("User found by the attribute search is: {}", uniqueid);
				}
				try {
					return userProvider.getUser(uniqueid);
				} catch (PersistenceException e) {
					logger.error("Could not obtain user by uniqueId: " + uniqueid, e);
					logger.error("ASJ.saml20_sp.000072#Service Provider could not map the Subject Name ID [{}] "
							+ "received from Identity Provider [{}] to a local user account because it "
							+ "cannot obtain user account by unique id [{}].",
							new Object[] {attributeValue, configManager.getTrustedIdP().getName(), uniqueid});
					loginResult.throwNameIDMappingFailedException(
							"Could not obtain user by uniqueId: " + uniqueid, e);
				}
			}
		}

		// Reached only when one of the failure calls above returns instead of throwing.
		return null;
	}

	private User resolveUserByUserId(String userId)
			throws NameIdMappingFailedException {
	

		if (logger.isDebugEnabled()) {
			logger.debug("Searching for user by Logon ID: {}", userId);
		}

		User user = null;
		try {
			final UserProvider userProviderObj = UserManagementAccessor.getUserProvider();
			// The logon id is the direct key for getUser. A null result leads to the creation
			// attempt below only when the provider class implements the modifiable interface.
			user = userProviderObj.getUser(userId);
			// create the user if it does not exist and the provider allows modification
			if ((user == null) && (ModifiableUserProvider.class.isAssignableFrom(UserManagementAccessor.getUserProvider().getClass())))
				user = ((ModifiableUserProvider)UserManagementAccessor.getUserProvider()).createUser(userId);

			// Null at this point means the user was absent and either the provider cannot create
			// users or createUser returned null.
			if(user == null) {
				logger.error("ASJ.saml20_sp.000071#Service Provider could not map the Subject Name ID [{}] "
						+ "received from Identity Provider [{}] to a local user account because it "
						+ "cannot find user by logon id [{}].",
						new Object[] {userId, configManager.getTrustedIdP().getName(), userId});
				loginResult.throwNameIDMappingFailedException(
						"Could not find user by logon id: " + userId);
			}
		} catch (PersistenceException e) {
			// Store errors from both the lookup and the creation step end here, and the cause is
			// kept.
			logger.error("ASJ.saml20_sp.000071#Service Provider could not map the Subject Name ID [{}] "
					+ "received from Identity Provider [{}] to a local user account because it "
					+ "cannot find user by logon id [{}].",
					new Object[] {userId, configManager.getTrustedIdP().getName(), userId});
			loginResult.throwNameIDMappingFailedException(
					"Could not find user by logon id: " + userId, e);
		} catch (UnsupportedUserNameException e) { // NOPMD
			// A rejected user name is reported with the same message id and text as a missing
			// user. Only the attached cause tells the two cases apart.
			logger.error("ASJ.saml20_sp.000071#Service Provider could not map the Subject Name ID [{}] "
					+ "received from Identity Provider [{}] to a local user account because it "
					+ "cannot find user by logon id [{}].",
					new Object[] {userId, configManager.getTrustedIdP().getName(), userId});
			loginResult.throwNameIDMappingFailedException(
					"Could not find user by logon id: " + userId, e);
		}
		return user;
	}
	
	private User resolveUserByAlias(String alias)
			throws NameIdMappingFailedException {
	

		if (logger.isDebugEnabled()) {
			logger.debug("Searching for user by Alias: {}", alias);
		}

		User user = null;
		try {
			final UserProvider userProviderObj = UserManagementAccessor.getUserProvider();
			// The alias goes to the same getUser call used for logon ids, but a miss is never
			// turned into account creation.
			user = userProviderObj.getUser(alias);

			if(user == null) {
				logger.error("ASJ.saml20_sp.000070#Service Provider could not map the Subject Name ID [{}] "
						+ "received from Identity Provider [{}] to a local user account because it "
						+ "cannot find user by alias [{}].",
						new Object[] {alias, configManager.getTrustedIdP().getName(), alias});
				loginResult.throwNameIDMappingFailedException(
						"Could not find user by alias: " + alias);
			}
		} catch (PersistenceException e) {
			logger.error("ASJ.saml20_sp.000070#Service Provider could not map the Subject Name ID [{}] "
					+ "received from Identity Provider [{}] to a local user account because it "
					+ "cannot find user by alias [{}].",
					new Object[] {alias, configManager.getTrustedIdP().getName(), alias});
			loginResult.throwNameIDMappingFailedException("Could not find user by alias: " + alias, e);
		}
		return user;
	}

	
	private User resolveUserByWDQN(String wdqn) 
		throws NameIdMappingFailedException {

		if (logger.isDebugEnabled()) {
			logger.debug("Searching for user account by Windows Domain Qualified Name: "
					+ wdqn);
		}
		// windowsDomain\\sAMAccountName
		final int index = wdqn.indexOf(WINDOWS_DOMAIN_SEPARATOR);
		if (index == -1) {
			logger.warn(
					"ASJ.saml20_sp.000067#Service Provider could not map the Subject Name ID [{}] received "
					+ "from Identity Provider [{}] to a local user account because it is "
					+ "invalid Windows Domain Qualified Name.",
					wdqn, configManager.getTrustedIdP().getName());
			loginResult.throwNameIDMappingFailedException(
					"Invalid Windows Domain Qualified Name received: " + wdqn);
		}

		// 'CORP\jdoe' splits at index 4 into domain 'CORP' and principal 'jdoe'. With several
		// backslashes only the first one splits, so the principal keeps the rest.
		final String domain = wdqn.substring(0, index);
		final String principal = wdqn.substring(index + 1);

		final List<User> matchedUsers = new ArrayList<User>();

		try {
			// Candidates are found case-insensitively by the principal attribute. Each is then
			// loaded and kept only if its domain attribute equals the domain ignoring case. A user
			// without a domain attribute never matches, because equalsIgnoreCase(null) is false.
			final Set<String> usersByPrincipal = UserManagementAccessor
					.getUserProvider().searchUser(UME_ATTRIBUTE_WDQN_PRINCIPAL,
							principal, UserProvider.SearchOperator.EQUALS,
							UserProvider.CaseSensitive.NO);

			if (usersByPrincipal != null) {
				for (final String userId : usersByPrincipal) {
					final User user = UserManagementAccessor.getUserProvider()
							.getUser(userId);

					if (domain.equalsIgnoreCase(user
							.getAttribute(UME_ATTRIBUTE_WDQN_DOMAIN))) {
						matchedUsers.add(user);
					}
				}
			}
		} catch (final Exception e) { // NOPMD
			// Any exception during the search or the per-user loading, not only persistence
			// errors, becomes a mapping failure with the original message appended.
			logger.error(
					"ASJ.saml20_sp.000079#Service Provider could not map the Subject Name ID [{}] received "
					+ "from Identity Provider [{}] to a local user account because it "
					+ "cannot execute UME search. Reason: {}",
					new Object[] {wdqn ,configManager.getTrustedIdP().getName(), e.getMessage()});
			loginResult.throwNameIDMappingFailedException(
					"Could not search user acount by UME attribute. "
							+ e.getMessage(), e);
		}

		// Exactly one match is required. No match and several matches both fail, with separate
		// message ids so the logs show which case happened.
		if (matchedUsers.size() < 1) {
			logger.error(
					"ASJ.saml20_sp.000062#Service Provider could not map the Subject Name ID [{}] received "
					+ "from Identity Provider [{}] to local user account because local user account "
					+ "is not found by Windows Domain Qualified Name [principal: {}, domain: {}]",
					new Object[] {wdqn, configManager.getTrustedIdP().getName(), principal, domain});
			loginResult.throwNameIDMappingFailedException(
					"Could not find user account by Windows Domain Qualified Name: " 
					+ wdqn);
		} else if (matchedUsers.size() > 1) {
			logger.error(
					"ASJ.saml20_sp.000063#Service Provider could not map the Subject Name ID [{}] received "
					+ "from Identity Provider [{}] to local user account because more than one local "
					+ "user account is found by Windows Domain Qualified Name [principal: {}, domain: {}]",
					new Object[] {wdqn, configManager.getTrustedIdP().getName(), principal, domain});
			loginResult.throwNameIDMappingFailedException(
					"Found too many user accounts by Windows Domain Qualified Name: " 
					+ wdqn);
		} else {
			if (logger.isDebugEnabled()) {
				logger.debug("User account found by the Windows Domain Qualified Name search is: {}", matchedUsers.get(0).getName());
			}
			return matchedUsers.get(0);
		}

		// Reached only when one of the failure calls above returns instead of throwing.
		return null;
	}
	
	private User resolveUserByKPN(String kpn)
		throws NameIdMappingFailedException {

		if (logger.isDebugEnabled()) {
			logger.debug("Searching for user account by Kerberos Principal Name: [{}]", kpn);
		}

		// principal@REALM
		final int index = kpn.indexOf(KERBEROS_REALM_SEPARATOR);
		if (index == -1) {
			logger.warn("ASJ.saml20_sp.000066#Service Provider could not map the Subject Name "
					+ "ID [{}] received from Identity Provider [{}] to a local user account "
					+ "because it is invalid Kerberos Principal Name.",
					kpn, configManager.getTrustedIdP().getName());
			loginResult.throwNameIDMappingFailedException(
					"Invalid Kerberos Principal Name received: " + kpn);
		}

		final String principal = kpn.substring(0, index);
		final String realm = kpn.substring(index + 1);

		final List<User> matchedUsers = new ArrayList<User>();

		try {
			// Same two-step match as the Windows search: a case-insensitive search on the
			// principal attribute, then a realm attribute filter ignoring case on each loaded
			// user.
			final Set<String> usersByPrincipal = UserManagementAccessor
					.getUserProvider().searchUser(UME_ATTRIBUTE_KPN_PRINCIPAL,
							principal, UserProvider.SearchOperator.EQUALS,
							UserProvider.CaseSensitive.NO);

			if (usersByPrincipal != null) {
				for (final String userId : usersByPrincipal) {
					final User user = UserManagementAccessor.getUserProvider().getUser(userId);

					if (realm.equalsIgnoreCase(user
							.getAttribute(UME_ATTRIBUTE_KPN_REALM))) {
						matchedUsers.add(user);
					}
				}
			}
		} catch (final Exception e) { // NOPMD
			logger.error(
					"ASJ.saml20_sp.000079#Service Provider could not map the Subject Name ID [{}] received "
					+ "from Identity Provider [{}] to a local user account because it "
					+ "cannot execute UME search. Reason: {}",
					new Object[] {kpn ,configManager.getTrustedIdP().getName(), e.getMessage()});
			loginResult.throwNameIDMappingFailedException(
					"Could not search user acount by UME attribute. "
							+ e.getMessage(), e);
		}

		// As with the Windows search, only a single match succeeds. None and several are logged
		// with different message ids.
		if (matchedUsers.size() < 1) {
			logger.error(
					"ASJ.saml20_sp.000064#Service Provider could not map the Subject Name ID [{}] received "
					+ "from Identity Provider [{}] to local user account because local user account "
					+ "is not found by Kerberos Principal Name [principal: {}, domain: {}]",
					new Object[] {kpn,configManager.getTrustedIdP().getName(), principal, realm});
			loginResult.throwNameIDMappingFailedException(
					"Could not find user account by Kerberos Principal Name: " + kpn);
		} else if (matchedUsers.size() > 1) {
			logger.error(
					"ASJ.saml20_sp.000065#Service Provider could not map the Subject Name ID [{}] received "
					+ "from Identity Provider [{}] to local user account because more than one local "
					+ "user account is found by Kerberos Principal Name [principal: {}, domain: {}]",
					new Object[] {kpn, configManager.getTrustedIdP().getName(), principal, realm});
			loginResult.throwNameIDMappingFailedException(
					"Found too many user accounts by Kerberos Principal Name: " + kpn);
		} else {
			final User result = matchedUsers.get(0);
			if (logger.isDebugEnabled()) {
				logger.debug("User account found by the KPN search is: {}", result.getName());
			}
			return result;
		}
		// Reached only when one of the failure calls above returns instead of throwing.
		return null;
	}
}
