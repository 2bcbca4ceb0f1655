package com.sap.core.deploy.client.cmd.util;

import com.sap.core.deploy.client.DeployClient;
import com.sap.core.deploy.client.IConfigurationManager;
import com.sap.core.deploy.client.exceptions.DeployClientException;
import com.sap.core.deploy.commons.runtime.RuntimeVersions;
import com.sap.core.deploy.commons.runtime.Version;
import com.sap.core.deploy.commons.util.RuntimeVersionsComparator;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.version.VersionUtilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.http.client.HttpClient;

/**
 * Helper that keeps data about all runtimes, all versions of the runtimes,
 * splits them by major and major.minor versions.<br/>
 * When no <code>runtimeId</code> is supplied "neo-java-web" or
 * "neo-javaee6-wp" runtime ids are used (depending on the sdk version).
 */
public class RuntimeVersionsHelper {
	/**
	 * Null when no runtime id was given; resolveRuntimeId then uses mappedSDKRuntimeId.
	 */
	private String userProvidedRuntimeId;
	private String mappedSDKRuntimeId;

	/**
	 * The original data retrieved from the server. Example:
	 * <ul>
	 * <li>neo-java-web</li>
	 * <li>&nbsp;&nbsp;&nbsp;&nbsp;1.42.21</li>
	 * <li>&nbsp;&nbsp;&nbsp;&nbsp;1.67.40</li>
	 * <li>&nbsp;&nbsp;&nbsp;&nbsp;1.67.42</li>
	 * <li>neo-java-web</li>
	 * <li>&nbsp;&nbsp;&nbsp;&nbsp;2.12.6</li>
	 * <li>&nbsp;&nbsp;&nbsp;&nbsp;2.34.7</li>
	 * <li>&nbsp;&nbsp;&nbsp;&nbsp;2.91.10</li>
	 * <li>&nbsp;&nbsp;&nbsp;&nbsp;2.91.12</li>
	 * <li>neo-javaee6-wp</li>
	 * <li>&nbsp;&nbsp;&nbsp;&nbsp;2.12.6</li>
	 * <li>&nbsp;&nbsp;&nbsp;&nbsp;2.34.7</li>
	 * <li>&nbsp;&nbsp;&nbsp;&nbsp;2.91.10</li>
	 * <li>&nbsp;&nbsp;&nbsp;&nbsp;2.91.12</li>
	 * </ul>
	 * <br/>
	 */
	private Collection<RuntimeVersions> runtimes;

	/**
	 * The supported runtime ids. Example:
	 * <ul>
	 * <li>neo-java-web</li>
	 * <li>neo-javaee6-wp</li>
	 * </ul>
	 * <br/>
	 */
	private Set<String> runtimeIds;

	/**
	 * The supported major versions for each runtime id. Example:
	 * <ul>
	 * <li>neo-java-web</li>
	 * <li>&nbsp;&nbsp;&nbsp;&nbsp;1</li>
	 * <li>&nbsp;&nbsp;&nbsp;&nbsp;2</li>
	 * <li>neo-javaee6-wp</li>
	 * <li>&nbsp;&nbsp;&nbsp;&nbsp;2</li>
	 * </ul>
	 * <br/>
	 */
	private Map<String, Set<Integer>> majorVersions;

	/**
	 * Contains versions grouped by major version and runtime id. Example:
	 * <ul>
	 * <li>neo-java-web</li>
	 * <li>&nbsp;&nbsp;&nbsp;&nbsp;1</li>
	 * <li>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;1.67.42
	 * &nbsp;&nbsp;&nbsp;&nbsp;1.67.40
	 * &nbsp;&nbsp;&nbsp;&nbsp;1.42.21</li>
	 * <li>&nbsp;&nbsp;&nbsp;&nbsp;2</li>
	 * <li>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;2.12.6
	 * &nbsp;&nbsp;&nbsp;&nbsp;2.34.7
	 * &nbsp;&nbsp;&nbsp;&nbsp;2.91.10
	 * &nbsp;&nbsp;&nbsp;&nbsp;2.91.12</li>
	 * <li>neo-javaee6-wp</li>
	 * <li>&nbsp;&nbsp;&nbsp;&nbsp;2</li>
	 * <li>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;2.12.6
	 * &nbsp;&nbsp;&nbsp;&nbsp;2.34.7
	 * &nbsp;&nbsp;&nbsp;&nbsp;2.91.10
	 * &nbsp;&nbsp;&nbsp;&nbsp;2.91.12</li>
	 * </ul>
	 * <br/>
	 */
	private Map<String, Map<Integer, Set<Version>>> byMajorVersion;

