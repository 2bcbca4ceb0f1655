package com.sap.core.connectivity.apiext.impl.util;

/**
 * This class determines the OSGi context.
 * 
 */
public class Environment
{
    /**
     * Read once when the class loads. Setting the property afterwards has no effect.
     */
    private static final boolean isOSGi = (System.getProperty("osgi.install.area") != null);

    private Environment()
    {
        // empty private constructor
    }

    /**
     * Checks whether the application runs in OSGi context.
     * 
     * @return true if application runs in OSGi context
     */
    public static boolean isOSGi()
    {
        return isOSGi;
    }
}
