package com.sap.core.tools.eclipse.server.version.utils;

import com.sap.core.tools.eclipse.server.version.VersionActivator;
import com.sap.core.tools.eclipse.server.version.helper.TargetHelper;
import com.sap.core.tools.eclipse.server.version.i18n.Messages;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;
import org.eclipse.pde.core.target.ITargetDefinition;
import org.eclipse.pde.core.target.ITargetHandle;
import org.eclipse.pde.core.target.TargetBundle;
import org.eclipse.pde.internal.core.target.TargetDefinition;

/**
 * This class contains utility methods for validating target definitions,
 * SDKs and installed bundles.
 * 
 */
public class TargetValidation { 
	
	public static final String COM_SAP_CORE_JS_CONF_BUNDLESTATE = "com.sap.core.js.conf.bundlestate";
	public static final String ORG_ECLIPSE_GEMINI_MGMT = "org.eclipse.gemini.mgmt";
	private static final String ORG_ECLIPSE_GEMINI_MANAGEMENT = "org.eclipse.gemini.management";
	public static final String COM_SAP_JS_ACH_MANAGER = "com.sap.js.ach.manager";
	public static final String BUNDLE_EXTENSION = ".jar";
	public static final String PLUGINS_FOLDER_PATH = "/plugins";

	/**
	 * Checks if a {@link TargetHelper} is present among existing target definitions.
	 * @param helper
	 * @return status OK if present, error otherwise
	 */
	public static IStatus validateTargetPlatformExists(TargetHelper helper) {
		ITargetDefinition findTarget = TargetUtils.findTarget(helper);
		if (findTarget == null)
			return VersionActivator.errorStatus(NLS.bind(Messages.TargetValidation_TARGET_PLATFORM_MISSING, helper.getName()), null) ;
		else
			return Status.OK_STATUS;
	}
	
	/**
	 * Checks if target definition is containing all the required bundles from an SDK.
	 * @param targetDefinition
	 * @return status OK if is valid, error otherwise
	 */
	public static IStatus validatedTargetDefinition(TargetHelper targetDefinition) {
		ITargetDefinition findTarget = TargetUtils.findTarget(targetDefinition);
		if (findTarget == null) {
			return VersionActivator.errorStatus(NLS.bind(Messages.TargetValidation_TARGET_PLATFORM_MISSING, targetDefinition.getName()), null);
		}
		return validatedTargetDefinition(findTarget);
	}

	/**
	 * Tests if the required bundles are present inside the target definition bundles.
	 * @param targetDefinition
	 * @return status
	 */
	static IStatus validatedTargetDefinition(ITargetDefinition targetDefinition) {
		List<String> required = new ArrayList<String>();
		required.add(COM_SAP_JS_ACH_MANAGER);
		required.add(ORG_ECLIPSE_GEMINI_MGMT);
		required.add(COM_SAP_CORE_JS_CONF_BUNDLESTATE);

		TargetBundle[] bundles = targetDefinition.getAllBundles();
		// A definition that has not been resolved has no bundle list; it is resolved once
		// synchronously to fill it.
		if (bundles == null) {
			TargetUtils.resolveTargetDefinition(targetDefinition, new NullProgressMonitor());
			bundles = targetDefinition.getAllBundles();
		}
		
		for (TargetBundle bundle : bundles) {
			// Names are matched by prefix, so any symbolic name starting with a required name
			// counts. Either Gemini spelling removes ORG_ECLIPSE_GEMINI_MGMT. Removing an entry a
			// second time does nothing, so repeated bundles are harmless.
			if (bundle.getBundleInfo().getSymbolicName().startsWith(TargetValidation.COM_SAP_JS_ACH_MANAGER)) {
				required.remove(TargetValidation.COM_SAP_JS_ACH_MANAGER);
			} else if (bundle.getBundleInfo().getSymbolicName().startsWith(TargetValidation.ORG_ECLIPSE_GEMINI_MGMT)
					|| bundle.getBundleInfo().getSymbolicName().startsWith(TargetValidation.ORG_ECLIPSE_GEMINI_MANAGEMENT)) {
				required.remove(TargetValidation.ORG_ECLIPSE_GEMINI_MGMT);
			} else if (bundle.getBundleInfo().getSymbolicName().startsWith(COM_SAP_CORE_JS_CONF_BUNDLESTATE)) {
				required.remove(COM_SAP_CORE_JS_CONF_BUNDLESTATE);
			}
		}

		if (required.size() == 0) {
			return Status.OK_STATUS;
		}

		// The message lists the names still missing, for example "[org.eclipse.gemini.mgmt]".
		return VersionActivator.errorStatus(NLS.bind(Messages.TargetValidation_NOT_VALID_RUNTIME, targetDefinition.getName(), required.toString()), null);
	}

