package com.sap.core.deploy.commons.protocol;

import com.sap.core.deploy.commons.exception.ProtocolVersionInitializationException;
import com.sap.core.deploy.commons.protocol.api.IVersion;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Class for representing protocol versions in the {@code major.minor} string format.
 */
public class ProtocolVersion implements IVersion {

	private static final Logger LOGGER = Logger.getLogger(ProtocolVersion.class.getName());

	/**
	 * These are public, non-final statics assigned only in the static block below. If a parse
	 * there fails, the error is only logged, and that constant and every later one stay null.
	 */
	public static ProtocolVersion EXTERNAL_NAME_FOR_RUNTIME;
	public static ProtocolVersion LIST_RUNTIME_VERSION_LONG;
	public static ProtocolVersion LIST_RUNTIME_ALL;
	public static ProtocolVersion MULTITHREADED;
	public static ProtocolVersion SERVER_VERSION;

	static {
		try {
			EXTERNAL_NAME_FOR_RUNTIME = new ProtocolVersion("2.2");
			// The minor part is an integer, not a decimal fraction, so 1.25 means minor 25 and
			// ranks above 1.3.
			LIST_RUNTIME_VERSION_LONG = new ProtocolVersion("1.25");
			LIST_RUNTIME_ALL = new ProtocolVersion("2.1");
			MULTITHREADED = new ProtocolVersion("2.0");
			// Both names refer to the same 2.2 instance, so reassigning one does not update the
			// other.
			SERVER_VERSION = EXTERNAL_NAME_FOR_RUNTIME;
		} catch (ProtocolVersionInitializationException e) {
			LOGGER.error(e.getMessage(), e);
		}
	}

	/** The major version number. */
	private int major;

	/** The minor version number. */
	private int minor;

	private static final String SEPARATOR = ".";

	private static final String INVALID_FORMAT_MSG = "Invalid protocol version format: ";

	/**
	 * Create a protocol version from major and minor parameters.
	 * 
	 * @param maj
	 *            is the major version
	 * @param min
	 *            the minor version
	 * @throws ProtocolVersionInitializationException
	 *             if a version part is negative
	 */
	public ProtocolVersion(int maj, int min) throws ProtocolVersionInitializationException {

		this.major = maj;
		this.minor = min;
		// Negative parts are rejected after assignment, so a failed constructor yields no object.
		validate();
	}

	/**
	 * Create a protocol version from a format {@code major.minor}. Any further portion is rejected.
	 * 
	 * @param version
	 *            the string representation of this protocol version
	 * @throws NullPointerException
	 *             if the {@code version} argument is {@code null}
	 * @throws ProtocolVersionInitializationException
	 *             if the format is invalid or a version part is negative
	 */
	public ProtocolVersion(String version) throws ProtocolVersionInitializationException {

		if (version == null) {
			throw new NullPointerException("ProtocolVersion is null");
		}

		int maj = 0;
		int min = 0;

		try {

			// StringTokenizer skips empty tokens, so "2..1" and ".2.1" both parse as 2.1. A lone
			// "2" fails on the second nextToken with NoSuchElementException.
			StringTokenizer st = new StringTokenizer(version, SEPARATOR);
			// parseInt does not trim, so " 2.1" fails. It does accept a sign, so "+2.1" parses,
			// and "-1.0" only fails later in validate.
			maj = Integer.parseInt(st.nextToken());
			min = Integer.parseInt(st.nextToken());

			// A third part such as "2.1.0" is rejected, but a trailing "2.1." is not, because the
			// empty token is skipped.
			if (st.hasMoreTokens()) {
				throw new ProtocolVersionInitializationException(INVALID_FORMAT_MSG + version);
			}

		} catch (NoSuchElementException e) {
			// Both unchecked parse failures are rethrown as the checked
			// ProtocolVersionInitializationException, with the original as cause.
			throw new ProtocolVersionInitializationException(INVALID_FORMAT_MSG + version, e);
		} catch (NumberFormatException e) {
			throw new ProtocolVersionInitializationException(INVALID_FORMAT_MSG + version, e);
		}
		this.major = maj;
		this.minor = min;
		validate();
	}

	/**
	 * Validates the internal represented version.
	 * 
	 * @throws ProtocolVersionInitializationException
	 *             if represented version has invalid format.
	 */
	private void validate() throws ProtocolVersionInitializationException {

		if (major < 0) {
			throw new ProtocolVersionInitializationException("Negative major protocol version: " + major);
		}

		if (minor < 0) {
			throw new ProtocolVersionInitializationException("Negative minor protocol version: " + minor);
		}

	}

	/**
	 * Compares two protocol versions.
	 * 
	 * @param object
	 *            is the other object to be compared with this one
	 * @return greater than {@code 0} if {@code this < other}, {@code 0} if {@code this == other}, less than
	 *         {@code 0} if {@code this > other}, and {@code -1} if {@code other} is {@code null}.
	 * @throws ClassCastException
	 *             if {@code other} is not a {@link ProtocolVersion}
	 */
	@Override
	public int compareTo(Object object) {

		// report cases when other is null as incompatible
		if (object == null) {
			// The sign is reversed from the usual Comparable order: the result is positive when
			// this version is older. For example, 2.0 compared with 2.2 gives 2. A null other
			// returns -1, the same result as a newer this.
			return -1;
		}

		if (object == this) {
			return 0;
		}

		// Any other type, including other IVersion implementations, throws ClassCastException.
		ProtocolVersion other = (ProtocolVersion) object;

		// Both parts are non-negative after validate, so the difference cannot overflow.
		int result = other.major - major;
		if (result != 0) {
			return result;
		}
		return other.minor - minor;
	}

	/**
	 * Gets the major version portion of this protocol version.
	 * 
	 * @return a number greater than or equal to zero
	 */
	@Override
	public int getMajor() {
		return major;
	}

	/**
	 * Gets the minor version portion of this protocol version.
	 * 
	 * @return a number greater than or equal to zero
	 */
	@Override
	public int getMinor() {
		return minor;
	}

	/**
	 * Gets the string representation of this protocol version.
	 * 
	 * @return a string in format: major . minor
	 */
	@Override
	public String getVersionString() {
		StringBuilder sb = new StringBuilder();
		// Parsing and printing normalise the text: "02.10" comes back as "2.10".
		sb.append(this.major).append(SEPARATOR);
		sb.append(this.minor);
		return sb.toString();
	}

	@Override
	public String toString() {
		return "ProtocolVersion [major=" + major + ", minor=" + minor + "]";
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Matching uses the exact class, so a subclass instance is never equal to a
		// ProtocolVersion.
		if (getClass() != obj.getClass())
			return false;
		ProtocolVersion other = (ProtocolVersion) obj;
		if (major != other.major)
			return false;
		if (minor != other.minor)
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		// Consistent with equals, but collisions occur: 23.0 and 0.13 both hash to 299.
		return 13 * major + 23 * minor;
	}

}
