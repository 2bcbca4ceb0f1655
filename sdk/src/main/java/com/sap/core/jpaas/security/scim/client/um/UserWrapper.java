/*
 * Adapts a SCIM User record to the user-management UserEx and ModifiableUser interfaces, so
 * callers can read its name, locale, attributes, roles and groups. Attribute reads go through the
 * UserAttributeMapper singleton. Roles come from the RoleProvider supplied by
 * RoleManagementAccessor and groups are copied from the SCIM group list, each loaded lazily once
 * per wrapper under a lock on the wrapper. The modifying methods leave the user unchanged, and
 * both setPassword overloads return null.
 */
package com.sap.core.jpaas.security.scim.client.um;

import com.sap.core.jpaas.security.scim.client.attributes.UserAttributeMapper;
import com.sap.core.jpaas.security.scim.client.cfg.SCIMUserMappingValidationException;
import com.sap.security.scim.lib.types.MultiValuedAttribute;
import com.sap.security.scim.lib.types.User;
import com.sap.security.um.role.RoleProvider;
import com.sap.security.um.service.api.RoleManagementAccessor;
import com.sap.security.um.user.PasswordCheckResult;
import com.sap.security.um.user.PersistenceException;
import com.sap.security.um.user.UnsupportedUserAttributeException;
import com.sap.security.um.user.ext.UserEx;
import com.sap.security.um.user.modify.ModifiableUser;
import com.sap.security.um.user.modify.PasswordSetResult;
import com.sap.security.um.user.modify.ReadonlyAttributeException;
import com.sap.security.um.user.modify.UnsupportedLocaleException;
import com.sap.security.um.user.modify.UnsupportedUserAttributeValueException;

