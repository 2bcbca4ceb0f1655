/*
 * Looks up, creates, activates, inspects and deletes PDE target definitions, each identified by a
 * TargetHelper value, and runs runtime installs. Most public methods start with findTarget. It
 * loads every definition from the target platform service and matches the helper by name, falling
 * back to TargetHelper equality when a name repeats. Activation cancels jobs of the
 * LOAD_TARGET_DEFINITION_JOB_FAMILY family, schedules a LoadTargetDefinitionJob and may wait for
 * it. p2Install runs Installer.installSDK inside a user job, waits for it, and turns a non-OK
 * final status into a CoreException.
 */
package com.sap.core.tools.eclipse.server.version.utils;

import com.sap.core.tools.eclipse.server.version.VersionActivator;
import com.sap.core.tools.eclipse.server.version.helper.TargetHelper;
import com.sap.core.tools.eclipse.server.version.i18n.Messages;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.pde.core.target.ITargetDefinition;
import org.eclipse.pde.core.target.ITargetHandle;
import org.eclipse.pde.core.target.ITargetLocation;
import org.eclipse.pde.core.target.ITargetPlatformService;
import org.eclipse.pde.core.target.LoadTargetDefinitionJob;
import org.eclipse.pde.internal.core.PDECore;
import org.eclipse.pde.internal.core.target.DirectoryBundleContainer;
import org.eclipse.pde.internal.core.target.IUBundleContainer;
import org.eclipse.pde.internal.core.target.LocalTargetHandle;
import org.eclipse.pde.internal.core.target.ProfileBundleContainer;
import org.eclipse.pde.internal.core.target.WorkspaceFileTargetHandle;

public class TargetUtils {

	/**
	 * Passed as the only version of the single installable unit in createCustomTargetDefinition.
	 */
	private static final String ANY_VERSION = "0.0.0";
	private static final String BUNDLE_POOL_FOLDER_NAME = ".bundle_pool";
	/**
	 * Resolves to ".bundle_pool/plugins"; getPluginLocation appends it to PDE's state location
	 * when the first target location is neither a directory nor a profile container.
	 */
	private static final String BUNDLE_POOL_PLUGINS_RELATIVE_PATH = BUNDLE_POOL_FOLDER_NAME + "/plugins";
	private static final String PLUGINS_FOLDER = "plugins";
	/**
	 * Stripped from LocalTargetHandle mementos by getTargetDefinitionLocation: substring(6) turns
	 * "local:abc" into "abc".
	 */
	private static final String LOCAL_KEY = "local:";
	public static final String LOAD_TARGET_DEFINITION_JOB_FAMILY = "LoadTargetDefinitionJob";
	/**
	 * Family that the p2Install job answers true for in belongsTo, so the job manager can find or
	 * join that job by this name.
	 */
	private static final String TARGET_INSTALL_JOB = "SAP_TARGET_INSTALL_JOB";

	/**
	 * Get the instance of the {@link ITargetPlatformService}, it is PDE's
	 * service for any operations upon targets.
	 * 
	 * @return the target service, and <code>null</code> if it was not found
	 */
	static ITargetPlatformService getTargetService() {
		return PDECore.getDefault().acquireService(ITargetPlatformService.class);
	}

	/**
	 * Logs and skips any handle whose definition cannot be read, so the list can be shorter than
	 * the handle array. Returns an empty list when the service is unavailable.
	 */
	static List<ITargetDefinition> getTargetDefs() {
		List<ITargetDefinition> fTargets = new ArrayList<ITargetDefinition>();
		ITargetPlatformService service = getTargetService();
		if (service != null) {
			for (ITargetHandle target : service.getTargets(null))
				try {
					fTargets.add(target.getTargetDefinition());
				} catch (CoreException e) {
					VersionActivator.logError("Unable to get Taret Definition", e);
				}
		}
		return fTargets;
	}

