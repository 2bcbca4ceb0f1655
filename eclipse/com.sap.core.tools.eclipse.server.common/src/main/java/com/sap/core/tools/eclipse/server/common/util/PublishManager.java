package com.sap.core.tools.eclipse.server.common.util;

import com.sap.core.tools.eclipse.server.common.SapServerAdapterCorePlugin;
import com.sap.core.tools.eclipse.server.common.i18n.Messages;
import com.sap.core.tools.eclipse.server.common.server.LocalServer;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jst.j2ee.internal.archive.operations.JavaEEComponentExportOperation;
import org.eclipse.jst.j2ee.internal.web.archive.operations.WebComponentExportDataModelProvider;
import org.eclipse.libra.facet.OSGiBundleFacetUtils;
import org.eclipse.osgi.util.NLS;
import org.eclipse.wst.common.frameworks.datamodel.DataModelFactory;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.frameworks.internal.datamodel.DataModelPausibleOperationImpl;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IModuleType;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.ServerUtil;
import org.eclipse.wst.server.core.internal.DeletedModule;
import org.eclipse.wst.server.core.internal.ModuleType;
import org.eclipse.wst.server.core.internal.Server;
import org.eclipse.wst.server.core.model.ServerBehaviourDelegate;
import org.eclipse.wst.server.ui.internal.view.servers.PublishAction;
import org.eclipse.wst.server.ui.internal.view.servers.PublishCleanAction;

// auxiliary class to facilitate the status file timestamp inquiry 
public class PublishManager {
    
    // module name consists of package and application names
    private static final String PACKAGE_SEPARATOR = ".";
    private static final String MODULE_SEPARATOR = "::";
    private static final String UNKNOWN_MODULE_NAME = "<unknown>";
    private static final String MODULES_ATTRIBUTE = "modules";

    private static final String PATH_SEPARATOR = "/";
    private static final String CONTEXT_ROOT_SEPARATOR = "#";
    private static final String ROOT = "ROOT";   

    public enum PublishOptions {PUBLISH_ONLY, PUBLISH_CLEAN, RUN_ON_SERVER, UNKNOWN_OPTION}

    private static final String STATE = ".state";
    public static final String DEPLOY = ".deploy.";
    public static final String UNDEPLOY = ".undeploy.";
    private static final String WAR_EXTENSION = ".war";

    /** Deploy/undeploy operations are considered failed if no new status file appears within TIMEOUT */
    private static final long TIMEOUT = 360000;
    
    private static final int OK = 0;
    private static final int ERROR = 1;
    private static final int UNKNOWN = -1;

    private final File destFolder;
    private final File statusFolder;
    
    private IServer server;

    /** Holds the name and timestamp of a status file */
    public class FileInfo {

        private final String fileName;
        private final long timestamp;

        public FileInfo(File f) {
            fileName = f.getName();
            timestamp = f.lastModified();
        }

        public String getFileName() {
            return fileName;
        }
        public long getTimestamp() {
            return timestamp;
        }
    }
                
    /**
     *  Filename filter: file names must start with the given pattern
     */
    private class DeployFileNameFilter implements FilenameFilter{

        private final String filePattern;

        public DeployFileNameFilter(String filePattern) {
            this.filePattern = filePattern;
        }
        
        /** Accept files, which names start with the predefined filePattern string */ 
        public boolean accept(File dir, String name) {
            // Prefix match is case-sensitive, unlike WarFilter.
            return name.startsWith(filePattern);
        }
        
    }
    
    /**
     *  Filter, which accepts only files with extension '.war'
     */
    private class WarFilter implements FilenameFilter{

        /** Accept files, which names end with '.war' */ 
        public boolean accept(File dir, String name) {
            return name.toLowerCase().endsWith(WAR_EXTENSION);
        }
        
    }
    
    
    /**
     * @param server
     *            - the server to publish to
     */
    public PublishManager(IServer server) {
        this.server = server;
        destFolder = LocalServer.getLjsServer(server).getPickupFolder().toFile();
        // Status files for deploy and undeploy results appear in the ".state" subfolder of the
        // pickup folder.
        statusFolder = new File(destFolder, STATE); // folder, where status files will come after deployment to server
    }

