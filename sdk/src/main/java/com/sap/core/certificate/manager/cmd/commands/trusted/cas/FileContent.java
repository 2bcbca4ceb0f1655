package com.sap.core.certificate.manager.cmd.commands.trusted.cas;

/**
 * Represents the content of a file with X.509 certificates. Contains the
 * certificates in PEM format as String and the count of the certificates in
 * that String.
 */
public class FileContent {
	private String content;
	private int certificatesCount;

	/**
	 * Leaves content null and the count zero until the setters are called.
	 */
	public FileContent() {
	}

	public FileContent(String content, int certificatesCount) {
		super();
		this.content = content;
		this.certificatesCount = certificatesCount;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getCertificatesCount() {
		return certificatesCount;
	}

	public void setCertificatesCount(int certificatesCount) {
		this.certificatesCount = certificatesCount;
	}

}
