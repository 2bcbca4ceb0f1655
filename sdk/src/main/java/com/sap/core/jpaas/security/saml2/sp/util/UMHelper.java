package com.sap.core.jpaas.security.saml2.sp.util;

import com.sap.core.jpaas.security.saml2.service.cfg.SAML2TrustedIdPJPaaSImpl;
import com.sap.core.jpaas.security.saml2.service.cfg.json.AssertionBasedAttribute;
import com.sap.core.jpaas.security.saml2.service.cfg.json.AssertionBasedGroup;
import com.sap.core.jpaas.security.saml2.service.cfg.json.AssertionRule;
import com.sap.core.jpaas.security.saml2.service.cfg.json.DefaultAttribute;
import com.sap.core.jpaas.security.saml2.sp.exception.SAML2JPaaSException;
import com.sap.core.jpaas.security.saml2.sp.loginmodule.SAML2JPaaSPrincipal;
import com.sap.security.saml2.commons.Attribute;
import com.sap.security.saml2.commons.SAML2Principal;
import com.sap.security.um.service.api.ModifiableUserManagementAccessor;
import com.sap.security.um.user.PersistenceException;
import com.sap.security.um.user.UnsupportedUserAttributeException;
import com.sap.security.um.user.modify.ModifiableUser;
import com.sap.security.um.user.modify.ModifiableUserEx;
import com.sap.security.um.user.modify.ModifiableUserProvider;
import com.sap.security.um.user.modify.ReadonlyAttributeException;
import com.sap.security.um.user.modify.UnsupportedUserAttributeValueException;
import com.sap.security.um.user.modify.UnsupportedUserNameException;
import com.sap.security.um.user.modify.UserAlreadyExistsException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper class with useful methods for user management operations.
 */
public class UMHelper {

	/** The logger. */
	private static final Logger logger = LoggerFactory.getLogger(UMHelper.class);

	/**
	 * Creates the {@link SAML2JPaaSPrincipal} based on the received {@link SAML2Principal}.
	 * 
	 * @param samlPrincipal
	 *            The {@link SAML2Principal} object.
	 * @param idp
	 *            The IdP configuration.
	 * @return The {@link SAML2JPaaSPrincipal} object.
	 * @throws SAML2JPaaSException
	 *             the sAML2 jPaaS exception
	 */
	public static SAML2JPaaSPrincipal createSAML2JPaaSPrincipal(SAML2Principal samlPrincipal,
			SAML2TrustedIdPJPaaSImpl idp) throws SAML2JPaaSException {
		// Order matters: attributes and groups are resolved first, and the name step is the one
		// that throws when the configured user ID source cannot be resolved.
		String principalName = samlPrincipal.getName();
		Set<Attribute> attributes = samlPrincipal.getAttributes();
		// Keyed by attribute name, so later lookups by configured name are direct map reads.
		Map<String, Attribute> assertionAttributes = organizeSAMLPrincipalAttributes(attributes);
		logger.debug("Assertion attributes: [{}]", assertionAttributes);
		// Default attributes come first in this list, then the assertion-based ones. The same name
		// may appear twice; both entries are kept.
		List<UserAttribute> userAttributes = calculateUserAttributes(assertionAttributes, idp);
		HashSet<String> allUserGroups = calculateUserGroups(assertionAttributes, idp);
		// May throw SAML2JPaaSException, in which case no principal is built.
		String name = generateJPaaSPrincipalName(principalName, idp, assertionAttributes);

		return new SAML2JPaaSPrincipal(name, samlPrincipal, userAttributes, allUserGroups);
	}

