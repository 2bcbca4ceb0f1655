/*
 * Registers listeners at server-core startup that manage servers and runtimes of the two local web
 * server kinds. Server events do three things: stop a removed server that is still running and
 * delete its launch configuration, push the hostname attribute into the communicator on change,
 * and refresh the state of added servers. Runtime events fix permissions on added runtimes, and on
 * removal of a version 2.0.0 runtime they delete its target definition and install folder. A
 * workbench shutdown hook schedules a job that stops each stoppable local server through
 * per-server stop jobs and waits for them.
 */
package com.sap.core.tools.eclipse.server.common.launch;

import com.sap.core.tools.eclipse.server.common.SapServerAdapterCorePlugin;
import com.sap.core.tools.eclipse.server.common.i18n.Messages;
import com.sap.core.tools.eclipse.server.common.runtime.LocalServerRuntime;
import com.sap.core.tools.eclipse.server.common.server.ERuntimeType;
import com.sap.core.tools.eclipse.server.common.server.LocalServer;
import com.sap.core.tools.eclipse.server.common.server.control.GenericSapServerBehavior;
import com.sap.core.tools.eclipse.server.common.server.control.LocalServerBehavior;
import com.sap.core.tools.eclipse.server.common.server.control.ServerCommunicator;
import com.sap.core.tools.eclipse.server.common.util.FileUtils;
import com.sap.core.tools.eclipse.server.version.helper.TargetHelper;
import com.sap.core.tools.eclipse.server.version.utils.TargetUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.IRuntimeLifecycleListener;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.IServerLifecycleListener;
import org.eclipse.wst.server.core.ServerCore;
import org.eclipse.wst.server.core.internal.IStartup;

public class LocalServerPrestartup implements IStartup {

  /**
   * Name of the hidden stop job used when a running server is removed.
   */
  private static final String STOPPING_SERVER = Messages.LocalServerPrestartup_STOPPING_SERVER;

  @Override
  public void startup() {

    ServerCore.addServerLifecycleListener(new IServerLifecycleListener() {

      @Override
      public void serverRemoved(IServer server) {
        String serverTypeId = server.getServerType().getId();
        // Servers of any other type id are ignored here, and the same check guards all three
        // server callbacks.
        if (LocalServer.isJavaWebServer(serverTypeId) || LocalServer.isJavaEE6WebProfileServer(serverTypeId)) {
          // Only a started server is stopped. The stop runs as a job, so the removal callback
          // returns at once.
          if (server.getServerState() == IServer.STATE_STARTED) {
            GenericSapServerBehavior behavior = (GenericSapServerBehavior) server.loadAdapter(GenericSapServerBehavior.class, null);
            StopServerJob stopJob = new StopServerJob(STOPPING_SERVER, server, behavior);
            stopJob.schedule();
          }
          try {
            // Passing false asks for an existing configuration without creating one, so null
            // simply means that none exists.
            ILaunchConfiguration launch = server.getLaunchConfiguration(false, new NullProgressMonitor());
            if (launch != null) {
              launch.delete();
            }
          } catch (CoreException e) {
            SapServerAdapterCorePlugin.logError("Failed to delete server launch configuration.", e);
          }
        }
      }

      @Override
      public void serverChanged(IServer server) {
        String serverTypeId = server.getServerType().getId();
        if (LocalServer.isJavaWebServer(serverTypeId) || LocalServer.isJavaEE6WebProfileServer(serverTypeId)) {
          GenericSapServerBehavior behaviour = (GenericSapServerBehavior) server.loadAdapter(GenericSapServerBehavior.class, null);
          ServerCommunicator communicator = (ServerCommunicator) behaviour.getServerCommunicator();
          // The host comes from the server's hostname attribute, defaulting to empty, and is set
          // again on every change so the communicator follows edits to the server.
          communicator.setHost(server.getAttribute("hostname", ""));
        }
      }

      @Override
      public void serverAdded(IServer server) {
        String serverTypeId = server.getServerType().getId();
        if (LocalServer.isJavaWebServer(serverTypeId) || LocalServer.isJavaEE6WebProfileServer(serverTypeId)) {
          try {
            GenericSapServerBehavior behaviour = (GenericSapServerBehavior) server.loadAdapter(GenericSapServerBehavior.class, null);
            // Refreshes the state of a newly added server; a failure is only logged.
            behaviour.refreshServerState();
          } catch (CoreException e) {
            SapServerAdapterCorePlugin.logError("Error on refreshing server state", e);
          }
        }
      }
    });

    ServerCore.addRuntimeLifecycleListener(new IRuntimeLifecycleListener() {

      @Override
      public void runtimeChanged(IRuntime runtime) {
        // nothing to do
      }

      @Override
      public void runtimeAdded(IRuntime runtime) {
        // Only runtimes for which a delegate is found get their permissions fixed.
        LocalServerRuntime runtimeDelegate = LocalServerRuntime.getRuntimeDelegate(runtime);
        if (runtimeDelegate != null) {
          runtimeDelegate.fixPermissions();
        }
      }

      @Override
      public void runtimeRemoved(IRuntime runtime) {

        ERuntimeType runtimeId = ERuntimeType.getERuntimeType(runtime.getRuntimeType().getId());
        if (runtimeId == ERuntimeType.JAVA_WEB || runtimeId == ERuntimeType.JAVA_EE_6_WEB_PROFILE) {
          // Only version 2.0.0 runtimes have their target definition and install directory
          // deleted. Other versions, and runtimes whose delegate cannot be acquired, are left on disk.
          LocalServerRuntime runtimeDelegate = LocalServerRuntime.getRuntimeDelegate(runtime);
          if (runtimeDelegate == null) {
            SapServerAdapterCorePlugin.logError("Could not acquire runtime delegate.", null);
          } else if (runtimeDelegate.getRuntimeVersion().equals("2.0.0")) {
            TargetHelper target = runtimeDelegate.getTarget();
            try {
              if (target != null) {
                // A failure to delete the target is logged, and the runtime's location folder is
                // still deleted below.
                TargetUtils.deleteTarget(target);
              }
            } catch (CoreException e) {
              SapServerAdapterCorePlugin.logError("Could not delete runtime target definition.", e);
            }
            File runtimeLocation = runtime.getLocation().toFile();
            FileUtils.deleteDirectory(runtimeLocation);
          }
        }

      }
    });

    //add a listener in order to stop all local servers on workbench shutdown
    Display.getDefault().asyncExec(new Runnable() {
      @Override
      public void run() {
        // This body runs later on the UI thread through asyncExec, and only then looks up the
        // workbench to register the shutdown hook.
        PlatformUI.getWorkbench().addWorkbenchListener(new IWorkbenchListener() {

          @Override
          public boolean preShutdown(IWorkbench workbench, boolean forced) {
            StopCollectionOfServersJob stopAllLocalServers = new StopCollectionOfServersJob(
                Messages.LocalServerPrestartup_STOP_ALL_LOCAL_SERVERS);
            // The workspace root rule keeps this job from running alongside jobs that hold
            // workspace resource rules. As a user job at build priority, it shows its progress to
            // the user.
            stopAllLocalServers.setRule(ResourcesPlugin.getWorkspace().getRoot());
            stopAllLocalServers.setUser(true);
            stopAllLocalServers.setPriority(Job.BUILD);
            stopAllLocalServers.schedule();
            // Returning true never vetoes the shutdown; the stop job is only scheduled here, not
            // awaited.
            return true;
          }

          @Override
          public void postShutdown(IWorkbench workbench) {
            // nothing to do
          }
        });
      }
    });
  }

