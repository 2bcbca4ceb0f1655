/*
 * Identifies the host operating system by lower-casing the os.name system property and returning
 * the first constant, in declaration order, whose pattern it contains; "Mac OS X" gives MAC, and
 * any other system raises IllegalStateException.
 */
package com.sap.core.sdk.cmd.mojo;

import java.util.Locale;

enum OsName {

    WINDOWS("windows"), LINUX("linux"), MAC("mac");

    private static final String OS_NAME = "os.name";

    private final String pattern;

    private OsName(String pattern) {
        this.pattern = pattern;
    }

    static OsName getOsName() {
        String osName = System.getProperty(OS_NAME).toLowerCase(Locale.ENGLISH);
        for (OsName name : OsName.values()) {
            if (osName.indexOf(name.pattern) > -1) {
                return name;
            }
        }
        throw new IllegalStateException("Failed to determine operating system name.");
    }

}
