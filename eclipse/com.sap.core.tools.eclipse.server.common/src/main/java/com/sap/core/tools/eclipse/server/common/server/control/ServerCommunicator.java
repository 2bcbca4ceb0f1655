/*
 * Controls a running OSGi server runtime from the Eclipse workbench over a JMX RMI connection. It
 * installs, starts, refreshes and uninstalls workspace bundle projects, reports server state,
 * shuts the framework down and kills its OS process, and waits for web applications to start.
 * Every remote operation goes through execute, which first calls initJmxConnection to reuse or
 * rebuild the cached connector and connection, then invokes the MBean operation described by a
 * Data object. Bundle lookup lists all bundles through listBundles and matches them by symbolic
 * name and version in findBundle; getBundleId, isProjectDeployed, manageBundles and
 * publishOSGiModule all build on that lookup. The host, JMX URL, connector, connection and
 * connection id are instance state shared by these methods; only setHost is synchronized.
 */
package com.sap.core.tools.eclipse.server.common.server.control;

import com.sap.core.tools.eclipse.server.common.SapServerAdapterCorePlugin;
import com.sap.core.tools.eclipse.server.common.server.GenericSapServer;
import com.sap.core.tools.eclipse.server.common.server.LocalServer;
import com.sap.core.tools.eclipse.server.common.util.LaunchUtil;
import com.sap.core.tools.eclipse.server.common.util.ProjectUtil;
import com.sap.core.tools.eclipse.server.common.util.PublishManager;
import com.sap.core.tools.eclipse.server.common.util.SapJvmDebugUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.JMException;
import javax.management.MBeanException;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.TabularDataSupport;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.osgi.util.NLS;
import org.eclipse.pde.core.plugin.IPluginModelBase;
import org.eclipse.pde.core.plugin.PluginRegistry;
import org.eclipse.pde.core.project.IBundleProjectDescription;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.model.IModuleResourceDelta;

public class ServerCommunicator implements IServerCommunicator {

	
    
    /**
     * Sentinel that getBundleId returns when no listed bundle matches; ids returned by the install
     * operation are compared against it too.
     */
    private static final int BUNDLE_IS_NOT_INSTALLED = -1;

    private static final String STARTED = "STARTED"; //$NON-NLS-1$

    private static final String STATE_NAME = "stateName"; //$NON-NLS-1$

    /**
     * NLS.bind fills the {0} placeholder with the context root, so "/app" gives
     * name=//localhost/app in the object name.
     */
    private static final String CATALINA_SERVLET_CONTEXT_OBJECT = "Catalina:j2eeType=WebModule,name=//localhost{0},J2EEApplication=none,J2EEServer=none"; //$NON-NLS-1$

	private static final String FRAMEWORK_START_LEVEL = "FrameworkStartLevel"; //$NON-NLS-1$
	
	private static final String START_LEVEL = "StartLevel"; //$NON-NLS-1$
	
	/** the version that is used if no version is supplied (=no version label for project)*/
	private static final String VERSION_0_0_0 = "0.0.0"; //$NON-NLS-1$

    private static final String UNIX_KILL_COMMAND = "kill "; //$NON-NLS-1$

    private static final String FORCE_UNIX_KILL_COMMAND = "kill -9 "; //$NON-NLS-1$

    private static final String UNIX_FIND_PROCESS_COMMAND = "ps -p "; //$NON-NLS-1$

    private static final String WINDOWS_KILL_COMMAND = "taskkill /F /PID "; //$NON-NLS-1$

    private static final String WINDOWS_TASKLIST_COMMAND = "tasklist /FO CSV "; //$NON-NLS-1$

    private static final String WINDOWS_OS_PROPERTY_VALUE = "Windows"; //$NON-NLS-1$

    private static final String OS_NAME_PROPERTY = "os.name"; //$NON-NLS-1$

    private static final String JAVA_LANG_TYPE_RUNTIME_JMX_OBJECT_NAME = "java.lang:type=Runtime"; //$NON-NLS-1$
    
	/**
	 * Default MBean for every Data object built without an explicit object name;
	 * isFrameworkStarted also reads the framework start level from it.
	 */
	private static final String OSGI_CORE_TYPE_FRAMEWORK_VERSION_1_5 = "osgi.core:type=framework,version=1.5"; //$NON-NLS-1$

    private static final String OSGI_CORE_TYPE_BUNDLE_STATE_VERSION_1_5 = "osgi.core:type=bundleState,version=1.5"; //$NON-NLS-1$

    /**
     * The listBundles operation of this MBean takes an int mask: listBundles passes 0x2|0x4|0x8
     * (14) and canListBundles passes 0x10 (16).
     */
    private static final String SIMPLE_LIST_BUNDLES = "osgi.framework:name=SimpleBundleState,type=SimpleBundleState"; //$NON-NLS-1$

	// actions for manageBundles
	private static final int UNINSTALL = 0;

	private static final int INSTALL = 1;
	
	private static final String JMX_NAME_PROPERTY_KEY = "Name"; //$NON-NLS-1$

    private static final String JMX_VM_VENDOR_PROPERTY_KEY = "VmVendor"; //$NON-NLS-1$

    private static final String SAP_VENDOR = "SAP AG"; //$NON-NLS-1$

    private static final String UPDATE_COMMAND = "updateBundles"; //$NON-NLS-1$

    private static final String REFRESH_COMMAND = "refreshBundles"; //$NON-NLS-1$

    private static final String UNINSTALL_COMMAND = "uninstallBundle"; //$NON-NLS-1$

