/*
 * Static helpers that work out which workspace projects a project references and which projects
 * reference it, and wrap those projects in server modules. Each lookup combines WTP virtual
 * component references with OSGi bundle dependencies, and the OSGi part runs only for PDE plug-in
 * projects. Referenced projects come from a recursive walk over resolved package imports, required
 * bundles and fragments. Referencing projects come from bundle dependents minus fragments. The
 * class also builds the browser URL of a module artifact on a server, mapping a web fragment's
 * artifact onto its host web project and servlet mapping.
 */
package com.sap.core.tools.eclipse.server.common.util;

import com.sap.core.tools.eclipse.server.common.SapServerAdapterCorePlugin;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jst.j2ee.model.IModelProvider;
import org.eclipse.jst.j2ee.model.ModelProviderManager;
import org.eclipse.jst.j2ee.project.JavaEEProjectUtilities;
import org.eclipse.jst.j2ee.project.WebUtilities;
import org.eclipse.jst.javaee.core.UrlPatternType;
import org.eclipse.jst.javaee.web.Servlet;
import org.eclipse.jst.javaee.web.ServletMapping;
import org.eclipse.jst.javaee.web.WebApp;
import org.eclipse.osgi.service.resolver.BundleDescription;
import org.eclipse.osgi.service.resolver.ExportPackageDescription;
import org.eclipse.pde.core.plugin.IPluginModelBase;
import org.eclipse.pde.core.plugin.PluginRegistry;
import org.eclipse.pde.core.project.IBundleProjectDescription;
import org.eclipse.pde.core.project.IBundleProjectService;
import org.eclipse.wst.common.componentcore.ComponentCore;
import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;
import org.eclipse.wst.common.componentcore.resources.IVirtualFile;
import org.eclipse.wst.common.componentcore.resources.IVirtualReference;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IModuleArtifact;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.ServerUtil;
import org.eclipse.wst.server.core.model.IURLProvider;
import org.eclipse.wst.server.core.util.WebResource;

public class ProjectUtil {

	public static boolean hasPluginNature(IProject project) throws CoreException {
		// The accessibility check comes first, so hasNature is only asked of an open project; a
		// closed or missing project yields false.
		if ((project.isAccessible()) && (project.hasNature("org.eclipse.pde.PluginNature"))) {
			return true;
		}
		return false;
	}

	/**
	 * Same as hasPluginNature, except that a CoreException becomes false, so callers can use it as
	 * a guard without declaring the exception.
	 */
	public static boolean hasPluginNatureSafe(IProject project)  {
		try {
			return hasPluginNature(project);
		} catch (CoreException e) {
			return false;
		}
	}

	/**
	 * A null project gives null; otherwise the call is delegated to the bundle project service
	 * held by the plug-in activator.
	 */
	public static IBundleProjectDescription getBundleProjectDescription(
			IProject project) throws CoreException {
		if (project == null) {
			return null;
		}
		IBundleProjectService bundleProjectService = SapServerAdapterCorePlugin
				.getDefault().getBundleProjectService();
		return bundleProjectService.getDescription(project);
	}

	/**
	 * The result lists WTP references in component order, followed by transitive workspace plug-in
	 * dependencies. The OSGi part never adds the project itself or a project already in the list.
	 */
	public static List<IProject> getReferencedProjects(IProject project)
			throws CoreException {
		// get all WTP reference first, THEN look for osgi references for pde
		// projects
		List<IProject> refProjects = new ArrayList<IProject>();
		IVirtualComponent component = ComponentCore.createComponent(project);
		if (component != null) {
			IVirtualReference[] references = component.getReferences();
			for (IVirtualReference ref : references) {
				IProject refProject = ref.getReferencedComponent().getProject();
				// Skips components with no workspace project and references back to the project
				// itself.
				if (refProject != null && refProject != project) {
					refProjects.add(refProject);
				}
			}
		}

		if (hasPluginNatureSafe(project)){
			IPluginModelBase plugin = PluginRegistry.findModel(project);
			BundleDescription bundleDescription = plugin.getBundleDescription();
			// A plug-in whose manifest could not be resolved has no bundle description; the error
			// names the manifest so the user can fix it.
			if (bundleDescription == null) {
				throw new CoreException(new Status(Status.ERROR, "com.sap.core.tools.eclipse.server.common",
						errMsgWrongManifest(project)));
			}
			List<BundleDescription> preResult = new ArrayList<BundleDescription>();


			// With workspaceOnly set, package exporters are kept only if they are accessible
			// workspace plug-in projects. Required bundles and fragments are always added, and any
			// that lack a workspace project are dropped by the accessibility check below.
			deepSearch(preResult, bundleDescription, true);
			List<IPluginModelBase> result = convertToIPluginModelBase(preResult);
			for (IPluginModelBase iPluginModelBase : result) {
				// Assumes a bundle's symbolic name equals its workspace project name; getProject
				// returns a handle even for a missing project, which isAccessible then filters
				// out.
				IProject iProject = ResourcesPlugin.getWorkspace().getRoot()
						.getProject(iPluginModelBase.getBundleDescription().getName());
				if (iProject.isAccessible() && !refProjects.contains(iProject) && iProject != project) {
					refProjects.add(iProject);
				}
			}
			return refProjects;
		}
		return refProjects;
	}

