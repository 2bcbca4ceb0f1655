package com.sap.core.tools.eclipse.server.common.publish;

import com.sap.core.tools.eclipse.server.common.SapServerAdapterCorePlugin;
import com.sap.core.tools.eclipse.server.common.server.control.GenericSapServerBehavior;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.management.JMException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.IServerWorkingCopy;
import org.eclipse.wst.server.core.model.PublishOperation;
import org.eclipse.wst.server.core.model.ServerBehaviourDelegate;

/**
 * Abstract implementation of publish/unpublish operation. Extended by classes
 * for local and remote publish operations
 * 
 */
public abstract class AbstractPublishOperation extends PublishOperation {

	/** The modules on which publish/unpublish should be performed */
	protected IModule[] modules;
	/** Indicates if this is full, incremental, clean or automatic publish */
	protected int kind;
	/** ADDED, CHANGED, REMOVED or NO_CHANGE */
	protected int deltaKind;
	/** Dedicated server control */
	protected GenericSapServerBehavior serverControl;

	/**
	 * Creates the object on which publish and unpublish is performed.
	 * 
	 * @param message
	 *            Progress message and job title
	 * @param taskName
	 *            Progress task name and job description
	 * @param modules
	 *            The modules on which publish/unpublish should be performed
	 * @param kind
	 *            IServer.PUBLISH_FULL, IServer.PUBLISH_INCREMENTAL,
	 *            IServer.PUBLISH_CLEAN, IServer.PUBLISH_AUTO)
	 * @param deltaKind
	 *            ADDED, CHANGED, REMOVED or NO_CHANGE
	 * @param serverControl
	 *            Server instance
	 */
	public AbstractPublishOperation(String message, String taskName,
			IModule[] modules, int kind, int deltaKind,
			GenericSapServerBehavior serverControl) {
		super(message, taskName);
		this.modules = modules;
		this.kind = kind;
		this.deltaKind = deltaKind;
		this.serverControl = serverControl;
	}

	public void execute(IProgressMonitor monitor, IAdaptable info)
			throws CoreException {

		try {
			SapServerAdapterCorePlugin.logInfo("Publish opearation started. Publish kind: " + kind + " Delta kind: " + deltaKind, null);
			// A clean publish ignores the delta kind: it always undeploys first and then deploys
			// again.
			if (kind == IServer.PUBLISH_CLEAN) {
				unpublish(monitor);
				publish(monitor);
			} else if (deltaKind == ServerBehaviourDelegate.REMOVED) {
				unpublish(monitor);
			} else if (deltaKind == ServerBehaviourDelegate.ADDED
					|| deltaKind == ServerBehaviourDelegate.CHANGED) {
				publish(monitor);
			} else if (deltaKind == ServerBehaviourDelegate.NO_CHANGE) {
				// NO_CHANGE returns before updateModuleList, so the server's module list is left
				// as it is. Any other unmatched delta kind falls through to updateModuleList
				// without publishing.
				return;
			}
		} catch (Exception e) {
			// Every failure, including runtime exceptions, is logged and the module list is still
			// brought in line with what is deployed. The CoreException carries only the message,
			// and its cause is in the log. If updateModuleList throws here, its exception replaces
			// this one.
			SapServerAdapterCorePlugin.logError("Publish failed:", e); //$NON-NLS-1$
			updateModuleList();

			String errMsg = "";
			String excMsg = e.getLocalizedMessage();
			// Fallback text for exceptions without a message.
			if (excMsg == null) {
				errMsg = "Publish failed. See the log for more details. ";
			} else {
				errMsg += ("Publish failed: " + excMsg); //$NON-NLS-1$
			}
			throw new CoreException(new Status(IStatus.ERROR,
					"com.sap.core.tools.eclipse.server.common", errMsg, null));
		}

		updateModuleList();
	}

	/**
	 * Publishes the modules of the operation.
	 * 
	 * @param monitor
	 *            progress monitor
	 * 
	 * @throws CoreException
	 */
	protected abstract void publish(IProgressMonitor monitor)
			throws CoreException;

