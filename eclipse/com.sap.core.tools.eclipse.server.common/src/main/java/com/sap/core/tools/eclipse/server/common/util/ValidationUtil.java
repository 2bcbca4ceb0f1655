/*
 * Checks whether a folder path or file URI names a usable SDK, and whether a server's target
 * platform exists or is active. isValidSDK runs a chain of checks: a basic string check, URI
 * parsing, a directory check, reading versions through SDKSettings, locating the repository
 * subfolder, then either preference-page or new-runtime-wizard validation. Failures come back as
 * error IStatus values rather than exceptions, except that an unreadable version file yields a
 * warning. When the SDK structure major version is above 9, a warning dialog runs on the SWT
 * display thread, and the user's choice can end validation early with a coded OK status.
 */
package com.sap.core.tools.eclipse.server.common.util;

import static com.sap.core.tools.eclipse.server.common.SapServerAdapterCorePlugin.errorStatus;
import static com.sap.core.tools.eclipse.server.common.SapServerAdapterCorePlugin.logError;

import com.sap.core.tools.eclipse.server.common.i18n.Messages;
import com.sap.core.tools.eclipse.server.common.runtime.LocalServerRuntime;
import com.sap.core.tools.eclipse.server.common.server.ERuntimeType;
import com.sap.core.tools.eclipse.server.version.utils.TargetValidation;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.URIUtil;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jst.server.tomcat.core.internal.Tomcat70Handler;
import org.eclipse.jst.server.tomcat.core.internal.Tomcat85Handler;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.wst.server.core.IServer;
import org.osgi.framework.Version;

/**
 * Utility class for validation.
 */
public class ValidationUtil {

	/**
	 * Code carried by the OK status returned when the user picks the first dialog button in
	 * synchronous mode, so callers can tell that case from a plain OK.
	 */
	public static final int UPDATE_WARNING_CONSIDERED = 1;
	private static final String FILE_PROTOCOL = "file:/";

	/**
	 * see {@link ValidationUtil#isValidSDK(String, boolean, boolean, ERuntimeType)}
	 */
	public static IStatus isValidSDK(final String location) {
		// With validateFromPrefPage true, the Tomcat 7 runtime type is used only for the null
		// check and the wrong-SDK message, not for matching.
		return isValidSDK(location, true, true, ERuntimeType.JAVA_WEB_TOMCAT_7);
	}

	/**
	 * Validates if the value of the given sdkLocation variable is a valid NW
	 * ODS folder.
	 */
	public static IStatus isValidSDK(final String sdkLocation,
			final boolean synchronouslyShowWarningForUpdate, final boolean validateFromPrefPage,
			final ERuntimeType runtimeType) {
		// The string check runs before URI parsing, so input that is neither a file URI nor a
		// plausible path gets the generic invalid-location error.
		IStatus canCreateURI = isValidUriBasicCheck(sdkLocation);
		if (!canCreateURI.isOK()) {
			return canCreateURI;
		}
		// Rejected here because the wrong-SDK message and the wizard branch both dereference
		// runtimeType.
		if (runtimeType == null) {
			return errorStatus(Messages.ValidationUtil_InvalidSdkLocation, null);
		}
		URI uri = null;
		try {
			uri = NetworkUtils.parseToURI(sdkLocation);
		} catch (URISyntaxException e) {
			return errorStatus(NLS.bind(Messages.ValidationUtil_NotValidURIErrorMSG, sdkLocation), e);
		}

		// Only file URIs can be turned into a local File, so any other scheme gets the same
		// message as a parse failure.
		if (!URIUtil.isFileURI(uri)) {
			return errorStatus(NLS.bind(Messages.ValidationUtil_NotValidURIErrorMSG, sdkLocation), null);
		}

		final File sdkDirectory = URIUtil.toFile(uri);

		if (!sdkDirectory.exists()) {
			return errorStatus(Messages.ValidationUtil_NonExistingFolderErrorMSG, null);
		}

		// A path that exists but is a regular file gets the same message as a missing folder.
		if (sdkDirectory.isFile()) {
			return errorStatus(Messages.ValidationUtil_NonExistingFolderErrorMSG, null);
		}

		SDKSettings sdk = new SDKSettings(sdkDirectory);
		Version sdkStructureVersion = null;
		Version sdkRuntimeVersion = null;
		// If either version cannot be read, the result is WARNING, not ERROR, so isOK is still
		// false but the severity is lower.
		try {
			sdkStructureVersion = sdk.getSdkStructureVersion();
			sdkRuntimeVersion = sdk.getSdkRuntimeVersion();
		} catch (Exception e) {
			logError("Failed to retrieve the SDK structure version. Check the sdk.versions file in the SDK root", e);
			return new Status(IStatus.WARNING, "com.sap.core.tools.eclipse.server.common", Messages.ValidationUtil_GettingSdkVersionFailure, e);
		}
		String repoSubfolder = sdk.getRepoSubfolder();
		// An empty structure version is fatal only from the preference page. From the wizard it
		// falls through, and its major of 0 never opens the dialog.
		if (sdkStructureVersion.equals(Version.emptyVersion) && validateFromPrefPage) {
			return errorStatus(NLS.bind(Messages.ValidationUtil_NotValidSDKErrorMSG, repoSubfolder), null);
		} else if (sdkStructureVersion.getMajor() > 9) {
			int buttonIndex = openWarningToolsUpdateRequired(synchronouslyShowWarningForUpdate);
			// In asynchronous mode the index is read before the dialog has run and is always 0, so
			// the flag check stops that 0 from counting as a user choice. Choosing Ignore (index
			// 1) lets validation continue.
			if (synchronouslyShowWarningForUpdate && buttonIndex == 0) {
				return new Status(IStatus.OK, "com.sap.core.tools.eclipse.server.common", UPDATE_WARNING_CONSIDERED, "",
						null);
			}
		}
		File childFile = getDirectoryByName(sdkDirectory, repoSubfolder);
		if (childFile == null) {
			return errorStatus(NLS.bind(Messages.ValidationUtil_WrongSdkErrorMSG, runtimeType.getRuntimeType()
					.getFullName(), repoSubfolder), null);
		} else {
			// Maps the SDK's runtime ID and runtime major version to a type. A null result is
			// reported by both branches as an invalid SDK folder.
			ERuntimeType sdkRuntimeId = ERuntimeType.getERuntimeType(sdk.getSdkRuntimeID(),
					sdkRuntimeVersion.getMajor());
			if (validateFromPrefPage) {
				return validateFromPreferencePage(sdkRuntimeId, childFile);
			} else {
				return validateFromNewRuntimeWizard(runtimeType, sdkRuntimeId, childFile);
			}
		}
	}

