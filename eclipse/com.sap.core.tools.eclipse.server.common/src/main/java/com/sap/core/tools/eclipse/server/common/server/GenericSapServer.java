/*
 * Serves as the base for local server adapters built on the generic server framework. It stores
 * the HTTP, AJP and JMX port numbers as server attributes and builds module URLs from the host and
 * HTTP port. It also assembles, lazily, a launch definition whose start command runs a start
 * script in the server's working folder. That folder is the working-directory launch attribute
 * when it is set, else the server configuration location, else a "<name>-config" folder of the
 * servers project. A static marker, shared by all instances, records one server that is being
 * created.
 */
package com.sap.core.tools.eclipse.server.common.server;

import com.sap.core.tools.eclipse.server.common.SapServerAdapterCorePlugin;
import com.sap.core.tools.eclipse.server.common.i18n.Messages;

import java.net.URL;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.jdt.launching.SocketUtil;
import org.eclipse.jst.server.core.IWebModule;
import org.eclipse.jst.server.generic.core.internal.GenericServer;
import org.eclipse.jst.server.generic.servertype.definition.External;
import org.eclipse.jst.server.generic.servertype.definition.LaunchConfiguration;
import org.eclipse.jst.server.generic.servertype.definition.ServerRuntime;
import org.eclipse.jst.server.generic.servertype.definition.ServerTypeFactory;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.IServerWorkingCopy;
import org.eclipse.wst.server.core.ServerPort;
import org.eclipse.wst.server.core.internal.ServerType;
import org.eclipse.wst.server.core.model.IURLProvider;
import org.eclipse.wst.server.core.util.IStaticWeb;

public abstract class GenericSapServer extends GenericServer implements IURLProvider, ISapServerPorts {

	/**
	 * initServerDefinition builds this cached launch definition on the first call to
	 * getServerDefinition. It is not rebuilt later when the ports or the working folder change.
	 */
	private ServerRuntime sr = null;

	public static final String PICKUP_DIRECTORY_NAME = "pickup";
	public static final String SERVER_CONFIG_MASTER_DIRECTORY_NAME = "config_master";
	public static final String SERVER_OSGI_CONFIGURATION_DIRECTORY_NAME = "configuration";
	public static final String SERVER_PLUGINS_DIRECTORY_NAME = "plugins";
	public static final String DEV_PROPERTIES = "dev.properties";

	private static final String UNIX_SH_COMMAND = "sh ";
	private static final String QUOTE = "\"";
	private static final String SERVER_PROPERTY_WINDOWS_START_SCRIPT = "go.bat";
	private static final String SERVER_PROPERTY_UNIX_START_SCRIPT = "go.sh";
	private static final String SERVER_PROPERTY_OS_WINDOWS = "windows";
	private static final String SERVER_PROPERTY_OS_NAME = "os.name";

	protected void initialize() {
		// The plugin-wide refresh job is scheduled each time an instance is initialized.
		SapServerAdapterCorePlugin.refreshStateJob.schedule();
	}

	public void dispose() {
		super.dispose();
	}

	public void setDefaults(IProgressMonitor monitor) {
		super.setDefaults(monitor);
		// This runs after super.setDefaults, so its value replaces whatever the superclass stored
		// under the same key.
		setAttribute("auto-publish-setting", 1);
	}

	public URL getModuleRootURL(IModule module) {
		return getModuleRootURL(module, getServer().getHost(), getHttpPort());
	}

	private URL getModuleRootURL(IModule module, String host, int port) {
		try {
			String contextRoot = "";
			if (module != null) {
				contextRoot = "/";
				// Check whether this is a project that contains static content.
				String type = module.getModuleType().getId();
				if ("wst.web".equals(type)) {
					IStaticWeb staticWeb = (IStaticWeb) module.loadAdapter(IStaticWeb.class, null);
					contextRoot += staticWeb.getContextRoot();
				} else if ("jst.web".equals(type)) {
					IWebModule webModule = (IWebModule) module.loadAdapter(IWebModule.class, null);
					String appLocation = webModule.getContextRoot();
					if (appLocation.length() > 0 && appLocation.startsWith("/"))
						contextRoot += appLocation.substring(1);
					else
						contextRoot += appLocation;
				}
			}
			if (port == 80)
				return new URL("http", host, contextRoot);
			return new URL("http", host, port, contextRoot);
		} catch (Exception e) {
			// Any failure is logged and returns null instead of propagating; this includes a
			// module that lacks the expected adapter.
			SapServerAdapterCorePlugin.logError("Could not get root URL", e);
			return null;
		}
	}

	@Override
	public ServerPort[] getServerPorts() {

		int port = getHttpPort();
		// Only the HTTP port is reported; the AJP and JMX ports are not listed.
		ServerPort[] ports = { new ServerPort("http", Messages.GenericLJSServer_15, port, "http") };

		return ports;
	}

	/**
	 * Returns the port on which the server listens to HTTP requests.
	 */
	public int getHttpPort() {
		// "instance_nr" is the same key as PROPERTY_HTTP_PORT. The value 8080 applies until a port
		// is set.
		return getAttribute("instance_nr", PORT_8080);
	}

	/**
	 * Returns the port on which the server listens to ajp requests from an apache http server.
	 */
	public int getAjpPort() {
		return getAttribute("ajp_port_nr", PORT_8009);
	}

	/**
	 * Sets the port on which the server listens to ajp requests from an apache http server.
	 */
	public void setAjpPort(int ajpPort) {
		setAttribute("ajp_port_nr", ajpPort);

	}

