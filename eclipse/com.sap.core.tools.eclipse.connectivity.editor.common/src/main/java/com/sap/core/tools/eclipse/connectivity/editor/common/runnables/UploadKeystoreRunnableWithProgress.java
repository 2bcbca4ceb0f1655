/*
 * Uploads one key store or trust store to a server with progress reporting, asking the user before
 * replacing an existing one. run derives the store name, and a verification job then queries the
 * server. A CANCEL-severity result there is treated as "already exists" and leads to an overwrite
 * question on the UI thread. Declining, or a failed upload, marks the caller's monitor cancelled,
 * which is how callers learn that nothing was stored.
 */
package com.sap.core.tools.eclipse.connectivity.editor.common.runnables;

import com.sap.core.configuration.client.api.KeyStore;
import com.sap.core.tools.eclipse.connectivity.editor.common.keystore.KeyStoreUtils;
import com.sap.core.tools.eclipse.connectivity.editor.common.keystore.KeystoreTypesMessages;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.wst.server.core.IServer;

public class UploadKeystoreRunnableWithProgress implements IRunnableWithProgress {

	private KeyStore keystore;

	private IServer server;

	/**
	 * Texts for the store type given to the constructor; the import code passes 1 for a key store
	 * and 2 for a trust store.
	 */
	private KeystoreTypesMessages messagesInstance;

	/**
	 * The job family used for upload keystore jobs
	 */
	public static final String UPLOAD_KEYSTORE_JOB_FAMILY = "UploadKeystoreJobFamily"; //$NON-NLS-1$

	public UploadKeystoreRunnableWithProgress(IServer server, KeyStore keystore, int storeType) {
		this.server = server;
		this.keystore = keystore;
		this.messagesInstance = KeystoreTypesMessages.getInstance(storeType);
	}

	@Override
	public void run(IProgressMonitor monitor) {
		// Four ticks: one after resolving the name, and the rest for verification and upload.
		SubMonitor subMonitor = SubMonitor.convert(monitor, messagesInstance.getUploadKeystoreRunnableJobName(), 4);

		String keystoreName = KeyStoreUtils.getKeyStoreName(keystore);
		subMonitor.worked(1);
		uploadKeystore(subMonitor, server, keystore, keystoreName);
	}

	/**
	 * @param monitor
	 * @param serv
	 * @param keyStore
	 * @param keystoreName
	 */
	private void uploadKeystore(SubMonitor monitor, IServer serv, KeyStore keyStore, String keystoreName) {
		SubMonitor subMonitor =
				SubMonitor.convert(monitor, messagesInstance.getUploadKeystoreRunnableVerifyExistanceJobName(), 3);

		VerifyKeystoreExistnaceJob verifyJob = new VerifyKeystoreExistnaceJob(serv, keyStore);

		verifyJob.schedule();

		try {
			verifyJob.join();
		}
		catch (InterruptedException e) {
			subMonitor.setCanceled(true);
		}

		// A CANCEL severity from doesKeystoreExists is taken to mean that the store already
		// exists; any other severity, errors included, goes straight to upload.
		IStatus doesExists = verifyJob.getResult();

		subMonitor.worked(1);
		if (doesExists.getSeverity() == IStatus.CANCEL) {
			OpenDialogRunnable openRunnable = new OpenDialogRunnable(keystoreName);
			// syncExec blocks until the user answers, and OpenDialogRunnable keeps the answer
			// because a Runnable cannot return one.
			Display.getDefault().syncExec(openRunnable);

			boolean shouldOverwrite = openRunnable.isShouldOverwrite();

			if (shouldOverwrite) {
				callUploadKeystoreJob(monitor, server, keystore, keystoreName);
				subMonitor.worked(1);
			}
			else {
				// Declining cancels the caller's monitor; the import code checks that flag before
				// refreshing the store combo.
				monitor.setCanceled(true);
			}
		}
		else {
			callUploadKeystoreJob(monitor, server, keystore, keystoreName);
			subMonitor.worked(1);
		}

	}

	private class OpenDialogRunnable implements Runnable {

		private boolean shouldOverwrite;
		private String keystoreName;

		/**
		 * @param keystoreName
		 */
		public OpenDialogRunnable(String keystoreName) {
			this.keystoreName = keystoreName;
		}