    /**
     * Put in front of the file URL given to installBundle; hasProjectStructureChanged strips it
     * again before turning a stored location back into a path.
     */
    private static final String INSTALL_REFERENCE_COMMAND = "reference:"; //$NON-NLS-1$

    private static final String START_COMMAND = "startBundle"; //$NON-NLS-1$

    private static final String LIST_BUNDLES_COMMAND = "listBundles"; //$NON-NLS-1$

    private static final String SHUTDOWN_FRAMEWORK_COMMAND = "shutdownFramework"; //$NON-NLS-1$

    private static final String INSTALL_BUNDLE_COMMAND = "installBundle"; //$NON-NLS-1$
	
	private static final String GET_START_LEVEL = "getStartLevel"; //$NON-NLS-1$
	
	private static final String GET_LOCATION = "getLocation"; //$NON-NLS-1$
    
    private String host;

    private JMXServiceURL jmxURL;

    private JMXConnector connector;

    private MBeanServerConnection connection;

    private final IServer server;

    /**
     * Id that the connector reported at the last connect; initJmxConnection keeps using the
     * connector only while it still reports this id.
     */
    private String connectionId;

    /**
     * Connection id for which the lost-connection message was last logged, so the message appears
     * once per lost connection rather than on every call.
     */
    private String latestConnectIdLogged;

	/**
	 * The host is copied from the server once; setHost can replace it, and because initJmxURL
	 * reads the field on every reconnect, the new host takes effect at the next reconnect.
	 */
	public ServerCommunicator(IServer server) {
		this.server = server;
		host = server.getHost();
	}