  /**
   * Stops one server through its behavior object and logs errors instead of failing. It reports OK
   * unless it is cancelled before the stop begins.
   */
  private class StopServerJob extends Job {

    private final IServer server;
    private final GenericSapServerBehavior behavior;

    public StopServerJob(String name, IServer server, GenericSapServerBehavior behavior) {
      super(name);
      this.server = server;
      this.behavior = behavior;
      // The server itself is the scheduling rule, so two stop jobs for the same server never run
      // at the same time.
      setRule(server);
      setSystem(true);
    }

    @Override
    public boolean belongsTo(Object family) {
      // Makes the server the job family, so job manager calls such as join or cancel by family
      // reach every stop job for that server.
      return server.equals(family);
    }

    @Override
    protected IStatus run(IProgressMonitor monitor) {
      if (behavior != null) {
        try {
          // A job cancelled before it began skips the stop.
          if (monitor.isCanceled()) {
            return Status.CANCEL_STATUS;
          }
          // The true argument requests a forced stop.
          behavior.stop(true);
        } catch (Exception e) {
          SapServerAdapterCorePlugin.logError("Error while stopping server.", e);
        }
      } else {
        // With no behavior object nothing can stop the server, so an error is logged and the job
        // still returns OK.
        SapServerAdapterCorePlugin.logError("Could not stop the local server. There may be a ghost java process.", null);
      }
      return Status.OK_STATUS;
    }
  }

  /**
   * Stops local servers at shutdown. It schedules one visible stop job for each eligible server
   * and then waits on those jobs, so its own end follows theirs.
   */
  private class StopCollectionOfServersJob extends Job {

    public StopCollectionOfServersJob(String name) {
      super(name);
    }

    @Override
    protected IStatus run(IProgressMonitor monitor) {
      IServer[] servers = ServerCore.getServers();

      List<StopServerJob> jobsToWait = new ArrayList<StopServerJob>();

      for (IServer iServer : servers) {
        String serverTypeId = iServer.getServerType().getId();
        boolean isLocalServer = LocalServer.isJavaWebServer(serverTypeId) || LocalServer.isJavaEE6WebProfileServer(serverTypeId);
        // A server whose canStop status has ERROR severity or worse is skipped.
        boolean haveErrorStatus = iServer.canStop().getSeverity() >= IStatus.ERROR;
        if (isLocalServer && !haveErrorStatus) {

          StopServerJob stopServerJob = new StopServerJob(NLS.bind(Messages.LocalServerPrestartup_STOPPING_LOCAL_SERVERS_JOB_NAME,
              iServer.getName()), iServer, LocalServerBehavior.getDelegate(iServer));
          stopServerJob.setSystem(false);
          stopServerJob.setUser(true);
          stopServerJob.setPriority(Job.BUILD);

          stopServerJob.schedule();
          jobsToWait.add(stopServerJob);
        }
      }

      for (StopServerJob stopServerJob : jobsToWait) {
        try {
          // Only jobs still running or waiting are joined, since a finished job needs no wait. An
          // interrupt is logged and the loop moves on to the next job.
          if (stopServerJob.getState() == Job.RUNNING || stopServerJob.getState() == Job.WAITING) {
            stopServerJob.join();
          }
        } catch (InterruptedException e) {
          SapServerAdapterCorePlugin.logError("Could not stop the local server.", null);
        }
      }
      return Status.OK_STATUS;
    }
  }

}
