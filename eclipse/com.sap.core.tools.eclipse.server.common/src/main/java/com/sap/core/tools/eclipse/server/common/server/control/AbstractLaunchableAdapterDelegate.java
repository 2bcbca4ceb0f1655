package com.sap.core.tools.eclipse.server.common.server.control;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.wst.server.core.IModuleArtifact;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.model.LaunchableAdapterDelegate;

/**
 * A launchable adapter for the servers of one kind: other servers get no launchable, and a
 * failure is logged rather than thrown.
 */
public abstract class AbstractLaunchableAdapterDelegate extends LaunchableAdapterDelegate {

	@Override
	public Object getLaunchable(IServer server, IModuleArtifact moduleArtifact) throws CoreException {
		if (server == null || moduleArtifact == null || !isServerSupported(server)) {
			return null;
		}
		try {
			return getLaunchableInternal(server, moduleArtifact);
		} catch (CoreException e) {
			logError("Cannot open " + moduleArtifact.getModule().getName() + " on " + server.getName() + ": " + e.getMessage());
			return null;
		}
	}

	protected abstract boolean isServerSupported(IServer server);

	protected abstract void logError(String message);

	public abstract Object getLaunchableInternal(IServer server, IModuleArtifact moduleArtifact) throws CoreException;
}