    private void initJmxURL() throws MalformedURLException {
        jmxURL = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://" + host + ":" + LocalServer.getGenericServer(server).getJmxPort() + "/jmxrmi"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }
    
    public String getHost() {
        return host;
    }

    public synchronized void setHost(final String host) {
        this.host = host;
    }

    /**
     * The update is sent only when the manifest listener reports a changed manifest for the
     * project. That check also removes the project from the listener's list, so a later call
     * without a new change skips the update. The refresh is always sent with the same ids, which
     * Data turns into a long[].
     */
    @SuppressWarnings("boxing")
    private void refreshBundles(final IProject project, final List<Long> ids, final Integer deltaKind) throws IOException, JMException, CoreException {
    	
    	if (SapServerAdapterCorePlugin.getDefault().getManifestListener().checkForChangedManifestAndRemoveFromList(project)) {
            execute(new Data(UPDATE_COMMAND, ids.toArray(new Long[0])));
        }

    	execute(new Data(REFRESH_COMMAND, ids.toArray(new Long[0])));
    }
   
	/**
	 * Checks whether the project structure of the bundle with the given id has changed
	 * 
	 * @param id - bundle id
	 * @return <code>true</code> - if the structure has changed, i.e. if the IContainer sitting behind the returned location String doesn't exist
	 * @throws IOException 
	 * @throws JMException 
	 */
	private boolean hasProjectStructureChanged(final long id) throws IOException, JMException {
		
		// Asks the bundleState MBean for the location string under which the bundle with this id
		// was installed.
		String webContentFolderPath = (String) execute(new Data(OSGI_CORE_TYPE_BUNDLE_STATE_VERSION_1_5, GET_LOCATION, id));
		
		// This turns the stored location back into a file-system path. Example:
		// "reference:file:/C:/ws/p/" becomes the path C:/ws/p. Any location that does not map to an
		// existing workspace container counts as changed.
		webContentFolderPath = webContentFolderPath.replace(INSTALL_REFERENCE_COMMAND, "");  //$NON-NLS-1$
		// Both URI.create and the File(URI) constructor throw IllegalArgumentException for a
		// location that is not a usable file URI, and such a location counts as changed.
		try {
			webContentFolderPath = new File(URI.create(webContentFolderPath)).getAbsolutePath();
		} catch (IllegalArgumentException e) {
			return true;
		}
		// getContainerForLocation returns null when no workspace container sits at that path,
		// which also counts as changed.
		IContainer webContentFolder = ResourcesPlugin.getWorkspace().getRoot().getContainerForLocation(new Path(webContentFolderPath));
		if (webContentFolder != null && webContentFolder.exists()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * With a workspace project, the set of projects being removed is seeded with the project and
	 * all its referenced projects. manageBundles then ignores references among them when it
	 * decides whether a library is still needed by another deployed project.
	 */
	private void manageBundleToBeUninstalled(final IProject iProject, final IModule iModule) throws IOException, JMException, CoreException {
    	
    	if (iProject != null) {
            List<IProject> projectToBeUninstalled = new ArrayList<IProject>();
			projectToBeUninstalled.add(iProject);
    		Set<IProject> currentListOfProjectsToBeUninstalled = new HashSet<IProject>();
    		
            List<IProject> libs = ProjectUtil.getReferencedProjects(iProject);
    		currentListOfProjectsToBeUninstalled.addAll(libs);
    		currentListOfProjectsToBeUninstalled.add(iProject);

            manageBundles(projectToBeUninstalled, UNINSTALL, 3, currentListOfProjectsToBeUninstalled); 
    	}
    	else {
    		// in case there is no workspace project for the module, the bundle id cannot be retrieved
    		// and no library checking can be done as well
    		long id = BUNDLE_IS_NOT_INSTALLED;
    		// With no project, findBundle falls back on the module name; version 0.0.0 is used
    		// only when several bundles share that name.
    		id = getBundleId(iModule, null);
    		if (id != BUNDLE_IS_NOT_INSTALLED) {
    			execute(new Data(UNINSTALL_COMMAND, id));
    		}
    	}
    }
	
    /**
     * Works depth-first: the referenced projects of each project are handled by a recursive call
     * before the project itself. On INSTALL, libraries are therefore installed and started before
     * the bundles that depend on them. currentListOfProjects collects every project visited, so
     * the uninstall check only looks at referencing projects outside the current operation.
     */
    @SuppressWarnings("boxing")
	private void manageBundles(final List<IProject> midResult, final int action, final Integer deltaKind, final Set<IProject> currentListOfProjects) throws IOException, CoreException, JMException {

    	for (IProject iProject : midResult) {
			
        	long id = BUNDLE_IS_NOT_INSTALLED;
        	
			List<IProject> refProjects = ProjectUtil.getReferencedProjects(iProject);
			
			// remove non OSGi projects
			List<IProject> forRemove = new ArrayList<IProject>();
			// A referenced project is dropped only if it lacks plugin nature and is also not found
			// in the runtime. For example, a plain Java project that is already listed as a bundle
			// stays in the list. A bundle id of 0 does not count as found here.
			for (IProject project : refProjects) {
				if (! ProjectUtil.hasPluginNatureSafe(project)) {
						forRemove.add(project);
				}
				// remove workspace projects which are already in the runtime
				if (getBundleId(null, project) > 0) {
					forRemove.remove(project);
				}	
			}

			refProjects.removeAll(forRemove);
			
			if (refProjects.size() > 0) {
				currentListOfProjects.addAll(refProjects);
				manageBundles(refProjects, action, deltaKind, currentListOfProjects);
			}

			// Example: library L is referenced by A, which is being removed, and by B, which is
			// still deployed. B is not in currentListOfProjects and isProjectDeployed(B) is true,
			// so L stays installed.
			if (action == UNINSTALL) {
				// only uninstall, if the current project is not referenced by another currently deployed project
                List<IProject> referencingProject = ProjectUtil.getAllReferencingOSGIProjects(iProject);
                referencingProject.removeAll(currentListOfProjects);
                boolean hasDeployedReference = false;
                for (IProject referencingOsgiProject : referencingProject) {
                    if (isProjectDeployed(referencingOsgiProject)) {
                        hasDeployedReference = true;
                        break;
                    }
                }

				id = getBundleId(null, iProject);
				if (id != BUNDLE_IS_NOT_INSTALLED && !hasDeployedReference) {
					execute(new Data(UNINSTALL_COMMAND, id));
				}
			} else if (action == INSTALL) {
				IProject fproject = iProject.getProject();

				// Projects whose bundle is already listed with an id above 0 are skipped, so
				// publishing twice does not install a duplicate.
				if (getBundleId(null, fproject) > 0) {	// if the bundle is already in the runtime, try next one
					continue;
				}

				IBundleProjectDescription bundleProjectDescription = ProjectUtil.getBundleProjectDescription(fproject);
				IPath bundleRoot = bundleProjectDescription.getBundleRoot();
				if (bundleRoot == null) {
					bundleRoot = new Path(""); //$NON-NLS-1$
				}
				
				// A project at /ws/p with an empty bundle root gives "reference:" followed by the
				// file URL of /ws/p; a non-empty bundle root is appended to the project location
				// first.
				String command = INSTALL_REFERENCE_COMMAND + iProject.getProject().getLocation().append(bundleRoot).toFile().toURI().toURL().toString();

				// The install operation returns a boxed Long, which is unboxed into id.
				id = (Long) execute(new Data(INSTALL_BUNDLE_COMMAND, command));
				// start all installed bundles except fragments
				if (id != BUNDLE_IS_NOT_INSTALLED) {
					IPluginModelBase plugin = PluginRegistry.findModel(iProject);
					// Fragment bundles are not started, because an OSGi fragment attaches to its
					// host bundle instead of starting on its own.
					if (!plugin.isFragmentModel()) {
						try {
							execute(new Data(START_COMMAND, id));
						} catch (JMException e) {
							// When the start fails, the just-installed project and its libraries
							// no longer referenced elsewhere are uninstalled before the failure is
							// reported with the project name and bundle id.
							manageBundleToBeUninstalled(iProject, null);
							throw new JMException("Unable to start bundle: " + iProject.getName() + "\nBundle id: " + id); //$NON-NLS-1$ //$NON-NLS-2$
						}
					}

					if (deltaKind != IModuleResourceDelta.REMOVED) {
					}

				} else {
					SapServerAdapterCorePlugin.logError("Install command: Could not find installed module: " + iProject.getName(), null); //$NON-NLS-1$
				}
			}
		}
	}

	/**
	 * Converts the string id of the matching WrappedBundle into an int; no match gives
	 * BUNDLE_IS_NOT_INSTALLED.
	 */
	private int getBundleId(final IModule module, final IProject project)
	        throws IOException, CoreException, JMException {
		WrappedBundle findBundle = findBundle(module, project);
		if (findBundle != null) {
			return new Integer(findBundle.getId());
		} else {
			return BUNDLE_IS_NOT_INSTALLED;
		}
	}
	
	/**
	 * Matching rules, traced: if the runtime lists "a" 1.0.0 and "a" 2.0.0 and the project has
	 * version 2.0.0, the second bundle is returned; with project version 3.0.0 the result is null.
	 * A single bundle with the right name is returned whatever its version.
	 */
	private WrappedBundle findBundle(final IModule module, final IProject project) throws IOException, JMException, CoreException {
       
        List<WrappedBundle> listBundles = listBundles();

        IBundleProjectDescription bundleProjectDescription = ProjectUtil.getBundleProjectDescription(project);
        String symName;
        String version;
        
        // The symbolic name and version come from the bundle description when it has a symbolic
        // name. Otherwise the module name is used when there is no project, or a name derived from
        // the project's context root is used, and the version becomes 0.0.0.
        if (bundleProjectDescription!= null && bundleProjectDescription.getSymbolicName() != null) {
            symName = bundleProjectDescription.getSymbolicName();
            version = bundleProjectDescription.getBundleVersion().toString();
        }
        else {
        	if (project == null) {
        		// for non workspace projects the modules name will be returned 
        		symName = module.getName();
        	}
        	else {
        		symName = PublishManager.getSymbolicNameFromContextRootName(project);
        	}
            version = VERSION_0_0_0;
        }
	    
        // check which bundles are a possible match
        List<WrappedBundle> possibleBundles = new ArrayList<WrappedBundle>();
		for (WrappedBundle wrappedBundle : listBundles) {
            if (symName.equals(wrappedBundle.getName())) {
            	possibleBundles.add(wrappedBundle);
            }
        }
	    
        if (possibleBundles.size() > 0) {
        	if (possibleBundles.size() > 1) {
	        	//more than 1 possible bundle found, now it will be checked, whether one of the bundles
        		// has the same version to ensure that not a wrong project will be deployed
	        	WrappedBundle result = null;
	        	boolean equalVersionFound = false;
	        	for (WrappedBundle wrappedBundle : possibleBundles) {
	        		
	        		if (wrappedBundle.getVersion().equals(version)) {
	        			result = wrappedBundle;
	        			equalVersionFound = true;
	        			break;
	        		}
				}
	        	if (equalVersionFound) {
	    	        return result;
	        	} else return null;	
        	}
        	else return possibleBundles.get(0);
        }
        else return null; // no bundle found
    }
	
	/**
	 * Flow: collect the root project and its referenced projects that are not yet deployed,
	 * install them, then look up the root bundle. If its stored location no longer maps to a
	 * workspace container, the root bundle is uninstalled and installed again. Otherwise the ids
	 * of the root and its referenced bundles are refreshed, but only when refreshNeeded is set.
	 */
	@Override
	public void publishOSGiModule(final IModule iModule, final boolean refreshNeeded, final boolean allowBulkRefresh, final Integer deltaKind)
            throws IOException, CoreException, JMException {
	    
		List<IProject> midResult = new ArrayList<IProject>();
		
		IProject rootProject = iModule.getProject();

		if (rootProject != null && rootProject.isAccessible()) {
			midResult.addAll(getProjectsForInstallation(rootProject));
		} else {
			// When the project is missing or closed, nothing is installed, and the lookup below
			// falls back on the module name.
			SapServerAdapterCorePlugin.logError("Could not read module: " + iModule.getName(), null); //$NON-NLS-1$
		}

        // install new bundle and referenced libraries, if any
		manageBundles(midResult, INSTALL, deltaKind, new HashSet<IProject>());
        
		// check if the project structure has changed
		// in this case uninstall and install the bundle to assure that context info is up to date
		int bundleId = getBundleId(iModule, rootProject);
		// Reinstalling makes the runtime read the bundle from the project's current location.
		if (hasProjectStructureChanged(bundleId)) {	
			execute(new Data(UNINSTALL_COMMAND, bundleId));
			
			List<IProject> projectToBeUpdated = new ArrayList<IProject>();
			projectToBeUpdated.add(rootProject);
			
			manageBundles(projectToBeUpdated, INSTALL, deltaKind, new HashSet<IProject>());
		} 
        // refresh the bundle if the module is already deployed
        else {

			List<Long> toRefresh = new ArrayList<Long>();
			computeBundlesForRefresh(rootProject, toRefresh);
			if (toRefresh.size() > 0) {
				if (refreshNeeded) {
					refreshBundles(rootProject, toRefresh, deltaKind);
				}
			}
		}
	}
	
	/**
	 * Referenced projects are added before the project itself, each only once and only if not yet
	 * deployed, so installation runs in library-first order.
	 */
	private Collection<? extends IProject> getProjectsForInstallation(final IProject project) throws JMException, CoreException {
		List<IProject> referencedProjects = ProjectUtil.getReferencedProjects(project);
		List<IProject> result = new ArrayList<IProject>();
		
		if (referencedProjects != null) {
			for (IProject iProject : referencedProjects) {
				addProjectForDeploy(result, iProject);
			}
		}
		
		addProjectForDeploy(result, project);
		return result;
	}

	private void addProjectForDeploy(final List<IProject> result, final IProject iProject) throws JMException {
        if (!isProjectDeployed(iProject) && !result.contains(iProject)) {
            result.add(iProject);
        }
    }

    /**
     * Fills result with bundle ids without duplicates, recursing into referenced projects, and
     * adds the project's own id last when its bundle is installed.
     */
    @SuppressWarnings("boxing")
    private void computeBundlesForRefresh(final IProject project, final Collection<Long> result) throws JMException, CoreException, IOException {
		List<IProject> referencedProjects = ProjectUtil.getReferencedProjects(project);
		
		if (referencedProjects != null) {
			for (IProject iProject : referencedProjects) {
            	long id = getBundleId(null, project);
				if (id != BUNDLE_IS_NOT_INSTALLED) {
					if (!result.contains(id)) {
						result.add(id);
					}
					
					computeBundlesForRefresh(iProject, result);
				}
			}
		}
		
		long id =  getBundleId(null, project);
		if (id != BUNDLE_IS_NOT_INSTALLED){
			if (!result.contains(id)) {
				result.add(id);
			}
		}
	}
	
	@Override
	public boolean isModuleDeployed(final IModule module) throws JMException {
	    if(module.getProject() == null){
	        return false;
	    }
		return isProjectDeployed(module.getProject());
	}

    /**
     * IOException and CoreException from the lookup are logged and treated as "not deployed"; a
     * JMException is passed on to the caller.
     */
    private boolean isProjectDeployed(final IProject project) throws JMException {
        try {
            if (getBundleId(null, project) != BUNDLE_IS_NOT_INSTALLED) {
                return true;
            }
        } catch (IOException e) {
            SapServerAdapterCorePlugin.logError("Could not get Bundle id", e); //$NON-NLS-1$
        } catch (CoreException e) {
        	SapServerAdapterCorePlugin.logError("Could not get Bundle id", e); //$NON-NLS-1$
        }
        
        return false;
    }

	@Override
	public void removeOsgiBundle(final IModule iModule) throws IOException, CoreException, JMException {		
		manageBundleToBeUninstalled(iModule.getProject(), iModule);
	}

    /**
     * Uses the retrying form, so a call made while the target MBean is still being registered
     * waits for it.
     */
    private Object execute(final Data data) throws IOException, JMException {
    	return execute(data, true);
    }

    /**
     * The connector is reused while getConnectionId still answers with the stored id. If that call
     * throws IOException, the loss is logged once per connection id, and the code goes on to build
     * a new URL and connector.
     */
    private void initJmxConnection() throws IOException {
    	
    	if (connector != null) {
    	    try {
				String conId = connector.getConnectionId();
				if (connectionId.equals(conId)) {
				    return;
				}
			} catch (IOException e) {
				if (latestConnectIdLogged == null || !latestConnectIdLogged.equals(connectionId)){
				    latestConnectIdLogged = connectionId;
				    SapServerAdapterCorePlugin.logInfo("JMX Connection is lost reconnecting .... ", null); //$NON-NLS-1$
				}
			}
        }
    	
        initJmxURL();
        // The old connector is closed before reconnecting; a failure to close is ignored, since
        // that connection is being abandoned anyway.
        if (connector != null) {
            try {
                connector.close();
            } catch (IOException e) {
                // the previous connection is no longer usable
            }
        }
        connector = JMXConnectorFactory.connect(jmxURL);
        connection = connector.getMBeanServerConnection();
        connectionId = connector.getConnectionId();
    }
    
    /**
     * In the safe mode, up to 51 attempts are made (tries counts from 50 down to 0), and each
     * attempt, including a successful one, is followed by a 100 ms sleep, about 5 seconds in all.
     * Only InstanceNotFoundException is retried; other JMExceptions and IOExceptions propagate at
     * once. When every attempt fails, the last InstanceNotFoundException is rethrown.
     */
    @SuppressWarnings("boxing")
	private Object execute(final Data data, final boolean safe) throws IOException, JMException {

        int tries = 50;
        initJmxConnection();
        ObjectName name = new ObjectName(data.getObjectName());
        String operationName = data.getOperationName();
        Object[] params = data.getParams();
        String[] signature = data.getSignature();
        Object result = null;
        InstanceNotFoundException notFound = null;

        if (safe) {
            boolean retry = true;
            while (retry && tries >= 0) {
                try {
                    result = connection.invoke(name, operationName, params, signature);
                    retry = false;
                } catch (InstanceNotFoundException e) {
                	retry = true;
					notFound = e;
                }
                // the MBean may not be registered yet, so wait before the next try
                try {
                	Thread.sleep(100);
                } catch (InterruptedException e) {
                    // we cannot do much in this case ..
                }
    	        tries--;
            }
	        if (tries < 0 && notFound != null) {
	            throw notFound;
	        }
            return result;
        }
        
        // A single attempt with no retry; waitForFullStop relies on this so that a missing MBean
        // ends its wait immediately.
        result = connection.invoke(name, operationName, params, signature);
        return result;
    }

    /**
     * Each key of the returned table is a collection of index values; it is turned into an array
     * to look up its row. Rows without SymbolicName or Identifier are skipped, and a row without
     * Version is recorded with 0.0.0.
     */
    @SuppressWarnings("unchecked")
	private List<WrappedBundle> listBundles() throws IOException, JMException {
	    List<WrappedBundle> result = new ArrayList<WrappedBundle>();

	    int mask =  0x2 | 0x4 | 0x8;
	    Data objData = new Data(SIMPLE_LIST_BUNDLES, LIST_BUNDLES_COMMAND, mask);
	    TabularDataSupport table = (TabularDataSupport) execute(objData);
	    Set<Object> keys = table.keySet();

	    Iterator<Object> iter = keys.iterator();

	    while (iter.hasNext()) {
	        Object key = iter.next();

	        Object[] keysArray = ((Collection<String>) key).toArray();

	        CompositeData bundleInfo = table.get(keysArray);
	        
            Object version = bundleInfo.get("Version"); //$NON-NLS-1$
	        Object name = bundleInfo.get("SymbolicName"); //$NON-NLS-1$
	        Object identifier = bundleInfo.get("Identifier"); //$NON-NLS-1$

	        if (name != null && identifier != null) {
	            if (version != null) {
	                result.add(new WrappedBundle(identifier.toString(), name.toString(),version.toString()));
	            } else {
	                result.add(new WrappedBundle(identifier.toString(), name.toString(),VERSION_0_0_0));
	            }
	        }
	    }
	    return result;
	}
    
	/**
	 * Returns the raw table requested with mask 0x10; getState hands it to isFrameworkStarted,
	 * which reads the StartLevel item of each row.
	 */
	private Object canListBundles() throws IOException, JMException {
    	int mask = 0x10;
    	Data objData = new Data(SIMPLE_LIST_BUNDLES, LIST_BUNDLES_COMMAND, mask);
    	return execute(objData); 
    }
	
    /**
     * Acts only as a probe: it asks for the start level of bundle 0 and discards the answer, so
     * only a thrown exception matters to getState.
     */
    private void canInstallBundles() throws IOException, JMException {
        Data objData = new Data(OSGI_CORE_TYPE_BUNDLE_STATE_VERSION_1_5, GET_START_LEVEL, 0L);
        execute(objData);
    }
	
	/**
	 * On Windows, which is detected by "Windows" in os.name, taskkill /F ends the process at once
	 * and the wait result is ignored. Elsewhere a plain kill is tried first; if the process
	 * outlives the wait, kill -9 follows, and a warning is logged if it still runs after a second
	 * wait.
	 */
	private void killProcess(String pid) throws IOException {
		String osName = System.getProperty(OS_NAME_PROPERTY);
		if (osName.contains(WINDOWS_OS_PROPERTY_VALUE)) {
			Runtime.getRuntime().exec(WINDOWS_KILL_COMMAND + pid);
			waitForKill(pid, false);
		} else {
		    Runtime.getRuntime().exec(UNIX_KILL_COMMAND + pid);
			if (!waitForKill(pid, true)) {
			    Runtime.getRuntime().exec(FORCE_UNIX_KILL_COMMAND + pid);
		        if (!waitForKill(pid, true)) {
		            SapServerAdapterCorePlugin.logWarning("Failed to terminate local server process", null); //$NON-NLS-1$
		        }
			}
		}
	}

    /**
     * Polls every 500 ms until the process is gone or the server's stop timeout runs out; a stop
     * timeout of 5 seconds gives 5000 ms, so at most 10 polls. An interrupt ends polling early,
     * but the final existence check still decides the result.
     */
    private boolean waitForKill(String pid, boolean isUnixOS) {
       
        final long sleepTime = 500;
        long timeout = GenericSapServer.getGenericServer(server).getStopTimeout() * 1000;
		try {
		    if (isUnixOS) {
		        while (processExistsOnUnix(pid) && (timeout > 0)) {
		            Thread.sleep(sleepTime);
		            timeout -= sleepTime;
		        }    
            } else {
                while (processExistsOnWindows(pid) && (timeout > 0)) {
                    Thread.sleep(sleepTime);
                    timeout -= sleepTime;
                }
            }
		} catch (InterruptedException e) {
			// not a big deal if the thread is interrupted here ..
		}
		return isUnixOS ? !processExistsOnUnix(pid) : !processExistsOnWindows(pid);
    }

	/**
	 * Failures are only logged: a JMException when the PID cannot be read, and an IOException when
	 * the kill command cannot be run.
	 */
	@Override
	public void killServerProcess() {
	    String pid;
		try {
		    pid = getPID();
			killProcess(pid);
		} catch (JMException e) {
			SapServerAdapterCorePlugin.logError("Cannot find running process'es PID.", e); //$NON-NLS-1$
		} catch (IOException e) {
			SapServerAdapterCorePlugin.logInfo("Cannot kill the running process.", e); //$NON-NLS-1$
		}
	}
	
    /**
     * The PID is read before the shutdown, while the Runtime MBean can still be reached. The
     * connector is closed in finally even when the shutdown fails, and the process is killed
     * afterwards only if the PID was obtained. Finally the Eclipse-side server state is set to
     * stopped through the behaviour adapter.
     */
    @Override
    public void stopServer() throws IOException, JMException {
    	Data data = new Data(SHUTDOWN_FRAMEWORK_COMMAND, new Object[] {}, new String[] {});
		String pid = null;
        try {
            pid = getPID();
            execute(data);
            // Polling getState of bundle 0 is used as a liveness check: it keeps answering until
            // the framework is gone.
            data = new Data(OSGI_CORE_TYPE_BUNDLE_STATE_VERSION_1_5, "getState", 0L); //$NON-NLS-1$
        	waitForFullStop(data);
        } finally {
            if (connector != null) {
                try {
                    connector.close();
                } catch (IOException e) {
                    SapServerAdapterCorePlugin.logError("Could not close JMX connection.", e); //$NON-NLS-1$
                }
            }       
        }
        if (pid != null) {
            killProcess(pid);
        }

        GenericSapServerBehavior genericSapServerBehavior = (GenericSapServerBehavior) server.loadAdapter(GenericSapServerBehavior.class, null);
        genericSapServerBehavior.setState(IServer.STATE_STOPPED);
    }

	/**
	 * At most 31 polls, one second apart, that stop at the first IOException or JMException, which
	 * here signals that the framework has gone away.
	 */
	private void waitForFullStop(final Data data) {
		
	    int timeout = 30;
        
        while (timeout >= 0) {
	        try {
                execute(data, false);
            } catch (IOException e) {
                // we do not care .. if I have got here we have finished
                break;
            } catch (JMException e) {
                // we do not care .. if I have got here we have finished
                break;
            }
            try {
                timeout--;
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // we cannot do much in this case ..
            }
        }
	}

    /**
     * The Runtime MBean's Name attribute has the form pid@host, so "4321@box" gives "4321"; a
     * value without '@' is returned whole.
     */
    private String getPID() throws JMException, IOException {
        initJmxConnection();
        ObjectName name = new ObjectName(JAVA_LANG_TYPE_RUNTIME_JMX_OBJECT_NAME);
        String pidAndHost = (String) connection.getAttribute(name, JMX_NAME_PROPERTY_KEY);
        String[] parts = pidAndHost.split("@"); //$NON-NLS-1$
		return parts[0];
    }
    
    /**
     * VmVendor is compared with SAP_VENDOR ignoring case; a lookup or connection failure is logged
     * as a warning and gives false.
     */
    @Override
	public boolean isSAPVmVendor() {
        try {
            initJmxConnection();
            ObjectName name = new ObjectName(JAVA_LANG_TYPE_RUNTIME_JMX_OBJECT_NAME);
            String runningVmVendor = (String) connection.getAttribute(name, JMX_VM_VENDOR_PROPERTY_KEY);
            return runningVmVendor.equalsIgnoreCase(SAP_VENDOR);
        } catch (JMException e) {
            SapServerAdapterCorePlugin.logWarning("Cannot lookup the Runtime MBean.", e); //$NON-NLS-1$
        } catch (IOException e) {
            SapServerAdapterCorePlugin.logWarning("Cannot initialize JMX connecton.", e); //$NON-NLS-1$
        }
        return false;
	}

	/**
	 * If no connection can be made, the server counts as stopped. Both probes must succeed; the
	 * result is then STARTED when Eclipse already shows the server as started or the framework
	 * start level has been reached, and otherwise the current Eclipse state. Any other failure
	 * also returns the current Eclipse state.
	 */
	@Override
	public int getState() {

	    try {
            initJmxConnection();
        } catch (Exception e) {
            return IServer.STATE_STOPPED;
        }

	    try {	    	
	        Object obj = canListBundles();
	        canInstallBundles();
	        if (server.getServerState() == IServer.STATE_STARTED || isFrameworkStarted(obj)) {
	            return IServer.STATE_STARTED;
	        } else {
	            return server.getServerState();
	        }
        } catch (Exception e) {
            return server.getServerState();
        }
	}
	
	/**
	 * Example: rows with start levels 1, 4 and 6 give a maximum of 6, so framework start level 6
	 * returns true and 5 returns false. An empty table leaves the maximum at 0, so any
	 * non-negative framework level returns true.
	 */
	@SuppressWarnings("unchecked")
	private boolean isFrameworkStarted(final Object data) throws JMException, IOException {
	    // the framework counts as started once its start level
	    // has reached the highest start level of the listed bundles
        TabularDataSupport tds = (TabularDataSupport) data;
		Set<Map.Entry<Object, Object>> entrySet = tds.entrySet();
		int maxStartLevel = 0;
        for (Map.Entry<Object, Object> entry : entrySet) {
		    CompositeDataSupport cds = (CompositeDataSupport) entry.getValue();
			int startLever = (Integer) cds.get(START_LEVEL);
			if (maxStartLevel < startLever) {
				maxStartLevel = startLever;
			}
        }	    
		
	    ObjectName name = new ObjectName(OSGI_CORE_TYPE_FRAMEWORK_VERSION_1_5);
        int startLevel = (Integer) connection.getAttribute(name, FRAMEWORK_START_LEVEL);
        if (startLevel >= maxStartLevel) {
            return true;
        } else {
            return false;
        }		
	}

    /**
     * The CSV output of tasklist puts the PID in the second column, enclosed in quotes, so the
     * exact string "1234" with its quotes is compared. An IOException is logged, and the process
     * then counts as gone.
     */
    private boolean processExistsOnWindows(String pid) {
        Process p = null;
        try {
            final String pidString = "\"" + pid + "\""; //$NON-NLS-1$ //$NON-NLS-2$
			p = Runtime.getRuntime().exec(WINDOWS_TASKLIST_COMMAND);
            BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
            	final String[] segments = line.split(","); //$NON-NLS-1$
                if (pidString.equals(segments[1])) {
                    return true;
                }
            }
        } catch (IOException e) {
            SapServerAdapterCorePlugin.logWarning("Cannot check whether the server process [" + pid + "] has been killed succesfully", e); //$NON-NLS-1$ //$NON-NLS-2$
        } finally {
            if (p != null) {
                releaseProcess(p);
            }
        }
        return false;
    }
    
    /**
     * ps -p prints a row only for the given PID, so any output line containing the PID string
     * counts as the process still existing.
     */
    private boolean processExistsOnUnix(String pid) {
        Process p = null;
        try {
            p = Runtime.getRuntime().exec(UNIX_FIND_PROCESS_COMMAND + pid);
            BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.contains(pid)) {
                    return true;
                }
            }
        } catch (IOException e) {
            SapServerAdapterCorePlugin.logWarning("Cannot check whether the server process [" + pid + "] has been killed succesfully", e); //$NON-NLS-1$ //$NON-NLS-2$
        } finally {
            if (p != null) {
                releaseProcess(p);
            }
        }
        return false;
    }

