/*
 * Prints the runtime version listing to standard output as aligned text tables.
 * printRuntimeVersionsResult prints the heading and the SDK in use, measures column widths once
 * over every runtime the helper holds, then takes one of three paths: the SDK's own major version,
 * that plus the runtime's other major versions, or every major version of every runtime id. Each
 * path ends in printRuntimeVersionsResultForMajorVersion, which splits versions into recommended
 * and previous tables. printRuntimeVersions then lays out the rows with the shared
 * ConsoleOutputParameters widths, so columns line up across all tables of one listing.
 */
package com.sap.core.deploy.client.cmd.util;

import com.sap.core.deploy.commons.runtime.RuntimeVersions;
import com.sap.core.deploy.commons.runtime.Version;
import com.sap.jpaas.infrastructure.console.version.VersionUtilities;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class RuntimeVersionsDumpHelper {

	/**
	 * Expiration dates print as day, English abbreviated month and four-digit year; Locale.ENGLISH
	 * keeps the month text independent of the default locale.
	 */
	private static final DateFormat DF = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);

	public static void printRuntimeVersionsResult(String operationName, RuntimeVersionsHelper versionsHelper,
			boolean allVersions) {
		DeployDumpHelper.dumpWithNewLine(operationName);

		printSDKInUseInfo(versionsHelper);

		// Widths are measured over all runtimes the helper holds, not only the ones printed below,
		// so every table in this listing shares the same column positions.
		ConsoleOutputParameters outputParameters = determineConsoleOutputParameters(versionsHelper);

		// The first branch is skipped when no runtime id was given and allVersions is set, and
		// otherwise needs the id to be absent or equal to the mapped SDK id. Example: no id and no
		// allVersions prints only the SDK's major version; the SDK's own id with allVersions adds
		// its other majors; any other id, or no id with allVersions, prints every major of every
		// runtime id.
		if (!shouldPrintAllRuntimes(versionsHelper.getUserProvidedRuntimeId(), allVersions)
				&& versionsHelper.isTheRequestForTheCurrentRuntime()) {

			// a major version restricted printing, e.g. list-runtime-versions
			// (without --all-versions)
			printThisMajorVersionRuntimeVersionsResult(versionsHelper.getUserProvidedRuntimeId(), versionsHelper,
					outputParameters);
			if (allVersions) {
				// also print the other major versions of the same runtime
				printOtherMajorVersionsRuntimeVersionsResult(versionsHelper.getUserProvidedRuntimeId(), versionsHelper,
						outputParameters);
			}
		} else {
			// a request for all runtime versions supported (by the current or requested
			// runtime id)
			printAllMajorVersionsRuntimeVersionsResult(versionsHelper, outputParameters);
		}

		System.out.println();
	}

	private static void printSDKInUseInfo(RuntimeVersionsHelper versionsHelper) {
		String runtimeVersion = VersionUtilities.getRuntimeVersion();
		// When the console cannot report its runtime version, the SDK line is left out entirely.
		if ("unknown".equals(runtimeVersion)) {
			return;
		}

		// Falls back to the id the helper derived from the SDK major version when the console
		// reports no runtime name.
		String runtimeId = "unknown".equals(VersionUtilities.getRuntime()) ? versionsHelper.getMappedSDKRuntimeId()
				: VersionUtilities.getRuntime();

		System.out.println("SDK in use: " + runtimeId + " " + getMajorAndMicroVersion(runtimeVersion));
	}

	private static ConsoleOutputParameters determineConsoleOutputParameters(RuntimeVersionsHelper versionsHelper) {
		int maxVersionLength = 0;
		int maxDescriptionLength = 0;

		// find the longest string to be displayed in the column for versions -
		// e.g. 2.80.5, 2.121, 2.100.5, etc
		// find the longest string to be displayed in the column for version
		// description - e.g. (Beta)
		Collection<RuntimeVersions> runtimes = versionsHelper.getRuntimes();
		for (RuntimeVersions rv : runtimes) {
			Collection<Version> versions = rv.getVersionResources();
			for (Version version : versions) {
				// the displayed version can be shortened, e.g. 2.89.0.0 -> 2.89
				int versionLength = versionsHelper.getDisplayVersionString(rv.getRuntimeId(), version).length();
				if (versionLength > maxVersionLength) {
					maxVersionLength = versionLength;
				}

				int descriptionLength = getVersionDescription(version).length();
				if (descriptionLength > maxDescriptionLength) {
					maxDescriptionLength = descriptionLength;
				}
			}
		}

		return new ConsoleOutputParameters(maxVersionLength, maxDescriptionLength);
	}

	private static boolean shouldPrintAllRuntimes(String runtimeId, boolean allVersions) {
		// True only for the combination of no runtime id and allVersions set.
		return runtimeId == null && allVersions;
	}

	private static void printAllMajorVersionsRuntimeVersionsResult(RuntimeVersionsHelper versionsHelper,
			ConsoleOutputParameters outputParameters) {
		// print all versions of all major versions for every runtime
		for (String runtimeId : versionsHelper.getRuntimesIds()) {
			Set<Integer> majorVersions = versionsHelper.getMajorVersions(runtimeId);
			for (int majorVersion : majorVersions) {
				System.out.println("------");
				System.out.println("SDK " + getRuntimeNameForPrinting(versionsHelper, runtimeId, majorVersion) + " "
						+ majorVersion + ".x");
				printRuntimeVersionsResultForMajorVersion(runtimeId, versionsHelper,
						versionsHelper.getVersionsForMajorVersion(runtimeId, majorVersion), outputParameters);
			}
		}
	}

	private static String getRuntimeNameForPrinting(RuntimeVersionsHelper versionsHelper, String runtimeId,
			int majorVersion) {
		// The id ljs is shown under a concrete runtime name chosen by major version: 1 gives
		// neo-java-web, 2 gives neo-javaee6-wp, and any other major throws
		// IllegalArgumentException, which stops the whole listing midway.
		if ("ljs".equals(runtimeId)) {
			final int JAVAWEB_VERSION = 1;
			final int JAVAEE6_VERSION = 2;
			if (majorVersion == JAVAWEB_VERSION) {
				// display the concrete runtime name instead of ljs
				return "neo-java-web";
			} else if (majorVersion == JAVAEE6_VERSION) {
				return "neo-javaee6-wp";
			} else {
				throw new IllegalArgumentException(
						"Cannot execute command for a non-existing runtime - there is no runtime with name "
								+ "ljs" + " and major version " + majorVersion);
			}
		}
		return runtimeId;
	}

	/**
	 * The runtime id is passed through as given; a null id is resolved by the helper to the mapped
	 * SDK runtime id.
	 */
	private static void printThisMajorVersionRuntimeVersionsResult(String runtimeId,
			RuntimeVersionsHelper versionsHelper, ConsoleOutputParameters outputParameters) {
		// print runtime versions only for this major version
		printRuntimeVersionsResultForMajorVersion(runtimeId, versionsHelper,
				versionsHelper.getVersionsForMajorVersion(runtimeId, DescriptorHelper.getSDKMajorVersion()),
				outputParameters);
	}

	private static void printOtherMajorVersionsRuntimeVersionsResult(String runtimeId,
			RuntimeVersionsHelper versionsHelper, ConsoleOutputParameters outputParameters) {
		int majorSdkVersion = DescriptorHelper.getSDKMajorVersion();
		List<Integer> otherMajorVersions = new ArrayList<Integer>(versionsHelper.getMajorVersions(runtimeId));
		// Boxing selects remove(Object), which removes the SDK's major value; remove(int) would
		// instead remove by list index.
		otherMajorVersions.remove(new Integer(majorSdkVersion));

		// If the runtime has only the SDK's own major version, no "Other SDKs" section is printed
		// at all.
		if (otherMajorVersions.size() > 0) {
			System.out.println("------");
			System.out.println("Other SDKs supported by SAP HANA Cloud Platform:");
			for (int majorVersion : otherMajorVersions) {
				System.out.println("SDK " + majorVersion + ".x");
				printRuntimeVersionsResultForMajorVersion(runtimeId, versionsHelper,
						versionsHelper.getVersionsForMajorVersion(runtimeId, majorVersion), outputParameters);
			}
		}
	}

	private static void printRuntimeVersionsResultForMajorVersion(String runtimeId,
			RuntimeVersionsHelper versionsHelper, Collection<Version> versions,
			ConsoleOutputParameters outputParameters) {
		// The helper returns null when the runtime id or the major version has no entry, so both
		// cases print the same message.
		if (versions == null || versions.size() == 0) {
			System.out.println(" No available versions found");
			return;
		}

		// split the versions into recommended and not recommendded
		List<Version> recommendedVersions = new ArrayList<Version>();
		List<Version> previousVersions = new ArrayList<Version>();
		// Each list keeps the iteration order of versions, which for the helper's sets is the
		// order of its RuntimeVersionsComparator.
		for (Version version : versions) {
			if (version.isRecommended()) {
				recommendedVersions.add(version);
			} else {
				previousVersions.add(version);
			}
		}

		if (recommendedVersions.size() > 0) {
			// A table made only of recommended versions prints without any sub header; the
			// Previous header below is always printed when that group is non-empty.
			if (previousVersions.size() > 0) {
				// print the sub headers only if necessary
				System.out.println(" Recommended:");
			}

			printRuntimeVersions(runtimeId, recommendedVersions, versionsHelper, outputParameters);

		}
		if (previousVersions.size() > 0) {
			System.out.println(" Previous (pinning apps to these is not recommended):");

			printRuntimeVersions(runtimeId, previousVersions, versionsHelper, outputParameters);
			System.out.println(" All earlier versions have expired. Pinning applications to these is not allowed.");
		}
	}

	private static void printRuntimeVersions(String runtimeId, Collection<Version> versions,
			RuntimeVersionsHelper versionsHelper, ConsoleOutputParameters outputParameters) {
		final String versionColumnHead = "Version";
		final String expirationColumnHead = "Valid until";

		int maxVersionLength = outputParameters.maxVersionLength;
		int maxDescriptionLength = outputParameters.maxDescriptionLength;

		// readjust the longest version description if its shorter than the column
		// header
		if (maxVersionLength + 1 + maxDescriptionLength < versionColumnHead.length()) {
			maxDescriptionLength = versionColumnHead.length() - maxVersionLength - 1;
		}

		// print a header for the list of versions -
		// Version Valid until
		char[] offsetChars = new char[maxVersionLength + 1 + maxDescriptionLength - versionColumnHead.length()];
		Arrays.fill(offsetChars, ' ');

		// "Version" plus the offset spans maxVersionLength + 1 + maxDescriptionLength, the width
		// rows use before their date, so "Valid until" sits above the dates; e.g. widths 6 and 16
		// give an offset of 16.
		StringBuilder sb = new StringBuilder("   ");
		sb.append(versionColumnHead).append(offsetChars).append("  ").append(expirationColumnHead);
		System.out.println(sb);

		for (Version version : versions) {
			// The possibly widened description width is passed on so rows pad to the same width as
			// the header.
			printRuntimeVersionResult(runtimeId, version, versionsHelper, maxVersionLength, maxDescriptionLength);
		}

	}

	private static void printRuntimeVersionResult(String runtimeId, Version version,
			RuntimeVersionsHelper versionsHelper, int maxVersionLength, int maxDescriptionLength) {
		// Padding relies on maxVersionLength having been measured with the same display strings; a
		// longer string here would make the padding array size negative.
		String versionNumber = versionsHelper.getDisplayVersionString(runtimeId, version);
		String versionDescription = getVersionDescription(version);

		// Add additional whitespace to correctly align the version column
		char[] versionOffsetChars = new char[maxVersionLength - versionNumber.length()];
		Arrays.fill(versionOffsetChars, ' ');

		// Add additional whitespace to correctly align the columns... e.g. (Beta)
		char[] descriptionOffsetChars = new char[maxDescriptionLength - versionDescription.length()];
		Arrays.fill(descriptionOffsetChars, ' ');

		Calendar expDate = version.getExpirationDate();
		String expDateDescription = "<no end date available>";
		// A missing expiration date prints placeholder text; as the last column it needs no
		// padding.
		if (expDate != null) {
			expDateDescription = DF.format(expDate.getTime());
		}

		// Row layout is three spaces, version, one space, version padding, description,
		// description padding, two spaces, date.
		StringBuilder sb = new StringBuilder("   ");
		sb.append(versionNumber).append(' ').append(versionOffsetChars).append(versionDescription)
				.append(descriptionOffsetChars).append("  ").append(expDateDescription);

		System.out.println(sb.toString());
	}

	private static String getMajorAndMicroVersion(String fullVersion) {
		// <major>.<minor>.<micro>.build<number>
		int firstDotIndex = fullVersion.indexOf('.');
		if (firstDotIndex == -1) {
			// not standard version representation, return whole string
			return fullVersion;
		}

		int secondDotIndex = fullVersion.indexOf('.', firstDotIndex + 1);
		if (secondDotIndex == -1) {
			return fullVersion;
		}
		// Keeps the text before the second dot, e.g. 2.91.10 gives 2.91, while 2 or 2.91 are
		// returned whole.
		return fullVersion.substring(0, secondDotIndex);
	}

	private static String getVersionDescription(Version version) {
		// return (Beta) [default]

		StringBuilder versionDescription = new StringBuilder();

		// The result is empty, "(Beta)", "[default]" or "(Beta) [default]", so the description
		// column is at most 16 characters wide.
		if (version.isBeta()) {
			versionDescription.append("(Beta)");
		}

		if (version.isDefault()) {
			if (versionDescription.length() > 0) {
				versionDescription.append(" ");
			}
			versionDescription.append("[default]");
		}

		return versionDescription.toString();
	}

	/**
	 * Column widths computed once per listing and read directly from the package-private fields by
	 * every table printed in it.
	 */
	static class ConsoleOutputParameters {
		int maxVersionLength = 0;
		int maxDescriptionLength = 0;

		ConsoleOutputParameters(int maxVersionLength, int maxDescriptionLength) {
			this.maxVersionLength = maxVersionLength;
			this.maxDescriptionLength = maxDescriptionLength;
		}
	}
}
