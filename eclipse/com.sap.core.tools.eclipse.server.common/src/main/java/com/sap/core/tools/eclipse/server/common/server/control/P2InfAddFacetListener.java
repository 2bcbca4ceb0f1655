package com.sap.core.tools.eclipse.server.common.server.control;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;

/**
 * The p2.inf of a bundle project: the touchpoint instructions a published bundle carries, beside
 * its manifest.
 */
public class P2InfAddFacetListener {

	private static final String P2_INF = "META-INF/p2.inf"; //$NON-NLS-1$

	public static IFile getP2infFile(IProject project) {
		return project.getFile(P2_INF);
	}
}
