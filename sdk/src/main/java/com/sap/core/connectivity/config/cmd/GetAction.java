package com.sap.core.connectivity.config.cmd;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.connectivity.config.cmd.helper.CheckHelper;
import com.sap.core.connectivity.config.cmd.helper.DumpHelper;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

/**
 * Implements "get-destination". With neither --name nor --localpath the service response is
 * printed; with both, the named file is written under localpath.
 */
@Parameters(commandDescription = "Downloads destination or keystore file to local file system")
public class GetAction extends ConfigurationConsoleCommand {
	
	@Parameter(names = { "-name", "--name" }, description = "Name of destination or keystore file to be downloaded;" + 
					"if not set, names of all destination and keystore files for the service will be listed.")
	protected String	name;

	@Parameter(names = { "-localpath", "--localpath" }, description = "Path on a file system where a destination configuration file or a keystore file will be downloaded to;" +
					"if not set, no files will be downloaded")
	protected String	localpath;
	
	@Parameter(names = { "-b", "-application", "--application"},
						description = "The application for which you download a destination. \n" +
								   	  "                       Syntax: \n" +
									  "                       1. '--application <myapp>' if the application runs in your account; \n" +
									  "                       2. '--application <provider_account>:<provider_app>' if the application runs in another account ")
    protected String application;

	/**
	 * Executes get destination command
	 * 
	 * @throws CommandException
	 */
	public void run() throws CommandException {
		// Runs before any HTTP work, so a half-specified request fails without contacting the
		// service.
		verifyGetParams();
		// A null path ends the command without sending a request.
		String path = getPath(name);
		if (path != null) {
			try {
				dumpOperation("Requesting get-destination for " + getStringToAppendForDumpingOperation());
				HttpGet request = new HttpGet(path);
				download(request, localpath, name);
			} catch (IOException e) {
				throw new CommandException(e);
			}
		}
	}

	/**
	 * Verifies parameters for "get" destination command
	 */
	private void verifyGetParams() {
		// Blank or whitespace-only values count as not specified, the same as null.
		final boolean nameSpecified = CheckHelper.isValueSpecified(name);
		final boolean localpathSpecified = CheckHelper.isValueSpecified(localpath);
		
		// Either both or none of them should be specified in case of a get-destination
		if ((!nameSpecified || !localpathSpecified) && (nameSpecified || localpathSpecified)){
			DumpHelper.paramError(Constants.CONST_INCORRECT_PARAMS_GET, 307);		
		}
	}

	/**
	 * @see AbstractConsoleCommand#getName()
	 */
	@Override
	public String getName() {
		return "get-destination";
	}

	
	/**
	 * Downloads destination/keystore file
	 * 
	 * @param request
	 * @param localpath
	 * @param name
	 * @throws IOException
	 */
	private void download(final HttpGet request, final String localpath, final String name) throws IOException {
		try {
			createHttpClient(request.getURI().toString(), user, getPassword());
			final HttpResponse response = httpclient.execute(request);

			// read content type
			final Header type = response.getFirstHeader("Content-Type");
			final HttpEntity entity = response.getEntity();
			if (type != null) {
				// Only a binary body with an entity is saved. Name and localpath are checked again
				// because this method receives them as arguments. For example, "out" and "dest1"
				// give "out/dest1" on Unix.
				if (type.getValue().equals("application/octet-stream") && entity != null) {
					CheckHelper.checkPropSpecified(name,   "The parameter --name is missing.");
					CheckHelper.checkPropSpecified(localpath,    "The parameter --localpath is missing.");
					final String resource = localpath + File.separator + name;
					final File file = new File(resource);
					// create directory if it does not exist
					file.getParentFile().mkdirs();
					final FileOutputStream fos = new FileOutputStream(file);
					try {
						entity.writeTo(fos);
					} finally {
						fos.close();
					}
					// Runs after the stream is closed, so the file is re-read with its full
					// content.
					removePasswordFromPropertyFle(file);
				}
				// Uses contains rather than equals, so "text/plain; charset=UTF-8" also matches
				// and is printed to stdout.
				if (type.getValue().contains("text/plain")) {
					System.out.println(EntityUtils.toString(entity));
				}
			}
			// Runs for every content type, including ones that are neither saved nor printed;
			// cleanup then runs in finally even when execute throws.
			consumeResponse(response);
		} finally {
			cleanup();
		}
	}
	
	
	// Read the downloaded destination property file
	// remove the stored password information and save the file.
	private void removePasswordFromPropertyFle(File file) {
		Properties props = new Properties();
		FileInputStream input = null;
		FileOutputStream output = null;
		try{
			boolean isPropertyFileConfiguration = false;
			input = new FileInputStream(file);
			props.load(input);
			// Closed before the same file is reopened for writing; the second close in finally has
			// no further effect.
			input.close();
			for (PasswordKeys passKey : PasswordKeys.values()) {
				if(props.containsKey(passKey.getValue())){
					props.setProperty(passKey.getValue(), "");
					isPropertyFileConfiguration = true;
				}
			}
			// do not overwrite a keystore
			if(isPropertyFileConfiguration) {
				output = new FileOutputStream(file);
			    props.store(output, null);
			}
		}
		catch (IOException ioe) {
			// Read and write failures surface as CommandException, the same as download errors.
			throw new CommandException(ioe);
		}
		finally {
			if(input!=null){
				try{
					input.close();
				}
				catch (IOException ioe) {
					// ignore this
				}
			}
			if(output!=null){
				try{
					output.close();
				}
				catch (IOException ioe) {
					// ignore this
				}
			}
		}
	}

	/**
	 * Returns path on a file system where a destination configuration file or a keystore file will be downloaded to
	 * @return local path
	 */
	public String getLocalpath() {
		return localpath;
	}

	/**
	 * Returns destination or keystore file's name to be downloaded
	 * @return name of destination or keystore file's name to be downloaded
	 */
	public String getNameParameter() {
		return name;
	}
	
	/**
	 * @see AbstractConsoleCommand#getExample()
	 */
	public String getExample() {
		return ConsoleCommandExample.getGetActionExample();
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
