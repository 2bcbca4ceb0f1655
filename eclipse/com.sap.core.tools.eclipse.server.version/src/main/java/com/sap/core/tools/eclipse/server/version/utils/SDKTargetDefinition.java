package com.sap.core.tools.eclipse.server.version.utils;

import com.sap.core.tools.eclipse.server.version.VersionActivator;
import com.sap.core.tools.eclipse.server.version.helper.TargetHelper;
import com.sap.core.tools.eclipse.server.version.i18n.Messages;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.pde.core.target.ITargetDefinition;
import org.eclipse.pde.core.target.ITargetHandle;
import org.eclipse.pde.core.target.ITargetLocation;
import org.eclipse.pde.core.target.ITargetPlatformService;
import org.eclipse.pde.internal.core.PDECore;
import org.eclipse.pde.internal.core.target.IUBundleContainer;

/**
 * Ordered by getName(), so sorted lists come out in case-sensitive name order.
 */
public class SDKTargetDefinition implements Comparable<SDKTargetDefinition> {
	
	private static final String NAME_OF_SDK_LIB = "lib";
	private static final String NAME_OF_P2_REPO_FOLDER = "dev-server-repository";
	private static final String NAME_OF_REPOSITORY_FOLDER= "repository";
	
	/* JPaaS SDK IU's */
	static final String JPAAS_SDK_JAVAWEB = "com.sap.ljs.javaweb.composite.feature.feature.group";
	static final String JPAAS_SDK_PRODUCT = "tooling.osgi.bundle.default";
	/**
	 * Compared exactly against the raw, unexpanded fHome value of each location.
	 */
	private static final String ECLIPSE_HOME_LOCATION = "${eclipse_home}";
	
	/**
	 * Category (IU) id, used in p2 install
	 */
	static final String JPAAS_SDK_CATEGORY_ID = "com.sap.js.jpaas.sdk";
	
	private final ITargetDefinition targetDefinition;

	private static SDKTargetDefinition create(ITargetDefinition targetDefinition) {
		return new SDKTargetDefinition(targetDefinition);
	}
	
	private static boolean isJPaaSCategoryRegisteredInTheTargetFile(ITargetDefinition tDef){
		ProcessTargetDefinition ptd=new ProcessTargetDefinition(tDef);
		// Gives the same result as the full detection; both run the same scan and share the cache.
		ptd.processTargetCategories();
		return ptd.isSDK();
	}
	
	/**
	 * Quick detection of jPaas SDK.
	 * Processing of the installable units in the {@link IUBundleContainer} locations in searching of {@link #JPAAS_SDK_CATEGORY_ID}    
	 * 
	 * @param tDef target definition
	 * @return <code>true</code> if the target definition has JPaaS category, <code>false</code> otherwise
	 */
	public static boolean isJPaaSCategoryRegisteredInTheTargetFile(SDKTargetDefinition tDef) {
		return isJPaaSCategoryRegisteredInTheTargetFile(tDef.getTargetDefinition());
	}

	private static boolean isJPaaSSdkTargetDefinition(ITargetDefinition targetDefinition) {
		ProcessTargetDefinition ptd =new ProcessTargetDefinition(targetDefinition);
		ptd.processTargetFull();
		return ptd.isSDK();
	}
	
	/**
	 * Full detection of jPaas SDK.
	 * 
	 * @param targetDefinition target definition
	 * @return <code>true</code> if the target definition is JPaaS SDK, <code>false</code> otherwise
	 */
	public static boolean isJPaaSSdkTargetDefinition(SDKTargetDefinition targetDefinition) {
		return isJPaaSSdkTargetDefinition(targetDefinition.getTargetDefinition());
	}
	
	/**
	 * Full detection of jPaas SDK.
	 * 
	 * @param targetDefinition target definition
	 * @return <code>true</code> if the target definition is JPaaS SDK, <code>false</code> otherwise
	 */
	public static boolean isJPaaSSdkTargetDefinition(TargetHelper targetDefinition) {
		return isJPaaSSdkTargetDefinition(TargetUtils.findTarget(targetDefinition));
	}
	
	
	/**
	 * Search installed SDKs for targetHelper
	 * 
	 * @param targetNeedle for searching
	 * @return existing target definition if target definition is in haystack of Java Web Server Tooling, <code>null</code> otherwise
	 * @throws CoreException
	 */
	public static SDKTargetDefinition findJPaaSSdkTargetDefinition(TargetHelper targetNeedle) throws CoreException{
		// The haystack is every target not filtered out by the eclipse_home rule, not just SDK
		// targets. A needle with a null name never matches.
		for (SDKTargetDefinition tdef : getAllTargetDefinitions()) {
			TargetHelper targetFromHaystack = tdef.getTargetDefinitionHelper();
			if (targetFromHaystack.equals(targetNeedle)) {
				return tdef;
			}
		}
		return null;
	}

