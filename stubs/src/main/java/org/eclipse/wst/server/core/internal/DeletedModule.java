/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.core.internal;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.wst.server.core.IModuleType;

/**
 * The placeholder of a module that a server lists but that no longer exists.
 */
public class DeletedModule extends Module {

	public DeletedModule(String id, String name, IModuleType moduleType) {
		super(null, id, name, moduleType, null);
	}

	@Override
	public boolean exists() {
		return false;
	}

	@Override
	public Object loadAdapter(Class<?> adapter, IProgressMonitor monitor) {
		return null;
	}
}
