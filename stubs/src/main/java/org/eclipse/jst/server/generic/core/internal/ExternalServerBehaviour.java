/*
 * Stand-in for the Eclipse Java EE tools (org.eclipse.jst, not on Maven Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.jst.server.generic.core.internal;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IDebugEventSetListener;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.model.ServerBehaviourDelegate;

/**
 * The behaviour of a generic server started by an external command: it is starting while the
 * launch runs and stopped once the launch's processes end.
 */
public abstract class ExternalServerBehaviour extends ServerBehaviourDelegate {

	@Override
	public void setupLaunch(ILaunch launch, String launchMode, IProgressMonitor monitor) throws CoreException {
		setServerState(IServer.STATE_STARTING);
		setMode(launchMode);
		setLaunch(launch);
		DebugPlugin.getDefault().addDebugEventListener(new IDebugEventSetListener() {
			public void handleDebugEvents(DebugEvent[] events) {
				for (DebugEvent event : events) {
					if (event.getKind() == DebugEvent.TERMINATE && event.getSource() instanceof IProcess
							&& ((IProcess) event.getSource()).getLaunch() == launch && launch.isTerminated()) {
						setServerState(IServer.STATE_STOPPED);
						DebugPlugin.getDefault().removeDebugEventListener(this);
					}
				}
			}
		});
	}
}