	/**
	 * Contains versions grouped by runtime id and major.minor version string.<br/>
	 * 
	 * Example:
	 * <ul>
	 * <li>neo-java-web</li>
	 * <li>&nbsp;&nbsp;&nbsp;&nbsp;1.42</li>
	 * <li>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;1.42.21</li>
	 * <li>&nbsp;&nbsp;&nbsp;&nbsp;1.67</li>
	 * <li>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;1.67.42
	 * &nbsp;&nbsp;&nbsp;&nbsp;1.67.40</li>
	 * <li>&nbsp;&nbsp;&nbsp;&nbsp;2.12</li>
	 * <li>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;2.12.6</li>
	 * <li>&nbsp;&nbsp;&nbsp;&nbsp;2.34</li>
	 * <li>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;2.34.7</li>
	 * <li>&nbsp;&nbsp;&nbsp;&nbsp;2.91</li>
	 * <li>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;2.91.10
	 * &nbsp;&nbsp;&nbsp;&nbsp;2.91.12</li>
	 * <li>neo-javaee6-wp</li>
	 * <li>&nbsp;&nbsp;&nbsp;&nbsp;2.12</li>
	 * <li>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;2.12.6</li>
	 * <li>&nbsp;&nbsp;&nbsp;&nbsp;2.34</li>
	 * <li>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;2.34.7</li>
	 * <li>&nbsp;&nbsp;&nbsp;&nbsp;2.91</li>
	 * <li>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;2.91.10
	 * &nbsp;&nbsp;&nbsp;&nbsp;2.91.12</li>
	 * </ul>
	 */
	private Map<String, Map<String, Set<Version>>> byMajorMinorVersion;

	/**
	 * Creates a runtime versions helper object
	 * 
	 * @param httpClient
	 *            the Http client
	 * @param host
	 *            the host
	 * @param runtimeId
	 *            the requested runtime id or <code>null</code> if none was
	 *            given
	 * @param allVersions
	 *            flag that tells if all versions have to be returned
	 */
	public RuntimeVersionsHelper(HttpClient httpClient, String host, String runtimeId, boolean allVersions) {
		// The indices are built from the server response right away, so every getter below reads
		// fixed data and no later call goes to the server.
		this.userProvidedRuntimeId = runtimeId;
		this.mappedSDKRuntimeId = retrieveSDKRuntimeId();

		IConfigurationManager configManager = DeployClient.getConfigurationManager(httpClient);

		// Only a request with neither a runtime id nor all versions is narrowed to the SDK runtime
		// id. Otherwise the given id is sent as is, null included.
		try {
			// nothing is specified => request the runtime versions for the
			// current sdk runtime
			if (userProvidedRuntimeId == null && !allVersions) {
				runtimes = configManager.listRuntimesAndVersions(mappedSDKRuntimeId, allVersions, host);
			} else {
				// Example: list-runtimes-versions neo-java-web
				runtimes = configManager.listRuntimesAndVersions(userProvidedRuntimeId, allVersions, host);
			}

		} catch (DeployClientException e) {
			// Any listing failure becomes a CommandException with code 144, and no index is built.
			throw new CommandException("Runtime versions listing failed", e, 144);
		}

		createRuntimeVersionsIndices();
	}

	/**
	 * Prefers the runtime name reported by VersionUtilities. When it is "unknown", SDK major
	 * version 2 maps to neo-javaee6-wp and any other to neo-java-web.
	 */
	private String retrieveSDKRuntimeId() {
		if (!"unknown".equals(VersionUtilities.getRuntime())) {
			// ask directly if available
			return VersionUtilities.getRuntime();
		}
		if (DescriptorHelper.getSDKMajorVersion() == 2) {
			return "neo-javaee6-wp";
		} else {
			return "neo-java-web";
		}
	}

	/**
	 * Each index is rebuilt from runtimes alone, so their order does not matter, but all four must
	 * run before any getter is used.
	 */
	private void createRuntimeVersionsIndices() {
		createRuntimeIdsList();
		groupMajorVersionsByRuntimeId();
		createIndexByMajorVersion();
		createIndexByMajorMicroVersion();
	}

	/**
	 * Runtime ids repeated in the response, as in the example above, are kept once.
	 */
	private void createRuntimeIdsList() {
		runtimeIds = new HashSet<String>();
		for (RuntimeVersions rv : runtimes) {
			String runtimeId = rv.getRuntimeId();
			runtimeIds.add(runtimeId);
		}
	}