	/**
	 * Calculates the user groups from the received assertion attributes and saml2 configuration.
	 * 
	 * @param assertionAttributes
	 *            The assertion attributes as received in the saml assertion.
	 * @param idp
	 *            The idp configuration.
	 * @return The list with the user groups.
	 */
	public static HashSet<String> calculateUserGroups(Map<String, Attribute> assertionAttributes,
			SAML2TrustedIdPJPaaSImpl idp) {
		logger.debug("Trying to resolve all user groups.");
		List<AssertionBasedGroup> assertionBasedGroupsList = idp.getAssertionBasedGroupsList();
		logger.debug("Assertion based groups read from the SAML configuration: [{}]", assertionBasedGroupsList);
		List<String> defaultGroupsList = idp.getDefaultGroupsList();
		logger.debug("Default groups read from the SAML configuration: [{}]", defaultGroupsList);
		// Configured groups and rules are only used when the assertion lacks the groups attribute.
		// Otherwise the assertion's groups replace them entirely.
		HashSet<String> allUserGroups = getAllUserGroups(defaultGroupsList, assertionBasedGroupsList, assertionAttributes);
		logger.debug("Resolved user groups: [{}]", allUserGroups);
		return allUserGroups;
	}

	/**
	 * Calculates the user attributes from the received assertion attributes and saml2 configuration.
	 * 
	 * @param assertionAttributes
	 *            The assertion attributes as received in the saml assertion.
	 * @param idp
	 *            The idp configuration.
	 * @return The list with the user attributes.
	 * @throws SAML2JPaaSException
	 *             the sAML2 jPaaS exception
	 */
	public static List<UserAttribute> calculateUserAttributes(Map<String, Attribute> assertionAttributes,
			SAML2TrustedIdPJPaaSImpl idp) throws SAML2JPaaSException {
		logger.debug("Trying to resolve all user attributes.");
		List<AssertionBasedAttribute> assertionToPrincipalAttributesMappings = idp.getAssertionBasedAttributesList();
		logger.debug("Assertion based attributes read from the SAML configuration: [{}]",
				assertionToPrincipalAttributesMappings);
		List<DefaultAttribute> defaultAttributesList = idp.getDefaultAttributesList();
		logger.debug("Default assertion attributes read from the SAML configuration: [{}]", defaultAttributesList);

		// A plain list with no merging by name. UM receives the entries in this order.
		List<UserAttribute> userAttributes = new ArrayList<UserAttribute>();

		userAttributes.addAll(getUserAttributesFromDefaultAttributes(defaultAttributesList));
		userAttributes.addAll(getUserAttributesFromAssertionBasedAttributes(assertionToPrincipalAttributesMappings,
				assertionAttributes));
		logger.debug("Resolved user attributes: [{}]", userAttributes);
		return userAttributes;
	}

	/**
	 * Organize the {@link Attribute} set to a {@link Map} for easier processing.
	 * 
	 * @param principalAttributes
	 *            The assertion {@link Attribute} set included in the {@link SAML2Principal} object.
	 * @return the {@link Map} with all {@link Attribute} objects with keys the attribute-names.
	 */
	public static Map<String, Attribute> organizeSAMLPrincipalAttributes(Set<Attribute> principalAttributes) {
		// If two attributes share a name, the one iterated last overwrites the earlier one.
		Map<String, Attribute> assertionAttributes = new HashMap<String, Attribute>();
		// Put all assertion attributes in a map to have them under control
		for (Attribute assertionAttribute : principalAttributes) {
			assertionAttributes.put(assertionAttribute.getName(), assertionAttribute);
		}
		return assertionAttributes;
	}

