/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.core.internal;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.wst.server.core.IRuntimeType;
import org.eclipse.wst.server.core.IRuntimeWorkingCopy;

/**
 * A runtime type as its org.eclipse.wst.server.core.runtimeTypes entry gives it (id, name,
 * class).
 */
public class RuntimeType implements IRuntimeType {

	private final IConfigurationElement element;

	public RuntimeType(IConfigurationElement element) {
		this.element = element;
	}

	public String getId() {
		return element.getAttribute("id");
	}

	public String getName() {
		return element.getAttribute("name");
	}

	/**
	 * A new runtime of this type, with the type's defaults set; it is listed once saved.
	 */
	public IRuntimeWorkingCopy createRuntime(String id, IProgressMonitor monitor) throws CoreException {
		RuntimeWorkingCopy runtime = new RuntimeWorkingCopy(id == null ? getId() + "-" + System.nanoTime() : id, this);
		if (runtime.getDelegate() != null) {
			runtime.getDelegate().setDefaults(monitor == null ? new NullProgressMonitor() : monitor);
		}
		return runtime;
	}

	Object createExtension() {
		try {
			return element.getAttribute("class") == null ? null : element.createExecutableExtension("class");
		} catch (CoreException e) {
			throw new IllegalStateException(getId() + ": class", e);
		}
	}
}
