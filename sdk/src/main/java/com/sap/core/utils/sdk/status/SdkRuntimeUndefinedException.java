package com.sap.core.utils.sdk.status;

/**
 * Exception if SDK runtime is undefined.
 * 
 */
public class SdkRuntimeUndefinedException extends Exception {

    /**
     * Keep this fixed so serialized instances stay compatible.
     */
    private static final long serialVersionUID = -5057029151776567260L;

    /**
     * Constructor of SdkRuntimeUndefinedException.
     *
     * @param message
     * 		  SDK runtime is undefined
     * @param cause
     *        {@code Throwable}
     */
    public SdkRuntimeUndefinedException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructor of SdkRuntimeUndefinedException.
     *
     * @param message
     * 		  SDK runtime is undefined
     */
    public SdkRuntimeUndefinedException(String message) {
        // Passing null still counts as setting the cause, so a later initCause call throws
        // IllegalStateException.
        this(message, null);
    }
}