    /**
     * All three streams of the helper process are closed before destroy, so they are released even
     * if closing one of them fails.
     */
    private void releaseProcess(final Process p) {
        try {
            p.getInputStream().close();
            p.getErrorStream().close();
            p.getOutputStream().close();
        } catch (IOException e) {
            // the process is destroyed below in any case
        }
        p.destroy();
    }

    /**
     * Hands the server process PID and the bin folder of the server's Java home to the debug
     * utility.
     */
    @Override
    public void stopDebug() throws CoreException, IOException, JMException {
        String pid = getPID();
        File sapJvmBinFolder = LaunchUtil.getJavaHomeBinFolderPath(server);
        SapJvmDebugUtil.stopDebug(pid, sapJvmBinFolder);
    }

    /**
     * Same inputs as stopDebug; returns whatever port string the debug utility reports.
     */
    @Override
    public String openDebugPort() throws JMException, IOException, CoreException {
        String pid = getPID();
        File sapJvmBinFolder = LaunchUtil.getJavaHomeBinFolderPath(server);
        return SapJvmDebugUtil.openDebugPort(pid, sapJvmBinFolder);
    }
    
    
	/**
	 * Describes one MBean invocation: object name, operation, arguments and JMX signature type
	 * names. Each constructor fixes a signature; for example, Data(op, Long[]) unboxes the ids
	 * into a long[] whose type name is "[J". Constructors without an objectName argument target
	 * the framework MBean.
	 */
	private class Data {
		
