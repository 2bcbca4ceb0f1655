/*
 * Models one runtime version: major.minor.micro numbers, flags and dates taken from a
 * semicolon-separated version-type string, and a map of JVM versions. The two-argument constructor
 * parses the dotted number, lets parseVersionType set flags and dates from the raw type string,
 * stores a reduced type string, and then calls validate. compareTo, equals and hashCode look only
 * at major, minor and micro. Versions that differ in hotfix, flags or dates therefore compare
 * equal. isPastExpirationDate and isRecommended judge the stored dates against the current clock.
 */
package com.sap.core.deploy.client.standalone.commons.runtime;

import com.google.gson.annotations.Expose;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Ordered comparison of two {@link Version}s by major, minor and micro.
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
	
	protected static final String VERSION_SEPARATOR = ".";
	protected static final String VERSION_TYPE_SEPARATOR = ";";
	// Runtime version description properties
	private static final String DEFAULT = "default";
	private static final String EXP_DATE = "exp";
	private static final String REL_DATE = "rel";

	// Runtime version statuses
	private static final String EXPIRED_MARK = "expired";

	// Parsing of dates
	private static final DateFormat rvDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

	// Logger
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

	/**
	 * Holds the reduced string built by excludeExpAndRelDatesFromVersionType, not the raw
	 * constructor argument.
	 */
	@Expose
	private String versionType;
	/**
	 * Null when the type string has no "exp" token or its date fails to parse.
	 */
	@Expose
	private Calendar expirationDate;
	@Expose
	private Calendar releaseDate;
	@Expose
	private Map<String, String> sapJvmVersions;

	public Version() {
		super();
	}

	/**
	 * Missing tokens default to 0, so "2" becomes 2.0.0 and "2.1" becomes 2.1.0, and any tokens
	 * after the third are ignored. A non-numeric token is rethrown as IllegalArgumentException.
	 * versionType must be non-null, because both parsing steps call split on it.
	 */
	public Version(String version, String versionType) {
		int maj = 0, min = 0, mic = 0;

		try {
			StringTokenizer st = new StringTokenizer(version, VERSION_SEPARATOR);
			maj = Integer.parseInt(st.nextToken());

			if (st.hasMoreTokens())
				min = Integer.parseInt(st.nextToken());

			if (st.hasMoreTokens())
				mic = Integer.parseInt(st.nextToken());
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("Invalid version format.", e);
		}
		major = maj;
		minor = min;
		micro = mic;
		hotfix = 0;
		// This runs before the reduction on the next line because the date tokens are dropped from
		// the stored type string and can only be read from the raw one.
		parseVersionType(versionType);
		this.versionType = excludeExpAndRelDatesFromVersionType(versionType);
		// Integer.parseInt accepts a leading minus sign, so negative parts reach this point and
		// are rejected only here.
		validate();
	}

	protected void validate() {
		if (major < 0)
			throw new IllegalArgumentException("negative major");
		if (minor < 0)
			throw new IllegalArgumentException("negative minor");
		if (micro < 0)
			throw new IllegalArgumentException("negative micro");
	}

	/**
	 * Uses the same three fields as compareTo, which keeps it consistent with equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + major;
		result = prime * result + minor;
		result = prime * result + micro;
		return result;
	}

	@Override
	public int compareTo(Object object) {
		if (object == this) {
			return 0;
		}
		final Version other = (Version) object;
		int result = major - other.major;
		if (result != 0) {
			return result;
		}
		result = minor - other.minor;
		if (result != 0) {
			return result;
		}
		return micro - other.micro;
	}


	@Override
    public boolean equals(Object o){ 
        // Because only the numbers are compared, "1.2.3" marked beta equals "1.2.3" marked
        // default.
        if(!(o instanceof Version)) return false;
        return compareTo(o)==0;
    }

	/**
	 * Always prints three parts, and hotfix is never included, so "2" parsed by the constructor
	 * yields "2.0.0".
	 */
	public String getVersionString() {
		StringBuilder sb = new StringBuilder();
		sb.append(major).append(VERSION_SEPARATOR).append(minor).append(VERSION_SEPARATOR).append(micro);
		return sb.toString();
	}
	
	public String getMajorMinorVersionString() {
		StringBuilder sb = new StringBuilder();
		sb.append(major).append(VERSION_SEPARATOR).append(minor);
		return sb.toString();
	}

	public int getMajor() {
		return major;
	}

	public int getMinor() {
		return minor;
	}

	public int getMicro() {
		return micro;
	}

	public int getHotfix() {
		return hotfix;
	}

	public boolean isBeta() {
		return beta;
	}

	public boolean isDefault() {
		return default_;
	}

	public boolean isDeprecated() {
		return deprecated;
	}

	public boolean isBroken() {
		return broken;
	}

	public String getVersionType() {
		return versionType;
	}

	public Calendar getExpirationDate() {
		return expirationDate;
	}

	public Calendar getReleaseDate() {
		return releaseDate;
	}

	public boolean isDefault_() {
		return default_;
	}

	public void setDefault_(boolean default_) {
		this.default_ = default_;
	}

	public void setMajor(int major) {
		this.major = major;
	}

	public void setMinor(int minor) {
		this.minor = minor;
	}

	public void setMicro(int micro) {
		this.micro = micro;
	}

	public void setHotfix(int hotfix) {
		this.hotfix = hotfix;
	}

	public void setBeta(boolean beta) {
		this.beta = beta;
	}

	public void setDeprecated(boolean deprecated) {
		this.deprecated = deprecated;
	}

	public void setBroken(boolean broken) {
		this.broken = broken;
	}

	public void setVersionType(String versionType) {
		this.versionType = versionType;
	}

	public void setExpirationDate(Calendar expirationDate) {
		this.expirationDate = expirationDate;
	}

	public void setReleaseDate(Calendar releaseDate) {
		this.releaseDate = releaseDate;
	}

	@Override
	public String toString() {
		return new StringBuilder().append("Version [major=").append(major).append(", minor=").append(minor).append(", micro=")
				.append(micro).append(", ").append("beta=").append(beta).append(", default_=").append(default_).append(", deprecated=")
				.append(deprecated).append(", broken=").append(broken).append(", ").append("expirationDate=").append(expirationDate)
				.append(", releaseDate=").append(releaseDate).append("]").toString();
	}


	/**
	 * Parse version type and populate the corresponding fields
	 *
	 * @param runtimeVersionInfo
	 *            accepted formats:
	 *            "properties*;expX;relY"
	 *            "properties*;relY;expX"
	 *            where:
	 *            X has form "yyyy-MM-dd" and represents expiration date
	 *            Y has form "yyyy-MM-dd" and represents release date
	 */
	private void parseVersionType(String runtimeVersionInfo) {
		// The separator is used as a regex, and ";" has no special meaning there, so it splits
		// literally. For example, "beta;expX;relY" yields "beta", "expX" and "relY". Tokens that
		// match no branch are ignored.
		String rvProperties[] = runtimeVersionInfo.split(VERSION_TYPE_SEPARATOR);

		for (String rvProperty : rvProperties) {
			if (rvProperty.equals(BETA))
				this.beta = true;
			else if (rvProperty.equals(DEFAULT))
				this.default_ = true;
			else if (rvProperty.equals(DEPRECATED))
				this.deprecated = true;
			else if (rvProperty.equals(BROKEN))
				this.broken = true;
			else if (rvProperty.equals(EXPIRED_MARK)) {
				; // just ignore the mark
			} else if (rvProperty.startsWith(EXP_DATE)) {
				this.expirationDate = readDateFromRuntimeVersionInfo(EXP_DATE, rvProperty,
						"runtime expiration date", runtimeVersionInfo);
			} else if (rvProperty.startsWith(REL_DATE)) {
				this.releaseDate = readDateFromRuntimeVersionInfo(REL_DATE, rvProperty, "runtime release date",
						runtimeVersionInfo);
			}
		}
	}

	private Calendar readDateFromRuntimeVersionInfo(String dateType, String dateField,
			String dateFieldHumanReadableName, String runtimeVersionInfo) {
		// Strips the "exp" or "rel" prefix, leaving the text after it for the yyyy-MM-dd
		// formatter. If parsing fails, a warning is logged and null is returned, so a bad date
		// never stops construction.
		String dateAsString = dateField.substring(dateType.length());
		Date date = null;
		Calendar result = null;
		try {
			// The formatter is static and shared by every instance, and SimpleDateFormat keeps
			// mutable state while parsing, so access to it is serialized.
			synchronized (rvDateFormat) {
				date = rvDateFormat.parse(dateAsString);
			}
			result = Calendar.getInstance(Locale.ENGLISH);
			result.setTime(date);
		} catch (Exception e) {
			logMessageWhenParsing(dateFieldHumanReadableName, dateAsString, runtimeVersionInfo, e);
		}
		return result;
	}

	private void logMessageWhenParsing(String fieldType, String fieldValue, String runtimeVersionInfo, Exception e) {
		LOGGER.warn(String.format("Error parsing %s from string [%s], extracted from runtime version info string [%s].\n"
				+ "This error will not stop the execution of the current operation", fieldType, fieldValue,
				runtimeVersionInfo), e);
	}

	/**
	 * Keeps only the beta, default and deprecated tokens, in their original order, joined by ";".
	 * For example, "default;broken;expX;relY" becomes "default". Input with none of these tokens
	 * gives an empty string.
	 */
	private String excludeExpAndRelDatesFromVersionType(String versionType) {
		StringBuilder sb = new StringBuilder();
		String versionTypes[] =  versionType.split(VERSION_TYPE_SEPARATOR);
		for (String versionTypeElement : versionTypes) {
			if (versionTypeElement.equals(BETA) ||
				versionTypeElement.equals(DEFAULT) ||
				versionTypeElement.equals(DEPRECATED))
			{
				sb.append(versionTypeElement).append(VERSION_TYPE_SEPARATOR);
			}
		}
		// Drops the trailing separator left by the loop. The check avoids deleting from an empty
		// builder.
		if (sb.length() != 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}

	/**
	 * A version counts as expired once its expiration date is no later than this moment one day
	 * ago. Parsed dates fall at midnight, so an expiration date of day D stays valid through all
	 * of day D and expires at midnight starting day D+1. With no expiration date, the result is
	 * false.
	 */
	public boolean isPastExpirationDate() {
		if (expirationDate == null) {
			return false;
		}

		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);

		boolean iPastExpirationDate = !expirationDate.after(yesterday);

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Checking if runtime version " + toString() + " is past expiration date. "
					+ "Expiration date: " + expirationDate.getTime() + "; " + "yesterday's date: " + yesterday.getTime()
					+ ". Is past expiration date: " + iPastExpirationDate);
		}

		return iPastExpirationDate;
	}

	/**
	 * A version is recommended only if it is not expired. It must also either lack a release date,
	 * be the default, or have been released after the moment three months and one day before now.
	 * For example, a non-default version released four months ago gives false.
	 */
	public boolean isRecommended() {
		// if is already expired, it cannot be recommended
		if (isPastExpirationDate()) {
			return false;
		}
		// without a release date, or when the version is the default one, a non-expired version is always recommended
		if ((releaseDate == null) || (default_)) {
			return true;
		}

		Calendar yesterdayThreeMonthsAgo = Calendar.getInstance();
		yesterdayThreeMonthsAgo.add(Calendar.DAY_OF_MONTH, -1);
		yesterdayThreeMonthsAgo.add(Calendar.MONTH, -3);

		return releaseDate.after(yesterdayThreeMonthsAgo);
	}

	public void setSapJvmVersions(Map<String, String> sapJvmVersions) {
		this.sapJvmVersions = sapJvmVersions;
	}

	public Map<String, String> getSapJvmVersions() {
		return sapJvmVersions;
	}
}
