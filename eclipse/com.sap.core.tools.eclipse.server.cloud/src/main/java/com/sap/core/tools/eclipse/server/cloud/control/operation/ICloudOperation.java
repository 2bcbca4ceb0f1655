package com.sap.core.tools.eclipse.server.cloud.control.operation;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

/**
 * General cloud operation that can be triggered directly or within a Job context.
 * @param <T> The deploy backend result type.  Not all cloud operations will produce such a result
 */
public interface ICloudOperation<T> {

    /**
     * @return The deploy operation result.  May be null if no result is expected
     */
    public T getBackendResult();
    
    /**
     * 
     * Triggers execution of the operation
     * @param monitor The progress monitor
     * @return The operation status
     * @throws Exception
     */
    IStatus execute(IProgressMonitor monitor) throws Exception;
}
