/*
 * Base wizard page for SAP SDK runtimes that reuses the Tomcat runtime page's widgets but replaces
 * their behaviour. Text typed into the directory field is turned into a runtime location inside
 * the SDK. The install button shows a license wizard, asks for a directory, then downloads and
 * unpacks the SDK there. When the controls are built, Maven metadata is fetched to decide whether
 * a download is offered, and setRuntime repeats that decision. Subclasses supply the runtime type
 * and the location label.
 */
package com.sap.core.tools.eclipse.server.javaweb.ui.wizard;

import com.sap.core.tools.eclipse.server.common.runtime.ISapSdkRuntime;
import com.sap.core.tools.eclipse.server.common.server.ERuntimeType;
import com.sap.core.tools.eclipse.server.common.util.FileUtils;
import com.sap.core.tools.eclipse.server.common.util.SDKSettings;
import com.sap.core.tools.eclipse.server.common.util.ValidationUtil;
import com.sap.core.tools.eclipse.server.javaweb.SapJavaWebTomcatPlugin;
import com.sap.core.tools.eclipse.server.javaweb.i18n.Messages;
import com.sap.core.tools.eclipse.server.javaweb.runtime.SapTomcatRuntime;
import com.sap.core.tools.eclipse.server.javaweb.ui.wizard.ext.SapLicenseWizardFragment;
import com.sap.core.tools.eclipse.server.javaweb.ui.wizard.ext.SdkConfigurationElement;
import com.sap.core.tools.eclipse.server.javaweb.util.FetchMavenMetadata;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.jst.server.tomcat.ui.internal.TomcatRuntimeComposite;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.wst.server.core.IRuntimeWorkingCopy;
import org.eclipse.wst.server.core.TaskModel;
import org.eclipse.wst.server.core.internal.InstallableRuntime2;
import org.eclipse.wst.server.ui.internal.wizard.TaskWizard;
import org.eclipse.wst.server.ui.wizard.IWizardHandle;
import org.eclipse.wst.server.ui.wizard.WizardFragment;

@SuppressWarnings("restriction")
public abstract class SapTomcatRuntimeComposite extends TomcatRuntimeComposite {

	/**
	 * Compared with the runtime type's version to set the last flag of the metadata request.
	 */
	private static final int LATEST_SUPPORTED_VERSION = 3;

	private static final String EMPTY_STRING = "";

	private static final String TOOLS = "tools";

	private static final String SDK_GROUP_ID = "com.sap.cloud";

	private static final String NEO_JAVA_WEB_ARTIFACT_NAME = "neo-java-web-sdk";

	/**
	 * Assigned in createControl; setRuntime dereferences it, so it relies on createControl having
	 * run first.
	 */
	private FetchMavenMetadata fetchMetadata;

	protected SapTomcatRuntimeComposite(Composite parent, IWizardHandle wizard) {
		super(parent, wizard);

		setBackground(parent.getBackground());

		wizard.setDescription(Messages.SapTomcatRuntimeComposite_NeoTomcatRuntimeWizardDescription);
	}

	protected abstract String getLocationLabel();

