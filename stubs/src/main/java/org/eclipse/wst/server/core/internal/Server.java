/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.core.internal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IPublishListener;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.IServerListener;
import org.eclipse.wst.server.core.IServerType;
import org.eclipse.wst.server.core.IServerWorkingCopy;
import org.eclipse.wst.server.core.ServerEvent;
import org.eclipse.wst.server.core.ServerPort;
import org.eclipse.wst.server.core.ServerUtil;
import org.eclipse.wst.server.core.model.PublishOperation;
import org.eclipse.wst.server.core.model.PublishTaskDelegate;
import org.eclipse.wst.server.core.model.ServerBehaviourDelegate;
import org.eclipse.wst.server.core.model.ServerDelegate;

/**
 * A server: its attributes (kept as the server type's delegate sets them), modules, states, and
 * the delegate and behaviour that its type's org.eclipse.wst.server.core.serverTypes entry names.
 */
public class Server implements IServer {

	/**
	 * The attribute that lists the modules, each as name::id::typeId::typeVersion.
	 */
	static final String MODULES = "modules";

	private static final String SEPARATOR = "::";

	protected final String id;
	protected final ServerType serverType;
	protected final Map<String, Object> attributes = new HashMap<String, Object>();
	protected IRuntime runtime;
	protected IFolder configuration;
	private final List<IServerListener> listeners = new CopyOnWriteArrayList<IServerListener>();
	private final Map<String, Integer> modulePublishStates = new HashMap<String, Integer>();
	private final Set<IModule> publishedModules = new LinkedHashSet<IModule>();
	private int serverState = STATE_STOPPED;
	private int serverPublishState = PUBLISH_STATE_NONE;
	private boolean restartNeeded;
	private String mode = "run";
	private ServerDelegate delegate;
	private ServerBehaviourDelegate behaviour;
	private ILaunch launch;
	private IStatus serverStatus;
	private final List<IPublishListener> publishListeners = new CopyOnWriteArrayList<IPublishListener>();

	protected Server(String id, ServerType serverType, IRuntime runtime) {
		this.id = id;
		this.serverType = serverType;
		this.runtime = runtime;
		attributes.put("id", id);
		attributes.put("name", id);
		attributes.put("hostname", "localhost");
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return getAttribute("name", id);
	}

	public String getHost() {
		return getAttribute("hostname", "localhost");
	}

	public IServerType getServerType() {
		return serverType;
	}

	public IRuntime getRuntime() {
		return runtime;
	}

	public IFolder getServerConfiguration() {
		return configuration;
	}

	public IServerWorkingCopy createWorkingCopy() {
		return new ServerWorkingCopy(this);
	}

	public String getAttribute(String attributeName, String defaultValue) {
		Object value = attributes.get(attributeName);
		return value instanceof String ? (String) value : defaultValue;
	}

