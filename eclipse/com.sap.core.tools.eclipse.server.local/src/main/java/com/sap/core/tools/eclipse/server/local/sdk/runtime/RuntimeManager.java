package com.sap.core.tools.eclipse.server.local.sdk.runtime;

import com.sap.core.tools.eclipse.server.common.runtime.LocalServerRuntime;
import com.sap.core.tools.eclipse.server.common.server.LocalServer;
import com.sap.core.tools.eclipse.server.common.util.FileUtils;
import com.sap.core.tools.eclipse.server.common.util.SDKSettings;
import com.sap.core.tools.eclipse.server.local.LocalServerPlugin;
import com.sap.core.tools.eclipse.server.local.i18n.LocalServerMessages;
import com.sap.core.tools.eclipse.server.local.sdk.targetdefinition.LocalRepositoryLocation;
import com.sap.core.tools.eclipse.server.version.VersionActivator;
import com.sap.core.tools.eclipse.server.version.helper.TargetHelper;
import com.sap.core.tools.eclipse.server.version.utils.SDKTargetDefinition;
import com.sap.core.tools.eclipse.server.version.utils.TargetUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugException;
import org.eclipse.osgi.util.NLS;
import org.eclipse.wst.server.core.IRuntimeWorkingCopy;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.ServerCore;
import org.osgi.framework.Version;

/** 
 * Manages {@link LocalServer} runtimes. Installs and updates the {@link LocalServerRuntime}
 * based on the selected SDK.
 * Stops the servers using the runtime before it is installed.
 *
 */
public class RuntimeManager {

  private IRuntimeWorkingCopy runtimeWorkingCopy;
  private LocalServerRuntime ljsRuntime;
  private SDKTargetDefinition selectedTarget;
  private SDKTargetDefinition defaultTarget;
  /**
   * This placeholder without a runtime is replaced whenever setRuntime is called.
   */
  private LocalRepositoryLocation locationProvider = new LocalRepositoryLocation(null);
  private boolean isCurrentSDKUsed;

  /**
   * Creates a new {@link RuntimeManager} for the given runtime.
   * 
   * 
   * @param runtime
   *          instance
   * @throws CoreException
   *           when there is a problem creating the new {@link RuntimeManager}
   */

  public static RuntimeManager createJPaaSRuntimeManager(IRuntimeWorkingCopy runtime) throws CoreException {
    RuntimeManager manager = new RuntimeManager();
    manager.setRuntime(runtime);
    return manager;
  }

  public SDKTargetDefinition getSelectedTarget() {
    return this.selectedTarget;
  }

  /**
   * 
   * @param selectedTarget
   *          the target to be set
   * @throws CoreException
   *           if runtime is null
   */
  public void setSelectedTarget(SDKTargetDefinition selectedTarget) throws CoreException {
    // setRuntime must be called with a non-null runtime first.
    if (ljsRuntime == null)
      throw new DebugException(new Status(IStatus.ERROR, "com.sap.core.tools.eclipse.server.local", "Runtime has not been set."));
    
    this.selectedTarget = selectedTarget;
  }

  /**
   * Sets a custom SDK location.
   * 
   * @param customSdkLocation
   *          the SDK location to use
   */
  public void setCustomSdkLocation(File customSdkLocation) {
    locationProvider.setCustomSdkLocation(customSdkLocation);
  }

  /**
   * Installs the runtime from the selected SDK and creates its target definition.
   * 
   * @return
   * @throws CoreException
   */
  public SDKTargetDefinition installRuntime() throws CoreException {
    return installRuntime(new NullProgressMonitor());
  }

