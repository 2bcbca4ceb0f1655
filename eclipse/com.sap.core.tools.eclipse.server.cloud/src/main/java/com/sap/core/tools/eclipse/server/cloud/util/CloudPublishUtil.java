package com.sap.core.tools.eclipse.server.cloud.util;

import com.sap.core.deploy.client.Result;
import com.sap.core.deploy.client.StatusResult;
import com.sap.core.tools.eclipse.server.cloud.CloudRefreshStateJob;
import com.sap.core.tools.eclipse.server.cloud.CloudServerPlugin;
import com.sap.core.tools.eclipse.server.cloud.control.CloudServerBehavior;
import com.sap.core.tools.eclipse.server.cloud.control.ICloudController;
import com.sap.core.tools.eclipse.server.cloud.i18n.CloudMessages;
import com.sap.core.tools.eclipse.server.cloud.publish.CloudPublishJob;
import com.sap.core.tools.eclipse.server.cloud.publish.CloudPublishOperation;
import com.sap.core.tools.eclipse.server.cloud.publish.TouchJob;
import com.sap.core.tools.eclipse.server.cloud.ui.dialog.ConfirmationDialog;
import com.sap.core.tools.eclipse.server.common.SapServerAdapterCorePlugin;
import com.sap.core.tools.eclipse.server.common.preferences.RuntimePreferences;
import com.sap.core.tools.eclipse.server.common.util.PublishManager;
import com.sap.core.tools.eclipse.server.local.LocalServerPlugin;
import com.sap.core.tools.eclipse.server.local.sdk.targetdefinition.LocalRepositoryLocation;
import com.sap.core.utils.infrastructure.validation.i18n.Messages;
import com.sap.core.utils.sdk.status.RuntimeType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.equinox.p2.core.IProvisioningAgent;
import org.eclipse.equinox.p2.core.ProvisionException;
import org.eclipse.equinox.p2.metadata.IInstallableUnit;
import org.eclipse.equinox.p2.query.IQuery;
import org.eclipse.equinox.p2.query.IQueryResult;
import org.eclipse.equinox.p2.query.QueryUtil;
import org.eclipse.equinox.p2.repository.metadata.IMetadataRepository;
import org.eclipse.equinox.p2.repository.metadata.IMetadataRepositoryManager;
import org.eclipse.osgi.service.resolver.BundleDescription;
import org.eclipse.osgi.service.resolver.ExportPackageDescription;
import org.eclipse.pde.core.plugin.IPluginModelBase;
import org.eclipse.pde.core.plugin.PluginRegistry;
import org.eclipse.swt.widgets.Display;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.IServerWorkingCopy;
import org.eclipse.wst.server.core.internal.Server;
import org.eclipse.wst.server.core.model.ServerBehaviourDelegate;

public class CloudPublishUtil {

