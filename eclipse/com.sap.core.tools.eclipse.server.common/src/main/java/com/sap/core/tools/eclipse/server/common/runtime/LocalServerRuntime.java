/*
 * Server runtime delegate that keeps SDK, target platform, version and activation settings as
 * attributes on the runtime, and implements ISapSdkRuntime over them. Target data is read from a
 * JSON attribute first and falls back to two older separate attributes. Validation checks only
 * that the runtime name is non-empty and unique among registered runtimes. Jobs can also be
 * registered by key in an in-memory map, and a caller can block until target definition loading
 * jobs finish.
 */
package com.sap.core.tools.eclipse.server.common.runtime;

import com.sap.core.tools.eclipse.server.common.SapServerAdapterCorePlugin;
import com.sap.core.tools.eclipse.server.common.util.FileUtils;
import com.sap.core.tools.eclipse.server.version.helper.TargetHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jst.server.generic.core.internal.GenericServerRuntime;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.ServerCore;
import org.eclipse.wst.server.core.internal.Messages;
import org.osgi.framework.Version;

@SuppressWarnings("restriction")
public class LocalServerRuntime extends GenericServerRuntime implements ISapSdkRuntime {

    private static final String RUNTIME_VERSION = "RUNTIME_VERSION"; //$NON-NLS-1$
    private static final String TARGET_PLATFORM = "selected_target_platform"; //$NON-NLS-1$
    
    private static final String TARGET_DATA = "target_platform_json"; //$NON-NLS-1$
    private static final String TARGET_HANDLE = "TARGET_HANDLE"; //$NON-NLS-1$
    private static final String ACTIVATE_ON_CREATION = "ACTIVATE_ON_CREATION"; //$NON-NLS-1$

    public static final String ACTIVATE_TARGET_PLATFORM = "activateTargetPlatform"; //$NON-NLS-1$

    private static final String RUNTIME_SDK_TARGET_FILE = "RUNTIME_SDK_TARGET_FILE"; //$NON-NLS-1$

    public static final String RUNTIME_NON_PDE_VERSION = "2.0.0"; //$NON-NLS-1$

    /**
     * Held only on this delegate instance, not as a runtime attribute, so registered jobs are not
     * persisted with the runtime.
     */
    private Map<String,Job> runningJobsMap = new HashMap<String,Job>();

    private String getTargetPlatform() {
		return getAttribute(TARGET_PLATFORM, (String) null);
	}

	/**
	 * Method sets Target on runtime - JSON string with all target information is saved as attribute 
	 */
    public void setTarget(TargetHelper helper) {
		// A null helper stores a null attribute, after which getTarget falls back to the older
		// attributes.
		setAttribute(TARGET_DATA, helper!=null?helper.toString():null);
	}

	/**
	 * Method returns stored target info on this runtime
	 */
	public TargetHelper getTarget() {
		//read from serialized JSON - new data
    	String targetJson = getAttribute(TARGET_DATA, (String) null);
    	// A blank or whitespace-only JSON value counts as absent, and JSON that fails to parse
    	// into a helper also falls through to the older platform and handle attributes.
    	if(targetJson!=null && targetJson.trim().length()>0) {
    		TargetHelper targetHelper = TargetHelper.createTargetHelper(targetJson);
    		if(targetHelper != null)
    			return targetHelper;
    	}
		
    	//read from the older separate attributes
    	return new TargetHelper(getTargetPlatform(), getTargetHandle(), null);
	}

	private String getTargetHandle() {
		return getAttribute(TARGET_HANDLE, (String) null);
	}

    public void setRuntimeSDKLocation(File location) {
        // Stored as an absolute path string; null stores null.
        setAttribute(RUNTIME_SDK_LOCATION, location == null ? null : location.getAbsolutePath());
    }

    public void setRuntimeVersion(String version) {
        setAttribute(RUNTIME_VERSION, version);
    }

    public void setRuntimeSDKTargetOrigin(TargetHelper tHelper) {
        // tHelper must not be null, because its string form is stored directly.
        setAttribute(RUNTIME_SDK_TARGET_FILE, tHelper.toString() );
    }

    public TargetHelper getRuntimeSDKTargetOrigin() {
    	
    	String targetString = getAttribute(RUNTIME_SDK_TARGET_FILE, (String) null);
    	if ( targetString == null )
    	{
    		return null;
    	}
    	
		return TargetHelper.createTargetHelper(targetString);
    }

    public String getRuntimeSDKLocation() {
        return getAttribute(RUNTIME_SDK_LOCATION, (String) null);
    }

    public String getRuntimeVersion() {
        // Falls back to 2.0.0 when no version attribute is stored.
        return getAttribute(RUNTIME_VERSION, RUNTIME_NON_PDE_VERSION);
    }