	private void groupMajorVersionsByRuntimeId() {
		majorVersions = new HashMap<String, Set<Integer>>();

		for (RuntimeVersions rv : runtimes) {
			String runtimeName = rv.getRuntimeId();
			Collection<Version> versions = rv.getVersionResources();

			// Get-or-create, so that entries sharing a runtime id add to one set instead of
			// replacing it. A runtime with no versions still gets an empty set.
			Set<Integer> majorVersionsForThisRuntime = majorVersions.get(runtimeName);
			if (majorVersionsForThisRuntime == null) {
				majorVersionsForThisRuntime = new HashSet<Integer>();
				majorVersions.put(runtimeName, majorVersionsForThisRuntime);
			}
			for (Version version : versions) {
				int thisMajorVersion = version.getMajor();
				majorVersionsForThisRuntime.add(thisMajorVersion);
			}
		}
	}

	private void createIndexByMajorVersion() {
		byMajorVersion = new HashMap<String, Map<Integer, Set<Version>>>();

		for (RuntimeVersions rv : runtimes) {
			String runtimeName = rv.getRuntimeId();
			Collection<Version> versions = rv.getVersionResources();

			Map<Integer, Set<Version>> versionsForThisRuntime = byMajorVersion.get(runtimeName);
			if (versionsForThisRuntime == null) {
				versionsForThisRuntime = new HashMap<Integer, Set<Version>>();
				byMajorVersion.put(runtimeName, versionsForThisRuntime);
			}

			for (Version version : versions) {
				int thisMajorVersion = version.getMajor();
				Set<Version> thisMajorVersionVersions = versionsForThisRuntime.get(thisMajorVersion);
				if (thisMajorVersionVersions == null) {
					// Sorted by RuntimeVersionsComparator. Versions the comparator rates equal are
					// kept only once, also across repeated runtime entries.
					thisMajorVersionVersions = new TreeSet<Version>(new RuntimeVersionsComparator());
					versionsForThisRuntime.put(thisMajorVersion, thisMajorVersionVersions);
				}
				thisMajorVersionVersions.add(version);
			}
		}
	}

	private void createIndexByMajorMicroVersion() {
		byMajorMinorVersion = new HashMap<String, Map<String, Set<Version>>>();

		for (RuntimeVersions rv : runtimes) {
			String runtimeName = rv.getRuntimeId();
			Collection<Version> versions = rv.getVersionResources();

			Map<String, Set<Version>> versionsForThisRuntime = byMajorMinorVersion.get(runtimeName);
			if (versionsForThisRuntime == null) {
				versionsForThisRuntime = new HashMap<String, Set<Version>>();
				byMajorMinorVersion.put(runtimeName, versionsForThisRuntime);
			}

			for (Version version : versions) {
				String thisMajorMinorVersion = version.getMajorMinorVersionString();

				Set<Version> thisMajorMinorVersionVersions = versionsForThisRuntime.get(thisMajorMinorVersion);
				if (thisMajorMinorVersionVersions == null) {
					// Same comparator as the major index. The size of this set decides in
					// getDisplayVersionString whether the short major.minor form can be shown.
					thisMajorMinorVersionVersions = new TreeSet<Version>(new RuntimeVersionsComparator());
					versionsForThisRuntime.put(thisMajorMinorVersion, thisMajorMinorVersionVersions);
				}

				thisMajorMinorVersionVersions.add(version);
			}
		}
	}

	public String getUserProvidedRuntimeId() {
		return userProvidedRuntimeId;
	}

	public String getMappedSDKRuntimeId() {
		return mappedSDKRuntimeId;
	}

	public Collection<RuntimeVersions> getRuntimes() {
		return runtimes;
	}

	public Set<String> getRuntimesIds() {
		return runtimeIds;
	}

	/**
	 * Retrieves the major versions for the given runtime id
	 * 
	 * @param runtimeId
	 *            the runtime id or <code>null</code> (which defaults to the
	 *            current sdk runtime id)
	 * @return set of available major versions or <code>null</code> if the
	 *         runtime id is unknown
	 */
	public Set<Integer> getMajorVersions(String runtimeId) {
		// For "ljs" a new union of all runtimes' majors is returned. For any other id the indexed
		// set itself is returned, so callers copy it before changing it, and null means the id is
		// unknown.
		runtimeId = resolveRuntimeId(runtimeId);
		// 'ljs' collects the major versions of all runtimes
		if ("ljs".equals(runtimeId)) {
			Set<Integer> ljsMajorVersions = new HashSet<Integer>();
			for (Set<Integer> list : majorVersions.values()) {
				ljsMajorVersions.addAll(list);
			}
			return ljsMajorVersions;
		}

		return majorVersions.get(runtimeId);
	}

