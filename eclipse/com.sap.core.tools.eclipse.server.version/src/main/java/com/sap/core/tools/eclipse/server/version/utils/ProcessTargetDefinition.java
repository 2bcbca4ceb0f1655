package com.sap.core.tools.eclipse.server.version.utils;

import com.sap.core.tools.eclipse.server.version.VersionActivator;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.pde.core.target.ITargetDefinition;
import org.eclipse.pde.core.target.ITargetLocation;
import org.eclipse.pde.internal.core.target.IUBundleContainer;

/**
 * Process {@link ITargetDefinition}. Processing of the installable units in the
 * {@link IUBundleContainer} locations in searching of {@link SDKTargetDefinition#JPAAS_SDK_CATEGORY_ID}
 * 
 *
 */
class ProcessTargetDefinition {
	/**
	 * Static cache shared by all instances and keyed by target definition. The shown code only
	 * adds or replaces entries, and the HashMap is not synchronized.
	 */
	private static Map<ITargetDefinition, ProcessTargetDefinition> processedTarget =new HashMap<ITargetDefinition, ProcessTargetDefinition> ();
	
	private final ITargetDefinition tdef;
	private URI fUri;
	private String memento;
	private boolean isSDK;
	
	ProcessTargetDefinition(ITargetDefinition tdef) {
		this.tdef=tdef;
	}
	
	/**
	 * Tries to find URI of JPaaS SDK for the {@link ITargetDefinition}.
	 * 
	 * @return true is SDK target, false otherwise
	 */
	boolean processTargetCategories() {
		// A cached result is reused only while the target handle's memento still matches the one
		// stored at registration.
		ProcessTargetDefinition ptd = getCachedTarget();
		if (ptd != null) {
			this.fUri=ptd.getSDKUri();
			this.isSDK=ptd.isSDK();
			this.memento=ptd.getHandleMemento();
			return isSDK;
		}
		URI uri = getSDKLocationFromTarget(tdef);
		// Only positive results are cached; a target without the SDK category is scanned again on
		// every call.
		if (uri != null) {
			this.fUri = uri;
			this.isSDK=true;
			registerTarget();
			return true;
		}
		return false;
	}
	
	private void registerTarget() {
		try {
			// The memento is stored so later changes to the target invalidate the entry. If it
			// cannot be read, the result is still returned but not cached.
			memento = tdef.getHandle().getMemento();
			processedTarget.put(tdef, this);
		} catch (CoreException e) {
			VersionActivator.logWarning("Cannot get target handle memento object, object cannot be saved in cache", e);
		}
	}
	
	/**
	 * Tries to get cached processing of requested ITargetDefinition. Compare process instance with actual status of target definition
	 * using {@link ITargetHandle#getMemento()}
	 * 
	 * @return ProcessTargetDefinition in cache or null
	 */
	private ProcessTargetDefinition getCachedTarget() {
		ProcessTargetDefinition definition = processedTarget.get(tdef);
		try {
			// An entry whose stored memento is null never matches and is rescanned.
			if (definition!=null && definition.getHandleMemento()!=null && 
					definition.getHandleMemento().equals(tdef.getHandle().getMemento())) {
				return definition;
			}
		} catch (CoreException e) {
			VersionActivator.logWarning("Cannot get target handle memento object, ignoring cache", e);
		}
		return null;
	}
	
	/**
	 * Full content processing of SDK {@link ITargetDefinition}. Finds SDK location in any {@link ITargetLocation} of {@link ITargetDefinition} 
	 */
	void processTargetFull(){
		// Same work as processTargetCategories, including use of the cache.
		processTargetCategories();
	}
	
	private static URI getSDKLocationFromTarget(ITargetDefinition targetDefinition) {			
		// A target with no locations is never an SDK target.
		if(targetDefinition.getTargetLocations()==null){
			return null;
		}
		//check locations
		for(ITargetLocation bc:targetDefinition.getTargetLocations()){
			//accept only IUBundleContainer
			if (bc instanceof IUBundleContainer) {
				//check bundles
				for(String bundleId:SDKTargetDefinition.getInstallableUnitsIds((IUBundleContainer) bc)){
					// Case-insensitive match. The first matching IU container wins and its first
					// repository is returned.
					if(bundleId.equalsIgnoreCase(SDKTargetDefinition.JPAAS_SDK_CATEGORY_ID)){
						return ((IUBundleContainer)bc).getRepositories().get(0);
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * @return SDK URI
	 */
	public URI getSDKUri(){
		return fUri;
	}
	/**
	 * @return true if the target definition is SDK target definition
	 */
	public boolean isSDK(){
		return isSDK;
	}
	/**
	 * @return ID of ITargetHandle handle memento of processed {@link ITargetDefinition}
	 */
	public String getHandleMemento(){
		return memento;
	}
}
