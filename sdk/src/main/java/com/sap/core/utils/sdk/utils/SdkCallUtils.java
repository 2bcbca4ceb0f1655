/*
 * Downloads the developer license text and the SDK zip with plain HTTP GET requests sent through
 * HttpRequestExecutor without authentication. getLicense builds the license address from a host,
 * returns the body on status 200 and throws IOException carrying the status line on any other
 * status. downloadSdkZipFile sends its request with the cookie EulaCookieBuilder creates for the
 * host, checks free disk space against the Content-Length header, and streams the body to a file
 * through saveFileFromHTTPResponse. Both public methods consume the response entity in a finally
 * block on every path.
 */
package com.sap.core.utils.sdk.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.logging.Logger;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.cookie.Cookie;
import org.apache.http.util.EntityUtils;

public class SdkCallUtils {

    private static final String NOT_ENOUGH_DISK_SPACE_IS_AVAILABLE = "Not enough disk space is available.";
    private static final String COULD_NOT_DOWNLOAD_SDK = "Could not download SDK file. Reason: {0}";
    private static final String COULD_NOT_RETRIEVE_SDK_LICENSE_HTTP_CALL_STATUS_LINE = "Could not retrieve SDK license. Reason: {0}";
    private static final String HEADER_CONTENT_LENGTH = "Content-Length";
    /**
     * The host fills the {0} placeholder after the tools. prefix, so it is expected as a bare
     * domain name without scheme or path.
     */
    private static final String LICENSE_URL = "https://tools.{0}/developer-license.txt";
    private static final Logger logger = Logger.getLogger(SdkCallUtils.class.getCanonicalName());

    public static String getLicense(String host) throws IOException {
        String license = null;
        String licensePage = MessageFormat.format(LICENSE_URL, host);

        HttpRequestExecutor hre = new HttpRequestExecutor(licensePage);
        HttpResponse response = hre.sendHttpGetRequestNoAuth();
        StatusLine httpStatusLine = response.getStatusLine();
        logger.fine(MessageFormat.format(
                "HTTP response status line for license download request is  {0}", httpStatusLine.toString()));
        HttpEntity entity = response.getEntity();
        try {
            // Only status 200 yields content; a 200 response without an entity leaves license
            // null, and null is returned as is.
            if (httpStatusLine.getStatusCode() == HttpStatus.SC_OK) {
                if (entity != null) {
                    license = EntityUtils.toString(entity);
                }
            } else {
                if (entity != null) {
                    // The body of a failed response is only logged at fine level, and then the
                    // status line goes into the IOException message.
                    logger.fine(MessageFormat.format("Response entitiy is {0}", EntityUtils.toString(entity)));
                }
                throw new IOException(MessageFormat.format(COULD_NOT_RETRIEVE_SDK_LICENSE_HTTP_CALL_STATUS_LINE,
                        httpStatusLine.toString()));
            }
        } finally {
            // Runs both after a successful read and when the IOException is thrown, so the
            // response content is released on either path.
            EntityUtils.consumeQuietly(entity);
        }
        return license;
    }

    public static boolean downloadSdkZipFile(String downloadLink, String host,
            String destionationFile) throws IOException {
        boolean result = false;
        Cookie cookie = EulaCookieBuilder.createCookie(host);

        // sending request
        HttpRequestExecutor hre = new HttpRequestExecutor(downloadLink);
        HttpResponse response = hre.sendHttpGetRequestNoAuth(cookie);

        // reading response
        HttpEntity destinationEntity = response.getEntity();
        // If several Content-Length headers are present, the last one is used; without any,
        // filesize stays null.
        String filesize = response.containsHeader(HEADER_CONTENT_LENGTH)
                ? response.getLastHeader(HEADER_CONTENT_LENGTH).getValue() : null;

        try {
            StatusLine statusLine = response.getStatusLine();
            if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                // A null or non-numeric filesize throws NumberFormatException here, which the
                // catch below turns into a false return instead of an exception.
                long sdkSizeValue = Long.parseLong(filesize);
                // Four times the announced size must be free on the temp directory's partition; a
                // Content-Length of 104857600 bytes (100 MB) requires 419430400 bytes (400 MB).
                result = SdkFileUtils.checkIfEnoughDiskSpaceIsAvailable(4 * sdkSizeValue);
                if (result) {
                    saveFileFromHTTPResponse(destinationEntity.getContent(), destionationFile);
                    File zip = new File(destionationFile);
                    if (zip.isFile()) {
                        // The saved zip is deleted when the JVM exits, so it has to be used during
                        // the same run.
                        zip.deleteOnExit();
                    }
                } else {
                    long usablePatitionSpace = new File(".").getUsableSpace();
                    long requiredDiskSpace = 4 * sdkSizeValue;
                    // Integer division truncates to whole megabytes, e.g. 524287999 bytes is
                    // logged as 499 MB.
                    logger.fine(MessageFormat.format("Usable Space : {0} MB", usablePatitionSpace / (1024L * 1024L)));
                    logger.fine(MessageFormat.format("Required Space : {0} MB", requiredDiskSpace / (1024L * 1024L)));
                    logger.fine(NOT_ENOUGH_DISK_SPACE_IS_AVAILABLE);
                    throw new IOException(NOT_ENOUGH_DISK_SPACE_IS_AVAILABLE);
                }
            } else {
                if (destinationEntity != null) {
                    logger.fine(MessageFormat.format("Response entitiy is {0}", EntityUtils.toString(destinationEntity)));
                }
                throw new IOException(MessageFormat.format(COULD_NOT_DOWNLOAD_SDK, statusLine.toString()));
            }
        } catch (NumberFormatException e) {
            logger.fine(MessageFormat.format("Could not parse HTTP header {0} with value {1} to long.",
                    HEADER_CONTENT_LENGTH, filesize));
        } finally {
            EntityUtils.consumeQuietly(destinationEntity);
        }
        // True only when the status was 200, the size parsed, enough space was free and the file
        // was written.
        return result;
    }

    private static void saveFileFromHTTPResponse(InputStream inputStream, String destinationFilePath)
            throws IOException {
        // Making the path absolute gives a parent even for a bare file name such as sdk.zip, so
        // mkdirs below has a directory to create.
        File destinationFile = new File(destinationFilePath).getAbsoluteFile();
        destinationFile.getParentFile().mkdirs();

        OutputStream out = null;
        try {
            out = new FileOutputStream(destinationFile);
            // The input stream is not closed here; the caller's finally block consumes the entity
            // afterwards.
            IOUtils.copy(inputStream, out);
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

}