	/**
	 * Projects that ServerUtil cannot map to a module are dropped, so the result can be shorter
	 * than the input.
	 */
	public static List<IModule> wrapInModules(List<IProject> projects) {
		List<IModule> result = new ArrayList<IModule>();
		for (IProject iProject : projects) {
			IModule module = ServerUtil.getModule(iProject);
			if (module != null) {
				result.add(module);
			}
		}
		return result;
	}

	/**
	 * Returns the transitive OSGi dependents; a project without plug-in nature gets an empty list.
	 */
	public static List<IProject> getAllReferencingOSGIProjects(IProject project) throws CoreException {
		List<IProject> refProjects = new ArrayList<IProject>();
		if (hasPluginNatureSafe(project)) {
			findParentProjectsOsgiStyle(project, refProjects, true);
		}
		return refProjects;
	}

	/**
	 * Adds the projects whose components reference this one. With recursivly set, it also walks
	 * their referencing projects, and the contains check keeps each project listed only once.
	 */
	private static void findReferencingProjectWtpStyle(IProject project, List<IProject> refProjects,
			boolean recursivly) {
		IVirtualComponent component = ComponentCore.createComponent(project);
		if (component != null) {
			IVirtualComponent[] references = component.getReferencingComponents();
			for (IVirtualComponent ref : references) {
				IProject refProject = ref.getProject();
				if (refProject != null && refProject != project) {
					if (!refProjects.contains(refProject)) {
						refProjects.add(refProject);
					}

					// recurse to parent projects
					if (recursivly) {
						findReferencingProjectWtpStyle(refProject, refProjects, recursivly);
					}
				}
			}
		}
	}

	/**
	 * Collects only one level of referencing projects: WTP ones first, then OSGi dependents for
	 * plug-in projects.
	 */
	public static List<IProject> getReferencingProjects(IProject project) throws CoreException {
		List<IProject> refProjects = new ArrayList<IProject>();
		findReferencingProjectWtpStyle(project, refProjects, false);
		if (hasPluginNatureSafe(project)) {
			findParentProjectsOsgiStyle(project, refProjects, false);
		}
		return refProjects;
	}

	private static void findParentProjectsOsgiStyle(IProject project, List<IProject> refProjects, boolean recursivly)
			throws CoreException {
		IPluginModelBase plugin = PluginRegistry.findModel(project);
		BundleDescription bundleDescription = plugin.getBundleDescription();
		if (bundleDescription == null) {
			throw new CoreException(new Status(Status.ERROR, "com.sap.core.tools.eclipse.server.common",
					errMsgWrongManifest(project)));
		}

		// Note: getDependents() returns also the fragments!!! getFragments()
		// returns only the fragments
		BundleDescription[] dependents = bundleDescription.getDependents();
		BundleDescription[] fragments = bundleDescription.getFragments();

		List<BundleDescription> preResult = new ArrayList<BundleDescription>(Arrays.asList(dependents));
		// Removing the fragments keeps a fragment hosted by this bundle from being reported as a
		// project that depends on it.
		preResult.removeAll(Arrays.asList(fragments));
		List<IPluginModelBase> result = convertToIPluginModelBase(preResult);
		for (IPluginModelBase iPluginModelBase : result) {
			IProject iProject = ResourcesPlugin.getWorkspace().getRoot()
					.getProject(iPluginModelBase.getBundleDescription().getName());
			// Recursion only follows projects added in this call, because of the contains check.
			// This bounds the walk even when bundles depend on each other in a cycle.
			if (iProject.isAccessible() && !refProjects.contains(iProject)) {
				if (!refProjects.contains(iProject)) {
					refProjects.add(iProject);
				}

				// recurse to parent projects
				if (recursivly) {
					findParentProjectsOsgiStyle(iProject, refProjects, recursivly);
				}
			}
		}
	}

	public static List<IModule> getReferencedModules(IProject project) throws CoreException {
		List<IProject> referencedProjects = ProjectUtil.getReferencedProjects(project);
		return ProjectUtil.wrapInModules(referencedProjects);
	}

