/*
 * Checked exception that carries a LifecycleResult. The message-only constructor builds one with
 * code 1 and the same message. The other constructor keeps the given result and leaves getMessage
 * null.
 */
package com.sap.core.deploy.client.exceptions;

import com.sap.core.deploy.client.LifecycleResult;

public class RestarterException extends Exception {

	private static final long serialVersionUID = -1707667067939434902L;
	private final LifecycleResult result;

	public RestarterException(String message) {
		super(message);
		this.result = new LifecycleResult(1, message);
	}

	public RestarterException(LifecycleResult result) {
		this.result = result;
	}

	public LifecycleResult getLifecycleResult() {
		return result;
	}

}
