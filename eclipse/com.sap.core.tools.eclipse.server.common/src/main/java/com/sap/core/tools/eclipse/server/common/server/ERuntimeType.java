/*
 * Maps between three forms of the same five runtimes: the Eclipse runtime id strings in the
 * private constants, the enum constants, and the RuntimeType values of the imported status
 * package. The two static lookups turn an Eclipse id, or an SDK id plus a version, into a
 * constant. The two instance methods go back the other way, and each of the four returns null for
 * input it does not recognise. Adding a runtime means adding an id constant and a case in all four
 * switches, or one direction quietly yields null.
 */
package com.sap.core.tools.eclipse.server.common.server;

import com.sap.core.utils.sdk.status.RuntimeType;

public enum ERuntimeType {
	JAVA_WEB, JAVA_WEB_TOMCAT_7, JAVA_WEB_TOMCAT_8, JAVA_EE_6_WEB_PROFILE, JAVA_EE_7_WEB_PROFILE;

	private static final String JAVA_WEB_ID = "com.sap.core.runtime.javaweb.sdk";
	private static final String JAVA_EE_6_WEB_PROFILE_ID = "com.sap.core.runtime.sdk";
	private static final String JAVA_EE_7_WEB_PROFILE_ID = "com.sap.core.javaeewp.tomee.runtime.85";
	private static final String JAVA_WEB_TOMCAT_7_ID = "com.sap.core.javaweb.tomcat.runtime.70";
	private static final String JAVA_WEB_TOMCAT_8_ID = "com.sap.core.javaweb.tomcat.runtime.80";

	/**
	 * The match is exact and case-sensitive, so an unknown id gives null. A null id throws
	 * NullPointerException, because a Java string switch calls hashCode on its selector.
	 */
	public static ERuntimeType getERuntimeType(String eclipseRuntimeId) {
		ERuntimeType runtimeType = null;
		switch (eclipseRuntimeId) {
		case JAVA_WEB_ID:
			runtimeType = JAVA_WEB;
			break;
		case JAVA_EE_6_WEB_PROFILE_ID:
			runtimeType = JAVA_EE_6_WEB_PROFILE;
			break;
		case JAVA_EE_7_WEB_PROFILE_ID:
			runtimeType = JAVA_EE_7_WEB_PROFILE;
			break;
		case JAVA_WEB_TOMCAT_7_ID:
			runtimeType = JAVA_WEB_TOMCAT_7;
			break;
		case JAVA_WEB_TOMCAT_8_ID:
			runtimeType = JAVA_WEB_TOMCAT_8;
			break;
		}
		return runtimeType;
	}

	/**
	 * RuntimeType.getRuntimeType decodes the id and version, and this method only translates its
	 * result. A null id returns null before that call is made.
	 */
	public static ERuntimeType getERuntimeType(String sdkRuntimeId, int version) {
		if (sdkRuntimeId == null) {
			return null;
		}
		RuntimeType sdkRuntimeType = RuntimeType.getRuntimeType(sdkRuntimeId, version);
		switch (sdkRuntimeType) {
		case NEO_JAVA_WEB:
			return JAVA_WEB;
		case NEO_JAVA_WEB_TOMCAT7:
			return JAVA_WEB_TOMCAT_7;
		case NEO_JAVA_WEB_TOMCAT8:
			return JAVA_WEB_TOMCAT_8;
		case NEO_JAVAEE_6WP:
			return JAVA_EE_6_WEB_PROFILE;
		case NEO_JAVAEE_7WP:
			return JAVA_EE_7_WEB_PROFILE;
		}
		return null;
	}

	public RuntimeType getRuntimeType() {
		switch (this) {
		case JAVA_WEB:
			return RuntimeType.NEO_JAVA_WEB;
		case JAVA_EE_6_WEB_PROFILE:
			return RuntimeType.NEO_JAVAEE_6WP;
		case JAVA_EE_7_WEB_PROFILE:
			return RuntimeType.NEO_JAVAEE_7WP;
		case JAVA_WEB_TOMCAT_7:
			return RuntimeType.NEO_JAVA_WEB_TOMCAT7;
		case JAVA_WEB_TOMCAT_8:
			return RuntimeType.NEO_JAVA_WEB_TOMCAT8;
		}
		return null;
	}

	/**
	 * This is the inverse of getERuntimeType(String): the id returned for any constant, fed back
	 * into that method, yields the same constant.
	 */
	public String getRuntimeId() {
		String runtimeId = null;
		switch (this) {
		case JAVA_WEB:
			runtimeId = JAVA_WEB_ID;
			break;
		case JAVA_EE_6_WEB_PROFILE:
			runtimeId = JAVA_EE_6_WEB_PROFILE_ID;
			break;
		case JAVA_EE_7_WEB_PROFILE:
			runtimeId = JAVA_EE_7_WEB_PROFILE_ID;
			break;
		case JAVA_WEB_TOMCAT_7:
			runtimeId = JAVA_WEB_TOMCAT_7_ID;
			break;
		case JAVA_WEB_TOMCAT_8:
			runtimeId = JAVA_WEB_TOMCAT_8_ID;
			break;

		}
		return runtimeId;
	}

}
