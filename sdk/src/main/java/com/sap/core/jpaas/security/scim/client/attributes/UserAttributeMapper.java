/*
 * Resolves user-management (UM) attribute names to string values read from a SCIM User, using
 * per-tenant mappings fetched from the tenant cache. getAttributeValue looks up the mapping for a
 * name and hands it to one of three readers: one for multi-valued attributes, one for simple
 * single-valued attributes, and one for complex single-valued attributes with a sub-attribute.
 * getObtainableUserAttributes runs every configured UM attribute through getAttributeValue and
 * keeps those that yield a non-null value. getScimAttributeNameAsString turns a mapping into a
 * dotted SCIM path. The class keeps no per-call state, and one lazily created instance is shared.
 */
package com.sap.core.jpaas.security.scim.client.attributes;

import com.sap.core.jpaas.security.scim.client.Utils;
import com.sap.core.jpaas.security.scim.client.attributes.mappings.AttributeMapping;
import com.sap.core.jpaas.security.scim.client.attributes.mappings.AttributeMappingException;
import com.sap.core.jpaas.security.scim.client.cache.CacheAccessor;
import com.sap.core.jpaas.security.scim.client.cfg.SCIMUserMappingValidationException;
import com.sap.security.scim.lib.types.Address;
import com.sap.security.scim.lib.types.MultiValuedAttribute;
import com.sap.security.scim.lib.types.User;
import com.sap.security.um.user.UnsupportedUserAttributeException;

