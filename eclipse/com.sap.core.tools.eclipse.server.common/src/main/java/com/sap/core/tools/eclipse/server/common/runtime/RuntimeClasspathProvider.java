/*
 * Builds the classpath container entries for a project targeting this runtime. It picks a jar
 * folder: the SDK's api folder when the configured SDK location exists and that folder has at
 * least one file, otherwise the runtime's plugins folder. For projects without plug-in nature it
 * collects every .jar beneath that folder recursively; plug-in projects get no entries. When an
 * SDK location is set, jars matching the SDK's core prefix get the SDK javadoc location and jars
 * in the SDK's javadoc map get their mapped location. A CoreException, including a missing jar
 * folder, is logged and gives an empty array.
 */
package com.sap.core.tools.eclipse.server.common.runtime;

import com.sap.core.tools.eclipse.server.common.SapServerAdapterCorePlugin;
import com.sap.core.tools.eclipse.server.common.i18n.Messages;
import com.sap.core.tools.eclipse.server.common.util.ProjectUtil;
import com.sap.core.tools.eclipse.server.common.util.SDKSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.core.filesystem.URIUtil;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathAttribute;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jst.server.core.RuntimeClasspathProviderDelegate;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;
import org.eclipse.wst.server.core.IRuntime;

/**
 * Runtime Classpath provider implementation
 *
 */
public class RuntimeClasspathProvider extends RuntimeClasspathProviderDelegate {

    /**
     * Folder under the SDK location that holds the API jars.
     */
    private static final String SDK_API_FOLDER = "api"; //$NON-NLS-1$

    @Override
    public IClasspathEntry[] resolveClasspathContainer(IProject project, IRuntime runtime)
        {
        // Any CoreException from the resolution below, such as a missing jar folder, ends here too
        // and is logged with the facet message.
        try {
            IFacetedProject facetedProject = ProjectFacetsManager.create(project);
            return resolveClasspathContainer(facetedProject, runtime);
        } catch (CoreException e) {
            SapServerAdapterCorePlugin.logError("Error while reading faceted metadata from project " + project.getName(), e); //$NON-NLS-1$
        }

        return new IClasspathEntry[] {};
    }

    private IClasspathEntry[] resolveClasspathContainer(IFacetedProject project, IRuntime runtime)
            throws CoreException {
        List<IClasspathEntry> list = new ArrayList<IClasspathEntry>();

        // first find the right library location
        // according to the SDK location

        ISapSdkRuntime runtimeDelegate = getRuntimeDelegate(runtime);
        IPath pluginLocation = getSDKPluginsLocation(runtimeDelegate, runtime);

        if (pluginLocation == null)
            return new IClasspathEntry[] {};

        // Null means a plug-in project, which gets an empty container.
        String[] jarFiles = getJarPaths(project, pluginLocation);

        if (jarFiles == null) {
            return new IClasspathEntry[] {};
        }

        // check for SDK location and get the SDK settings
        String runtimeSDKLocation = runtimeDelegate.getRuntimeSDKLocation();

        // Without an SDK location the prefix stays null and the map empty, so every jar gets a
        // plain entry.
        IClasspathAttribute coreJavadocLocationAttribute = null;
        String coreJarFilesPrefix = null;
        Map<String, String> thirdPartyJavadocLocations = Collections.emptyMap();
        if ( runtimeSDKLocation != null )
        {
        	SDKSettings sdk = new SDKSettings(new File(runtimeSDKLocation));
        	coreJarFilesPrefix = sdk.getCoreJarsPrefix();
        	// The javadoc path is the SDK location with the javadoc subfolder appended as a
        	// string, then turned into a URI.
        	coreJavadocLocationAttribute = JavaCore.newClasspathAttribute(
        			IClasspathAttribute.JAVADOC_LOCATION_ATTRIBUTE_NAME,
        			URIUtil.toURI(sdk.getLocation().getAbsolutePath() + sdk.getJavaDocSubfolder()).toString()
        			);
        	thirdPartyJavadocLocations = sdk.getExternalJarsJavadocsMap();
        }

        for (String jarFile : jarFiles) {
            IPath jarFilePath = new Path(jarFile);
            // The core-prefix check runs first, so a core jar that is also in the third-party map
            // gets the core javadoc location.
            if(isCoreLibrary(coreJarFilesPrefix, jarFilePath.lastSegment())) {
                list.add(JavaCore.newLibraryEntry(jarFilePath, null, null, null,
                        new IClasspathAttribute[] {
                                coreJavadocLocationAttribute
                        }, false));
            }
            else if ( thirdPartyJavadocLocations.containsKey(jarFilePath.lastSegment()) )
            {
            	// Javadoc location is configured via a file mapping
            	list.add(JavaCore.newLibraryEntry(jarFilePath, null, null, null,
            			new IClasspathAttribute[] {
            				JavaCore.newClasspathAttribute(
            						IClasspathAttribute.JAVADOC_LOCATION_ATTRIBUTE_NAME,
            						thirdPartyJavadocLocations.get(jarFilePath.lastSegment())
            						)
            					}, false));        
            }
            else {
                // Plain entry: no source attachment and no javadoc attribute.
                list.add(JavaCore.newLibraryEntry(jarFilePath, null, null));
            }
        }

        return list.toArray(new IClasspathEntry[list.size()]);
    }