	/**
	 * When a virtual component exists, the message includes the manifest path relative to the
	 * project, resolved under the component's root folder; otherwise it gives generic advice.
	 */
	private static String errMsgWrongManifest(IProject project) {
		IVirtualComponent component = ComponentCore.createComponent(project);
		String errMsg = "";
		if (component != null){			
			IVirtualFile manifest = component.getRootFolder().getFile("META-INF/MANIFEST.MF");      
			errMsg = "Failed to create bundle description for project [" + project.getName() + "]."+
			" Check its manifest file: " +manifest.getProjectRelativePath();
		} else {
			errMsg = "Failed to create bundle description for project [" + project.getName() + "]. Check its manifest file.";
		}
		
		return errMsg;
	}
	

	public static List<IModule> getReferencingModules(IProject project) throws CoreException {
		List<IProject> referencingProjects = ProjectUtil.getReferencingProjects(project);
		return ProjectUtil.wrapInModules(referencingProjects);
	}

	/**
	 * Looks up one plug-in model per bundle description, keeping the input order.
	 */
	private static List<IPluginModelBase> convertToIPluginModelBase(List<BundleDescription> preResult) {
		List<IPluginModelBase> result = new ArrayList<IPluginModelBase>();
		for (BundleDescription bd : preResult) {
			result.add(PluginRegistry.findModel(bd));
		}
		return result;
	}

	/**
	 * A depth-first walk that adds each newly seen bundle before recursing into it, so preResult
	 * also serves as the visited set and cycles end. Example: A imports a package from B, and B
	 * requires C. The walk first adds B through the imports, then C through B's requires, giving
	 * [B, C].
	 */
	@SuppressWarnings("deprecation")
	private static void deepSearch(List<BundleDescription> preResult, BundleDescription bundleDescription,
			boolean workspaceOnly) {
		ExportPackageDescription[] resolvedImports = bundleDescription.getResolvedImports();
		if (resolvedImports != null) {
			for (ExportPackageDescription exportPackageDescription : resolvedImports) {
				// A skipped exporter is never added, so it is filtered again each time another
				// bundle imports from it.
				if (!preResult.contains(exportPackageDescription.getExporter())) {
					if (workspaceOnly) {
						IProject wspaceProject = ResourcesPlugin.getWorkspace().getRoot()
								.getProject(exportPackageDescription.getExporter().getName());
						if (!wspaceProject.exists() || !wspaceProject.isAccessible()
								|| !hasPluginNatureSafe(wspaceProject)) {
							continue;
						}
					}
					preResult.add(exportPackageDescription.getExporter());
					deepSearch(preResult, exportPackageDescription.getExporter(), workspaceOnly);
				}
			}
		}

		BundleDescription[] resolvedRequires = bundleDescription.getResolvedRequires();
		addBundleDescriptionToList(preResult, resolvedRequires, workspaceOnly);
		BundleDescription[] fragments = bundleDescription.getFragments();
		addBundleDescriptionToList(preResult, fragments, workspaceOnly);
	}

	/**
	 * No workspace filter applies here, so every unseen required bundle or fragment is added and
	 * walked. Only its package imports are then filtered by workspaceOnly.
	 */
	private static void addBundleDescriptionToList(List<BundleDescription> preResult,
			BundleDescription[] resolvedRequires, boolean workspaceOnly) {
		if (resolvedRequires != null) {
			for (BundleDescription innerBundleDescription : resolvedRequires) {
				if (!preResult.contains(innerBundleDescription)) {
					preResult.add(innerBundleDescription);
					deepSearch(preResult, innerBundleDescription, workspaceOnly);
				}
			}
		}
	}

	/**
	 * Reads the version string of the project's installed jst.java facet.
	 */
	public static String computeJvmVersionProp(IProject project) throws CoreException {
		IProjectFacetVersion installedJavaFacetVersion = JavaEEProjectUtilities
				.getProjectFacetVersion(project, "jst.java");
		return installedJavaFacetVersion.getVersionString();
	}
	