  /**
   * <p>
   * This method resolves the dependencies of the given {@link IPluginModelBase} and filters out all bundles that must not be exported.<br/>
   * Procedure:<br/>
   * <ul>
   * <li>filter out all bundles that compose the platform SDK by checking if they exist as IU inside the SDK repository files</li>
   * <li>keep such a bundle if it exists as an accessible resource inside the IDE</li>
   * </ul>
   * </p>
   * @param plugin the plugin whose dependencies are resolved and filtered.
   * @param runtime {@link IRuntime} used to determine the {@link LocalRepositoryLocation} where to query for the bundles.
   * @return List<IPluginModelBase> that don't include bundles that are not to be exported.
   */
  static public List<IPluginModelBase> filterOnlyBundlesToBeExported(IPluginModelBase plugin, IRuntime runtime) {
    List<IPluginModelBase> resolvedDependencies = resolveDependencies(plugin);
    final LocalRepositoryLocation locationProvider = new LocalRepositoryLocation(runtime);
    if (!locationProvider.canAccessLocation()) {// if the location cannot be accessed there is no sdk configured
      CloudServerPlugin.logError("Cannot find valid JPaaS SDK URI.");
      return resolvedDependencies; // there are no JPAAS SDK specified, so nothing will be filtered
    }
    try {
      IProvisioningAgent p2Agent = SapServerAdapterCorePlugin.getP2Agent();
      IMetadataRepositoryManager repoManager = (IMetadataRepositoryManager) p2Agent.getService(IMetadataRepositoryManager.SERVICE_NAME);
      final IMetadataRepository metadataRepository = repoManager.loadRepository(locationProvider.getRepositoryLocation().toURI(), new NullProgressMonitor());

      Iterator<IPluginModelBase> iterator = resolvedDependencies.iterator();
      while(iterator.hasNext()) {
        IPluginModelBase bundleDependency = iterator.next();
        String dependencyBundleName = bundleDependency.getBundleDescription().getSymbolicName();
        // The query matches the symbolic name only, so any version of the bundle in the SDK
        // repository counts.
        IQuery<IInstallableUnit> queryForCustomerIU = QueryUtil.createIUQuery(dependencyBundleName);
        IQueryResult<IInstallableUnit> customerIUResult = metadataRepository.query(queryForCustomerIU, null);
        IResource pluginResource = bundleDependency.getUnderlyingResource();
        // A dependency is dropped only when the SDK repository has an IU with its symbolic name
        // and it has no existing, accessible workspace resource; a workspace project that shares a
        // name with an SDK bundle is kept and exported.
        if(!customerIUResult.isEmpty() && (pluginResource == null || !pluginResource.exists() || !pluginResource.isAccessible())) {
          iterator.remove();
        }
      }

      return resolvedDependencies;
    } catch (ProvisionException e) {
      CloudServerPlugin.logError(new StringBuilder("Either p2Agent couldn't be created or there is an error while loading metadata repository from site:\r\n ") //$NON-NLS-1$
        .append(locationProvider.getRepositoryLocation().getAbsolutePath()).toString(), e);
    } catch (OperationCanceledException e) {
      CloudServerPlugin.logError("Operation is canceled.", e); //$NON-NLS-1$
    }
    // Reached only after a provisioning error or cancellation; the list is returned as filtered up
    // to that point, which is unfiltered when loading the repository failed.
    return resolvedDependencies;
  }

  /**
   * This method resolves all dependencies of the specified {@link IPluginModelBase} that are resolved by the PDE.
   * @param plugin {@link IPluginModelBase} to be used for dependencies resolving.
   * @return {@link List} of {@link IPluginModelBase} containing the initial plugin and its recursively resolved dependencies with PDE.
   */
  private static List<IPluginModelBase> resolveDependencies(IPluginModelBase plugin) {
    List<BundleDescription> preResult = new ArrayList<BundleDescription>();
    BundleDescription bundleDescription = plugin.getBundleDescription();
    deepSearch(preResult, bundleDescription);
    List<IPluginModelBase> result = convertToIPluginModelBase(preResult);
    // The root plugin is appended last, after all its dependencies.
    result.add(plugin);
    return result;
  }

  /**
   * This method performs recursive resolution of the {@link BundleDescription}s that describe the dependencies.<br/>
   * The recursive deep search is performed in the exporters of the resolved imported packages, the explicit dependencies (requires) and the fragments.
   * @param preResult {@link List} of {@link BundleDescription}s where all resolved dependencies would be stored.
   * @param bundleDescription {@link BundleDescription} to be searched.
   */
  private static void deepSearch(List<BundleDescription> preResult, BundleDescription bundleDescription) {
    ExportPackageDescription[] resolvedImports = bundleDescription.getResolvedImports();
    if(resolvedImports != null) {
      for(ExportPackageDescription exportPackageDescription : resolvedImports) {
        // The exporter is added before the recursive call, so a cycle in the dependency graph
        // stops at the contains check instead of recursing forever.
        if(!preResult.contains(exportPackageDescription.getExporter())) {
          preResult.add(exportPackageDescription.getExporter());
          deepSearch(preResult, exportPackageDescription.getExporter());
        }
      }
    }
    BundleDescription[] resolvedRequires = bundleDescription.getResolvedRequires();
    addBundleDescriptionToList(preResult, resolvedRequires);
    // Fragments are collected as well, so fragments of the root plugin and of every dependency end
    // up in the result.
    BundleDescription[] fragments = bundleDescription.getFragments();
    addBundleDescriptionToList(preResult, fragments);
  }


