/*
 * Uploads one local destination property file or keystore to the configuration service as a
 * multipart POST. run first rejects a missing --localpath, then asks getPath for the target URL
 * and does nothing further if it is null. Otherwise it validates the file and the provider
 * parameters through ConfigurationValidator before upload builds the request. The shared
 * confValidator both checks the file and supplies the destination name used as the multipart part
 * name, and upload always ends by calling cleanup on the HTTP client state set up by
 * createHttpClient.
 */
package com.sap.core.connectivity.config.cmd;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.connectivity.config.cmd.helper.CheckHelper;
import com.sap.core.connectivity.config.cmd.validator.ConfigurationValidator;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;

@Parameters(commandDescription = "Uploads destination or keystore file to SAP Cloud Platform")
public class PutAction extends ConfigurationConsoleCommand {
	
	@Parameter(names = { "-localpath", "--localpath" }, description = "Path to a destination configuration property file or a keystore file on a local file system")
	protected String localpath;
	
	/**
	 * Shared by checkForValidLocalpath and upload, so the same validator that checked the file
	 * also derives its multipart part name.
	 */
	ConfigurationValidator confValidator = new ConfigurationValidator();
	
	@Parameter(names = { "-b", "-application", "--application"},
						description = "The application for which you upload a destination. \n" +
								   	  "                       Syntax: \n" +
									  "                       1. '--application <myapp>' if the application runs in your account; \n" +
									  "                       2. '--application <provider_account>:<provider_app>' if the application runs in another account ")
    protected String application;
	
	/**
	 * Executes "put" destination command
	 * 
	 * @throws CommandException
	 */
	public void run() throws CommandException {
		// Runs before getPath, so a missing or blank --localpath fails with a ParameterException
		// before the URL is requested.
		verifyPutParams();
		String path = getPath(null);
		if (path != null) {
			checkForValidLocalpath(localpath);
			checkForValidProviderParams(providerAccount,providerApplication);
			dumpOperation("Requesting put-destination for " + super.getStringToAppendForDumpingOperation());
			Set<String> files = new HashSet<String>();
			// The set holds a single absolute path; upload iterates over it, so the part-naming
			// logic works per file.
			files.add(new File(localpath).getAbsolutePath());
			try {
				HttpPost request = new HttpPost(path);
				upload(request, files);
			} catch (IOException e) {
				throw new CommandException(e);
			}
		}
	}

	/**
	 * Verifies parameters for "put" destination command
	 */
	private void verifyPutParams() {
		CheckHelper.checkPropSpecified(localpath,"The parameter --localpath is missing.");
	}
	
	
	/**
	 * Existence, directory and size checks apply to every service; the extension check and the
	 * Name/Type property checks apply only when getService returns connectivity.
	 */
	protected void checkForValidLocalpath(final String localpath) throws CommandException {
		confValidator.validate(localpath);
		if("connectivity".equals(getService())) {
			confValidator.validateConnectivity(localpath);
		}
	}
	
	protected void checkForValidProviderParams(final String providerAccount, final String providerApplication) throws CommandException {
		ConfigurationValidator confValidator = new ConfigurationValidator();
		confValidator.validateProviderParams(providerAccount,providerApplication);
	}

	/**
	 * @see AbstractConsoleCommand#getName()
	 */
	@Override
	public String getName() {
		return "put-destination";
	}
	
	
	/** 
	 * Uploads configuration to service
	 * @param request
	 * @param files
	 * 			configuration files to be uploaded
	 * @throws IOException
	 */
	private void upload(final HttpPost request, final Set<String> files) throws IOException {
		if (files == null || files.isEmpty()) {
			return;
		}
		try {
			// For host h and account a this yields h/SPACES/a, which is passed to createHttpClient
			// alongside the request URL.
			String fetchTokenUrl = new StringBuilder().append(host).append('/').append("SPACES").append('/').append(account).toString();
			createHttpClient(request.getURI().toString(), user, getPassword(), fetchTokenUrl);
			final MultipartEntity reqEntity = new MultipartEntity();
			for (final String filename : files) {
				final File file = new File(filename);
				final FileBody body = new FileBody(file);
				
					// Check for name in the property file
					final String destinationName = confValidator.getDestinationName(file);
					// A property file with a Name value is sent under that name, so Name=myDest
					// gives the part myDest. Keystores, files without Name, and files with an
					// empty Name fall back to the file name, for example store.jks.
					if (!destinationName.equals("")) {
						reqEntity.addPart(destinationName, body);
					} else {
						reqEntity.addPart(file.getName(), body);
					}
			}
			request.setEntity(reqEntity);
			final HttpResponse response = httpclient.execute(request);
			consumeResponse(response);
		} finally {
			// Runs even when execute throws, so cleanup happens on failure too.
			cleanup(); 
		}
	}

	/**
	 * Returns destination configuration file or a keystore on a local file system
	 * @return destination configuration file or a keystore on a local file system
	 */
	public String getLocalpath() {
		return localpath;
	}
	
	/**
	 * @see AbstractConsoleCommand#getExample()
	 */
	public String getExample() {
		return ConsoleCommandExample.getPutActionExample();
	}

	@Override
	public String getApplication() {
		return application;
	}

	@Override
	protected void setApplication(String application) {
		this.application = application;
	}
}