	    private static final String LONG_TYPE = "long"; //$NON-NLS-1$
	    
		private static final String LONG_ARRAY_TYPE = "[J"; //$NON-NLS-1$

        private static final String JAVA_LANG_STRING_TYPE = "java.lang.String"; //$NON-NLS-1$
        
        private static final String INT_TYPE = "int"; //$NON-NLS-1$
        
        private final String operationName;
        
        private final Object[] params;
        
        private final String[] signature;
        
        /**
         * Only the constructors that take an objectName replace this default.
         */
        private String objectName = OSGI_CORE_TYPE_FRAMEWORK_VERSION_1_5;

        public String getObjectName() {
            return objectName;
        }

        public Data(String operationName, Object[] params, String[] signature) {
            this.operationName = operationName;
            this.params = params;
            this.signature = signature;
        }
        
        @SuppressWarnings("boxing")
        public Data(String objectName, String operationName, int mask) {
            this.operationName = operationName;
            this.objectName = objectName;
            this.params = new Object[] { mask };
            this.signature = new String[] { INT_TYPE };
        }
        
        public Data(String operationName, String command) {
            this.operationName = operationName;
            this.params = new Object[] { new String(command) };
            this.signature = new String[] { JAVA_LANG_STRING_TYPE };
        }
        
        @SuppressWarnings("boxing")
        public Data(String operationName, long id) {
            this.operationName = operationName;
            this.params = new Object[] { new Long(id) };
            this.signature = new String[] { LONG_TYPE };
        }
        
