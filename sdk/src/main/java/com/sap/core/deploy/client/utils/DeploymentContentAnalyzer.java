package com.sap.core.deploy.client.utils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.apache.log4j.Logger;

/**
 * Class which is responsible to analyze provided folders and files from user and
 * to categorize them - identify a web applications and java libraries for example. 
 * For this detection it will be used helper functionality called from {@link DeployClientUtils#detectLocalWarFilesAndBundles(String[])}
 * and {@link DeployClientUtils#detectLocalUpdateSiteIfAvailable(String[])}
 */
public class DeploymentContentAnalyzer {

    private String[] contentFolders;
    private File[] deploymentFiles;
    private String contentType;
    /**
     * Stays 0 until calculateSize() runs after analyze().
     */
    private long totalSize = 0;

    private static Logger LOGGER = Logger.getLogger(DeploymentContentAnalyzer.class);

    public static final String LOCAL_UPDATE_SITE_CONTENT_TYPE = "application/zip";
    public static final String MIXED_CONTENT_TYPE = "application/zip; folder=wars_and_bundles";

    /**
     * Sets the folders and files with their names which are user defined and
     * which will be analyzed first.
     * 
     * @param contentFolders
     *            folders and documents for analysis
     */
    public DeploymentContentAnalyzer(String[] contentFolders) {
        // The array is kept by reference. analyze() sorts it in place, so the caller's array is
        // reordered too.
        this.contentFolders = contentFolders;

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Folders and files, provided for deployment content anaysis:");
            for (String contentFolder : contentFolders) {
                LOGGER.debug(contentFolder);
            }
        }
    }

    /**
     * Detects a local update site, or otherwise the web applications and java
     * libraries in the provided content, and determines the content type.
     * 
     * @throws IOException
     *             if the detection of the deployment content fails
     */
    public void analyze() throws IOException {
        LOGGER.debug("Starting analysis of provided deployment content...");

        // the content is handled in lexical order
        Arrays.sort(contentFolders);

        // A local update site takes precedence. When one is found it becomes the only deployment
        // file, and the other content is not searched.
        File localUpdateSite = DeployClientUtils.detectLocalUpdateSiteIfAvailable(contentFolders);

        if (localUpdateSite != null) {
            deploymentFiles = new File[] { localUpdateSite };
            contentType = LOCAL_UPDATE_SITE_CONTENT_TYPE;

        } else {
            deploymentFiles = DeployClientUtils.detectLocalWarFilesAndBundles(contentFolders);

            // If nothing is detected, contentType stays null and deploymentFiles is empty.
            if (deploymentFiles.length > 0) {
                contentType = MIXED_CONTENT_TYPE;
            }
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Analysis of provided deployment content finished");

            LOGGER.debug("Determined content type: " + contentType);

            LOGGER.debug("Detected files for deployment:");

            for (File deploymentFile : deploymentFiles) {
                LOGGER.debug(deploymentFile.getAbsoluteFile());
            }
        }
    }

    public File[] getDeploymentFiles() {
        return deploymentFiles;
    }

    public String getContentType() {
        return contentType;
    }

    public long getTotalSize() {
        return totalSize;
    }

    /**
     * Walks directories recursively and adds up only regular files. For example, a file of 100
     * bytes plus a folder holding one of 50 bytes gives 150.
     */
    private void calculateSize(File[] fileTree) {
        // listFiles() returns null for a path that is not a readable directory, so null input is
        // skipped.
        if (fileTree != null) {
            for (File file : fileTree) {
                if (file.isFile()) {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("File for deploy " + file.getAbsolutePath() + " has estimated size of " + file.length() + " bytes");
                    }
                    totalSize += file.length();
                }
                if (file.isDirectory()) {
                    calculateSize(file.listFiles());
                }
            }
        }
    }

    /**
     * Calculates the total size of local deployment content which was analyzed in
     * {@link DeploymentContentAnalyzer#analyze()} method.
     */
    public void calculateSize() {
        // A positive total is cached, so later calls do nothing. A total of 0, such as when all
        // files are empty, is walked again on every call.
        if (totalSize > 0) {
            return;
        }

        LOGGER.debug("Starting calculation of total size of detected local deployment content");
        // deploymentFiles is set only by analyze(). Before that it is null and the total stays 0.
        calculateSize(deploymentFiles);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Total size of detected local deployment content is " + totalSize + " bytes");
        }
    }
}
