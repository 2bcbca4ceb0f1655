/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.core.internal;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.IRuntimeType;
import org.eclipse.wst.server.core.IRuntimeWorkingCopy;
import org.eclipse.wst.server.core.model.RuntimeDelegate;

/**
 * A runtime: its name, location and attributes, and the delegate its type names.
 */
public class Runtime implements IRuntime {

	protected final String id;
	protected final RuntimeType runtimeType;
	protected final Map<String, String> attributes = new HashMap<String, String>();
	private RuntimeDelegate delegate;

	protected Runtime(String id, RuntimeType runtimeType) {
		this.id = id;
		this.runtimeType = runtimeType;
		attributes.put("name", id);
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return attributes.get("name");
	}

	public IPath getLocation() {
		String location = attributes.get("location");
		return location == null ? null : new Path(location);
	}

	public IRuntimeType getRuntimeType() {
		return runtimeType;
	}

	public boolean isWorkingCopy() {
		return false;
	}

	public IStatus validate(IProgressMonitor monitor) {
		return getDelegate() == null ? Status.OK_STATUS : getDelegate().validate();
	}

	public IRuntimeWorkingCopy createWorkingCopy() {
		return new RuntimeWorkingCopy(this);
	}

	public String getAttribute(String id, String defaultValue) {
		String value = attributes.get(id);
		return value == null ? defaultValue : value;
	}

	public void setAttribute(String id, String value) {
		attributes.put(id, value);
	}

	/**
	 * The runtime type's delegate, made on first use.
	 */
	public synchronized RuntimeDelegate getDelegate() {
		if (delegate == null && runtimeType != null) {
			delegate = (RuntimeDelegate) runtimeType.createExtension();
			if (delegate != null) {
				delegate.initialize(this);
			}
		}
		return delegate;
	}

	public Object loadAdapter(Class<?> adapter, IProgressMonitor monitor) {
		if (adapter.isInstance(this)) {
			return this;
		}
		return getDelegate() != null && adapter.isInstance(getDelegate()) ? getDelegate() : null;
	}

	/**
	 * Only this object's own types are found. The delegate and the platform adapter manager are
	 * not asked, unlike the framework's Runtime.getAdapter, which tries both.
	 */
	public <T> T getAdapter(Class<T> adapter) {
		return adapter.isInstance(this) ? adapter.cast(this) : null;
	}
}
