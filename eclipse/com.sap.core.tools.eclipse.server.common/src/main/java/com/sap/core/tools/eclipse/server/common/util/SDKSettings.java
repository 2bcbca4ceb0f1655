/*
 * Reads facts about an SDK installation from files under one root folder. The "sdk.version"
 * properties file gives the structure version, the runtime version and the runtime ID, and
 * "jar-javadoc-map" under the javadoc subfolder maps jar names to javadoc locations. Each getter
 * opens and parses its file again on every call, and the root location is the only state kept.
 * Failures are handled differently per getter: the structure version throws, while the others log
 * or fall back to an empty version, null or an empty map.
 */
package com.sap.core.tools.eclipse.server.common.util;

import com.sap.core.tools.eclipse.server.common.SapServerAdapterCorePlugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.osgi.framework.Version;

public class SDKSettings
{
    /**
     * Separates the numeric runtime version from its qualifier, for example "1.2.3-beta".
     */
    private static final String DASH = "-";
	public static final String SDK_VERSION_FILE = "sdk.version";
    private static final String JAR_JAVADOC_MAP_FILE = "jar-javadoc-map";

    public static final String SDK_STRUCTURE_VERSION_PROP = "structure.version";
    public static final String SDK_RUNTIME_VERSION_PROP = "runtime.version";
    public static final String SDK_RUNTIME_ID_PROP = "runtime.id";
    
    public static final String NEO_SDK_CORE_PREFIX = "neo-sdk-core";
    /**
     * Begins with the platform separator, for example "/repository" on Unix-like systems.
     */
    public static final String REPOSITORY_SUBFOLDER = File.separator + "repository";

	public static final String TOMCAT_BASED_RUNTIME_FOLDER = ".archive";
	public static final String JAVADOC_SUBFOLDER = File.separator + "javadoc";
    
    // highest SDK major version supported by the tooling
    public static final int MAXIMUM_SUPPORTED_SDK_MAJOR_VERSION = 9;
    
    /**
     * Root that every lookup is resolved against; neither constructor checks that it exists or is
     * a directory.
     */
    private final File sdkLocation;
    
    public SDKSettings(File sdkLocation)
    {
        this.sdkLocation = sdkLocation;
    }
    
    /**
     * The string is wrapped in a File as given, so a relative path is resolved against the process
     * working directory.
     */
    public SDKSettings(String sdkLocation)
    {
        this.sdkLocation = new File(sdkLocation);
    }
    
    /**
     * Declares IOException because, unlike the other getters, it lets read and parse failures
     * reach the caller.
     */
    public Version getSdkStructureVersion() throws IOException
    {
    	File sdkVersionFile = new File(sdkLocation, SDK_VERSION_FILE);
    	if (sdkVersionFile.exists())
    	{
    		Properties sdkVersions = new Properties();
        	FileInputStream fis = null;
        	try 
        	{
        		fis = new FileInputStream(sdkVersionFile);
        		sdkVersions.load(fis);
        	    String structureVersionString = sdkVersions.getProperty(SDK_STRUCTURE_VERSION_PROP);
        		// Unlike getSdkRuntimeVersion, read errors and a format rejected by Version
        		// propagate to the caller.
        		return new Version(structureVersionString);
        	}
        	finally
        	{
        		// Runs whether load succeeds or throws, so the stream is released on every path,
        		// including the one where Version rejects the value.
        		FileUtils.releaseInputStream(fis);
        	}
    	}
    	else
    	{
    		// A missing version file gives Version.emptyVersion, not an exception.
    		return Version.emptyVersion;
    	}
    }
    
    /**
     * Never throws: every failure while reading or parsing ends as Version.emptyVersion, so
     * callers cannot tell a missing file from a malformed one.
     */
    public Version getSdkRuntimeVersion()
    {
    	File sdkVersionFile = new File(sdkLocation, SDK_VERSION_FILE);
    	if (sdkVersionFile.exists())
    	{
    		Properties sdkVersions = new Properties();
        	FileInputStream fis = null;
        	try 
        	{
        		fis = new FileInputStream(sdkVersionFile);
        		sdkVersions.load(fis);
        		String platformVersionString = null;
        		// If the property is absent this is null, and the contains call below throws a
        		// NullPointerException that the catch turns into emptyVersion.
        		platformVersionString = sdkVersions.getProperty(SDK_RUNTIME_VERSION_PROP);
        		// get rid of the qualifier after the dash
        		if(platformVersionString.contains(DASH))
        		{
        			// Cuts at the first dash, so "1.2.3-beta-2" becomes "1.2.3" before it is
        			// parsed.
        			platformVersionString = platformVersionString.substring(0, platformVersionString.indexOf(DASH));
        		}
        		
        		return new Version(platformVersionString);
        	}
        	catch(Exception e) // missing or malformed version
        	{
        		return Version.emptyVersion;
        	}
        	finally
        	{
        		// A failure while closing is only logged, so the version already chosen for return
        		// is kept.
        		if(fis != null)
        		{
    				try 
    				{
    					fis.close();
    				} 
    				catch (IOException e) 
    				{
    					SapServerAdapterCorePlugin.logError("Failed to close SDK input stream.", e);
    				}
        		}
        	}
    	}
    	else
    	{
    		return Version.emptyVersion;
    	}
    }
    
