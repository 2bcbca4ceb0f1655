/*
 * Static helpers that read and write a whole file as UTF-8 text, load a properties file and make
 * sure a file exists, sharing nothing but the logger and needing no call order. readFile,
 * writeFile and loadFileProperties swallow I/O failures: they log and return an empty string, skip
 * the write, or return the properties loaded so far. Only getOrCreateJsonFile throws, when it
 * cannot create the file.
 */
package com.sap.core.jpaas.security.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileUtils {

    private static Logger logger = LoggerFactory.getLogger(FileUtils.class);

    /**
     * Reads a file and returns a String with the file's contents.
     *
     * @param file
     *            File that will be read
     * @return the contents of the file as a string or empty string if the file does not exists
     */
    public static String readFile(File file) {

        // A null file gives the same empty string as a missing, unreadable or empty file, so
        // callers cannot tell these cases apart.
        if (file == null) {
            if (logger.isDebugEnabled()) {
                logger.debug("File for parsing is null!");
            }
            return "";
        }

        if (!file.exists()) {
            logger.debug("File does not exist!");
            return "";
        }

        BufferedReader reader = null;
        try {

            // The charset is named explicitly, so decoding does not depend on the platform
            // default.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            char[] buffer = new char[4096];
            int read;
            // Each read returns how many chars landed in the 4096-char buffer, and only that many
            // are appended; -1 marks the end of the file.
            while ((read = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, read);
            }

            return sb.toString();

        } catch (IOException exc) {
            if (logger.isDebugEnabled()) {
                logger.debug("Could not read file! Most probably is not found: " + exc.getMessage());
            }
            // This also covers a file removed between the exists check and the open.
            return "";
        } finally {
            // A close failure is only logged, so the content read stays the result.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Reader cannot be closed");
                }
            }
        }

    }

    /**
     * Writes a String into a file
     *
     * @param file
     *            File that will be written
     * @param contents
     *            Content that will be written on the file
     */
    public static void writeFile(File file, String contents) {

        if (file == null) {
            if (logger.isDebugEnabled()) {
                logger.debug("File for writing is null!");
            }
            return;
        }

        // If creation fails, the call returns without writing anything.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                logger.error("Could not create file " + e.getMessage());
                return;
            }
        }

        BufferedWriter writer = null;

        try {
            // Opening the stream truncates an existing file, so contents replace it fully.
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
            writer.write(contents);
        } catch (IOException e) {
            if (logger.isErrorEnabled()) {
                logger.error("Exception while writing file has occured");
            }
        } finally {
            if (writer != null) {
                try {
                    // Close sits in a finally block so it still runs when flush fails; either
                    // failure is only logged.
                    try {
                        writer.flush();
                    } finally {
                        writer.close();
                    }
                } catch (IOException e) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("Could not close file stream.");
                    }
                }
            }
        }
    }

    /**
     * Creates a properties object out of the given properties file
     *
     * @param fileName
     *            File name of the file from where to load the properties
     * @return Properties object
     */
    public static Properties loadFileProperties(String fileName) {

        File file = new File(fileName);
        FileInputStream in = null;
        Properties spaceProps = new Properties();
        // A missing file raises FileNotFoundException, an IOException, so it is logged and empty
        // properties are returned.
        try {
            in = new FileInputStream(file);
            spaceProps.load(in);
        } catch (IOException e) {
            logger.error("Problem while loading properties from file: " + fileName, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("Could not close file stream.");
                    }
                }
            }
        }
        return spaceProps;
    }

    public static File getOrCreateJsonFile(final String fileName) throws IOException {

        final File jsonFile = new File(fileName);
        // An existing file is returned as it is, without checking its content.
        if (!jsonFile.exists()) {
            logger.info("File [" + jsonFile.getName() + "] doesn't exist at location [" + jsonFile.getAbsolutePath()
                + "] and will be created.");
            // The absolute path is used so that a bare name such as "cfg.json" still has a parent,
            // the working directory.
            final File dir = jsonFile.getAbsoluteFile().getParentFile();
            boolean dirExists = dir.exists();
            if (!dirExists) {
                dirExists = dir.mkdirs();
            }
            // createNewFile gives false if the file exists by now, and that case also throws
            // below.
            final boolean fileExists = jsonFile.createNewFile();
            if (!dirExists || !fileExists) {
                final String msg = "File [" + jsonFile.getName() + "] cannot be created at location ["
                    + jsonFile.getAbsolutePath() + "].";
                logger.error(msg);
                throw new IOException(msg);
            }
            logger.info("File [" + jsonFile.getName() + "] created at location [" + jsonFile.getAbsolutePath() + "].");
        }

        return jsonFile;
    }
}
