package com.sap.core.tools.eclipse.server.cloud.util;

/**
 * An exception that is thrown when an internal exception needs to be thrown.
 */
public class InternalOperationException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * Constructor.
     * 
     * @param message the message describing the exception.
     */
    public InternalOperationException(String message) {
        super(message);
    }
    
    /**
     * Sets the stack trace corresponding to the specified text.
     * 
     * @param stackTrace the stack trace in text.
     */
    public void setStackTrace(String stackTrace) {
        if (stackTrace == null) {
            return;
        }
        // Split drops trailing empty strings, so "a\nb\n" gives two elements.
        String[] traces = stackTrace.split("\n"); //$NON-NLS-1$
        StackTraceElement[] traceElements = new StackTraceElement[traces.length];
        int i = 0;
        
        for (String trace : traces) {
            // The index i++ is evaluated before the right side runs, so index 0 gets line number
            // 1. Each text line becomes the class name.
            traceElements[i++] = new StackTraceElement(trace, "", "", i); //$NON-NLS-1$ //$NON-NLS-2$
        }
        
        setStackTrace(traceElements);
    }
}