  /**
   * @param monitor
   *          reports the progress of installing the Runtime files
   *          as well as creating the TargetDefinition.
   * @return
   * @throws CoreException
   */
  public SDKTargetDefinition installRuntime(IProgressMonitor monitor) throws CoreException {

    // Only the current-SDK branch computes this. In the other branch the runtime is first reset to
    // emptyVersion and then given the version read from the selected target.
    Version sdkVersion = Version.emptyVersion;

    // automatically stop servers for which a runtime is created or updated
    stopServersIfNecessary(runtimeWorkingCopy);

    // create target folder using the name provided
    if (runtimeWorkingCopy.getLocation() == null) {
      // get plug-in's state location and create folder with the runtime's
      // name there
          
      IPath runtimesParenFolder = VersionActivator.getDefault().getStateLocation();
      
      String nonExistingRuntimeFolderName = FileUtils.convertToValidNonExistingFilename(runtimeWorkingCopy.getName(), runtimesParenFolder.toFile());
      IPath iPath = runtimesParenFolder.append(nonExistingRuntimeFolderName);
      
      runtimeWorkingCopy.setLocation(iPath);
    }
    // The three worked calls add up to 9 progress units: 3 for the location, 4 for installation, 2
    // for saving.
    monitor.worked(3);

    // Install Runtime from the corresponding target definition
    if (isCurrentSDKUsed()) {
      // The runtime location must already be set above, because both install overloads delete that
      // folder before installing into it.
      defaultTarget = installRuntimeAndCreateTargetDefinition(determineJPaaSSdkName(),
          runtimeWorkingCopy.getLocation());
      // This reassignment of the selected target only works because setRuntime has set the
      // runtime; otherwise setSelectedTarget throws.
      setSelectedTarget(defaultTarget);
      SDKSettings sdkSettings = new SDKSettings(this.locationProvider.getSDKLocation());
      sdkVersion = sdkSettings.getSdkRuntimeVersion();
      ljsRuntime.setRuntimeSDKVersion(sdkVersion);
    } else {
      // The version and the origin must be read from the user's selected target before
      // setSelectedTarget replaces it with the newly installed default target.
      ljsRuntime.setRuntimeSDKVersion(sdkVersion);
      computeSDKVersionFromTarget(getSelectedTarget().getTargetDefinitionHelper(), ljsRuntime);
      defaultTarget = installRuntimeAndCreateTargetDefinition(determineJPaaSSdkName(), getSelectedTarget());
      ljsRuntime.setRuntimeSDKTargetOrigin(this.getSelectedTarget().getTargetDefinitionHelper());
      setSelectedTarget(defaultTarget);
    }

    monitor.worked(4);

    // set values from target and name and version of SDK on the new
    // LocalServerRuntime
    
    // The selected target can be null here if installation returned no target, and then the
    // runtime's target is cleared.
    ljsRuntime.setTarget(this.selectedTarget == null ? null : this.selectedTarget.getTargetDefinitionHelper());

    ljsRuntime.setRuntimeVersion("2.0.0");

    runtimeWorkingCopy.save(true, null);

    monitor.worked(2);

    // need to fix permissions here after everything has been copied
    ljsRuntime.fixPermissions();

    monitor.done();

    return defaultTarget;
  }

  /**
   * Servers are stopped one at a time, and each must reach STATE_STOPPED before the next is
   * handled. A null working copy stops nothing.
   */
  private void stopServersIfNecessary(IRuntimeWorkingCopy runtimeWC) throws CoreException {
    if (runtimeWC != null) {
      List<IServer> servers = getServersForRuntime(runtimeWC);
      for (IServer iServer : servers) {
        if (iServer.getServerState() != IServer.STATE_STOPPED) {
          iServer.stop(true);
          waitForStoppedStatus(iServer);
        }
      }
    }
  }

  private void waitForStoppedStatus(IServer iServer) throws CoreException {

    // The stop-timeout attribute is in seconds, with 60 as the default, giving 60000 ms. Polling
    // every 500 ms allows about 120 checks. An interruption is logged and aborts the wait with an
    // exception. If the server still isn't stopped after the timeout, this throws.
    final long stopTimeout = TimeUnit.SECONDS.toMillis(iServer.getAttribute("stop-timeout", 60));
    final long mark = System.currentTimeMillis();
    while (System.currentTimeMillis() - mark < stopTimeout) {
      try {
        if (iServer.getServerState() != IServer.STATE_STOPPED) {
          Thread.sleep(500);
          continue;
        }
        return;
      } catch (InterruptedException e) {
        LocalServerPlugin.logError("Sleep failed", e);
        Thread.currentThread().interrupt();
        throw new CoreException(LocalServerPlugin.errorStatus(LocalServerMessages.RuntimeManager_CANNOT_STOP_SERVER));
      }
    }
    throw new CoreException(LocalServerPlugin.errorStatus(LocalServerMessages.RuntimeManager_CANNOT_STOP_SERVER));
  }