	/**
	 * A name that matches exactly one definition returns it without checking handle or location.
	 * Several matches need the needle's handle to tell them apart. A missing needle or name gives
	 * null.
	 */
	private static ITargetDefinition findTargetInList(List<ITargetDefinition> targetDefs,
			TargetHelper targetHelperNeedle) {
		if (targetHelperNeedle == null || targetHelperNeedle.getName() == null)
			return null;

		List<ITargetDefinition> results = new ArrayList<ITargetDefinition>();
		for (ITargetDefinition iTargetDefinition : targetDefs) {
			if (targetHelperNeedle.getName().equals(iTargetDefinition.getName())) {
				results.add(iTargetDefinition);
			}
		}

		if (results.size() == 0) {
			return null;
		} else if (results.size() == 1) {
			return results.get(0);
		} else {
			// Duplicate names with no handle on the needle cannot be resolved, so the caller gets
			// an IllegalArgumentException rather than an arbitrary pick.
			if (targetHelperNeedle.getHandle() == null) {
				throw new IllegalArgumentException("More then one target with one and the same name.");
			}

			for (ITargetDefinition iTargetDefinition : results) {
				try {
					// Builds a helper from each candidate (name, handle string, location) and
					// relies on TargetHelper.equals. A candidate that fails to convert is logged
					// and skipped, and null results if none match.
					if (!createTargetHelperFromTargetDefinition(iTargetDefinition).equals(targetHelperNeedle)) {
						continue;
					}

					return iTargetDefinition;
				} catch (CoreException e) {
					VersionActivator.logError("Could not resolve target for: " + iTargetDefinition.getName(), e);
				}
			}

			return null;
		}
	}

	/**
	 * Workspace file handles give the file's file-system location. Local handles give the memento
	 * after the "local:" prefix. Any other handle type, or no handle, gives null.
	 */
	static String getTargetDefinitionLocation(ITargetDefinition iTargetDefinition) throws CoreException {
		ITargetHandle handle = iTargetDefinition.getHandle();
		if (handle == null)
			return null;
		if (WorkspaceFileTargetHandle.class.isInstance(handle)
				&& ((WorkspaceFileTargetHandle) handle).getTargetFile() != null) {
			return ((WorkspaceFileTargetHandle) handle).getTargetFile().getLocation().toString();
		} else if (LocalTargetHandle.class.isInstance(handle)) {
			return ((LocalTargetHandle) handle).getMemento().substring(LOCAL_KEY.length());
		}
		return null;
	}

	static void resolveTargetDefinition(ITargetDefinition targetDefinition, IProgressMonitor monitor) {
		targetDefinition.resolve(monitor);
	}

	/**
	 * Throws NullPointerException if the definition has no handle, because the handle's toString
	 * is taken directly.
	 */
	private static TargetHelper createTargetHelperFromTargetDefinition(ITargetDefinition targDef) throws CoreException {
		return new TargetHelper(targDef.getName(), targDef.getHandle().toString(), getTargetDefinitionLocation(targDef));
	}

	private static Job targetPlatformActivation(IJobChangeListener listener, boolean async,
			ITargetDefinition targetDef, ISchedulingRule rule) {
		// Cancels earlier load requests in the family before the new job is scheduled, so a stale
		// load does not stay queued next to this one.
		Job.getJobManager().cancel(LOAD_TARGET_DEFINITION_JOB_FAMILY);
		Job job = new LoadTargetDefinitionJob(targetDef);
		job.setUser(true);
		job.setPriority(Job.BUILD);
		// The rule and the listener are both optional; null skips them.
		if (rule != null)
			job.setRule(rule);
		if (listener != null)
			job.addJobChangeListener(listener);
		job.schedule();
		// In synchronous mode the caller blocks until the load ends. If the wait is interrupted,
		// this is only logged, and the returned job may still be running.
		if (!async) {
			try {
				job.join();
			} catch (InterruptedException e) {
				VersionActivator.logError("Setting target platform Job is interupted", e);
			}
		}
		return job;
	}

	public static Job activateTargetPlatform(TargetHelper helper, IJobChangeListener listener, ISchedulingRule rule)
			throws CoreException {
		return targetPlatformActivation(helper, listener, false, rule);
	}

