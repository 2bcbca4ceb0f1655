package com.sap.core.tools.eclipse.server.common.publish;

import com.sap.core.tools.eclipse.server.common.SapServerAdapterCorePlugin;
import com.sap.core.tools.eclipse.server.common.util.PublishManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.model.PublishOperation;
import org.eclipse.wst.server.core.model.PublishTaskDelegate;
import org.eclipse.wst.server.core.model.ServerBehaviourDelegate;

/**
 * Abstract implementation of the publish task. The task is executed when a full
 * server publish or publish an application is called. Extended by classes for
 * local and remote publish tasks.
 * 
 */
public abstract class AbstractPublishTask extends PublishTaskDelegate {

	/**
	 * Returns an array of objects that represent the publish tasks.
	 * 
	 * @param server
	 *            The server to publish to
	 * @param kind
	 *            The publish kind, one of:
	 *            <ul>
	 *            <li>IServer.PUBLISH_FULL - a full publish</li>
	 *            <li>IServer.PUBLISH_INCREMENTAL - an incremental
	 *            publish</li>
	 *            <li>IServer.PUBLISH_AUTO - an efficient publish, as
	 *            determined by the server</li>
	 *            <li>IServer.PUBLISH_CLEAN - a clean publish</li>
	 *            </ul>
	 * @param modules
	 *            The current active modules in the server. This may not merely
	 *            be a list of the root modules in the server; it may include
	 *            child modules as well. A module tree can be traversed by
	 *            simply querying the IModule objects with
	 *            module.loadAdapter(IModuleFactory.class)
	 * @param kinds
	 *            The IModuleResourceDelta reflecting the changes to the modules
	 *            since the last call to publish. The array is the same size as
	 *            the module array. Individual elements may contain null if
	 *            there is no change
	 * @return array of PublishOperation instances, or null if modules is
	 *         null. If there is no work to perform, an empty array is returned
	 */
	public PublishOperation[] getTasks(IServer server, int kind,
			List modules, List kinds) {
		// A null module list gives null, not an empty array.
		if (modules == null) {
			return null;
		}

		List<PublishOperation> tasks = new ArrayList<PublishOperation>();
		Hashtable<Integer, Set<IModule>> publishMap = null;
		try {
			// A filtering failure is only logged; publishMap stays null and an empty task array is
			// returned, so the publish runs no operations.
			publishMap = PublishManager.filterModulesToPublish(modules, kinds);
		} catch (CoreException e) {
			SapServerAdapterCorePlugin.logError(
					"Filtering modules for publish failed.", e);
		}
		if (publishMap != null) {
			// Operations are appended in this order: ADDED, then REMOVED, then CHANGED, and the
			// returned array keeps that order.
			createTasksForPublishKind(server, kind, tasks, publishMap,
					ServerBehaviourDelegate.ADDED);
			createTasksForPublishKind(server, kind, tasks, publishMap,
					ServerBehaviourDelegate.REMOVED);
			createTasksForPublishKind(server, kind, tasks, publishMap,
					ServerBehaviourDelegate.CHANGED);
		}
		return tasks.toArray(new PublishOperation[tasks.size()]);
	}

	/**
	 * Add tasks for given module kind to task list
	 * 
	 * @param server
	 *            The server to publish to
	 * @param kind
	 *            The publish kind, one of:
	 *            <ul>
	 *            <li>IServer.PUBLISH_FULL - a full publish</li>
	 *            <li>IServer.PUBLISH_INCREMENTAL - an incremental
	 *            publish</li>
	 *            <li>IServer.PUBLISH_AUTO - an efficient publish, as
	 *            determined by the server</li>
	 *            <li>IServer.PUBLISH_CLEAN - a clean publish</li>
	 *            </ul>
	 * @param tasks
	 *            set of tasks to add
	 * @param modulesMap
	 *            map containing publish modules
	 * @param publishKind
	 *            ADDED, CHANGED or REMOVED
	 */
	protected void createTasksForPublishKind(IServer server, int kind,
			List<PublishOperation> tasks,
			Hashtable<Integer, Set<IModule>> modulesMap, int publishKind) {
		// Precondition: the map holds a set, possibly empty, for every kind asked for. A missing
		// key returns null and the size check below throws NullPointerException. The int key is
		// autoboxed to match the Integer keys.
		Set<IModule> modulesToPublish2 = modulesMap.get(publishKind);
		// Empty sets create no operation.
		if (modulesToPublish2.size() > 0) {
			addTasks(server, kind, tasks, modulesToPublish2, publishKind);
		}
	}

	/**
	 * Implemented by the subclasses, which adds the appropriate publish task to
	 * the task list
	 * 
	 * @param server
	 *            The server to publish to
	 * @param kind
	 *            The publish kind, one of:
	 *            <ul>
	 *            <li>IServer.PUBLISH_FULL - a full publish</li>
	 *            <li>IServer.PUBLISH_INCREMENTAL - an incremental
	 *            publish</li>
	 *            <li>IServer.PUBLISH_AUTO - an efficient publish, as
	 *            determined by the server</li>
	 *            <li>IServer.PUBLISH_CLEAN - a clean publish</li>
	 *            </ul>
	 * @param tasks
	 *            set of tasks to add
	 * @param modules
	 *            modules to publish
	 * @param publishKind
	 *            ADDED, CHANGED or REMOVED
	 */
	protected abstract void addTasks(final IServer server, int kind,
			List<PublishOperation> tasks, final Set<IModule> modules,
			int publishKind);
}
