/*
 * Uploads the content of one local file as a raw octet-stream PUT to the binary resource named by
 * pathGuid inside an application. When the file exists, its bytes are streamed through a
 * MeasuringInputStream tied to the DeployFeedbackHelper, so reading the body for the upload drives
 * the progress feedback.
 */
package com.sap.core.deploy.client.standalone.impl.requests;

import com.sap.core.deploy.client.standalone.impl.DeployFeedbackHelper;
import com.sap.core.deploy.client.standalone.impl.MeasuringInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.http.client.HttpClient;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.InputStreamEntity;

public class UpdateBinary extends ProcessBinary 
{
	private String pathGuid;
	private File file;
	private DeployFeedbackHelper feedbackHelper;

	public UpdateBinary(String accountName, String applicationName, String pathGuid, File file, String host, HttpClient httpClient,String csrfToken, DeployFeedbackHelper feedbackHelper,String agentName,String agentVersion) 
	{
		super(accountName, applicationName, host, httpClient,csrfToken,agentName,agentVersion);
		this.pathGuid = pathGuid;
		this.file = file;
		this.feedbackHelper = feedbackHelper;
	}

	@Override
	protected String getRequestMethodName() 
	{
		return "PUT";
	}

	@Override
	protected String getRequestUrl() 
	{
		return host + "/lifecycle/v1/accounts/" + accountName + "/apps/" + applicationName + "/binaries/" + pathGuid;
	}

	@Override
	public AbstractHttpEntity getRequestEntity() throws IOException 
	{
		if (!file.exists())
		{
			// A missing file gets a plain FileEntity with no progress stream, and FileEntity opens
			// the file only when the body is written.
			return new FileEntity(file, "application/octet-stream");
		}
		else
		{
			// Stream existing files through a measuring stream to report upload progress
			MeasuringInputStream measuringIS = new MeasuringInputStream(new FileInputStream(file), feedbackHelper, false);
			// Passing file.length() gives the entity a fixed content length, which matches the
			// bytes the stream delivers as long as the file is unchanged.
			InputStreamEntity isEntity = new InputStreamEntity(measuringIS, file.length());
			isEntity.setContentType("application/octet-stream");
			return isEntity;
		}
	}
}
