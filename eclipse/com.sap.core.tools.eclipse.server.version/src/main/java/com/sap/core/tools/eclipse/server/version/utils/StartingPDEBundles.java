/*
 * Runs as a progress operation that registers itself with PDE's shared label provider and, if a
 * target platform service is available, asks it for a new default target definition.
 */
package com.sap.core.tools.eclipse.server.version.utils;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.pde.internal.core.target.TargetPlatformService;
import org.eclipse.pde.internal.ui.PDEPlugin;

public class StartingPDEBundles implements IRunnableWithProgress {

	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		PDEPlugin.getDefault().getLabelProvider().connect(this);

		TargetPlatformService service = (TargetPlatformService) TargetUtils.getTargetService();
		// With no service, the default target step is skipped.
		if (service != null) {
			service.newDefaultTarget();
		}
	}

}