	/**
	 * Retrieves all available versions for the given major version of the runtime id
	 * 
	 * @param runtimeId
	 *            the runtime id or <code>null</code> (which defaults to the
	 *            current sdk runtime id)
	 * @param majorVersion
	 *            the major version
	 * @return set of available versions for the major version or
	 *         <code>null</code> if there are none
	 */
	public Set<Version> getVersionsForMajorVersion(String runtimeId, int majorVersion) {
		// Null both when the runtime id is not indexed and when it has no such major version.
		// "ljs" is not expanded here.
		runtimeId = resolveRuntimeId(runtimeId);
		Map<Integer, Set<Version>> versionsGroupedByMajorVersion = byMajorVersion.get(runtimeId);
		if (versionsGroupedByMajorVersion != null) {
			return versionsGroupedByMajorVersion.get(majorVersion);
		}
		return null;
	}

	/**
	 * Retrieves all versions for the runtime id
	 * 
	 * @param runtimeId
	 *            the runtime id
	 * @return all versions of the runtime
	 * 
	 */
	public Collection<Version> getAllVersionsForRuntimeId(String runtimeId) {
		// Returns the versions of all entries with this id, and throws when none matches.
		runtimeId = resolveRuntimeId(runtimeId);
		Collection<Version> allVersionsForRuntimeId = null;
		for (RuntimeVersions rv : runtimes) {
			if (rv.getRuntimeId().equals(runtimeId)) {
				if (allVersionsForRuntimeId == null) {
					allVersionsForRuntimeId = new ArrayList<Version>();
				}
				allVersionsForRuntimeId.addAll(rv.getVersionResources());
			}
		}
		if (allVersionsForRuntimeId != null) {
			return allVersionsForRuntimeId;
		}
		throw new IllegalArgumentException("No versions found for runtime id " + runtimeId);
	}

	/**
	 * Returns the display string for the given version and runtime id depending on
	 * whether there are more versions in the same minor version.
	 * 
	 * @param runtimeId
	 *            the runtime id
	 * @param version
	 *            the version
	 * @return the displayed version string, e.g. for version 1.67.40.1 returns 1.67
	 *         if there is only one version in this minor version for this runtime id
	 *         or returns 1.67.40.1 if there is at least one more version in the same
	 *         minor version for this runtime id
	 */
	public String getDisplayVersionString(String runtimeId, Version version) {
		// Example: with 1.42.21 the only version in 1.42, it shows as "1.42", while 1.67.40 and
		// 1.67.42 share 1.67, so both keep the full string. An unindexed runtime id also gets the
		// full string.
		runtimeId = resolveRuntimeId(runtimeId);
		String thisMajorMinorVersion = version.getMajorMinorVersionString();
		Map<String, Set<Version>> versionsGroupedByMajorMinorVersion = byMajorMinorVersion.get(runtimeId);
		if (versionsGroupedByMajorMinorVersion != null) {
			Set<Version> versions = versionsGroupedByMajorMinorVersion.get(thisMajorMinorVersion);
			if (versions != null) {
				// 1.67.42 in this version map has an exact key 1.67 => there is no other
				// version in this version map (e.g. 1.67.*) that can correspond to this key
				if (versions.size() == 1) {
					return thisMajorMinorVersion;
				}
			}
		}
		// otherwise the short form would be ambiguous, so the full version is shown
		return version.getVersionString();
	}

	/**
	 * Tells whether the user provided runtime id is the current sdk runtime id
	 * @return <code>true</code> if the user provided runtime id is the current sdk
	 *         runtime id or <code>null</code> is provided (leads to the current sdk
	 *         runtime to be used), <code>false</code> - otherwise
	 */
	public boolean isTheRequestForTheCurrentRuntime() {
		// Compares with the mapped SDK id, which comes either from VersionUtilities or from the
		// SDK major version.
		return userProvidedRuntimeId == null || mappedSDKRuntimeId.equals(userProvidedRuntimeId);
	}

	/**
	 * Null stands for the current SDK runtime in every lookup of this class.
	 */
	private String resolveRuntimeId(String runtimeId) {
		if (runtimeId == null) {
			return mappedSDKRuntimeId;
		}
		return runtimeId;
	}
}
