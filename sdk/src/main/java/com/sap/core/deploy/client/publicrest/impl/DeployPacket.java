package com.sap.core.deploy.client.publicrest.impl;

import com.sap.core.deploy.client.impl.requests.DeltaDeployAnalyzer;
import com.sap.core.deploy.client.impl.requests.DeltaDeployAnalyzer.DeltaLevel;
import com.sap.core.deploy.commons.rest.entity.response.FileResponse;

import java.io.File;

//Wrapper class for encapsulating the war and the calculated hashes of a particular application
public class DeployPacket {

	/**
	 * The constructor sets only the war file; fileResponse and deltaLevel stay null and
	 * totalWarFilesLength stays 0 until their setters are called.
	 */
	private File warFile;

	//file response contains the calculated hashes of the war file
	private FileResponse fileResponse;

	private DeltaLevel deltaLevel;

	private long totalWarFilesLength;

	public DeployPacket(File warFile) {
		this.warFile = warFile;
	}

	public File getWarFile() {
		return warFile;
	}

	public FileResponse getFileResponse() {
		return fileResponse;
	}

	public DeltaLevel getDeltaLevel() {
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
	 * Calculates if the current deploy packet supports delta deploy or not
	 */
	public void setDeltaLevel(FileResponse aFileResponse, boolean isDelta) {
		// Without delta the level is always LevelOne and aFileResponse is not read. With delta,
		// the given response is analyzed, not the stored fileResponse field.
		if (isDelta) {
			deltaLevel = new DeltaDeployAnalyzer().analyze(aFileResponse);
		} else {
			deltaLevel = DeltaLevel.LevelOne;
		}
	}
}
