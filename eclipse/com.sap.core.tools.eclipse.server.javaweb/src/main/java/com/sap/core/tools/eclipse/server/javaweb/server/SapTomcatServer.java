package com.sap.core.tools.eclipse.server.javaweb.server;

import com.sap.core.tools.eclipse.server.common.SapServerAdapterCorePlugin;
import com.sap.core.tools.eclipse.server.common.i18n.Messages;
import com.sap.core.tools.eclipse.server.common.server.ISapServerPorts;
import com.sap.core.tools.eclipse.server.common.server.SapServerType;
import com.sap.core.tools.eclipse.server.common.util.FileUtils;
import com.sap.core.tools.eclipse.server.common.util.ProjectUtil;

import java.io.File;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.filesystem.IFileSystem;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jst.server.core.IWebModule;
import org.eclipse.jst.server.tomcat.core.internal.TomcatConfiguration;
import org.eclipse.jst.server.tomcat.core.internal.TomcatServer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.IServerWorkingCopy;
import org.eclipse.wst.server.core.ServerPort;
import org.eclipse.wst.server.core.ServerUtil;
import org.eclipse.wst.server.core.internal.ServerPlugin;
import org.eclipse.wst.server.core.util.IStaticWeb;

public class SapTomcatServer extends TomcatServer implements ISapServerPorts {

	public static final String TOMCAT_7_SERVER_ID = SapServerType.JAVA_WEB_TOMCAT_7
			.getServerId();

	public static final String TOMCAT_8_SERVER_ID = SapServerType.JAVA_WEB_TOMCAT_8
			.getServerId();

	public static final String JAVA_EE_7_WEB_PROFILE_SERVER_ID = SapServerType.JAVA_EE_7_WEB_PROFILE
			.getServerId();

	private static final String CONFIG_MASTER = "config_master";
	private static final String CONF = "conf";
	private static final String SYSTEMAPPS = "systemapps";
	private static final String SLASH = "/";

	/**
	 * The attribute type for the admin endpoint
	 */
	public static final String ATTRIBUTE_ADMIN_PROTOCOL = "TCPIP";

	/**
	 * The attribute type for HTTP connectors
	 */
	public static final String ATTRIBUTE_HTTP_PROTOCOL = "HTTP";

	/**
	 * The attribute type for AJP connectors
	 */
	public static final String ATTRIBUTE_AJP_PROTOCOL = "AJP";

	@Override
	public void importRuntimeConfiguration(IRuntime runtime,
			IProgressMonitor monitor) throws CoreException {
		try {
			// super runs first to import the standard configuration, and the SAP folders are then
			// copied on top of it. config_master goes into the server configuration folder;
			// systemapps and conf children go into the runtime base directory.
			super.importRuntimeConfiguration(runtime, monitor);

			IPath installPath = runtime.getLocation();
			IFolder folder = getServer().getServerConfiguration();
			// Without a server configuration folder, only the superclass import happens.
			if (folder != null) {

				copyConfigMasterFolder(installPath, folder, monitor);
				copySystemAppsFolder(installPath, getRuntimeBaseDirectory(),
						monitor);
				copyConfChildrenFolders(installPath,
						getRuntimeBaseDirectory(), monitor);
			}
		} catch (CoreException e) {
			SapServerAdapterCorePlugin.logError("Import runtime fails", e);
			// The error is logged and then rethrown, so callers still see the failure.
			throw e;
		}
	}

	/**
	 * Copy config_master from installation path to server config location
	 * 
	 * @param installPath
	 *            {@link IPath}
	 * @param folder
	 *            {@link IFolder} server configuration folder
	 * @param monitor
	 *            {@link IProgressMonitor}
	 * @throws CoreException
	 */
	private void copyConfigMasterFolder(IPath installPath, IFolder folder,
			IProgressMonitor monitor) throws CoreException {
		FileUtils.copyDirectoryEfs(installPath, folder.getLocation(),
				CONFIG_MASTER, monitor);
		// Refreshes the workspace so it picks up files copied through EFS, outside the resource
		// API.
		folder.refreshLocal(IResource.DEPTH_INFINITE, monitor);
	}

