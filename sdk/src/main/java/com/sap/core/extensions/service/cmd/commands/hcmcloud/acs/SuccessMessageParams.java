/*
 * Package-private holder passed to SuccessMessageCreator, carrying the basic success text and the
 * access entries to list after it.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud.acs;

import com.sap.core.extensions.service.cmd.client.operation.ApplicationAccess;

import java.util.ArrayList;
import java.util.List;

class SuccessMessageParams {
	
	private String basicSuccessMessage;
	
	/**
	 * Starts as an empty list, so params built without setAcses produce only the basic text.
	 * setAcses stores the given list reference itself.
	 */
	private List<ApplicationAccess> acses = new ArrayList<>();

	public String getBasicSuccessMessage() {
		return basicSuccessMessage;
	}

	public void setBasicSuccessMessage(String basicSuccessMessage) {
		this.basicSuccessMessage = basicSuccessMessage;
	}
	
	public void setAcses(List<ApplicationAccess> acses) {
		this.acses = acses;
	}

	public List<ApplicationAccess> getAcses() {
		return acses;
	}

}
