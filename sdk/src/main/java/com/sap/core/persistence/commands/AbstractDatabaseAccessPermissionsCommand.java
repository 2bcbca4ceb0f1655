/*
 * Shared helpers for commands that grant other accounts access to a database. They check the
 * database ID, target account and permissions arguments, parse the permissions text into a sorted
 * list of Permission values, and build the relative request path. The path has the form
 * crossaccountdbpermissions[/encodedId][?targetAccount=...&permissions=...], and each query part
 * is added only when its value is present.
 */
package com.sap.core.persistence.commands;

import com.beust.jcommander.ParameterException;
import com.sap.core.tunnelcommands.framework.executor.HttpClientProvider;
import com.sap.jpaas.infrastructure.console.util.CheckHelper;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

/**
 * Provides validation code and request path helpers for a command that allows to set up
 * permissions for other accounts to access a database.
 */
public abstract class AbstractDatabaseAccessPermissionsCommand extends AbstractAccountCommand {

	protected enum Permission {
		TUNNEL,
		BINDING
	}

	/**
	 * Quotes also count as separators, so a value such as 'TUNNEL','BINDING' splits into the two
	 * names plus empty pieces, which the parser drops.
	 */
	private static final Pattern PERMISSIONS_SEPARATOR = Pattern.compile(",|'|\""); //The comma is the separator between values. The other signs are skipped by the separation process.

	
	protected void checkDatabaseIdSpecified(String databaseId) {
		CheckHelper.checkArgSpecified("-i", "--id", databaseId);
	}
	
	protected void checkToAccountSpecified(String toAccount) {
		CheckHelper.checkArgSpecified(null, "--to-account", toAccount);
	}
	
	protected void checkPermissionsSpecified(String permissions) {
		CheckHelper.checkArgSpecified(null, "--permissions", permissions);
	}
	
	/**
	 * Parses the --permissions parameter and returns to a list of Permission objects
	 * @param permissionsParameter --permissions parameter
	 * @return a list of Permission objects
	 */
	protected List<Permission> parsePermissionsParameter(String permissionsParameter) {
		// Ordering by name both removes duplicates and fixes the order: "tunnel, BINDING, Tunnel"
		// yields [BINDING, TUNNEL].
		Set<Permission> permissions = new TreeSet<Permission>(new Comparator<Permission>() {
			@Override
			public int compare(Permission o1, Permission o2) {
				return o1.toString().compareTo(o2.toString());
			}
		});
		
		try {
			for (String permission : PERMISSIONS_SEPARATOR.split(permissionsParameter)) {
				permission = permission.trim();
				if (permission.isEmpty()) {
					continue; //for example for separator sequence ','
				}
				// Matching ignores case through toUpperCase. An unknown name makes valueOf throw
				// IllegalArgumentException, which is reported as a ParameterException listing the
				// accepted values.
				permissions.add(Permission.valueOf(permission.toUpperCase()));
			}
		} catch (IllegalArgumentException e) {
			throw new ParameterException(
					"Invalid value in parameter '--permissions'. Acceptable values: 'TUNNEL', 'BINDING'.");
		}
		return Arrays.asList(permissions.toArray(new Permission[0]));
	}
	
	protected String getRequestPath(String databaseId) {
		return getRequestPath(databaseId, null, null);
	}
	
	/**
	 * Example: databaseId "db1", targetAccount "acc" and [BINDING, TUNNEL] give
	 * crossaccountdbpermissions/db1?targetAccount=acc&permissions=BINDING,TUNNEL. A null or empty
	 * permissions list leaves only the target account, and all nulls give the bare collection
	 * path.
	 */
	protected String getRequestPath(String databaseId, String targetAccount, List<Permission> permissions) {
		StringBuilder requestPath = new StringBuilder(
				"crossaccountdbpermissions");
		if (databaseId != null) {
			requestPath.append("/" + HttpClientProvider.encodeURLString(databaseId));
		}
		if (targetAccount != null && permissions != null && !permissions.isEmpty()) {
			requestPath.append("?" + getTargetAccountQueryParameter(targetAccount) + "&" + getPermissionsQueryParameter(permissions));
		} else if (targetAccount != null) {
			requestPath.append("?" + getTargetAccountQueryParameter(targetAccount));
		} else if (permissions != null && !permissions.isEmpty()) {
			requestPath.append("?" + getPermissionsQueryParameter(permissions));
		}
		return requestPath.toString();
	}

	private String getTargetAccountQueryParameter(String targetAccount) {
		StringBuilder queryParameter = new StringBuilder(
				"targetAccount=");
		queryParameter.append(targetAccount);
		return queryParameter.toString();
	}

	private String getPermissionsQueryParameter(List<Permission> permissions) {
		StringBuilder queryParameter = new StringBuilder(
				"permissions=");
		int size = permissions.size();
		// Joins the enum names with commas and no trailing separator, so [TUNNEL] gives
		// permissions=TUNNEL.
		for (int i = 0; i < size; i++) {
			queryParameter.append(permissions.get(i));
			if (i < size - 1) {
				queryParameter.append(",");
			}
		}
		return queryParameter.toString();
	}
}