    /**
     * Only the jar name is lower-cased, so the match holds only if the prefix is lower case:
     * prefix core matches Core-1.jar, but prefix Core would match nothing.
     */
    private boolean isCoreLibrary(String coreJarFilesPrefix, String jarFile) {
        if ( coreJarFilesPrefix != null && jarFile != null )
        {
            if ( jarFile.toLowerCase().startsWith(coreJarFilesPrefix) )
            {
                return true;
            }
        }

        return false;
    }

    private String[] getJarPaths(IFacetedProject project, IPath pluginLocation) throws CoreException {

        // projects without plug-in nature get
        // all JARs added to the build path
        if (!ProjectUtil.hasPluginNatureSafe(project.getProject())) {
            return getJavaEE5Classpath(pluginLocation);
        }

        return null;
    }

    /**
     * Get the file location of runtime SDK plugins
     *
     * If a local SDK installation with a non-empty api folder
     * is specified, use it as a plugins source.
     *
     * Otherwise use the plugins folder of the runtime itself
     *
     * @param runtimeDelegate
     * @param runtime
     * @return
     * @throws CoreException
     */
    private IPath getSDKPluginsLocation(ISapSdkRuntime runtimeDelegate, IRuntime runtime) throws CoreException
        {
        // The stored location is a plain file-system path.
        String urlPath = runtimeDelegate.getRuntimeSDKLocation();

        if (urlPath != null) {
            IPath sdkLocation = (new Path(urlPath));

            File localSDK = sdkLocation.toFile();
            if (localSDK.exists()) {
                IPath apiFolderPath = sdkLocation.append(SDK_API_FOLDER);
                File apiFolder = apiFolderPath.toFile();

                // SDK present. use it as a library source
                if (apiFolder != null && apiFolder.exists() && apiFolder.listFiles().length > 0) {
                    return apiFolderPath;
                }
            }
        }

        // local SDK folder not present
        return runtime.getLocation().append("plugins"); //$NON-NLS-1$
    }

    private ISapSdkRuntime getRuntimeDelegate(IRuntime runtime) {

        // The runtime's adapter supplies the SDK settings; the cast assumes the adapter implements
        // ISapSdkRuntime.
        return (ISapSdkRuntime) runtime.loadAdapter(ISapSdkRuntime.class,
                null);
    }

    private String[] getJavaEE5Classpath(IPath jarsFolder) throws CoreException {
        final List<String> classpathJars = new ArrayList<String>();
        File file = jarsFolder.toFile();
        collectClasspathJars(file, classpathJars);
        return classpathJars.toArray(new String[0]);
    }

    private void collectClasspathJars(File file, List<String> classpathJars) throws CoreException {
        // This is unchecked, so the CoreException handler in resolveClasspathContainer does not
        // catch it.
        if (file == null)
        	throw new IllegalArgumentException(Messages.RuntimeClasspathProvider_NO_CLASSPATH_LOCATION_PARAMETER);

        // A missing folder raises a CoreException, which the public resolver logs before returning
        // an empty classpath.
        if(!file.exists()){
        	throw new CoreException(
        			SapServerAdapterCorePlugin.errorStatus(
        					Messages.RuntimeClasspathProvider_FOLDER_DOES_NOT_EXIST + file.getAbsolutePath(), null));
        }

        // Walks subfolders depth-first, so jars at any depth are included; their order follows
        // listFiles, which sets none.
        for (File jarFile : file.listFiles()) {
            if (jarFile.isDirectory()) {
                collectClasspathJars(jarFile, classpathJars);
            } else {
                String filename = jarFile.getName().toLowerCase();
                // The extension test is case-insensitive, so a file ending in .JAR is included as
                // well.
                if (filename.endsWith(".jar")) {
                    classpathJars.add(jarFile.getAbsolutePath());
                }
            }
        }
    }

}
