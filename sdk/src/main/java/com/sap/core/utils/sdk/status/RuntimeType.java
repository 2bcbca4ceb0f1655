/*
 * Enumerates the supported runtimes and resolves either of their keys back to a constant. Each
 * runtime is known both by a unique UID and by a runtime id plus a version number. Several
 * constants share the id neo-java-web and differ only by version, so the id alone does not
 * identify a runtime. Both lookups throw IllegalArgumentException for any unknown input, and
 * toString yields the UID.
 */
package com.sap.core.utils.sdk.status;

import java.text.MessageFormat;

/**
 * Type holding information about currently supported runtimes and versions
 * 
 */
public enum RuntimeType {
	/**
	 * Arguments are UID, runtime id, version and display name. The id and version pair must stay
	 * unique, because getRuntimeType(String, int) maps it back to one constant.
	 */
	NEO_JAVA_WEB("neo-java-web", "neo-java-web", 1, "Java Web"),
	NEO_JAVA_WEB_TOMCAT7("neo-java-web-tomcat7", "neo-java-web", 2, "Java Web Tomcat 7"),
	NEO_JAVA_WEB_TOMCAT8("neo-java-web-tomcat8", "neo-java-web", 3, "Java Web Tomcat 8"),
	NEO_JAVA_WEB_TOMCAT9("neo-java-web-tomcat9", "neo-java-web", 4, "Java Web Tomcat 9"),
	NEO_JAVAEE_6WP("neo-javaee6-wp", "neo-javaee6-wp", 2, "Java EE 6 Web Profile"),
	NEO_JAVAEE_7WP("neo-javaee7-wp", "neo-javaee7-wp", 1, "Java EE 7 Web Profile TomEE 7");

	private final static String UNSUPPORTED_RUNTIME_MESSAGE = "Runtime with id {0} and version {1} is not supported.";
	private final static String RUNTIME_WITH_UID_NOT_SUPPORTED = "Runtime with UID {0} is not supported.";

	public final static String NEO_JAVA_WEB_RUNTIME_ID = "neo-java-web";
	public final static String NEO_JAVAEE_6WP_RUNTIME_ID = "neo-javaee6-wp";
	public final static String NEO_JAVAEE_7WP_RUNTIME_ID = "neo-javaee7-wp";

	// Unified unique name
	private final String runtimeUID;
	// This runtime ID will be used to get supported status from status
	// endpoint
	private final String runtimeId;
	private final int runtimeVersion;
	private final String fullName;

	private RuntimeType(String runtimeUID, String runtimeId, int runtimeVersion, String fullName) {
		this.runtimeUID = runtimeUID;
		this.runtimeId = runtimeId;
		this.runtimeVersion = runtimeVersion;
		this.fullName = fullName;
	}

	public String getRuntimeUID() {
		return runtimeUID;
	}

	public String getRuntimeId() {
		return runtimeId;
	}

	public int getRuntimeVersion() {
		return runtimeVersion;
	}

	public String getFullName() {
		return fullName;
	}

	/**
	 * Example: ("neo-java-web", 3) gives NEO_JAVA_WEB_TOMCAT8, while version 5 matches no case,
	 * falls out of the switch and reaches the throw. For the Java EE ids only the single version
	 * on their constant is accepted, so ("neo-javaee6-wp", 1) throws.
	 */
	public static RuntimeType getRuntimeType(String runtimeId, int runtimeVersion) {
		if (NEO_JAVA_WEB_RUNTIME_ID.equals(runtimeId)) {
			switch (runtimeVersion) {
			case 1:
				return NEO_JAVA_WEB;
			case 2:
				return NEO_JAVA_WEB_TOMCAT7;
			case 3:
				return NEO_JAVA_WEB_TOMCAT8;
			case 4:
				return NEO_JAVA_WEB_TOMCAT9;
			}
		} else if (NEO_JAVAEE_6WP_RUNTIME_ID.equals(runtimeId) && (runtimeVersion == NEO_JAVAEE_6WP.getRuntimeVersion())) {
			return NEO_JAVAEE_6WP;
		} else if (NEO_JAVAEE_7WP_RUNTIME_ID.equals(runtimeId) && (runtimeVersion == NEO_JAVAEE_7WP.getRuntimeVersion())) {
			return NEO_JAVAEE_7WP;
		}

		throw new IllegalArgumentException(MessageFormat.format(UNSUPPORTED_RUNTIME_MESSAGE, runtimeId, runtimeVersion));
	}

	/**
	 * Compares the argument against each constant's UID in turn; a null UID matches none and
	 * throws.
	 */
	public static RuntimeType getRuntimeType(String runtimeUID) {
		if (NEO_JAVA_WEB.getRuntimeUID().equals(runtimeUID)) {
			return NEO_JAVA_WEB;
		} else if (NEO_JAVA_WEB_TOMCAT7.getRuntimeUID().equals(runtimeUID)) {
			return NEO_JAVA_WEB_TOMCAT7;
		} else if (NEO_JAVA_WEB_TOMCAT8.getRuntimeUID().equals(runtimeUID)) {
			return NEO_JAVA_WEB_TOMCAT8;
		} else if (NEO_JAVA_WEB_TOMCAT9.getRuntimeUID().equals(runtimeUID)) {
			return NEO_JAVA_WEB_TOMCAT9;
		} else if (NEO_JAVAEE_6WP.getRuntimeUID().equals(runtimeUID)) {
			return NEO_JAVAEE_6WP;
		} else if (NEO_JAVAEE_7WP.getRuntimeUID().equals(runtimeUID)) {
			return NEO_JAVAEE_7WP;
		}

		throw new IllegalArgumentException(MessageFormat.format(RUNTIME_WITH_UID_NOT_SUPPORTED, runtimeUID));
	}

	/**
	 * Returning the UID makes string concatenation and MessageFormat print the UID rather than the
	 * constant name.
	 */
	@Override
	public String toString() {
		return runtimeUID;
	}

}