	/**
	 * Copy systemapps from installation path into the given folder
	 * 
	 * @param installPath
	 *            {@link IPath}
	 * @param folder
	 *            {@link IPath}
	 * @param monitor
	 *            {@link IProgressMonitor}
	 * @throws CoreException
	 */
	private void copySystemAppsFolder(IPath installPath, IPath folder,
			IProgressMonitor monitor) throws CoreException {
		FileUtils.copyDirectoryEfs(installPath, folder, SYSTEMAPPS, monitor);
	}

	/**
	 * Copies ALL children inside the conf folder INTO a subfolder named
	 * conf
	 * 
	 * @param installPath
	 *            {@link IPath}
	 * @param folder
	 *            {@link IPath}
	 * @param monitor
	 *            {@link IProgressMonitor}
	 * @throws CoreException
	 */
	private void copyConfChildrenFolders(IPath installPath, IPath folder,
			IProgressMonitor monitor) throws CoreException {
		// make sure a conf folder exists inside the given folder
		IPath tmpConfFolderPath = createRuntimeBaseConfFolderIfNeeded(folder);
		IPath installConfPath = installPath.append(CONF);
		File confFolder = installConfPath.toFile();
		// The install path must contain a conf directory; listFiles returns null otherwise.
		File[] children = confFolder.listFiles();
		IFileSystem fileSystem = EFS.getLocalFileSystem();
		for (File child : children) {
			// Subfolders are copied recursively by name; plain files are copied one by one.
			if (child.isDirectory()) {
				String name = child.getName();
				FileUtils.copyDirectoryEfs(installConfPath, tmpConfFolderPath,
						name, monitor);
			} else {
				IPath destinationPath = tmpConfFolderPath.append(child
						.getName());
				IFileStore destinationFile = fileSystem
						.getStore(destinationPath);
				IFileStore sourceFile = fileSystem.getStore(child.toURI());
				// OVERWRITE replaces files left by an earlier import.
				sourceFile.copy(destinationFile, EFS.OVERWRITE, monitor);
			}
		}
	}

	/**
	 * Creates the base conf folder inside the runtime base installation folder
	 * if there is no conf folder in place
	 * 
	 * @param folder
	 *            {@link IPath}
	 * 
	 * @return {@link IPath} conf folder full path
	 */
	private IPath createRuntimeBaseConfFolderIfNeeded(IPath folder) {
		IPath tmpConfFolderPath = folder.append(CONF);
		File tmpConfFolder = tmpConfFolderPath.toFile();
		if (!tmpConfFolder.exists()) {
			// mkdir creates only the last segment, so the parent folder must already exist. The
			// result is not checked.
			tmpConfFolder.mkdir();
		}
		return tmpConfFolderPath;
	}

	/**
	 * Convenience method to get a delegate for the server of the server being
	 * edited, for a given {@link IServerWorkingCopy}
	 * 
	 * @param wc
	 *            {@link IServerWorkingCopy} the server working copy to get the
	 *            delegate
	 * @return {@link SapTomcatServer} instance of the delegate of this
	 *         handler
	 */
	public static SapTomcatServer getServerDelegate(IServerWorkingCopy wc) {
		SapTomcatServer server = (SapTomcatServer) wc.loadAdapter(
				SapTomcatServer.class, null);
		return server;
	}

	/**
	 * Convenience method to get a delegate for the server, for a given
	 * {@link IServer}
	 * 
	 * @param server
	 *            {@link IServer} the server to get the delegate
	 * @return {@link SapTomcatServer} instance of the delegate of this
	 *         handler
	 */
	public static SapTomcatServer getServerDelegate(IServer server) {
		return (SapTomcatServer) server.loadAdapter(SapTomcatServer.class,
				null);
	}

	/**
	 * Every port with the given protocol gets freePort. Ports whose id contains a slash are
	 * changed only when isHttpServiceProtocol is true.
	 */
	public void changeTomcatPort(TomcatConfiguration configuration,
			String protocol, int freePort, boolean isHttpServiceProtocol) {
		List<ServerPort> serverPorts = configuration.getServerPorts();
		Iterator<ServerPort> iter = serverPorts.iterator();
		while (iter.hasNext()) {
			ServerPort port = iter.next();
			if (port.getProtocol().equals(protocol)) {
				String portId = port.getId();

				if (portId.contains(SLASH)
						&& !isHttpServiceProtocol) {
					continue;
				} else {
					configuration.modifyServerPort(portId, freePort);
				}
			}
		}
	}

