/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.core;

import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * A server defined in the workspace.
 */
public interface IServer extends IServerAttributes, ISchedulingRule {

	/**
	 * The state of a server whose state is not known (yet).
	 */
	int STATE_UNKNOWN = 0;
	int STATE_STARTING = 1;
	int STATE_STARTED = 2;
	int STATE_STOPPING = 3;
	int STATE_STOPPED = 4;

	/**
	 * Publish kinds.
	 */
	int PUBLISH_INCREMENTAL = 1;
	int PUBLISH_FULL = 2;
	int PUBLISH_AUTO = 3;
	int PUBLISH_CLEAN = 4;

	/**
	 * Publish states of a server or module: whether it must be published again.
	 */
	int PUBLISH_STATE_UNKNOWN = 0;
	int PUBLISH_STATE_NONE = 1;
	int PUBLISH_STATE_INCREMENTAL = 2;
	int PUBLISH_STATE_FULL = 3;

	int getServerState();

	String getMode();

	int getServerPublishState();

	int getModulePublishState(IModule[] module);

	/**
	 * Publishes the server's modules: the delta of each since its last publish goes to the
	 * server type's behaviour and publish tasks.
	 */
	IStatus publish(int kind, IProgressMonitor monitor);

	/**
	 * Publishes the given modules (all of them when null) in a job; the listener is told when it
	 * is done.
	 */
	void publish(int kind, List<IModule[]> modules, IAdaptable info, IOperationListener listener);

	IStatus canStop();

	void stop(boolean force);

	/**
	 * Restarts the server in the mode; the listener is told when it is done.
	 */
	void restart(String launchMode, IOperationListener listener);

	/**
	 * The launch of the running server, null when it is not launched from this workspace.
	 */
	ILaunch getLaunch();

	/**
	 * Deletes the server and its configuration.
	 */
	void delete() throws CoreException;

	void addPublishListener(IPublishListener listener);

	void removePublishListener(IPublishListener listener);

	/**
	 * Told when an operation of the server has finished.
	 */
	interface IOperationListener {

		void done(IStatus result);
	}

	void addServerListener(IServerListener listener);

	void removeServerListener(IServerListener listener);

	/**
	 * The launch configuration that starts the server, created when create is true and none
	 * exists.
	 */
	ILaunchConfiguration getLaunchConfiguration(boolean create, IProgressMonitor monitor) throws CoreException;
}
