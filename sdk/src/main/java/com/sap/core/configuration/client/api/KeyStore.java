/*
 * A named keystore or truststore held as raw bytes, plus static checks that classify an uploaded
 * file by its lowercased extension. Keystores accept .jks, .p12 and .pfx, and truststores accept
 * .jks, .cer, .crt and .der. getKeyStoreType maps the same extensions to JKS, PKCS12 or CERT.
 */
package com.sap.core.configuration.client.api;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

public class KeyStore implements IConnectivityConfigurationObject {
	
	public static final int KEYSTORE_TYPE = 1;
	public static final int TRUSTSTORE_TYPE = 2;
	public static final String KEYSTORE_FILE_EXTENSION = ".jks";//$NON-NLS-1$
	public static final String P12_FILE_EXTENSION = ".p12";//$NON-NLS-1$
	public static final String PFX_FILE_EXTENSION = ".pfx";//$NON-NLS-1$
	public static final String CER_FILE_EXTENSION = ".cer";//$NON-NLS-1$
	public static final String CRT_FILE_EXTENSION = ".crt";//$NON-NLS-1$
	public static final String DER_FILE_EXTENSION = ".der";//$NON-NLS-1$

	private String name;
	/**
	 * setContent stores the array as given, while getContent hands out a copy; null means no
	 * content, and dispose sets it back to null.
	 */
	private byte[] content;

	public KeyStore(String name) {
		this(name, null);
	}

	public KeyStore(String name, byte[] content) {
		this.setName(name);
		this.setContent(content);
	}

	public void dispose() {
		this.setContent(null);
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public byte[] getContent() {
		byte[] result = null;
		if (content != null) {
			result = Arrays.copyOf(this.content, this.content.length);
		}
		return result;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}

	@Override
	public String toString() {
		return getName();
	}
	
	public String getKeyStoreFileName() {
		// Only the last path element is kept, so a name of "certs/app.jks" yields "app.jks".
		Path path = Paths.get(getName());
		return path.toFile().getName();
	}
	
	public static boolean isValidKeyStoreFile(String originalFileName) {
		if (originalFileName != null) {
			// Lowercasing makes the check case-insensitive, so "Store.PFX" is valid; a null name
			// returns false instead of throwing.
			String fileName = originalFileName.toLowerCase();
			if (!fileName.endsWith(KEYSTORE_FILE_EXTENSION) && !isValidPFXFile(fileName)) {
				return false;
			} else {
				return true;
			}
		}

		return false;
	}
	
	public static boolean isValidTrustStoreFile(String originalFileName) {
		if (originalFileName != null) {
			String fileName = originalFileName.toLowerCase();
			if (!fileName.endsWith(KEYSTORE_FILE_EXTENSION) && !isValidCertificateFile(fileName)) {
				return false;
			} else {
				return true;
			}
		}

		return false;
	}
	
	private static boolean isValidCertificateFile(String fileName) {
		if (fileName == null) {
			return false;
		} else if (fileName.endsWith(CER_FILE_EXTENSION) || fileName.endsWith(CRT_FILE_EXTENSION) || fileName.endsWith(DER_FILE_EXTENSION)) {
			return true;
		} else {
			return false;
		}
	}
	
	private static boolean isValidPFXFile(String fileName) {
		if (fileName == null) {
			return false;
		} else if (fileName.endsWith(P12_FILE_EXTENSION) || fileName.endsWith(PFX_FILE_EXTENSION)) {
			return true;
		} else {
			return false;
		}
	}
	
	public static KeyStoreType getKeyStoreType(String originalFileName) {
		// Unlike the validity checks, this throws NullPointerException for a null name, and an
		// unmatched extension such as ".txt" returns null.
		String fileName = originalFileName.toLowerCase();
		KeyStoreType type = null;
		if (fileName.endsWith(KEYSTORE_FILE_EXTENSION)) {
			type = KeyStoreType.JKS;
		} else if (isValidPFXFile(fileName)) {
			type = KeyStoreType.PKCS12;
		} else if (isValidCertificateFile(fileName)) {
			type = KeyStoreType.CERT;
		}
		return type;
	}
}
