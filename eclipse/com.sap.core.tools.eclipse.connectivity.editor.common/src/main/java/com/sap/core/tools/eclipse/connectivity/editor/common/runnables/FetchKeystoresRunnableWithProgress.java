/*
 * Loads all keystores of one store type from a server by scheduling a background job and waiting
 * for it. The job keeps whatever KeyStoreUtils returns. On ExecutionException, the job returns an
 * error status and keeps its initial empty list, and since only the list is read, callers then get
 * an empty list. run stores the list for getUploadedKeystores, while loadExistingKeystores returns
 * it directly, using a monitor that reports nothing.
 */
package com.sap.core.tools.eclipse.connectivity.editor.common.runnables;

import com.sap.core.configuration.client.api.KeyStore;
import com.sap.core.configuration.client.api.exceptions.ExecutionException;
import com.sap.core.tools.eclipse.connectivity.editor.common.CommonConnectivityEditorPlugin;
import com.sap.core.tools.eclipse.connectivity.editor.common.keystore.KeyStoreUtils;
import com.sap.core.tools.eclipse.connectivity.editor.common.keystore.KeystoreTypesMessages;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.wst.server.core.IServer;

public class FetchKeystoresRunnableWithProgress implements IRunnableWithProgress {

	private IServer server;	
	/**
	 * Null until run has finished; after that it holds the list the fetch job produced.
	 */
	private List<KeyStore> uploadedKeystores;			
	private KeystoreTypesMessages messagesInstance;

	/**
	 * The fetch job returns true from belongsTo only for this exact string, so the job manager can
	 * find it by family.
	 */
	public static final String FETCH_KEYSTORES_JOB_FAMILY = "FetchKeystoresJobFamily";

	public FetchKeystoresRunnableWithProgress(IServer server, int storeType) {
		this.server = server;
		this.messagesInstance = KeystoreTypesMessages.getInstance(storeType);
	}

	@Override
	public void run(IProgressMonitor monitor)
			throws InvocationTargetException, InterruptedException {
		SubMonitor subMonitor = SubMonitor.convert(monitor, messagesInstance.getFetchExistingKeystoresRunnableJobName(), 2);		
		subMonitor.worked(1);
		// Saved in a field because run returns nothing; callers read the list afterwards through
		// getUploadedKeystores.
		this.uploadedKeystores = uploadKeystore(subMonitor, server);
	}

	public List<KeyStore> loadExistingKeystores() {
		// Fetches without a progress dialog by wrapping a NullProgressMonitor; the result is
		// returned and is not stored in uploadedKeystores.
		return uploadKeystore(SubMonitor.convert(new NullProgressMonitor()), server);
	}
	
	/**
	 * Joining right after scheduling makes the fetch synchronous; an interrupt marks the monitor
	 * canceled, and the job's list is returned in either case.
	 */
	private List<KeyStore> uploadKeystore(SubMonitor monitor, IServer serv) {
		FetchExistingKeystoresJob fetchKeystoresJob = new FetchExistingKeystoresJob(serv);
		fetchKeystoresJob.schedule();
		try {
			fetchKeystoresJob.join();
		} catch (InterruptedException e) {
			monitor.setCanceled(true);
		}
		monitor.worked(1);
		return fetchKeystoresJob.getKeystores();
	}

	/**
	 * Returns null if run has not been called on this instance.
	 */
	public List<KeyStore> getUploadedKeystores() {
		return uploadedKeystores;
	}

	private class FetchExistingKeystoresJob extends Job {
		IServer serv;
		/**
		 * Starts empty, so getKeystores gives an empty list when the fetch throws instead of
		 * assigning.
		 */
		private List<KeyStore> keystores = new ArrayList<KeyStore>();

		public FetchExistingKeystoresJob(IServer server) {
			this(messagesInstance.getFetchExistingKeystoresRunnableJobName());
			this.serv = server;
		}

		public FetchExistingKeystoresJob(String name) {
			super(name);
		}

		protected IStatus run(IProgressMonitor monitor) {
			try {
				this.keystores = (KeyStoreUtils.getAllKeyStores(serv));
			} catch (ExecutionException e) {
				// The error status ends the job, but uploadKeystore never reads it and sees only
				// the untouched empty list.
				return CommonConnectivityEditorPlugin.errorStatus(messagesInstance.getFetchExistingKeystoresRunnableDialogErrorMSG(), e);
			}
			return Status.OK_STATUS;
		}

		// override the belongsTo method to return true if you want to group
		// your Jobs.
		public boolean belongsTo(Object family) {			
			return FETCH_KEYSTORES_JOB_FAMILY.equals(family);
		}
		public List<KeyStore> getKeystores() {
			return keystores;
		}
	}
}
