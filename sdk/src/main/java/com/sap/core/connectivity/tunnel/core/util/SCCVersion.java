package com.sap.core.connectivity.tunnel.core.util;

public class SCCVersion implements Comparable<SCCVersion> {

	public static final String MASTER_VERSION = "masterVersion"; // $JL-SER$
	public static final String SHADOW_VERSION = "shadowVersion"; // $JL-SER$
	/**
	 * "0" parses to the single component 0.
	 */
	public static final SCCVersion UNKNOWN_VERSION = new SCCVersion("0");

	private String fullVersion;
	private int[] versionComponents;

	/**
	 * Parses version string.
	 * 
	 * @param version
	 *            The string representing the dot-separated integer version
	 *            components. The method assumes that non-integer string can
	 *            follow after space character. That part of the string will be
	 *            ignored by the parser.
	 */
	public SCCVersion(String version) {

		if (version == null) {
			throw new IllegalArgumentException("Version is null");
		}

		// Trimmed first so a leading space does not become the cut point below. For example, "
		// 2.5.1 build " becomes "2.5.1".
		fullVersion = version.trim();

		if (fullVersion.isEmpty()) {
			throw new IllegalArgumentException("Version is empty");
		}

		// Drop everything after the first space
		int spacePos = fullVersion.indexOf(' ');
		if (spacePos >= 0) {
			fullVersion = fullVersion.substring(0, spacePos);
		}

		String[] versions = fullVersion.split("\\.");

		versionComponents = new int[versions.length];

		for (int i = 0; i < versions.length; i++) {
			// A non-numeric or empty component throws NumberFormatException, e.g. "2.x" or "2..1".
			versionComponents[i] = Integer.parseInt(versions[i]);
		}
	}

	/**
	 * Determines if SCC version requirement is matched.
	 * 
	 * @param masterVersion
	 *            The master version. If {@code null}, the requirement is
	 *            treated as not matched.
	 * @param shadowVersion
	 *            The shadow version. May be {@code null}, in which case only
	 *            the master version is checked.
	 * @param requiredVersion
	 *            The required version.
	 * @return Returns {@code true} when the master version and, if present,
	 *         the shadow version satisfy the requirement. Otherwise method
	 *         returns {@code false}.
	 */
	public static boolean isMatchingRequiredVersion(SCCVersion masterVersion,
			SCCVersion shadowVersion, SCCVersion requiredVersion) {

		if (masterVersion == null) {
			return false;
		}
		
		if (shadowVersion == null) {
			// A result of zero or less means the required version is not greater than the master.
			return requiredVersion.compareTo(masterVersion) <= 0;
		}

		return requiredVersion.compareTo(masterVersion) <= 0
				&& requiredVersion.compareTo(shadowVersion) <= 0;
	}

	@Override
	public int compareTo(SCCVersion another) {

		// Compares components left to right. When one version is a prefix of the other, the longer
		// one is greater, e.g. 2.9 < 2.10 < 2.10.1.
		int groups = Math.min(versionComponents.length,
				another.versionComponents.length);

		for (int i = 0; i < groups; i++) {
			int diff = versionComponents[i] - another.versionComponents[i];
			if (diff != 0) {
				return diff;
			}
		}
		return versionComponents.length - another.versionComponents.length;
	}

	@Override
	public String toString() {
		// Returns the trimmed string cut at the first space, not the raw input.
		return fullVersion;
	}
}
