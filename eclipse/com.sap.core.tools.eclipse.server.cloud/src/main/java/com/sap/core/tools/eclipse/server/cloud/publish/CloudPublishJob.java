/*
 * Deploys one module to a cloud server as a background Eclipse job and reports progress to a
 * monitor supplied by the caller. A plain web module goes straight to a WAR deploy, using a WAR
 * path that must be set through setWarFileLocation before the job is scheduled. An OSGi-based
 * module takes a longer path: it is exported with PDE into a temporary folder, turned into a local
 * p2 repository by the features-and-bundles publisher, and then deployed from that update site by
 * its bundle symbolic name. Both paths end in publishInternal, which adds runtime and JVM details
 * to the login data, calls the cloud controller and marks the server as published. After a
 * successful deploy, the server's module list is updated.
 */
package com.sap.core.tools.eclipse.server.cloud.publish;

import com.sap.core.deploy.client.Result;
import com.sap.core.tools.eclipse.server.cloud.CloudServerPlugin;
import com.sap.core.tools.eclipse.server.cloud.control.CloudServerBehavior;
import com.sap.core.tools.eclipse.server.cloud.control.ICloudController;
import com.sap.core.tools.eclipse.server.cloud.control.operation.CloudOperationImpl.OperationKind;
import com.sap.core.tools.eclipse.server.cloud.i18n.CloudMessages;
import com.sap.core.tools.eclipse.server.cloud.util.CloudPublishUtil;
import com.sap.core.tools.eclipse.server.cloud.util.ConfigurationsModel;
import com.sap.core.tools.eclipse.server.cloud.util.RuntimeUtil;
import com.sap.core.tools.eclipse.server.common.preferences.RuntimePreferences;
import com.sap.core.tools.eclipse.server.common.server.control.P2InfAddFacetListener;
import com.sap.core.tools.eclipse.server.common.util.MiscellaneousUtils;
import com.sap.core.tools.eclipse.server.common.util.ProjectUtil;
import com.sap.core.tools.eclipse.server.common.util.PublishManager;
import com.sap.core.utils.sdk.status.RuntimeType;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.equinox.p2.publisher.eclipse.FeaturesAndBundlesPublisherApplication;
import org.eclipse.pde.core.plugin.IPluginModelBase;
import org.eclipse.pde.core.plugin.PluginRegistry;
import org.eclipse.pde.internal.core.exports.FeatureExportInfo;
import org.eclipse.pde.internal.core.exports.PluginExportOperation;
import org.eclipse.pde.internal.ui.PDEUIMessages;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.internal.Server;
import org.osgi.framework.Version;

/**
 * The Publish Job uses the P2 Publisher Application to push the content of the module into a local update site. This update site will later be
 * used to do an update operation on the JPaaS server.
 */
@SuppressWarnings("restriction")
public class CloudPublishJob extends Job
{  
    /**
     * Number of progress steps per module. The OSGi path reports four steps to the parent monitor,
     * and the WAR path reports only the last of them.
     */
    private static final int               PUBLISH_STEPS_COUNT        = 4;
    /**
     * Total units started on the parent monitor and split among the modules. With one module, each
     * of the four steps gets 500 / 4 = 125 units.
     */
    private static final int               PUBLISH_MONITOR_WORK_UNITS = 500;
    /**
     * Monitor of the calling publish operation. Cancellation and most of the progress are reported
     * to it rather than to the job's own monitor, so it must not be null when run executes.
     */
    private IProgressMonitor               parentMonitor              = null;
    protected CloudServerBehavior          serverControl;
    protected IModule[]                    modules;
    /**
     * Passed to CloudPublishUtil.updateModuleListAfterPublish once the deploy has succeeded.
     */
    protected int                          deltaKind;
    /**
     * Path of the assembled WAR that publishInternal hands to deployWar. It is only set from
     * outside, through setWarFileLocation.
     */
    private String                         warFileLocation;
    /**
     * publishInternal may change this to DEPLOY, either on a JVM version mismatch or after a
     * failed hot update. That change also makes restartComponentIfNeeded restart the component.
     */
    private OperationKind                  operationKind;

    /**
     * Default used for missing server attributes. publishInternal forwards runtime values only
     * when they are non-empty.
     */
    private static final String            DEFAULT_VALUE              = "";

