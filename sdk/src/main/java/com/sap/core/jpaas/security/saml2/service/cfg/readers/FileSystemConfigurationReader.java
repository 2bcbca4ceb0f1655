/*
 * Reads saml2_cfg.json from SAML2JPaaSConstants.CONFIG_DIR and caches its text in a single
 * instance shared by all callers. read reuses the cached string unless nothing is cached yet or
 * the file's modification time is no more than 1001 ms older than the last read time. In that case
 * it records the time, reads the whole file as UTF-8 and logs it. A missing file makes read throw
 * IOException.
 */
package com.sap.core.jpaas.security.saml2.service.cfg.readers;

import com.sap.core.jpaas.security.saml2.service.SAML2JPaaSConstants;
import com.sap.core.jpaas.security.saml2.service.cfg.ConfigurationLogger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.file.Files;
import java.nio.file.attribute.FileTime;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class FileSystemConfigurationReader implements ConfigurationReader {

    private static final Logger logger = LoggerFactory.getLogger(FileSystemConfigurationReader.class);

    private static final String UTF_8 = "UTF-8"; // $NON-NLS-N$
    private static final int BUFFER_SIZE = 1024;

	private static final FileSystemConfigurationReader INSTANCE = new FileSystemConfigurationReader();

	private static final File SAML_DEFAULT_CONFIGURATION_FILE = new File(
	        SAML2JPaaSConstants.CONFIG_DIR + File.separator + "saml2_cfg.json");
    /**
     * Set just before each reload and compared with the file's modification time on later reads.
     */
    private long lastReadingTimeInMillis;
    private String lastConfigurationValue;

	private FileSystemConfigurationReader() {
		// Private constructor.
	}

	public static FileSystemConfigurationReader getInstance() {
		return INSTANCE;
	}
	
	@Override
	public String read() throws IOException {
		// The null check comes first, so the first call reads the file without querying its
		// modification time.
		if (lastConfigurationValue == null || isConfigurationUpdatedSinceLastRead()) {
		    logger.debug("Configuration has changed since last reading, so it will be read again.");
		    // The time is taken before the read, so a change written during the read still
		    // triggers a reload next time.
		    lastReadingTimeInMillis = System.currentTimeMillis();
	        lastConfigurationValue = readConfigurationAsString();
	        ConfigurationLogger.debugLocalConfiguration(lastConfigurationValue);
		}
	    
	    return lastConfigurationValue;
	}

    private boolean isConfigurationUpdatedSinceLastRead() throws IOException {
        // This throws IOException if the file is missing once a value is cached.
        FileTime lastModifiedTime = Files.getLastModifiedTime(SAML_DEFAULT_CONFIGURATION_FILE.toPath());
        logger.debug("Last modification of saml configuration: [{}], last reading of saml configuration: [{}].", lastModifiedTime.toMillis(),
                lastReadingTimeInMillis);

        // Modifications up to 1001 ms before the last read still count as updates.
        boolean lastModificationWithinGivenTime = (lastModifiedTime.toMillis() + 1001) > lastReadingTimeInMillis;
        // For example, a file modified at 10000 ms and last read at 10500 gives 11001 > 10500, so
        // it is reloaded; a last read at 11001 or later is not.
        if (lastModificationWithinGivenTime) {
            return true;
        }

        return false;
    }

    private String readConfigurationAsString() throws FileNotFoundException, IOException, UnsupportedEncodingException {
        BufferedInputStream input = null;
	    try {
	        byte[] buffer = new byte[BUFFER_SIZE];
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            input = new BufferedInputStream(new FileInputStream(SAML_DEFAULT_CONFIGURATION_FILE));
            int bytesRead = -1;
            // Reads in 1024-byte chunks and decodes the whole content as UTF-8 at the end.
            while ((bytesRead = input.read(buffer, 0, BUFFER_SIZE)) != -1) {
                content.write(buffer, 0, bytesRead);
            }
            
            return content.toString(UTF_8);
	    }
	    finally {
	        /*
	         * A single safe place is needed to close the input stream.
	         */
	        if (input != null) {
	            input.close();
	        }
	    }
    }

}