    /**
     * Polls the status folder until every archive has a new status file, the timeout expires
     * or the server is no longer started.
     * 
     * @return - the result of the publishing/undeployment operation
     */
    public IStatus getDeployResult(List<File> archives, String operation, Map<File, FileInfo> timestamps, IProgressMonitor pm){
        List<File> ok_status_files = new ArrayList<File>();
        List<File> error_status_files = new ArrayList<File>();
        long time = System.currentTimeMillis();
        
        // Polls every 300 ms until each archive has a new status file or TIMEOUT (360000 ms, six
        // minutes) has passed. An empty archive list skips the loop and yields OK_STATUS.
        while (((System.currentTimeMillis() - time) < TIMEOUT) &&
               (ok_status_files.size() + error_status_files.size() < archives.size()))
        {
            // Check if operation was canceled by user
            if (pm.isCanceled()) return Status.CANCEL_STATUS;
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) { }
            for (File file : archives) {
                // Archives already resolved are skipped so that each one is counted only once.
                if (ok_status_files.contains(file) || error_status_files.contains(file)) continue;
                // wait, if the status file has not changed yet
                int status = getStatus(file, operation, timestamps);
                if (status == OK) ok_status_files.add(file);
                else if (status == ERROR) error_status_files.add(file);
            }
            
            // Checked after every polling pass. If the server stops, polling ends with an error
            // even when some status files have already arrived.
            if (server.getServerState() != IServer.STATE_STARTED)
            {
                return SapServerAdapterCorePlugin.errorStatus(Messages.PublishManager_SERVER_TERMINATED_WHILE_PUBLISH, null);
            }
        }

        IStatus dr;
        // Unresolved archives mean the timeout expired, and this takes precedence over reported
        // errors. Errors are reported only when every archive has a status.
        if ((ok_status_files.size() + error_status_files.size()) < archives.size())
        {
            dr = SapServerAdapterCorePlugin.errorStatus(Messages.PublishManager_errorDeployUndeployTimeout, null);
        }
        else if (error_status_files.size() > 0) dr = SapServerAdapterCorePlugin.errorStatus(NLS.bind(Messages.PublishManager_errorErrorsInModules, error_status_files.toString()), null);
        else dr = Status.OK_STATUS;

