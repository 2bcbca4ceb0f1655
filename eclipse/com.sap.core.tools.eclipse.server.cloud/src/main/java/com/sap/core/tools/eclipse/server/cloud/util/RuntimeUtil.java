package com.sap.core.tools.eclipse.server.cloud.util;

import com.sap.core.deploy.client.DeployClient;
import com.sap.core.deploy.client.IConfigurationManager;
import com.sap.core.deploy.client.exceptions.DeployClientException;
import com.sap.core.deploy.commons.runtime.RuntimeVersions;
import com.sap.core.deploy.commons.runtime.Version;
import com.sap.core.tools.eclipse.server.cloud.CloudServerPlugin;
import com.sap.core.tools.eclipse.server.cloud.i18n.CloudMessages;
import com.sap.core.tools.eclipse.server.common.SapServerAdapterCorePlugin;
import com.sap.core.tools.eclipse.server.common.preferences.RuntimePreferences;
import com.sap.core.tools.eclipse.server.common.runtime.ISapSdkRuntime;
import com.sap.core.tools.eclipse.server.common.util.NetworkUtils;
import com.sap.core.utils.sdk.status.RuntimeType;
import com.sap.core.utils.security.logon.LogonUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.client.HttpClient;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.ServerCore;

/**
 * Runtimes are cached per landscape in a static map keyed by the host string exactly as callers
 * pass it, while the REST calls use the full URL built by NetworkUtils.
 */
public class RuntimeUtil {

    private static final String NEO_RUNTIMES_PREFIX = "neo-";
    
    /**
     * Runtime id that is skipped when the supported runtimes are fetched.
     */
    private static String FILTERED_RUNTIME_ID = "tomcat";
    
    /**
     * Map per host and map per name containing the runtimes.
     */
    public static final Map<String, Map<String, String>> runtimesPerLandscapeHost = new LinkedHashMap<String, Map<String, String>>();
 
    /**
     * Fetches supported runtimes for the specified landscape using REST call. For instance: (com.sap.neo) -> (neo-java-web)
     * You have to pass <code>false</code> for <code>useCache</code> to start online fetch of runtimes.
     * 
     * @param serverHost the specified landscape
     */
    public static void fetchRuntimesForLandscape(final String serverHost, final boolean useCache,
            final IProgressMonitor monitor) {
        
        final String host = getFullUrl(serverHost);
        // With useCache true, an entry holding more than the auto entry is not fetched again;
        // with useCache false, the runtimes are always fetched online.
        final boolean shouldProceed = shouldProceedOperation(serverHost, useCache);
        if (!shouldProceed) {
            return;
        }

        // useCache doubles as safeGet: when true, a failure listing the ids is logged and leaves
        // only the auto entry; when false, the unchecked DeployClientException reaches the caller.
        final List<String> runtimeIds = fetchRuntimeIds(serverHost, useCache);
        // monitor must not be null; it advances once for the id list and once per runtime id
        // queried.
        monitor.worked(1);
        
        // if you are here, you have to refresh the runtimes Map
        final Map<String, String> supportedRuntimes = new LinkedHashMap<String, String>();
        // put Auto select
        supportedRuntimes.put(RuntimePreferences.LABEL_AUTO_SELECT_RUNTIME, "auto");
        
        // The new map is stored only after this loop, so an exception while listing versions
        // leaves any earlier entry for this host as it was.
        for (final String runtimeId : runtimeIds) {
            if (!runtimeId.equals(FILTERED_RUNTIME_ID)) {
                // A new HTTP client without authentication is created for every runtime id.
                final IConfigurationManager configManager = getConfigManager(host);
                final Collection<RuntimeVersions> runtimeVersionsAndTypes = configManager.listRuntimesAndVersions(runtimeId, false, host);
                monitor.worked(1);
                for (RuntimeVersions runtimeVersionAndType : runtimeVersionsAndTypes) {
                    Collection<Version> versionRes = runtimeVersionAndType.getVersionResources();
                    final String runtimeDisplayName = runtimeVersionAndType.getDisplayName();
                    // Only the major version of the first version resource picks the type; an
                    // empty resource collection throws NoSuchElementException.
                    final RuntimeType runtimeType = RuntimeType.getRuntimeType(runtimeId, versionRes.iterator().next().getMajor());
                    // Keys are display names, so a repeated name keeps the later UID; insertion
                    // order, with auto first, is the order callers see.
                    supportedRuntimes.put(runtimeDisplayName, runtimeType.getRuntimeUID());
                }   
            }
        }
        
        // super important - set into the Map
        runtimesPerLandscapeHost.put(serverHost, supportedRuntimes);
    }

