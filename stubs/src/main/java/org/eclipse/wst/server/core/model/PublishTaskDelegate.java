/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.core.model;

import java.util.List;

import org.eclipse.wst.server.core.IServer;

/**
 * A publish task, contributed to org.eclipse.wst.server.core.publishTasks for some server types:
 * gives the operations of a publish.
 */
public abstract class PublishTaskDelegate {

	/**
	 * The operations for a publish of the given kind of the modules (each an IModule[] path),
	 * kinds holding the delta kind of each module.
	 */
	public PublishOperation[] getTasks(IServer server, int kind, List modules, List kinds) {
		return new PublishOperation[0];
	}
}