    public boolean isInitializedWithP2Repo()
    {
    	// True when either a local SDK location or a target origin is stored; both unset gives
    	// false.
    	if (( getRuntimeSDKLocation() != null ) || ( getRuntimeSDKTargetOrigin() != null ))
    	{
    		return true;
    	}
    	else
    	{
    		return false;
    	}
    }

    public boolean isLocalSdkUsed()
    {
    	// Depends only on the target origin: with no origin stored this is true even if no SDK
    	// location is set.
    	if ( getRuntimeSDKTargetOrigin() == null )
    	{
    		return true;
    	}
    	else
    	{
    		return false;
    	}
    }

	public void setRuntimeSDKVersion(Version version) {
		// Null is stored as the empty version's string (0.0.0), so reading it back gives
		// Version.emptyVersion rather than null.
		setAttribute(RUNTIME_SDK_VERSION, version==null?Version.emptyVersion.toString():version.toString());
	} 

	public Version getRuntimeSDKVersion() {
		// A stored string that is not a valid OSGi version makes parseVersion throw
		// IllegalArgumentException.
		return Version.parseVersion(getAttribute(RUNTIME_SDK_VERSION,
				Version.emptyVersion.toString()));
	}	
	
    /**
     * Validates the runtime name.
     */

    public IStatus validate() {

        return validateName();

    }

	private IStatus validateName() {
        // An empty name is rejected before uniqueness is checked, so a blank name never reaches
        // isNameInUse.
        if (getRuntime().getName() == null || getRuntime().getName().length() == 0)
            return SapServerAdapterCorePlugin.errorStatus(Messages.errorRuntimeName, null);
        else if (isNameInUse())
            return SapServerAdapterCorePlugin.errorStatus(Messages.errorDuplicateRuntimeName, null);
        return Status.OK_STATUS;
    }

	private boolean isNameInUse() {
		IRuntime orig = getRuntime();
		// While a working copy is being edited, its original is excluded, so the runtime is not
		// reported as a duplicate of itself.
		if (getRuntimeWorkingCopy() != null)
			orig = getRuntimeWorkingCopy().getOriginal();
	
		IRuntime[] runtimes = ServerCore.getRuntimes();
		if (runtimes != null) {
			int size = runtimes.length;
			for (int i = 0; i < size; i++) {
				// Runtimes are compared by identity; any other runtime with an equal name counts
				// as a clash.
				if (orig != runtimes[i]) {
					if (getRuntime().getName().equals(runtimes[i].getName()))
						return true;
				}
			}
		}
		return false;
	}

	public void setActivateOnCreation(boolean selection) {
		setAttribute(ACTIVATE_ON_CREATION, selection);
	}
	
	public boolean shouldActivateOnCreation() {
		// Defaults to true when the attribute was never set.
		return getAttribute(ACTIVATE_ON_CREATION, true);
	}
	
	public static LocalServerRuntime getRuntimeDelegate(IRuntime runtime) {
		// Resolves the delegate through the runtime's adapter mechanism and casts it to this
		// class.
		return (LocalServerRuntime) runtime.loadAdapter(LocalServerRuntime.class,
				null);
	}

	/**
	 * Method waits for end of TP loading job
	 */
	public void waitTargetPlatformJob() {
	    // Polls every 500 ms for jobs of that family and returns only when none remain, blocking
	    // the calling thread; an interrupt is ignored and the loop goes on.
	    Job[] found = Job.getJobManager().find("LoadTargetDefinitionJob"); //$NON-NLS-1$
	    while (found.length > 0) {
	        try {
	            Thread.sleep(500);
	        }catch (InterruptedException e) {}
	        found = Job.getJobManager().find("LoadTargetDefinitionJob"); //$NON-NLS-1$
	    }
	}
	
	/**
	 * Method registers running job of the given key on this runtime.
	 * 
	 * @param key
	 * @param job
	 */
	public void registerRunningJob(String key, Job job) {
		// Jobs registered under other keys stay registered; a job under the same key is replaced.
		runningJobsMap.put(key, job);
	}
	
	/**
	 * Method returns job of specified key registered in this runtime, or null if such job doesn't exist 
	 * 
	 * @param key
	 */
	public Job getRunningJob(String key) {
	    // Null when nothing was registered under the key.
	    return runningJobsMap.get(key);
	}

    public void fixPermissions(){
        // Applies to the runtime's own install location, not to the SDK location.
        FileUtils.fixUnixExecutePermissions(getRuntime().getLocation().toFile());
    }

	@Override
	public String getRuntimeSdkId() {
		return getAttribute(RUNTIME_SDK_ID, (String) null);
	}

	@Override
	public void setRuntimeSdkId(String runtimeId) {
		setAttribute(RUNTIME_SDK_ID, runtimeId == null ? null : runtimeId);
	}

}
