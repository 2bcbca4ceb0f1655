/*
 * Checked exception that carries a StatusResult describing the failure. A message becomes a result
 * with code 1, a wrapped exception is converted by StatusResult's own constructor, and a ready
 * result is stored directly.
 */
package com.sap.core.deploy.client.standalone.exceptions;

import com.sap.core.deploy.client.standalone.StatusResult;

public class WaitForStatusException extends Exception {

    private static final long serialVersionUID = 1017381616360249451L;

    private final StatusResult result;

    public WaitForStatusException(final String message) {
	super(message);
	result = new StatusResult(1, message);
    }

    public WaitForStatusException(final Exception e) {
	super(e);
	result = new StatusResult(e);
    }

    public WaitForStatusException(final StatusResult result) {
	super();
	this.result = result;
    }

    public StatusResult getStatusResult() {
	return result;
    }

}
