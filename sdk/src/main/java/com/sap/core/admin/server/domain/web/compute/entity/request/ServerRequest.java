/*
 * Mutable request for a server operation, filled through setters, the full constructor or
 * ServerRequestBuilder. The name is lower-cased with the US locale when set and again when read.
 * The unit size is kept internally as its size identifier string, while the public accessors take
 * and return ServerUnitSize values.
 */
package com.sap.core.admin.server.domain.web.compute.entity.request;

import com.sap.core.admin.server.domain.web.compute.entity.GCUSecGroupRule;
import com.sap.core.admin.server.domain.web.compute.entity.PublicKey;
import com.sap.core.admin.server.domain.web.compute.entity.ServerState;
import com.sap.core.admin.server.domain.web.compute.entity.ServerUnitSize;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ServerRequest {

	public static final String PRESERVE_VOLUME_ON_VM_TERMINATION = "preserveVolumeOnVMTermination";

	private String serverName;

	private String serverURL;
	
	/**
	 * management API server unit size.
	 * {@link ServerUnitSize}
	 */
	private String serverUnitSize;
	
	private ServerState serverState;
	
	private List<GCUSecGroupRule> gcuSecurityGroupRules;
	
	private PublicKey publicKey;
	
	private String imageId;
	
	private String volumeSnapshotId;
	
	private String volumeId;
	
	/**
	 * Starts empty for the no-argument constructor; the full constructor and setMetadata replace
	 * it with the caller's map, which may be null.
	 */
	private Map<String, String> metadata = new HashMap<String, String>();

	public ServerRequest() {
	}

	public ServerRequest(String serverName, String serverURL, String serverUnitSize, ServerState serverState,
			List<GCUSecGroupRule> securityGroups, PublicKey publicKey, String imageId, String volumeSnapshotId, String volumeId,
			Map<String, String> metadata) {
		// The constructor stores the name and size identifier exactly as given; the name is only
		// lower-cased later, when getServerName is called.
		this.serverName = serverName;
		this.serverURL = serverURL;
		this.serverUnitSize = serverUnitSize;
		this.serverState = serverState;
		this.gcuSecurityGroupRules = securityGroups;
		this.publicKey = publicKey;
		this.imageId = imageId;
		this.volumeSnapshotId = volumeSnapshotId;
		this.volumeId = volumeId;
		this.metadata = metadata;
	}

	public String getServerName() {
		
		// Lower-cases the name and writes it back to the field, so a mixed-case name from the
		// constructor is normalized on first read; for example, "MyServer" becomes "myserver".
		if (serverName != null) {
			// A fixed locale keeps the result independent of the JVM default; under a Turkish
			// default, for example, "I" would not map to "i".
			serverName = serverName.toLowerCase(Locale.US);
		}
		
		return serverName;
	}

	public void setServerName(String serverName) {
		
		if (serverName != null) {
			serverName = serverName.toLowerCase(Locale.US);
		}
		this.serverName = serverName;
	}

	public String getServerURL() {
		return serverURL;
	}

	public void setServerURL(String serverURL) {
		this.serverURL = serverURL;
	}

	public ServerUnitSize getServerUnitSize() {
		
		// Converts the stored identifier back to the enum on every call; what a null or unknown
		// identifier yields is decided by valueBySizeIdentificator.
		return ServerUnitSize.valueBySizeIdentificator(serverUnitSize);
	}

	public void setServerUnitSize(ServerUnitSize serverUnitSize) {
		
		// A null argument clears the size; otherwise only the enum's identifier string is stored.
		if(serverUnitSize != null) {
			this.serverUnitSize = serverUnitSize.getSizeIdentificator();						
		} else {
			this.serverUnitSize = null;
		}
	}

	public ServerState getServerState() {
		return serverState;
	}

	public void setServerState(ServerState serverState) {
		this.serverState = serverState;
	}

	public List<GCUSecGroupRule> getGCUSecGroupRules() {
		return gcuSecurityGroupRules;
	}

	public void setGCUSecurityGroupRules(List<GCUSecGroupRule> gcuSecurityGroupRules) {
		this.gcuSecurityGroupRules = gcuSecurityGroupRules;
	}

	public PublicKey getPublicKey() {
		return publicKey;
	}

	public void setPublicKey(PublicKey publicKey) {
		this.publicKey = publicKey;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getVolumeSnapshotId() {
		return volumeSnapshotId;
	}

	public void setVolumeSnapshotId(String volumeSnapshotId) {
		this.volumeSnapshotId = volumeSnapshotId;
	}

	public String getVolumeId() {
		return volumeId;
	}

	public void setVolumeId(String volumeId) {
		this.volumeId = volumeId;
	}

	public Map<String, String> getMetadata() {
		return metadata;
	}

	public void setMetadata(Map<String, String> metadata) {
		this.metadata = metadata;
	}

	@Override
	public String toString() {
		return "ServerRequest{" +
			"serverName='" + serverName + '\'' +
			", serverURL='" + serverURL + '\'' +
			", serverUnitSize=" + serverUnitSize +
			", serverState=" + serverState +
			", gcuSecurityGroupRules=" + gcuSecurityGroupRules +
			", publicKey=" + publicKey +
			", imageId='" + imageId + '\'' +
			", volumeSnapshotId='" + volumeSnapshotId + "\'" +
			", volumeId='" + volumeId + "\'" +
			", metadata=" + metadata +
			'}';
	}
}