    /**
     * Checks whether the specified landscape host is already in runtimes Map. For instance: com.sap.neo ->
     * "Java EE 6 (Classic import)" , "Java Web WebPage(Tomcat 6)" ...
     */
    private static boolean shouldProceedOperation(final String serverHost, final boolean useCache) {
        if (runtimesPerLandscapeHost == null || runtimesPerLandscapeHost.isEmpty()) {
            return true;
        }

        final Map<String, String> supportedRuntimes = runtimesPerLandscapeHost.get(serverHost);
        if (supportedRuntimes == null || supportedRuntimes.isEmpty()) {
            return true;
        }
        // if you are here, runtimes are already fetched

        if (useCache) {
            // only the "auto" entry is present, so the runtimes have to be fetched
            if (supportedRuntimes.size()== 1) {
                return true;
            }
            else {
                return false;
            }
        }

        return true;
    }

    /**
     * Fetched the supported runtime ids from given landscape host.
     */
    private static List<String> fetchRuntimeIds(final String serverHost, final boolean safeGet) {
        // Proxy properties are set for this URI before the HTTP client for it is created.
        final URI uri = NetworkUtils.convertHostToURI(serverHost);
        NetworkUtils.setupProxyProps(uri);
    
        final String host = uri.toString();
        final IConfigurationManager configManager = getConfigManager(host);
    
        List<String> runtimeIds = new ArrayList<String>();
        try {
            runtimeIds = configManager.listRuntimeTypes(host);
    
            // A null result is returned unchanged.
            if (runtimeIds != null) {
                runtimeIds = filterOutNonJavaRuntimes(runtimeIds);
            }
        } catch (DeployClientException e) {
            // With safeGet true the initial empty list is returned, so the caller stores only the
            // auto entry.
            if (!safeGet) {
                throw e;
            } else {
                CloudServerPlugin.logError("Cannot fetch runtime ids.", e);
            }
        }
        return runtimeIds;
    }
    
    /**
     * Filter out any runtime ids that does not start with "neo-"
     */
    private static List<String> filterOutNonJavaRuntimes(List<String> runtimeIds) {
        List<String> result = new ArrayList<String>();
        for (String string : runtimeIds) {
            // Case-sensitive prefix test; for example "neo-java-web" is kept and "tomcat" is
            // dropped.
            if (string.startsWith(NEO_RUNTIMES_PREFIX)) {
                result.add(string);
            }
        }
        return result;
    }
    
    /**
     * Returns full URL as String starting from server host.
     */
    private static String getFullUrl(final String serverHost) {
        final URI uri = NetworkUtils.convertHostToURI(serverHost);
        return uri.toString();
    }
    
    /**
     * Filter out the supported runtimes for the specified landscape host.
     */
    public static String[] filteroutSupportedRuntimes(final String serverHost) {
        // Once this returns normally an entry for serverHost exists, because id listing failures
        // are only logged; the first label returned is the auto entry.
        fetchRuntimesForLandscape(serverHost, true, new NullProgressMonitor());
        final Map<String, String> runtimes = runtimesPerLandscapeHost.get(serverHost);
        final List<String> result = new ArrayList<String>(runtimes.keySet());
        return result.toArray(new String[0]);
    }

    private static IConfigurationManager getConfigManager(final String host) {
        final  HttpClient httpClient = LogonUtils.createHttpClientWithoutAuth(host);
        final IConfigurationManager configManager = DeployClient.getConfigurationManager(httpClient, 
                                                                                   null,
                                                                                   CloudMessages.JCloudControllerImpl_EclipseTools, 
                                                                                   CloudServerPlugin.PLUGIN_VERSION);
        return configManager;
    }

