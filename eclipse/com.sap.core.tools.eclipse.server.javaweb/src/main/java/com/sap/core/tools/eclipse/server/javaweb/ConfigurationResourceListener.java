/*
 * Reacts to workspace changes under the servers project by flagging affected servers for an
 * incremental publish and a restart. resourceChanged handles only post-change events, finds the
 * delta for the servers project and hands each directly affected child folder, with one snapshot
 * of all servers, to markServerConfigurationChange. That method matches the folder against each
 * server's configuration folder, but only for SAP server types that use the Tomcat adapter
 * implementation. The servers project is looked up lazily and cached in a field.
 */
package com.sap.core.tools.eclipse.server.javaweb;

import com.sap.core.tools.eclipse.server.common.server.SapServerType;
import com.sap.core.tools.eclipse.server.javaweb.server.control.SapTomcatServerBehaviour;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.IServerType;
import org.eclipse.wst.server.core.ServerCore;
import org.eclipse.wst.server.core.internal.ServerType;

@SuppressWarnings("restriction")
public class ConfigurationResourceListener implements IResourceChangeListener {

	/**
	 * Stays null while the lookup fails, so the lookup is retried on every later event until it
	 * succeeds.
	 */
	private IProject serversProject;

	public void resourceChanged(IResourceChangeEvent event) {
		
		if(event.getType() == IResourceChangeEvent.POST_CHANGE){
			IProject project = getServersProject();
			if( project != null ) {
				IResourceDelta delta = event.getDelta();
				if(delta != null ){
					// findMember yields null when nothing at or below the servers project changed
					// in this event.
					IResourceDelta serversProjectDelta = delta.findMember(project.getFullPath());
					if( serversProjectDelta != null ) {
						IResourceDelta[] childDelta = serversProjectDelta.getAffectedChildren() ;
						// getAffectedChildren gives only the immediate children, so each element
						// is a top-level folder of the servers project.
						if( childDelta.length > 0) { // there is a change in one of the folders in Servers Project
							// Fetched once per event and reused for every affected child.
							IServer[] servers = ServerCore.getServers();
							for(IResourceDelta element : childDelta) {
								markServerConfigurationChange(servers,element);
							}
						}
					}
				}
			}
		}
	}
	
	private void markServerConfigurationChange(IServer[] servers,IResourceDelta element) {
		for( IServer server : servers ) {
			IServerType serverType = server.getServerType();
			// Types without an SAP mapping come back null and are skipped.
			SapServerType sapServerType = SapServerType.getSapServerType(serverType.getId());
			if( sapServerType != null && sapServerType.isUsingTomcatServerAdapterImpl() ) {
				// Check if we found the configuration of the server
				IFolder configFolder = server.getServerConfiguration();
				if (  configFolder != null && element.getFullPath().equals(configFolder.getFullPath())) {
					SapTomcatServerBehaviour tcServerBehaviour = (SapTomcatServerBehaviour)server.loadAdapter(SapTomcatServerBehaviour.class, null);
					if( tcServerBehaviour != null )	{
						tcServerBehaviour.setTomcatServerPublishState(IServer.PUBLISH_STATE_INCREMENTAL);
						tcServerBehaviour.setTomcatServerRestartState(true);
					}	
					// Stops after the first matching server, even when it has no Tomcat behaviour
					// adapter.
					return; // We have found the server.
				}
			}
		}
	}
	
	private IProject getServersProject() {
		if(serversProject == null){
			try {
				// A CoreException is swallowed, leaving the field null so this method returns null
				// and the event is ignored.
				IProject project = ServerType.getServerProject();
				synchronized (this) {
					serversProject = project;
				}
			} catch (CoreException corex){			
			}
		} 
		return serversProject;
	}
}
