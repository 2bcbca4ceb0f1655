package com.sap.core.deploy.commons.runtime;

import com.google.gson.annotations.Expose;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * A class that represents a version.
 * 
 */
public class Version implements Comparable {

	public static final String MAJOR = "major";
	public static final String MINOR = "minor";
	public static final String MICRO = "micro";
	public static final String HOTFIX = "hotfix";
	public static final String DEFAULT_ = "default_";
	public static final String BETA = "beta";
	public static final String DEPRECATED = "deprecated";
	public static final String BROKEN = "broken";
	public static final String VERSION_TYPE = "versionType";
	public static final String EXPIRATION_DATE = "expirationDate";
	public static final String RELEASE_DATE = "releaseDate";
	public static final String SAP_JVM_VERSIONS = "sapJvmVersions";

	/* Constants for parsing the version and versionType arguments */
	protected static final String VERSION_SEPARATOR = ".";
	protected static final String VERSION_TYPE_SEPARATOR = ";";
	private static final String DEFAULT = "default";
	private static final String EXP_DATE = "exp";
	private static final String REL_DATE = "rel";
	private static final String EXPIRED_MARK = "expired";
	/**
	 * One instance is shared by all Version objects, hence the lock around parse.
	 */
	private static final DateFormat rvDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
	private static final Logger LOGGER = Logger.getLogger(Version.class);

	@Expose
	private int major;

	@Expose
	private int minor;

	@Expose
	private int micro;

	@Expose
	private int hotfix;

	@Expose
	private boolean beta;

	@Expose
	private boolean default_;

	@Expose
	private boolean deprecated;

	@Expose
	private boolean broken;

	@Expose
	private String versionType;

	@Expose
	private Calendar expirationDate;

	@Expose
	private Calendar releaseDate;

	@Expose
	private Map<String, String> sapJvmVersions;

	public Version() {
		// NOP
	}

	public Version(String version, String versionType) {

		int maj = 0;
		int min = 0;
		int mic = 0;

		try {
			StringTokenizer st = new StringTokenizer(version, VERSION_SEPARATOR);
			maj = Integer.parseInt(st.nextToken());
			if (st.hasMoreTokens()) {
				min = Integer.parseInt(st.nextToken());
			}
			if (st.hasMoreTokens()) {
				mic = Integer.parseInt(st.nextToken());
			}
		} catch (NumberFormatException | NoSuchElementException e) {
			throw new IllegalArgumentException(
					"Invalid version format.", e);
		}

		this.major = maj;
		this.minor = min;
		this.micro = mic;

		this.hotfix = 0;

		this.parseVersionType(versionType);
		// This must run after parseVersionType, which needs the date and broken entries that this
		// step drops. For example, "beta;broken;deprecated" is stored as "beta;deprecated".
		this.versionType = excludeExpAndRelDatesFromVersionType(versionType);

		// Negative parts such as "-1.2" parse as integers, so they are rejected here rather than
		// by the parser.
		validate();
	}

	/**
	 * Convenience method for field values validation.
	 */
	protected void validate() {
		if (major < 0) {
			throw new IllegalArgumentException("negative major");
		}
		if (minor < 0) {
			throw new IllegalArgumentException("negative minor");
		}
		if (micro < 0) {
			throw new IllegalArgumentException("negative micro");
		}
	}

	@Override
	public int hashCode() {

		// Only major, minor and micro are used, matching equals, so versions that differ only in
		// flags, hotfix or dates share a hash.
		int result = 1;

		result = 31 * result + this.major;
		result = 31 * result + this.minor;
		result = 31 * result + this.micro;

		return result;
	}

	@Override
	public int compareTo(Object object) {
		if (object == this) {
			return 0;
		}

		Version other = (Version) object;

		// Versions are ordered by major, then minor, then micro; hotfix and flags never take part.
		int result = this.major - other.major;

		if (result != 0) {
			return result;
		}

		result = this.minor - other.minor;

		if (result != 0) {
			return result;
		}

		return this.micro - other.micro;
	}

	@Override
	public boolean equals(Object obj) {
		boolean equal = false;

		if (!(obj instanceof Version)) {
			return false;
		}

		// Equality follows compareTo, so 2.5.6 beta and 2.5.6 default are equal.
		if (compareTo(obj) == 0) {
			equal = true;
		}

		return equal;
	}

	/**
	 * Returns a string representation of this version which contains major.minor.micro of the version.
	 * 
	 * @return a string representation of this version (e.g. 7.4.0).
	 */
	public String getVersionString() {

		StringBuilder sb = new StringBuilder();

		sb.append(this.major);
		sb.append(VERSION_SEPARATOR);
		sb.append(this.minor);
		sb.append(VERSION_SEPARATOR);
		sb.append(this.micro);

		return sb.toString();
	}

