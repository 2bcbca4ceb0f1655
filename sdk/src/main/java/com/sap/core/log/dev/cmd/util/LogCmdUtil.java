package com.sap.core.log.dev.cmd.util;

import com.sap.core.log.dev.rest.client.AppLogsRESTProvider;
import com.sap.core.log.dev.rest.client.BasicAuthClient;
import com.sap.core.log.dev.rest.client.IAppLogsREST;
import com.sap.core.log.dev.rest.client.exceptions.UnauthorizedException;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;

import org.apache.http.client.HttpClient;
import org.apache.log4j.Logger;

/**
 * Logging commands' common utility operations
 *
 */
public class LogCmdUtil {

    private static final Logger LOGGER = Logger.getLogger(LogCmdUtil.class);
    
	/**
	 * Creates {@link IAppLogsREST Log REST Interface} basic auth client
	 * 
	 * @param landscapeURL
	 * @param space
	 * @param appliance
	 * @param component
	 * @param httpClient
	 * @param username
	 * @param password
	 * @return {@link IAppLogsREST Log REST Interface} basic auth client
	 * @throws UnauthorizedException
	 */
	public static IAppLogsREST createLogRestClient(URL landscapeURL,
			String space,
			String appliance,
			String component,
			HttpClient httpClient,
			String username,
			String password)
			throws UnauthorizedException {

		BasicAuthClient basicAuthClient = new BasicAuthClient(landscapeURL,
				space,
				appliance,
				component,
				httpClient);

		return AppLogsRESTProvider.createAppLogsRestClient(basicAuthClient);
	}
	
	/**
	 * Prints "[cmdName] operation is successful." message to the standard output.
	 * 
	 * @param cmdName
	 */
	public static void printSuccessfullOperation(String cmdName) {
		
		System.out.println();
		System.out.println("[" + cmdName + "] operation is successful.");
		System.out.println();
		
	}
	
	/**
	 * Appends data from source InputStream to the target local File
	 * 
	 * @param targetFile
	 * @param fileInputStream
	 */
	public static void inputStreamToFile(File targetFile, InputStream fileInputStream) {
		// Always appends. Callers that want the file replaced must pass false to the
		// three-argument form.
		inputStreamToFile(targetFile, fileInputStream, true);
	}
	
	/**
	 * Writes data from source InputStream into the target local File
	 * 
	 * @param targetFile
	 * @param fileInputStream
	 * @param appendToFile
	 */
	public static void inputStreamToFile(File targetFile, InputStream fileInputStream, boolean appendToFile) {
		
		InputStream inStream = null;
		OutputStream outStream = null;
		
		try {

			// Each read copies at most 65,536 bytes.
			byte[] bucket = new byte[64 * 1024];
			inStream = new BufferedInputStream(fileInputStream);
			// With appendToFile false, an existing file is truncated before writing. With true,
			// new bytes go after its current content.
			outStream = new BufferedOutputStream(new FileOutputStream(targetFile, appendToFile));
			
			int bytesRead = 0;
		    // The loop ends only when read returns -1. A read of zero bytes writes nothing.
		    while (bytesRead != -1) {
		    	bytesRead = inStream.read(bucket);
		    	if (bytesRead > 0) {
		    		outStream.write(bucket, 0, bytesRead);
		    	}
		    }

		} catch (FileNotFoundException e) {
			// Checked I/O failures are rethrown as CommandException, so this method declares no
			// throws clause.
			throw new CommandException(e);
		} catch (IOException e) {
			throw new CommandException(e);
		} finally {
			
			// Closing the buffered wrapper also closes the caller's stream. Close failures are
			// only logged, so they never replace an exception thrown in the try block.
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException ioe) {
					LOGGER.error(ioe.getMessage(), ioe);
				}
			}
			
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException ioe) {
					LOGGER.error(ioe.getMessage(), ioe);
				}
			}
		}
	}
	
	/**
	 * Formats the given timestamp with a medium date and short time system format
	 * 
	 * @param lastModified
	 * @return localized, formatted date and time string
	 */
	public static String formatDate(long lastModified) {
		
        // Uses the default locale and time zone. A new instance is created per call because
        // DateFormat is not thread-safe.
        DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        
		return df.format(new Date(lastModified));
		
	}
	
	/**
	 * Formats the given long as an integer, replacing non-breaking spaces with plain spaces. This is locale-sensitive.
	 *  
	 * @param size
	 * @return localized, formatted integer string 
	 */
	public static String formatNumber(long size) {
		
		NumberFormat nf = NumberFormat.getIntegerInstance();
		String result = nf.format(size);
        // Some locales group digits with U+00A0. It becomes a plain space, for example "1 234
        // 567".
        int nbsp = 0xA0;
        result = result.replace((char) nbsp, (char) 0x20);

		return result;
		
	}
	
}
