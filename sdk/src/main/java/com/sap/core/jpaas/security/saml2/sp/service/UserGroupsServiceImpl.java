/*
 * Works out a user's group names for one identity provider. It loads the application's SAML2
 * configuration, picks the named trusted IdP, or the local SP's default IdP when the name is
 * blank, and passes that IdP's default groups and assertion-based group mappings to UMHelper.
 * UMHelper tests the mappings against the assertion attributes, which are first converted from
 * plain name-to-values lists into Attribute objects.
 */
package com.sap.core.jpaas.security.saml2.sp.service;

import com.sap.core.jpaas.security.saml2.service.cfg.SAML2ConfigurationJPaaSImpl;
import com.sap.core.jpaas.security.saml2.service.cfg.SAML2TrustedIdPJPaaSImpl;
import com.sap.core.jpaas.security.saml2.service.cfg.accessor.ConfigurationAccessorFactory;
import com.sap.core.jpaas.security.saml2.service.cfg.json.AssertionBasedGroup;
import com.sap.core.jpaas.security.saml2.sp.util.UMHelper;
import com.sap.core.jpaas.security.utils.umhelper.UserGroupsService;
import com.sap.security.saml2.commons.Attribute;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserGroupsServiceImpl implements UserGroupsService {

	public Set<String> readUserGroups(String idpName, Map<String, List<String>> assertionAttributes) {
		SAML2ConfigurationJPaaSImpl saml2Config = ConfigurationAccessorFactory.createApplicationConfigurationAccessor().getConfiguration();

		SAML2TrustedIdPJPaaSImpl idp = null;
		// A null, empty or whitespace-only name selects the default IdP.
		if (idpName == null || idpName.trim().equals("")) {
			// use default idp
			String defaultIdpName = saml2Config.getLocalSP().getDefaultIDP();
			idp = saml2Config.getTrustedIdP(defaultIdpName);
		} else {
			idp = saml2Config.getTrustedIdP(idpName);
		}

		Set<String> allUserGroups = null;

		// When no matching IdP is configured, the result is null rather than an empty set.
		if (idp != null) {
			List<String> defaultGroups = idp.getDefaultGroupsList();
			List<AssertionBasedGroup> assertionGroupMappings = idp.getAssertionBasedGroupsList();

			// convert names -> Objects
			Map<String, Attribute> assertionAttributesObjects = convertToAssertionAttributesObjects(assertionAttributes);

			allUserGroups = UMHelper.getAllUserGroups(defaultGroups, assertionGroupMappings, assertionAttributesObjects);
		}

		return allUserGroups;
	}

	// converts from name-list of values assertionAttributes to name-Attribute
	// assertionAttributesObjects
	private Map<String, Attribute> convertToAssertionAttributesObjects(Map<String, List<String>> assertionAttributes) {
		// Example: {"dept": ["sales"]} becomes {"dept": Attribute(null, "dept", ["sales"])}; each
		// values list is passed in as given.
		Map<String, Attribute> assertionAttributesObjects = new HashMap<String, Attribute>();

		// assertionAttributes must not be null here, because keySet would throw on a null map.
		for (String assertionName : assertionAttributes.keySet()) {
			List<String> values = assertionAttributes.get(assertionName);
			Attribute attribute = new Attribute(null, assertionName, values);
			assertionAttributesObjects.put(assertionName, attribute);
		}

		return assertionAttributesObjects;
	}

}
