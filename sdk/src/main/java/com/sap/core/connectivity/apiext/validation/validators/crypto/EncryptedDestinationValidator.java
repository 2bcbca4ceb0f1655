package com.sap.core.connectivity.apiext.validation.validators.crypto;

import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

/**
 * Reports errors that occurred while loading and decrypting encrypted properties.
 */
public class EncryptedDestinationValidator extends Validator {
	
	/**
	 * The key of the property holding the loading error status
	 */
	public final static String KEY_LOADING_ERROR = "x-sap-validator-LoadingError";
	
	/**
	 * Status if error is caused by a missing key file
	 */
	public static final String STATUS_KEY_NOT_FOUND = "KeyNotFound";
	
	/**
	 * Status if error is caused by a corrupted key file
	 */
	public static final String STATUS_KEY_CORRUPTED = "KeyCorrupted";
	
	/**
	 * Status if some (but not all) of the encrypted properties failed to decrypt
	 */
	public static final String STATUS_PARTIAL_DECRYPTION = "Partial";
	
	/**
	 * Status if none of the encrypted properties could be properly decrypted
	 */
	public static final String STATUS_FAILED_DECRYPTION = "Other";
	
	/**
	 * Maps the status stored under KEY_LOADING_ERROR to a single ERROR violation. Matching is
	 * exact and case-sensitive. A missing key or an unrecognised status yields an empty set.
	 */
	@Override
	public ViolationSet proceedValidation(Properties properties){
		
		String value = properties.getProperty(KEY_LOADING_ERROR);
		
		if(value!=null){
			if(value.equals(STATUS_KEY_NOT_FOUND))
				return ViolationSet.createViolationSet(
						new Violation(
								ViolationType.LOAD_FAIL_KEY_NOT_FOUND, 
								Messages.getMessage(properties, "OnLoadMissingEncryptionKeyFile"), 
								Severity.ERROR));
			
			if(value.equals(STATUS_KEY_CORRUPTED))
				return ViolationSet.createViolationSet(
						new Violation(
								ViolationType.LOAD_FAIL_KEY_CORRUPTED, 
								Messages.getMessage(properties, "OnLoadCorruptedEncryptionKeyFile"), 
								Severity.ERROR));
			
			// Partial and full decryption failure are both ERROR severity. They differ only in
			// violation type and message.
			if(value.equals(STATUS_PARTIAL_DECRYPTION))
				return ViolationSet.createViolationSet(
						new Violation(
								ViolationType.LOAD_FAIL_PARTIAL, 
								Messages.getMessage(properties, "OnLoadDecryptionPartialyFailed"), 
								Severity.ERROR));
			
			if(value.equals(STATUS_FAILED_DECRYPTION))
				return ViolationSet.createViolationSet(
						new Violation(
								ViolationType.LOAD_FAIL_FULL, 
								Messages.getMessage(properties, "OnLoadDecryptionFailed"), 
								Severity.ERROR));
								
		}
		
		// This is also reached for status values other than the four constants; such values are
		// not reported.
		return  ViolationSet.emptyViolationSet();
	}
}