	/**
	 * Returns the port of certain protocol.
	 * 
	 * @param protocol
	 *            the protocol of the port (HTTP, AJP, JDBC)
	 * @return -1 if not known
	 */
	private int getPort(String protocol) {
		try {
			List<ServerPort> serverPorts = getTomcatConfiguration()
					.getServerPorts();
			Iterator<ServerPort> iter = serverPorts.iterator();
			while (iter.hasNext()) {
				ServerPort port = iter.next();
				// HTTP ports whose id contains a slash are skipped
				if (!port.getProtocol().equals(protocol)) {
					continue;
				} else {
					// For HTTP, the first port without a slash in its id wins; for other
					// protocols, the first match wins.
					if (protocol.equals(ATTRIBUTE_HTTP_PROTOCOL)) {
						String portId = port.getId();
						if (portId.contains(SLASH)) {
							continue;
						} else {
							return port.getPort();
						}
					} else {
						return port.getPort();
					}
				}
			}
		} catch (CoreException e) {
			SapServerAdapterCorePlugin.logError(
					"Could not load tomcat configuration", e);
		}
		// -1 is returned when no port matches or the configuration cannot be loaded.
		return -1;
	}

	@Override
	public URL getModuleRootURL(final IModule module) {
		return getModuleRootURL(module, getServer().getHost(),
				getPort(ATTRIBUTE_HTTP_PROTOCOL));
	}

	private URL getModuleRootURL(final IModule module, String host, int port) {
		try {
			// A null module gives the root URL "/".
			String contextRoot = "";
			if (module != null) {
				contextRoot = SLASH;
				String type = module.getModuleType().getId();
				if ("wst.web".equals(type)) {
					IStaticWeb staticWeb = (IStaticWeb) module.loadAdapter(
							IStaticWeb.class, null);
					contextRoot += staticWeb.getContextRoot();
				} else if ("jst.web".equals(type)) {
					contextRoot = extractContextRootFromWebModule(module,
							contextRoot);
				} else if ("jst.webfragment".equals(type)) {
					// A web fragment takes the context root of the web module of its host project.
					IProject hostProject = ProjectUtil.getHostProject(
							getServer(), module);
					IModule hostModule = ServerUtil.getModule(hostProject);
					contextRoot = extractContextRootFromWebModule(hostModule,
							contextRoot);

				}
			}

			// The result always ends with a slash; for example, "/shop" becomes "/shop/".
			if (!contextRoot.endsWith(SLASH))
				contextRoot += SLASH;

			// Port 80 is left out of the URL. A port of -1 also yields a URL without a port.
			if (port == 80) {
				return new URL("http", host, contextRoot);
			} else {
				return new URL("http", host, port, contextRoot);
			}
		} catch (Exception e) {
			SapServerAdapterCorePlugin.logError("Could not get root URL", e);
			// Any failure while building the URL is logged and null is returned.
			return null;
		}
	}

	private String extractContextRootFromWebModule(IModule module,
			String contextRoot) {
		IWebModule webModule = (IWebModule) module.loadAdapter(
				IWebModule.class, null);
		// Without an IWebModule adapter, contextRoot is returned unchanged.
		if (webModule != null) {
			String appLocation = webModule.getContextRoot();
			// Drops a leading slash so it is not doubled after the "/" already present; for
			// example, "/shop" gives "/shop", not "//shop".
			if (appLocation.length() > 0 && appLocation.startsWith(SLASH)) {
				contextRoot += appLocation.substring(1);
			} else {
				contextRoot += appLocation;
			}
		}
		return contextRoot;
	}

	/**
	 * Overridden to set a default server name that is not yet in use.
	 */
	@Override
	public void setDefaults(IProgressMonitor monitor) {
		super.setDefaults(monitor);
		getServerWorkingCopy().setName(
				getDefaultServerName(getServer()));
	}

	private static String getDefaultServerName(final IServer server) {
		// server must be non-null; the name is derived from its server type.
		if (server == null)
			throw new IllegalArgumentException();

		String typeName = server.getServerType().getName();

		String name = typeName;
		// The plain type name is tried first, then LocalServerDefaultName with the numbers 2, 3
		// and so on until a name is free.
		int i = 2;
		while (ServerPlugin.isNameInUse(server, name)) {
			name = NLS.bind(Messages.LocalServerDefaultName, new String[] {
					typeName, String.valueOf(i) });
			i++;
		}
		return name;
	}
}
