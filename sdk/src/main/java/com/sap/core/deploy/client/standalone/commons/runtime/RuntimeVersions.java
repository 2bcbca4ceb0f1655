/*
 * Holds one runtime's id, display name and its collection of Version objects, and resolves a
 * version string to one of those versions. The three instance fields carry Gson's @Expose mark so
 * that a Gson instance configured to require it includes them. getVersion matches a full
 * "major.minor.micro" string directly against each version's getVersionString(). For a
 * "major.minor" string, getLatestMicroVersion finds the highest micro among the versions sharing
 * that prefix, and getVersion then calls itself with the completed string.
 */
package com.sap.core.deploy.client.standalone.commons.runtime;

import com.google.gson.annotations.Expose;

import java.util.Collection;

public class RuntimeVersions {
	
	public static final String ALL_VERSIONS = "all";
	public static final String RUNTIME_ID = "runtimeId";
	public static final String VERSION_RESOURCES = "versionResources";
	public static final String UNKNOWN = "unknown";

	// Runtime version resource fields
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
	
	@Expose
	private String runtimeId;
	@Expose
	private String displayName;
	@Expose
	private Collection<Version> versionResources;

	public RuntimeVersions() {
		super();
	}

	public RuntimeVersions(String runtimeId, String displayName, Collection<Version> versionResources) {
		super();
		this.runtimeId = runtimeId;
		this.displayName = displayName;
		this.versionResources = versionResources;
	}

	public String getRuntimeId() {
		return runtimeId;
	}

	public void setRuntimeId(String runtimeId) {
		this.runtimeId = runtimeId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public Collection<Version> getVersionResources() {
		return versionResources;
	}

	public void setVersionResources(Collection<Version> versionResources) {
		this.versionResources = versionResources;
	}

	/**
	 * Returns null for null or empty input, for input that splits into neither two nor three
	 * dot-separated parts, or when nothing matches. For example, with versions 1.2.0, 1.2.3 and
	 * 1.3.1, the input "1.2" first matches 1.2.0. The latest micro for that prefix is 3, so the
	 * call recurses on "1.2.3" and returns that version.
	 */
	public Version getVersion(String versionAsString) {
		if (versionAsString == null)
			return null;
		if (versionAsString.isEmpty()) {
			return null;
		}
		String [] versionDigits = versionAsString.split("\\.");
		if (versionDigits.length == 3) { 
			// full version string
			for (Version version : versionResources) {
				if (versionAsString.equals(version.getVersionString())) 
				{
					return version;
				}
			}
		} else if (versionDigits.length == 2) {
			// partial version string (major.minor)
			for (Version version : versionResources) {
				if (versionAsString.equals(version.getMajorMinorVersionString())) 
				{
					// resolve to the highest micro version available for this major.minor
					int latestMicroVersion = getLatestMicroVersion(versionAsString, version.getMicro());
					String versionToLatestMicroAsString = versionAsString + "." + String.valueOf(latestMicroVersion);
					// The completed string has three parts and is built from a micro that an
					// existing version has, so the recursive call takes the full-version branch
					// and finds that version.
					return getVersion(versionToLatestMicroAsString);
				}
			}
		}
		
		return null;
	}

	@Override
	public String toString() {
		return "RuntimeVersionsResource [runtimeId=" + runtimeId
				+ ", displayName=" + displayName + ", versionResources="
				+ versionResources + "]";
	}

	/**
	 * Starts from the caller's micro and raises it to the highest micro among versions whose
	 * major.minor string equals versionAsString. The caller's own version is visited again, but
	 * the strict greater-than test can only raise the value, never lower it.
	 */
	private int getLatestMicroVersion(String versionAsString, int microVersion) {
		for (Version v : versionResources) {
			if (versionAsString.equals(v.getMajorMinorVersionString())) {
				if (v.getMicro() > microVersion)
					microVersion = v.getMicro();
			}
		}
		return microVersion;
	}
}
