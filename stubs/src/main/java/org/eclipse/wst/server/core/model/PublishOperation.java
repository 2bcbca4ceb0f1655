/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.core.model;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * One step of a publish, given by a publish task (org.eclipse.wst.server.core.publishTasks) and run
 * by the server while it publishes.
 */
public abstract class PublishOperation {

	public static final int REQUIRED = 1;
	public static final int PREFERRED = 2;
	public static final int OPTIONAL = 3;

	private final String label;
	private final String description;

	public PublishOperation(String label, String description) {
		this.label = label;
		this.description = description;
	}

	public String getLabel() {
		return label;
	}

	public String getDescription() {
		return description;
	}

	public abstract int getKind();

	public abstract int getOrder();

	public abstract void execute(IProgressMonitor monitor, IAdaptable info) throws CoreException;
}
