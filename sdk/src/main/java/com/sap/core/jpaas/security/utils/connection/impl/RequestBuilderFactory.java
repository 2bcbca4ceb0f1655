/*
 * Creates URLRequest builders preset with an HTTP method and a matching audit log mode, whose
 * header names withAuditLog sets to true: GET maps to READ, DELETE to DELETE, and POST and PUT to
 * WRITE. Callers can still change any setting before calling build.
 */
package com.sap.core.jpaas.security.utils.connection.impl;

import com.sap.core.jpaas.security.utils.AuditLogMode;
import com.sap.core.jpaas.security.utils.connection.Request;

public class RequestBuilderFactory {

	public static RequestBuilder<? extends Request<?>> createGETRequest() {
		return new URLRequest.Builder().withGETMethod().withAuditLog(AuditLogMode.READ);
	}

	public static RequestBuilder<? extends Request<?>> createDELETERequest() {
		return new URLRequest.Builder().withDELETEMethod().withAuditLog(AuditLogMode.DELETE);
	}

	public static RequestBuilder<? extends Request<?>> createPOSTRequest() {
		return new URLRequest.Builder().withPOSTMethod().withAuditLog(AuditLogMode.WRITE);
	}

	public static RequestBuilder<? extends Request<?>> createPUTRequest() {
		return new URLRequest.Builder().withPUTMethod().withAuditLog(AuditLogMode.WRITE);
	}
}