		@Override
		public void run() {
			// Display.getCurrent is usable here because this runnable is executed through syncExec
			// on the UI thread.
			this.shouldOverwrite =
					MessageDialog.openQuestion(Display.getCurrent().getActiveShell(),
							messagesInstance.getUploadKeystoreRunnableErrorDialogTitle(),
							NLS.bind(messagesInstance.getUploadKeystoreRunnableDialogQuestion(), this.keystoreName));
		}

		/**
		 * @return the shouldOverwrite
		 */
		public boolean isShouldOverwrite() {
			return shouldOverwrite;
		}

	}

	/**
	 * @param monitor
	 * @param serv
	 * @param keyStore
	 * @param keystoreName
	 */
	private void callUploadKeystoreJob(IProgressMonitor monitor, IServer serv, KeyStore keyStore, String keystoreName) {
		SubMonitor subMonitor = SubMonitor.convert(monitor, messagesInstance.getUploadKeystoreRunnableJobName(), 2);

		UploadKeystoreJob uploadJob = new UploadKeystoreJob(serv, keyStore, keystoreName);
		subMonitor.worked(1);
		uploadJob.schedule();

		try {
			uploadJob.join();
		}
		catch (InterruptedException e) {
			subMonitor.setCanceled(true);
		}

		final IStatus uploadStatus = uploadJob.getResult();

		// A failed upload shows its status message in an error dialog and then marks the progress
		// cancelled, so the caller treats the store as not uploaded.
		if (!uploadStatus.isOK()) {
			Display.getDefault().syncExec(new Runnable() {

				@Override
				public void run() {
					MessageDialog.openError(Display.getCurrent().getActiveShell(),
							messagesInstance.getUploadKeystoreRunnableErrorDialogTitle(),
							NLS.bind(messagesInstance.getUploadKeystoreRunnableDialogErrorMSG(), uploadStatus.getMessage()));

					subMonitor.setCanceled(true);
				}
			});

		}

		subMonitor.worked(1);
	}

	private class UploadKeystoreJob extends Job {

		IServer serv;
		private String keystoreName;
		private KeyStore keystoreToBeUploaded;

		public UploadKeystoreJob(IServer server, KeyStore keystore, String keystoreName) {
			this(messagesInstance.getUploadKeystoreRunnableJobName());
			this.serv = server;
			this.keystoreToBeUploaded = keystore;
			this.keystoreName = keystoreName;
		}

		public UploadKeystoreJob(String name) {
			super(name);
		}

		@Override
		protected IStatus run(IProgressMonitor monitor) {

			IStatus status = Status.OK_STATUS;
			// Only names recognised as key store or trust store files are uploaded; any other name
			// returns OK without contacting the server.
			if (KeyStore.isValidKeyStoreFile(this.keystoreName) || KeyStore.isValidTrustStoreFile(this.keystoreName)) {

				status = KeyStoreUtils.addKeyStore(this.serv, this.keystoreToBeUploaded, this.keystoreName);
			}

			return status;
		}

		@Override
		public boolean belongsTo(Object family) {
			// Both jobs share this family, so they can be found or waited for together through the
			// job manager.
			return UPLOAD_KEYSTORE_JOB_FAMILY.equals(family);
		}
	}

	private class VerifyKeystoreExistnaceJob extends Job {

		private KeyStore keystoreToBeUploaded;
		private IServer serv;

		public VerifyKeystoreExistnaceJob(IServer server, KeyStore keystore) {
			this(messagesInstance.getUploadKeystoreRunnableVerifyExistanceJobName());
			this.serv = server;
			this.keystoreToBeUploaded = keystore;
		}

		public VerifyKeystoreExistnaceJob(String name) {
			super(name);
		}

		@Override
		protected IStatus run(IProgressMonitor monitor) {
			// The status from doesKeystoreExists is passed on unchanged for uploadKeystore to
			// interpret.
			return KeyStoreUtils.doesKeystoreExists(this.serv, this.keystoreToBeUploaded);
		}

		@Override
		public boolean belongsTo(Object family) {
			return UPLOAD_KEYSTORE_JOB_FAMILY.equals(family);
		}

	}
}