import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserWrapper implements UserEx, ModifiableUser {

	/**
	 * Role every user holds: hasRole answers true for it without asking the provider, and
	 * readRoles adds it to the provider's set.
	 */
	private static final String USER_ROLE_EVERYONE = "Everyone";

	private static final Logger LOG = LoggerFactory.getLogger(UserWrapper.class);

	/**
	 * The constructor rejects null, so every method may dereference this field without a check.
	 */
	User internalUser;
	/**
	 * Filled by listAttributes through double-checked locking; volatile so a thread that sees a
	 * non-null value also sees the fully built set.
	 */
	private volatile Set<String> attributes;
	/**
	 * Starts as an empty set so getGroups returns empty rather than null when the SCIM user has no
	 * groups.
	 */
	private Set<String> groups = Collections.unmodifiableSet(new HashSet<String>());
	/**
	 * Set after the first load attempt even when nothing was found, so each load runs at most
	 * once.
	 */
	private boolean groupsInitialized;

	private boolean rolesInitialized;
	private Set<String> roles = Collections.unmodifiableSet(new HashSet<String>());

	public UserWrapper(User internalUser) {
		super();
		if (internalUser == null) {
			throw new IllegalArgumentException("User cannot be null");
		}
		this.internalUser = internalUser;
	}

	@Override
	public String getName() {
		return internalUser.getUserName();
	}

	@Override
	public PasswordCheckResult checkPassword(char[] password) throws PersistenceException {
		throw new IllegalArgumentException("Check password is not supported");
	}

	@Override
	public String getAttribute(String attrName) throws UnsupportedUserAttributeException {
		// A null name is reported as an unsupported attribute instead of being passed to the
		// mapper.
		if (attrName == null) {
			throw new UnsupportedUserAttributeException("Attribute name is null");
		}
		try {
			return UserAttributeMapper.getInstance().getAttributeValue(internalUser, attrName);
		} catch (SCIMUserMappingValidationException e) {
			throw new UnsupportedUserAttributeException("SCIM attribute mapping exception occured while reading property " + attrName, e);
		}
	}

	@Override
	public Set<String> listAttributes() {
		if (attributes == null) {
			synchronized (this) {
				if(attributes == null) {
					try {
						attributes = UserAttributeMapper.getInstance().getObtainableUserAttributes(internalUser);
					} catch (SCIMUserMappingValidationException e) {
						LOG.error("Failed to load the provider configuration", e);
						// On a mapping failure a fresh empty set is returned and the field stays
						// null, so the next call tries again.
						return new HashSet<String>(0);
					}
				}
			}
		}

		return attributes;
	}

	@Override
	public Locale getLocale() {
		if (internalUser.getPreferredLanguage() != null) {
			// The preferred language string becomes the locale's language, e.g. "de" gives a
			// German locale with no country; without one the JVM default is used.
			return new Locale(internalUser.getPreferredLanguage());
		}

		//TODO validate default
		return Locale.getDefault();
	}

    private synchronized void readRoles() {
    	//read roles
		if (!rolesInitialized) {
			try {

				RoleProvider roleProvider = RoleManagementAccessor.getInstance().getRoleProvider();
				if (roleProvider != null) {
		            // The provider receives this wrapper itself as the user to look up.
		            Set<String> roles = roleProvider.getRoles(this);
					if (roles != null) {
						// Everyone is added only when the provider returns a set; with no provider
						// or a null result, roles stays empty, though hasRole still answers true
						// for Everyone.
						roles.add(USER_ROLE_EVERYONE);
						this.roles = Collections.unmodifiableSet(roles);
					}
				}
			} catch (PersistenceException e) {
				LOG.error("Unable to read roles for user: " + getName(), e);
			}

			// Set even after a PersistenceException, so a failed read is not retried and roles
			// keeps its earlier value.
			rolesInitialized = true;
		}

		LOG.debug("readRoles(" + getName() + "): " + roles);
    }

    @Override
    public boolean hasRole(final String role) {
    	// The comparison ignores case, so "everyone" also matches; a null role fails it and
    	// reaches the null check below.
    	if (USER_ROLE_EVERYONE.equalsIgnoreCase(role)) {
			return true;
		}

    	if (role == null) {
			return false;
		}

        readRoles();
		// Other role names are matched case-sensitively.
		return roles.contains(role);
    }

	@Override
	public boolean isValid(Calendar requestCal) {
		if (requestCal == null) {
			return false;
		}

		//if null don't check
		if (internalUser.getMeta() == null) {
			return true;
		}

		Date created = internalUser.getMeta().getCreated();
		//check if is null
		if (created == null) {
			return true;
		}

		// The request must fall strictly after creation: created at 10:00, a request at exactly
		// 10:00 gives false and one at 10:01 gives true.
		return requestCal.getTime().after(created);
	}

	//----------------------------------------------------------
	//----				UserEx                              ----
	//----------------------------------------------------------
	@Override
	public Set<String> getRoles() {
		readRoles();
		return roles;
	}

	@Override
	public String toString() {
		// String.valueOf delegates to the wrapped record's own text.
		return String.valueOf(internalUser);
	}

	//----------------------------------------------------------
	//----				ModifiableUser                 		----
	//----------------------------------------------------------
	@Override
	public void assignRole(String userRole) {
		//DO NOTHING
	}

	@Override
	public void removeRole(String userRole) {
		//WE don't do anything but at least we don't throw an exception
		//ROLES cannot be removed
	}

	@Override
	public void setAttribute(String attrName, String value) throws UnsupportedUserAttributeException, UnsupportedUserAttributeValueException, ReadonlyAttributeException {
		//DO NOTHING
	}

	@Override
	public void setLocale(Locale wishedLocale) throws UnsupportedLocaleException, ReadonlyAttributeException {
		//DO NOTHING
	}

	@Override
	public PasswordSetResult setPassword(char[] initialPassword) {
		return null;
	}

	@Override
	public PasswordSetResult setPassword(char[] oldPassword, char[] newPassword) {
		return null;
	}

	@Override
	public void setValidity(Calendar notValidBefore, Calendar notValidAfter) throws IllegalArgumentException, ReadonlyAttributeException {
		//DO NOTHING
	}

	@Override
	public void setX509Certificate(X509Certificate certificate) throws ReadonlyAttributeException {
		//DO NOTHING
	}

    @Override
    public String[] getAttributeValues(String name) {
    	String value = null;
    	try {
	        // A missing attribute yields null and a failed read is logged, both ending in a null
	        // result; otherwise the single value comes back as a one-element array.
	        value = this.getAttribute(name);
        } catch (UnsupportedUserAttributeException e) {
	        LOG.error("Unable to read attribute: " + name, e);
        }
    	if(value != null) {
    		return new String[] { value };
    	}
        return null;
    }

    @Override
	public synchronized Set<String> getGroups() {
        if (!groupsInitialized) {
        	List<MultiValuedAttribute> scimGroups = internalUser.getGroups();
        	// A null or empty SCIM list leaves groups empty; each group's value field is
        	// collected, so duplicate values collapse into one entry.
        	if (scimGroups != null && scimGroups.size() > 0) {
	        	Set<String> groups = new HashSet<String>();
	        	for (MultiValuedAttribute scimGroup : scimGroups) {
	        		groups.add(scimGroup.getValue());
	            }
	        	this.groups = Collections.unmodifiableSet(groups);
        	}

        	// Once set, later changes to the wrapped user's group list are not seen by this
        	// wrapper.
        	groupsInitialized = true;
        }
        LOG.debug("getGroups(" + getName() + "): " + groups);
	    return groups;
    }

}
