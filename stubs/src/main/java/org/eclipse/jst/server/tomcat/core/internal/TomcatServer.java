/*
 * Stand-in for the Eclipse Java EE tools (org.eclipse.jst, not on Maven Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.jst.server.tomcat.core.internal;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jst.server.core.IWebModule;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.model.IURLProvider;
import org.eclipse.wst.server.core.model.ServerDelegate;

/**
 * A Tomcat server: its configuration (server.xml and the other conf files) lives in the server's
 * configuration folder, taken from the runtime's conf folder.
 */
public class TomcatServer extends ServerDelegate implements IURLProvider {

	/**
	 * The folder the server runs in: its configuration folder.
	 */
	public IPath getRuntimeBaseDirectory() {
		return getServer().getServerConfiguration().getLocation();
	}

	/**
	 * The configuration the server runs with.
	 */
	public TomcatConfiguration getServerConfiguration() throws CoreException {
		return getTomcatConfiguration();
	}

	public TomcatConfiguration getTomcatConfiguration() throws CoreException {
		return new TomcatConfiguration(getServer().getServerConfiguration().getLocation().append("server.xml").toFile());
	}

	@Override
	public void importRuntimeConfiguration(IRuntime runtime, IProgressMonitor monitor) throws CoreException {
		File conf = runtime.getLocation().append("conf").toFile();
		File target = getServer().getServerConfiguration().getLocation().toFile();
		File[] files = conf.listFiles();
		try {
			target.mkdirs();
			for (File file : files == null ? new File[0] : files) {
				if (file.isFile()) {
					Files.copy(file.toPath(), new File(target, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			}
		} catch (IOException e) {
			throw new CoreException(Status.error("Cannot take the configuration of " + runtime.getName(), e));
		}
	}

	@Override
	public IStatus canModifyModules(IModule[] add, IModule[] remove) {
		for (IModule module : add == null ? new IModule[0] : add) {
			if (!"jst.web".equals(module.getModuleType().getId())) {
				return Status.error(module.getName() + " is not a web module");
			}
		}
		return Status.OK_STATUS;
	}

	/**
	 * http://host:port/context-root/ with the first HTTP connector's port.
	 */
	public URL getModuleRootURL(IModule module) {
		try {
			int port = -1;
			for (org.eclipse.wst.server.core.ServerPort serverPort : getTomcatConfiguration().getServerPorts()) {
				if (port < 0 && "HTTP".equals(serverPort.getProtocol())) {
					port = serverPort.getPort();
				}
			}
			IWebModule webModule = (IWebModule) module.loadAdapter(IWebModule.class, null);
			return new URL("http", getServer().getHost(), port, "/" + (webModule == null ? "" : webModule.getContextRoot()) + "/");
		} catch (CoreException | MalformedURLException e) {
			return null;
		}
	}
}
