/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.ui.internal.view.servers;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wst.server.core.IServer;

/**
 * The Servers view's Publish action.
 */
public final class PublishAction {

	private PublishAction() {
	}

	/**
	 * Publishes the server; the publish's info is made here, so that it tells where it came from.
	 */
	public static void publish(IServer server, Shell shell) {
		server.publish(IServer.PUBLISH_INCREMENTAL, null, new IAdaptable() {
			public <T> T getAdapter(Class<T> adapter) {
				return adapter == Shell.class ? adapter.cast(shell) : null;
			}
		}, null);
	}
}
