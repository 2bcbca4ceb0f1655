/*
 * Routes each source lookup through a SourceLookupQuery run under SafeRunner. It also rebuilds the
 * plain Java default containers from the launch configuration, and the query uses those as a
 * fallback when PDE lookup yields nothing.
 */
package com.sap.core.tools.eclipse.server.common.debug;

import com.sap.core.tools.eclipse.server.common.SapServerAdapterCorePlugin;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.debug.core.sourcelookup.ISourceContainer;
import org.eclipse.jdt.internal.launching.JavaSourceLookupDirector;
import org.eclipse.pde.internal.launching.sourcelookup.PDESourceLookupDirector;

/**
 * Customized version of PDESourceLookupDirector that falls back to the plain
 * Java source containers when no PDE source is found.
 */
public class SourceLookupDirector extends PDESourceLookupDirector {

	/**
	 * SafeRunner handles any exception thrown by the query instead of letting it propagate, and
	 * the method returns whatever result the query recorded.
	 */
	public Object getSourceElement(Object element) {
		SourceLookupQuery query = new SourceLookupQuery(this, element);
		SafeRunner.run(query);
		return query.getResult();
	}

	public ISourceContainer[] getNonPdeSourceContainers() {
		// A null container array means the director has no containers set yet, so an empty array
		// is returned rather than null.
		if (fSourceContainers == null) {
			return new ISourceContainer[0];
		}
		ISourceContainer[] scCopy;
		// A fresh Java director is created on every call and initialized from fConfig, so its
		// defaults reflect the current launch configuration.
		final JavaSourceLookupDirector jsld = new JavaSourceLookupDirector();
		try {
			jsld.initializeDefaults(fConfig);
			ISourceContainer[] sourceContainers = jsld.getSourceContainers();
			// The containers are copied into a new array, so callers do not hold the Java
			// director's own array.
			scCopy = new ISourceContainer[sourceContainers.length];
			System.arraycopy(sourceContainers, 0, scCopy, 0, sourceContainers.length);
		} catch (CoreException e) {
			// If initialization fails, the error is logged and the result falls back to a copy of
			// this director's own containers.
			SapServerAdapterCorePlugin.logError("Could not initialize java source locator.", e);
			scCopy = new ISourceContainer[fSourceContainers.length];
			System.arraycopy(fSourceContainers, 0, scCopy, 0, fSourceContainers.length);
		}
		return scCopy;
	}

}