	private static Job targetPlatformActivation(TargetHelper helper, IJobChangeListener listener, boolean async,
			ISchedulingRule rule) throws CoreException {
		ITargetDefinition toLoad = findTarget(helper);
		// Fails before anything is cancelled or scheduled when the helper matches no definition.
		if (toLoad == null) {
			throw new CoreException(
					VersionActivator.errorStatus(Messages.TargetUtils_CANNOT_SET_TARGET_PLATFORM, null));
		}
		return targetPlatformActivation(listener, async, toLoad, rule);
	}

	public static Job activateTargetPlatformAsync(TargetHelper helper, IJobChangeListener listener, ISchedulingRule rule)
			throws CoreException {
		return targetPlatformActivation(helper, listener, true, rule);
	}

	/**
	 * Only the first target location is examined. For example, a directory container at /opt/rt
	 * yields /opt/rt/plugins. Null is returned when the target is missing or has no locations.
	 */
	public static IPath getPluginLocation(TargetHelper helper) throws CoreException {
		ITargetDefinition target = findTarget(helper);
		if (target == null)
			return null;
		ITargetLocation[] bundleContainers = target.getTargetLocations();

		if (bundleContainers == null || bundleContainers.length <= 0)
			return null;
		if (DirectoryBundleContainer.class.isInstance(bundleContainers[0])) {
			return new Path(((DirectoryBundleContainer) bundleContainers[0]).getLocation(false)).append(PLUGINS_FOLDER);
		} else if (ProfileBundleContainer.class.isInstance(bundleContainers[0])) {
			return new Path(((ProfileBundleContainer) bundleContainers[0]).getLocation(false)).append(PLUGINS_FOLDER);
		} else {
			return PDECore.getDefault().getStateLocation().append(BUNDLE_POOL_PLUGINS_RELATIVE_PATH);
		}
	}

	/**
	 * Collects the root path of each directory and profile location and ignores every other kind.
	 * The set drops duplicates and is empty when the target is not found.
	 */
	public static Set<IPath> getTargetLocations(TargetHelper helper) throws CoreException {
		Set<IPath> result = new HashSet<IPath>();
		ITargetDefinition target = findTarget(helper);
		if (target == null)
			return result;
		ITargetLocation[] bundleContainers = target.getTargetLocations();

		if (bundleContainers == null || bundleContainers.length <= 0)
			return result;
		for (ITargetLocation iTargetLocation : bundleContainers) {
			if (DirectoryBundleContainer.class.isInstance(iTargetLocation)) {
				result.add(new Path(((DirectoryBundleContainer) iTargetLocation).getLocation(false)));
			} else if (ProfileBundleContainer.class.isInstance(iTargetLocation)) {
				result.add(new Path(((ProfileBundleContainer) iTargetLocation).getLocation(false)));
			}
		}
		return result;
	}

	public static boolean targetExists(TargetHelper helper) {
		if (findTarget(helper) != null)
			return true;
		else
			return false;
	}

	/**
	 * Creates and saves a definition holding one IU location for iuName, from the repository at
	 * url. URI.create throws IllegalArgumentException for a malformed url.
	 */
	public static TargetHelper createCustomTargetDefinition(String targetName, String iuName, String url) throws CoreException {
		ITargetPlatformService service = getTargetService();
		ITargetDefinition targetDefinition = service.newTarget();
		targetDefinition.setName(targetName);
		ITargetLocation bc = service.newIULocation(new String[] { iuName }, new String[] { ANY_VERSION },
				new URI[] { URI.create(url) }, 9);
		targetDefinition.setTargetLocations(new ITargetLocation[] { bc });
		service.saveTargetDefinition(targetDefinition);
		return targetDefToHelper(targetDefinition);
	}

	static ITargetDefinition findTarget(TargetHelper targetHelperNeedle) {
		return findTargetInList(getTargetDefs(), targetHelperNeedle);
	}

	/**
	 * Reads the definition through a fresh workspace file handle; a CoreException while loading it
	 * propagates to the caller.
	 */
	public static TargetHelper getTargetFromFile(IFile file) throws CoreException {
		WorkspaceFileTargetHandle handle = new WorkspaceFileTargetHandle(file);
		ITargetDefinition targetDefinition = handle.getTargetDefinition();
		return targetDefToHelper(targetDefinition);
	}

