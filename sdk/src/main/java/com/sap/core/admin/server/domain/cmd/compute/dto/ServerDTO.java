/*
 * Flat record of a compute server that Gson serializes under the names given in @SerializedName.
 * The three-argument constructor copies fields from a ServerResponse, turning size, key and state
 * into strings and building the access point URL from metadata, while host and user come from the
 * caller. The no-argument constructor leaves every field null for Gson or the setters to fill.
 */
package com.sap.core.admin.server.domain.cmd.compute.dto;

import com.google.gson.annotations.SerializedName;
import com.sap.core.admin.server.domain.web.compute.entity.response.ServerResponse;

import java.util.Locale;
import java.util.Map;

public class ServerDTO {

	@SerializedName("name")
	public String serverName;

	@SerializedName("id")
	public String serverId;

	@SerializedName("host")
	public String host;

	@SerializedName("account")
	public String accountName;

	@SerializedName("user")
	public String user;

	@SerializedName("size")
	public String serverUnitSize;

	/**
	 * Serialized as "ssh-key". When built from a ServerResponse, it holds the key's name rather
	 * than the key itself.
	 */
	@SerializedName("ssh-key")
	public String publikKey;

	/**
	 * Holds the name() of the server state's enum constant, as set by the constructor.
	 */
	@SerializedName("status")
	public String state;

	@SerializedName("floating-ip")
	public String ipAddress;

	@SerializedName("image-id")
	public String imageId;

	@SerializedName("volume")
	public String volumeId;

	/**
	 * Keys containing spaces are used exactly as written in the JSON.
	 */
	@SerializedName("volume snapshot")
	public String volumeSnapshotId;

	@SerializedName("volume snapshot name")
	public String volumeSnapshotName;

	/**
	 * Null when the server metadata has no "server.url" entry.
	 */
	@SerializedName("access-point")
	public String accessPointUrl;

	public ServerDTO() {
		// do nothing
	}

	/**
	 * The server's unit size, public key and server state must be non-null, or the chained getters
	 * throw NullPointerException. The other copied values may be null.
	 */
	public ServerDTO(ServerResponse server, String host, String user) {
		this.host = host;
		this.user = user;
		this.serverName = server.getServerName();
		this.serverId = server.getServerId();
		this.accountName = server.getAccountName();
		// Locale.ENGLISH keeps the lower-casing stable across default locales, so "M" becomes "m".
		this.serverUnitSize = server.getServerUnitSize().getSizeIdentificator().toLowerCase(Locale.ENGLISH);
		this.publikKey = server.getPublicKey().getName();
		this.state = server.getServerState().getState().name();
		this.ipAddress = server.getIpAddress();
		this.imageId = server.getImageId();
		this.volumeId = server.getVolumeId();
		this.volumeSnapshotId = server.getVolumeSnapshotId();
		this.volumeSnapshotName = server.getVolumeSnapshotName();
		this.accessPointUrl = getAccessPointUri(server);
	}

	private String getAccessPointUri(ServerResponse server) {
		final String PROTOCOL = "https://";
		Map<String, String> metadata = server.getMetadata();
		if (metadata != null) {
			String accessPoint = metadata.get("server.url");
			if (accessPoint != null) {
				if (!accessPoint.startsWith(PROTOCOL)) {
					return PROTOCOL + accessPoint;
				} else {
					return accessPoint;
				}
			}
		}
		return null;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}
	
	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getServerUnitSize() {
		return serverUnitSize;
	}

	public void setServerUnitSize(String serverUnitSize) {
		this.serverUnitSize = serverUnitSize;
	}

	public String getPublikKey() {
		return publikKey;
	}

	public void setPublikKey(String publikKey) {
		this.publikKey = publikKey;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getVolumeId() {
		return volumeId;
	}

	public void setVolumeId(String volumeId) {
		this.volumeId = volumeId;
	}

	public String getVolumeSnapshotId() {
		return volumeSnapshotId;
	}

	public void setVolumeSnapshotId(String volumeSnapshotId) {
		this.volumeSnapshotId = volumeSnapshotId;
	}

	public String getVolumeSnapshotName() {
		return volumeSnapshotName;
	}

	public void setVolumeSnapshotName(String volumeSnapshotName) {
		this.volumeSnapshotName = volumeSnapshotName;
	}

	public String getAccessPointUrl() {
		return accessPointUrl;
	}

	public void setAccessPointUrl(String accessPointUrl) {
		this.accessPointUrl = accessPointUrl;
	}

	@Override
	public String toString() {
		// Lists every field, host and user included, in declaration order.
		return "ServerDTO [serverName=" + serverName + ", serverId=" + serverId + ", host=" + host + ", accountName=" + accountName + ", user=" + user + ", serverUnitSize=" + serverUnitSize + ", publikKey=" + publikKey
				+ ", state=" + state + ", ipAddress=" + ipAddress + ", imageId=" + imageId + ", volumeId=" + volumeId + ", volumeSnapshotId=" + volumeSnapshotId + ", volumeSnapshotName=" + volumeSnapshotName + ", accessPointUrl=" + accessPointUrl + "]";
	}

}
