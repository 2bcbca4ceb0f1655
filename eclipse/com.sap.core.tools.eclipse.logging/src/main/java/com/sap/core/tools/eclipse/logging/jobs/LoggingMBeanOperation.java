package com.sap.core.tools.eclipse.logging.jobs;

import com.sap.core.tools.eclipse.logging.api.impl.JMXCommunicator;
import com.sap.core.tools.eclipse.server.cloud.control.operation.ICloudOperation;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.wst.server.core.IServer;

/**
 * An operation which wraps around invoking a mbean method via {@link JMXCommunicator}
 *
 */
public class LoggingMBeanOperation implements ICloudOperation<Object> {
	/**
	 * Holds the value returned by the last execute call. It stays null until execute has completed
	 * once.
	 */
	private Object result;
	private final IServer server;
	private final String operationName;
	private final Object[] params;
	private final String[] signature;

	/**
	 * @param server
	 *            The {@link IServer server} for which the
	 *            operation will be executed
	 * @param operationName
	 *            The name of the mbean operation to invoke
	 * @param params
	 *            The parameters to the operation if any
	 * @param signature
	 *            The fully qualified class names for the operation
	 *            parameters if any
	 */
	public LoggingMBeanOperation(IServer server, final String operationName,
			final Object[] params, final String[] signature) {
		this.server = server;
		this.operationName = operationName;
		this.params = params;
		this.signature = signature;
	}

	@Override
	public IStatus execute(IProgressMonitor monitor) throws Exception {
		//always blocking
		this.result = JMXCommunicator.invokeMBeanOperation(server, operationName, params, signature);
		// OK is returned whenever the invocation returns. A failure leaves execute by exception,
		// and result then keeps its previous value.
		return Status.OK_STATUS;
	}

	@Override
	public Object getBackendResult() {
		return result;
	}

}