	private static TargetHelper targetDefToHelper(ITargetDefinition targetDefinition) throws CoreException {
		return new TargetHelper(targetDefinition.getName(), targetDefinition.getHandle().toString(),
				getTargetDefinitionLocation(targetDefinition));
	}

	/**
	 * False when there is no workspace target or the helper matches nothing. Otherwise the active
	 * workspace handle is compared with the matched definition's handle. Each findTarget call
	 * reloads all definitions.
	 */
	public static boolean isRuntimeActive(TargetHelper helper) throws CoreException {
		if (!hasActiveTarget()) {
			return false;
		}
		if (!targetExists(helper)) {
			return false;
		}
		return getTargetService().getWorkspaceTargetHandle().equals(findTarget(helper).getHandle());
	}

	private static boolean hasActiveTarget() throws CoreException {
		ITargetHandle workspaceTargetHandle = getTargetService().getWorkspaceTargetHandle();
		if (workspaceTargetHandle != null) {
			return true;
		}
		return false;
	}

	/**
	 * Unlike getTargetDefs, one definition that fails to load aborts the whole call with a
	 * CoreException.
	 */
	public static List<TargetHelper> getAllTargets() throws CoreException {
		ITargetPlatformService service = getTargetService();
		List<TargetHelper> result = new ArrayList<TargetHelper>();
		if (service.getTargets(null) == null || service.getTargets(null).length == 0)
			return result;
		for (ITargetHandle t : service.getTargets(null)) {
			result.add(targetDefToHelper(t.getTargetDefinition()));
		}
		return result;
	}

	/**
	 * Does nothing when no definition matches the helper.
	 */
	public static void deleteTarget(TargetHelper t) throws CoreException {
		ITargetDefinition findTarget = findTarget(t);
		if (findTarget != null)
			getTargetService().deleteTarget(findTarget.getHandle());
	}

	/**
	 * Exit code 0 from installSDK gives OK. A nonzero code gives an error status without a cause,
	 * and an ExecutionException gives one with the exception attached.
	 */
	static void p2Install(final IPath location, final File repository) throws InterruptedException, CoreException {
		Job j = new Job(Messages.TargetUtils_P2_INSTALL_JOB_TITLE) {
			public boolean belongsTo(Object family) {
				return TARGET_INSTALL_JOB.equals(family);
			}

			@Override
			protected IStatus run(IProgressMonitor monitor) {
				try {
					int exitCode = Installer.installSDK(location, repository);
					if (exitCode == 0)
						return Status.OK_STATUS;
				} catch (ExecutionException e) {
					return VersionActivator.errorStatus(Messages.TargetUtils_RUNTIME_INSTALLATION_FAILED, e);
				}
				return VersionActivator.errorStatus(Messages.TargetUtils_RUNTIME_INSTALLATION_FAILED, null);
			}
		};
		j.setUser(true);
		StatusJobListener sjl = new StatusJobListener();
		j.addJobChangeListener(sjl);
		j.schedule();
		// Blocks the calling thread until the install job ends; an interruption propagates as
		// InterruptedException.
		j.join();
		// The listener holds the job's final status, so a failed install reaches the caller as a
		// CoreException carrying that status.
		IStatus doneStatus = sjl.getDoneStatus();
		if (!doneStatus.isOK()) {
			throw new CoreException(doneStatus);
		}
	}

	/**
	 * Runs on the caller's thread with no job and returns the installer's exit code unchanged, so
	 * a nonzero code is left to the caller. Only an ExecutionException is wrapped in a
	 * CoreException.
	 */
	static int p2Intall(IPath location,
			Map<IUBundleContainer, String[]> installables) throws InterruptedException, CoreException {
		try {
			return Installer.installCustomTarget(location, installables);
		} catch (ExecutionException e) {
			throw new CoreException(
					VersionActivator.errorStatus(Messages.TargetUtils_RUNTIME_INSTALLATION_FAILED, e));
		}
	}

}