	/**
	 * Tomcat-based types are checked through their .archive folder, and every other recognised
	 * type is checked for the required bundles.
	 */
	private static IStatus validateFromPreferencePage(ERuntimeType sdkRuntimeId, File childFile) {
		IStatus status = null;
		if (sdkRuntimeId != null) {
			switch (sdkRuntimeId) {
			case JAVA_WEB_TOMCAT_7:
			case JAVA_WEB_TOMCAT_8:
			case JAVA_EE_7_WEB_PROFILE:
				status = validateTomcatSDkLocation(childFile, sdkRuntimeId);
				break;
			default:
				status = TargetValidation.checkIfContainsRequiredSDKBundles(childFile);
				break;
			}
		} else {
			status = errorStatus(Messages.ValidationUtil_NotValidSDKFolderErrorMSG, null);
		}
		return status;
	}

	/**
	 * The detected type must first match the type chosen in the wizard. Only for the Java EE 6 Web
	 * Profile and Java Web types is that OK status then replaced by the bundle check.
	 */
	private static IStatus validateFromNewRuntimeWizard(ERuntimeType runtimeType, ERuntimeType expectedType, File childFile) {
		IStatus status = checkIfRuntimeIsTheSameAsExpected(runtimeType, expectedType);

		// Severity above WARNING means ERROR or CANCEL. The preceding check returns only ERROR or
		// OK.
		if (status.getSeverity() > IStatus.WARNING) {
			return status;
		}

		if (runtimeType == ERuntimeType.JAVA_EE_6_WEB_PROFILE || runtimeType == ERuntimeType.JAVA_WEB) {
			status = TargetValidation.checkIfContainsRequiredSDKBundles(childFile);
		}
		return status;
	}

	/**
	 * actualSdk is the wizard's chosen type and expectedSdk is the type read from the SDK, and the
	 * mismatch message names them in that order.
	 */
	private static IStatus checkIfRuntimeIsTheSameAsExpected(ERuntimeType actualSdk, ERuntimeType expectedSdk) {
		if (expectedSdk == null) {
			return errorStatus(Messages.ValidationUtil_NotValidSDKFolderErrorMSG, null);
		}
		if (actualSdk != expectedSdk) {
			return errorStatus(NLS.bind(Messages.ValidationUtil_sdkMissMatchMSG, actualSdk.getRuntimeType()
					.getFullName(), expectedSdk.getRuntimeType().getFullName()), null);
		} else {
			return Status.OK_STATUS;
		}
	}