	/**
	 * Gets all target definitions installed.
	 * 
	 * @return all target definitions installed
	 */
	public static List<SDKTargetDefinition> getAllTargetDefinitions() {
		List<SDKTargetDefinition> jpaasTDefs = new ArrayList<SDKTargetDefinition>();
		// Drops targets with no locations or with a location whose home is ${eclipse_home}.
		List<ITargetDefinition> tdefs = filterAllAvailableTargetDefinitions(TargetUtils.getTargetDefs());
		for (ITargetDefinition tdef : tdefs) {
			jpaasTDefs.add(create(tdef));
		}
		Collections.sort(jpaasTDefs);
		return jpaasTDefs;
	}

	/**
	 * Detected JPaaS SDK target definitions, presented in targets configuration UI.
	 * 
	 * @return all existing JPaaS SDK target definitions
	 */
	public static List<SDKTargetDefinition> getAvailableJPaaSTargetDefinitions() {
		List<SDKTargetDefinition> jpaasTDefs = new ArrayList<SDKTargetDefinition>();
		List<ITargetDefinition> tdefs = TargetUtils.getTargetDefs();
		for (ITargetDefinition tdef : tdefs) {
			// Each target is scanned unless its cached result is still valid.
			if (isJPaaSSdkTargetDefinition(tdef)) {
				jpaasTDefs.add(create(tdef));
			}
		}
		Collections.sort(jpaasTDefs);
		return jpaasTDefs;
	}

	/**
	 * Gets installable units ids from providing {@link IUBundleContainer}, if any exists.
	 * 
	 * @param iubc location holding all installed units (IUs)
	 * @return array of installable units ids, duplicates are not removed, empty array if there is no bundle data avaialabe 
	 */
	public static String[] getInstallableUnitsIds(IUBundleContainer iubc) {
		// Reads the container's private fIds field by reflection. If it is not found, an empty
		// array is returned; a value of another type fails the cast.
		Object value = getField(iubc, "fIds");
		if (value == null) {
			return new String[] {};
		} else {
			return (String[]) value;
		}
	}
	
	private static Object getField(Object o, String fieldName) {
		try {
			// Only fields declared on the runtime class itself are searched, not inherited ones; a
			// missing field yields null.
			for (Field field : o.getClass().getDeclaredFields()) {
				if (field.getName().equals(fieldName)) {
					field.setAccessible(true);
					return field.get(o);

				}
			}
		} catch (Exception e) {
			// Reflection failures are rethrown unchecked, so callers get no CoreException for
			// them.
			throw new RuntimeException("Unable to determine field value for field: " + fieldName, e);
		}
		return null;
	}

	private SDKTargetDefinition(ITargetDefinition targetDefinition) {
		this.targetDefinition = targetDefinition;
	}

	/**
	 * Target definition name. If {@code Target Definition}'s name is {@code null} returns the string
	 * representation of the {@link ITargetHandle handle}.
	 * 
	 * @return target definition name, <b>not null</b>
	 */
	public String getName() {
		String targetDefinitionName = targetDefinition.getName();
		if (targetDefinitionName == null) {
			// Fallback keeps getName() non-null, which compareTo, equals and hashCode rely on.
			targetDefinitionName = targetDefinition.getHandle().toString();
		}
		return targetDefinitionName;
	}

	@Override
	public int compareTo(SDKTargetDefinition other) {
		// Names compare case-sensitively, e.g. "B" sorts before "a".
		if (other == null) {
			throw new IllegalArgumentException("Cannot compare to null");
		}
		return getName().compareTo(other.getName());
	}

	private ITargetDefinition getTargetDefinition() {
		return targetDefinition;
	}