	public int getAttribute(String attributeName, int defaultValue) {
		Object value = attributes.get(attributeName);
		try {
			return value == null ? defaultValue : Integer.parseInt(value.toString());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public boolean getAttribute(String attributeName, boolean defaultValue) {
		Object value = attributes.get(attributeName);
		return value == null ? defaultValue : Boolean.parseBoolean(value.toString());
	}

	@SuppressWarnings("unchecked")
	public List<String> getAttribute(String attributeName, List<String> defaultValue) {
		Object value = attributes.get(attributeName);
		return value instanceof List ? new ArrayList<String>((List<String>) value) : defaultValue;
	}

	public Map getAttribute(String attributeName, Map defaultValue) {
		Object value = attributes.get(attributeName);
		return value instanceof Map ? new HashMap((Map) value) : defaultValue;
	}

	/**
	 * Entries whose id no known module has are left out, so the array can be shorter than the
	 * modules attribute. The framework's Server lists such entries as DeletedModule placeholders
	 * instead.
	 */
	public IModule[] getModules() {
		List<IModule> modules = new ArrayList<IModule>();
		for (String entry : getAttribute(MODULES, new ArrayList<String>())) {
			IModule module = ServerUtil.getModule(moduleId(entry));
			if (module != null) {
				modules.add(module);
			}
		}
		return modules.toArray(new IModule[modules.size()]);
	}

	static String moduleId(String entry) {
		String[] parts = entry.split(SEPARATOR);
		return parts.length > 1 ? parts[1] : parts[0];
	}

	static String moduleEntry(IModule module) {
		String entry = module.getName() + SEPARATOR + module.getId();
		if (module.getModuleType() != null) {
			entry += SEPARATOR + module.getModuleType().getId() + SEPARATOR + module.getModuleType().getVersion();
		}
		return entry;
	}

	public ServerPort[] getServerPorts(IProgressMonitor monitor) {
		ServerDelegate serverDelegate = getDelegate();
		return serverDelegate == null ? new ServerPort[0] : serverDelegate.getServerPorts();
	}

	public IModule[] getChildModules(IModule[] module, IProgressMonitor monitor) {
		ServerDelegate serverDelegate = getDelegate();
		return serverDelegate == null ? new IModule[0] : serverDelegate.getChildModules(module);
	}

	public Object loadAdapter(Class<?> adapter, IProgressMonitor monitor) {
		if (adapter.isInstance(this)) {
			return this;
		}
		if (getDelegate() != null && adapter.isInstance(getDelegate())) {
			return getDelegate();
		}
		if (getBehaviourDelegate() != null && adapter.isInstance(getBehaviourDelegate())) {
			return getBehaviourDelegate();
		}
		return null;
	}

	/**
	 * Only this object's own types are found. The delegate, the behaviour and the platform adapter
	 * manager are not asked, unlike the framework's Server.getAdapter, which tries them.
	 */
	public <T> T getAdapter(Class<T> adapter) {
		return adapter.isInstance(this) ? adapter.cast(this) : null;
	}

	/**
	 * The server type's delegate, made on first use.
	 */
	public synchronized ServerDelegate getDelegate() {
		if (delegate == null && serverType != null) {
			delegate = (ServerDelegate) serverType.createExtension("class");
			if (delegate != null) {
				delegate.initialize(this, new NullProgressMonitor());
			}
		}
		return delegate;
	}

	/**
	 * The server type's behaviour, made on first use (not for working copies).
	 */
	public synchronized ServerBehaviourDelegate getBehaviourDelegate() {
		if (behaviour == null && serverType != null && !(this instanceof IServerWorkingCopy)) {
			behaviour = (ServerBehaviourDelegate) serverType.createExtension("behaviourClass");
			if (behaviour != null) {
				behaviour.initialize(this, new NullProgressMonitor());
			}
		}
		return behaviour;
	}

	public int getServerState() {
		return serverState;
	}

	public void setServerState(int state) {
		if (state != serverState) {
			serverState = state;
			fire(new ServerEvent(ServerEvent.STATE_CHANGE, this, state));
		}
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public boolean getServerRestartState() {
		return restartNeeded;
	}

	public void setServerRestartState(boolean state) {
		restartNeeded = state;
	}

	public int getServerPublishState() {
		return serverPublishState;
	}

	public void setServerPublishState(int state) {
		serverPublishState = state;
	}

	public int getModulePublishState(IModule[] module) {
		Integer state = modulePublishStates.get(key(module));
		return state == null ? PUBLISH_STATE_UNKNOWN : state;
	}

	public void setModulePublishState(IModule[] module, int state) {
		modulePublishStates.put(key(module), state);
	}

	private static String key(IModule[] module) {
		StringBuilder key = new StringBuilder();
		for (IModule m : module) {
			key.append(m.getId()).append('#');
		}
		return key.toString();
	}

	public void addServerListener(IServerListener listener) {
		listeners.add(listener);
	}

	public void removeServerListener(IServerListener listener) {
		listeners.remove(listener);
	}

	protected void fire(ServerEvent event) {
		for (IServerListener listener : listeners) {
			listener.serverChanged(event);
		}
	}

	/**
	 * The launch configuration (of the type the server type names) whose server-id is this server,
	 * made and set up by the behaviour when create is true and there is none.
	 */
	public ILaunchConfiguration getLaunchConfiguration(boolean create, IProgressMonitor monitor) throws CoreException {
		ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
		ILaunchConfigurationType type = manager.getLaunchConfigurationType(serverType.getLaunchConfigId());
		for (ILaunchConfiguration configuration : manager.getLaunchConfigurations(type)) {
			if (id.equals(configuration.getAttribute("server-id", ""))) {
				return configuration;
			}
		}
		if (!create) {
			return null;
		}
		ILaunchConfigurationWorkingCopy workingCopy = type.newInstance(null, manager.generateLaunchConfigurationName(getName()));
		workingCopy.setAttribute("server-id", id);
		getBehaviourDelegate().setupLaunchConfiguration(workingCopy, monitor);
		return workingCopy.doSave();
	}

	public ILaunch getLaunch() {
		return launch;
	}

	public void setLaunch(ILaunch launch) {
		this.launch = launch;
	}

	public IStatus getServerStatus() {
		return serverStatus;
	}

	public void setServerStatus(IStatus status) {
		serverStatus = status;
	}

	public boolean contains(ISchedulingRule rule) {
		return rule == this;
	}

	public boolean isConflicting(ISchedulingRule rule) {
		return rule == this;
	}

	public IStatus canStop() {
		return getBehaviourDelegate().canStop();
	}

	/**
	 * The behaviour's stop runs on the calling thread, and canStop is not checked first. The
	 * framework's IServer.stop is asynchronous and does nothing when the server cannot be stopped.
	 */
	public void stop(boolean force) {
		getBehaviourDelegate().stop(force);
	}

	/**
	 * The restart runs on the calling thread, and the listener is told before this returns, with
	 * OK or the CoreException's status. The framework restarts asynchronously in a job.
	 */
	public void restart(String launchMode, IOperationListener listener) {
		IStatus result = Status.OK_STATUS;
		try {
			getBehaviourDelegate().restart(launchMode);
		} catch (CoreException e) {
			result = e.getStatus();
		}
		if (listener != null) {
			listener.done(result);
		}
	}

	public void delete() throws CoreException {
		ResourceManager.getInstance().removeServer(this);
		if (behaviour != null) {
			behaviour.dispose();
		}
		if (delegate != null) {
			delegate.dispose();
		}
	}

	public void addPublishListener(IPublishListener listener) {
		publishListeners.add(listener);
	}

	public void removePublishListener(IPublishListener listener) {
		publishListeners.remove(listener);
	}

	/**
	 * Publishes in a job of the server family; the listener is told the result.
	 */
	public void publish(final int kind, List<IModule[]> modules, IAdaptable info, final IOperationListener listener) {
		// The modules argument is ignored, so every module of the server is published. The
		// framework publishes just the listed modules when the list is not null.
		Job job = new PublishJob(this, kind, info);
		if (listener != null) {
			job.addJobChangeListener(new JobChangeAdapter() {
				@Override
				public void done(IJobChangeEvent event) {
					listener.done(event.getResult());
				}
			});
		}
		job.schedule();
	}

	/**
	 * Publishes each module (and its children) with its change since the last publish.
	 */
	public IStatus publish(int kind, IProgressMonitor monitor) {
		return publish(kind, null, monitor);
	}

	private IStatus publish(int kind, IAdaptable info, IProgressMonitor monitor) {
		for (IPublishListener listener : publishListeners) {
			listener.publishStarted(this);
		}
		IStatus result = doPublish(kind, info, monitor);
		for (IPublishListener listener : publishListeners) {
			listener.publishFinished(this, result);
		}
		return result;
	}

	private IStatus doPublish(int kind, IAdaptable info, IProgressMonitor monitor) {
		List<IModule[]> modules = new ArrayList<IModule[]>();
		for (IModule module : getModules()) {
			addWithChildren(modules, new IModule[] { module });
		}
		for (IModule module : publishedModules) {
			if (!Arrays.asList(getModules()).contains(module)) {
				modules.add(new IModule[] { module });
			}
		}
		try {
			getBehaviourDelegate().publish(kind, modules, monitor == null ? new NullProgressMonitor() : monitor, info);
			return Status.OK_STATUS;
		} catch (CoreException e) {
			return e.getStatus();
		}
	}

	private void addWithChildren(List<IModule[]> modules, IModule[] path) {
		modules.add(path);
		for (IModule child : getChildModules(path, null)) {
			IModule[] childPath = Arrays.copyOf(path, path.length + 1);
			childPath[path.length] = child;
			addWithChildren(modules, childPath);
		}
	}

	/**
	 * Runs the operations of the publish tasks registered for this server's type on the modules
	 * and gives the delta kind of each: REMOVED when it left the server, ADDED when not published
	 * yet, CHANGED when it must be published again.
	 */
	public List<Integer> runPublishTasks(int kind, List<IModule[]> modules, IProgressMonitor monitor, IAdaptable info) throws CoreException {
		List<Integer> kinds = new ArrayList<Integer>();
		List<IModule> current = Arrays.asList(getModules());
		// CHANGED comes only from a clean or full kind or from a module publish state other than
		// PUBLISH_STATE_NONE. No resource delta is read, unlike the framework, which looks at the
		// files changed since the last publish. For example, an incremental publish of a published
		// module whose state publishDone reset to NONE gives NO_CHANGE even if its files were
		// edited.
		for (IModule[] path : modules) {
			if (!current.contains(path[0])) {
				kinds.add(ServerBehaviourDelegate.REMOVED);
			} else if (!publishedModules.contains(path[path.length - 1])) {
				kinds.add(ServerBehaviourDelegate.ADDED);
			} else if (kind == PUBLISH_CLEAN || kind == PUBLISH_FULL || getModulePublishState(path) != PUBLISH_STATE_NONE) {
				kinds.add(ServerBehaviourDelegate.CHANGED);
			} else {
				kinds.add(ServerBehaviourDelegate.NO_CHANGE);
			}
		}
		for (IConfigurationElement element : RegistryFactory.getRegistry().getConfigurationElementsFor("org.eclipse.wst.server.core",
				"publishTasks")) {
			if (ServerType.matches(element.getAttribute("typeIds"), serverType.getId())) {
				PublishTaskDelegate task = (PublishTaskDelegate) element.createExecutableExtension("class");
				PublishOperation[] operations = task.getTasks(this, kind, modules, kinds);
				for (PublishOperation operation : operations == null ? new PublishOperation[0] : operations) {
					operation.execute(monitor, info);
				}
			}
		}
		return kinds;
	}

	/**
	 * After a publish the modules are in sync with the server.
	 */
	public void publishDone(List<IModule[]> modules, List<Integer> kinds) {
		for (int i = 0; i < modules.size(); i++) {
			IModule[] path = modules.get(i);
			if (kinds.get(i) == ServerBehaviourDelegate.REMOVED) {
				publishedModules.remove(path[path.length - 1]);
				modulePublishStates.remove(key(path));
			} else {
				publishedModules.add(path[path.length - 1]);
				setModulePublishState(path, PUBLISH_STATE_NONE);
			}
		}
		setServerPublishState(PUBLISH_STATE_NONE);
	}

	/**
	 * The jobs the server framework runs for a server, found by their family.
	 */
	public abstract static class ServerJob extends Job {

		private final IServer server;

		ServerJob(String name, IServer server) {
			super(name);
			this.server = server;
		}

		public IServer getServer() {
			return server;
		}

		@Override
		public boolean belongsTo(Object family) {
			return ServerUtil.SERVER_JOB_FAMILY.equals(family);
		}
	}

	public static class PublishJob extends ServerJob {

		private final int kind;
		private final IAdaptable info;

		public PublishJob(IServer server, int kind, IAdaptable info) {
			super("Publishing to " + server.getName(), server);
			this.kind = kind;
			this.info = info;
		}

		@Override
		protected IStatus run(IProgressMonitor monitor) {
			return ((Server) getServer()).publish(kind, info, monitor);
		}
	}

	public static class StartJob extends ServerJob {

		private final String launchMode;

		public StartJob(IServer server, String launchMode) {
			super("Starting " + server.getName(), server);
			this.launchMode = launchMode;
		}

		@Override
		protected IStatus run(IProgressMonitor monitor) {
			try {
				getServer().getLaunchConfiguration(true, monitor).launch(launchMode, monitor);
				return Status.OK_STATUS;
			} catch (CoreException e) {
				return e.getStatus();
			}
		}
	}

	public static class RestartJob extends ServerJob {

		private final String launchMode;

		public RestartJob(IServer server, String launchMode) {
			super("Restarting " + server.getName(), server);
			this.launchMode = launchMode;
		}

		@Override
		protected IStatus run(IProgressMonitor monitor) {
			try {
				((Server) getServer()).getBehaviourDelegate().restart(launchMode);
				return Status.OK_STATUS;
			} catch (CoreException e) {
				return e.getStatus();
			}
		}
	}
}
