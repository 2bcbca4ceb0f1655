/*
 * Reads a destination file through the file-system base class. When the properties hold an
 * encryption-key-location entry, it decrypts their password properties in place before returning
 * them.
 */
package com.sap.core.connectivity.apiext.local;

import com.sap.core.connectivity.apiext.impl.datasource.FileSystemDataSource;
import com.sap.core.connectivity.apiext.local.crypto.DestinationPasswordEncryptDecrypt;
import com.sap.core.connectivity.apiext.local.crypto.exceptions.EncryptionCorruptedException;
import com.sap.core.connectivity.apiext.local.crypto.exceptions.EncryptionKeyNotFoundException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Properties;

public class LocalFileSystemDataSource extends FileSystemDataSource {

	@Override
	protected Properties readDestinationProperties(File destinationFile) throws FileNotFoundException, IOException {
		Properties destinationProperties = super.readDestinationProperties(destinationFile);
		
		// Files without this key are returned exactly as the base class read them.
		if(!destinationProperties.containsKey("encryption-key-location")){
			//No encryption properties found
			return destinationProperties;
		}
		
		DestinationPasswordEncryptDecrypt encrypter = DestinationPasswordEncryptDecrypt.getDefaultPasswordEncrypter(destinationProperties);
		// A null encrypter skips decryption, and the properties are returned as read.
		if(encrypter != null){
			try {
				encrypter.decryptPasswordProperties(destinationProperties);
			} catch (GeneralSecurityException e) {
				// Crypto failures become unchecked. A general security error maps to
				// IllegalStateException, and a corrupted encryption or a missing key maps to
				// IllegalArgumentException.
				throw new IllegalStateException(e); 
			} catch (EncryptionCorruptedException e) {
				throw new IllegalArgumentException(e);
			} catch (EncryptionKeyNotFoundException e) {
				throw new IllegalArgumentException(e);
			}
		}
		return destinationProperties;
	}

}
