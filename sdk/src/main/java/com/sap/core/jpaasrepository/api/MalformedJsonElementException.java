package com.sap.core.jpaasrepository.api;

/**
 * An <code>Exception</code> that can be thrown in case an invalid <code>Json</code> transformation is
 * performed.
 */
public class MalformedJsonElementException extends Exception {

    /**
     * This is a checked exception, so callers of Descriptor.getAs must catch or declare it.
     */
    public MalformedJsonElementException(final String message) {
        super(message);
    }

    /**
     * Keeps the underlying Gson failure as the cause.
     */
    public MalformedJsonElementException(final String message, final Exception cause) {
        super(message, cause);
    }

}