  /**
   * If the target locations can't be read, this logs the error and leaves the version unchanged.
   * The first location whose version is greater than emptyVersion wins. If none qualifies, nothing
   * is set.
   */
  private void computeSDKVersionFromTarget(TargetHelper targetHelper, LocalServerRuntime runtime) {

    Set<IPath> locations;
    try {
      locations = TargetUtils.getTargetLocations(targetHelper);
    } catch (CoreException e) {
        LocalServerPlugin.logError("Could not read target and set correct SDK version.", e);
        return;
    }

    SDKSettings sdkSetting = null;
    for (IPath iPath : locations) {
      sdkSetting = new SDKSettings(iPath.toOSString());

      // use the first target location that provides a valid SDK version
      if (sdkSetting.getSdkRuntimeVersion().compareTo(Version.emptyVersion) > 0) {
          runtime.setRuntimeSDKVersion(sdkSetting.getSdkRuntimeVersion());
        break;
      }
    }
  }

  /**
   * 
   * @param name
   *          Name of the target to be created
   * @param target
   *          Target from which a runtime is to be installed
   * @return A target with updated location of runtime
   * @throws CoreException
   */
  private SDKTargetDefinition installRuntimeAndCreateTargetDefinition(String name, SDKTargetDefinition target)
      throws CoreException {
    // This wipes the existing runtime folder, so any files there are replaced by the target's
    // contents. The location must not be null.
    FileUtils.deleteDirectory(runtimeWorkingCopy.getLocation().toFile());
    return target.installFromTarget(name, runtimeWorkingCopy.getLocation());
  }

  /**
   * 
   * @param name
   *          Name of the target to be created
   * @param runtimeLocation
   *          location where the runtime is installed
   * @return A target with updated location of runtime
   * @throws CoreException
   */
  private SDKTargetDefinition installRuntimeAndCreateTargetDefinition(String name, IPath runtimeLocation)
      throws CoreException {

    // The access check runs before the folder is deleted, so for an unreachable repository the old
    // runtime folder is kept when the exception is thrown.
    if (!locationProvider.canAccessLocation()) {
      throw new CoreException(LocalServerPlugin.errorStatus(NLS.bind(
          LocalServerMessages.PreferencePage_InvalidSDKLocation2, locationProvider.getRepositoryLocation())));
    }
    FileUtils.deleteDirectory(runtimeLocation.toFile());
    return SDKTargetDefinition.installFromLocalSDK(name, locationProvider.getRepositoryLocation(), runtimeLocation);
  }

  /**
   * 
   * @return name for current target.
   */
  private static String determineJPaaSSdkName() {
    // An empty or null list yields the base name. Otherwise numbering starts at size + 1 and
    // increases until no existing name matches. For example, with 2 targets "…3" is tried first,
    // then "…4".
    int id;
    String name;
    List<SDKTargetDefinition> jpaasTDefs = SDKTargetDefinition.getAvailableJPaaSTargetDefinitions();
    if (jpaasTDefs == null || jpaasTDefs.isEmpty()) {
      return LocalServerMessages.LJSOsgiRuntimeManager_JPAAS_SDK_TDEF_NAME;
    }
    id = jpaasTDefs.size() + 1;
    name = createName(id);
    while (!isUnique(name, jpaasTDefs)) {
      id++;
      name = createName(id);
    }
    return name;
  }

