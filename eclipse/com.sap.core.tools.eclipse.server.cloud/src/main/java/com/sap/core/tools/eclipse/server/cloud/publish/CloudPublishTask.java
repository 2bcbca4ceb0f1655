/*
 * Supplies the publish framework with one operation per publish request: the cloud server
 * behaviour is fetched as an adapter of the server, and a CloudPublishOperation with the publish
 * kind, the affected modules and the delta kind is appended to the task list.
 */
package com.sap.core.tools.eclipse.server.cloud.publish;

import com.sap.core.tools.eclipse.server.cloud.control.CloudServerBehavior;
import com.sap.core.tools.eclipse.server.common.publish.AbstractPublishTask;

import java.util.List;
import java.util.Set;

import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.model.PublishOperation;

/**
 * CloudPublishOperation operation for publishing.
 * 
 */
public class CloudPublishTask extends AbstractPublishTask {

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.core.tools.eclipse.server.common.publish.PublishTask#
	 * addTasks(org.eclipse.wst.server.core.IServer, int, java.util.List, java.util.Set, int)
	 */
	@Override
	protected void addTasks(IServer server, int kind, List<PublishOperation> tasks, Set<IModule> modules, int deltaKind) {
		// Use loadAdapter to obtain the server behaviour
		CloudServerBehavior serverControl = (CloudServerBehavior) server
				.loadAdapter(CloudServerBehavior.class, null);
		// The module set is copied into an array sized to its count, so an empty set gives an
		// empty array and one operation is still added.
		tasks.add(new CloudPublishOperation(serverControl, kind, modules.toArray(new IModule[modules.size()]),
				deltaKind));
	}
}