	/**
	 * Calculates a list of user attributes from the assertion based attributes configuration property and the assertion attributes.
	 * 
	 * @param assertionBasedAttributesList
	 *            The list with the assertion based attributes from the configuration.
	 * @param assertionAttributes
	 *            The assertion attributes included in the SAML response message.
	 * @return the list of resolved user attributes
	 */
	private static List<UserAttribute> getUserAttributesFromAssertionBasedAttributes(
			List<AssertionBasedAttribute> assertionBasedAttributesList, Map<String, Attribute> assertionAttributes) {
		List<UserAttribute> userAttributes = new ArrayList<UserAttribute>();
		for (AssertionBasedAttribute assertionBasedAttribute : assertionBasedAttributesList) {
			// With the wildcard, every assertion attribute is copied under its own assertion name,
			// and the principal attribute of this mapping is not used.
			if ("*".equals(assertionBasedAttribute.getAssertionAttribute())) {
				logger.debug("Wildcard is used as assertion attribute name in assertion based attribute mappings. Assigning all assertion attributes as principal attributes.");
				Iterator<Attribute> iterator = assertionAttributes.values().iterator();
				while (iterator.hasNext()) {
					Attribute assertionAttribute = iterator.next();

					// Don't check for empty value of assertion attribute. This is responsibility of UM middleware.
					if (assertionAttribute.getValues() != null) {
						UserAttribute userAttribute = new UserAttribute(assertionAttribute.getName(),
								assertionAttribute.getValues());
						userAttributes.add(userAttribute);
					}
				}
			} else {
				// A mapping whose assertion attribute is absent contributes nothing. A present one
				// is renamed to the principal attribute name, even if its values are empty or
				// null.
				Attribute assertionAttribute = assertionAttributes.get(assertionBasedAttribute.getAssertionAttribute());
				// Don't check for empty value of assertion/principal attribute. This is responsibility of UM middleware.
				if (assertionAttribute != null) {
					UserAttribute userAttribute = new UserAttribute(assertionBasedAttribute.getPrincipalAttribute(),
							assertionAttribute.getValues());
					userAttributes.add(userAttribute);
				}
			}
		}
		return userAttributes;
	}

	/**
	 * Calculates a list of user attributes from the default attributes configuration property.
	 * 
	 * @param defaultAttributesList
	 *            The list with the configuration entries.
	 * @return the user attributes
	 */
	private static List<UserAttribute> getUserAttributesFromDefaultAttributes(
			List<DefaultAttribute> defaultAttributesList) {
		// Groups the configured values by attribute name. For example, (a,1), (a,2), (b,3) becomes
		// a=[1,2] and b=[3]. A null list yields an empty result.
		List<UserAttribute> userAttributes = new ArrayList<UserAttribute>();
		Map<String, List<String>> defaultAttributesMap = new HashMap<String, List<String>>();

		// Removes duplications if exists (attribute with the same name and more than one values)
		if (defaultAttributesList != null) {
			for (DefaultAttribute defaultAttribute : defaultAttributesList) {
				List<String> values = defaultAttributesMap.get(defaultAttribute.getDefaultAttribute());
				if (values == null) {
					values = new ArrayList<String>();
				}
				values.add(defaultAttribute.getValue());
				defaultAttributesMap.put(defaultAttribute.getDefaultAttribute(), values);
			}
		}

		// Transform the map to user attributes
		if (defaultAttributesMap != null && !defaultAttributesMap.isEmpty()) {
			// Output order follows HashMap iteration, not configuration order.
			for (String name : defaultAttributesMap.keySet()) {
				UserAttribute userAttr = new UserAttribute(name, defaultAttributesMap.get(name));
				userAttributes.add(userAttr);
			}
		}

		return userAttributes;
	}

