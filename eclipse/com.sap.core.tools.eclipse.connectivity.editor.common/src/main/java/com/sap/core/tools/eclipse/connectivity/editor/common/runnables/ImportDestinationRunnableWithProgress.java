/*
 * Imports a destination into a server's destination model, either from a plain destination file or
 * from a .zip that may also carry key store and trust store files. run begins an 11-tick progress
 * task and drives a chain of Eclipse jobs, each scheduled and then joined so the calling thread
 * waits. ExtractZipJob unpacks the archive, CreateAndValidateDestinationJob parses and checks the
 * destination, store uploads go through UploadKeystoreRunnableWithProgress, and LoadDestinationJob
 * adds the result to the model. Every failure shows an error dialog and cancels the job's monitor,
 * and a later step runs only when the earlier job's result is OK.
 */
package com.sap.core.tools.eclipse.connectivity.editor.common.runnables;

import com.sap.core.configuration.client.api.KeyStore;
import com.sap.core.tools.eclipse.connectivity.editor.common.i18n.Messages;
import com.sap.core.tools.eclipse.destination.DestinationUtils;
import com.sap.core.tools.eclipse.destination.internal.ui.DestinationMasterDetailsBlock;
import com.sap.core.tools.eclipse.destinations.model.destination.Destination;
import com.sap.core.tools.eclipse.destinations.model.destination.DestinationPackage;
import com.sap.core.tools.eclipse.destinations.model.destination.ServerDestinations;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.validation.model.EvaluationMode;
import org.eclipse.emf.validation.service.IBatchValidator;
import org.eclipse.emf.validation.service.ModelValidationService;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.wst.server.core.IServer;

public class ImportDestinationRunnableWithProgress implements IRunnableWithProgress {

	/**
	 * Target server; when it is null, no key store or trust store is uploaded, even if the zip
	 * contains one.
	 */
	private IServer server;

	/**
	 * Only the ".zip" suffix of this name is looked at, to choose between archive import and
	 * plain-file import.
	 */
	private String fileName;

	/**
	 * Extracted as an archive in zip mode, or parsed directly by CreateAndValidateDestinationJob
	 * otherwise.
	 */
	private File destinationFileToImport;

	private EditingDomain editingDomain;

	/**
	 * Model the imported destination is added to; its current destination names are also the set
	 * checked for duplicates.
	 */
	private ServerDestinations serverDestinations;

	private static final String ZIP_FILE_EXTENSION = ".zip";

	/**
	 * Used as the name when the parsed destination has none, so the duplicate check can still
	 * lower-case it.
	 */
	private static final String EMPTY_STRING = "";

	/**
	 * UI block whose key store selection is refreshed after a store upload that was not cancelled.
	 */
	private DestinationMasterDetailsBlock masterBlock;

	/**
	 * The job family used for import destination jobs
	 */
	public static final String IMPORT_DESTINATION_JOB_FAMILY = "ImportDestinationJobFamily"; //$NON-NLS-1$

	/**
	 * @param server
	 */
	public ImportDestinationRunnableWithProgress(DestinationMasterDetailsBlock masterBlock, IServer server,
			EditingDomain editingDomain, ServerDestinations serverDestinations, String fileName,
			File destinationFielToImprot) {
		this.masterBlock = masterBlock;
		this.server = server;
		this.fileName = fileName;
		this.destinationFileToImport = destinationFielToImprot;
		this.editingDomain = editingDomain;
		this.serverDestinations = serverDestinations;
	}

	@Override
	public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {

		// Eleven ticks: one is consumed right below, and the nested SubMonitor.convert calls in
		// the later phases share out the rest.
		SubMonitor subMonitor = SubMonitor.convert(
				monitor,
				Messages.ImportDestinationRunnableWithProgress_importingDestinationProgressMSG,
				11);

		subMonitor.worked(1);

		importDestination(subMonitor, this.server, this.editingDomain, this.serverDestinations,
				this.destinationFileToImport, this.fileName);

	}

	/**
	 * Lower-cases each existing name so that the duplicate check is case-insensitive; every
	 * existing destination is assumed to have a non-null name, since toLowerCase is called on it.
	 */
	private Set<String> getExistingNames() {
		Set<String> names = new HashSet<String>();
		for (Destination d : this.serverDestinations.getDestinations()) {
			names.add(d.getName().toLowerCase());
		}
		return names;
	}