	/**
	 * Returns a string representation of this version which contains only major.minor, without micro.
	 * 
	 * @return a string representation of this version (e.g. 7.11).
	 */
	public String getMajorMinorVersionString() {

		StringBuilder sb = new StringBuilder();

		sb.append(this.major);
		sb.append(VERSION_SEPARATOR);
		sb.append(this.minor);

		return sb.toString();
	}

	/**
	 * @return the major
	 */
	public int getMajor() {
		return major;
	}

	/**
	 * @return the minor
	 */
	public int getMinor() {
		return minor;
	}

	/**
	 * Micro or patch version.
	 * 
	 * @return the micro
	 */
	public int getMicro() {
		return micro;
	}

	/**
	 * @return the hotfix
	 */
	public int getHotfix() {
		return hotfix;
	}

	/**
	 * @return the beta
	 */
	public boolean isBeta() {
		return beta;
	}

	/**
	 * @return if the current runtimeVersion is the default one
	 */
	public boolean isDefault() {
		return default_;
	}

	public boolean isDeprecated() {
		return deprecated;
	}

	public boolean isBroken() {
		return broken;
	}

	/**
	 * @return the versionType
	 */
	public String getVersionType() {
		return versionType;
	}

	/**
	 * @return the expirationDate
	 */
	public Calendar getExpirationDate() {
		return expirationDate;
	}

	/**
	 * @return the releaseDate
	 */
	public Calendar getReleaseDate() {
		return releaseDate;
	}

	/**
	 * @return the default_
	 */
	public boolean isDefault_() {
		return default_;
	}

	/**
	 * @param default_ the default_ to set
	 */
	public void setDefault_(boolean default_) {
		this.default_ = default_;
	}

	/**
	 * @param major the major to set
	 */
	public void setMajor(int major) {
		this.major = major;
	}

	/**
	 * @param minor the minor to set
	 */
	public void setMinor(int minor) {
		this.minor = minor;
	}

	/**
	 * @param micro the micro to set
	 */
	public void setMicro(int micro) {
		this.micro = micro;
	}

	/**
	 * @param hotfix the hotfix to set
	 */
	public void setHotfix(int hotfix) {
		this.hotfix = hotfix;
	}

	/**
	 * @param beta the beta to set
	 */
	public void setBeta(boolean beta) {
		this.beta = beta;
	}

	/**
	 * @param deprecated the deprecated to set
	 */
	public void setDeprecated(boolean deprecated) {
		this.deprecated = deprecated;
	}

	/**
	 * @param broken the broken to set
	 */
	public void setBroken(boolean broken) {
		this.broken = broken;
	}

	/**
	 * @param versionType the versionType to set
	 */
	public void setVersionType(String versionType) {
		this.versionType = versionType;
	}

	/**
	 * @param expirationDate the expirationDate to set
	 */
	public void setExpirationDate(Calendar expirationDate) {
		this.expirationDate = expirationDate;
	}

	/**
	 * @param releaseDate the releaseDate to set
	 */
	public void setReleaseDate(Calendar releaseDate) {
		this.releaseDate = releaseDate;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "Version [major=" + major + ", minor=" + minor + ", micro=" + micro + ", " +
				"beta=" + beta + ", default_=" + default_ + ", deprecated=" + deprecated + ", broken=" + broken + ", "
				+ "expirationDate=" + expirationDate + ", releaseDate=" + releaseDate + "]";
	}

	/**
	 * Parses a runtime version information string. Unknown values are ignored.
	 * 
	 * @param runtimeVersionInfo Possible values, split by ";":
	 * <ul>
	 * <li>{"beta", "default", "deprecated", "broken", "expired"}
	 * <li>e.g. "default"
	 * <li>e.g. "beta;exp2015-04-04;rel2015-03-01"
	 * <li>e.g. "beta;deprecated;exp2015-04-04;rel2015-03-01"
	 * <li>e.g. "broken"
	 * <li>e.g. "deprecated;expired"
	 * <li>e.g. "expired"
	 */
	private void parseVersionType(String runtimeVersionInfo) {
		// Flags are set from the full string, while the stored versionType later keeps only beta,
		// default and deprecated. Unknown entries are ignored.
		String[] rvProperties = runtimeVersionInfo.split(VERSION_TYPE_SEPARATOR);
		for (String rvProperty : rvProperties) {

			if (rvProperty.equals(BETA)) {
				this.beta = true;
			} else if (rvProperty.equals(DEFAULT)) {
				this.default_ = true;
			} else if (rvProperty.equals(DEPRECATED)) {
				this.deprecated = true;
			} else if (rvProperty.equals(BROKEN)) {
				this.broken = true;
			} else if (rvProperty.equals(EXPIRED_MARK)) {
				// "expired" must be caught before the prefix checks, because it starts with "exp"
				// and would otherwise be read as an expiration date and log a parse warning.
				continue;
			} else if (rvProperty.startsWith(EXP_DATE)) {
				// A date that fails to parse leaves the field null, which isPastExpirationDate
				// treats as never expiring.
				this.expirationDate = readDateFromRuntimeVersionInfo(EXP_DATE, rvProperty, "runtime expiration date", runtimeVersionInfo);
			} else if (rvProperty.startsWith(REL_DATE)) {
				this.releaseDate = readDateFromRuntimeVersionInfo(REL_DATE, rvProperty, "runtime release date", runtimeVersionInfo);
			}
		}
	}