    /**
     * For publishing to complete we must have the control of the server. To override the server control we must know the server.
     * 
     * @param serverControl
     */
    public CloudPublishJob(CloudServerBehavior serverControl, IModule[] modules, Integer deltaKind, String name, IProgressMonitor monitor)
    {
        // Without an explicit kind, the job does a full DEPLOY.
        this(serverControl, modules, deltaKind, name, OperationKind.DEPLOY, monitor);
    }

    public CloudPublishJob(CloudServerBehavior serverControl, IModule[] modules, Integer deltaKind, String name, OperationKind operationKind,
        IProgressMonitor monitor)
    {
        super(name);
        this.parentMonitor = monitor;
        this.serverControl = serverControl;
        this.modules = modules;
        this.deltaKind = deltaKind;
        this.operationKind = operationKind;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.core.runtime.jobs.Job#belongsTo(java.lang.Object)
     */
    @Override
    public boolean belongsTo(Object family)
    {
        // The family key is the class name, an underscore and the server name.
        // getPublishJobsForServer builds the same key, so it finds every job of this server.
        String jobName = CloudPublishJob.class.getName() + "_" + serverControl.getServer().getName();
        return jobName.equals(family);
    }

    protected IStatus run(IProgressMonitor monitor)
    {
        // A job cancelled before it starts also cancels the parent monitor, so the calling
        // operation sees the cancellation.
        if (monitor.isCanceled())
        {
            parentMonitor.setCanceled(true);
            return new Status(IStatus.CANCEL, "com.sap.core.tools.eclipse.server.cloud", DEFAULT_VALUE);
        }
        // Integer division. Two modules give 500 / 2 = 250 per bundle and 250 / 4 = 62 per step;
        // no modules give 500 per bundle.
        int pacePerBundle = modules != null && modules.length > 0 ? PUBLISH_MONITOR_WORK_UNITS / modules.length : PUBLISH_MONITOR_WORK_UNITS;
        final int pacePerOperation = pacePerBundle / PUBLISH_STEPS_COUNT;
        final int internalPace = 1;
        // The parent task is begun here with the full budget, and publish ends it through
        // parentMonitor.done on its success path.
        parentMonitor.beginTask(CloudMessages.JPaaSPublishOperation_publishJobMSG, PUBLISH_MONITOR_WORK_UNITS);
        try
        {
            return publish(monitor, pacePerOperation, internalPace);
        }
        catch (CoreException ex)
        {
            // A CoreException that escapes publish becomes the job result as it stands.
            return ex.getStatus();
        }
    }

    /**
     * Returns the queued or running jobs whose family key matches the one built in belongsTo for
     * this server name.
     */
    public static Job[] getPublishJobsForServer(String serverName)
    {
        String jobName = CloudPublishJob.class.getName() + "_" + serverName;
        return Job.getJobManager().find(jobName);
    }

    private IStatus publish(IProgressMonitor monitor, int pacePerOperation, int internalPace) throws CoreException
    {
        IStatus status = null;

        // Only the first module is published, and its type decides between the WAR path and the
        // OSGi path.
        IModule iModule = modules[0];
        boolean osgiBasedModule = PublishManager.isOSGiBasedModule(iModule, null);

        if (!osgiBasedModule)
        {
            status = publishWAR(iModule, monitor, pacePerOperation);
        }
        else
        {
            status = publishWAB(iModule, monitor, pacePerOperation, internalPace);
        }

        // On an error or cancel result, the method returns here, so the module list is not
        // updated.
        if (!status.isOK())
        {
            return status;
        }

        try
        {
            // The server's module list is updated according to deltaKind. A failure here is turned
            // into a publishing-failed status.
            CloudPublishUtil.updateModuleListAfterPublish(deltaKind, modules, serverControl);
        }
        catch (CoreException e)
        {
            return CloudServerPlugin.errorStatus(CloudMessages.JPaaSPublishOperation_PublishingFailedErrorMsg, e);
        }
        finally
        {
            // Ends the parent monitor's task whether the list update succeeded or failed.
            parentMonitor.done();
        }
        return Status.OK_STATUS;
    }

    private IStatus publishWAR(IModule iModule, IProgressMonitor monitor, int pacePerOperation)
    {
        try
        {
            // The project name takes the place of the symbolic name, with no update site, and
            // isWAR is set to true.
            IStatus publishJob = publishInternal(iModule, iModule.getProject().getName(), null, true, monitor);
            // An ERROR result is thrown and turned into a publishing-failed status by the catch
            // below. CANCEL and WARNING results pass on.
            dealWithStatus(publishJob);

            // Cancellation is only checked after the deploy call has returned. After that,
            // progress advances by one step.
            if (parentMonitor.isCanceled())
            {
                return Status.CANCEL_STATUS;
            }
            parentMonitor.worked(pacePerOperation);          
            monitor.done();
        }
        catch (CoreException e)
        {
            return CloudServerPlugin.errorStatus(CloudMessages.JPaaSPublishOperation_PublishingFailedErrorMsg, e);
        }
        return Status.OK_STATUS;
    }

    private IStatus publishWAB(IModule iModule, IProgressMonitor monitor, int pacePerOperation, int internalPace)
    {
        // Declared outside the try so that the finally block can delete the folder on every exit.
        File destinationDir = null;
        try
        {
            try
            {
                // P2 targetBundleDir
                destinationDir = MiscellaneousUtils.createTempDirectory();
            }
            catch (Exception e)
            {
                // A failure to create the temp folder is wrapped, then reported by the outer catch
                // as a publishing failure.
                throw new CoreException(CloudServerPlugin.errorStatus(e.getLocalizedMessage(), e));
            }

            // Target folder of the PDE export, which is also the publisher's source folder.
            File exportedDir = new File(destinationDir, "exported");
            exportedDir.mkdir();
            IProject fproject = iModule.getProject();

            // The module's own monitor gets four units, one per internalPace step.
            monitor.beginTask(CloudMessages.JPaaSPublishOperation_PublishBundlesJobMSG + fproject.getName(), PUBLISH_STEPS_COUNT);
            // Writes the p2.inf file if it is missing and looks up the plugin model of the
            // project.
            IPluginModelBase plugin = prepareBundleToBeDeployed(fproject);
            monitor.worked(internalPace);
            parentMonitor.worked(pacePerOperation);            
            
            final IRuntime runtime = RuntimeUtil.getRuntimeFromModule(iModule);
            // Without a target runtime the method returns an error before exporting anything, and
            // the finally block still removes the temp folder.
            if (runtime == null)
            {
                return CloudServerPlugin.errorStatus(CloudMessages.CloudPublishJob_PRIMARY_TARGET_RUNTIME_INVALID);
            }    
            
            // Chooses the bundles to export, based on the plugin and the runtime.
            List<IPluginModelBase> bundlesToBeExported = CloudPublishUtil.filterOnlyBundlesToBeExported(plugin, runtime);

            // A cancel on either monitor stops the publish. The parent monitor is marked as
            // cancelled so that the caller sees it too.
            if (parentMonitor.isCanceled() || monitor.isCanceled())
            {
                if (!parentMonitor.isCanceled())
                {
                    parentMonitor.setCanceled(true);
                }
                return Status.CANCEL_STATUS;
            }
            monitor.worked(internalPace);
            parentMonitor.worked(pacePerOperation);
            
            // Runs the export inline. An ERROR status is rethrown by dealWithStatus and reported
            // by the catch below.
            IStatus exportStatus = doExportBundle(bundlesToBeExported, exportedDir.getAbsolutePath());
            dealWithStatus(exportStatus);
            monitor.worked(internalPace);
            parentMonitor.worked(pacePerOperation);
            
            // P2 targetRepoDir
            File repositoryDir = new File(destinationDir, "repository");
            // Metadata and artifacts both go into the same repository folder, which is created
            // from the exported jars.
            String[] publisherArgs = buildPublisherArgs(exportedDir.getAbsolutePath(), repositoryDir.toURI());

            // The bundle's symbolic name is what deployWithDescriptor asks the server to install.
            String symbolicName = plugin.getBundleDescription().getSymbolicName();            
            // The parent monitor is passed here, so cancellation of the caller is seen both before
            // and after the publisher run.
            IStatus publishJob = publishInternalWAB(iModule, publisherArgs, symbolicName, repositoryDir.toURI().toString(), parentMonitor);
            dealWithStatus(publishJob);
            
            if (parentMonitor.isCanceled())
            {
                return Status.CANCEL_STATUS;
            }
            parentMonitor.worked(pacePerOperation);          
            monitor.done();
        }
        catch (Exception e)
        {
            // Any failure, including an ERROR status rethrown by dealWithStatus, is reported as a
            // single publishing-failed status.
            return CloudServerPlugin.errorStatus(CloudMessages.JPaaSPublishOperation_PublishingFailedErrorMsg, e);
        }
        finally
        {
            // Clean up destinationDir temp directory

            if (destinationDir != null && destinationDir.exists())
            {
                // Removes the temporary export and repository folders on every path, including
                // early returns.
                deleteDirectory(destinationDir);
            }
        }
        return Status.OK_STATUS;
    }
    
    private IStatus publishInternalWAB(IModule iModule, String[] publisherArgs, String symbolicName, String updateSite, IProgressMonitor monitor)
        throws Exception
    {
        // The publisher run does not receive the monitor, so cancellation is checked before it and
        // after it.
        if (monitor.isCanceled())
        {
            return Status.CANCEL_STATUS;
        }
        FeaturesAndBundlesPublisherApplication fabApp = new FeaturesAndBundlesPublisherApplication();
        monitor.subTask(CloudMessages.JPaaSPublishOperation_PublishBundlesJobMSG);
        // Builds the local p2 repository from the arguments made by buildPublisherArgs.
        fabApp.run(publisherArgs);

        if (monitor.isCanceled())
        {
            return Status.CANCEL_STATUS;
        }

        // Deploys from the local repository, whose URI serves as the update site.
        return publishInternal(iModule, symbolicName, updateSite, false, monitor);
    }

    private IStatus publishInternal(IModule iModule, String symbolicName, String updateSite, boolean isWAR, IProgressMonitor monitor)
        throws CoreException
    {
        // The services to provision are sent with the deploy call.
        Set<String> jpaasServices = CloudPublishUtil.getServicesToProvision();
        // The runtime and JVM entries below are put into the map that this call returns.
        Map<String, String> loginData = serverControl.getLjsServer().getJPaaSLoginData();

        // add runtime type and version to deploy call
        String runtimeId = serverControl.getServer().getAttribute("RUNTIME_TYPE", DEFAULT_VALUE);
        String runtimeVersion = serverControl.getServer().getAttribute("RUNTIME_VERSION", DEFAULT_VALUE);
        // In automatic mode, the stored attributes are replaced by the best runtime computed from
        // the server host and the module.
        if (RuntimePreferences.isAutomaticMode(runtimeId)) {
            RuntimeType bestRuntime = RuntimeUtil.computeBestRuntimeToUse(serverControl.getServer().getHost(), iModule);
            runtimeId = bestRuntime.getRuntimeId();
            runtimeVersion = Integer.toString(bestRuntime.getRuntimeVersion());
        }
        // Only non-empty values are added, so the deploy call can leave out the runtime type, the
        // version, or both.
        if (runtimeId.length() > 0)
        {
            loginData.put("RUNTIME_TYPE", runtimeId);
        }
        if (runtimeVersion.length() > 0)
        {
            loginData.put("RUNTIME_VERSION", runtimeVersion);
        }

        Result deployResult = null;
        // add custom JVM version
        String jvmVersion = ProjectUtil.computeJvmVersionProp(modules[0].getProject());
        if (jvmVersion != null && !jvmVersion.isEmpty())
        {     
            loginData.put("jvmVersion", jvmVersion);
            ConfigurationsModel configurationModel = new ConfigurationsModel(serverControl);
            // A JVM mismatch forces a full deploy. For example, jvmVersion "1.8" has minor 8, so a
            // configured Java version of 7 switches the kind to DEPLOY. This check only runs when
            // init returns non-null.
            if (configurationModel.init() != null && Integer.parseInt(configurationModel.getJavaVersion()) != new Version(jvmVersion).getMinor())
            {
                operationKind = OperationKind.DEPLOY;
            }
        }

        ICloudController jpaasController = CloudServerPlugin.getCloudController();
        try
        {
            if (isWAR)
            {
                // Delta deploy is used only when the server setting allows it and the server is
                // not marked empty. The empty flag defaults to false.
                boolean useDeltaDeploy = serverControl.getLjsServer().useDeltaDeploy()
                    && !serverControl.getServer().getAttribute("SERVER_IS_EMPTY", false);
                monitor.subTask(CloudMessages.CloudPublishJob_deployingWarSubJobTaskName);
                deployResult = jpaasController.deployWar(loginData, warFileLocation, jpaasServices, operationKind, useDeltaDeploy, monitor);
                // A failed hot update is retried once as a full DEPLOY. The kind stays DEPLOY
                // afterwards, so restartComponentIfNeeded will restart the component.
                if (OperationKind.isHotUpdate(operationKind))
                {
                    if (CloudPublishUtil.checkResult(deployResult) != Status.OK_STATUS)
                    {
                        operationKind = OperationKind.DEPLOY;
                        deployResult = jpaasController.deployWar(loginData, warFileLocation, jpaasServices, operationKind, useDeltaDeploy, monitor);
                    }
                }
            }
            else
            {
                monitor.subTask(CloudMessages.JPaaSPublishOperation_DeployBundlesJobMsg);
                // OSGi bundles are always deployed with DEPLOY, whatever operationKind holds.
                deployResult = jpaasController.deployWithDescriptor(loginData, symbolicName, updateSite, jpaasServices, OperationKind.DEPLOY, monitor);
            }
        }
        catch (Exception e1)
        {
            // Exceptions from the controller become a deploy-problem status.
            return CloudServerPlugin.errorStatus(CloudMessages.JPaaSPublishOperation_DeployProblemStatusMSG, e1);
        }

        // checkResult is compared by identity with OK_STATUS, so only that exact instance counts
        // as success.
        IStatus checkStatus = CloudPublishUtil.checkResult(deployResult);
        if (checkStatus != Status.OK_STATUS)
        {
            return checkStatus;
        }

        // After success, the empty-server flag is cleared and the publish state is set to NONE, so
        // the server appears up to date.
        restartComponentIfNeeded(isWAR);
        CloudPublishUtil.setEmptyServerAttribute(serverControl, false);
        ((Server) serverControl.getServer()).setServerPublishState(IServer.PUBLISH_STATE_NONE);        
        
        return Status.OK_STATUS;
    }

    private void restartComponentIfNeeded(boolean warIsDeployed)
    {
        // Restarts after OSGi deploys and after WAR full deploys. No restart follows a WAR hot
        // update or publish clean.
        if (!warIsDeployed || operationKind == OperationKind.DEPLOY)
        {
            CloudPublishUtil.restartComponentIfNeeded(parentMonitor, serverControl);
        }
    }

    /**
     * @param plugins
     */
    private IStatus doExportBundle(List<IPluginModelBase> plugins, String destinationDirectory)
    {
        // The bundles are exported as jars into a plain directory, together with source bundles,
        // and binary cycles are allowed.
        FeatureExportInfo info = new FeatureExportInfo();
        info.toDirectory = true; // if we are not exporting to zip
        info.useJarFormat = true;
        info.exportSourceBundle = true;
        info.allowBinaryCycles = true;
        info.destinationDirectory = destinationDirectory;
        info.items = plugins.toArray();

        // a unit-less progress monitor should be sent
        ExportOperation job = new ExportOperation(info, PDEUIMessages.PluginExportJob_name);
        // Runs synchronously with a NullProgressMonitor, while progress is reported by publishWAB.
        return job.runSynchroniously(new NullProgressMonitor());
    }

    /*
     * Build frameworkArgs for publisher
     */
    private static String[] buildPublisherArgs(String sourceDir, URI repositoryURI)
    {
        // The same repository URI is used for metadata and artifacts. Artifacts are published for
        // all configurations, in compressed form.
        Collection<String> publisherArgsColl = new ArrayList<String>();
        publisherArgsColl.add("-metadataRepository");
        publisherArgsColl.add(repositoryURI.toString());
        publisherArgsColl.add("-artifactRepository");
        publisherArgsColl.add(repositoryURI.toString());
        publisherArgsColl.add("-source");
        publisherArgsColl.add(sourceDir);
        publisherArgsColl.add("-publishArtifacts");
        publisherArgsColl.add("-configs");
        publisherArgsColl.add("all");
        publisherArgsColl.add("-compress");
        return publisherArgsColl.toArray(new String[0]);
    }

    /**
     * Gives outside access to the protected run, so the export executes inside this job instead of
     * being scheduled.
     */
    private class ExportOperation extends PluginExportOperation
    {
        /**
         * Constructor for PluginExportOperation
         * 
         * @param info
         */
        public ExportOperation(FeatureExportInfo info, String name)
        {
            super(info, name);
        }

        public IStatus runSynchroniously(IProgressMonitor monitor)
        {
            return run(monitor);
        }
    }

    /**
     * Deletes files and subfolders depth-first, then the folder itself. A null argument or a plain
     * file is left untouched.
     */
    public static void deleteDirectory(File dir)
    {
        if (!(dir == null || !dir.isDirectory()))
        {
            File[] files = dir.listFiles();
            if (files != null)
            {
                for (File file : files)
                {
                    if (file.isDirectory())
                    {
                        deleteDirectory(file);
                    }
                    else
                    {
                        file.delete();
                    }
                }
            }
            dir.delete();
        }
    }

    public static void createP2InfFile(String destinationCfgFolderPath, String fileName) throws IOException
    {
        // The path is joined with '/' between the folder path and the file name.
        File newFile = new File(new StringBuilder(String.valueOf(destinationCfgFolderPath)).append('/').append(fileName).toString());
        // An existing file is kept as it is; only a missing one is created and filled.
        if (newFile.exists())
        {
            return;
        }

        newFile.createNewFile();

        List<String> map = new ArrayList<String>();

        // The two instructions mark the bundle as started on configure and as not started on
        // unconfigure.
        map.add("instructions.configure=markStarted(started:true);");
        map.add("instructions.unconfigure=markStarted(started:false);");
        store(map, newFile);
    }

    /**
     * @param map
     * @param newFile
     * @throws IOException if an I/O error occurred
     */
    private static void store(List<String> map, File newFile) throws IOException
    {
        // Writes each entry on its own line. Write errors are thrown, while an error on close is
        // only logged.
        FileWriter writer = new FileWriter(newFile);
        BufferedWriter bw = new BufferedWriter(writer);
        try
        {
            for (String key : map)
            {
                bw.write(key);
                bw.newLine();
            }
            bw.flush();
        }
        finally
        {
            try
            {
                bw.close();
            }
            catch (IOException e)
            {
                CloudServerPlugin.logError("Cannot close stream.", e);
            }
        }
    }

    private static IPluginModelBase prepareBundleToBeDeployed(final IProject fproject) throws CoreException
    {
        // The model is returned even when creating p2.inf fails, because that IOException is only
        // logged.
        IPluginModelBase plugin = PluginRegistry.findModel(fproject);

        try
        {
            final IFile p2InfFile = P2InfAddFacetListener.getP2infFile(fproject);
            CloudPublishJob.createP2InfFile(p2InfFile.getParent().getLocation().toOSString(), p2InfFile.getName());
            
            // The file is written through java.io, so a separate workspace job refreshes it
            // afterwards. The refresh is scheduled but not waited for.
            new WorkspaceJob("refresh workspace resources")
            {
                @Override
                public IStatus runInWorkspace(IProgressMonitor monitor)
                    throws CoreException
                {
                    p2InfFile.refreshLocal(IResource.DEPTH_ZERO, monitor);
                    return org.eclipse.core.runtime.Status.OK_STATUS;
                }
            }.schedule();
        }
        catch (IOException e)
        {
            CloudServerPlugin.logError("Cannot create p2.inf file.", e);
        }

        return plugin;
    }

    /**
     * Must be called before the job is scheduled for a non-OSGi module, because publishInternal
     * passes this path to deployWar.
     */
    public void setWarFileLocation(String warFileLocation)
    {
        this.warFileLocation = warFileLocation;
    }

    /**
     * Only ERROR severity throws. CANCEL, WARNING, INFO and OK statuses all pass through.
     */
    private void dealWithStatus(IStatus exportStatus) throws CoreException
    {
        if (exportStatus.getSeverity() == Status.ERROR)
        {
            throw new CoreException(exportStatus);
        }
    }
}