	/**
	 * @param iserver
	 * @param monitor
	 */
	@SuppressWarnings("unchecked")
	private void importDestination(SubMonitor monitor, IServer iserver, EditingDomain ed,
			ServerDestinations serverDest, File file, String fName) {

		// extracted zip entries by file name.
		Map<String, ByteArrayOutputStream> extractedZipContent = new HashMap<String, ByteArrayOutputStream>();

		// The suffix check is case-sensitive: "dest.zip" is extracted, while "dest.ZIP" is parsed
		// as a plain destination file.
		boolean isZip = isZip(fName);
		// Created before the branch so that the zip path can hand it the destination bytes before
		// it is scheduled.
		CreateAndValidateDestinationJob createDestinationJob = new CreateAndValidateDestinationJob(isZip);

		if (isZip) {
			SubMonitor subMonitor = SubMonitor.convert(
					monitor,
					Messages.ImportDestinationRunnableWithProgress_extractZipContentProgressMSG,
					10);

			ExtractZipJob extractZipJob = new ExtractZipJob(file);
			subMonitor.worked(1);
			// schedule followed by join runs the extraction as a job while this thread blocks
			// until it ends; an interrupt only marks the progress as cancelled.
			extractZipJob.schedule();

			try {
				extractZipJob.join();
			}
			catch (InterruptedException e) {
				subMonitor.setCanceled(true);
			}

			// After a failed or cancelled extraction the map stays empty, so content below is null
			// and the create job reports that no valid destination was found.
			if (extractZipJob.getResult().isOK()) {
				extractedZipContent = extractZipJob.getExtractedZipContent();
			}

			// get the byte array output stream.
			String destinationName = null;
			Set<String> fileNames = extractedZipContent.keySet();
			// Keeps the last entry that is neither a key store nor a trust store file; HashMap
			// order is unspecified, so with two such entries either may win. If every entry is a
			// store file, destinationName stays null and get(null) yields null.
			for (String destinationFileName : fileNames) {
				if (!KeyStore.isValidKeyStoreFile(destinationFileName)
						&& !KeyStore.isValidTrustStoreFile(destinationFileName)) {
					destinationName = destinationFileName;
				}
			}

			ByteArrayOutputStream content = extractedZipContent.get(destinationName);

			// set the byte array output stream to the job;
			createDestinationJob.setByteArrayOutput(content);
			subMonitor.worked(1);

		}

		// Runs in both modes; in plain-file mode the map is empty, which later skips the store
		// uploads.
		callCreateAndValidateDestinationJob(monitor, extractedZipContent, ed, serverDest, createDestinationJob, iserver);

	}

	/**
	 * Only a create job whose result is OK leads to store uploads and the model add, so a rejected
	 * or cancelled destination leaves the model untouched.
	 */
	private void callCreateAndValidateDestinationJob(SubMonitor monitor,
			Map<String, ByteArrayOutputStream> extractedZipContent, EditingDomain ed, ServerDestinations serverDest,
			CreateAndValidateDestinationJob createDestinationJob, IServer iserver) {
		SubMonitor subMonitor = SubMonitor.convert(
				monitor,
				Messages.ImportDestinationRunnableWithProgress_createAndValidateDestProgressMSG,
				9);

		subMonitor.worked(1);

		createDestinationJob.schedule();

		Destination dest = null;

		try {
			createDestinationJob.join();
		}
		catch (InterruptedException e) {
			subMonitor.setCanceled(true);
		}

		// getResult is read only after join, once the job has finished and set it.
		if (createDestinationJob.getResult().isOK()) {
			dest = createDestinationJob.getDestination();
			subMonitor.worked(1);

			// Stores are only looked for after a zip import, and the key store is handled before
			// the trust store.
			if (!extractedZipContent.isEmpty()) {
				loadUsedKeyStoreIfAny(monitor, iserver, dest, extractedZipContent);
				loadUsedTrustStoreIfAny(monitor, iserver, dest, extractedZipContent);
			}

			callLoadDestinationJob(monitor, ed, serverDest, dest);
		}
	}

