package com.sap.core.persistence.osgi.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class represents an immutable version number in the<b><i>major.minor.micro.qualifier</i></b> format.
 */
public class Version implements Comparable<Version> {
	/**
	 * Numeric segments in parse order; the array is never modified after construction.
	 */
	private final int[] segments;
	private final String qualifier;
	private static final char SEPARATOR = '.';

	/**
	 * Lazily built by toString(); worst case, two threads each build the same string.
	 */
	private transient String versionString = null;

	/**
	 * Creates a version instance parsing the version String.
	 * @param version String representation of the version object.
	 */
	public Version(String version) {
		if (version == null) {
			throw new IllegalArgumentException(
					"Cannot create Version instance from null String");
		}
		List<Integer> tempSegments = new ArrayList<Integer>();
		String tempQualifier = "";
		int pos = 0;
		while (true) {
			int newPos = version.indexOf(SEPARATOR, pos);
			// At least one separator is required, so "1" is rejected while "1.x" is accepted.
			if (pos == 0 && newPos < 0) {
				throw new IllegalArgumentException(
						"Cannot create Version instance from '" + version + "'");
			}
			final String s = newPos >= 0 ? version.substring(pos, newPos)
					: version.substring(pos);
			try {
				final int i = Integer.parseInt(s);
				tempSegments.add(Integer.valueOf(i));
			} catch (NumberFormatException nfe) {
				// The first token must be numeric, so ".1" and "a.1" are rejected.
				if (pos == 0) {
					throw new IllegalArgumentException(
							"Cannot create Version instance from '" + version
									+ "'");
				}
				// The qualifier is the rest of the string from this token on, for example
				// "1.2.rc1" gives segments [1, 2] and qualifier "rc1".
				tempQualifier = version.substring(pos);
				break;
			}
			if (newPos < 0) {
				break;
			}
			pos = newPos + 1;
		}
		this.segments = new int[tempSegments.size()];
		for (int i = 0; i < tempSegments.size(); i++) {
			segments[i] = tempSegments.get(i);
		}

		this.qualifier = tempQualifier;
	}

	/**
	 * Return number of the major segment.
	 * @return number of the major segment.
	 */
	public int getMajor() {
		return get(0);
	}

	/**
	 * Return number of the minor segment.
	 * @return number of the minor segment.
	 */
	public int getMinor() {
		return get(1);
	}

	/**
	 * Return number of the micro segment.
	 * @return number of the micro segment.
	 */
	public int getMicro() {
		return get(2);
	}

	/**
	 * Return number of the version specified by index. Indexes after total number version segments contain 0.
	 * @param index version segment number
	 * @return number of the specified version segment
	 */
	public int get(int index) {
		if (index < 0) {
			throw new IllegalArgumentException("Index must be >= 0, not "
					+ index);
		}
		// Missing segments read as 0, so compareTo() ranks "1.2" and "1.2.0" as equal.
		if (index >= segments.length) {
			return 0;
		}
		return segments[index];
	}

	/**
	 * Return a total number of the segments used in this version number.
	 * @return amount of used version segments
	 */
	public int segmentCount() {
		return segments.length;
	}

	/**
	 * Return value of the version qualifier.
	 * @return value of the version qualifier.
	 */
	public String getQualifier() {
		return qualifier;
	}

	/**
	 * Verify equality of this Version object to the incoming object.
	 * @param o incoming object which should be compared to this version.
	 */
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// getClass() is used rather than instanceof, so an instance of a subclass never equals a
		// plain Version.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		Version version = (Version) o;
		return compareTo(version) == 0;
	}

	/**
	 * Return Hash code value for this object.
	 */
	public int hashCode() {
		int n = segments.length;
		while (n > 0 && segments[n - 1] == 0) {
			n--;
		}
		int result = Arrays.hashCode(Arrays.copyOf(segments, n));
		result = 31 * result + qualifier.hashCode();
		return result;
	}

	/**
	 * Return a String representation of this version number. String produced by this method could be used as an input for
	 * {@link com.sap.core.persistence.osgi.config.Version} class constructor.
	 */
	public String toString() {
		if (versionString == null) {
			final int qualifierLength = qualifier.length();
			// The 16 extra characters only size the initial buffer; longer versions still work.
			final StringBuilder sb = new StringBuilder(16 + qualifierLength);
			for (int i = 0; i < segments.length; i++) {
				if (i > 0) {
					sb.append(SEPARATOR);
				}
				sb.append(Integer.toString(segments[i]));
			}
			// The qualifier follows a separator, so "1.2.rc1" prints back as "1.2.rc1" and can be
			// parsed again.
			if (qualifierLength > 0) {
				sb.append(SEPARATOR);
				sb.append(qualifier);
			}
			versionString = sb.toString();
		}
		return versionString;
	}

	/**
	 * Return a result of comparison between this version and incoming object specified in the argument.
	 * @param o -- version which should be compared with this object
	 * @return integer value which is bigger then zero, less the zero or equal to zero. Integer value greater the zero
	 * indicates that this object is bigger then given argument to the method. If the result will be less then zero,
	 * this version is less then argument. Otherwise, when the result is equal to zero, than both object has same value.
	 */
	public int compareTo(Version o) {
		final int n = Math.max(segments.length, o.segmentCount());
		for (int i = 0; i < n; i++) {
			// Segments are compared in order, with missing ones as 0; the first difference decides
			// the order.
			final int r = get(i) - o.get(i);
			if (r != 0) {
				return r;
			}
		}
		// The qualifier only breaks ties between equal numbers and is compared as a plain string,
		// so "1.0.b" is greater than "1.0.a".
		return qualifier.compareTo(o.getQualifier());
	}

}