	@Override
	protected void createControl() {
		super.createControl();

		// Finds the inherited label by its Tomcat install-directory text and gives it the
		// subclass's wording.
		Control[] children = installDir.getParent().getChildren();
		for (Control control : children) {
			if (control instanceof Label && ((Label) control).getText().equals(org.eclipse.jst.server.tomcat.ui.internal.Messages.installDir)) {
				((Label) control).setText(getLocationLabel());
			}
		}

		// Removes the first registered listener of each kind, so the Tomcat page's own handling
		// gives way to the listeners added below.
		install.removeListener(SWT.Selection, install.getListeners(SWT.Selection)[0]);
		install.removeListener(SWT.DefaultSelection, install.getListeners(SWT.DefaultSelection)[0]);
		installDir.removeListener(SWT.Modify, installDir.getListeners(SWT.Modify)[0]);

		installDir.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {

				IPath path = new Path(installDir.getText());
				// Typing /opt/sdk stores /opt/sdk plus the repository subfolder plus .archive. A
				// path that already ends in .archive is kept as is, and empty text stores an empty
				// path.
				if (!(installDir.getText().trim().equals(EMPTY_STRING)) && !path.lastSegment().equals(".archive")) {
					path = sdkToTomcatPath(path);
				}
				runtimeWC.setLocation(path);
				validate();
				
				ISapSdkRuntime sapRuntime = SapTomcatRuntime.getSdkRuntimeDelegateWorkingCopy(runtimeWC);
				if(sapRuntime != null) {
					// Dropping the two added segments gives the delegate the SDK root again,
					// /opt/sdk in the example above.
					sapRuntime.setRuntimeSDKLocation(path.removeLastSegments(2).toFile());
				}
			}
		});

		install.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				try {
					selectSDKLocation();
				} catch (CoreException e) {
					// Install failures reach this handler as a CoreException; they are shown to
					// the user and also logged.
					ErrorDialog.openError(getShell(), Messages.SapTomcatRuntimeComposite_DOWNLOAD_FAILED_TITLE, Messages.SapTomcatRuntimeComposite_DOWNLOAD_FAILED_DESCRIPTION, e.getStatus());
					SapJavaWebTomcatPlugin.log(e.getStatus());
				}
			}
		});

		String runtimeId = getEclipseRuntime().getRuntimeType().getRuntimeId();
		// The flag is true unless the runtime id equals the artifact name. For example, id
		// neo-java-web-sdk with version 2 gives false, while the same id with version 3 gives
		// true.
		fetchMetadata = new FetchMavenMetadata(SDK_GROUP_ID, runtimeId, getEclipseRuntime().getRuntimeType().getRuntimeVersion(), !NEO_JAVA_WEB_ARTIFACT_NAME.equals(runtimeId) || getEclipseRuntime().getRuntimeType().getRuntimeVersion() == LATEST_SUPPORTED_VERSION);
		try {
			// Runs the metadata fetch forked and cancelable; a failure or cancellation disables
			// the install button.
			wizard.run(true, true, fetchMetadata);
			if (!fetchMetadata.canDownload()) {
				install.setEnabled(false);
			} else {
				ir = new InstallableRuntime2(new SdkConfigurationElement(fetchMetadata.getDownloadLocation(), getEclipseRuntime().getRuntimeId()));
			}
		} catch (InvocationTargetException e1) {
			SapJavaWebTomcatPlugin.logError("Failed to read SDK location metadata", e1); //$NON-NLS-1$
			install.setEnabled(false);
		} catch (InterruptedException e1) {
			SapJavaWebTomcatPlugin.logError("User interupted parsing of SDK location metadata", e1); //$NON-NLS-1$
			install.setEnabled(false);
		}
	}

	/**
	 * Appends the repository subfolder and .archive to the SDK root; extractSDKLocation and the
	 * modify listener undo this by removing two segments.
	 */
	private IPath sdkToTomcatPath(IPath path) {
		return path.append(SDKSettings.REPOSITORY_SUBFOLDER).append(".archive");
	}

	@Override
	protected void init() {
		super.init();

		// Nothing to fill while the inherited name or runtime field is still null.
		if (name == null || runtime == null) {
			return;
		}

		// A runtime with no original or no location shows an empty field.
		if (runtimeWC.getOriginal() == null || runtimeWC.getLocation() == null) {
			installDir.setText(EMPTY_STRING);
			return;
		}

		// Shows the SDK root rather than the stored .archive path, so re-setting the field
		// reproduces the same location.
		IPath runtimeLocation = extractSDKLocation();
		installDir.setText(runtimeLocation.toOSString());
	}

	private IPath extractSDKLocation() {
		IPath runtimeLocation = runtimeWC.getLocation();
		if ((!runtimeLocation.isEmpty()) && (runtimeLocation.lastSegment().equals(".archive"))) {
			runtimeLocation = runtimeLocation.removeLastSegments(2);
		}
		return runtimeLocation;
	}

	private void selectSDKLocation() throws CoreException {
		TaskModel taskModel = new TaskModel();
		// ir exists only when metadata allowed a download; otherwise the install button that leads
		// here was disabled.
		final String license = ir.getLicense(new NullProgressMonitor());

		taskModel.putObject("license", license);
		taskModel.putObject("accept", null);

		TaskWizard taskWizard = new TaskWizard(org.eclipse.jst.server.tomcat.ui.internal.Messages.installDialogTitle, new WizardFragment() {
			protected void createChildFragments(List fragments) {
				fragments.add(new SapLicenseWizardFragment());
			}
		}, taskModel);

		WizardDialog licenseDialog = new WizardDialog(getShell(), taskWizard);

		// Cancelling the license wizard aborts before any directory is asked for.
		if (licenseDialog.open() == Window.CANCEL) {
			return;
		}

		DirectoryDialog directoryDialog = new DirectoryDialog(getShell());
		directoryDialog.setMessage(Messages.SapTomcatRuntimeComposite_SlectSDKLocationDialogDescription);
		directoryDialog.setFilterPath(installDir.getText());
		String selectedDirectory = directoryDialog.open();
		if (selectedDirectory != null) {
			try {
				IStatus status = installSDK(selectedDirectory, true);
				// ERROR and WARNING statuses become a CoreException that the button listener
				// reports, while a CANCEL status passes silently.
				if (status != null && (status.getSeverity() == IStatus.ERROR || status.getSeverity() == IStatus.WARNING)) {
					throw new CoreException(status);
				}
			} catch (InvocationTargetException e) {
				SapJavaWebTomcatPlugin.logError("Method is called outside of main thread.", e);
				return;
			} catch (InterruptedException e) {
				SapJavaWebTomcatPlugin.logError("Download thread has been interupted", e); //$NON-NLS-1$
				return;
			}

			// The field is updated only after a successful install, which fires the modify
			// listener that stores the runtime location.
			installDir.setText(selectedDirectory);

			validate();
		}
	}

	@SuppressWarnings("boxing")
	private IStatus installSDK(String selectedDirectory, boolean download) throws InvocationTargetException, InterruptedException {
		// With download false no work happens and CANCEL_STATUS is returned; the only caller
		// passes true.
		if (download == false) {
			return Status.CANCEL_STATUS;
		}

		DownloadSdkRunnable runnable = new DownloadSdkRunnable(new Path(selectedDirectory));
		// Runs the download forked and cancelable, and reads the status the runnable recorded once
		// it ends.
		wizard.run(true, true, runnable);
		return runnable.getStatus();
	}

	private class DownloadSdkRunnable implements IRunnableWithProgress {
		private IPath installPath;
		/**
		 * Stays OK unless the install throws a CoreException, whose status then replaces it.
		 */
		private IStatus status = Status.OK_STATUS;

		public DownloadSdkRunnable(IPath installPath) {
			this.installPath = installPath;
		}

		public IStatus getStatus() {
			return status;
		}

		@Override
		public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
			monitor.setTaskName(Messages.SapTomcatRuntimeComposite_InstallRuntimeJobName);
			try {
				ir.install(installPath, monitor);
				// Restores Unix execute permissions in the unpacked server folder and the tools
				// folder.
				FileUtils.fixUnixExecutePermissions(sdkToTomcatPath(installPath).toFile());
				FileUtils.fixUnixExecutePermissions(installPath.append(TOOLS).toFile());
			} catch (CoreException ce) {
				SapJavaWebTomcatPlugin.logError("Download of SDK failed.", ce);
				status = ce.getStatus();
			}
		}
	}

	@Override
	protected void setRuntime(IRuntimeWorkingCopy newRuntime) {
		super.setRuntime(newRuntime);
		if (!fetchMetadata.canDownload()) {
			install.setEnabled(false);
		} else {
			ir = new InstallableRuntime2(new SdkConfigurationElement(fetchMetadata.getDownloadLocation(), getEclipseRuntime().getRuntimeId()));
			// When a download is possible, the install label also shows the file name from the
			// metadata.
			installLabel.setText(fetchMetadata.getFileName());
		}
	}

	@Override
	protected void validate() {
		String location = installDir.getText().trim();
		// The SDK check comes first; the Tomcat validation runs only when that check returns null
		// or OK.
		IStatus status = ValidationUtil.isValidSDK(location, false, false, getEclipseRuntime());

		if (status != null && !status.isOK()) {
			wizard.setMessage(status.getMessage(), IMessageProvider.ERROR);
			wizard.update();
		} else {
			super.validate();
		}
	}

	protected abstract ERuntimeType getEclipseRuntime();

}
