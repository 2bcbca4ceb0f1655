/*
 * Stand-in for the Eclipse Java EE tools (org.eclipse.jst, not on Maven Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.jst.j2ee.internal.archive.operations;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.wst.common.componentcore.ComponentCore;
import org.eclipse.wst.common.componentcore.internal.VirtualComponent;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.internal.ResourceManager;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Exports a project's web module as an archive: the files its component maps (Java sources left
 * out), and the compiled classes of the project's output folder (its .classpath) under
 * WEB-INF/classes. The project is found by name among the projects of the modules the servers
 * know.
 */
public class JavaEEComponentExportOperation extends AbstractOperation {

	private static final String PROJECT_NAME = "IJ2EEComponentExportDataModelProperties.PROJECT_NAME";
	private static final String ARCHIVE_DESTINATION = "IJ2EEComponentExportDataModelProperties.ARCHIVE_DESTINATION";
	private static final String OVERWRITE_EXISTING = "IJ2EEComponentExportDataModelProperties.OVERWRITE_EXISTING";

	private final IDataModel model;

	public JavaEEComponentExportOperation(IDataModel model) {
		super("Export");
		this.model = model;
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) {
		String name = model.getStringProperty(PROJECT_NAME);
		IProject project = null;
		for (IModule module : ResourceManager.getInstance().getModules()) {
			if (module.getProject() != null && module.getProject().getName().equals(name)) {
				project = module.getProject();
			}
		}
		VirtualComponent component = project == null ? null : (VirtualComponent) ComponentCore.createComponent(project);
		if (component == null) {
			return Status.error("Project " + name + " has no web module to export");
		}
		File archive = new File(model.getStringProperty(ARCHIVE_DESTINATION));
		if (archive.exists() && !model.getBooleanProperty(OVERWRITE_EXISTING)) {
			return Status.error(archive + " exists");
		}
		Map<String, File> files = new LinkedHashMap<String, File>();
		try {
			addClasses(files, project);
			files.putAll(component.getFiles());
			archive.getParentFile().mkdirs();
			File partial = new File(archive.getParentFile(), archive.getName() + ".part");
			try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(partial))) {
				for (Map.Entry<String, File> file : files.entrySet()) {
					// This stub always leaves Java sources out of the archive. The Java EE tools'
					// export instead includes them when the data model's export-source-files
					// property is set.
					if (!file.getKey().endsWith(".java")) {
						zip.putNextEntry(new ZipEntry(file.getKey()));
						Files.copy(file.getValue().toPath(), zip);
						zip.closeEntry();
					}
				}
			}
			Files.move(partial.toPath(), archive.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			return Status.OK_STATUS;
		} catch (Exception e) {
			return Status.error("Cannot export " + name + " to " + archive, e);
		}
	}

	private static void addClasses(Map<String, File> files, IProject project) throws Exception {
		File classpath = project.getLocation().append(".classpath").toFile();
		if (!classpath.isFile()) {
			return;
		}
		NodeList entries = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(classpath).getElementsByTagName("classpathentry");
		for (int i = 0; i < entries.getLength(); i++) {
			Element entry = (Element) entries.item(i);
			if ("output".equals(entry.getAttribute("kind"))) {
				File output = project.getLocation().append(entry.getAttribute("path")).toFile();
				try (java.util.stream.Stream<java.nio.file.Path> walk = Files.walk(output.toPath())) {
					walk.filter(Files::isRegularFile).forEach(path -> files.put(
							"WEB-INF/classes/" + output.toPath().relativize(path).toString().replace(File.separatorChar, '/'), path.toFile()));
				}
			}
		}
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) {
		return execute(monitor, info);
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) {
		return new File(model.getStringProperty(ARCHIVE_DESTINATION)).delete() ? Status.OK_STATUS : Status.CANCEL_STATUS;
	}
}