	/**
	 * Gets the user groups valid for the current logged user. In case of assertion attribute included in received assertion the groups are
	 * derived from this assertion attribute, otherwise the assertion based group rules are evaluated.
	 * 
	 * @param defaultGroupsList
	 *            the default groups list
	 * @param assertionBasedGroupsList
	 *            the assertion based groups list
	 * @param assertionAttributes
	 *            The received assertion attributes mapped to a Key-Values object.
	 * @return the all user groups
	 */
	public static HashSet<String> getAllUserGroups(List<String> defaultGroupsList,
			List<AssertionBasedGroup> assertionBasedGroupsList, Map<String, Attribute> assertionAttributes) {
		// A set, so a group named by several sources or repeated in the attribute appears once.
		HashSet<String> allUserGroups = new HashSet<String>();

		// Resolve groups from assertion attribute
		Attribute attr = assertionAttributes.get("com.sap.core.jpaas.security.um.groups");

		// If attribute is missing then groups resolved from assertion based group rules
		if (attr == null) {
			logger.debug("Groups will be resolved from assertion based group rules.");
			allUserGroups.addAll(defaultGroupsList);

			// A group with an empty rule list is always added, since rulesSatisfied starts as
			// true. Rules within a group are ANDed, and evaluation stops at the first failing
			// rule.
			for (AssertionBasedGroup group : assertionBasedGroupsList) {
				List<AssertionRule> rules = group.getRules();
				boolean rulesSatisfied = true;
				for (AssertionRule rule : rules) {
					if (!rule.isSatisfied(assertionAttributes)) {
						// If a group rule is not satisfied then it is not added in the user groups
						rulesSatisfied = false;
						break;
					}
				}

				// Only satisfied groups are added
				if (rulesSatisfied) {
					allUserGroups.add(group.getGroup());
				}
			}
		} else {
			logger.debug("Groups will be resolved from {} assertion attribute.", "com.sap.core.jpaas.security.um.groups");
			List<String> groups = attr.getValues();
			if ((groups != null) && (groups.size() > 0)) {
				// Values could contain several semicolon separated values
				for (String group : groups) {
					// Each value may hold several groups. For example, "a;b;;c" yields a, b and c,
					// because empty tokens are skipped. Whitespace around names is not trimmed.
					StringTokenizer tokenizer = new StringTokenizer(group, ";");
					while (tokenizer.hasMoreTokens()) {
						String groupToken = tokenizer.nextToken();
						allUserGroups.add(groupToken);
					}
				}
			}
		}
		return allUserGroups;
	}

	/**
	 * Generate the {@link SAML2JPaaSPrincipal} name based on {@link SAML2TrustedIdPJPaaSImpl} configuration and the assertion attributes.
	 * 
	 * @param principalOrgName
	 *            The initial principal name as included in the saml response.
	 * @param idp
	 *            The {@link SAML2TrustedIdPJPaaSImpl} configuration.
	 * @param assertionAttributes
	 *            The assertion attributes included in the saml response.
	 * @return the {@link SAML2JPaaSPrincipal} name.
	 * @throws SAML2JPaaSException
	 *             the sAML2 jPaaS exception
	 */
	private static String generateJPaaSPrincipalName(String principalOrgName, SAML2TrustedIdPJPaaSImpl idp,
			Map<String, Attribute> assertionAttributes) throws SAML2JPaaSException {
		String name = null;

		// Get user ID Source
		String userIDSourceType = idp.getUserIDSourceType();
		// Without a source type the principal name cannot be derived, so login fails here.
		if (userIDSourceType == null) {
			// Fail with exception
			throw new SAML2JPaaSException("Parameter for user id source is null");
		}

		// The "subject" types use the name the SAML layer already resolved. The "attribute" types
		// match by prefix, so any type starting with those words reads an assertion attribute. Any
		// other type leaves name null.
		if (userIDSourceType.equals("subject")
				|| userIDSourceType.equals("assertion_subject")) {
			name = principalOrgName;
		} else if (userIDSourceType.startsWith("attribute") || userIDSourceType.startsWith("assertion_attribute")) {

			// Get source value
			String userIDSourceValue = idp.getUserIDSourceValue();
			// Get attribute
			Attribute assertionAttribute = assertionAttributes.get(userIDSourceValue);
			if (assertionAttribute == null) {
				throw new SAML2JPaaSException("Assertion attribute '" + userIDSourceValue + "' not found");
			}

			List<String> values = assertionAttribute.getValues();
			if ((values == null) || (values.size() == 0)) {
				throw new SAML2JPaaSException("Assertion attribute '" + userIDSourceValue + "' has 'null' value");
			}

			// Only the first value is used when the attribute is multi-valued.
			name = values.get(0);

		}

		// Add prefix and suffix

		// Get prefix
		String userIDPrefix = idp.getUserIDPrefix();
		// Prefix and suffix wrap the resolved name. For example, prefix "p_", value "jdoe" and
		// suffix "@x" give "p_jdoe@x".
		if (userIDPrefix != null) {
			name = userIDPrefix + name;
		}
		// Get suffix
		String userIDSuffix = idp.getUserIDSuffix();
		if (userIDSuffix != null) {
			name = name + userIDSuffix;
		}
		return name;

	}

