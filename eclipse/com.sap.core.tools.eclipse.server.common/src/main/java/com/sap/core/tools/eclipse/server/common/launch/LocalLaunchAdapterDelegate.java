/*
 * Gives local servers a launchable for a module artifact: the base getLaunchable turns away null
 * input and unsupported servers, calls getLaunchableInternal, and sends a CoreException to
 * logError, returning null.
 */
package com.sap.core.tools.eclipse.server.common.launch;

import com.sap.core.tools.eclipse.server.common.SapServerAdapterCorePlugin;
import com.sap.core.tools.eclipse.server.common.server.LocalServer;
import com.sap.core.tools.eclipse.server.common.server.control.AbstractLaunchableAdapterDelegate;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.wst.server.core.IModuleArtifact;
import org.eclipse.wst.server.core.IServer;

/**
 * Launchable adapter delegate for local servers. Wraps module artifacts into
 * {@link WebLaunchableWrapper} instances, which {@link WebLaunchableClient} opens in the browser.
 */
public class LocalLaunchAdapterDelegate extends AbstractLaunchableAdapterDelegate {

	@Override
	protected boolean isServerSupported(IServer server) {
		// A server counts as supported only when it adapts to LocalServer; any other server gets
		// null.
		return LocalServer.getLjsServer(server) != null;
	}

	@Override
	protected void logError(String message) {
		SapServerAdapterCorePlugin.logError(message, null);
	}

	@Override
	public Object getLaunchableInternal(IServer server, IModuleArtifact moduleArtifact) throws CoreException {
		// The base class has already checked that the server and artifact are not null.
		return new WebLaunchableWrapper(moduleArtifact, server);
	}
}
