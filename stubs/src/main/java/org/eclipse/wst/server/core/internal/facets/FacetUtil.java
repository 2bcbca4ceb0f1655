/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.core.internal.facets;

import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.ServerCore;

/**
 * Between the facet framework's runtimes and the server runtimes.
 */
public final class FacetUtil {

	private FacetUtil() {
	}

	/**
	 * The server runtime a facet runtime stands for (its property id), null when there is none.
	 */
	public static IRuntime getRuntime(org.eclipse.wst.common.project.facet.core.runtime.IRuntime runtime) {
		String id = runtime == null ? null : runtime.getProperty("id");
		return id == null ? null : ServerCore.findRuntime(id);
	}
}
