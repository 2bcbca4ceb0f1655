package com.sap.security.um.provider.neo.local;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.sap.core.jpaas.security.utils.PasswordHash;
import com.sap.security.um.service.api.UserSessionAccessor;
import com.sap.security.um.user.PasswordCheckResult;
import com.sap.security.um.user.PersistenceException;
import com.sap.security.um.user.User;
import com.sap.security.um.user.UserProvider;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The local server's user store ("local" in um_cfg.props): the users file that the server
 * editor's Users page writes, ${server.config.home}/config_master/com.sap.security.um.provider.neo.local/neousers.json,
 * {"users": [{"UID": ..., "password": "{SSHA}...", "roles": [...], "attributes": [{"attributeName": ...,
 * "attributeValue": ...}]}]}. The file is read on every call, so edits apply at once.
 */
public class UserProviderImpl implements UserProvider {

	private static final Logger LOG = LoggerFactory.getLogger(UserProviderImpl.class);

	@Override
	public User getUser(String name) throws PersistenceException {
		for (LocalUser user : readUsers()) {
			if (user.UID != null && user.UID.equals(name)) {
				return user;
			}
		}
		return null;
	}

	/**
	 * The users file holds no certificates, so no user is found by one.
	 */
	@Override
	public User getUser(X509Certificate certificate) throws PersistenceException {
		return null;
	}

	@Override
	public User getCurrentUser() throws PersistenceException {
		String remoteUser = UserSessionAccessor.getSessionAccessor().getRequestRemoteUser();
		return remoteUser != null ? getUser(remoteUser) : null;
	}

	@Override
	public Set<String> searchUser(String attributeName, String criteria, SearchOperator operator,
			CaseSensitive preferredCaseSensitivity) throws PersistenceException {
		Set<String> result = new HashSet<String>();
		for (LocalUser user : readUsers()) {
			for (String value : user.getAttributeValues(attributeName)) {
				if (preferredCaseSensitivity == CaseSensitive.NO ? criteria.equalsIgnoreCase(value) : criteria.equals(value)) {
					result.add(user.UID);
				}
			}
		}
		return result;
	}

	@Override
	public PasswordCheckResult checkUserPassword(String name, char[] password) throws PersistenceException {
		User user = getUser(name);
		return user != null ? user.checkPassword(password) : PasswordCheckResult.PWD_WRONG;
	}

	/**
	 * Nothing is cached: every call reads the file.
	 */
	@Override
	public void clearCache() {
	}

	private List<LocalUser> readUsers() throws PersistenceException {
		File file = new File(System.getProperty("server.config.home", "."), "config_master" + File.separator
				+ "com.sap.security.um.provider.neo.local" + File.separator + "neousers.json");
		if (!file.isFile()) {
			LOG.debug("No users file at {}", file);
			return Collections.emptyList();
		}
		try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
			UsersFile content = new Gson().fromJson(reader, UsersFile.class);
			return content != null && content.users != null ? content.users : Collections.<LocalUser> emptyList();
		} catch (IOException | JsonParseException e) {
			throw new PersistenceException("Cannot read the users file " + file, e);
		}
	}

	private static class UsersFile {
		private List<LocalUser> users;
	}

	private static class Attribute {
		private String attributeName;
		private String attributeValue;
	}

	private static class LocalUser implements User {
		private String UID;
		private String password;
		private Set<String> roles;
		private List<Attribute> attributes;

		@Override
		public String getName() {
			return UID;
		}

		/**
		 * The stored password is an {SSHA} hash.
		 */
		@Override
		public PasswordCheckResult checkPassword(char[] given) {
			try {
				return new PasswordHash(given).checkHash(password) ? PasswordCheckResult.PWD_OK : PasswordCheckResult.PWD_WRONG;
			} catch (Exception e) {
				LOG.warn("The stored password of user {} cannot be checked", UID, e);
				return PasswordCheckResult.PWD_WRONG;
			}
		}

		@Override
		public String getAttribute(String attributeName) {
			String[] values = getAttributeValues(attributeName);
			return values.length > 0 ? values[0] : null;
		}

		@Override
		public String[] getAttributeValues(String attributeName) {
			List<String> values = new ArrayList<String>();
			if (attributes != null) {
				for (Attribute attribute : attributes) {
					if (attribute.attributeName != null && attribute.attributeName.equals(attributeName)) {
						values.add(attribute.attributeValue);
					}
				}
			}
			return values.toArray(new String[values.size()]);
		}

		@Override
		public Set<String> listAttributes() {
			Set<String> names = new LinkedHashSet<String>();
			if (attributes != null) {
				for (Attribute attribute : attributes) {
					names.add(attribute.attributeName);
				}
			}
			return names;
		}

		@Override
		public Locale getLocale() {
			return null;
		}

		@Override
		public boolean hasRole(String roleName) {
			return roles != null && roles.contains(roleName);
		}

		@Override
		public Set<String> getRoles() {
			return roles != null ? new HashSet<String>(roles) : new HashSet<String>();
		}

		@Override
		public Set<String> getGroups() {
			return new HashSet<String>();
		}

		@Override
		public boolean isValid(Calendar atPointInTime) {
			return true;
		}
	}
}