    public String getSdkRuntimeID()
    {
    	File sdkVersionFile = new File(sdkLocation, SDK_VERSION_FILE);
    	if (sdkVersionFile.exists())
    	{
    		Properties sdkVersions = new Properties();
        	FileInputStream fis = null;
        	try 
        	{
        		fis = new FileInputStream(sdkVersionFile);
        		sdkVersions.load(fis);
        	    // Returns null if the property is absent, the file is missing, or the file cannot
        	    // be read.
        	    return sdkVersions.getProperty(SDK_RUNTIME_ID_PROP);
        	}
        	catch (IOException e) 
        	{
        	    // After logging, control falls through to the final return null, the same result
        	    // as a missing file.
        	    SapServerAdapterCorePlugin.logError("Could not read SDK Runtime ID.", e);
        	}
        	finally
        	{
        		if(fis != null)
        		{
    				try 
    				{
    					fis.close();
    				} 
    				catch (IOException e) 
    				{
    					SapServerAdapterCorePlugin.logError("Failed to close SDK input stream.", e);
    				}
        		}
        	}
    	}
    	
    	return null;
    }
    
    /**
     * Collects all third-party libraries with available javadocs within the SDK.
     * 
     * @return A map with jar names VS javadoc locations
     */
    public Map<String, String> getExternalJarsJavadocsMap()
    {
        //check if jar-javadoc-map file exists
        File file = new File(new File(getLocation(), getJavaDocSubfolder()), JAR_JAVADOC_MAP_FILE);
        // When the file is absent, or reading it fails, the method returns the shared
        // Collections.emptyMap, which cannot be modified.
        if (file.exists())
        {
            Properties javadocsMap = new Properties();
            FileInputStream mapFileStream = null;
            try 
            {
                mapFileStream = new FileInputStream(file);
                javadocsMap.load(mapFileStream);
                
                // copy only the non-empty values to the output map
                HashMap<String, String> jarJavadocs = new HashMap<String, String>();
                // stringPropertyNames covers only entries whose key and value are both strings,
                // which is always true for entries read by load.
                for (String name : javadocsMap.stringPropertyNames())
                {
                    String value = javadocsMap.getProperty(name, "");
                    // Entries with empty values are dropped, so callers never receive a blank
                    // javadoc location.
                    if (!value.isEmpty()) jarJavadocs.put(name, value);
                }
                
                // This success path returns a new, modifiable HashMap, unlike the immutable empty
                // map on the failure paths, so callers should not rely on either behaviour.
                return jarJavadocs;
            }
            catch (IOException e) 
            {
                SapServerAdapterCorePlugin.logError("Failed to access the file containing the javadoc information for third-party libraries.", e);
            }
            finally
            {
                if(mapFileStream != null)
                {
                    try 
                    {
                        mapFileStream.close();
                    } 
                    catch (IOException e) 
                    {
                        SapServerAdapterCorePlugin.logError("Failed to close the file containing the javadoc information for third-party libraries.", e);
                    }
                }
            }
        }

        // return an empty collection if something went wrong
        return Collections.<String, String>emptyMap();
    }

    /**
     * Returns the constant with its leading separator, which new File(getLocation(), ...) above
     * joins under the SDK root.
     */
    public String getJavaDocSubfolder()
    {
        return JAVADOC_SUBFOLDER;
    }
    
    public String getRepoSubfolder()
    {
    	return REPOSITORY_SUBFOLDER;
    }
    
    public String getCoreJarsPrefix()
    {
    	return NEO_SDK_CORE_PREFIX;
    }
    
    public File getLocation()
    {
        return sdkLocation;
    }
}
