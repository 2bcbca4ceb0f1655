/*
 * Stand-in for the Eclipse Web Tools common frameworks (org.eclipse.wst.common, not on
 * Maven Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.common.project.facet.core.internal;

import java.io.File;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IProject;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.eclipse.wst.common.project.facet.core.runtime.IRuntime;
import org.eclipse.wst.server.core.ServerCore;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A project's facets, read from its facets file: installed (facet, version) and runtime (name).
 */
public class FacetedProjectWorkingCopy implements IFacetedProject {

	public static final String FACETS_FILE = ".settings/org.eclipse.wst.common.project.facet.core.xml";

	private final IProject project;
	private final Document document;

	public FacetedProjectWorkingCopy(IProject project, File file) throws Exception {
		this.project = project;
		document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
	}

	public IProject getProject() {
		return project;
	}

	/**
	 * The server runtime of the name the file gives, as a facet runtime.
	 */
	public IRuntime getPrimaryRuntime() {
		NodeList runtimes = document.getElementsByTagName("runtime");
		if (runtimes.getLength() == 0) {
			return null;
		}
		final String name = ((Element) runtimes.item(0)).getAttribute("name");
		return new IRuntime() {
			public String getName() {
				return name;
			}

			public String getProperty(String property) {
				for (org.eclipse.wst.server.core.IRuntime runtime : ServerCore.getRuntimes()) {
					if ("id".equals(property) && runtime.getName().equals(name)) {
						return runtime.getId();
					}
				}
				return null;
			}
		};
	}

	/**
	 * The installed version of the facet, null when it is not installed.
	 */
	public IProjectFacetVersion getInstalledVersion(String facetId) {
		NodeList installed = document.getElementsByTagName("installed");
		for (int i = 0; i < installed.getLength(); i++) {
			Element facet = (Element) installed.item(i);
			if (facetId.equals(facet.getAttribute("facet"))) {
				final String version = facet.getAttribute("version");
				return () -> version;
			}
		}
		return null;
	}
}
