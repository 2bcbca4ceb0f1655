package com.sap.cloud.tools.eclipse.prefs;

import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.service.prefs.BackingStoreException;

/**
 * What the cloud wizards offer for completion: the accounts used on each landscape host and the
 * user names used, kept in the workspace's preferences.
 */
public final class CloudToolsPreferences {

	private static final String NODE = "com.sap.cloud.tools.eclipse"; //$NON-NLS-1$
	private static final String ACCOUNTS = "accounts."; //$NON-NLS-1$
	private static final String USERS = "users"; //$NON-NLS-1$
	private static final String SEPARATOR = ","; //$NON-NLS-1$

	private CloudToolsPreferences() {
	}

	public static String[] getAccountsForHost(String host) {
		return get(ACCOUNTS + host);
	}

	public static void addAccountForHost(String host, String account) {
		add(ACCOUNTS + host, account);
	}

	public static String[] getCloudUsers() {
		return get(USERS);
	}

	public static void addCloudUser(String user) {
		add(USERS, user);
	}

	private static String[] get(String key) {
		String value = preferences().get(key, ""); //$NON-NLS-1$
		return value.isEmpty() ? new String[0] : value.split(SEPARATOR);
	}

	private static void add(String key, String value) {
		Set<String> values = new LinkedHashSet<String>();
		values.add(value);
		for (String existing : get(key)) {
			values.add(existing);
		}
		IEclipsePreferences preferences = preferences();
		preferences.put(key, String.join(SEPARATOR, values));
		try {
			preferences.flush();
		} catch (BackingStoreException e) {
			// kept for this session
		}
	}

	private static IEclipsePreferences preferences() {
		return InstanceScope.INSTANCE.getNode(NODE);
	}
}
