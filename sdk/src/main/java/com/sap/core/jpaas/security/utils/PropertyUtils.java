/*
 * Reads string settings from a Dictionary, substituting a default for missing or blank values, and
 * splits semicolon-separated values into sets or lists.
 */
package com.sap.core.jpaas.security.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Dictionary;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PropertyUtils {

    public static String getProperty(Dictionary<String, String> properties, String key, String defaultValue) {

        String value = properties.get(key);
        // A blank stored value is treated like a missing one. The default is returned untrimmed
        // and may be null, but the set and list readers then trim it, so they need a non-null
        // default.
        if (value == null || value.trim().length() == 0) {
            value = defaultValue;
        } else {
            value = value.trim();
        }
        return value;
    }

    public static Set<String> getPropertyAsSet(Dictionary<String, String> properties, String key, String defaultValue) {

        String valueList = getProperty(properties, key, defaultValue).trim();
        return getPropertyAsSet(valueList);
    }

    public static Set<String> getPropertyAsSet(String valueList) {

        Set<String> propertiesSet = new HashSet<String>();

        if (valueList != null && valueList.trim().length() > 0) {

            // Each piece is trimmed, duplicates collapse and order is lost, while an empty piece
            // becomes "": "a; b;;a" gives {a, b, ""}.
            String[] tokens = valueList.split(";");

            if (tokens != null) {
                for (String token : tokens) {
                    propertiesSet.add(token.trim());
                }
            }
        }

        return propertiesSet;
    }

    public static List<String> getPropertyAsList(Dictionary<String, String> properties, String key, String defaultValue) {

        String valueList = getProperty(properties, key, defaultValue).trim();
        return getPropertyAsList(valueList);
    }

    public static List<String> getPropertyAsList(String valueList) {

        // valueList must be non-null here, unlike in the single-argument set reader.
        valueList = valueList.trim();
        if (valueList.length() > 0) {
            // Unlike the set form, pieces keep their inner spaces, duplicates and order, and the
            // returned list has a fixed size: "a; b" gives [a, " b"].
            return Arrays.asList(valueList.split(";"));
        }
        return new ArrayList<>();
    }
}
