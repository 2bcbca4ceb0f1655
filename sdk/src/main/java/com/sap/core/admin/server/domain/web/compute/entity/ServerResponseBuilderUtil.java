/*
 * Builds ServerResponse objects either from an incoming ServerRequest or from a JCloudsInstance.
 * Both paths share getServerURL for the self link but fill in different fields. The request path
 * leaves the state, public IP and snapshot name empty. The instance path leaves out the security
 * group rules and takes the state, account and load balancer status from the instance and its
 * metadata.
 */
package com.sap.core.admin.server.domain.web.compute.entity;

import com.sap.core.admin.server.domain.web.compute.entity.request.ServerRequest;
import com.sap.core.admin.server.domain.web.compute.entity.response.ServerResponse;
import com.sap.core.cloud.controllers.api.JCloudsInstance;

import java.util.List;
import java.util.Map;

public class ServerResponseBuilderUtil {

	public static ServerResponse buildFromServerRequest(String accountName, ServerRequest request) {
		String name = request.getServerName();
		// The id here is built from account and name: account acme and name web1 give the id
		// acme/web1 and the self URL /infra/compute/v1/accounts/acme/servers/web1.
		String selfUrl = getServerURL(accountName, name);
		String id = accountName + "/" + name;
		String serverUnitSizeIdentificator = request.getServerUnitSize().getSizeIdentificator();
		// State and public IP are left null on this path, as is the snapshot name passed in the
		// constructor call below.
		ServerState state = null;
		List<GCUSecGroupRule> gcuSecGroupRules = request.getGCUSecGroupRules();
		PublicKey publicKey = request.getPublicKey();
		Map<String, String> metadata = request.getMetadata();
		String publicIpAddress = null;
		String imageId = request.getImageId();
		String volumeSnapshotId = request.getVolumeSnapshotId();
		String volumeId = request.getVolumeId();
		return new ServerResponse(accountName, name, selfUrl, id, serverUnitSizeIdentificator,
				state, gcuSecGroupRules, publicKey, imageId, volumeId, volumeSnapshotId, null, metadata, publicIpAddress);
	}

	public static ServerResponse buildFromJCloudsInstance(String accountName, JCloudsInstance instance) {
		String name = instance.getServerName();
		// Starts from the instance's numeric state with the load balancer DISABLED and the current
		// time as updatedAt; metadata entries may then override both.
		ServerState state = ServerState.getStateByCode(instance.getInstanceState());
		Map<String, String> metadata = instance.getMetadata();
		if (metadata != null) {
			// Falls back to the account stored in metadata only when no account was passed in.
			if (accountName == null) {
				accountName = metadata.get("account");
				}
			// Any server.url entry marks the load balancer ENABLED; its value is not read.
			if (metadata.get("server.url") != null) {
				state.setLoadBalancerState(LBState.ENABLED);
				}
			if (metadata.get("status.change") != null) {
				// status.change must hold a decimal long, which replaces the current-time stamp;
				// any other text makes Long.parseLong throw NumberFormatException.
				state.setUpdatedAt(Long.parseLong(metadata.get("status.change")));
			}
		}
		String selfUrl = getServerURL(accountName, name);
		// Unlike the request path, the id is the instance's own server id rather than
		// account/name.
		String id = instance.getServerId();
		// The instance's size string must be a key that ServerUnitSize.valueBy knows, such as
		// m1.medium or flavor id 4, both of which give small; otherwise valueBy returns null and
		// this call throws NullPointerException.
		String serverUnitSizeIdentificator = ServerUnitSize.valueBy(instance.getServerUnitSize())
				.getSizeIdentificator();
		List<GCUSecGroupRule> gcuSecGroupRules = null;
		PublicKey publicKey = new PublicKey(instance.getKeyName(), null);
		String publicIpAddress = instance.getIpAddress();
		String imageId = instance.getImageId();
		String volumeId = instance.getVolumeId();
		String volumeSnapshotID = instance.getVolumeSnapshotId();
		String volumeSnapshotName = instance.getVolumeSnapshotName();
		return new ServerResponse(accountName, name, selfUrl, id, serverUnitSizeIdentificator,
				state, gcuSecGroupRules, publicKey, imageId, volumeId, volumeSnapshotID, volumeSnapshotName, metadata, publicIpAddress);
	}

	private static String getServerURL(String accountName, String name) {
		return "/infra/compute/v1/accounts/" + accountName + "/servers/" + name;
	}

}