        public Data(String operationName, Long[] ids) {
            this.operationName = operationName;
            long[] array = new long[ids.length];
            for (int i = 0; i < ids.length; i++) {
                array[i] = ids[i];
            }
            this.params = new Object[] { array };
            this.signature = new String[] { LONG_ARRAY_TYPE };
        }
        
        @SuppressWarnings("boxing")
        public Data(String objectName, String operationName, long id) {
            this.objectName = objectName;
            this.operationName = operationName;
            this.params = new Object[] { new Long(id) };
            this.signature = new String[] { LONG_TYPE };
        }
        
        public String getOperationName() {
            return operationName;
        }
        
        public Object[] getParams() {
            return params;
        }
        
        public String[] getSignature() {
            return signature;
        }
		
	}
	
    /**
     * Holds the identifier, symbolic name and version of one row from listBundles, all as strings.
     */
    private class WrappedBundle {
        
        private final String id;
        private final String name;
		private final String version;
       
        public WrappedBundle(String id, String name, String version){
            this.id = id;
            this.name = name;
			this.version = version;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
        
        public String getVersion() {
			return version;
		}
    
	}
    
    /**
     * Waits first for the web module MBean to be registered and then for it to report STARTED. If
     * the MBean never registers within the timeout, it returns at once. Any failure is logged
     * instead of thrown. These checks use connection directly, without initJmxConnection, so they
     * rely on a connection set up by an earlier call.
     */
    @Override
    public void waitForApplicationStartup(final String contextRoot) {
        
        try {
            
            if (!isMBeanRegistered(contextRoot)) {
                return;
            }
            
            waitApplicationToStartIfnecessary(contextRoot);
            
        } catch (Exception e) {
            SapServerAdapterCorePlugin.logError("Could not check application state.", e); //$NON-NLS-1$
        } 
    }

