/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.core.internal;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.IRuntimeWorkingCopy;

/**
 * The editable copy of a runtime; saving lays it over the runtime (a new runtime is made and
 * listed on its first save).
 */
public class RuntimeWorkingCopy extends Runtime implements IRuntimeWorkingCopy {

	private Runtime original;

	RuntimeWorkingCopy(String id, RuntimeType runtimeType) {
		super(id, runtimeType);
	}

	RuntimeWorkingCopy(Runtime original) {
		super(original.getId(), original.runtimeType);
		this.original = original;
		attributes.putAll(original.attributes);
	}

	@Override
	public boolean isWorkingCopy() {
		return true;
	}

	public IRuntime getOriginal() {
		return original;
	}

	@Override
	public IRuntimeWorkingCopy createWorkingCopy() {
		return this;
	}

	public void setName(String name) {
		attributes.put("name", name);
	}

	public void setLocation(IPath path) {
		attributes.put("location", path == null ? null : path.toPortableString());
	}

	public IRuntime save(boolean force, IProgressMonitor monitor) throws CoreException {
		if (original == null) {
			original = new Runtime(id, runtimeType);
			original.attributes.putAll(attributes);
			ResourceManager.getInstance().addRuntime(original);
		} else {
			original.attributes.clear();
			original.attributes.putAll(attributes);
		}
		return original;
	}
}