	/**
	 * @param monitor
	 * @param serverDest
	 * @param dest
	 */
	private void callLoadDestinationJob(SubMonitor monitor, EditingDomain ed, ServerDestinations serverDest,
			Destination dest) {
		// Two ticks: one before scheduling and one after the add has finished.
		SubMonitor subMonitor = SubMonitor.convert(
				monitor,
				Messages.ImportDestinationRunnableWithProgress_loadDestinationProgressMSG,
				2);

		LoadDestinationJob addDestinationJob = new LoadDestinationJob(ed, serverDest, dest);

		subMonitor.worked(1);

		addDestinationJob.schedule();

		try {
			addDestinationJob.join();
		}
		catch (InterruptedException e) {
			monitor.setCanceled(true);
		}

		subMonitor.worked(1);
	}

	/**
	 * Adds the destination to the destinations feature of serverDestinations with an EMF
	 * AddCommand run on the command stack, so the import is one undoable step labelled with the
	 * import action text.
	 */
	private class LoadDestinationJob extends Job {

		private Destination destination;
		private EditingDomain ed;
		private ServerDestinations serverDest;

		public LoadDestinationJob(EditingDomain ed, ServerDestinations serverDest, Destination destination) {
			this(Messages.ImportDestinationRunnableWithProgress_loadDestinationJOBTitle);
			this.destination = destination;
			this.ed = ed;
			this.serverDest = serverDest;
		}

		public LoadDestinationJob(String name) {
			super(name);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected IStatus run(IProgressMonitor monitor) {
			Command addCommand =
					AddCommand.create(this.ed, this.serverDest, DestinationPackage.Literals.SERVER_DESTINATIONS__DESTINATIONS,
							this.destination);
			((AddCommand) addCommand).setLabel(Messages.ImportDestinationAction_importDestinationMenuAction);
			ImportDestinationRunnableWithProgress.this.editingDomain.getCommandStack().execute(addCommand);

			return ImportDestinationRunnableWithProgress.this.returnStatus(monitor);
		}

		@Override
		public boolean belongsTo(Object family) {
			// Membership in the import family lets callers find, wait for or cancel these jobs
			// through the job manager by that family object.
			return ImportDestinationRunnableWithProgress.IMPORT_DESTINATION_JOB_FAMILY.equals(family);
		}

	}

	private boolean isZip(String fName) {
		return fName.endsWith(ZIP_FILE_EXTENSION);
	}

	/**
	 * Builds the Destination from the zip bytes or from the outer file, then rejects it if its
	 * name already exists (ignoring case) or if EMF batch validation fails. Every rejection shows
	 * a dialog and cancels this job's monitor, so the result is CANCEL_STATUS and nothing is
	 * added.
	 */
	private class CreateAndValidateDestinationJob extends Job {

		boolean isZip;
		private Destination destination;
		/**
		 * Bytes of the chosen zip entry, set before scheduling; null when no destination entry was
		 * found.
		 */
		private ByteArrayOutputStream byteArrayOutput;

		public CreateAndValidateDestinationJob(boolean isZip) {
			this(Messages.ImportDestinationRunnableWithProgress_createAndValidateDestinationJOBTitle);
			this.isZip = isZip;
		}

		public CreateAndValidateDestinationJob(String name) {
			super(name);
		}

