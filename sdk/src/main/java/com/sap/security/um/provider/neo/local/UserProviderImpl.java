package com.sap.security.um.provider.neo.local;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.sap.core.jpaas.security.utils.PasswordHash;
import com.sap.security.um.service.api.UserSessionAccessor;
import com.sap.security.um.user.PasswordCheckResult;
import com.sap.security.um.user.PersistenceException;
import com.sap.security.um.user.User;
import com.sap.security.um.user.UserProvider;
import com.sap.security.um.user.modify.ModifiableUser;
import com.sap.security.um.user.modify.ModifiableUserEx;
import com.sap.security.um.user.modify.ModifiableUserProvider;
import com.sap.security.um.user.modify.PasswordSetResult;
import com.sap.security.um.user.modify.ReadonlyAttributeException;
import com.sap.security.um.user.modify.UnsupportedUserNameException;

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
 * "attributeValue": ...}]}]}. The file is read on every call, so edits apply at once; users made or changed
 * through the ModifiableUserProvider side are written back to it.
 */
public class UserProviderImpl implements UserProvider, ModifiableUserProvider {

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
			CaseSensitive preferredCaseSensitivity) {
		Set<String> result = new HashSet<String>();
		List<LocalUser> users;
		try {
			users = readUsers();
		} catch (PersistenceException e) {
			throw new IllegalStateException(e);
		}
		for (LocalUser user : users) {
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

	@Override
	public ModifiableUser createUser(String uid) throws UnsupportedUserNameException {
		if (uid == null || uid.trim().isEmpty()) {
			throw new UnsupportedUserNameException("A user needs a name.");
		}
		LocalUser user = new LocalUser();
		user.UID = uid;
		return user;
	}

	@Override
	public ModifiableUser getModifiableUser(String uid) throws PersistenceException {
		return (ModifiableUser) getUser(uid);
	}

	/**
	 * Writes the user into the users file, in place of the stored user of that name.
	 */
	@Override
	public synchronized void persistUser(ModifiableUser user) throws PersistenceException {
		List<LocalUser> users = new ArrayList<LocalUser>(readUsers());
		users.removeIf(stored -> user.getName().equals(stored.UID));
		users.add((LocalUser) user);
		writeUsers(users);
	}

	@Override
	public synchronized void deleteUser(String uid) throws PersistenceException {
		List<LocalUser> users = new ArrayList<LocalUser>(readUsers());
		if (users.removeIf(stored -> uid.equals(stored.UID))) {
			writeUsers(users);
		}
	}

	private static File usersFile() {
		return new File(System.getProperty("server.config.home", "."), "config_master" + File.separator
				+ "com.sap.security.um.provider.neo.local" + File.separator + "neousers.json");
	}

	private void writeUsers(List<LocalUser> users) throws PersistenceException {
		UsersFile content = new UsersFile();
		content.users = users;
		File file = usersFile();
		try {
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), new Gson().toJson(content).getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new PersistenceException("Cannot write the users file " + file, e);
		}
	}

	private List<LocalUser> readUsers() throws PersistenceException {
		File file = usersFile();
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

		Attribute(String attributeName, String attributeValue) {
			this.attributeName = attributeName;
			this.attributeValue = attributeValue;
		}
	}

	private static class LocalUser implements ModifiableUserEx {
		private String UID;
		private String password;
		private Set<String> roles;
		private List<Attribute> attributes;
		private Set<String> groups;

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
			return groups != null ? new HashSet<String>(groups) : new HashSet<String>();
		}

		@Override
		public void setGroups(Set<String> groups) {
			this.groups = groups;
		}

		@Override
		public void assignRole(String roleDN) {
			roles = roles != null ? roles : new LinkedHashSet<String>();
			roles.add(roleDN);
		}

		@Override
		public void removeRole(String roleDN) {
			if (roles != null) {
				roles.remove(roleDN);
			}
		}

		@Override
		public void setAttribute(String attributeName, String value) {
			setAttributeValues(attributeName, new String[] { value });
		}

		@Override
		public void setAttributeValues(String attributeName, String[] values) {
			attributes = attributes != null ? attributes : new ArrayList<Attribute>();
			attributes.removeIf(attribute -> attributeName.equals(attribute.attributeName));
			for (String value : values) {
				attributes.add(new Attribute(attributeName, value));
			}
		}

		/**
		 * Stores the password as an {SSHA} hash.
		 *
		 * @return null: the password is set
		 */
		@Override
		public PasswordSetResult setPassword(char[] newPassword) {
			try {
				password = new PasswordHash(newPassword).getHash();
				return null;
			} catch (Exception e) {
				return PasswordSetResult.NEW_PWD_INVALID;
			}
		}

		@Override
		public PasswordSetResult setPassword(char[] loginPassword, char[] newPassword) {
			return checkPassword(loginPassword) == PasswordCheckResult.PWD_OK ? setPassword(newPassword)
					: PasswordSetResult.CURRENT_PWD_WRONG;
		}

		/**
		 * The users file holds no locale, certificate or validity.
		 */
		@Override
		public void setLocale(Locale locale) throws ReadonlyAttributeException {
			throw new ReadonlyAttributeException("The users file holds no locale.");
		}

		@Override
		public void setX509Certificate(X509Certificate cert) throws ReadonlyAttributeException {
			throw new ReadonlyAttributeException("The users file holds no certificate.");
		}

		@Override
		public void setValidity(Calendar notBefore, Calendar notAfter) throws ReadonlyAttributeException {
			throw new ReadonlyAttributeException("The users file holds no validity.");
		}

		@Override
		public boolean isValid(Calendar atPointInTime) {
			return true;
		}
	}
}
