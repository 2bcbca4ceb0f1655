package com.sap.core.js.dsi;

import com.sap.core.js.dsi.impl.DistributedSecurityIndexImpl;

import java.io.IOException;

import javax.servlet.ServletException;

import org.apache.catalina.Session;
import org.apache.catalina.connector.Request;
import org.apache.catalina.connector.Response;
import org.apache.catalina.valves.ValveBase;
import org.apache.log4j.Logger;

/**
 * The container's side of {@link DistributedSecurityIndex#associate}: after the request, the index
 * that the application put in the request attribute is associated with the request's session, its
 * host and its context path. Registered as a Valve of the Host element in server.xml.
 */
public class DistributedSecurityIndexValve extends ValveBase {

	private Logger logger = Logger.getLogger(DistributedSecurityIndexValve.class);

	public DistributedSecurityIndexValve() {
		super(true);
	}

	@Override
	public void invoke(Request request, Response response) throws IOException, ServletException {
		getNext().invoke(request, response);
		Object securitySessionIndex = request.getAttribute(DistributedSecurityIndexImpl.dsi_request_attribute);
		Session session = request.getSessionInternal(false);
		if (securitySessionIndex != null && session != null) {
			if (logger.isDebugEnabled()) { logger.debug("DSI index " + securitySessionIndex + " associated with session " + session.getIdInternal()); }
			DistributedSecurityIndexFactory.getInstance().associate((String) securitySessionIndex, session.getIdInternal(),
					request.getHost().getName(), request.getContext().getName());
		}
	}
}
