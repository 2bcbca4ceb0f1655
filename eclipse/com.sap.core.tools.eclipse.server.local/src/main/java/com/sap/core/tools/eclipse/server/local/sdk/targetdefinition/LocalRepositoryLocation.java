/*
 * Finds the SDK directory behind a server runtime and, from it, the repository folder inside it.
 * getSDKLocation tries three sources in turn: a custom location set through setCustomSdkLocation,
 * then the SDK location stored on the runtime, then the SDK location of the runtime's target
 * definition. getRepositoryLocation passes that directory through a URI check. It accepts the
 * directory as is when it is already named like a repository folder; otherwise it appends the
 * SDK's configured repository subfolder and requires that the result exists. canAccessLocation
 * simply reports whether this chain resolves to a folder.
 */
package com.sap.core.tools.eclipse.server.local.sdk.targetdefinition;

import com.sap.core.tools.eclipse.server.common.runtime.LocalServerRuntime;
import com.sap.core.tools.eclipse.server.common.util.SDKSettings;
import com.sap.core.tools.eclipse.server.common.util.ValidationUtil;
import com.sap.core.tools.eclipse.server.local.LocalServerPlugin;
import com.sap.core.tools.eclipse.server.version.utils.SDKTargetDefinition;
import com.sap.core.tools.eclipse.server.version.utils.TargetUtils;

import java.io.File;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.wst.server.core.IRuntime;

/**
 * <p>
 * Offers details about local cloud runtime's repository location <br/>
 */
public class LocalRepositoryLocation
{

    /**
     * The ID of the SDK category.
     */
    public static final String JPAAS_SDK_CATEGORY_ID    = "com.sap.js.jpaas.sdk";

    private static final String REPOSITORY              = "repository";

    private static final String DEV_SERVER_REPOSITORY   = "dev-server-repository";

    private final IRuntime      runtime;

    /**
     * While non-null, this overrides any lookup through the runtime; setting it back to null
     * restores the runtime-based lookup.
     */
    private File                customSdkLocation       = null;

    /**
     * Constructor of the {@link LocalRepositoryLocation} class.
     */
    public LocalRepositoryLocation(IRuntime runtime)
    {
        this.runtime = runtime;
    }

    /**
     * Retrieves the SDK location.
     * 
     * @return The {@link File} object of SDK location
     */
    public File getSDKLocation()
    {
        if (customSdkLocation != null)
        {
            return customSdkLocation;
        }

        String sdkLoc = null;

        if (runtime != null)
        {
            LocalServerRuntime delegate = LocalServerRuntime.getRuntimeDelegate(runtime);
            String sdkLocation = delegate.getRuntimeSDKLocation();
            // An empty stored location counts as unset, so the target definition is consulted
            // instead.
            if (sdkLocation == null || sdkLocation.length() == 0)
            {
                if (TargetUtils.targetExists(delegate.getTarget()))
                {
                    File sdkLocation2 = SDKTargetDefinition.getSDKLocation(delegate.getTarget());
                    if (sdkLocation2 != null)
                    {
                        sdkLoc = sdkLocation2.getAbsolutePath();
                    }
                }
                // The value found through the target is written back only on a working copy, so
                // later calls on that copy read it straight from the delegate.
                if (sdkLoc != null && runtime.isWorkingCopy())
                {
                    delegate.setRuntimeSDKLocation(new File(sdkLoc));
                }
            }
            else
            {
                sdkLoc = sdkLocation;
            }
        }

        // Returns null when there is no runtime or when neither source gave a non-empty path.
        return sdkLoc != null && sdkLoc.length() != 0 ? new File(sdkLoc) : null;
    }

    /**
     * The repository is resolved again on every call, so each call rereads the runtime and checks
     * the file system.
     */
    public boolean canAccessLocation()
    {
        if (getRepositoryLocation() != null)
        {
            return true;
        }
        return false;
    }

    public void setCustomSdkLocation(File customLoc)
    {
        this.customSdkLocation = customLoc;
    }

    public File getRepositoryLocation()
    {
        return getRepositoryLocation(getSDKLocation());
    }

    private File getRepositoryLocation(File sdkLocation)
    {
        if (sdkLocation == null)
        {
            return null;
        }

        try
        {
            // A path that fails the basic URI check yields null rather than an exception.
            IStatus canCreateURI = ValidationUtil.isValidUriBasicCheck(sdkLocation.toString());
            if (!canCreateURI.isOK())
            {
                return null;
            }

            String locName = sdkLocation.getName();
            // The name check ignores case, so for example ".../sdk/Repository" or
            // ".../dev-server-repository" is returned without adding any subfolder.
            if (locName.equalsIgnoreCase(DEV_SERVER_REPOSITORY) || locName.equalsIgnoreCase(REPOSITORY))
            {
                return sdkLocation;
            }

            IPath path = new Path(sdkLocation.getAbsolutePath());
            if (!path.isEmpty())
            {
                // The settings are read from the SDK root, and they supply the subfolder name; for
                // example "/opt/sdk" becomes "/opt/sdk/<subfolder>".
                SDKSettings sdkSettings = new SDKSettings(path.toFile());
                path = path.append(sdkSettings.getRepoSubfolder());
            }

            if (!path.toFile().exists())
            {
                return null;
            }

            return path.toFile();
        }
        catch (IllegalArgumentException e)
        {
            // The failure is logged and the method falls through to return null.
            LocalServerPlugin.logError("Cannot construct URL from URI: " + sdkLocation.toString(), e);
        }

        return null;
    }
}
