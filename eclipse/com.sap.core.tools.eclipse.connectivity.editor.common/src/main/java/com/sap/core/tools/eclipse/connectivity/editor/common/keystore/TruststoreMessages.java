/*
 * Supplies the truststore wording for the same dialog and job texts that KeystoreMessages gives
 * for keystores, each drawn from Messages. KeystoreTypesMessages.getInstance returns this class
 * for store type 2. Besides the texts, it differs in its file filter, which accepts JKS stores as
 * well as certificate files.
 */
package com.sap.core.tools.eclipse.connectivity.editor.common.keystore;

import com.sap.core.tools.eclipse.connectivity.editor.common.i18n.Messages;

public class TruststoreMessages extends KeystoreTypesMessages {
	
	private static final String ANY_CER_FILE = "*.cer"; //$NON-NLS-1$
	private static final String ANY_CRT_FILE = "*.crt"; //$NON-NLS-1$
	private static final String ANY_DER_FILE = "*.der"; //$NON-NLS-1$
	/**
	 * Combines the patterns into the single string "*.jks;*.cer;*.crt;*.der", so a JKS store or a
	 * certificate file can be picked from the same filter.
	 */
	private static final String ANY_TS_FILES = ANY_JKS_FILE + ";" + ANY_CER_FILE + ";" + ANY_CRT_FILE + ";" + ANY_DER_FILE; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	@Override
	public String getShellTitle() {
		return Messages.ManageKeystoresDialog_ManageTrustStores;
	}

	@Override
	public String getDialogDescription() {
		return Messages.ManageKeystoresDialog_manageTrustStoresDialogDescription;
	}

	@Override
	public String getUploadButtonLabel() {
		return Messages.ManageKeystoresDialog_uploadTrustStorePushButton;
	}

	@Override
	public String[] getPossibleFileExtensions() {
		// A one-element array, so all four extensions are offered as one filter choice.
		return new String[] { ANY_TS_FILES };
	}

	@Override
	public String getUploadKeystoreRunnableJobName() {
		return Messages.UploadKeystoreRunnableWithProgress_uploadingTrustStoreJobName;
	}

	@Override
	public String getUploadKeystoreRunnableErrorDialogTitle() {
		return Messages.UploadKeystoreRunnableWithProgress_uploadTrustStoreJobTitle;
	}

	@Override
	public String getUploadKeystoreRunnableDialogErrorMSG() {
		return Messages.UploadKeystoreRunnableWithProgress_uploadingTrustStoreErrorMSG;
	}

	@Override
	public String getUploadKeystoreRunnableDialogQuestion() {
		return Messages.UploadKeystoreRunnableWithProgress_trustoreExistsWarningMSG;
	}

	@Override
	public String getUploadKeystoreRunnableVerifyExistanceJobName() {
		return Messages.UploadKeystoreRunnableWithProgress_verifyingTrustStoreJobName;
	}

	@Override
	public String getFetchExistingKeystoresRunnableJobName() {
		return Messages.FetchKeystoresRunnableWithProgress_fetchExistingCertificatesJOBName;
	}

	@Override
	public String getFetchExistingKeystoresRunnableDialogErrorMSG() {
		return Messages.FetchKeystoresRunnableWithProgress_cannotFetchTrustStoresErrorMSG;
	}

	@Override
	public String getDeleteKeystoreRunnableJobName() {
		return Messages.DeleteKeystoreRunnableWithProgress_DeleteTrustStoreJobName;
	}

	@Override
	public String getDeleteKeystoreRunnableErrorDialogTitle() {
		return Messages.DeleteKeystoreRunnableWithProgress_DeleteTrustStoreErrorDialogTittle;
	}

	@Override
	public String getDeleteKeystoreRunnableDialogErrorMSG() {
		return Messages.DeleteKeystoreRunnableWithProgress_CannotDeleteTrustStoreErrorMSG;
	}

	@Override
	public String getDeleteKeystoreRunnableVerifyUsageJobName() {
		return Messages.DeleteKeystoreRunnableWithProgress_VerifyingTrustStoreUsageJobName;
	}
}
