package com.sap.security.saml2.sp;

import com.sap.security.saml2.cfg.interfaces.read.SAML2TrustedIdP;
import com.sap.security.saml2.cfg.interfaces.read.nameidformat.SAML2NameIdFormatPersistentTrustedIdP;
import com.sap.security.saml2.cfg.interfaces.read.nameidformat.SAML2NameIdFormatTransientTrustedIdP;
import com.sap.security.saml2.sp.exception.NameIdMappingFailedException;
import com.sap.security.um.service.api.ModifiableUserManagementAccessor;
import com.sap.security.um.user.modify.ModifiableUser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stores persistent Name ID federation data in the user store and decides whether template mapping
 * applies.
 */
public class UserMaintenanceService {

	
	private static final Logger logger = LoggerFactory.getLogger(UserMaintenanceService.class);
	
	/**
	 * sets the persistent subject name id attribute
	 * 
	 * @param trustedIdP
	 * @param localUser
	 * @param NameId
	 * @throws NameIdMappingFailedException
	 */
	static void setPersistentAttribute(SAML2TrustedIdP trustedIdP, String localUser, String NameId)
			throws NameIdMappingFailedException {

		SAML2NameIdFormatPersistentTrustedIdP nameIdFormatCfg = trustedIdP.getNameIdFormatPersistent();

		String umeAttributeName = nameIdFormatCfg.getUMEAttributeName();
		// An empty attribute name counts as unconfigured. The check runs before any user lookup,
		// so no account is created in that case.
		if (umeAttributeName == null || umeAttributeName.length() == 0) {
			logger.error(
					"ASJ.saml20_sp.000076#Service Provider could not map the Subject Name ID [{}] received from Identity Provider [{}] to a local user account because it does not have UME attribute configured for persistent federation.",
					new Object[] { NameId, trustedIdP.getName() });
			throw new NameIdMappingFailedException("UME attribute is not configured in the Name ID Format Persistent configuration for trusted IdP: "
					+ trustedIdP.getName());
		} else {
			if (logger.isDebugEnabled()) {
				logger.debug("Configured UME attribute name for persistent Name ID Format is: {}",
						umeAttributeName);
			}
		}

		try {
			ModifiableUser user = ModifiableUserManagementAccessor.getModifiableUserProvider().getModifiableUser(
					localUser);
			// An unknown local user makes the mapping fail; persistent mapping does not add new accounts.
			if (user == null) {		
				throw new NameIdMappingFailedException("Local user account does not exist: " + localUser);
			}
			user.setAttribute(umeAttributeName, NameId);

			if (logger.isDebugEnabled()) {
				logger.debug("Subject Name ID [{}] successfully persisted in the UME as attribute of user [{}].", NameId, localUser);
			}

		} catch (Exception e) {
			logger.error("Could not set user persistent attribute.", e);
			logger.error(
					"ASJ.saml20_sp.000075#Service Provider could not federate the Subject Name ID [{}] received from Identity Provider [{}] with local user account because it could not set persistent attribute [{}] for user account [{}].",
					new Object[] { NameId, trustedIdP.getName(), umeAttributeName, localUser });
			throw new NameIdMappingFailedException("Could not set user persistent attribute.", e);
		}
	}

	/**
	 * If Default Template User or Template User is specified , then user mapping information is copied
	 * 
	 * @param persistentConfig
	 * @return true if user mapping information should be copied
	 */
	static boolean shouldCopyUserMappingInformation(SAML2NameIdFormatPersistentTrustedIdP persistentConfig) {

		// A default template user alone is enough. The template user list counts only when it is
		// non-null and non-empty.
		if ((persistentConfig.getDefaultTemplateUser() != null)
				|| ((persistentConfig.getTemplateUsers() != null) && (persistentConfig.getTemplateUsers().isEmpty() == false))) {
			return true;
		}
		return false;
	}

	/**
	 * If Default Template User or Template User is specified , then user mapping information is copied
	 * 
	 * @param transientConfig
	 * @return true if user mapping information should be copied
	 */
	static boolean shouldCopyUserMappingInformation(SAML2NameIdFormatTransientTrustedIdP transientConfig) {

		// Same rule as the persistent overload, applied to the transient configuration.
		if ((transientConfig.getDefaultTemplateUser() != null)
				|| ((transientConfig.getTemplateUsers() != null) && (transientConfig.getTemplateUsers().isEmpty() == false))) {
			return true;
		}
		return false;
	}

}