  /**
   * This method converts a {@link List} of {@link BundleDescription}s to the corresponding {@link IPluginModelBase}s.
   * @param preResult {@link List} of {@link BundleDescription}s.
   * @return {@link List} of {@link IPluginModelBase}s.
   */
  private static List<IPluginModelBase> convertToIPluginModelBase(List<BundleDescription> preResult) {
    List<IPluginModelBase> result = new ArrayList<IPluginModelBase>();
    for(BundleDescription bd : preResult) {
      result.add(PluginRegistry.findModel(bd));
    }
    return result;
  }

  /**
   * This method adds the {@link BundleDescription}s from the specified array to the specified {@link List} and searches their dependencies.
   * @param preResult {@link List} of {@link BundleDescription}.
   * @param resolvedRequires array of {@link BundleDescription}s.
   */
  private static void addBundleDescriptionToList(List<BundleDescription> preResult, BundleDescription[] resolvedRequires) {
    if(resolvedRequires != null) {
      for(BundleDescription innerBundleDescription : resolvedRequires) {
        if(!preResult.contains(innerBundleDescription)) {
          preResult.add(innerBundleDescription);
          deepSearch(preResult, innerBundleDescription);
        }
      }
    }
  }

  /**
   * Returns false when a running publish job ends with ERROR, when waiting is interrupted, or when
   * the last recorded publish failed or was canceled and the start was not explicitly allowed.
   */
  public static boolean canStartServer(IServer server) {
    Job[] publishJobs = CloudPublishJob.getPublishJobsForServer(server.getName());
    try {
      if(publishJobs == null || publishJobs.length == 0) {
        // there are no jobs for this server name, but if the last publish has failed or has been canceled then the start should not be triggered
        if(CloudPublishOperation.serverPublishStatuses.get(server) != null && !CloudPublishOperation.serverPublishStatuses.isEmpty()) {
          int severity = CloudPublishOperation.serverPublishStatuses.get(server).getSeverity();
          if(CloudPublishOperation.continueWithServerStart == false && (IStatus.ERROR == severity || IStatus.CANCEL == severity)) {
            CloudServerPlugin.logWarning(new StringBuilder("Starting server [ ").append(server.getName()).append(
              "]. Last publish job has failed or has been canceled").toString(), null); //$NON-NLS-1$
            // The failed status is consumed here, so only the first start attempt after a failed
            // or canceled publish is refused; the next attempt goes ahead.
            CloudPublishOperation.serverPublishStatuses.remove(server);
            return false;
          }
        }
        return true;
      }

      for(Job pJob : publishJobs) {
        CloudServerPlugin.logInfo(new StringBuilder("Starting server [ ").append(server.getName()).append("]").append(". Waiting for publish job [").append(pJob) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$//$NON-NLS-4$
          .append("] to finish...").toString()); //$NON-NLS-1$
        // Blocks until each running publish job finishes. Only an ERROR result refuses the start;
        // a running job that ends canceled does not.
        pJob.join();
        if(IStatus.ERROR == pJob.getResult().getSeverity()) {
          CloudServerPlugin.logWarning(new StringBuilder("Starting server [ ").append(server.getName()).append("]").append(". Publish job [").append(pJob)
            .append("] has failed").toString(), null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$//$NON-NLS-4$
          return false;
        }
      }
      return true;
    } catch (InterruptedException e) {
      // we cannot wait for the jobs finish, so return false
      CloudServerPlugin.logError(new StringBuilder("Starting server [ ").append(server.getName()).append("]").append(". One of the publish job been interrupted").toString(), e); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
      return false;
    } finally {
      // Runs on every return path, including the refusal and the interrupt, so the flag is true
      // again for the next start check.
      CloudPublishOperation.continueWithServerStart = true;
    }
  }

  /**
   * Only ADDED deltas change the stored module list; other kinds return without touching the
   * server.
   */
  public static void updateModuleListAfterPublish(int deltaKind, IModule[] module, ServerBehaviourDelegate serverControl) throws CoreException {
    if(deltaKind != ServerBehaviourDelegate.ADDED) {
      return;
    }
    addToModuleList(deltaKind, module, serverControl);
  }

  private static void addToModuleList(int deltaKind, IModule[] module, ServerBehaviourDelegate serverControl) throws CoreException {
    IServerWorkingCopy wc = serverControl.getServer().createWorkingCopy();
    // The working copy first drops every module the server currently has and then adds only the
    // given ones, so after the save the server's module list is exactly the published array.
    wc.modifyModules(null, serverControl.getServer().getModules(), null);
    wc.modifyModules(module, null, null);
    wc.save(true, null);
  }

  /**
   * Like the add case, this acts only for ADDED deltas; the given modules are taken off the
   * server's list and saved.
   */
  public static void removeFromModuleList(int deltaKind, IModule[] module, ServerBehaviourDelegate serverControl) throws CoreException {
    if(deltaKind != ServerBehaviourDelegate.ADDED) {
      return;
    }
    IServerWorkingCopy wc = serverControl.getServer().createWorkingCopy();
    wc.modifyModules(null, module, null);
    wc.save(true, null);
  }

  public static IStatus restartComponentIfNeeded(IProgressMonitor monitor, CloudServerBehavior serverControl) {
    // Only a server in STATE_STARTED, the state waitServerToStart waits for, is restarted;
    // otherwise CANCEL_STATUS is returned and no job is scheduled.
    if(serverControl.retrieveJpaaSServerState() != IServer.STATE_STARTED) {
      return Status.CANCEL_STATUS;
    }
    monitor.worked(50);
    Job viewServerStartingProgress = new ServerRestartingJob(CloudMessages.CloudPublishUtil_RestartJobTitle, serverControl);
    // Using the server as scheduling rule keeps this job from running at the same time as other
    // jobs whose rule conflicts with the server.
    viewServerStartingProgress.setRule(serverControl.getServer());
    viewServerStartingProgress.setUser(true);
    viewServerStartingProgress.schedule();
    return Status.OK_STATUS;
  }


  private static void stopComponent(IProgressMonitor monitor, CloudServerBehavior serverControl) {
    if(serverControl.retrieveJpaaSServerState() == IServer.STATE_STARTED) {
      monitor.subTask(CloudMessages.JPaaSPublishOperation_StopServerJobMsg);
      serverControl.stop(true);
      // wait until stopping is done
      int breaker = serverControl.getServer().getAttribute("stop-timeout", 900); // 15*60 seconds //$NON-NLS-1$
      // Each pass sleeps one second, so stop-timeout is a limit in seconds. An interrupt only
      // shortens that pass; the count still drops by one. The method does not report whether
      // STATE_STOPPED was reached or the count ran out.
      while(breaker > 0 && serverControl.retrieveJpaaSServerState() != IServer.STATE_STOPPED) {
        breaker--;
        try {
          Thread.sleep(1000);
        } catch (InterruptedException e) {
          // nothing can be done
        }
      }
      monitor.worked(20);
    }
  }

  /**
   * Starts only from STATE_STOPPED, the state stopComponent waits for; from any other state nothing
   * happens.
   */
  private static void startComponent(ICloudController jpaasController, IProgressMonitor monitor, CloudServerBehavior serverControl) throws Exception {
    if(serverControl == null) {
      throw new CoreException(CloudServerPlugin.errorStatus(CloudMessages.JPaaSPublishOperation_CannotStartServerStatusErrorMsg, new NullPointerException(
        "Server control is null"))); //$NON-NLS-1$
    }

    if(serverControl.retrieveJpaaSServerState() == IServer.STATE_STOPPED) {
      CloudServerPlugin.logInfo(new StringBuilder("Starting server [").append(serverControl.getServer() != null ? serverControl.getServer().getName() : "").append("]...") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        .toString());
      monitor.subTask(CloudMessages.JPaaSPublishOperation_StartServerJobMsg);
      // Refresh polling is paused while the state is forced to STATE_STARTING and the start runs,
      // so the poller cannot replace that state midway; it is resumed after start returns.
      CloudServerPlugin.refreshStateJob.sleep();
      serverControl.setJpaaSServerState(IServer.STATE_STARTING);
      try {
        jpaasController.start(serverControl.getLjsServer().getJPaaSLoginData(), monitor);
      } finally {
        CloudServerPlugin.refreshStateJob.wakeUp();
      }
      monitor.worked(40);
    }
  }

  /**
   * Stops, starts and waits for the server, then launches the debug or profile session only if the
   * start succeeded.
   */
  private static class ServerRestartingJob extends Job {

    private final CloudServerBehavior serverControl;

    public ServerRestartingJob(String name, CloudServerBehavior serverControl) {
      super(name);
      this.serverControl = serverControl;
    }

    @Override
    protected IStatus run(IProgressMonitor monitor) {
      ICloudController jpaasController = CloudServerPlugin.getCloudController();
      if(serverControl == null) {
        return CloudServerPlugin.errorStatus(CloudMessages.CloudPublishUtil_RestartFailedErrorMsg, new NullPointerException("Server control is null")); //$NON-NLS-1$
      }
      // Read before the stop so the debugger or profiler is launched in the mode the server was in
      // before the restart.
      String mode = serverControl.getServer().getMode();
      CloudServerPlugin.logInfo(new StringBuilder("Restarting server [").append(serverControl.getServer() != null ? serverControl.getServer().getName() : "").append("]...") //$NON-NLS-1$ //$NON-NLS-2$//$NON-NLS-3$
        .toString());
      CloudPublishUtil.stopComponent(monitor, serverControl);
      try {
        CloudPublishUtil.startComponent(jpaasController, monitor, serverControl);
      } catch (Exception e) {
        return CloudServerPlugin.errorStatus(CloudMessages.JPaaSPublishOperation_CannotStartServerStatusErrorMsg, e);
      }
      IStatus isServerStarted = CloudPublishUtil.waitServerToStart(monitor, serverControl);
      if(isServerStarted.isOK()) {
        CloudDebugProfileUtil debugUtil = new CloudDebugProfileUtil();
        debugUtil.launchCloudDebuggerProfiler(mode, serverControl); // careful this must happen after the server start
      } else {
        // Any non-OK wait, timeout or cancel, stops the server again before the result is
        // reported.
        serverControl.stop(true);
        // if the server start timed out, no error message is shown; only a canceled wait is reported as an error
        if(isServerStarted.getSeverity() == IStatus.CANCEL) {
          return CloudServerPlugin.errorStatus(CloudMessages.CloudPublishUtil_CannotStartServerErrorMSG);
        }
      }
      return Status.OK_STATUS;
    }
  }

  private static boolean isAuthenticationMessage(String msg) {

    // True if the message contains any of the known logon failure texts. msg must not be null.
    if(!(msg.contains(Messages.LogonUtils_WRONG_USER_NAME_OR_PASSWORD)
      || msg.contains(Messages.LogonUtils_YOUR_ACCOUNT_IS_TEMPORARILY_LOCKED_IT_WILL_BE_AUTOMATICALLY_UNLOCKED_IN_60_MINUTES)
      || msg.contains(Messages.LogonUtils_PASSWORD_AUTHENTICATION_IS_DISABLED_FOR_YOUR_ACCOUNT_LOG_IN_WITH_A_CERTIFICATE)
      || msg.contains(Messages.LogonUtils_INACTIVE_ACCOUNT_ACTIVATE_IT_VIA_YOUR_ACCOUNT_CREATION_CONFIRMATION_EMAIL)
      || msg.contains(Messages.LogonUtils_LOGIN_FAILED_CONTACT_YOUR_ADMINISTRATOR)
      || msg.contains(Messages.LogonUtils_PASSWORD_CHANGE_REQUIRED_CHANGE_YOUR_PASSWORD_FROM_HTTPS_ACCOUNTS_SAP_COM)
      || msg.contains(Messages.LogonUtils_PASSWORD_RESET_REQUIRED_RESET_YOUR_PASSWORD_FROM_HTTPS_ACCOUNTS_SAP_COM))) {
      return false;
    }
    return true;
  }

  public static boolean isAuthenticated(Result connTestResult) {
    // Only RESULT_SERVER_ERROR is examined for an authentication failure; any other code,
    // including other errors, counts as authenticated.
    if(connTestResult.getCode() == Result.RESULT_SERVER_ERROR) {
      // in order to check if the error is authentication error, we need to check the error message
      // that is returned from the scs
      return !isAuthenticationMessage(connTestResult.getMessage());
    }
    return true;
  }

  public static boolean componentExist(StatusResult connTestResult) {
    /*
     * in order to check if the error is component not found we need to check the code and the special message text that is returned from the scs
     */
    if(connTestResult.getCode() == StatusResult.RESULT_NOT_FOUND
      && connTestResult.getMessage().toLowerCase().contains("component not found")) { //$NON-NLS-1$
        return false;
    }
    return true;
  }

  public static void openOverwriteAndRestartDialogIfNeeded(final IProgressMonitor monitor, CloudServerBehavior serverControl) {
    // This preference turns off every confirmation, including the blacklist cancel below.
    if(LocalServerPlugin.getDefault().getPreferenceStore().getBoolean("DO_NOT_SHOW_CONFIRMATIONS")) {
      return;
    }
    boolean empty = serverControl.getServer().getAttribute("SERVER_IS_EMPTY", false);
    boolean started = serverControl.retrieveJpaaSServerState() == IServer.STATE_STARTED;
    // Checked before any dialog: a blacklisted server cancels the publish even when no
    // confirmation would have been asked.
    if(CloudServerPlugin.refreshStateJob.isBlacklisted(serverControl.getServer())) {
      // black listed servers cannot be asked for confirmation and therefore cannot be started
      monitor.setCanceled(true);
      return;
    }

    // An empty server that is not started has nothing to overwrite or restart, so no dialog is
    // shown and the monitor is left as is.
    String message = null;
    if(empty && !started) {
      return;
    } else if(empty && started) {
      message = CloudMessages.CloudPublishUtil_CONFIRM_RESTART_MESSAGE;
    }
    if(!empty && !started) {
      message = CloudMessages.CloudPublishUtil_CONFIRM_OVERWRITE_MESSAGE;
    }
    if(!empty && started) {
      message = CloudMessages.CloudPublishUtil_CONFIRM_OVERWRITE_AND_RESTART_MESSAGE;
    }

    // syncExec blocks this thread until the dialog closes on the UI thread, so status is already
    // set when it is tested below.
    final String dialogMessage = message;
    final int[] status = new int[1];
    Display.getDefault().syncExec(new Runnable() {

      @Override
      public void run() {
        ConfirmationDialog dialog = new ConfirmationDialog(Display.getDefault().getActiveShell(), CloudMessages.CloudPublishUtil_CONFIRMATION_DIALOG_TITLE, dialogMessage);
        status[0] = dialog.open();
      }
    });
    // 1 is the dialog's cancel return code
    if(status[0] == 1) {
      monitor.setCanceled(true);
    }
  }

  public static void setEmptyServerAttribute(CloudServerBehavior serverControl, boolean empty) throws CoreException {
    IServerWorkingCopy wc = serverControl.getServer().createWorkingCopy();
    // Read back by openOverwriteAndRestartDialogIfNeeded to choose the confirmation text.
    wc.setAttribute("SERVER_IS_EMPTY", empty);
    wc.save(true, null);
  }

  public static Set<String> getServicesToProvision() {
    // A new set on each call, so callers may change it.
    Set<String> jpaasServices = new HashSet<String>();
    // "all" provisions all services
    jpaasServices.add("all"); //$NON-NLS-1$

    return jpaasServices;
  }

  public static IStatus checkResult(Result deployResult) {
    // A null result or RESULT_OK is treated as success.
    if(deployResult != null && deployResult.getCode() != Result.RESULT_OK) {
      // Provide some valuable information for that error.
      String deployMessage = deployResult.getMessage();
      if(deployMessage != null) {
        InternalOperationException ioe = new InternalOperationException(deployMessage);
        // The stack trace carried by the result is copied onto a local exception so the log entry
        // shows it.
        ioe.setStackTrace(deployResult.getStackTrace());
        CloudServerPlugin.logError(deployMessage, ioe);
        // The deploy message is appended directly after the fixed prefix text.
        return CloudServerPlugin.errorStatus(new StringBuilder(String.valueOf(CloudMessages.JPaaSPublishOperation_CannotDeployStatusErrorMsg)).append(deployMessage).toString(), ioe);
      }
      // General error message, something went wrong during deploying.
      return CloudServerPlugin.errorStatus(CloudMessages.JPaaSPublishOperation_CannotDeployStatusErrorMsg);
    }
    return Status.OK_STATUS;
  }

  public static IStatus waitServerToStart(IProgressMonitor monitor, CloudServerBehavior srvControl) {
    int seconds = srvControl.getServer().getAttribute("start-timeout", 900); // 15*60 seconds
    long start = System.currentTimeMillis();
    while(srvControl.retrieveJpaaSServerState() != IServer.STATE_STARTED) {
      try {
        // Measured in wall-clock time from start; the default 900 gives 900000 ms. Each pass
        // sleeps one ping interval, so the real wait can overrun the limit by up to one interval.
        if(System.currentTimeMillis() - start < seconds * 1000) {
          if(!monitor.isCanceled()) {
            Thread.sleep(CloudRefreshStateJob.getPingInterval());
          } else {
            return Status.CANCEL_STATUS;
          }
        } else {
          break;
        }
      } catch (InterruptedException e) {
        // don't care
      }
    }
    // Checked again after the loop so a server that reaches STATE_STARTED right at the timeout
    // still counts as started; a timeout yields ERROR, while a cancel has already returned
    // CANCEL_STATUS.
    if(srvControl.retrieveJpaaSServerState() != IServer.STATE_STARTED) {
      return new Status(IStatus.ERROR, CloudServerPlugin.getDefault().getBundle().getSymbolicName(),
        CloudMessages.CloudLaunchConfigurationDelegate_CannotStartServerErrorMSG);
    }
    return Status.OK_STATUS;
  }

  public static boolean shouldExecuteRepublishAndRestartOperation(CloudServerBehavior behavior) {
    // Unset attributes fall back to "auto" and version 0 before the comparison.
    String runtimeSdkType = behavior.getServer().getAttribute("RUNTIME_TYPE", "auto");
    int runtimeSdkVersion = behavior.getServer().getAttribute("RUNTIME_VERSION", 0);
    return shouldExecuteRepublishAndRestartOperation(behavior, runtimeSdkType, runtimeSdkVersion);
  }

  /**
   * Returns whether the Republish and Restart operation should be executed for this server, configured with this server working copy.
   */
  public static boolean shouldExecuteRepublishAndRestartOperation(CloudServerBehavior behavior, IServerWorkingCopy serverWorkingCopy) {
    String runtimeSdkType = serverWorkingCopy.getAttribute("RUNTIME_TYPE", "auto");
    int runtimeSdkVersion = serverWorkingCopy.getAttribute("RUNTIME_VERSION", 0);

    return shouldExecuteRepublishAndRestartOperation(behavior, runtimeSdkType, runtimeSdkVersion);
  }

  /**
   * Gets whether the server behavior of some server demands the Republish and Restart operation to be executed, in order to preserve the consistency between the local
   * configuration and JPaaS landscape runtime. This is done by retrieving the landscape runtime and checking whether the locally configured runtime (passed as parameter) is equal
   * to it. If they are equal, then the operation should not be run. Otherwise, the Republish and Restart needs to be executed.
   * @param behavior
   *          the behaviour for retrieving remote JPaaS landscape runtime.
   * @param runtimeSdkType
   *          the configured runtime type.
   * @param runtimeSdkVersion
   *          the configured runtime version.
   * @return whether there are configuration changes that require Republish and Restart.
   */
  public static boolean shouldExecuteRepublishAndRestartOperation(CloudServerBehavior behavior, String runtimeSdkType, int runtimeSdkVersion) {
    // if we cannot detect the current landscape runtime, no operation is returned
    RuntimeType currentLandscapeRuntime = behavior.getCurrentLandscapeRuntime();
    if(currentLandscapeRuntime == null) {
      return false;
    }
    String currentRuntimeShortName = currentLandscapeRuntime.getRuntimeId();
    int currentRuntimeMajorVersion = currentLandscapeRuntime.getRuntimeVersion();

    IModule[] modules = behavior.getServer().getModules();

    // if there are no applications configured, again, republish and restart can't be provided
    if(modules == null || modules.length <= 0) {
      return false;
    }

    // returns true is configuration doesn't match
    if(RuntimePreferences.isAutomaticMode(runtimeSdkType)) {
      // The best runtime is computed from the host and the first module only.
      RuntimeType bestRuntime = RuntimeUtil.computeBestRuntimeToUse(behavior.getServer().getHost(), modules[0]);

      // if automatic, compare with best version
      if(!currentRuntimeShortName.equals(bestRuntime.getRuntimeId())
        || currentRuntimeMajorVersion != bestRuntime.getRuntimeVersion()) {
          return true;
      }
    } else {
      // In manual mode both runtime id and major version must match exactly.
      if(!currentRuntimeShortName.equals(runtimeSdkType)
        || currentRuntimeMajorVersion != runtimeSdkVersion) {
          return true;
      }
    }

    return false;
  }

  /**
   * If there are modules configuration changes that demand Republish and Restart to be executed and no publish job is running, the operation marks the server
   * with the publish state that requires a full republish and schedules a touch job for the first found project.
   */
  public static void markServerForRepublishIfConfigurationChangesAreDetected(IServer server, boolean shouldExecuteRepublish) {
    Job[] publishJobs = CloudPublishJob.getPublishJobsForServer(server.getName());
    // Nothing is marked while a publish job for this server name is running, or while modules
    // already wait for republish.
    if(publishJobs == null || publishJobs.length == 0) {
      IModule[] modules = server.getModules();
      if(PublishManager.hasModulesForRepublish(server)) {
        return;
      }
      // When all conditions hold the whole server is set to full publish; the cast needs the
      // server to be the internal Server class.
      if(modules != null && modules.length > 0 && shouldExecuteRepublish) {
        ((Server) server).setServerPublishState(IServer.PUBLISH_STATE_FULL);
        // in order to force the republish and start we need some project that will initiate the publish procedure
        // for that reason we are using the first found project

        for(IModule module : modules) {
          // Only the first module with a project gets a touch job; if none has one, the server
          // stays marked for full publish with no job scheduled.
          IProject project = module.getProject();
          if(project != null) {
            TouchJob job = new TouchJob(server, project);
            job.setSystem(true);
            // Scheduled as a system job at BUILD priority, so it runs without UI and behind
            // interactive jobs.
            job.setPriority(Job.BUILD);
            job.schedule();
            return;
          }
        }
      }
    }
  }
}