	/**
	 * Updates or creates the user that is included in the {@link SAML2JPaaSPrincipal}.
	 * 
	 * @param jpaasSaml2Principal
	 *            The {@link SAML2JPaaSPrincipal} object.
	 * @return <code>false</code> if the user could not be accessed or persisted, <code>true</code> otherwise.
	 */
	public static boolean updateUser(SAML2JPaaSPrincipal jpaasSaml2Principal) {
		String userName = jpaasSaml2Principal.getName();
		List<UserAttribute> attributes = jpaasSaml2Principal.getUserAttributes();
		Set<String> groups = jpaasSaml2Principal.getGroups();
		return updateUser(userName, attributes, groups);
	}

	/**
	 * Updates or creates a user.
	 * 
	 * @param userName
	 *            The name of the user that will be updated or created.
	 * @param attributes
	 *            The attributes of the user.
	 * @param groups
	 *            The groups of the user.
	 * @return <code>false</code> if the user could not be accessed or persisted, <code>true</code> otherwise.
	 */
	public static boolean updateUser(String userName, List<UserAttribute> attributes, Set<String> groups) {
		// user is updated in place when it exists and created otherwise. The same persistUser call
		// stores both cases.
		ModifiableUser user = null;
		ModifiableUserEx userEx = null;
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("User {} with attributes {} and groups {} will be created from pricipal", userName,
						attributes, groups);
			}
			ModifiableUserProvider userProvider = ModifiableUserManagementAccessor.getModifiableUserProvider();

			if (userProvider != null) {
				user = userProvider.getModifiableUser(userName);
				if (user == null) {
					user = userProvider.createUser(userName);
				}
				// Only ModifiableUserEx can take multi-valued attributes and groups. A plain
				// ModifiableUser gets the first value of each attribute and no groups.
				if (user instanceof ModifiableUserEx) {
					userEx = (ModifiableUserEx) user;
				}

				if (attributes != null) {
					// Add user attributes
					for (UserAttribute attribute : attributes) {
						List<String> values = attribute.getValue();
						// Attributes without values are skipped rather than sent, so existing
						// values for them are left unchanged.
						if ((values != null) && (!values.isEmpty())) {
							try {
								if (userEx != null) {
									userEx.setAttributeValues(attribute.getName(), values.toArray(new String[values
											.size()]));
								} else {
									user.setAttribute(attribute.getName(), attribute.getValue().get(0));
								}
							} catch (ReadonlyAttributeException e) {
								logger.error("Cound not add read-only attribute [ " + attribute.getName() + "]", e);
							} catch (UnsupportedUserAttributeException e) {
								logger.error("The attribute [" + attribute.getName()
										+ "] is not supported and cannot be added to user", e);
							} catch (UnsupportedUserAttributeValueException e) {
								logger.error("The value [" + values.get(0) + "] is not supported for attribute ["
										+ attribute.getName() + "]", e);
							}
						}
					}
				}
				// Groups are set as passed in, which may be null or empty.
				if (userEx != null) {
					// Add user groups
					userEx.setGroups(groups);
				}

				// Persisting is the step that can raise UserAlreadyExistsException for a newly
				// created user.
				userProvider.persistUser(user);
				if (logger.isDebugEnabled()) {
					logger.debug("User {} was created and saved", userName);
				}
			} else {
				// No provider means nothing is stored. This path is not one of the false returns,
				// so the method returns true.
				logger.error("No ModifiableUserProvider found. Cannot cache user.");
			}

		} catch (PersistenceException ex) {
			logger.error("User provider failed to access user " + userName, ex);
			return false;

		} catch (UnsupportedUserNameException ex) {
			logger.error("Failed to create user because the provided name [" + userName + "] is not supported.", ex);
			return false;
		} catch (UserAlreadyExistsException ex) {
			logger.error("User " + userName + " already exists. Failed to persist", ex);
			return false;
		}
		return true;
	}

}
