/*
 * Checked exception that always carries a LifecycleResult. The message constructor builds one with
 * code 1 and that message; the other constructor stores the given result as it is.
 */
package com.sap.core.deploy.client.standalone.exceptions;

import com.sap.core.deploy.client.standalone.LifecycleResult;

public class RestarterException extends Exception {

    private static final long serialVersionUID = -1707667067939434902L;

    private final LifecycleResult result;

    public RestarterException(final String message) {
	super(message);
	result = new LifecycleResult(1, message);
    }

    public RestarterException(final LifecycleResult result) {
	super();
	this.result = result;
    }

    public LifecycleResult getLifecycleResult() {
	return result;
    }

}