    /**
     * The start-timeout server attribute defaults to 120 seconds, which gives 120000 ms. The state
     * is polled every 500 ms, and the method returns silently once the timeout passes, even if the
     * state is not STARTED.
     */
    private void waitApplicationToStartIfnecessary(final String contextRoot)
            throws AttributeNotFoundException, InstanceNotFoundException, MBeanException, ReflectionException, IOException, JMException, InterruptedException {
        ObjectName objectName = new ObjectName(NLS.bind(CATALINA_SERVLET_CONTEXT_OBJECT, contextRoot));
        String state = (String) connection.getAttribute(objectName, STATE_NAME);
        int timeout = server.getAttribute("start-timeout", 120) * 1000; //$NON-NLS-1$
        long start = System.currentTimeMillis();

        while (!state.equalsIgnoreCase(STARTED) && System.currentTimeMillis() < (start + timeout)) {

            Thread.sleep(500);
            state = (String) connection.getAttribute(objectName, STATE_NAME);
        }
    }

    /**
     * Polls registration every 500 ms within the same start-timeout, then checks once more so that
     * the result reflects the state after the loop.
     */
    private boolean isMBeanRegistered(final String contextRoot) throws JMException, IOException, InterruptedException {
        
        ObjectName objectName = new ObjectName(NLS.bind(CATALINA_SERVLET_CONTEXT_OBJECT, contextRoot));
        int timeout = server.getAttribute("start-timeout", 120) * 1000; //$NON-NLS-1$
        long start = System.currentTimeMillis();
        
        while (!connection.isRegistered(objectName) && System.currentTimeMillis() < (start + timeout)) {
            Thread.sleep(500);
        }
        
        return connection.isRegistered(objectName);
    }
    
}
