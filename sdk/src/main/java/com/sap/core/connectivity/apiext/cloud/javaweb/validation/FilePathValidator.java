package com.sap.core.connectivity.apiext.cloud.javaweb.validation;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Properties;
import java.util.Set;

/**
 * A validator responsible for a property whose value is a path
 * in the file system with one of the allowed extensions.
 * 
 */
public class FilePathValidator extends Validator {

    /** 
     * The name of property to be validated.
     */
    private String propertyKey;
    
    /**
     * Custom allowed extensions to be used for validation.
     * Specific extensions will be used for keystore, truststore 
     * and other similar inputs.
     */
    private Set<String> customAllowedExtensions;
    
    /**
     * Constructor.
     * 
     * @param propertyName the property key.
     * @param customAllowedExtensions the allowed file extensions.
     */
    public FilePathValidator(String propertyName, Set<String> customAllowedExtensions) {
        // A null name is rejected here, before the trim below could throw a NullPointerException.
        if (propertyName == null) {
            throw new IllegalArgumentException(
                    "Cannot validate properties. The property name"
                    + " passed to validator is null.");
        }
        
        // An empty set is rejected because it could never accept any path.
        if (customAllowedExtensions == null || customAllowedExtensions.isEmpty()) {
            throw new IllegalArgumentException(
                    "Cannot validate properties. The allowed extensions"
                    + " passed to validator missing.");
        }
        
        // The key is trimmed, so " KeyStoreLocation " looks up "KeyStoreLocation".
        this.propertyKey = propertyName.trim();
        this.customAllowedExtensions = customAllowedExtensions;
    }
    
    @Override
    public boolean proceedValidation(Properties properties) {
        // Absent keys skip every check and count as valid, as the else branch shows.
        if (properties.containsKey(this.propertyKey)) {
            String value = properties.getProperty(this.propertyKey).trim();
            try {
                // Check if we have only spaces
                if (value.matches("[ ]*")){
                    // An empty value is routed into the same catch as a malformed URI, so both
                    // return false.
                    throw new URISyntaxException(value, "Input cannot be empty");
                }
                // Check if we have a valid path pattern
                new URI(value);
                // Extract the file extension
                File file = new File(value);
                String extension = null;
                
                // Only the last dot counts: "certs/store.backup.JKS" gives "JKS", and ".p12" gives
                // "p12".
                final int fileExtensionPosition = file.getName().lastIndexOf(".");
                
                if (fileExtensionPosition != -1) {
                    extension = file.getName().substring(fileExtensionPosition + 1);
                }
                
                // The extension is lower-cased before lookup, so the allowed set must hold
                // lower-case entries. No dot gives false, and "a." gives "".
                return ((extension != null) && this.customAllowedExtensions.contains(extension.toLowerCase()));
            } catch (URISyntaxException e) {
                return false;
            }
        } else {
            // An absent property is considered valid.
            return true;
        }
    }
}
