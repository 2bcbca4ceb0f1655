/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.core.internal;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.IRuntimeLifecycleListener;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.IServerLifecycleListener;

/**
 * The servers, runtimes and modules of the workspace, kept in memory for the session.
 */
public class ResourceManager {

	private static final ResourceManager INSTANCE = new ResourceManager();

	/**
	 * Nothing here is read from or written to disk, so no server or runtime exists until a plug-in
	 * adds one, and all are gone when the session ends. The framework instead loads them from, and
	 * saves them to, the workspace metadata.
	 */
	private final Map<String, IServer> servers = new LinkedHashMap<String, IServer>();
	private final Map<String, IRuntime> runtimes = new LinkedHashMap<String, IRuntime>();
	private final Map<String, IModule> modules = new LinkedHashMap<String, IModule>();
	private final Map<String, IServer> defaultServers = new LinkedHashMap<String, IServer>();
	private final List<IServerLifecycleListener> serverListeners = new CopyOnWriteArrayList<IServerLifecycleListener>();
	private final List<IRuntimeLifecycleListener> runtimeListeners = new CopyOnWriteArrayList<IRuntimeLifecycleListener>();

	public static ResourceManager getInstance() {
		return INSTANCE;
	}

	public synchronized IServer[] getServers() {
		return servers.values().toArray(new IServer[0]);
	}

	public synchronized IServer getServer(String id) {
		return servers.get(id);
	}

	void addServer(IServer server) {
		synchronized (this) {
			servers.put(server.getId(), server);
		}
		for (IServerLifecycleListener listener : serverListeners) {
			listener.serverAdded(server);
		}
	}

	void serverChanged(IServer server) {
		for (IServerLifecycleListener listener : serverListeners) {
			listener.serverChanged(server);
		}
	}

	public void removeServer(IServer server) {
		synchronized (this) {
			servers.remove(server.getId());
		}
		for (IServerLifecycleListener listener : serverListeners) {
			listener.serverRemoved(server);
		}
	}

	public synchronized IRuntime[] getRuntimes() {
		return runtimes.values().toArray(new IRuntime[0]);
	}

	public synchronized IRuntime getRuntime(String id) {
		return runtimes.get(id);
	}

	public void addRuntime(IRuntime runtime) {
		synchronized (this) {
			runtimes.put(runtime.getId(), runtime);
		}
		for (IRuntimeLifecycleListener listener : runtimeListeners) {
			listener.runtimeAdded(runtime);
		}
	}

	public synchronized void addModule(IModule module) {
		modules.put(module.getId(), module);
	}

	public synchronized IModule getModule(String id) {
		return modules.get(id);
	}

	public synchronized List<IModule> getModules() {
		return new ArrayList<IModule>(modules.values());
	}

	public synchronized IServer getDefaultServer(IModule module) {
		return defaultServers.get(module.getId());
	}

	public synchronized void setDefaultServer(IModule module, IServer server) {
		if (server == null) {
			defaultServers.remove(module.getId());
		} else {
			defaultServers.put(module.getId(), server);
		}
	}

	public void addServerLifecycleListener(IServerLifecycleListener listener) {
		serverListeners.add(listener);
	}

	public void removeServerLifecycleListener(IServerLifecycleListener listener) {
		serverListeners.remove(listener);
	}

	public void addRuntimeLifecycleListener(IRuntimeLifecycleListener listener) {
		runtimeListeners.add(listener);
	}
}