	/**
	 * Checks if the given {@link TargetHelper} is currently active.
	 * 
	 * @param helper
	 * @return true if active target, false otherwise
	 * @throws CoreException
	 */
	public static boolean isServerTargetPlatformActive(TargetHelper helper) throws CoreException {
		ITargetDefinition findTarget = TargetUtils.findTarget(helper);
		if (findTarget != null) {
			ITargetHandle workspaceTargetHandle = TargetUtils.getTargetService().getWorkspaceTargetHandle();
			if (workspaceTargetHandle == null) {
				return false;
			}
			// This compares content, not handles, so a different target with equal content counts
			// as active, unlike TargetUtils.isRuntimeActive.
			TargetDefinition targetDefinition = (TargetDefinition) workspaceTargetHandle.getTargetDefinition();
			return targetDefinition.isContentEqual(findTarget);
		}

		return false;
	}

	/**
	 * Checks if bundle with the given name is in the list of bundles.
	 * 
	 * @param bundles
	 * @param bundleName
	 * @return true if bundle with the given name exists, otherwise false
	 */
	private static boolean isBundleWithBundleNameExists(List<String> bundles, String bundleName) {
		for (String bundleWithName : bundles) {
			// A file must both start with the bundle name and end in ".jar". For example,
			// "com.sap.js.ach.manager_1.0.0.jar" passes, but a folder-form bundle does not.
			if (!bundleWithName.startsWith(bundleName)) {
				continue;
			}
			if (!bundleWithName.endsWith(BUNDLE_EXTENSION)) {
				continue;
			}
			return true;
		}
		return false;
	}

	/**
	 * Checks if the given folder contains all the required bundles from an SDK.
	 * 
	 * @param childFile
	 * @return status OK if all required bundles are present, error otherwise
	 */
	public static IStatus checkIfContainsRequiredSDKBundles(File childFile) {
		File pluginsFolder = getDirectoryByName(childFile, PLUGINS_FOLDER_PATH);
		if (pluginsFolder == null) {
			return VersionActivator.errorStatus(NLS.bind(Messages.TargetValidation_NO_PLUGINS_FOLDER_FOUND, childFile.getAbsolutePath()), null);
		}
		String[] bundles = pluginsFolder.list();
		List<String> bundlesList = Arrays.asList(bundles);
		// Same three requirements as validatedTargetDefinition, checked against jar file names in
		// the plugins folder.
		if (isBundleWithBundleNameExists(bundlesList, COM_SAP_JS_ACH_MANAGER)
				&& (isBundleWithBundleNameExists(bundlesList, ORG_ECLIPSE_GEMINI_MGMT) 
						|| isBundleWithBundleNameExists(bundlesList, ORG_ECLIPSE_GEMINI_MANAGEMENT))
				&& isBundleWithBundleNameExists(bundlesList, COM_SAP_CORE_JS_CONF_BUNDLESTATE)) {
			return Status.OK_STATUS;
		}
		return VersionActivator.errorStatus(Messages.TargetValidation_NOT_VALID_SDK, null);
	}

	/**
	 * Returns the folder with the given name if it exists inside the current folder.
	 * 
	 * @param file
	 * @param path
	 * @return Directory with the given name if exists, otherwise null
	 */
	public static File getDirectoryByName(File file, String path) {
		// PLUGINS_FOLDER_PATH is appended as a segment, so "/opt/sdk" becomes "/opt/sdk/plugins".
		// A path that exists but is a plain file gives null.
		IPath directoryPath = new Path(file.getPath()).append(path);
		File directoryFile = directoryPath.toFile();
		if (directoryFile.exists() && directoryFile.isDirectory()) {
			return directoryFile;
		}
		return null;
	}

}
