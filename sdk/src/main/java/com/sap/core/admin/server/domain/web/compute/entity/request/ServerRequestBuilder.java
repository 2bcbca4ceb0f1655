/*
 * Fluent builder that forwards each call to the matching setter of a single ServerRequest and
 * returns itself for chaining. Every step writes into the same shared instance, so repeated calls
 * overwrite earlier values, and build hands back that instance rather than a copy.
 */
package com.sap.core.admin.server.domain.web.compute.entity.request;

import com.sap.core.admin.server.domain.web.compute.entity.GCUSecGroupRule;
import com.sap.core.admin.server.domain.web.compute.entity.PublicKey;
import com.sap.core.admin.server.domain.web.compute.entity.ServerState;
import com.sap.core.admin.server.domain.web.compute.entity.ServerUnitSize;

import java.util.List;
import java.util.Map;

public class ServerRequestBuilder {

	/**
	 * Created once per builder, so calling build twice returns the same object, and later builder
	 * calls also change a request that was already returned.
	 */
	protected ServerRequest entity = new ServerRequest();

	public ServerRequestBuilder serverName(String serverName) {
		// Passes through setServerName, so the stored name is already lower-cased.
		entity.setServerName(serverName);
		return this;
	}

	public ServerRequestBuilder serverURL(String serverURL) {
		entity.setServerURL(serverURL);
		return this;
	}

	/**
	 * Converts the identifier to the enum and then back to its identifier through
	 * setServerUnitSize, so the stored string is whatever the enum reports for it.
	 */
	public ServerRequestBuilder serverUnitSize(String serverUnitSize) {
		entity.setServerUnitSize(ServerUnitSize.valueBySizeIdentificator(serverUnitSize));
		return this;
	}

	public ServerRequestBuilder serverState(ServerState serverState) {
		entity.setServerState(serverState);
		return this;
	}

	public ServerRequestBuilder securityGroups(List<GCUSecGroupRule> securityGroups) {
		entity.setGCUSecurityGroupRules(securityGroups);
		return this;
	}

	public ServerRequestBuilder publicKey(PublicKey publicKey) {
		entity.setPublicKey(publicKey);
		return this;
	}

	public ServerRequestBuilder imageId(String imageId) {
		entity.setImageId(imageId);
		return this;
	}

	public ServerRequestBuilder volumeSnapshotId(String volumeSnapshotId) {
		entity.setVolumeSnapshotId(volumeSnapshotId);
		return this;
	}

	public ServerRequestBuilder volumeId(String volumeId) {
		entity.setVolumeId(volumeId);
		return this;
	}

	public ServerRequestBuilder metadata(Map<String, String> metadata) {
		entity.setMetadata(metadata);
		return this;
	}

	public ServerRequest build() {
		return entity;
	}
}
