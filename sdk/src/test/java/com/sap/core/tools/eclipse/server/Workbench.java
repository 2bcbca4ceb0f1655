package com.sap.core.tools.eclipse.server;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.sap.core.tools.eclipse.PluginRegistry;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jst.server.core.IWebModule;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IModuleType;
import org.eclipse.wst.server.core.internal.ModuleType;

/**
 * What the workbench hands the server adapters: the extension registry of the plug-ins, and web
 * projects with their modules as the Java EE tools make them (a project folder with its component
 * and facets files).
 */
public final class Workbench {

	private Workbench() {
	}

	/** Makes the registry, once. */
	public static void start() throws Exception {
		PluginRegistry.get();
	}

	/**
	 * A web project in the folder: WebContent/index.html and WEB-INF/web.xml, the component file
	 * that maps WebContent to the module's root (context root as given) and the facets jst.web 3.0
	 * and jst.java 1.8.
	 */
	public static IProject webProject(File folder, String name, String contextRoot) throws IOException {
		write(new File(folder, "WebContent/index.html"), "<html>" + name + "</html>");
		write(new File(folder, "WebContent/WEB-INF/web.xml"), "<web-app/>");
		write(new File(folder, ".settings/org.eclipse.wst.common.component"), "<project-modules><wb-module deploy-name=\"" + name + "\">"
				+ "<wb-resource deploy-path=\"/\" source-path=\"/WebContent\"/>"
				+ "<property name=\"context-root\" value=\"" + contextRoot + "\"/></wb-module></project-modules>");
		write(new File(folder, ".settings/org.eclipse.wst.common.project.facet.core.xml"),
				"<faceted-project><installed facet=\"jst.web\" version=\"3.0\"/><installed facet=\"jst.java\" version=\"1.8\"/></faceted-project>");
		IPath location = new Path(folder.getAbsolutePath());
		return (IProject) Proxy.newProxyInstance(IProject.class.getClassLoader(), new Class<?>[] { IProject.class }, (proxy, method, args) -> {
			switch (method.getName()) {
				case "getName":
					return name;
				case "getLocation":
					return location;
				case "exists":
				case "isOpen":
				case "isAccessible":
					return true;
				case "hasNature":
					return false;
				case "equals":
					return proxy == args[0];
				case "hashCode":
					return System.identityHashCode(proxy);
				case "toString":
					return "P/" + name;
				default:
					throw new UnsupportedOperationException(method.getName());
			}
		});
	}

	/**
	 * The project's web module (jst.web 3.0), whose context root the component gives.
	 */
	public static IModule webModule(final IProject project, final String contextRoot) {
		final IModuleType type = ModuleType.getModuleType("jst.web", "3.0");
		final IWebModule webModule = () -> contextRoot;
		return new IModule() {
			public String getId() {
				return "jst.web:" + project.getName();
			}

			public String getName() {
				return project.getName();
			}

			public IModuleType getModuleType() {
				return type;
			}

			public IProject getProject() {
				return project;
			}

			public boolean isExternal() {
				return false;
			}

			public boolean exists() {
				return true;
			}

			public Object loadAdapter(Class<?> adapter, IProgressMonitor monitor) {
				return adapter.isInstance(webModule) ? webModule : null;
			}

			public <T> T getAdapter(Class<T> adapter) {
				return null;
			}
		};
	}

	private static void write(File file, String content) throws IOException {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
	}
}
