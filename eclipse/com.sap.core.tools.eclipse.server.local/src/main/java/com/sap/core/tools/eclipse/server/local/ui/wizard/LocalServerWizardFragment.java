/*
 * Wizard fragment that puts LocalServerComposite on the server working copy found under "server"
 * in the task model. isComplete depends on the composite's validate while the composite is alive.
 * performFinish runs under the finish lock. It assigns free ports itself when the page was never
 * shown or has been disposed. It then gives the server a unique name, starts target platform
 * activation if needed and schedules the launch configuration setup job, which receives the
 * activation job.
 */
package com.sap.core.tools.eclipse.server.local.ui.wizard;

import com.sap.core.tools.eclipse.server.common.launch.SetupLaunchConfigJob;
import com.sap.core.tools.eclipse.server.common.runtime.LocalServerRuntime;
import com.sap.core.tools.eclipse.server.common.server.LocalServer;
import com.sap.core.tools.eclipse.server.common.server.ui.wizard.AbstractCommonWizardFragment;
import com.sap.core.tools.eclipse.server.common.util.ServerSocketUtil;
import com.sap.core.tools.eclipse.server.local.LocalServerPlugin;
import com.sap.core.tools.eclipse.server.version.utils.TargetUtils;

import java.net.UnknownHostException;
import java.util.Collection;
import java.util.HashSet;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.IServerWorkingCopy;
import org.eclipse.wst.server.core.ServerCore;
import org.eclipse.wst.server.ui.wizard.IWizardHandle;

public class LocalServerWizardFragment extends AbstractCommonWizardFragment
{

    /**
     * Null until createComposite runs, and it may be disposed afterwards; every use checks for
     * both cases.
     */
    private LocalServerComposite comp;

    @Override
    public boolean hasComposite()
    {
        return true;
    }

    @Override
    public Composite createComposite(Composite parent, IWizardHandle wizard)
    {
        this.wizardHandle = wizard;
        comp = new LocalServerComposite(parent, wizard, getServer());
        return comp;
    }

    @Override
    public boolean isComplete()
    {
        IServerWorkingCopy server = getServer();
        if (server == null)
            return false;

        // Completion is refused while a finish is running. Otherwise it holds when there is no
        // live page, or when the page validates; validate runs again on each call.
        if (!isPerformFinishRunning()
                && (comp == null || comp.isDisposed() || comp.validate().isOK()))
            return true;

        return false;
    }

    private IServerWorkingCopy getServer()
    {
        return (IServerWorkingCopy) getTaskModel().getObject("server");
    }

    @Override
    public void enter()
    {
        if (comp != null && !comp.isDisposed())
            comp.setFocus();
    }

    @Override
    public void performFinish(IProgressMonitor monitor)
            throws CoreException
    {
        try
        {
            // The lock is released in the finally block, so a port conflict that throws still
            // frees it.
            requestFinishLock();

            if ((comp == null) || comp.isDisposed())
            {
                // The page's initData never ran in this case, so the HTTP, JMX and AJP ports are
                // picked here instead.
                IServerWorkingCopy server = getServer();

                try
                {
                    int freeHttpPort = ServerSocketUtil.getFreeServerHTTPPort(server);
                    server.setAttribute("instance_nr", freeHttpPort);

                    int freeServerJMXPort = ServerSocketUtil.getFreeServerJMXPort(server);
                    server.setAttribute("jmx_port_nr", freeServerJMXPort);

                    int freeServerAJPPort = ServerSocketUtil.getFreeServerAJPPort(server);
                    server.setAttribute("ajp_port_nr", freeServerAJPPort);
                }
                catch (UnknownHostException e)
                {
                    LocalServerPlugin.logError("Unknown server host.", e);
                }

                IStatus validatePorts = ServerSocketUtil.validatePorts(server);
                if (!validatePorts.isOK())
                {
                    // A port conflict aborts the finish with the validation status.
                    throw new CoreException(validatePorts);
                }

            }

            getServer().setName(getUniqueServerName(getServer()));

            // Holds "" when the default working folder is used.
            String wfAttribute = getServer().getAttribute(LocalServer.PROPERTY_WORKING_FOLDER, "");

            LocalServerRuntime runtime = LocalServerRuntime.getRuntimeDelegate(getServer().getRuntime());

            // activate the target platform only if it is not active yet
            if (!TargetUtils.isRuntimeActive(runtime.getTarget()))
            {
                // Activation runs as a job. It is registered under a key so that the setup job
                // below can get hold of it.
                Job activateTargetPlatformAsync = TargetUtils.activateTargetPlatformAsync(runtime.getTarget(), null, getServer().getOriginal());
                runtime.registerRunningJob("activateTargetPlatform", activateTargetPlatformAsync);
            }

            // When the platform was already active, nothing is registered above, and the lookup
            // returns whatever the runtime holds under that key.
            Job job = new SetupLaunchConfigJob(getServer(), wfAttribute, runtime.getRunningJob("activateTargetPlatform"));
            job.setUser(true);
            job.schedule();

        }
        finally
        {
            releaseFinishLock();
        }
    }

    /**
     * Collects the names of all servers except this working copy's original, so re-editing a
     * server does not clash with its own name. It keeps the current name when that name is free;
     * otherwise it tries "name (2)", "name (3)" and so on. For example, with "Server" and "Server
     * (2)" taken, the result is "Server (3)".
     */
    private String getUniqueServerName(IServerWorkingCopy serverToBeCreated)
    {
        String uniqueName = null;
        int index = 1;

        IServer[] existingServers = ServerCore.getServers();
        Collection<String> serverNames = new HashSet<String>(existingServers.length);
        for (IServer server : existingServers)
        {
            if (!server.equals(serverToBeCreated.getOriginal()))
            {
                serverNames.add(server.getName());
            }
        }

        String prefix = serverToBeCreated.getName();
        if (!serverNames.contains(prefix))
        {
            uniqueName = prefix;
        }

        while (uniqueName == null)
        {
            // The index starts at 1 and is increased before the first candidate, so numbering
            // begins at 2.
            index++;

            String candidate = String.format("%s (%d)", prefix, index);

            if (!serverNames.contains(candidate))
            {
                uniqueName = candidate;
            }
        }

        return uniqueName;
    }

}
