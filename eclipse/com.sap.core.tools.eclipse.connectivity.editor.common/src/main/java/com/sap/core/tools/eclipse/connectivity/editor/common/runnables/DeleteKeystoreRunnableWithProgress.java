/*
 * Deletes one keystore from a server in two background jobs that this runnable schedules and then
 * waits for. A usage check runs first, and the delete job runs only if that check returns an OK
 * status. Any refusal or failure opens an error dialog on the UI thread and marks the progress
 * monitor canceled. Both jobs report the same family string, so they can be found or joined as a
 * group. All job names and dialog texts come from a message instance chosen by the store type
 * given at construction.
 */
package com.sap.core.tools.eclipse.connectivity.editor.common.runnables;

import com.sap.core.configuration.client.api.KeyStore;
import com.sap.core.tools.eclipse.connectivity.editor.common.i18n.Messages;
import com.sap.core.tools.eclipse.connectivity.editor.common.keystore.KeyStoreUtils;
import com.sap.core.tools.eclipse.connectivity.editor.common.keystore.KeystoreTypesMessages;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.wst.server.core.IServer;

public class DeleteKeystoreRunnableWithProgress implements IRunnableWithProgress {
	
	private IServer server;
	private KeyStore keystore;
	/**
	 * Set once in the constructor from the store type; every job name, progress label and dialog
	 * text in this class is read from it.
	 */
	private KeystoreTypesMessages messagesInstace;
	
	/**
	 * Both inner jobs return true from belongsTo for exactly this string, so job manager calls
	 * that take a family match only these jobs.
	 */
	public static String DELETE_KEYSTORE_JOB_FAMILY = "DeleteKeystoreJobFamily";

	public DeleteKeystoreRunnableWithProgress(IServer server, KeyStore keyRecord, int storeType) {
		this.server = server;
		this.keystore = keyRecord;
		this.messagesInstace = KeystoreTypesMessages.getInstance(storeType);

	}

	public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		// Reserves four work units; one is reported once the keystore name is resolved, and the
		// rest goes to the nested monitors below.
		SubMonitor subMonitor = SubMonitor.convert(monitor, messagesInstace.getDeleteKeystoreRunnableJobName(), 4);
		String keystoreName = KeyStoreUtils.getKeyStoreName(keystore);
		subMonitor.worked(1);		
		// Blocks until both jobs have finished or the check refused deletion, so run returns only
		// after the outcome is known.
		deleteKeystore(subMonitor, server, keystoreName);
	}
	
	private void deleteKeystore(IProgressMonitor monitor, IServer serv, String keystoreName) {
		final SubMonitor subMonitor = SubMonitor.convert(monitor, messagesInstace.getDeleteKeystoreRunnableVerifyUsageJobName(), 3);
		
		VerifyingUsedKeyStoreJob verifyJob = new VerifyingUsedKeyStoreJob(serv, keystoreName);
		// Scheduling and then joining makes the job synchronous with this thread; an interrupt
		// while waiting marks the monitor canceled instead of propagating.
		verifyJob.schedule();
		try {
			verifyJob.join();
		} catch (InterruptedException e) {
			subMonitor.setCanceled(true);
		}
		IStatus canDelete = verifyJob.getResult();
		subMonitor.worked(1);
		
		// The result has three outcomes: ERROR shows the fixed error text; OK goes on to delete;
		// any other severity, such as WARNING, shows the status's own message and does not delete.
		if (canDelete.getSeverity() == IStatus.ERROR) {
				// Dialogs must open on the UI thread; syncExec waits until the dialog is closed
				// before the cancel flag is set and this method continues.
				Display.getDefault().syncExec(new Runnable() {
					@Override
					public void run() {
						MessageDialog.openError(Display.getDefault().getActiveShell(), 
								messagesInstace.getDeleteKeystoreRunnableErrorDialogTitle(), 
								messagesInstace.getDeleteKeystoreRunnableDialogErrorMSG());
						subMonitor.setCanceled(true);
					}
				});
		} else if (canDelete.isOK()) {
			// The delete step gets the outer monitor, so it builds its own two-unit child from it.
			callDeleteKeystoreJob(monitor, server, keystoreName);
			subMonitor.worked(1);
		} else {
			Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run() {
				MessageDialog.openError(Display.getDefault().getActiveShell(), 
						messagesInstace.getDeleteKeystoreRunnableErrorDialogTitle(), 
						canDelete.getMessage());
				subMonitor.setCanceled(true);
			}
		});
		}
	}
	
	/**
	 * Runs the delete job and waits for it; a non-OK status is shown with its own message, and the
	 * last unit is reported whether or not the delete succeeded.
	 */
	private void callDeleteKeystoreJob(IProgressMonitor monitor, IServer serv, String keystoreName) {
		final SubMonitor subMonitor = SubMonitor.convert(monitor, messagesInstace.getDeleteKeystoreRunnableJobName(), 2);		
		DeleteKeystoreJob deleteJob = new DeleteKeystoreJob(serv, keystoreName);
		subMonitor.worked(1);
		deleteJob.schedule();
		try {
			deleteJob.join();
		} catch (InterruptedException e) {
			subMonitor.setCanceled(true);
		}
		final IStatus status = deleteJob.getResult();
		if (!status.isOK()) {
			Display.getDefault().syncExec(new Runnable() {
				@Override
				public void run() {
					MessageDialog.openError(Display.getCurrent().getActiveShell(), 
							messagesInstace.getDeleteKeystoreRunnableErrorDialogTitle(), 
							status.getMessage());
					subMonitor.setCanceled(true);
				}
			});
		}		
		subMonitor.worked(1);		
	}
	
	/**
	 * Asks KeyStoreUtils whether the keystore is in use; deleteKeystore reads the returned status
	 * to decide whether deletion may go ahead.
	 */
	private class VerifyingUsedKeyStoreJob extends Job {
		private IServer serv;
		private String keystoreName;

		/**
		 * Chains to the name constructor with a fixed title, then sets the fields before the job
		 * is scheduled.
		 */
		public VerifyingUsedKeyStoreJob(IServer server, String keystoreName) {
			this(Messages.DeleteKeystoreRunnableWithProgress_VerifyingKeystoreIsUsedJOBTitle);
			this.serv = server;			
			this.keystoreName = keystoreName;
		}

		public VerifyingUsedKeyStoreJob(String name) {
			super(name);
		}

		protected IStatus run(IProgressMonitor monitor) {			
			return KeyStoreUtils.isUsedKeyStore(serv, keystoreName);
		}

		// override the belongsTo method to return true if you want to group
		// your Jobs.
		public boolean belongsTo(Object family) {
			return DELETE_KEYSTORE_JOB_FAMILY.equals(family);
		}
	}
	
	/**
	 * Performs the actual removal through KeyStoreUtils; callDeleteKeystoreJob reads its status
	 * after joining.
	 */
	private class DeleteKeystoreJob extends Job {
		private IServer serv;
		private String keystoreName;

		public DeleteKeystoreJob(IServer server, String keystoreName) {
			// As a non-static inner class, it can read the enclosing runnable's message instance
			// for its job name.
			this(messagesInstace.getDeleteKeystoreRunnableJobName());
			this.serv = server;			
			this.keystoreName = keystoreName;
		}

		public DeleteKeystoreJob(String name) {
			super(name);
		}

		protected IStatus run(IProgressMonitor monitor) {			
			return KeyStoreUtils.deleteKeyStore(serv, keystoreName);
		}
		
		public boolean belongsTo(Object family) {
			return DELETE_KEYSTORE_JOB_FAMILY.equals(family);
		}
	}
}