	/**
	 * Sets the port on which the server listens to HTTP requests.
	 */
	public void setHttpPort(int httpPort) {
		setAttribute("instance_nr", httpPort);
	}

	/**
	 * Returns the Jmx port.
	 */
	public int getJmxPort() {
		return getAttribute("jmx_port_nr", PORT_1717);
	}

	public int getStartTimeout() {
		// When no timeout is configured, 0 is returned; getStopTimeout does the same.
		return getAttribute("start-timeout", 0);
	}

	public int getStopTimeout() {
		return getAttribute("stop-timeout", 0);
	}

	public static GenericSapServer getGenericServer(IServer iserver) {
		return (GenericSapServer) iserver.loadAdapter(GenericSapServer.class, null);
	}

	/**
	 * Retrieves the working directory for this server
	 * 
	 * @throws CoreException
	 */
	public IPath getWorkingFolder() throws CoreException {
		// When no working directory attribute is set, this falls back to the server configuration
		// location, or to the "<name>-config" folder of the servers project when there is no
		// configuration yet.
		String wf = getAttribute(IJavaLaunchConfigurationConstants.ATTR_WORKING_DIRECTORY, (String) null);
		if (wf == null) {
			if (getServer().getServerConfiguration() != null) {
				return getServer().getServerConfiguration().getLocation();
			}
			return ServerType.getServerProject().getFolder(getServer().getName() + "-config").getLocation();
		}
		return new Path(wf);
	}

	/**
	 * @return the sr
	 */
	public ServerRuntime getServerDefinition() {
		// A failed build leaves sr null, so the next call tries again.
		if (sr == null)
			sr = initServerDefinition();
		return sr;
	}

	private ServerRuntime initServerDefinition() {

		ServerRuntime serverRuntime = ServerTypeFactory.eINSTANCE.createServerRuntime();
		LaunchConfiguration startConfiguration = ServerTypeFactory.eINSTANCE.createLaunchConfiguration();

		// check working directory
		String wf = getAttribute(IJavaLaunchConfigurationConstants.ATTR_WORKING_DIRECTORY, (String) null);
		IPath localServerLocation = null;

		try {
			if (getServer().getServerConfiguration() != null) {
				localServerLocation = getServer().getServerConfiguration().getLocation();
			} else {
				// no server configuration yet: use the "<name>-config" folder of the servers project
				localServerLocation = ServerType.getServerProject()
						.getFolder(getServer().getName() + "-config")
						.getLocation();
			}

			// A non-empty working-directory attribute overrides the configuration location. It is
			// first passed through LocalServer.getSubstitutedString.
			if (wf != null && wf.length() > 0) {
				localServerLocation = new Path(LocalServer.getSubstitutedString(wf));
			}

			startConfiguration.setWorkingDirectory(localServerLocation.toOSString());

			// external
			External external = ServerTypeFactory.eINSTANCE.createExternal();
			String osName = System.getProperty(SERVER_PROPERTY_OS_NAME);
			external.setOs(osName);

			String scriptName = SERVER_PROPERTY_UNIX_START_SCRIPT;
			// The check ignores case, so any os.name that contains "windows" selects the batch
			// script.
			if (osName.toLowerCase().contains(SERVER_PROPERTY_OS_WINDOWS))
				scriptName = SERVER_PROPERTY_WINDOWS_START_SCRIPT;

			// On Linux, a location of /ws/Servers/A-config gives the command sh
			// "/ws/Servers/A-config/go.sh". On Windows the command is the quoted path to go.bat
			// with no prefix. The quotes keep a path with spaces as a single argument.
			String commandline = QUOTE + localServerLocation.append(scriptName).toOSString() + QUOTE;
			if (!osName.toLowerCase().contains(SERVER_PROPERTY_OS_WINDOWS))
				commandline = UNIX_SH_COMMAND + commandline;

			external.setValue(commandline);
			startConfiguration.getExternal().add(external);

			// Debug Port
			String debugPort = (new Integer(SocketUtil.findFreePort())).toString();
			startConfiguration.setDebugPort(debugPort);

			// add to serverRuntime
			serverRuntime.setStart(startConfiguration);

			return serverRuntime;
		} catch (CoreException e) {
			// The error is only logged. The method then returns null, so getServerDefinition also
			// returns null.
			SapServerAdapterCorePlugin.logError("Could not initializa server definition", e);
		}
		return null;
	}

	/**
	 * Sets the working directory in the current server
	 * 
	 * @param wf
	 * @throws CoreException
	 */
	public void setWorkingFolder(String wf) throws CoreException {
		// The new value is compared with the resolved current folder. Setting the folder already
		// in effect therefore creates and saves no working copy.
		if (wf.equals(getWorkingFolder().toOSString())) {
			return;
		}
		IServerWorkingCopy workingCopy = getServer().createWorkingCopy();
		workingCopy.setAttribute(IJavaLaunchConfigurationConstants.ATTR_WORKING_DIRECTORY, wf);
		// The attribute reaches the server only once the working copy is saved.
		workingCopy.save(true, new NullProgressMonitor());
	}

	// The server that is currently being created, if any
	private static IServer serverIsBeingCreated = null;

	public static void startServerCreation(IServer server) {
		// Only one server is tracked, and starting a second creation replaces the first.
		serverIsBeingCreated = server;
	}

	public static void endServerCreation(IServer server) {
		// The marker is cleared whichever server is passed.
		serverIsBeingCreated = null;
	}

	public static boolean isServerBeingCreated(IServer server) {
		// This is false when nothing is being created, and otherwise depends on equals with the
		// stored server.
		if (serverIsBeingCreated == null || !serverIsBeingCreated.equals(server))
			return false;
		return true;
	}

}
