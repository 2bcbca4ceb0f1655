package com.sap.core.persistence.commands.entities;

import java.util.List;

/**
 * The HANA XS identity provider certificates of a subaccount, each one Base64 encoded.
 */
public class IdPCertificatesListResponseEntity {

	private List<String> certificates;

	public List<String> getCertificates() {
		return certificates;
	}

	public void setCertificates(List<String> certificates) {
		this.certificates = certificates;
	}
}
