/*
 * Holds a single, eagerly built table mapping field names to regular expressions, which
 * FieldValidator looks up by field name before matching a value. The table is filled once in the
 * private constructor and only read afterwards.
 */
package com.sap.core.deploy.client.standalone.commons.rest.util;

import java.util.Hashtable;

public final class FieldPatterns {
    private static FieldPatterns INSTANCE = new FieldPatterns();

    public static FieldPatterns getInstance() {
        return INSTANCE;
    }

    private Hashtable<String, String> patterns = new Hashtable<String, String>();

    private FieldPatterns() {
        initPatterns();
    }

    private void initPatterns() {
        patterns.put("applicationName", "^[A-Za-z]+[A-Za-z0-9]*$");
        patterns.put("compression", "^on$|^off$|^force$|^[\\d]*$");
        patterns.put("compressibleMimeTypes", "^[^<>\\*]+/[^<>\\*]+$");
        // "*" allows zero digits, so an empty string passes here and in the other digit-only
        // patterns, while minProcesses and maxProcesses use "+" and need at least one digit. Signs
        // and decimals never pass.
        patterns.put("compressionMinSize", "^[\\d]*$");
        patterns.put("maxThreads", "^[\\d]*$");
        patterns.put("connectionTimeout", "^-1$|^[\\d]*$");
        patterns.put("runtimeName", "^[A-Za-z]+[-A-Za-z0-9]*$");
        patterns.put("runtimeVersion", "[0-9]+(\\.[0-9]+){0,2}");
        patterns.put("jvmVersion", "^(([7-8]|11|17)|([1](\\.[7-8])))(\\.[0-9]+){0,2}");
        patterns.put("minProcesses","^[\\d]+$");
        patterns.put("maxProcesses","^[\\d]+$");
        patterns.put("computeUnitSize","^LITE$|^PRO$|^PREMIUM$|^PREMIUM_PLUS$");
    }

    public String getPattern(String field) {
        return patterns.get(field);
    }
}
