/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.core.model;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.wst.server.core.IModule;

/**
 * The delegate of a module, made by the module factory that created the module.
 */
public abstract class ModuleDelegate {

	private IModule module;

	public final void initialize(IModule newModule) {
		this.module = newModule;
		initialize();
	}

	public void initialize() {
	}

	public IModule getModule() {
		return module;
	}

	public abstract IStatus validate();

	public abstract IModule[] getChildModules();
}