import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserAttributeMapper {

	private static UserAttributeMapper INSTANCE;
	private static final Logger LOG = LoggerFactory.getLogger(UserAttributeMapper.class);

	/**
	 * Synchronized on the class so that two threads making the first call cannot both see null and
	 * create two instances.
	 */
	public synchronized static UserAttributeMapper getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new UserAttributeMapper();
		}
		return INSTANCE;
	}

	private UserAttributeMapper() {
	}

	/**
	 * Get a set of UM attribute names for which values are provided
	 * 
	 * @throws SCIMUserMappingValidationException
	 */
	public Set<String> getObtainableUserAttributes(User user) throws SCIMUserMappingValidationException {
		// TreeSet returns the names in natural sort order and drops duplicates.
		Set<String> result = new TreeSet<String>();
		Set<String> umAttributes = CacheAccessor.getInstance().getTenantCache().getProviderConfiguration().getUMAttributes();

		for (String umAttribute : umAttributes) {

			try {
				// Only UnsupportedUserAttributeException is absorbed here, so a bad mapping is
				// skipped; a SCIMUserMappingValidationException, or an IllegalArgumentException
				// from an enum valueOf, aborts the whole call.
				String value = getAttributeValue(user, umAttribute);
				if (value != null) {
					result.add(umAttribute);
				}
			} catch (UnsupportedUserAttributeException e) {
				if (LOG.isDebugEnabled()) {
					LOG.debug("Unsupported um attribute found in the mapping: " + umAttribute, e);
				}
			}
		}
		return result;
	}

	/**
	 * Return String representation of the requested attribute.
	 * 
	 * @throws SCIMUserMappingValidationException
	 */
	public String getAttributeValue(User user, String attributeName) throws UnsupportedUserAttributeException, SCIMUserMappingValidationException {
		LOG.debug("Entering method getAttributeValue(User, String) with {}, {}", user, attributeName);
		// An empty name is rejected just like null.
		if (attributeName == null || attributeName.length() == 0) {
			throw new UnsupportedUserAttributeException("Attribute name is null");
		}

		AttributeMapping attributeMapping = getAttributeMapping(attributeName);

		// An unmapped UM attribute yields null rather than an exception, which keeps it out of
		// getObtainableUserAttributes. This return comes before any user null check, so a null
		// user with an unmapped name also returns null.
		if (attributeMapping == null) {
			// no mapping available
			return null;
		}

		String result = null;

		// Multi-valued mappings are checked first whatever their sub-attribute; single-valued
		// mappings go to the simple reader when they have no sub-attribute and to the complex
		// reader otherwise.
		if (attributeMapping.isMultiValued()) {
			result = getMultiValue(user, attributeMapping);
		} else {

			if (Utils.isNullOrEmpty(attributeMapping.getScimSubAttributeName())) {
				result = getSingleValueOfSimpleAttribute(user, attributeMapping);

			} else {
				result = getSingleValueOfComplexAttribute(user, attributeMapping);
			}
		}

		LOG.debug("Exiting method getAttributeValue(User, String) with {}", result);
		return result;
	}

	private String getMultiValue(User user, AttributeMapping attributeMapping) throws UnsupportedUserAttributeException {
		if (user == null) {
			throw new IllegalArgumentException("User is null");
		}

		String attributeName = attributeMapping.getScimAttributeName();

		// Enum valueOf throws IllegalArgumentException, not UnsupportedUserAttributeException,
		// when the mapped SCIM name is not a constant of ScimAttributeNames.
		ScimAttributeNames scimAttribute = ScimAttributeNames.valueOf(attributeName);

		List<?> attributes = null;
		boolean isAddress = false;

		switch (scimAttribute) {
		case emails:
			attributes = user.getEmails();
			break;
		case phoneNumbers:
			attributes = user.getPhoneNumbers();
			break;
		case ims:
			attributes = user.getIms();
			break;
		case photos:
			attributes = user.getPhotos();
			break;
		case addresses:
			attributes = user.getAddresses();
			// The flag lets the sub-attribute switch below reach the address-only fields, but only
			// for the addresses list.
			isAddress = true;
			break;
		case groups:
			attributes = user.getGroups();
			break;
		case entitlements:
			attributes = user.getEntitlements();
			break;
		case roles:
			attributes = user.getRoles();
			break;
		case x509Certificates:
			attributes = user.getX509Certificates();
			break;
		default:
			throw new UnsupportedUserAttributeException("Unknown mutli-valued attribute: " + scimAttribute + ". Requested attribute mapping is: " + attributeMapping);
		}

		// A missing or empty list means the user has no value for this mapping.
		if (attributes == null || attributes.size() == 0) {
			return null;
		}

		MultiValuedAttribute attribute = null;
		String subAttributeType = attributeMapping.getScimAttributeType();
		if (!Utils.isNullOrEmpty(subAttributeType)) {
			// The mapping contains a check for the sub-attribute "type", find
			// this attribute. If none exists, the function returns with null.
			for (Object obj : attributes) {
				MultiValuedAttribute attr = (MultiValuedAttribute) obj;
				// The type match is case-sensitive and the first match wins. For example, with
				// type "work" and emails typed [home, work, work], the second element is picked.
				if (subAttributeType.equals(attr.getType())) {
					attribute = attr;
					break;
				}
			}
		} else {
			// find the primary or the first attribute. If no primary argument
			// exists, the first attribute is used. If empty, the function
			// returns null.
			for (Object obj : attributes) {
				MultiValuedAttribute attr = (MultiValuedAttribute) obj;
				// isPrimary returns a Boolean; the null check avoids an unboxing
				// NullPointerException.
				if (attr.isPrimary() != null && attr.isPrimary() == true) {
					attribute = attr;
					break;
				}
			}
			if (attribute == null) {
				// For example, with three emails and none marked primary, the first one is used.
				attribute = (MultiValuedAttribute) attributes.get(0);
			}
		}

		// Reachable only when a type filter matched no element.
		if (attribute == null) {
			LOG.debug("User does not provide attribute: {} and mapping {}", user, attributeMapping);
		} else {

			String subAttributeName = attributeMapping.getScimSubAttributeName();
			// With no sub-attribute, the element's value is returned.
			if (Utils.isNullOrEmpty(subAttributeName)) {
				return attribute.getValue();
			} else {
				// An unknown sub-attribute name throws IllegalArgumentException from valueOf
				// before the switch runs.
				MultiValuedAttributeSubNames multiValueAttrSubName = MultiValuedAttributeSubNames.valueOf(subAttributeName);
				switch (multiValueAttrSubName) {
				case value:
					return attribute.getValue();
				case display:
					return attribute.getDisplay();
				case primary:
					return attribute.isPrimary() != null ? Boolean.toString(attribute.isPrimary()) : null;
				case type:
					return attribute.getType();
				case operation:
					return attribute.getOperation();
				default:
					// Address-only sub-attribute names on any other multi-valued attribute are
					// rejected.
					if (!isAddress) {
						// Unknown complex SCIM sub-attribute of
						// 'multi-valued attribute' found
						throw new UnsupportedUserAttributeException("Unknown complex SCIM sub-attribute of multivalue: " + multiValueAttrSubName
								+ ". Requested attribute mapping is: " + attributeMapping);
					}

					// we handle address
					Address address = (Address) attribute;

					// switch for address sub attributes
					switch (multiValueAttrSubName) {
					case formatted:
						return address.getFormatted();
					case streetAddress:
						return address.getStreetAddress();
					case locality:
						return address.getLocality();
					case region:
						return address.getRegion();
					case postalCode:
						return address.getPostalCode();
					case country:
						return address.getCountry();
					default:
						throw new UnsupportedUserAttributeException("Unknown address subattribute: " + multiValueAttrSubName + ". Requested attribute mapping is: "
								+ attributeMapping);
					}
				}
			}
		}

		// Returned when no element matched the type filter.
		return null;
	}

	private String getSingleValueOfComplexAttribute(User user, AttributeMapping attributeMapping) throws UnsupportedUserAttributeException {
		if (user == null) {
			throw new IllegalArgumentException("User is null");
		}

		String attributeName = attributeMapping.getScimAttributeName();
		String subAttributeName = attributeMapping.getScimSubAttributeName();

		ScimAttributeNames scimAttribute = ScimAttributeNames.valueOf(attributeName);

		switch (scimAttribute) {
		case name:
			// The name sub-attribute is parsed before the null check on the name, so an invalid
			// sub name throws even when the user has no name; manager parses only after its null
			// check.
			SCIMAttributeNameSubAttributes subAttribute = SCIMAttributeNameSubAttributes.valueOf(subAttributeName);
			if (user.getName() == null) {
				LOG.debug("User does not provide name: {} and mapping {}", user, attributeMapping);
			} else {
				switch (subAttribute) {
				case formatted:
					return user.getName().getFormatted();
				case familyName:
					return user.getName().getFamilyName();
				case givenName:
					return user.getName().getGivenName();
				case middleName:
					return user.getName().getMiddleName();
				case honorificPrefix:
					return user.getName().getHonorificPrefix();
				case honorificSuffix:
					return user.getName().getHonorificSuffix();
				default:
					throw new UnsupportedUserAttributeException("Unknown SCIM sub-attribute of attribute 'name': " + subAttribute + ". Requested attribute mapping is: "
							+ attributeMapping);
				}
			}
			// An absent name part falls through to the final return of null.
			break;
		case meta:
			MetaAttributeSubAttributes metaSubAttribute = MetaAttributeSubAttributes.valueOf(subAttributeName);
			if (user.getMeta() == null) {
				LOG.debug("User does not provide name: {} and mapping {}", user, attributeMapping);
			} else {
				switch (metaSubAttribute) {
				case created:
					// Dates are rendered through Date.toString, so the text uses that fixed format
					// in the JVM's default time zone.
					return getDateAsString(user.getMeta().getCreated());
				case lastModified:
					return getDateAsString(user.getMeta().getLastModified());
				case location:
					return user.getMeta().getLocation();
				case version:
					return user.getMeta().getVersion();
				case attributes:
					// Mappings into meta.attributes are always rejected.
					throw new UnsupportedUserAttributeException("Sub-attributes of the 'meta.attributes' element cannot be used");
				default:
					throw new UnsupportedUserAttributeException("Unknown SCIM sub-attribute of attribute 'meta': " + scimAttribute + ". Requested attribute mapping is: "
							+ attributeMapping);
				}
			}
			break;
		case manager:
			if (user.getManager() == null) {
				LOG.debug("User does not provide name: {} and mapping {}", user, attributeMapping);
			} else {
				SCIMAttributeManagerSubAttributes managerSubAttribute = SCIMAttributeManagerSubAttributes.valueOf(subAttributeName);
				switch (managerSubAttribute) {
				case managerId:
					return user.getManager().getManagerId();
				case displayName:
					return user.getManager().getDisplayName();
				default:
					throw new UnsupportedUserAttributeException("Unknown SCIM sub-attribute of attribute 'manager': " + managerSubAttribute
							+ ". Requested attribute mapping is: " + attributeMapping);
				}
			}
			break;
		// Any other top-level attribute, such as a simple one mapped with a sub-attribute, is
		// rejected.
		default:
			throw new UnsupportedUserAttributeException("Unknown complex SCIM attribute with single value: " + scimAttribute + ". Requested attribute mapping is: "
					+ attributeMapping);
		}

		return null;
	}

	private String getDateAsString(Date date) {
		// Passes null through so that missing dates read as absent values.
		return date != null ? date.toString() : null;
	}

	private String getSingleValueOfSimpleAttribute(User user, AttributeMapping attributeMapping) throws UnsupportedUserAttributeException {
		if (user == null) {
			throw new IllegalArgumentException("User is null");
		}

		String scimAttributeName = attributeMapping.getScimAttributeName();

		// The same valueOf caveat applies: an unknown name throws IllegalArgumentException.
		ScimAttributeNames scimAttribute = ScimAttributeNames.valueOf(scimAttributeName);

		switch (scimAttribute) {
		case userName:
			return user.getUserName();
		case displayName:
			return user.getDisplayName();
		case nickName:
			return user.getNickName();
		case profileUrl:
			return user.getProfileUrl();
		case title:
			return user.getTitle();
		case preferredLanguage:
			return user.getPreferredLanguage();
		case locale:
			return user.getLocale();
		case timezone:
			return user.getTimezone();
		case active:
			// Renders the Boolean as "true" or "false", or null when unset.
			return user.isActive() == null ? null : Boolean.toString(user.isActive());
		case password:
			return user.getPassword();
		case employeeNumber:
			return user.getEmployeeNumber();
		case costCenter:
			return user.getCostCenter();
		case organization:
			return user.getOrganization();
		case division:
			return user.getDivision();
		case department:
			return user.getDepartment();
		default:
			throw new UnsupportedUserAttributeException("Unknown SCIM attribute " + scimAttribute + ". Requested attribute mapping is: " + attributeMapping);
		}
	}

	/**
	 * Builds the SCIM path for a UM attribute. Examples: a name/givenName mapping gives
	 * "name.givenName", a userName mapping with no sub-attribute gives "userName", a multi-valued
	 * emails mapping with sub "value" gives "emails", and one with sub "display" gives
	 * "emails.display".
	 */
	public String getScimAttributeNameAsString(String attributeName) throws UnsupportedUserAttributeException, AttributeMappingException {
		LOG.debug("Entering method getScimAttributeNameAsString(String) with {}", attributeName);

		if (attributeName == null || attributeName.length() == 0) {
			// Unlike getAttributeValue, a missing mapping here is an error rather than null.
			throw new UnsupportedUserAttributeException("Attribute name is null");
		}

		AttributeMapping attributeMapping;
		try {
			attributeMapping = getAttributeMapping(attributeName);
		} catch (SCIMUserMappingValidationException e) {
			// Validation failures are rewrapped so callers see only the mapping exception types
			// declared by this method.
			throw new AttributeMappingException("Could not map UM attribute '" + attributeName + "' to SCIM attribute name", e);
		}
		if (attributeMapping == null) {
			throw new UnsupportedUserAttributeException("Could not map UM attribute '" + attributeName + "' to SCIM attribute name");
		}

		StringBuilder builder = new StringBuilder(attributeMapping.getScimAttributeName());
		String scimSubAttributeName = attributeMapping.getScimSubAttributeName();
		if (!Utils.isNullOrEmpty(scimSubAttributeName)) {
			// "value" is matched case-insensitively and dropped only for multi-valued mappings; a
			// single-valued mapping with sub "value" keeps its ".value" suffix.
			if (!(attributeMapping.isMultiValued() && "value".equalsIgnoreCase(scimSubAttributeName))) {
				builder.append(".");
				builder.append(scimSubAttributeName);
			}
		}

		LOG.debug("Exiting method getScimAttributeNameAsString(String) with {}", builder.toString());
		return builder.toString();
	}

	/*
	 * Get attribute mapping for the given UM attribute name
	 */
	private AttributeMapping getAttributeMapping(String attributeName) throws SCIMUserMappingValidationException {
		// Reads from the tenant cache on every call; nothing is cached in this class, so the
		// current tenant's cache decides the result.
		return CacheAccessor.getInstance().getTenantCache().getAttributeMapping(attributeName);
	}

}