        return dr;
    }
    
    /**
     * A workspace project is a bundle only if it has the plugin nature. A module outside the
     * workspace is a bundle unless a war with its name is in the pickup folder. With a null
     * manager, such a module counts as a bundle.
     */
    public static boolean isOSGiBasedModule(IModule cModule, PublishManager manager) {
        // if the project is in workspace, check the bundle nature, else check if the war for external project does NOT exist
        if (cModule.exists() && cModule.getProject() != null) {
            if (!ProjectUtil.hasPluginNatureSafe(cModule.getProject())) return false;
        } else if (manager != null) {
            File f = manager.findFile(cModule.getName());
            if (f != null) return false; // war exists in pickup folder, so it is not a bundle
        }
        return true;
    }
    
    /**
     * Checks if there is a status file in the state folder for an archive and if it has changed.
     * If the status file is missing or has the same name and timestamp as the one stored
     * in timestamps, UNKNOWN is returned, otherwise OK or ERROR depending on the deploy result.
     * @param file - archive, for which the status file may exist
     * @param timestamps - status files found before the operation started
     * @return OK if the status file reports success, ERROR on other results, UNKNOWN if no new status file exists yet
     */
    private int getStatus(File file, String operation, Map<File, FileInfo> timestamps){
        // status file names start with the archive name and the operation, followed by the result
        File[] matchingStatus = statusFolder.listFiles(new DeployFileNameFilter(getNameWithoutExtension(file.getName()) + operation));
        if ((matchingStatus == null) || (matchingStatus.length == 0)){
            return UNKNOWN;
        }
        FileInfo oldStatusFile = timestamps.get(file);
        // Only the first listed match is compared. A status file is new if its name differs from
        // the stored one, or if the name is the same but the timestamp changed.
        if ( (oldStatusFile != null) && (oldStatusFile.getFileName().equals(matchingStatus[0].getName()))) {
            // if the old and new file names are the same, check the timestamps
            if (oldStatusFile.getTimestamp() == matchingStatus[0].lastModified())
                return UNKNOWN; // the file has not changed yet
        }

        // The result is the part of the status file name after the archive base name and
        // operation. For example, "app.war" with DEPLOY gives the prefix "app.deploy.", so
        // "app.deploy.ok" yields "ok". Any other suffix counts as ERROR.
        String deployResult = matchingStatus[0].getName().substring((getNameWithoutExtension(file.getName()) + operation).length());
        return "ok".equals(deployResult) ? OK : ERROR;
    }

    private String getNameWithoutExtension(String name) {
        // The name must contain a dot; otherwise lastIndexOf returns -1 and substring throws.
        // "my.app.war" gives "my.app".
        return name.substring(0, name.lastIndexOf('.'));
    }
    
    public Map<File, FileInfo> getDeployedStatusFiles(File[] archives) {
        return getDeployedStatusFiles(archives, DEPLOY);
    }

    private Map<File, FileInfo> getDeployedStatusFiles(File[] archives, String operation) {
        Map<File, FileInfo> result = new HashMap<File, FileInfo>();

        // maps each archive to its current status file, so that a later change of the status file can be detected
        for (File file : archives) {
            // find the matching status file and store them with changed archives
            File[] matchingStatus = statusFolder.listFiles(new DeployFileNameFilter(getNameWithoutExtension(file.getName()) + operation));
            if ((matchingStatus != null) && (matchingStatus.length > 0)){
                // When several status files match, put keeps only the one listed last for this
                // archive.
                for ( File filefordelete : matchingStatus ){
                    // store the current status file name and time stamp for this archive
                    result.put(file, new FileInfo (filefordelete));
                }
            }
        }
        return result;
    }

    private File findFile(String fileName)
    {
        File[] fileList = destFolder.listFiles(new WarFilter());

        // if pickup folder cannot be listed
        if (fileList == null) return null;

        for (File file : fileList)
        {
            // The comparison ignores case, so module "App" matches "app.WAR".
            if (file.getName().toLowerCase().equals(fileName.toLowerCase() + WAR_EXTENSION)) return file;
        }

        return null;
    }

    /**
     * Undeploys applications by removing their archives from the pickup folder
     * 
     * @param apps
     *            - array of applications to be undeployed
     * @return - the result of the undeployment operation
     */
    public IStatus undeploy(String[] apps, IProgressMonitor monitor) {
        List<File> filesToRemove = new ArrayList<File>();
        List<File> filesRemoved = new ArrayList<File>();

        // convert module names to file names 
        for (String application : apps) {
            File f = findFile(application);
            if (f != null) filesToRemove.add(f);
        }

        // get existing state files and their time stamps (may be old and needs to be saved to check later)
        Map<File, FileInfo> deleteStatusFiles = getDeployedStatusFiles(filesToRemove.toArray(new File[0]), UNDEPLOY);
        
        // Names with no matching war in the pickup folder, and files that fail to delete, are not
        // awaited. If nothing is removed, the result is OK_STATUS.
        for (File file : filesToRemove)
        {
            // try to remove the file
            if( file.delete())
                    {
                        filesRemoved.add(file);
                    }

        }

        return getDeployResult(filesRemoved, UNDEPLOY, deleteStatusFiles, monitor);
    }

    /**
     * kindList and modules are parallel lists: entry i of kindList is the delta kind of the module
     * path at index i. Every module in a path is collected. Kinds other than ADDED, REMOVED and
     * CHANGED are ignored. The result always holds all three keys, possibly with empty sets.
     */
    public static Hashtable<Integer, Set<IModule>> filterModulesToPublish(List modules, List kindList) throws CoreException {
        List<IModule> allModulesToAdd = new ArrayList<IModule>();
        List<IModule> allModulesToRemove = new ArrayList<IModule>();
        List<IModule> allModulesToChange = new ArrayList<IModule>();

        int size = modules.size();

        // create '2D' list and remove any repeated modules
        for( int i = 0; i < size; i++ )
        {
            // kindList must have at least as many entries as modules, or get throws.
            Integer deltaKind = (Integer) kindList.get(i);
            IModule[] module = (IModule[]) modules.get(i);

            switch( deltaKind.intValue() )
            {
                case ServerBehaviourDelegate.ADDED:
                    for( IModule iModule : module )
                    {
                        addToListIfNotExist(allModulesToAdd, iModule);
                    }
                    break;

                case ServerBehaviourDelegate.REMOVED:
                    for( IModule iModule : module )
                    {
                        addToListIfNotExist(allModulesToRemove, iModule);
                    }
                    break;
                    
                case ServerBehaviourDelegate.CHANGED:
                    for( IModule iModule : module )
                    {
                        addToListIfNotExist(allModulesToChange, iModule);
                    }
                    break;
            }
        }

        // create the final list to be deployed
        Hashtable<Integer,Set<IModule>> filteredModules = new Hashtable<Integer,Set<IModule>>();
        HashSet<IModule> modulesAdded = new HashSet<IModule>();
        HashSet<IModule> modulesChanged = new HashSet<IModule>();        
        HashSet<IModule> modulesRemoved = new HashSet<IModule>();        

        filterModules(allModulesToAdd, modulesAdded);
        filterModules(allModulesToRemove, modulesRemoved);
        filterModules(allModulesToChange, modulesChanged);
        
        filteredModules.put(ServerBehaviourDelegate.ADDED, modulesAdded);
        filteredModules.put(ServerBehaviourDelegate.REMOVED, modulesRemoved);
        filteredModules.put(ServerBehaviourDelegate.CHANGED, modulesChanged);
                

        return filteredModules;
    }
    
    /** Adds to 'modules' those modules of 'allModules' that have no parent
     *  module that will also be published in this series.
     * 
     * @param allModules
     *            - modules to be published */
    private static void filterModules(List<IModule> allModules, HashSet<IModule> modules)
            throws CoreException
    {                
        // filter all modules that are dependencies and have a parent that will also be published in this series
        for( IModule iModule : allModules )
        {
            boolean willPublishAtLeastOneParent = false;
            
            List<IModule> referencingModules = ProjectUtil.getReferencingModules(iModule.getProject());
            for( IModule parentModule : referencingModules )
            {
                // check if a parent module will also be published            
                if( allModules.contains(parentModule) )
                {
                    willPublishAtLeastOneParent = true;
                    break;
                }
            }
            
            // if the parent will not be published in this call, add the module
            if(referencingModules.size() == 0 || !willPublishAtLeastOneParent)
            {
                addToListIfNotExist(modules, iModule);
            }
        }
    }
    
    /**
     * A linear contains check keeps list order and drops duplicates; duplicate checks on a HashSet
     * rely on IModule equality.
     */
    private static void addToListIfNotExist(Collection<IModule> allModules, IModule module)
    {
        if (!allModules.contains(module))
        {
            allModules.add(module);
        }
    }

    /**
     * Tries to find out from the caller whether it was RUN, PUBLISH or
     * PUBLISH CLEAN
     * 
     * @return the {@code PublishOptions} value, which is defined according the
     *         caller
     */
    public static PublishOptions getPublishCallContext(IAdaptable info)
    {
        if (info != null)
        {
            // As we do not have any other API to get the caller info,
            // we need to check the caller type
            Class<?> enclosingClass = info.getClass().getEnclosingClass();
            if (enclosingClass != null && PublishAction.class.isAssignableFrom(enclosingClass))
            {
                return PublishOptions.PUBLISH_ONLY;
            }
            else if (enclosingClass != null && PublishCleanAction.class.isAssignableFrom(enclosingClass))
            {
                return PublishOptions.PUBLISH_CLEAN;
            }
            else
            {
                // Any other non-null caller is taken to be a run on the server.
                return PublishOptions.RUN_ON_SERVER;
            }
        }
        else
        {
            return PublishOptions.UNKNOWN_OPTION;
        }
        
    }
    
    public static String modulesToString(IModule[] modules)
    {
        String result = "["; //$NON-NLS-1$
        
        // Null input returns null rather than "[]". Null entries are skipped, and a trailing comma
        // is left, as in "[a,b,]".
        if(modules == null) { return null; }
           
        for( IModule iModule : modules )
        {
            if(iModule != null) result += iModule.getName() + ","; //$NON-NLS-1$
        }
        return result += "]"; //$NON-NLS-1$
    }
    
    
    public static String modulesAndStateToString(IServer server)
    {
    	IModule[] modules = server.getModules();
        String result = "["; //$NON-NLS-1$
        
        if(modules == null) { return null; }
           
        for( IModule iModule : modules )
        {
            // Each entry reads as "name - publishState, ", for example "[web - 1, ]".
            if(iModule != null) result += iModule.getName() + " - " + server.getModulePublishState(new IModule[]{iModule}) + ", "; //$NON-NLS-1$
        }
        return result += "]"; //$NON-NLS-1$
    }
    
    
    /**
     * @param monitor
     * @param project
     * @param destinationFolder - the folder where the war file will be created
     * @return the path to the war file
     * @throws CoreException 
     */
	public static String assembleModule(IProgressMonitor monitor,
			IProject project, File destinationFolder) throws CoreException {
	    
        // get underlying model by project
        WebComponentExportDataModelProvider modelProvider = new WebComponentExportDataModelProvider();
        IDataModel exportModel = DataModelFactory.createDataModel(modelProvider);
        
        // set to the data model
        exportModel.setProperty("IJ2EEComponentExportDataModelProperties.PROJECT_NAME", project.getName());
        exportModel.setBooleanProperty("IDataModelProperties.ALLOW_EXTENSIONS", true);
        exportModel.setBooleanProperty("IJ2EEComponentExportDataModelProperties.RUN_BUILD", true);
        // An earlier archive at the same path is replaced, and the project is built before export.
        exportModel.setBooleanProperty("IJ2EEComponentExportDataModelProperties.OVERWRITE_EXISTING", true);
        
        // Uses the same naming as predictWarFile, so the war can later be found by its
        // context-root-derived name.
        File arhiveFile = predictWarFile(project, destinationFolder);
        exportModel.setStringProperty("IJ2EEComponentExportDataModelProperties.ARCHIVE_DESTINATION", arhiveFile.getAbsolutePath());

        JavaEEComponentExportOperation exportOperation = new JavaEEComponentExportOperation(exportModel);

        // execute the command
        DataModelPausibleOperationImpl dmpo = new DataModelPausibleOperationImpl(exportOperation);
        try {
            IStatus exportStatus = dmpo.execute(monitor, null);
            if (!exportStatus.isOK())
            {
                // The export status is logged before being replaced by a generic message, so the
                // detail survives only in the log.
                SapServerAdapterCorePlugin.log(exportStatus);
                throw new CoreException(SapServerAdapterCorePlugin.errorStatus(Messages.JPaaSPublishOperation_warFailedStatusMsg, null));
            }
        } catch (ExecutionException e) 
        {

            throw new CoreException(SapServerAdapterCorePlugin.errorStatus(Messages.JPaaSPublishOperation_warFailedStatusMsg, e));
        }

        return arhiveFile.getAbsolutePath();
    }
	
    /**
     * Predicts the war file of the project in the destination folder.
     * @param project 
     * @param destinationFolder 
     * 
     * @return the file archive for the current module.
     */
    public static File predictWarFile(IProject project, File destinationFolder) {
    	String warName = getWarFromContextRootName(project);
    	return new File(destinationFolder, warName + WAR_EXTENSION);
    }

    public static String getWarFromContextRootName(IProject project) {
        // default name is the projects name
        String warName = project.getName();
        // if context root specified in a file - use it
        String contextRoot = OSGiBundleFacetUtils.getContextRootFromWTPModel(project);
        if(contextRoot != null) {
            warName = contextRootToWarName(contextRoot);
        }
        return warName;
    }

    /** Converts the given <code>contextRoot</code> to a war file name */
    public static String contextRootToWarName(String contextRoot) {
        String warName;
        if(PATH_SEPARATOR.equals(contextRoot.trim())) {
            warName = ROOT;
        } else {
            IPath path = new Path(contextRoot);
            warName = path.toString().replace(PATH_SEPARATOR, CONTEXT_ROOT_SEPARATOR);
            
            // remove the first character, if starts with CONTEXT_ROOT_SEPARATOR
            if (warName.startsWith(CONTEXT_ROOT_SEPARATOR)) warName = warName.substring(1);         
        }
        return warName;
    }
    
    /**
     * Creates a symbolic package name from context root:
     * @param project 
     *    - the target project
     * @return the name of the package
     */
	public static String getSymbolicNameFromContextRootName(IProject project) {
		// package name is transformed context root name
		String warFromContextRootName = getWarFromContextRootName(project);
        // replaceAll takes a regex; '#' and '.' are literal here, so "a#b" becomes "a.b".
        warFromContextRootName = warFromContextRootName.replaceAll(CONTEXT_ROOT_SEPARATOR, PACKAGE_SEPARATOR);
        return warFromContextRootName;
	}

    public static void updatePublishStateOfServer(IServer server)
    {
        // update publish state for the server, if no modules for republish and server publish state is unknown
        if (!hasModulesForRepublish(server) && (server.getServerPublishState() == IServer.PUBLISH_STATE_UNKNOWN))
        {
            ((Server) server).setServerPublishState(IServer.PUBLISH_STATE_NONE);
        }
    }

    /** Checks whether the input server has some modules that require republish */
    public static boolean hasModulesForRepublish(IServer server) {
        // Modules are read from the "modules" attribute rather than through getModules. The result
        // is never null, so the check below always passes.
        IModule[] modules = getModulesWithoutLock(server);

        if (modules != null)
        {
            for (IModule module : modules)
            {
                if (server.getModulePublishState(new IModule[]{ module }) != IServer.PUBLISH_STATE_NONE)
                {
                    return true;
                }
            }
            return false;
        }

        return false;
    }
    
    /** Reads modules from server configuration */
    private static IModule[] getModulesWithoutLock(IServer server)
    {
        // Each entry is "id", "name::id" or "name::id::typeId::typeVersion". For example,
        // "web::p/web::jst.web::3.0" gives name "web", id "p/web", type "jst.web" and version
        // "3.0".
        List<String> list = server.getAttribute(MODULES_ATTRIBUTE, (List)null);
        if (list == null) return new IModule[0];
        
        ArrayList<IModule> modules = new ArrayList<IModule>(list.size());
        Iterator<String> iterator = list.iterator();
        while( iterator.hasNext() )
        {
            IModule mod = null;
            String moduleTypeId = null;
            String moduleTypeVersion = null;
            String moduleId = iterator.next();
            String name = UNKNOWN_MODULE_NAME;
            int index = moduleId.indexOf(MODULE_SEPARATOR);
            
            // If the id is longer than just the module ID then read the module name
            // and the module type information
            if( index > 0 )
            {
                name = moduleId.substring(0, index);
                moduleId = moduleId.substring(index + 2);
                index = moduleId.indexOf(MODULE_SEPARATOR);
                if( index > 0 )
                {
                    int index2 = moduleId.indexOf(MODULE_SEPARATOR, index + 1);
                    moduleTypeId = moduleId.substring(index + 2, index2);
                    moduleTypeVersion = moduleId.substring(index2 + 2);
                    moduleId = moduleId.substring(0, index);
                }
            }
            mod = ServerUtil.getModule(moduleId);
            
            // If the module has been removed, we need a temporary placeholder
            // for it until the server is republished
            if( mod == null )
            {
                IModuleType type = null;
                if( moduleTypeId != null )
                {
                    type = ModuleType.getModuleType(moduleTypeId, moduleTypeVersion);
                }
                // A placeholder keeps a removed module listed, so its publish state still counts
                // towards republish.
                mod = new DeletedModule(moduleId, name, type);
            }
            modules.add(mod);
        }
        IModule[] moduleArray = new IModule[modules.size()];
        return modules.toArray(moduleArray);
    }
}
