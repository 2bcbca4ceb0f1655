/*
 * Declares the texts that the keystore management dialog and its upload, fetch and delete jobs
 * need, with one subclass for keystores and one for truststores. getInstance picks the subclass
 * from the same integer store type that KeyStoreUtils.listKeystoresNamesByType uses.
 */
package com.sap.core.tools.eclipse.connectivity.editor.common.keystore;

public abstract class KeystoreTypesMessages {
	
	protected static final String ANY_STRING = "*"; //$NON-NLS-1$
	/**
	 * Used in the filter strings of both subclasses.
	 */
	protected static final String ANY_JKS_FILE = "*.jks"; //$NON-NLS-1$
	
	/**
	 * Builds a new instance on each call. Any storeType other than 1 or 2 leaves the result null.
	 */
	public static KeystoreTypesMessages getInstance(int storeType) {
		KeystoreTypesMessages progressRunnableMessagesInstance = null;
		// 1 selects keystore messages, 2 selects truststore messages
		switch (storeType) {
		case 1:
			progressRunnableMessagesInstance = new KeystoreMessages();
			break;
		case 2:
			progressRunnableMessagesInstance = new TruststoreMessages();
			break;
		}

		return progressRunnableMessagesInstance;
	}
	
	public abstract String getShellTitle();
	
	public abstract String getDialogDescription();
	
	public abstract String getUploadButtonLabel();
	
	public abstract String[] getPossibleFileExtensions();
	
	public abstract String getUploadKeystoreRunnableJobName();
	
	public abstract String getUploadKeystoreRunnableErrorDialogTitle();
	
	public abstract String getUploadKeystoreRunnableDialogErrorMSG();
	
	public abstract String getUploadKeystoreRunnableDialogQuestion();

	public abstract String getUploadKeystoreRunnableVerifyExistanceJobName();
	
	public abstract String getFetchExistingKeystoresRunnableJobName();
	
	public abstract String getFetchExistingKeystoresRunnableDialogErrorMSG();
	
	public abstract String getDeleteKeystoreRunnableJobName();
	
	public abstract String getDeleteKeystoreRunnableErrorDialogTitle();
	
	public abstract String getDeleteKeystoreRunnableDialogErrorMSG();
	
	public abstract String getDeleteKeystoreRunnableVerifyUsageJobName();
}