		/*
		 * (non-Javadoc)
		 * @see
		 * org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor)
		 */
		@Override
		protected IStatus run(final IProgressMonitor monitor) {
			try {
				if (this.isZip) {
					if (this.getByteArrayOutput() != null) {
						this.destination = DestinationUtils.createDestinationFromFileContent(this.getByteArrayOutput());
					}
					else {
						// Dialogs must open on the UI thread; syncExec blocks until the dialog is
						// closed, so the cancel flag is already set when isCanceled is checked
						// below.
						Display.getDefault().syncExec(new Runnable() {

							@Override
							public void run() {
								MessageDialog.openError(Display.getDefault().getActiveShell(),
										Messages.ImportDestinationOperation_importDestinationOperationName,
										Messages.ImportDestinationRunnableWithProgress_cannotfindValidDestinationStatusErrorMSG);
								monitor.setCanceled(true);
							}
						});
					}
				}
				else {
					// Plain mode reads the outer field destinationFileToImport rather than the
					// File argument of importDestination; both come from the constructor.
					this.destination =
							DestinationUtils.createNewDestinationFromFile(ImportDestinationRunnableWithProgress.this.destinationFileToImport);
				}
			}
			catch (IOException e) {
				Display.getDefault().syncExec(new Runnable() {

					@Override
					public void run() {
						MessageDialog.openError(Display.getDefault().getActiveShell(),
								Messages.ImportDestinationOperation_importDestinationOperationName,
								Messages.ImportDestinationOperation_invalidFileFormatErrorStatusMSG);
						monitor.setCanceled(true);
					}
				});
			}

			// Returning here avoids the name check, which needs a destination that was actually
			// created.
			if (monitor.isCanceled()) {
				return Status.CANCEL_STATUS;
			}

			// A null name is compared as the empty string, so it only clashes with an existing
			// empty name.
			final String destinationName = (this.destination.getName() != null) ? this.destination.getName() : EMPTY_STRING;
			// Example: with the existing names {"backend"}, an import named "Backend" lower-cases
			// to "backend", so the clash dialog is shown.
			if (ImportDestinationRunnableWithProgress.this.getExistingNames().contains(destinationName.toLowerCase())) {
				Display.getDefault().syncExec(new Runnable() {

					@Override
					public void run() {
						MessageDialog.openError(Display.getDefault().getActiveShell(),
								Messages.ImportDestinationOperation_importDestinationOperationName, MessageFormat.format(
										Messages.NewDestinationPropertyFileDialog_dialogErrorMessageAlreadyExists,
										destinationName));
						monitor.setCanceled(true);
					}
				});

			}
			else {

				// Validation runs only for a new name; BATCH mode applies the registered batch
				// constraints to the destination.
				IBatchValidator validator = (IBatchValidator) ModelValidationService.getInstance().newValidator(
						EvaluationMode.BATCH);
				final IStatus status = validator.validate(this.destination);
				if (!status.isOK()) {
					Display.getDefault().syncExec(new Runnable() {

						@Override
						public void run() {
							MessageDialog.openError(Display.getDefault().getActiveShell(),
									Messages.ImportDestinationOperation_importDestinationOperationName, status.getMessage());
							monitor.setCanceled(true);
						}
					});

				}
			}

			return ImportDestinationRunnableWithProgress.this.returnStatus(monitor);
		}

		/**
		 * @return the destination
		 */
		public Destination getDestination() {
			return this.destination;
		}

		/**
		 * @return the byteArrayOutput
		 */
		public ByteArrayOutputStream getByteArrayOutput() {
			return this.byteArrayOutput;
		}

		/**
		 * @param byteArrayOutput
		 *            the byteArrayOutput to set
		 */
		public void setByteArrayOutput(ByteArrayOutputStream byteArrayOutput) {
			this.byteArrayOutput = byteArrayOutput;
		}

		@Override
		public boolean belongsTo(Object family) {
			return ImportDestinationRunnableWithProgress.IMPORT_DESTINATION_JOB_FAMILY.equals(family);
		}

	}

	/**
	 * Reads the archive into a map from entry name to entry bytes via DestinationUtils.extractZip.
	 */
	private class ExtractZipJob extends Job {

		private File file;
		/**
		 * Starts empty, so the getter does not return null even when extraction throws.
		 */
		private Map<String, ByteArrayOutputStream> extractedZipContent = new HashMap<String, ByteArrayOutputStream>();

		public ExtractZipJob(File file) {
			this(Messages.ImportDestinationRunnableWithProgress_extractZipContentJOBTitle);
			this.file = file;
		}

		public ExtractZipJob(String name) {
			super(name);
		}

		@Override
		protected IStatus run(final IProgressMonitor monitor) {

			try {
				this.extractedZipContent = DestinationUtils.extractZip(this.file);
			}
			catch (IOException e) {
				// The IOException message is shown as is, and the cancel turns this job's result
				// into CANCEL_STATUS, so the caller ignores the map.
				Display.getDefault().syncExec(new Runnable() {

					@Override
					public void run() {
						MessageDialog.openError(Display.getDefault().getActiveShell(),
								Messages.ImportDestinationOperation_importDestinationOperationName, e.getMessage());
						monitor.setCanceled(true);
					}
				});

			}

			return ImportDestinationRunnableWithProgress.this.returnStatus(monitor);

		}

		/**
		 * @return the extractedZipContent
		 */
		public Map<String, ByteArrayOutputStream> getExtractedZipContent() {
			return this.extractedZipContent;
		}

