/*
 * Starts the authentication service: it keeps the bundle context, creates an EnchancedClassLoader,
 * indexes the service files under META-INF/services of each resolved, starting, active or stopping
 * bundle by file name, then points the JAAS login configuration property at a java.login.config
 * file and loads it. The static fields hold this state for EnchancedClassLoader, which calls
 * getBundles and locate. stop clears the fields, so those static methods need start to have run
 * first.
 */
package com.sap.core.jpaas.security.auth.service.internal.osgi;

import java.io.File;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.security.auth.login.Configuration;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Bundle activator for the authentication service
 *
 */
public class Activator {
    
    private static final Logger LOG = LoggerFactory.getLogger(Activator.class);
    private static final String PROP_CONFIGURATION_AREA = "osgi.configuration.area";
    /**
     * Read once when the class loads; a non-blank value wins over the folder derived from
     * osgi.configuration.area.
     */
    private static final String GLOBAL_CONFIGURATION_FOLDER = System.getProperty("sys.global.dir");
    
    private static final String AUTH_CONFIGURATION_FOLDER_NAME = "com.sap.security.auth.service";
    
    /**
     * Set by start and cleared by stop; getBundles throws NullPointerException outside that
     * window.
     */
    private static BundleContext bundles;
    
    private static ClassLoader enhancedClassLoader;
    
    /**
     * Keyed by service file name; when two bundles ship the same name, the bundle scanned later
     * replaces the earlier URL.
     */
    private static Map<String, URL> factories;

    /**
     * Order matters: registerJAASConfiguration uses the enhanced loader, so it and the service
     * files it locates must exist first.
     * Throws RuntimeException when no existing configuration folder is found.
     */
    public void start(BundleContext context) throws InvalidSyntaxException {
        LOG.info("Starting authentication service ...");
         
        bundles = context;
        
        enhancedClassLoader = new EnchancedClassLoader();
        
        factories = new HashMap<String, URL>();
        
        // INSTALLED and UNINSTALLED bundles are skipped.
        for(Bundle bundle : context.getBundles()) {
            if(bundle.getState() == Bundle.RESOLVED 
                    || bundle.getState() == Bundle.STARTING 
                    || bundle.getState() == Bundle.ACTIVE 
                    || bundle.getState() == Bundle.STOPPING) {
                registerURL(bundle);                
            }
        }
        
        registerJAASConfiguration();
        
        LOG.info("Started authentication service.");
    }

    public void stop() {
        LOG.info("Stopping authentication service ...");
        
        enhancedClassLoader = null;
        bundles = null;
        factories = null;
        
        LOG.info("Stopped authentication service.");
    }
    
    public static ClassLoader getClassLoader() {
        return enhancedClassLoader;
    }
    
    protected static Bundle[] getBundles() {
        return bundles.getBundles();
    }
    
    private final void registerJAASConfiguration() {
        // Saved so the finally block restores the caller's context loader even when a
        // RuntimeException is thrown below.
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        
        try {
            // Lookups through the context loader during the following steps go to the enhanced
            // loader, which searches the bundles.
            Thread.currentThread().setContextClassLoader(getClassLoader());
            
            String authConfigurationFolder = initializeConfigurationFolder();
            
            File configFolder = null;
            String configFolderName = null;
            
            if((GLOBAL_CONFIGURATION_FOLDER != null) && (GLOBAL_CONFIGURATION_FOLDER.trim().length() > 0)) {                
                configFolder = new File(GLOBAL_CONFIGURATION_FOLDER);
                configFolderName = GLOBAL_CONFIGURATION_FOLDER;
            } else if((authConfigurationFolder != null) && (authConfigurationFolder.trim().length() > 0)) {
                configFolder = new File(authConfigurationFolder);
                configFolderName = authConfigurationFolder;
            } else {
                throw new RuntimeException("No configuration folder available");
            }
            
            if(configFolder.exists() && configFolder.isDirectory()) {
            
                // For folder /opt/cfg on Unix the property becomes /opt/cfg/java.login.config;
                // only the folder, not the file, is checked to exist.
                System.setProperty("java.security.auth.login.config", configFolderName + File.separator + "java.login.config");
               
                //force instantiation
                Configuration.getConfiguration().getAppConfigurationEntry("BASIC");

            } else {
                throw new RuntimeException("Folder does not exists: " + configFolderName);
            }
        } finally {
            Thread.currentThread().setContextClassLoader(loader);
        }
    }
    
    /**
     * Returns null when the property is unset. For file:/opt/osgi/conf/ it yields
     * /opt/osgi/conf/com.sap.security.auth.service; without a trailing slash a File.separator is
     * inserted first.
     */
    protected String initializeConfigurationFolder() {
        String configurationArea = System.getProperty(PROP_CONFIGURATION_AREA);

        if (configurationArea == null) {
            return null;
        }

        // Append the service folder to the configuration area
        if (!configurationArea.endsWith("\\") && !configurationArea.endsWith("/")) {
            configurationArea += File.separator + AUTH_CONFIGURATION_FOLDER_NAME;
        } else {
            configurationArea += AUTH_CONFIGURATION_FOLDER_NAME;
        }

        // Only a literal file: prefix is stripped, after the folder name is appended; other URL
        // schemes stay as they are.
        if(configurationArea.startsWith("file:")) {
            configurationArea = configurationArea.substring("file:".length());
        }

        return configurationArea;
    }
    
    protected void registerURL(Bundle bundle) {
        //Resolve services
        Enumeration<?> e = bundle.findEntries("META-INF/services/", "*", false);
        // findEntries returns null when the bundle has no matching entries.
        if (e == null) {
            return;
        }

        while (e.hasMoreElements()) {
           URL url = (URL) e.nextElement();
           if (!url.toString().endsWith("/")) {
              // For an entry URL ending in META-INF/services/a.b.Factory the key is a.b.Factory.
              String factoryId = url.toString().substring(url.toString().lastIndexOf("/")+1);
              factories.put(factoryId, url);
           }
        }
    }
    
    /**
     * Matches on the last path segment, so META-INF/services/a.b.Factory and a.b.Factory find the
     * same URL; a name without a slash is used whole since lastIndexOf gives -1. Returns null for
     * null or unknown names.
     */
    protected synchronized static URL locate(String factoryId) {
        if(factoryId != null) {
            String key = factoryId.substring(factoryId.lastIndexOf("/") + 1);
            return factories.get(key);
        }
        return null;
    }
}