	private static IStatus validateTomcatSDkLocation(File repoSubFolder, ERuntimeType sdkRuntimeId) {
		// The Tomcat installation that the handlers verify is expected in a ".archive" directory
		// under the repository subfolder.
		File archiveFolder = getDirectoryByName(repoSubFolder, ".archive");
		if (archiveFolder == null) {
			return errorStatus(Messages.ValidationUtil_NotValidSDKFolderErrorMSG, null);
		}
		IPath sdkLocation = new Path(archiveFolder.getAbsolutePath());
		IStatus status = null;
		switch (sdkRuntimeId) {
		case JAVA_WEB_TOMCAT_7:
			Tomcat70Handler tomcat70Handler = new Tomcat70Handler();
			status = tomcat70Handler.verifyInstallPath(sdkLocation);
			break;
		case JAVA_WEB_TOMCAT_8:
		// The Java EE 7 Web Profile is verified with the Tomcat 8.5 handler, the same as Tomcat 8.
		case JAVA_EE_7_WEB_PROFILE:
			Tomcat85Handler tomcat85Handler = new Tomcat85Handler();
			status = tomcat85Handler.verifyInstallPath(sdkLocation);
			break;
		default:
			// The only caller passes just the three types above, so this branch is not reached
			// from the shown code.
			status = errorStatus(Messages.ValidationUtil_UNRECOGNIZED_TOMCAT_SDK, null);
			break;
		}
		return status;
	}

	private static int openWarningToolsUpdateRequired(boolean synchronouslyShowWarningForUpdate) {
		// A one-element array lets the anonymous Runnable hand the pressed button index back to
		// the enclosing method.
		final int[] buttonIndex = new int[1];
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				Shell shell = HandlerUtil.getActiveShell(new ExecutionEvent());
				MessageDialog messageDialog = new MessageDialog(shell, Messages.ValidationUtil_WarningDialogToolsUpdateNeeded, null,
						Messages.ValidationUtil_WarningDialogToolsUpdateNeeded_Details, MessageDialog.WARNING, new String[] {
								Messages.ValidationUtil_WarningDialogToolsUpdateNeeded_ButtonCheckForUpdates,
								Messages.ValidationUtil_WarningDialogToolsUpdateNeeded_ButtonIgnore }, 0);
				buttonIndex[0] = messageDialog.open();
				// Index 0 is the check-for-updates button and also the default button, so
				// accepting the default starts the update check.
				if (buttonIndex[0] == 0) {
					MiscellaneousUtils.callCheckForUpdatesCommand();
				}
			}
		};
		// syncExec blocks until the dialog closes, so the array holds the real choice. asyncExec
		// returns at once, leaving the default 0.
		if (synchronouslyShowWarningForUpdate) {
			Display.getDefault().syncExec(runnable);
		} else {
			Display.getDefault().asyncExec(runnable);
		}

		return buttonIndex[0];
	}

	/**
	 * Get the first directory with the searched name from the directory tree
	 * provided in "file"
	 * 
	 * @param file
	 *            Starting point for the search
	 * @param localNwodRuntimeFolderPath
	 *            Directory name to search for
	 */
	private static File getDirectoryByName(File file, String localNwodRuntimeFolderPath) {
		return TargetValidation.getDirectoryByName(file, localNwodRuntimeFolderPath);
	}

	/**
	 * Validation of the target platform in the scope of the server project
	 * 
	 * @param server
	 *            The server which might have a valid target
	 * @return Ok if the target platform exists
	 */
	public static IStatus validateTargetPlatformExists(IServer server) {
		// The server runtime's delegate supplies the target definition that TargetValidation
		// inspects.
		LocalServerRuntime ljsOsgiRuntime = LocalServerRuntime.getRuntimeDelegate(server.getRuntime());
		return TargetValidation.validateTargetPlatformExists(ljsOsgiRuntime.getTarget());
	}

	/**
	 * Check if the Target Platform added for this server is active
	 * 
	 * @param server
	 *            The server to check
	 * @return true if the target platform of the given server is active
	 * @throws CoreException
	 */
	public static boolean isServerTargetPlatformActive(IServer server) throws CoreException {
		LocalServerRuntime ljsOsgiRuntime = LocalServerRuntime.getRuntimeDelegate(server.getRuntime());
		return TargetValidation.isServerTargetPlatformActive(ljsOsgiRuntime.getTarget());
	}

	/**
	 * A plain path is rejected only if it neither exists nor has a parent. For example, a missing
	 * "sdk" fails here, while a missing "C:/tools/sdk" passes and fails later at the existence
	 * check. A null urlPath throws at startsWith.
	 */
	public static IStatus isValidUriBasicCheck(final String urlPath) {
		// IF IT IS AS URL CHECK IF THE PROTOCOL IS FILE
		if (!urlPath.startsWith(FILE_PROTOCOL)) {
			File f = new File(urlPath);
			// CHECK IF FILE IS A LOCAL FILE, IF YES THE DRIVE IF AN ABSOLUTE PATH IS USED
			if (!f.exists() && f.getParent() == null) {
				return errorStatus(Messages.ValidationUtil_InvalidSdkLocation, null);
			}
		} else {
			// The bare prefix "file:/" carries no path, so it cannot name an SDK folder.
			if (FILE_PROTOCOL.equals(urlPath)) {
				return errorStatus(Messages.ValidationUtil_InvalidSdkLocation, null);
			}
		}

		return Status.OK_STATUS;
	}
}
