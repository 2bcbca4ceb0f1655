package com.sap.core.connectivity.httpdestination.runtime.onpremise;

/**
 * Representation of Cloud Connector version.
 * Version comparison can be performed with this class.
 * Initialized by the same string representation of a version, as used by the Cloud Connector,
 * the {@link Comparable} interface and some predefined comparison methods can be used to compare versions.
 * 
 */
public class SCCVersion implements Comparable<SCCVersion> {

	/**
	 * Property keys in the connection info that hold the two version strings.
	 */
	public static final String MASTER_VERSION = "masterVersion";
	public static final String SHADOW_VERSION = "shadowVersion";

	/**
	 * Compares below any version with a positive first component, such as "2.8.0".
	 */
	public static final SCCVersion UNKNOWN_VERSION = new SCCVersion("0");

	private String fullVersion;
	private int[] versionComponents;
	
	/**
	 * Initialize the object with a string version.
	 * 
	 * @param version the version
	 */
	public SCCVersion(String version) {
		if (version == null) {
			throw new IllegalArgumentException("Version is null");
		}
		
		// Surrounding whitespace is ignored, so "  2.11.0 " and "2.11.0" give equal objects.
		fullVersion = version.trim();
		
		if (fullVersion.isEmpty()) {
			throw new IllegalArgumentException("Version is empty");
		}
		
		// Keep only the first word.
		int spacePos = fullVersion.indexOf(' ');
		if (spacePos >= 0) {
			// For example, "2.11.0 beta" keeps "2.11.0".
			fullVersion = fullVersion.substring(0, spacePos);
		}

		// For example, "2.11.0" gives {2, 11, 0}. An empty or non-numeric component, as in "2..0",
		// throws NumberFormatException.
		String[] versions = fullVersion.split("\\.");
		versionComponents = new int[versions.length];
		for (int i = 0; i < versions.length; i++) {
			versionComponents[i] = Integer.parseInt(versions[i]);
		}
	}

	
	/**
	 * Check the minimal required version against all set versions (master + shadow, if specified).
	 *
	 * @param masterVersion the master version
	 * @param shadowVersion the shadow version, possibly {@code null}
	 * @param requiredVersion the required minimal version
	 * @return {@code true} if all the provided versions are equal or greater than the required minimal version, {@code false} otherwise 
	 */
	public static boolean isMatchingRequiredVersion(SCCVersion masterVersion, SCCVersion shadowVersion, SCCVersion requiredVersion) {
		// A null master always fails; a null shadow means only the master is checked.
		if (masterVersion == null) {
			return false;
		} else if (shadowVersion == null) {
			// Without a shadow version only the master is checked.
			return requiredVersion.compareTo(masterVersion) <= 0;
		} else {
			// Both versions equal or more than the required one.
			return requiredVersion.compareTo(masterVersion) <= 0 &&
					requiredVersion.compareTo(shadowVersion) <= 0;
		}
	}
	
	
	@Override
	public int compareTo(SCCVersion another) {
		// Compares numerically per component, so 2.11.0 is greater than 2.8.0. When one version is
		// a prefix of the other, the shorter is smaller, so 2.8 is below 2.8.0.
		int groups = Math.min(versionComponents.length, another.versionComponents.length);
		for (int i = 0; i < groups; i++) {
			int diff = versionComponents[i] - another.versionComponents[i];
			if (diff != 0) {
				return diff;
			}
		}
		
		return versionComponents.length - another.versionComponents.length;
	}

	@Override
	public boolean equals(Object obj) {
		// Equality and hash code use the normalised first word, not the parsed components.
		if (obj instanceof SCCVersion) {
			return this.fullVersion.equals(((SCCVersion) obj).fullVersion);
		}
		return false;
	}
	
	
	@Override
	public int hashCode() {
		return this.fullVersion.hashCode();
	}
	
	
	@Override
	public String toString() {
		return fullVersion;
	}
}