		@Override
		public boolean belongsTo(Object family) {
			return ImportDestinationRunnableWithProgress.IMPORT_DESTINATION_JOB_FAMILY.equals(family);
		}
	}

	/**
	 * Uploads the store named by KeyStoreLocation as store type 1, but only when a server is set
	 * and the Authentication property equals ClientCertificateAuthentication; otherwise it just
	 * begins a one-tick sub task.
	 */
	@SuppressWarnings("unchecked")
	private void loadUsedKeyStoreIfAny(IProgressMonitor monitor, IServer iserver, Destination dest,
			Map<String, ByteArrayOutputStream> extractedZippedContent) {

		SubMonitor subMonitor = SubMonitor.convert(
				monitor,
				Messages.ImportDestinationRunnableWithProgress_importKeyStoreProgressMSG,
				1);

		EMap<String, String> properties = dest.getProperties();
		if ((this.server != null)
				&& "ClientCertificateAuthentication".equals(properties.get("Authentication"))) {
			loadStoreIfAny(iserver, dest, extractedZippedContent, subMonitor, "KeyStoreLocation", 1);
		}

	}

	/**
	 * Unlike the key store, the store named by TrustStoreLocation is tried for any authentication
	 * type, as store type 2.
	 */
	private void loadUsedTrustStoreIfAny(IProgressMonitor monitor, IServer iserver, Destination dest,
			Map<String, ByteArrayOutputStream> extractedZippedContent) {

		SubMonitor subMonitor = SubMonitor.convert(
				monitor,
				Messages.ImportDestinationRunnableWithProgress_importingTrustoreJobName,
				1);

		loadStoreIfAny(iserver, dest, extractedZippedContent, subMonitor,
				"TrustStoreLocation", 2);

	}

	/**
	 * @param iserver
	 * @param dest
	 * @param extractedZippedContent
	 * @param subMonitor
	 */
	@SuppressWarnings("unchecked")
	private void loadStoreIfAny(IServer iserver, Destination dest,
			Map<String, ByteArrayOutputStream> extractedZippedContent, SubMonitor subMonitor, String propertyKey, int storeType) {
		KeyStore store;
		String storeToImport;
		EMap<String, String> properties = dest.getProperties();

		// The property value is used as the zip entry name; for example,
		// KeyStoreLocation=client.jks uploads the entry "client.jks" only if the archive holds
		// exactly that name.
		storeToImport = properties.get(propertyKey);

		if ((this.server != null) && (storeToImport != null) && !extractedZippedContent.isEmpty()
				&& extractedZippedContent.containsKey(storeToImport)) {
			byte[] content = extractedZippedContent.get(storeToImport).toByteArray();
			store = new KeyStore(storeToImport, content);

			UploadKeystoreRunnableWithProgress uploadWithProgress =
					new UploadKeystoreRunnableWithProgress(iserver, store, storeType);

			// Runs synchronously on this thread; a declined overwrite or a failed upload is
			// signalled by setting the monitor cancelled.
			uploadWithProgress.run(subMonitor);
			// For a trust store (type 2), a cancelled upload leaves the flag as the upload set it.
			if (!subMonitor.isCanceled()) {
				updateKeystoreAvailableComboInput(store, storeType);
			}
			else if (storeType == 1) {
				// a cancelled key store upload does not cancel the import
				subMonitor.setCanceled(false);
			}

			subMonitor.worked(1);
		}
	}

	private void updateKeystoreAvailableComboInput(final KeyStore keystore, final int storeType) {
		// asyncExec queues the combo refresh on the UI thread and returns without waiting for it.
		Display.getDefault().asyncExec(new Runnable() {

			@Override
			public void run() {
				ImportDestinationRunnableWithProgress.this.masterBlock.requestUpdateOfKeystoreCombo(keystore, true, true,
						storeType);
			}
		});
	}

	/**
	 * Maps the cancel state of the monitor to a status.
	 * 
	 * @param monitor
	 * @return
	 */
	private IStatus returnStatus(IProgressMonitor monitor) {
		// All three jobs here report their outcome through this, so cancelling a job's monitor is
		// how each of them signals failure.
		return monitor.isCanceled() ? Status.CANCEL_STATUS : Status.OK_STATUS;
	}
}