  /**
   * Checks that the name is not used by any of the given targets.
   * 
   * @param name
   * @param jpaasTDefs
   * @return
   */
  private static boolean isUnique(String name, List<SDKTargetDefinition> jpaasTDefs) {

    for (SDKTargetDefinition jpaasTDef : jpaasTDefs) {
      // Both sides are trimmed, so names differing only in surrounding whitespace count as
      // duplicates.
      if (name.trim().equals(jpaasTDef.getName().trim()))
        return false;
    }

    return true;
  }

  /**
   * Create name for the target being created.
   * 
   * @param id
   * @return
   */
  private static String createName(int id) {
    // Only ids above 1 get the numbered form. With a non-empty list the id is always at least 2.
    if (id > 1) {
      return NLS.bind(LocalServerMessages.LJSOsgiRuntimeManager_JPAAS_SDK_TDEF_NAME_NUMBER, id).trim();
    }
    return LocalServerMessages.LJSOsgiRuntimeManager_JPAAS_SDK_TDEF_NAME;
  }

  /**
   * This requires a runtime set through setRuntime.
   */
  public void setActivationOnCreation(boolean enabled) {
    ljsRuntime.setActivateOnCreation(enabled);
  }

  /**
   * Sets the new runtime that is managed with this {@link RuntimeManager}.
   * 
   * @param newRuntime
   *          {@link IRuntimeWorkingCopy} that is managed after the method call
   */
  public void setRuntime(IRuntimeWorkingCopy newRuntime) throws CoreException {

    // The location provider is rebuilt on every call, even for null, which discards any custom SDK
    // location. Call setCustomSdkLocation after setRuntime.
    this.locationProvider = new LocalRepositoryLocation(newRuntime);

    if (newRuntime == null) {
      runtimeWorkingCopy = null;
      ljsRuntime = null;
    } else {

      runtimeWorkingCopy = newRuntime;
      ljsRuntime = (LocalServerRuntime) runtimeWorkingCopy.loadAdapter(LocalServerRuntime.class, null);

      TargetHelper target = ljsRuntime.getTarget();
      // With no non-empty target name, selectedTarget keeps whatever value it had before this
      // call.
      if (target != null && target.getName()!=null && target.getName().length() > 0) {
        SDKTargetDefinition tdef = SDKTargetDefinition.findJPaaSSdkTargetDefinition(target);
        // ljsRuntime was just assigned, so the null check in setSelectedTarget passes unless the
        // adapter could not be loaded.
        setSelectedTarget(tdef);
      }
    }
  }

  /**
   * method to get list of servers associated with a given runtime.
   * 
   * @param iRuntimeWorkingCopy
   * @return
   */
  public List<IServer> getServersForRuntime(IRuntimeWorkingCopy iRuntimeWorkingCopy) {

    IServer[] servers = ServerCore.getServers();
    List<IServer> serversToUpdate = new ArrayList<IServer>();

    for (IServer server : servers) {
      String serverTypeId = server.getServerType().getId();
        boolean isSupportedServer = LocalServer.isJavaWebServer(serverTypeId)
                || LocalServer.isJavaEE6WebProfileServer(serverTypeId);
        if (isSupportedServer) {
          // Only servers of the two supported types whose runtime equals the given working copy
          // are collected. Servers without a runtime are skipped.
          boolean isCorrectRuntime = server.getRuntime() != null && server.getRuntime().equals(iRuntimeWorkingCopy);
        if (isCorrectRuntime) {
          serversToUpdate.add(server);
        }
      }
    }
    return serversToUpdate;
  }

  /**
   * Reloads and updates the Runtime.
   * 
   * @throws CoreException
   */
  public void resetRuntime() throws CoreException {
    // This reloads the adapter, the location provider and the target from the same working copy.
    // It does nothing when no runtime is set.
    if (runtimeWorkingCopy != null) {
      setRuntime(runtimeWorkingCopy);
    }
  }

  public IRuntimeWorkingCopy getRuntimeWorkingCopy() {
    // The assertion only fires with assertions enabled. Otherwise this can return null.
    assert (runtimeWorkingCopy != null) : "Runtime has not been set.";
    return runtimeWorkingCopy;
  }

