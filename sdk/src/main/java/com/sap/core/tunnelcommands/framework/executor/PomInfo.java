/*
 * Reads the build version from the pominfo.properties classpath resource on each call, returning
 * an empty string when the key is absent or the resource cannot be loaded.
 */
package com.sap.core.tunnelcommands.framework.executor;

import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

public class PomInfo {

    private static Logger LOGGER = Logger.getLogger(PomInfo.class);
    
    /**
     * Returns the pom version property set inside the properties file.
     * @return String 
     */
    public static String getPomVersion() {
        Properties props = new Properties();
        try (InputStream is = PomInfo.class.getResourceAsStream("/pominfo.properties")) {
            props.load(is);
            Object versionObject = props.get("pom.version");
            if(versionObject == null){
                return "";
            }
            return versionObject.toString();
        } catch (Exception e) {
            LOGGER.error("Unexpected exception occurred", e);
        }
        return "";
    }
    
}
