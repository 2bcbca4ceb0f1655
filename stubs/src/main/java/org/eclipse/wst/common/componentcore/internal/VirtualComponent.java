/*
 * Stand-in for the Eclipse Web Tools common frameworks (org.eclipse.wst.common, not on
 * Maven Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.common.componentcore.internal;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.wst.common.componentcore.ComponentCore;
import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;
import org.eclipse.wst.common.componentcore.resources.IVirtualFile;
import org.eclipse.wst.common.componentcore.resources.IVirtualFolder;
import org.eclipse.wst.common.componentcore.resources.IVirtualReference;
import org.eclipse.wst.common.componentcore.resources.IVirtualResource;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.internal.ResourceManager;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The component of a project as its .settings/org.eclipse.wst.common.component file describes
 * it: each wb-resource maps a project folder (source-path) to a path of the deployed module
 * (deploy-path); dependent-module names another project's component; property context-root.
 */
public class VirtualComponent implements IVirtualComponent {

	private final IProject project;
	private final File file;
	private final Document document;
	private final Map<String, String> mappings = new LinkedHashMap<String, String>();

	public VirtualComponent(IProject project, File file) throws Exception {
		this.project = project;
		this.file = file;
		document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
		NodeList resources = document.getElementsByTagName("wb-resource");
		for (int i = 0; i < resources.getLength(); i++) {
			Element resource = (Element) resources.item(i);
			mappings.put(trim(resource.getAttribute("source-path")), trim(resource.getAttribute("deploy-path")));
		}
	}

	private static String trim(String path) {
		return path.replaceAll("^/+|/+$", "");
	}

	public IProject getProject() {
		return project;
	}

	public IVirtualFolder getRootFolder() {
		return new Folder("");
	}

	public IVirtualReference[] getReferences() {
		List<IVirtualReference> references = new ArrayList<IVirtualReference>();
		NodeList dependents = document.getElementsByTagName("dependent-module");
		for (int i = 0; i < dependents.getLength(); i++) {
			String handle = ((Element) dependents.item(i)).getAttribute("handle");
			final IProject referenced = project.getWorkspace().getRoot().getProject(new Path(handle).lastSegment());
			references.add(() -> ComponentCore.createComponent(referenced));
		}
		return references.toArray(new IVirtualReference[references.size()]);
	}

	/**
	 * The components, among the projects of the modules the servers know, that reference this one.
	 */
	public IVirtualComponent[] getReferencingComponents() {
		List<IVirtualComponent> result = new ArrayList<IVirtualComponent>();
		for (IModule module : ResourceManager.getInstance().getModules()) {
			IVirtualComponent other = module.getProject() == null ? null : ComponentCore.createComponent(module.getProject());
			if (other != null && !other.getProject().equals(project)) {
				for (IVirtualReference reference : other.getReferences()) {
					if (reference.getReferencedComponent() != null && project.equals(reference.getReferencedComponent().getProject())) {
						result.add(other);
					}
				}
			}
		}
		return result.toArray(new IVirtualComponent[result.size()]);
	}

	/**
	 * A property of the module (such as context-root), null when it is not set.
	 */
	public String getProperty(String name) {
		NodeList properties = document.getElementsByTagName("property");
		for (int i = 0; i < properties.getLength(); i++) {
			Element property = (Element) properties.item(i);
			if (name.equals(property.getAttribute("name"))) {
				return property.getAttribute("value");
			}
		}
		return null;
	}

	/**
	 * Sets a property of the module and writes the file.
	 */
	public void setProperty(String name, String value) throws CoreException {
		NodeList properties = document.getElementsByTagName("property");
		Element property = null;
		for (int i = 0; i < properties.getLength(); i++) {
			if (name.equals(((Element) properties.item(i)).getAttribute("name"))) {
				property = (Element) properties.item(i);
			}
		}
		if (property == null) {
			property = document.createElement("property");
			property.setAttribute("name", name);
			document.getElementsByTagName("wb-module").item(0).appendChild(property);
		}
		property.setAttribute("value", value);
		try {
			// The stub writes the component file straight to disk through a DOM transformer,
			// outside the workspace, so Eclipse does not see the change until the project is
			// refreshed; WTP edits this file through its workspace-backed structure model instead.
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(file));
		} catch (Exception e) {
			throw new CoreException(Status.error("Cannot write " + file, e));
		}
	}

	/**
	 * The files of the deployed module by their path in it, each from the project folder its
	 * mapping names.
	 */
	public Map<String, File> getFiles() {
		Map<String, File> files = new LinkedHashMap<String, File>();
		for (Map.Entry<String, String> mapping : mappings.entrySet()) {
			collect(files, project.getLocation().append(mapping.getKey()).toFile(), mapping.getValue());
		}
		return files;
	}

	private static void collect(Map<String, File> files, File folder, String path) {
		// The stub lists the mapped folders straight from the disk with java.io, so a file that is
		// not yet refreshed into the workspace still shows; WTP's virtual folders list the members
		// of the underlying workspace containers instead.
		File[] children = folder.listFiles();
		for (File child : children == null ? new File[0] : children) {
			String childPath = path.isEmpty() ? child.getName() : path + "/" + child.getName();
			if (child.isDirectory()) {
				collect(files, child, childPath);
			} else {
				files.putIfAbsent(childPath, child);
			}
		}
	}

	/**
	 * A resource of the deployed module.
	 */
	private abstract class Resource implements IVirtualResource {

		final String path;

		Resource(String path) {
			this.path = path;
		}

		public String getName() {
			return new Path(path).lastSegment() == null ? "" : new Path(path).lastSegment();
		}

		/**
		 * The project path the resource comes from: the first mapping that covers it.
		 */
		public IPath getProjectRelativePath() {
			for (Map.Entry<String, String> mapping : mappings.entrySet()) {
				String deploy = mapping.getValue();
				if (path.equals(deploy) || deploy.isEmpty() || path.startsWith(deploy + "/")) {
					String rest = deploy.isEmpty() ? path : path.substring(deploy.length());
					IPath candidate = new Path(mapping.getKey()).append(rest);
					if (project.getLocation().append(candidate).toFile().exists()) {
						return candidate;
					}
				}
			}
			return new Path(path);
		}
	}

	private final class Folder extends Resource implements IVirtualFolder {

		Folder(String path) {
			super(path);
		}

		public IVirtualResource[] members() {
			Map<String, IVirtualResource> members = new LinkedHashMap<String, IVirtualResource>();
			String prefix = path.isEmpty() ? "" : path + "/";
			for (String filePath : getFiles().keySet()) {
				if (filePath.startsWith(prefix)) {
					String rest = filePath.substring(prefix.length());
					int slash = rest.indexOf('/');
					String child = prefix + (slash < 0 ? rest : rest.substring(0, slash));
					members.putIfAbsent(child, slash < 0 ? new FileResource(child) : new Folder(child));
				}
			}
			return members.values().toArray(new IVirtualResource[members.size()]);
		}

		public IVirtualFile getFile(String name) {
			return new FileResource(path.isEmpty() ? name : path + "/" + name);
		}
	}

	private final class FileResource extends Resource implements IVirtualFile {

		FileResource(String path) {
			super(path);
		}

		public IResource getUnderlyingResource() {
			return project.getFile(getProjectRelativePath());
		}
	}
}
