/*
 * Base for commands that take a local certificate file or directory through -l/--localpath.
 * checkArgLocalFilePath must run first: it requires the option, checks that the path exists and
 * replaces certificatesFiles with the files that parse as X.509 certificates. It throws
 * ParameterException when none qualify. Subclasses then read that list through
 * getCertificatesFiles, along with helpers giving whether the path is a directory and its absolute
 * form.
 */
package com.sap.core.persistence.commands.hanaxs;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.ParameterException;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.util.CheckHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

public abstract class InsertHanaXsIdPCertificates extends ManageHanaXsIdPCertificates {

	private static final Logger LOGGER = Logger.getLogger(InsertHanaXsIdPCertificates.class);

	@Parameter(names = { HanaXsDevelopmentCommandConsts.PARAM_SHORT_LOCAL_FILE_PATH,
			HanaXsDevelopmentCommandConsts.PARAM_LONG_LOCAL_FILE_PATH }, description = HanaXsDevelopmentCommandConsts.PARAM_LONG_LOCAL_FILE_PATH_DESCRIPTION)
	protected String localFilePath;

	public String getLocalFilePath() {
		return localFilePath;
	}

	/**
	 * Stays empty until checkArgLocalFilePath assigns the validated files.
	 */
	private List<File> certificatesFiles = new ArrayList<File>();

	protected List<File> getCertificatesFiles() {
		return this.certificatesFiles;
	}

	protected void checkArgLocalFilePath() {

		CheckHelper.checkArgSpecified(HanaXsDevelopmentCommandConsts.PARAM_SHORT_LOCAL_FILE_PATH,
				HanaXsDevelopmentCommandConsts.PARAM_LONG_LOCAL_FILE_PATH, localFilePath);

		// Existence is checked first, so a missing path gets its own 'was not found' message
		// instead of one of the certificate errors.
		checkFileExists(localFilePath);
		certificatesFiles = getValidCertificates(localFilePath);
	}

	protected boolean isLocalFilePathDirectory() {

		return new File(localFilePath).isDirectory();
	}

	protected String getLocalFilePathAbsolutePath() {

		return new File(localFilePath).getAbsolutePath();
	}

	private void checkFileExists(String pathname) throws CommandException {

		File file = new File(pathname);
		if (!file.exists()) {
			throw new ParameterException(HanaXsDevelopmentCommandConsts.ERROR_MESSAGE_PREFIX
					+ "Invalid value in parameter " + HanaXsDevelopmentCommandConsts.PARAM_LONG_LOCAL_FILE_PATH + ". '"
					+ file.getAbsolutePath() + "' was not found.");
		}

	}

	/**
	 * A single file must parse, or the call fails. A directory is scanned one level deep:
	 * subdirectories and files that fail to parse are skipped, and it is an error only if the
	 * listing is empty or no file survives. For example, a directory holding a.pem (valid),
	 * notes.txt (not a certificate) and sub/ yields [a.pem], and the notes.txt failure is only
	 * logged. A path that is neither a file nor a directory returns an empty list.
	 */
	private List<File> getValidCertificates(String pathname) throws CommandException {

		List<File> result = new ArrayList<File>();

		File file = new File(pathname);
		if (file.isFile()) {
			if (!checkFileContainsValidCertificates(file)) {
				throw new ParameterException(HanaXsDevelopmentCommandConsts.ERROR_MESSAGE_PREFIX
						+ "Invalid value in parameter " + HanaXsDevelopmentCommandConsts.PARAM_LONG_LOCAL_FILE_PATH
						+ ". '" + file.getAbsolutePath() + "' is not a valid certificate.");
			}
			result.add(file);
		}

		if (file.isDirectory()) {

			File[] files = file.listFiles();
			// listFiles() returns null when the directory cannot be read, so that case is reported
			// like an empty directory.
			if ((files == null) || (files.length == 0)) {
				throw new ParameterException(HanaXsDevelopmentCommandConsts.ERROR_MESSAGE_PREFIX
						+ "Invalid value in parameter " + HanaXsDevelopmentCommandConsts.PARAM_LONG_LOCAL_FILE_PATH
						+ ". '" + file.getAbsolutePath() + "' directory does not contain valid certificates.");
			}

			for (File directoryFile : files) {
				if (directoryFile.isFile() && checkFileContainsValidCertificates(directoryFile)) {
					result.add(directoryFile);
				}
			}

			if (result.size() == 0) {
				throw new ParameterException(HanaXsDevelopmentCommandConsts.ERROR_MESSAGE_PREFIX
						+ "Invalid value in parameter " + HanaXsDevelopmentCommandConsts.PARAM_LONG_LOCAL_FILE_PATH
						+ ". '" + file.getAbsolutePath() + "' directory does not contain valid certificates.");
			}

		}

		return result;
	}

	/**
	 * Any exception from opening or parsing is logged and turned into false, so one bad file in a
	 * directory does not stop the scan. closeQuietly also accepts the null stream left when
	 * opening failed.
	 */
	private boolean checkFileContainsValidCertificates(File file) {

		InputStream inputStream = null;

		try {
			inputStream = new FileInputStream(file);
			getX509Certificates(inputStream);
		} catch (Exception e) {
			LOGGER.error("Problem while parsing certificate from local file:" + file.getAbsolutePath(), e);
			return false;
		} finally {
			IOUtils.closeQuietly(inputStream);
		}

		return true;
	}

}
