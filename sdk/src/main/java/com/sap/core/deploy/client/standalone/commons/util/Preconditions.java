/*
 * Reusable argument validators that report a bad value by throwing IllegalArgumentException naming
 * the parameter. checkArg runs the null check first and then each given precondition in order, so
 * the later checks can call toString, trim or length on the value without it being null. The array
 * checks apply the single-value checks to each element in turn, labelling failures with an indexed
 * name such as "files[2]".
 */
package com.sap.core.deploy.client.standalone.commons.util;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class Preconditions {
    /**
     * A precondition reports failure only by throwing; returning normally means the value passed.
     */
    public static interface Precondition<T> {
        public void check(T object, String parameterName);
    }

    public static final Precondition<Object> CHECK_FOR_NULL_PTR = new Precondition<Object>() {
        @Override
        public void check(Object object, String parameterName) {
            if (object == null) {
                throw new IllegalArgumentException("Parameter '" + parameterName + "' must not be null");
            }
        }
    };

    public static final Precondition<Object> CHECK_FOR_EMPTY_STRING = new Precondition<Object>() {
        @Override
        public void check(Object object, String parameterName) {
            // Because of the trim, a whitespace-only value such as "   " fails too. A null value
            // throws NullPointerException here, so run CHECK_FOR_NULL_PTR first, as checkArg does.
            if (object.toString().trim().length() == 0) {
                throw new IllegalArgumentException("Parameter '" + parameterName + "' must not be an empty string");
            }
        }
    };

    public static final Precondition<String> CHECK_FOR_DOTS = new Precondition<String>() {
        @Override
        public void check(String object, String parameterName) {
            // Any dot fails, wherever it is: "my.app" is rejected, while "myapp" passes.
            if (object.trim().contains(".")) {
                throw new IllegalArgumentException("Parameter '" + parameterName + "' must not contain '.' characters");
            }
        }
    };

    public static final Precondition<String> CHECK_FOR_EXISTING_FILE_LOCATION = new Precondition<String>() {
        @Override
        public void check(String object, String parameterName) {
            // Passes only when nothing exists at the path yet. An existing directory and an
            // existing file get different messages, and the parent folder is not checked.
            File file = new File(object);
            if (file.exists()) {
                if (file.isDirectory()) {
                    throw new IllegalArgumentException("Parameter '" + parameterName + "' [" + object
                        + "] is a directory; provided file path must not be a directory and must not point to an existing file");
                } else {
                    throw new IllegalArgumentException("Parameter '" + parameterName + "' [" + object
                        + "] points to an already existing file and will not be overwritten; provided file path must not be a directory and must not point to an existing file");
                }
            }
        }
    };

    public static final Precondition<String> CHECK_FOR_VALID_URL = new Precondition<String>() {
        @Override
        public void check(String object, String parameterName) {
            try {
                // The URL is built only to test parsing and is then discarded. A string with no
                // known protocol, such as "host/path", fails.
                new URL(object);
            } catch (MalformedURLException e) {
                throw new IllegalArgumentException("Parameter '" + parameterName + "' [" + object + "] is not a valid URL string", e);
            }
        }
    };

    public static final Precondition<String[]> CHECK_ARRAY_FOR_EMPTY_STRINGS = new Precondition<String[]>() {
        @Override
        public void check(final String[] object, final String parameterName) {
            // The loop stops at the first bad element. For example, {"a", " "} named "hosts" fails
            // with "hosts[1]" in the message.
            for (int stringArrayIdx = 0; stringArrayIdx < object.length; stringArrayIdx++) {
                CHECK_FOR_NULL_PTR.check(object[stringArrayIdx], parameterName + "[" + stringArrayIdx + "]");
                CHECK_FOR_EMPTY_STRING.check(object[stringArrayIdx], parameterName + "[" + stringArrayIdx + "]");
            }
        }
    };

    public static final Precondition<Object[]> CHECK_ARRAY_FOR_NULL_PTR = new Precondition<Object[]>() {
        @Override
        public void check(final Object[] object, final String parameterName) {
            for (int objectArrayIdx = 0; objectArrayIdx < object.length; objectArrayIdx++) {
                CHECK_FOR_NULL_PTR.check(object[objectArrayIdx], parameterName + "[" + objectArrayIdx + "]");
            }
        }
    };

    public static final Precondition<Integer> CHECK_FOR_VALID_MAX_ATTEMPTS_NUMBER = new Precondition<Integer>() {
        @Override
        public void check(Integer attempsNumber, String parameterName) {
            // The Integer is unboxed, so 0 fails and 1 is the smallest value that passes.
            if (attempsNumber < 1) {
                throw new IllegalArgumentException(String.format("Parameter '%s' must be >= 1 but is %d", parameterName, attempsNumber));
            }
        }
    };

    public static final Precondition<Long> CHECK_FOR_VALID_SLEEPING_TIME = new Precondition<Long>() {
        @Override
        public void check(Long sleepingTime, String parameterName) {
            // Zero passes, so a retry without any pause is allowed.
            if (sleepingTime < 0) {
                throw new IllegalArgumentException(String.format("Parameter '%s' must be >= 0 but is %d", parameterName, sleepingTime));
            }
        }
    };

    /**
     * The null check runs even when no preconditions are passed. Preconditions then run in the
     * order given, and the first one that throws stops the rest.
     */
    public static <T> void checkArg(T object, String parameterName, Precondition<? super T>... preconditions) throws IllegalArgumentException {
        CHECK_FOR_NULL_PTR.check(object, parameterName);
        for (Precondition<? super T> precondition : preconditions) {
            precondition.check(object, parameterName);
        }
    }
}