	/**
	 * Asks the server's URL provider for the module root URL. A web fragment uses its host
	 * project's module and the host's servlet mapping. Any other artifact must be a WebResource,
	 * whose path is used directly. The method logs and returns null when no root URL is found,
	 * which includes a fragment with no host, or when the URL is malformed.
	 */
	public static URL getUrl(IServer server, IModuleArtifact moduleArtifact) {
			IURLProvider urlProvider = (IURLProvider)server.loadAdapter(IURLProvider.class, null);
			IModule module = moduleArtifact.getModule();
			URL moduleRootUrl = null;
			IPath path = null;
			
			if (JavaEEProjectUtilities.isWebFragmentProject(module.getProject())) {
				// the URL of a WebFragment is the URL of its host
				IProject hostProject = getHostProject(server, module);
				if (hostProject != null) {
					IModule hostModule = ServerUtil.getModule(hostProject);
					moduleRootUrl = urlProvider.getModuleRootURL(hostModule);
					path = getFragmentArtifactPath(moduleArtifact, hostProject);
				}
			}
			else {  // module is not a WebFragment
				moduleRootUrl = urlProvider.getModuleRootURL(module);
				path = ((WebResource) moduleArtifact).getPath(); 
			}
			
			
			if (moduleRootUrl == null) {
				SapServerAdapterCorePlugin.logError("Could not get module root URL for module artifact " + moduleArtifact, null);
				return null;
			}
			
			// the content of the path can either be a path to a servlet class, e.g. 'org.something.FooServlet', or the real servlet name, e.g. 'foo'
			// if the name of the servlet contains * we cannot use it in an URL,
            // in this case simply get the URL of the servlet's parent
			if (path != null && path.lastSegment() != null && path.lastSegment().contains("*")) {
		    	path = path.removeLastSegments(1);
			}
			
			try {
				// A null path becomes an empty string, which yields the module root URL itself.
				return NetworkUtils.assembleArtifactURL(moduleRootUrl, path == null ? "" : path.toString());
			} catch (MalformedURLException e) {
				SapServerAdapterCorePlugin.logError("Error getting URL for " + moduleArtifact, null);
				return null;
			}
	}
	
	/**
	 * Treats the artifact's last path segment as a servlet class name and looks it up in the
	 * host's web model. It then returns the first URL pattern of the first mapping for that
	 * servlet name that has any patterns.
	 */
	private static IPath getFragmentArtifactPath(IModuleArtifact moduleArtifact, IProject hostProject){
		String servletClassName = ((WebResource) moduleArtifact).getPath().lastSegment();
		if (servletClassName == null) {
			return null;
		}
			
	    // try grep for servlet-mapping in web.xml file of host project
		IModelProvider provider = ModelProviderManager.getModelProvider(hostProject);
		  Object object = provider.getModelObject();
		  // Only a Java EE WebApp model is searched; any other model type goes straight to the
		  // fallback.
		  if (object instanceof WebApp){
			  WebApp webApp = (WebApp) object;
			  // determine servlet name from servlet class name
			  String servletName = null;
			  for (Servlet servlet : webApp.getServlets()) {
				  if (servletClassName.equals(servlet.getServletClass())){
					  servletName = servlet.getServletName();
					  break;
				  }
			  }
			  if (servletName != null) {
				  // determine servlet mapping from servlet name
				  for (ServletMapping servletMapping : webApp.getServletMappings()) {
					  if (servletMapping.getServletName().equals(servletName)) {
						  List<UrlPatternType> urlPatterns = servletMapping.getUrlPatterns();
						  // Mappings without URL patterns are skipped, and the search goes on to
						  // the next mapping.
						  if (!urlPatterns.isEmpty()) {
							  return new Path(urlPatterns.get(0).getValue());
						  }
					  }
				  }
			 }
			  
		  } 
	            
	    // fallback: take the simple class name, append it to the default application path, and hope it is correct 
		String[] classNameArray = servletClassName.split("\\.");
		String simpleClassName = classNameArray[classNameArray.length - 1];
		return Path.ROOT.append(simpleClassName);      
		  
	}
	
	/**
	 * Tries to find the host project of a module that represents a WebFragment
	 * 
	 * 1. a referencing WebProject that is 
	 *    deployed on the server 
	 * 2. a referencing WebProject
	 * 3. null
	 */
	public static IProject getHostProject(IServer server, IModule fragmentModule) {
		// The HashSet gives quick membership tests but has no defined order, so the fallback pick
		// below is arbitrary among several hosts.
		HashSet<IProject> projects = new HashSet<IProject>
      	  (Arrays.asList(WebUtilities.getReferencingWebProjects(fragmentModule.getProject())));
		
		// there should be one or more referencing WebProjects because only their servlets can be 
		// accessed through the WebFragment, the question is if any of them is a deployed WebProject
		IModule[] modules = server.getModules();
  
		// The server's module order decides which deployed host wins when more than one
		// referencing web project is deployed.
		for (IModule module : modules) {
			if (projects.contains(module.getProject())) {
				return module.getProject();
			}
		}
		
		// no deployed project found, just use any referencing project
		if (!projects.isEmpty()) {
			return projects.iterator().next();
		}				
		
		return null;
	}
	
}
