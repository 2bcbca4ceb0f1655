package com.sap.core.deploy.client.standalone.publicrest.impl;

import com.sap.core.deploy.client.standalone.commons.rest.entity.response.FileResponse;
import com.sap.core.deploy.client.standalone.impl.requests.DeltaDeployAnalyzer;

import java.io.File;

/**
 * Contains local file, its file response from server and calculated delta level
 */
public class DeployPacket {

    private File warFile;
    private FileResponse fileResponse;
    private DeltaDeployAnalyzer.DeltaLevel deltaLevel;
    private long totalWarFilesLength;

    /**
     * fileResponse and deltaLevel stay null until DeployClient matches this file against a server
     * response.
     */
    public DeployPacket(File file) {
        this.warFile = file;
    }

    public File getWarFile() {
        return warFile;
    }

    public FileResponse getFileResponse() {
        return fileResponse;
    }

    public DeltaDeployAnalyzer.DeltaLevel getDeltaLevel() {
        return deltaLevel;
    }

    public void setFileResponse(FileResponse fileResponse) {
        this.fileResponse = fileResponse;
    }

    public long getTotalWarFilesLength() {
        return totalWarFilesLength;
    }

    public void setTotalWarFilesLength(long totalWarFilesLength) {
        this.totalWarFilesLength = totalWarFilesLength;
    }

    /**
     * Analyzes delta level for file response from server
     *
     * @param aFileResponse
     * @param isDelta
     */
    public void setDeltaLevel(FileResponse aFileResponse, boolean isDelta) {
        // In delta mode the analyzer picks the level from the server response. A full deploy
        // always uses LevelOne, so the whole war is uploaded through UpdateBinary.
        if (isDelta) {
            this.deltaLevel = new DeltaDeployAnalyzer().analyze(aFileResponse);
        } else {
            // in full deploy case - bin is prepared in same way as in delta level one
            this.deltaLevel = DeltaDeployAnalyzer.DeltaLevel.LevelOne;
        }
    }
}
