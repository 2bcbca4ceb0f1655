/*
 * Creates the local publish operations for each publish kind that the base task asks for.
 */
package com.sap.core.tools.eclipse.server.common.publish;

import com.sap.core.tools.eclipse.server.common.server.control.GenericSapServerBehavior;

import java.util.List;
import java.util.Set;

import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.model.PublishOperation;

/**
 * Publish task for publish and unpublish on the local server.
 * 
 */
public class LocalPublishTask extends AbstractPublishTask {

	protected void addTasks(final IServer server, int kind,
			List<PublishOperation> tasks, final Set<IModule> modules,
			int publishKind) {
		// The server control comes from the server's adapter and is passed into the operation.
		GenericSapServerBehavior serverControl = (GenericSapServerBehavior) server
				.loadAdapter(GenericSapServerBehavior.class, null);
		// Each call adds one LocalPublishOperation carrying every module of that publishKind, so
		// getTasks produces at most three operations.
		tasks.add(new LocalPublishOperation(serverControl, kind, modules
				.toArray(new IModule[modules.size()]), publishKind));
	}
}
