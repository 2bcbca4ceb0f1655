package com.sap.core.deploy.client.impl.requests;

import com.sap.core.deploy.commons.rest.entity.response.NoContentResponse;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;

/**
 * Base class for request processing binaries 
 */
public abstract class ProcessBinary extends RestRequest<NoContentResponse> {
		
	/**
	 * Stays null until a response carries a Warning header. A later response without that header
	 * keeps the previous value.
	 */
	protected String warning;
	
	protected ProcessBinary(String accountName, String applicationName, String host,
			HttpClient httpClient, String csrfToken, String agentName, String agentVersion) {
		super(accountName, applicationName, host, httpClient, csrfToken,agentName, agentVersion);
	}

	@Override
	protected NoContentResponse getResponseEntity(HttpResponse response) throws IOException {
		// The warning is read before the entity is consumed. Consuming the entity fully releases
		// the connection for reuse.
		setWarning(response);
		EntityUtils.consume(response.getEntity());
		return NoContentResponse.INSTANCE;
	}

	/**
	 * 	Retrieves the value of the first "Warning" header of the response and, if it is longer than two
	 *  characters, cuts its first two characters.
	 * @param response Http response, from which the warning is tried to be retrieved
	 */
	private void setWarning(HttpResponse response) {
		// Only the first Warning header is used. For example, "xyz" becomes "z", while a value of
		// two characters or fewer is kept unchanged.
		Header[] header = response.getHeaders("Warning");
		if (header != null && header.length > 0) {
			warning = header[0].getValue();
			//cut redundant characters
			if (warning.length() > 2) {
				warning = warning.substring(2);
			}
		}
	}

	@Override
	protected int getSuccessfullResponseCode() {
		return HttpStatus.SC_OK;
	}

	@Override
	protected Header[] getHeaders() throws IOException {
		// Any Content-Type from the parent is replaced in place with application/octet-stream. If
		// the parent sends none, none is added.
		Header[] headers = super.getHeaders();
		for (int i = 0; i < headers.length; i++) {
			if (headers[i].getName().equals("Content-Type")) {
				headers[i] = new BasicHeader("Content-Type", "application/octet-stream");
			}
		}
		return headers;
	}
	
	public String getWarning(){
		return warning;
	}
	
}
