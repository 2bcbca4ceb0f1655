package com.sap.jpaas.infrastructure.console.version;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the versions of the kit the console runs from: its file sdk.version, in the folder above
 * tools/lib, which holds the console's jar.
 */
public class VersionUtilities {

	public static final String UNKNOWN = "unknown";

	private static final String SDK_VERSION_FILE = "sdk.version";

	/**
	 * The kit's folder, or null when the console does not run from a kit.
	 */
	public static File getSdkLocation() {
		try {
			File jar = new File(VersionUtilities.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			File location = jar.getParentFile().getParentFile().getParentFile();
			return new File(location, SDK_VERSION_FILE).isFile() ? location : null;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The version of the kit itself (release.version).
	 */
	public static String getReleaseVersion() {
		return getProperty("release.version");
	}

	/**
	 * The version of the application runtime the kit brings (runtime.version), or "unknown".
	 */
	public static String getRuntimeVersion() {
		return getProperty("runtime.version");
	}

	/**
	 * The id of the application runtime the kit brings (runtime.id), or "unknown".
	 */
	public static String getRuntime() {
		return getProperty("runtime.id");
	}

	private static String getProperty(String key) {
		File location = getSdkLocation();
		if (location == null) {
			return UNKNOWN;
		}
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(new File(location, SDK_VERSION_FILE))) {
			properties.load(in);
		} catch (IOException e) {
			return UNKNOWN;
		}
		String value = properties.getProperty(key);
		return value == null || value.trim().isEmpty() ? UNKNOWN : value.trim();
	}
}