    /**
     * Based on the specified IModule, deduce the best runtime to use:
     * <ul>
     * <li>Stay in Java EE realm</li>
     * <li>Use the data from the IModule</li>
     * </ul>
     */
    public static RuntimeType computeBestRuntimeToUse(final String serverHost, final IModule module) {

        // These defaults stay when the module has no server runtime, or its SDK has neither an id
        // nor major version 1.
        String runtimeSdkId = "neo-javaee6-wp";
        org.osgi.framework.Version runtimeSdkVersion = new org.osgi.framework.Version("2.0.0");

        try {
            final IRuntime runtime = getRuntimeFromModule(module);
            if (runtime != null) {
                final ISapSdkRuntime sdkRuntimeDelegate = (ISapSdkRuntime) runtime.loadAdapter(ISapSdkRuntime.class, new NullProgressMonitor());
                // A non-empty SDK id is taken together with its version; without an id, only a
                // major version of exactly 1 changes the defaults.
                if (sdkRuntimeDelegate.getRuntimeSdkId() != null && sdkRuntimeDelegate.getRuntimeSdkId().length() > 0) {
                    runtimeSdkId = sdkRuntimeDelegate.getRuntimeSdkId();
                    runtimeSdkVersion = sdkRuntimeDelegate.getRuntimeSDKVersion();
                } else if (sdkRuntimeDelegate.getRuntimeSDKVersion().getMajor() > 0
                        && sdkRuntimeDelegate.getRuntimeSDKVersion().getMajor() == 1) {

                    // SDKs of major version 1 without a runtime id are treated as neo-java-web
                    runtimeSdkId = "neo-java-web";
                    runtimeSdkVersion = sdkRuntimeDelegate.getRuntimeSDKVersion();

                }
            }
        } catch (CoreException e) {
            // Thrown by ProjectFacetsManager.create; the defaults above stay in effect.
            SapServerAdapterCorePlugin.logError("Failed to create faceted project out of IModule", e);
            // nothing to do, we journal the situation and continue with the default runtime
        }

        // finally return and check also the Eclipse representation from backend!
        RuntimeType result = RuntimeType.getRuntimeType(RuntimeUtil.getSupportedRuntime(serverHost, runtimeSdkId, runtimeSdkVersion.getMajor()));
        // Used when no display name matches the id and major version, for example "neo-java-web"
        // with version 7 when that runtime is not offered by the host.
        if (result == null) {
            result = RuntimeType.NEO_JAVAEE_6WP;
        }
        return result;
    }

    public static IRuntime getRuntimeFromModule(final IModule module) throws CoreException {
        IRuntime result = null;

        if (module != null) {
            final IProject project = module.getProject();
            if (project != null) {
                final IFacetedProject facetedProject = ProjectFacetsManager.create(project);
                if (facetedProject != null) {
                    final org.eclipse.wst.common.project.facet.core.runtime.IRuntime primaryRuntime = facetedProject.getPrimaryRuntime();
                    if (primaryRuntime != null) {
                        try {
                            result = ServerCore.findRuntime(primaryRuntime.getProperty("id"));
                        } catch (IllegalArgumentException e) {
                            // this exception will happen when runtime from the module is removed from Eclipse!
                            // because get property will fail with IllegalArgumentException
                            result = null;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Checks whether a runtime of specified type and version is supported for the specified server host.
     */
    public static String getSupportedRuntime(String serverHost, String shortName, final int version) {
        // Once the entry holds more than the auto entry, this returns at once from the cache.
        fetchRuntimesForLandscape(serverHost, true, new NullProgressMonitor());
        
        String runtimeName = getFullRuntimeName(serverHost, shortName, version);
        if (runtimeName != null) {
            Map<String, String> runtimes = runtimesPerLandscapeHost.get(serverHost);
            // The value is the runtime UID stored under that display name.
            return runtimes.get(runtimeName);
        }
        
        return null;
    }

    /**
     * Returns a key from Map whose value is a runtime with specified type and version.
     * For instance: neo-java-web -> 
     * ->neo-java-web-tomcat6 
     * ->neo-java-web-tomcat7
     * 
     * We need "neo-java-web" and version 7, e.g. "neo-java-web-tomcat7"
     */
    public static String getFullRuntimeName(final String serverHost, final String shortName, final int version) {
        fetchRuntimesForLandscape(serverHost, true, new NullProgressMonitor());
        
        Map<String, String> runtimes = runtimesPerLandscapeHost.get(serverHost);
        Set<String> keySet = runtimes.keySet();
        for (String runtimeName : keySet) {
            try {
                // An automatic short name never matches any entry, so the loop ends and null is
                // returned.
                if (RuntimePreferences.isAutomaticMode(shortName)) continue;
                if (RuntimePreferences.isAutomaticMode(runtimes.get(runtimeName))) continue;

                // getRuntimeType rejects unknown UIDs with IllegalArgumentException, which is
                // logged before the next entry is tried; the first match in insertion order wins.
                RuntimeType supportedRuntime = RuntimeType.getRuntimeType(runtimes.get(runtimeName));
                if (supportedRuntime.getRuntimeId().equals(shortName)) {
                    if (supportedRuntime.getRuntimeVersion() == version) {
                        return runtimeName;
                    }
                }
            } catch (IllegalArgumentException e) {
                SapServerAdapterCorePlugin.logWarning("Unsupported runtime", e);
                // continue to next runtime
            }
        }
        
        return null;
    }
    
    /**
     * Returns the runtime to use by default.
     */
    public static RuntimeType getFastestSafeRuntime() {
        
        return RuntimeType.NEO_JAVA_WEB_TOMCAT7;

    }
}