	public TargetHelper getTargetDefinitionHelper() throws CoreException {
		ITargetHandle handle = targetDefinition.getHandle();
		// The raw name is used, not getName(), so a helper from an unnamed target holds a null
		// name and never equals another helper.
		return new TargetHelper(targetDefinition.getName(), handle.toString(), TargetUtils.getTargetDefinitionLocation(targetDefinition));
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof SDKTargetDefinition)) {
			return false;
		}

		SDKTargetDefinition other = (SDKTargetDefinition) obj;
		// Equality uses name and handle, the same two values hashCode uses, keeping both
		// consistent.
		if (!getName().equals(other.getName())) {
			return false;
		}

		return getTargetDefinition().getHandle().equals(other.getTargetDefinition().getHandle());
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;

		// result = 31 * (31 + hash(name)) + hash(handle).
		result = prime * result + getName().hashCode();
		result = prime * result + getTargetDefinition().getHandle().hashCode();

		return result;
    }

	/**
	 * Removes JPaaS SDK target defintion.
	 * 
	 * @throws CoreException
	 */
	public void remove() throws CoreException {
		// Same effect as deleteTarget(), which gets the service through TargetUtils instead.
		ITargetPlatformService service = PDECore.getDefault().acquireService(ITargetPlatformService.class);
		service.deleteTarget(targetDefinition.getHandle());
	}

	/**
	 * Validates target definition whether it is a valid JPaaS SDK.
	 * 
	 * @param targetDef to be validated
	 * @return status entity with {@code IStatus#OK} status if validation succeeds, any other status code if fails
	 */
	public static IStatus validate(SDKTargetDefinition targetDef) {
		return TargetValidation.validatedTargetDefinition(targetDef.getTargetDefinition());
	}
	
	
	/**
	 * Filter out all {@link ITargetDefinition}s having:
	 * &lt;location path="${eclipse_home}" type="Profile"/&gt;
	 * or having no locations at all
	 */
	private static List<ITargetDefinition> filterAllAvailableTargetDefinitions(List<ITargetDefinition> targetDefs) {
		// The input must be an ArrayList or the cast fails. The shallow clone lets entries be
		// removed while indexes into the original stay valid.
		List<ITargetDefinition> filteredTargetDefs = (List<ITargetDefinition>) ((ArrayList<ITargetDefinition>) targetDefs).clone();
		for (int i = 0; i < targetDefs.size(); i++) {
			ITargetDefinition tDef = targetDefs.get(i);
			if (tDef.getTargetLocations() != null) {
				for (ITargetLocation bc : tDef.getTargetLocations()) {
					// Applied to every location type; locations without an fHome field give null
					// and do not exclude the target.
					Object home = getField(bc, "fHome");
					if (home != null){
						String iuBundleLocation = (String) getField(bc, "fHome");
							if (iuBundleLocation.equals(ECLIPSE_HOME_LOCATION)) {
							// Removing an entry already removed is a no-op, so a target with
							// several matching locations is safe.
							filteredTargetDefs.remove(tDef);
						}
					}
				}
			} else {
				// Targets with no locations are excluded as well.
				filteredTargetDefs.remove(tDef);
			}
		}
		return filteredTargetDefs;
	}
	
	private static File getSDKLocation(ITargetDefinition tDef) {
		ProcessTargetDefinition ptd = new ProcessTargetDefinition(tDef);
		ptd.processTargetFull();
		// Null when the target has no SDK repository URI.
		return trimLocalSDKSuffixIfNeeded(ptd.getSDKUri());
	}
	
	/**
	 * @return location of the JPaas SDK
	 */
	public static File getSDKLocation(TargetHelper targetHelper) {
		ITargetDefinition target = TargetUtils.findTarget(targetHelper);
		if (target != null) {
			return getSDKLocation(target);
		} else {
			return null;
		}
	}
	
	/**
	 * E.g. /x/sdk/lib/dev-server-repository becomes /x/sdk and /x/sdk/repository becomes /x/sdk. A
	 * dev-server-repository not under lib is returned unchanged.
	 */
	private static File trimLocalSDKSuffixIfNeeded(URI sdkLocation) {
		File sdkFile = null;
		if (sdkLocation == null) {
			return null;
		}
		
		try {
			// File(URI) rejects non-file or non-hierarchical URIs; such locations yield null
			// rather than an exception.
			sdkFile = new File(sdkLocation);
		} catch (IllegalArgumentException e) {
			// invalid URI location
			return null;
		}
		IPath tempPath = new Path(sdkFile.getAbsolutePath());
		String lastSegment = tempPath.lastSegment();
		if (lastSegment != null && lastSegment.equals(NAME_OF_P2_REPO_FOLDER) && tempPath.segmentCount() > 1) {
			String segment = tempPath.segment(tempPath.segmentCount() - 2);
			if (segment != null && segment.equals(NAME_OF_SDK_LIB)) {
				return tempPath.removeLastSegments(2).toFile();
			}
		} else if (lastSegment != null && lastSegment.equals(NAME_OF_REPOSITORY_FOLDER)) {
				return tempPath.removeLastSegments(1).toFile();
		}

		return sdkFile;
	}
	   
	/**
	 * Initiates resolution of the target definition.
	 * 
	 * @param monitor progress monitor
	 * @return result of the operation
	 */
	public IStatus resolve(IProgressMonitor monitor) {
		return getTargetDefinition().resolve(monitor);
	}
	
	/**
	 * Deletes the target definition.
	 * 
	 * @throws CoreException
	 */
	public void deleteTarget() throws CoreException{
		TargetUtils.getTargetService().deleteTarget(getTargetDefinition().getHandle());
	}

	
	/**
	 * Installs SDK from existing location on target system. Location can be SDK unpacked distribution, p2 repository or runtime folder
	 * itself.
	 * 
	 * @param name name of target being created
	 * @param repositoryLocation location of repository, runtime or p2 (unpacked)
	 * @param runtimeLocation location of the target to be created
	 * @return created and installed SDK
	 * @throws CoreException on any error or cancellation 
	 */
	public static SDKTargetDefinition installFromLocalSDK(String name, File repositoryLocation, IPath runtimeLocation) throws CoreException {
		try {
			// Only IllegalStateException and InterruptedException are mapped here; other runtime
			// exceptions propagate unchanged.
			TargetUtils.p2Install(runtimeLocation, repositoryLocation);
		} catch (IllegalStateException e) {
			throw new CoreException(VersionActivator.errorStatus(Messages.SDKTargetDefinition_P2_INSTALL_FAILED, e));
		} catch (InterruptedException e) {
			throw new CoreException(VersionActivator.errorStatus(Messages.SDKTargetDefinition_P2_INSTALL_WAS_INTERRUPTED, e));
		}

		return createRuntimeDefinition(name, runtimeLocation);
	}
	
	
	/**
	 * Installs SDK from the installable units of this target definition's locations.
	 * 
	 * @param name name of target being created
	 * @param runtimeLocation location of the target to be created
	 * @return created and installed SDK
	 * @throws CoreException on any error or cancellation 
	 */
	public SDKTargetDefinition installFromTarget(String name, IPath runtimeLocation) throws CoreException {
		ITargetDefinition iTargetDefinition = getTargetDefinition();
		ITargetLocation[] targetLocations = iTargetDefinition.getTargetLocations();
		if (targetLocations == null) {
			throw new CoreException(VersionActivator.errorStatus(Messages.SDKTargetDefinition_LOCATION_TAGS_ARE_MISSING, null));
		}

		Map<IUBundleContainer, String[]> installables = new HashMap<IUBundleContainer, String[]>();

		for (ITargetLocation iTargetLocation : targetLocations) {
			// Non-IU locations are skipped; if none remain, the director runs with no repositories
			// or IUs.
			if (IUBundleContainer.class.isInstance(iTargetLocation)) {
				installables.put((IUBundleContainer) iTargetLocation, getInstallableUnitsIds((IUBundleContainer) iTargetLocation));
			}
		}

		try {
			int exitCode = TargetUtils.p2Intall(runtimeLocation, installables);
			// The exit code is appended directly to the message text.
			if (exitCode != 0) {
				throw new CoreException(VersionActivator.errorStatus(Messages.SDKTargetDefinition_P2_INSTALL_FAILED_WITH_ERROR + exitCode, null));
			}
		} catch (InterruptedException e) {
			throw new CoreException(VersionActivator.errorStatus(Messages.SDKTargetDefinition_USER_INTERUPTED_INSTALL, e));
		}
		return createRuntimeDefinition(name, runtimeLocation);
	}
	
	
	private static SDKTargetDefinition createRuntimeDefinition(String name, IPath runtimeLocation) throws CoreException {
		// The new target is given one profile location and saved to disk before it is wrapped; a
		// save failure throws CoreException.
		ITargetPlatformService service = PDECore.getDefault().acquireService(ITargetPlatformService.class);
		ITargetDefinition targetDefinition = service.newTarget();

		// Set name
		targetDefinition.setName(name);

		// Set location
		ITargetLocation bc = service.newProfileLocation(runtimeLocation.toFile().getAbsolutePath(), runtimeLocation.toFile().getAbsolutePath());
		// Both the home and the configuration path of the profile location are the runtime
		// location's absolute path.
		targetDefinition.setTargetLocations(new ITargetLocation[] { bc });

		// Persist target on disk
		service.saveTargetDefinition(targetDefinition);
		return create(targetDefinition);
	}

}