	/**
	 * Unpublishes the modules of the operation.
	 * 
	 * @param monitor
	 *            progress monitor
	 * 
	 * @throws CoreException
	 */
	protected abstract void unpublish(IProgressMonitor monitor)
			throws CoreException;

	/**
	 * Queries the server for the deployment state of each module.
	 * 
	 * @return map of module to its deployed state
	 * @throws JMException
	 */
	protected Map<IModule, Boolean> getModulePublishStatus()
			throws JMException {
		// One isModuleDeployed query per module; a single JMException aborts the whole map. A null
		// module array gives an empty map.
		Map<IModule, Boolean> hashmap = new HashMap<IModule, Boolean>();
		if (modules != null) {
			for (IModule module : modules) {
				hashmap.put(module, this.serverControl.getServerCommunicator()
						.isModuleDeployed(module));
			}
			return hashmap;
		}
		return hashmap;
	}

	/**
	 * Returns the modules whose deployed state equals the given value.
	 * 
	 * @param map
	 *            module to deployed state
	 * @param published
	 *            the deployed state to select
	 * @return matching modules, or null if there are none
	 */
	private IModule[] getModules(Map<IModule, Boolean> map, boolean published) {
		Set<IModule> keySet = map.keySet();
		List<IModule> result = new ArrayList<IModule>();
		for (IModule iModule : keySet) {
			Boolean deployed = map.get(iModule);
			if (published == deployed) {
				result.add(iModule);
			}
		}

		// Null rather than an empty array means "none", which is what updateModuleList tests for.
		if (result.size() == 0) {
			return null;
		}
		return result.toArray(new IModule[0]);
	}

	/**
	 * Adds deployed and removes undeployed modules on the server.
	 */
	private void updateModuleList() throws CoreException {
		try {
			Map<IModule, Boolean> map = getModulePublishStatus();
			// No modules means nothing to change, and no working copy is created.
			if (map.isEmpty()) {
				return;
			}
			IModule[] add = getModules(map, true);
			// Deployed modules the server already lists are dropped so they are not added twice.
			// Undeployed modules are not filtered.
			add = filterAlreadyAddedModules(add);

			IModule[] remove = getModules(map, false);
			if (add != null || remove != null) {
				IServerWorkingCopy wc = this.serverControl.getServer()
						.createWorkingCopy();
				wc.modifyModules(add, remove, null);
				// The save is forced, so it goes through even if the server changed after the
				// working copy was created.
				wc.save(true, null);
			}
		} catch (JMException e) {
			throw new CoreException(SapServerAdapterCorePlugin.errorStatus(
					"Could not update module list. ", e));
		}
	}

	/**
	 * Checks whether the published modules are already added to server. If some
	 * of them are already added the jobs are filtered.
	 * 
	 * @param modules
	 *            Modules to be checked
	 * @return Filtered modules array
	 * */
	private IModule[] filterAlreadyAddedModules(IModule[] modules) {
		if (modules == null) {
			return null;
		}
		IServer server = this.serverControl.getServer();
		IModule[] candidateModules = server.getModules();
		List<IModule> forCheck = new ArrayList<IModule>();
		// Modules the server lists, plus those getChildModules returns for them, count as already
		// added.
		if (candidateModules != null && candidateModules.length > 0) {
			List<IModule> list = Arrays.asList(candidateModules);
			forCheck.addAll(list);
			for (IModule topModule : list) {
				IModule[] children = server.getChildModules(new IModule[] { topModule }, null);
				if (children != null && children.length > 0) {
					List<IModule> childList = Arrays.asList(children);
					forCheck.addAll(childList);
				}
			}
		}
		List<IModule> semiResult = new ArrayList<IModule>();
		for (IModule module : modules) {
			if (!forCheck.contains(module)) {
				semiResult.add(module);
			}
		}
		// Example: add = [A, B] with A already on the server gives [B]; with both present it gives
		// null.
		if (semiResult.size() == 0) {
			return null;
		}
		return semiResult.toArray(new IModule[0]);
	}
}
