package com.sap.core.utils.sdk.status;

import java.util.regex.Pattern;

/**
 * Version of SDK.
 * 
 */
public class Version implements Comparable<Version> {

	private Integer major;

	private Integer minor;

	private Integer micro;

	private Integer fix;

	private static final String SEPARATOR = ".";

	/**
	 * Shared instance returned for null or blank input. This is sound because the class has no
	 * setters.
	 */
	public static final Version emptyVersion = new Version(0, 0, 0);

	/**
	 * Constructor of Version.
	 * 
	 * @param major
	 *            major version
	 * @param minor
	 *            minor version
	 * @param micro
	 *            micro version
	 */
	public Version(Integer major, Integer minor, Integer micro) {
		this(major, minor, micro, Integer.valueOf(0));
	}

	/**
	 * Constructor of Version.
	 * 
	 * @param major
	 *            major version
	 * @param minor
	 *            minor version
	 * @param micro
	 *            micro version
	 * @param fix
	 *            fix version
	 */
	public Version(Integer major, Integer minor, Integer micro, Integer fix) {
		// A null part makes validate throw NullPointerException when unboxing.
		this.major = major;
		this.minor = minor;
		this.micro = micro;
		this.fix = fix;
		validate();
	}

	/**
	 * Constructor of Version.
	 * 
	 * @param version
	 *            full valid version
	 */
	public Version(String version) {
		// At least three parts are required. "1.2" throws IllegalArgumentException. Parts after
		// the fourth are ignored, so "1.2.3.4.5" has fix 4.
		// The input is not trimmed here, unlike parseVersion.
		String[] splitVersion = splitVersion(version);
		if (splitVersion.length < 3) {
			throw new IllegalArgumentException("invalid version \"" + version
					+ "\": fewer than three parts");
		}
		this.major = parseInt(splitVersion[0], version);
		this.minor = parseInt(splitVersion[1], version);
		this.micro = parseInt(splitVersion[2], version);
		if (splitVersion.length > 3) {
			this.fix = parseInt(splitVersion[3], version);
		} else {
			this.fix = Integer.valueOf(0);
		}
		validate();
	}

	/**
	 * parses string to Integer.
	 * 
	 * @param value
	 *            of the version
	 * @param version
	 *            version
	 * @return parsed {@code value}
	 */
	private static int parseInt(String value, String version) {
		try {
			// parseInt accepts a sign, so "1.-2.3" gets past this step and validate then rejects
			// it.
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			IllegalArgumentException iae = new IllegalArgumentException(
					"invalid version \"" + version + "\": non-numeric \""
							+ value + "\"");
			iae.initCause(e);
			throw iae;
		}
	}

	/**
	 * Parse version from string
	 * 
	 * @param version
	 *            version represented by string, may be null
	 * @return the parsed version, or {@code emptyVersion} if null or blank
	 */
	public static Version parseVersion(String version) {
		if (version == null) {
			return emptyVersion;
		}

		String trimmedVersion = version.trim();
		if (trimmedVersion.length() == 0) {
			return emptyVersion;
		}

		return new Version(trimmedVersion);
	}

	/**
	 * Check whether all version parts are greater or equal to zero.
	 */
	private void validate() {
		validate0(this.major);
		validate0(this.minor);
		validate0(this.micro);
		validate0(this.fix);
	}

	/**
	 * Checks whether the given version part is greater or equal to zero.
	 * 
	 * @param component
	 *            the version part to check
	 */
	private void validate0(Integer component) {
		if (component.intValue() < 0) {
			throw new IllegalArgumentException("invalid version \"" + toString()
					+ "\": negative number \"" + component + "\"");
		}
	}

	/**
	 * Splits the given version represented by string into parts.
	 * 
	 * @param version
	 *            version represented by string
	 * @return an array with version parts represented by strings
	 * @throws IllegalArgumentException
	 */
	public static String[] splitVersion(String version)
			throws IllegalArgumentException {
		// The separator is quoted because split takes a regex, where "." matches any character.
		// Trailing empty parts are dropped, so "1.2.3." yields three parts. "1..3" yields an empty
		// part, which parseInt rejects.
		return version.split(Pattern.quote(SEPARATOR));
	}

	/**
	 * Return if version includes also a hotfix id.
	 * 
	 * @return returns true if fix is set differently to [0]
	 */
	public boolean isHotfixVersion() {
		if (this.getFix() == null || this.getFix() == 0) {
			return false;
		}

		return true;
	}

	/**
	 * @return the major
	 */
	public Integer getMajor() {
		return major;
	}

	/**
	 * @return the minor
	 */
	public Integer getMinor() {
		return minor;
	}

	/**
	 * @return the micro
	 */
	public Integer getMicro() {
		return micro;
	}

	/**
	 * @return the fix
	 */
	public Integer getFix() {
		return fix;
	}

	@Override
	public String toString() {
		final StringBuilder result = new StringBuilder();

		result.append(major);
		result.append(SEPARATOR);
		result.append(minor);
		result.append(SEPARATOR);
		result.append(micro);
		if (fix != 0) {
			result.append(SEPARATOR);
			result.append(fix);
		}

		return result.toString();
	}

	/**
	 * Compare two versions without hotfix id.
	 * 
	 * @param other
	 *            the version to compare with
	 * @return &lt; 0 if this is smaller than the other, 0 if both are the same and
	 *         &gt; 0 if this is bigger than the other
	 */
	public int compareVersionsWithoutHotfix(Version other) {
		// Plain subtraction cannot overflow because validate keeps every part non-negative.
		int result = this.major - other.major;
		if (result != 0) {
			return result;
		}

		result = this.minor - other.minor;
		if (result != 0) {
			return result;
		}

		result = this.micro - other.micro;

		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(Version other) {
		if (other == this) {
			// quicktest
			return 0;
		}

		int result = this.major - other.major;
		if (result != 0) {
			return result;
		}

		result = this.minor - other.minor;
		if (result != 0) {
			return result;
		}

		result = this.micro - other.micro;
		if (result != 0) {
			return result;
		}

		return this.fix - other.fix;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Uses the same four parts as equals, so equal versions hash alike.
		int h = 31 * 17;
		h = 31 * h + major;
		h = 31 * h + minor;
		h = 31 * h + micro;
		h = 31 * h + fix;

		return h;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object object) {
		if (object == this) {
			// fast path
			return true;
		}

		if (!(object instanceof Version)) {
			return false;
		}

		Version other = (Version) object;
		// Compares all four parts, which agrees with compareTo returning 0.
		if (major.equals(other.major) && minor.equals(other.minor)
				&& micro.equals(other.micro) && fix.equals(other.fix)) {
			return true;
		}

		return false;
	}
}