	/**
	 * Reads a date from a runtime version string of the format [expType][date]. For example: "exp2015-04-01".
	 * 
	 * @param dateType Type of the date. One of {@link #EXP_DATE}, {@link #REL_DATE}.
	 * @param dateField String from which the date will be extracted.
	 * @param dateFieldHumanReadableName Human readable name of the date field.
	 * @return <code>Calendar</code> representing the given date, or null if an error occurs during parsing.
	 */
	private Calendar readDateFromRuntimeVersionInfo(String dateType, String dateField, String dateFieldHumanReadableName, String runtimeVersionInfo) {
		// Strips the prefix, so "exp" followed by yyyy-MM-dd leaves only the yyyy-MM-dd part for
		// the parser.
		String dateAsString = dateField.substring(dateType.length());
		Date date = null;
		Calendar result = null;

		try {
			// The DateFormat class is NOT thread-safe.
			synchronized (rvDateFormat) {
				date = rvDateFormat.parse(dateAsString);
			}
			// The parsed date is midnight in the default time zone.
			result = Calendar.getInstance(Locale.ENGLISH);
			result.setTime(date);

		} catch (Exception e) {
			logMessageWhenParsing(dateFieldHumanReadableName, dateAsString, runtimeVersionInfo, e);
		}

		return result;
	}

	private void logMessageWhenParsing(String fieldType, String fieldValue, String runtimeVersionInfo, Exception e) {
		LOGGER.warn(String.format("Error parsing %s from string [%s], extracted from runtime version info string [%s].\n" +
				"This error will not stop the execution of the current operation",
				fieldType, fieldValue, runtimeVersionInfo), e);
	}

	private String excludeExpAndRelDatesFromVersionType(String versionType) {
		StringBuilder sb = new StringBuilder();
		String[] versionTypes = versionType.split(VERSION_TYPE_SEPARATOR);
		for (String versionTypeElement : versionTypes) {
			if (versionTypeElement.equals(BETA) || versionTypeElement.equals(DEFAULT)
					|| versionTypeElement.equals(DEPRECATED)) {
				sb.append(versionTypeElement).append(VERSION_TYPE_SEPARATOR);
			}
		}
		// Drops the trailing separator. When no kept entry is found, the result is an empty
		// string.
		if (sb.length() != 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}

	/**
	 * Check if this is runtime version is past expiration date. Today's date is included. If the expiration date is null it is considered that the
	 * runtime version never expires and in this case the method will always return false.
	 * 
	 * @return true if the runtime version is past expiration date, false otherwise.
	 */
	public boolean isPastExpirationDate() {
		if (this.expirationDate == null) {
			return false;
		}

		// This compares against the current moment minus one day. If the expiration date is day D
		// at midnight, any time on D gives a "yesterday" before D, so D still counts as valid.
		// From midnight of D+1 the version is expired.
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		boolean iPastExpirationDate = !this.expirationDate.after(yesterday);

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Checking if runtime version " + this.toString() +
					" is past expiration date. Expiration date: " + this.expirationDate.getTime() +
					"; yesterday's date: " + yesterday.getTime() +
					". Is past expiration date: " + iPastExpirationDate);
		}

		return iPastExpirationDate;
	}

	/**
	 * The runtime version is considered recommended if it is not past its expiration date and it:
	 * <ul>
	 * <li>Is the default version OR</li>
	 * <li>Has no release date OR</li>
	 * <li>Was released less than 3 months ago</li>
	 * </ul>
	 * 
	 * @return true if the runtime version is recommended, false otherwise.
	 */
	public boolean isRecommended() {
		if (this.isPastExpirationDate()) {
			return false;
		} else if (this.releaseDate != null && !this.default_) {
			// The day is subtracted first, then the months. A non-default version with a release
			// date stays recommended while it was released after this moment minus three months
			// and one day. Default versions and those without a release date only need to be
			// unexpired.
			Calendar yesterdayThreeMonthsAgo = Calendar.getInstance();
			yesterdayThreeMonthsAgo.add(Calendar.DATE, -1);
			yesterdayThreeMonthsAgo.add(Calendar.MONTH, -3);
			return this.releaseDate.after(yesterdayThreeMonthsAgo);
		} else {
			return true;
		}
	}

	/**
	 * @param sapJvmVersions the sapJvmVersions to set
	 */
	public void setSapJvmVersions(Map<String, String> sapJvmVersions) {
		this.sapJvmVersions = sapJvmVersions;
	}

	/**
	 * @return the sapJvmVersions
	 */
	public Map<String, String> getSapJvmVersions() {
		return sapJvmVersions;
	}
}
