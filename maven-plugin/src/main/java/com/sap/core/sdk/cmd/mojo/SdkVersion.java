/*
 * Reads the SDK version from the sdk.version properties file in an install folder. read returns
 * the trimmed release.version value, returns null when the file does not exist, and throws a
 * RuntimeException when the file cannot be loaded or lacks that key; isPresent only checks that
 * the file exists.
 */
package com.sap.core.sdk.cmd.mojo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Properties;

public class SdkVersion {

    public static boolean isPresent(File sdkInstallPath) {

        return new File(sdkInstallPath, "sdk.version").exists();
    }

    public static String read(File sdkInstallPath) {

        String version = null;

        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(new File(sdkInstallPath, "sdk.version"));

            Properties properties = new Properties();
            properties.load(inputStream);

            version = properties.getProperty("release.version");

        } catch (FileNotFoundException exception) {

            return null;

        } catch (Exception exception) {

            throw new RuntimeException("Failed to read version information for SDK in " + sdkInstallPath + ".");

        } finally {

            if (inputStream != null) {
                try {
                    // A failure while closing is ignored, so it never changes the result of read.
                    inputStream.close();
                } catch (Exception exception) {
                }
            }
        }

        if (version == null) {

            throw new RuntimeException("No version information found for SDK in " + sdkInstallPath + ".");
        }

        return version.trim();
    }
}
