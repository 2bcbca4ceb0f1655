/*
 * Stand-in for the Eclipse Java EE tools (org.eclipse.jst, not on Maven Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.jst.server.generic.core.internal;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jst.server.generic.servertype.definition.ServerRuntime;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.model.ServerDelegate;

/**
 * A server whose start is described by a server definition; it takes web and OSGi bundle
 * modules.
 */
public abstract class GenericServer extends ServerDelegate {

	/**
	 * The definition of how the server is started.
	 */
	public abstract ServerRuntime getServerDefinition();

	@Override
	public IStatus canModifyModules(IModule[] add, IModule[] remove) {
		for (IModule module : add == null ? new IModule[0] : add) {
			String type = module.getModuleType() == null ? null : module.getModuleType().getId();
			if (!"jst.web".equals(type) && !"wst.web".equals(type) && !"osgi.bundle".equals(type) && !"jst.webfragment".equals(type)) {
				return Status.error(module.getName() + " is of a type the server does not take: " + type);
			}
		}
		return Status.OK_STATUS;
	}
}