  /**
   * validates a selected runtime.
   * 
   * @param monitor
   * @return
   */
  public IStatus validate(IProgressMonitor monitor) {

    if (getSelectedTarget() == null) {
        return new Status(IStatus.ERROR, "com.sap.core.tools.eclipse.server.local",
                LocalServerMessages.LJSOsgiRuntimeManager_NoTargetPlatformSelected);
    }
    // resolve the target definition
    IStatus status = getSelectedTarget().resolve(monitor);
    // A target that fails to resolve is also detached from the runtime, not only reported.
    if (!status.isOK()) {
      ljsRuntime.setTarget(null);
      return status;
    }

    // validate the target definition itself (is it a valid JPaaS SDK target?)
    status = SDKTargetDefinition.validate(getSelectedTarget());
    if (!status.isOK()) {
      ljsRuntime.setTarget(null);
      return status;
    }
    // This is reached only when the selected target resolved and passed SDK validation.
    return runtimeWorkingCopy.validate(null);
  }

  /**
   * validate the runtime.
   * 
   * @param isCurrentSDKSelected
   * @return
   */
  public IStatus validate(boolean isCurrentSDKSelected) {
    boolean hasCustomSelectedTarget = getSelectedTarget() != null;
    // with check for Current SDK
    if (isCurrentSDKSelected) {

      // 1a) if the current SDK is selected then having a custom target
      // is optional but the SDK location has to be reachable.
      if (!hasCustomSelectedTarget && !canAccessRepository())
        return new Status(IStatus.ERROR, "com.sap.core.tools.eclipse.server.local", NLS.bind(
            LocalServerMessages.JPaaSRuntimeComposite_CannotConnectToHost, this.locationProvider.getSDKLocation()));
    } else {
      // 2) if the current SDK is not selected then having a target is mandatory

      // 2a) if you have selected a custom target already then it has to be a
      // valid SAP NEO SDK target then
      if (hasCustomSelectedTarget && !SDKTargetDefinition.isJPaaSSdkTargetDefinition(getSelectedTarget())) {
          return new Status(IStatus.ERROR, "com.sap.core.tools.eclipse.server.local",
                  LocalServerMessages.RuntimeManager_INValidSAPNeoSDK);
      }

      // 2b) if you haven't selected a custom target then you have to select one
      if (getSelectedTarget() == null) {
          return new Status(IStatus.ERROR, "com.sap.core.tools.eclipse.server.local",
                  LocalServerMessages.RuntimeManager_targetDefinitionNotSelectedErrorMSG);
      }
    }

    // if all checks didn't find any problems so far we go for standard runtime
    // validation.
    IStatus status = ljsRuntime.validate();

    // if we know about the location then it has to be accessible as well.
    if (status.isOK() && !canAccessRepository() && selectedTarget == null && !isCurrentSDKSelected)
        return new Status(IStatus.ERROR, "com.sap.core.tools.eclipse.server.local", NLS.bind(
            LocalServerMessages.JPaaSRuntimeComposite_CannotConnectToHost, this.locationProvider.getSDKLocation()));

    return status;
  }

  private boolean canAccessRepository() {
    return locationProvider.canAccessLocation();
  }

  public boolean isTargetDefinitionSelected() {
    if (selectedTarget != null)
      return true;
    else
      return false;
  }

  public void removeDefaultJPaaSSdkTarget() throws CoreException {
    // This is only valid after installRuntime has set defaultTarget. Because the field is cleared
    // afterwards, a second call fails.
    defaultTarget.remove();
    defaultTarget = null;
  }

  public boolean isCurrentSDKUsed() {
      return isCurrentSDKUsed;
    }

  public void setCurrentSDKUsed(boolean isCurrentSDKUsed) {
      this.isCurrentSDKUsed = isCurrentSDKUsed;
    }

  public LocalServerRuntime getRuntime() {
    return this.ljsRuntime;
  }
}
