package com.sap.core.deploy.commons.runtime;

import com.google.gson.annotations.Expose;

import java.util.Collection;

/**
 * View class holding the versions of a runtime.
 *
 */
public class RuntimeVersions {
	public static final String ALL_VERSIONS = "all";

	public static final String RUNTIME_ID = "runtimeId";
	public static final String VERSION_RESOURCES = "versionResources";
	public static final String UNKNOWN = "unknown";
	public static final String RUNTIME_ID_KEY = "id";
	public static final String RUNTIME_DISPLAY_NAME_KEY = "displayName";
	public static final String RUNTIME_VERSION_KEY = "version";
	public static final String RUNTIME_EXPIRATION_DATE_KEY = "expDate";
	public static final String RUNTIME_RELEASE_DATE_KEY = "relDate";
	public static final String RUNTIME_STATE_KEY = "state";
	public static final String RUNTIME_STATE_RECOMMENDED = "recommended";
	public static final String RUNTIME_STATE_DEPRECATED = "deprecated";
	public static final String RUNTIME_STATE_EXPIRED = "expired";
	public static final String MESSAGE_KEY = "message";

	/**
	 * Only fields marked with Expose are written when Gson is built to exclude unannotated fields.
	 */
	@Expose
	private String runtimeId;
	@Expose
	private String displayName;
	@Expose
	private Collection<Version> versionResources;

	public RuntimeVersions() {
	}

	public RuntimeVersions(String runtimeId, String displayName, Collection<Version> versionResources) {
		this.runtimeId = runtimeId;
		this.displayName = displayName;
		this.versionResources = versionResources;
	}

	/**
	 * @return the runtimeId
	 */
	public String getRuntimeId() {
		return runtimeId;
	}

	/**
	 * @param runtimeId the runtimeId to set
	 */
	public void setRuntimeId(String runtimeId) {
		this.runtimeId = runtimeId;
	}

	/**
	 * @return the displayName
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * @param displayName the displayName to set
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * @return the versionResources
	 */
	public Collection<Version> getVersionResources() {
		return versionResources;
	}

	/**
	 * @param versionResources the versionResources to set
	 */
	public void setVersionResources(Collection<Version> versionResources) {
		this.versionResources = versionResources;
	}

	/**
	 * Get a specific version of the runtime or null if it is not included in the collection.
	 * 
	 * @param versionAsString Major.Minor.Micro version (e.g. 2.5.6), or Major.Minor to get the latest micro.
	 * 
	 * @return the version or NULL if it is not included in the collection.
	 */
	public Version getVersion(final String versionAsString) {
		if(versionAsString == null) {
			return null;
		}

		if(versionAsString.isEmpty()) {
			return null;
		}

		// The dot is escaped because split takes a regular expression. Three parts mean an exact
		// lookup, two parts mean a latest-micro lookup, and any other count returns null.
		String[] versionDigits = versionAsString.split("\\.");

		if(versionDigits.length == 3) {
			for(Version v : versionResources) {
				// Matching is by exact string against major.minor.micro, so "2.05.6" does not find
				// 2.5.6.
				if(versionAsString.equals(v.getVersionString())) {
					return v;
				}
			}
		} else if(versionDigits.length == 2) {
			/* any micro is acceptable, the latest one is returned */
			for(Version v : versionResources) {
				if(versionAsString.equals(v.getMajorMinorVersionString())) {
					// Example: with 2.5.1, 2.5.7 and 2.5.3 present, "2.5" stops at 2.5.1, the scan
					// raises the micro to 7, and the recursive call returns 2.5.7.
					int latestMicroVersion = getLatestMicroVersion(versionAsString, v.getMicro());
					String versionToLatestMicroAsString = versionAsString + "." + latestMicroVersion;
					return getVersion(versionToLatestMicroAsString);
				}
			}
		}

		return null;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "RuntimeVersionsResource [runtimeId=" + runtimeId + ", displayName=" + displayName + ", versionResources=" + versionResources + "]";
	}

	/**
	 * Returns the highest micro among versions sharing the given major.minor, never lower than the
	 * micro passed in.
	 */
	private int getLatestMicroVersion(final String versionAsString, int microVersion) {
		int latestMicroVersion = microVersion;
		for(Version v : versionResources) {
			if(versionAsString.equals(v.getMajorMinorVersionString()) && v.getMicro() > latestMicroVersion) {
				latestMicroVersion = v.getMicro();
			}
		}
		return latestMicroVersion;
	}
}
