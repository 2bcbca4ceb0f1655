/*
 * Uploads the bytes of one file with a PUT to the binaries path of the file's GUID. When the file
 * exists, its stream is wrapped in a MeasuringInputStream that reports to the feedback helper as
 * HttpClient reads the content, and the content length is taken from the file size.
 */
package com.sap.core.deploy.client.impl.requests;

import com.sap.core.deploy.client.impl.DeployFeedbackHelper;
import com.sap.core.deploy.client.impl.MeasuringInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.http.client.HttpClient;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.InputStreamEntity;

/**
 * Request for uploading of one artifact
 *
 */
public class UpdateBinary extends ProcessBinary {
	/**
	 * Last URL segment. It identifies which artifact of the application this upload replaces.
	 */
	private String pathGuid;
	private File file;
	/**
	 * Receives read progress from the measuring stream during the upload.
	 */
	private DeployFeedbackHelper feedbackHelper;
	
	public UpdateBinary(String accountName, String applicationName, String pathGuid, File file, String host, HttpClient httpClient, 
			String csrfToken, DeployFeedbackHelper feedbackHelper, String agentName, String agentVersion) {
		super(accountName, applicationName, host, httpClient, csrfToken, agentName, agentVersion);
		this.pathGuid = pathGuid;
		this.file = file;
		this.feedbackHelper = feedbackHelper;
	}
	
	@Override
	protected String getRequestMethodName() {
		return "PUT";
	}

	@Override
	protected String getRequestUrl() {
		// For example, account "acc", app "shop" and GUID "g1" give host +
		// "/lifecycle/v1/accounts/acc/apps/shop/binaries/g1".
		return new StringBuilder(String.valueOf(host)).append("/lifecycle/v1/accounts/").append(accountName)
				.append("/apps/").append(applicationName).append("/binaries/")
				.append(pathGuid).toString();
	}

	@Override
	public AbstractHttpEntity getRequestEntity() throws IOException {
		// A missing file gets a plain FileEntity with the same content type and no progress
		// wrapper.
		if (!file.exists()) {
			return new FileEntity(file, "application/octet-stream");
		}
		
		// The file stream is opened here, at entity build time, and is not closed in this method.
		// It is read later, while the request is sent.
		MeasuringInputStream measuringIS = new MeasuringInputStream(new FileInputStream(file), feedbackHelper, false);
		// Declaring file.length() lets the request send a fixed Content-Length instead of chunked
		// encoding.
		InputStreamEntity isEntity = new InputStreamEntity(measuringIS, file.length());
		isEntity.setContentType("application/octet-stream");
		return isEntity;
	}
	
	

}
