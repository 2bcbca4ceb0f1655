/*
 * Supplies the keystore wording for the manage dialog and for its upload, fetch and delete jobs,
 * each text taken from the shared Messages bundle. KeystoreTypesMessages.getInstance returns this
 * class for store type 1. Besides the texts, it defines the file filter for JKS and PKCS#12 files.
 */
package com.sap.core.tools.eclipse.connectivity.editor.common.keystore;

import com.sap.core.tools.eclipse.connectivity.editor.common.i18n.Messages;

public class KeystoreMessages extends KeystoreTypesMessages {
	
	private static final String ANY_P12_FILE = "*.p12"; //$NON-NLS-1$
	private static final String ANY_PFX_FILE = "*.pfx"; //$NON-NLS-1$
	/**
	 * Joins the patterns with semicolons into the single string "*.jks;*.p12;*.pfx".
	 */
	private static final String ANY_KS_FILES = ANY_JKS_FILE + ";" + ANY_P12_FILE + ";" + ANY_PFX_FILE; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	@Override
	public String getShellTitle() {
		return Messages.ManageKeystoresDialog_ManageKeystores;
	}

	@Override
	public String getDialogDescription() {
		return Messages.ManageKeystoresDialog_ImportDeleteKeystores;
	}

	@Override
	public String getUploadButtonLabel() {
		return Messages.ManageKeystoresDialog_UploadKeystores;
	}

	@Override
	public String[] getPossibleFileExtensions() {
		// A one-element array, so all three extensions are offered together as one filter choice
		// rather than as separate choices.
		return new String[] { ANY_KS_FILES };
	}

	@Override
	public String getUploadKeystoreRunnableJobName() {
		return Messages.UploadKeystoreRunnableWithProgress_UploadingKeystoreProgressMSG;
	}

	@Override
	public String getUploadKeystoreRunnableErrorDialogTitle() {
		return Messages.ManageKeystoresDialog_uploadKeystoreDialogTittle;
	}

	@Override
	public String getUploadKeystoreRunnableDialogErrorMSG() {
		return Messages.UploadKeystoreRunnableWithProgress_cannotUploadKeyStoreErrorMSG;
	}

	@Override
	public String getUploadKeystoreRunnableDialogQuestion() {
		return Messages.KeyStoreUtils_shouldOverwriteExistingKeystoreDialogQuestionMSG;
	}

	@Override
	public String getUploadKeystoreRunnableVerifyExistanceJobName() {
		return Messages.UploadKeystoreRunnableWithProgress_VerifyingExistanceOfKeystoreProgressMSG;
	}

	@Override
	public String getFetchExistingKeystoresRunnableJobName() {
		return Messages.FetchKeystoresRunnableWithProgress_fetchExistingKeystoresJOBName;
	}

	@Override
	public String getFetchExistingKeystoresRunnableDialogErrorMSG() {
		return Messages.FetchKeystoresRunnableWithProgress_cannotFetchKeyStoresErrorStatusMSG;
	}

	@Override
	public String getDeleteKeystoreRunnableJobName() {
		return Messages.DeleteKeystoreRunnableWithProgress_DeleteKeystoreProgressMSG;
	}

	@Override
	public String getDeleteKeystoreRunnableErrorDialogTitle() {
		return Messages.ManageKeystoresDialog_deleteKeystoreErrorDialogTitle;
	}

	@Override
	public String getDeleteKeystoreRunnableDialogErrorMSG() {
		return Messages.ManageKeystoresDialog_deleteKeyStoreErrorDialogMSG;
	}

	@Override
	public String getDeleteKeystoreRunnableVerifyUsageJobName() {
		return Messages.DeleteKeystoreRunnableWithProgress_VerifyingKeystoreIsUsedProgressMSG;
	}
}
