/*
 * Stands for a response without a body; the private constructor keeps INSTANCE as the only object.
 */
package com.sap.core.deploy.client.standalone.commons.rest.entity.response;

public class NoContentResponse {

	public static final NoContentResponse INSTANCE = new NoContentResponse();

	private NoContentResponse() {
		// no-op
	}

}
