/*
 * Gson serializer that turns decision details into the flat JSON object sent to the decision
 * service. Most properties copy fields from the details. lob_id, user_company_id and
 * user_identity_type are fixed strings, and lob_product_id is built from the HC_REGION environment
 * variable. GBaaSDecisionServiceImpl registers it when building the request body.
 */
package com.sap.core.jpaas.security.auth.gbaas.internal;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.sap.core.jpaas.security.utils.ip.blocking.GBaaSDecisionDetails;
import com.sap.core.jpaas.security.utils.ip.blocking.IpAddresses;

import java.lang.reflect.Type;

public class GBaaSDecisionDetailsSerializer implements JsonSerializer<GBaaSDecisionDetails> {

	@Override
	public JsonElement serialize(GBaaSDecisionDetails decisionDetails, Type type, JsonSerializationContext context) {
		JsonObject object = new JsonObject();
		// getIps must not return null here, because format() is called on it directly to produce
		// ip_address.
		IpAddresses ipAddresses = decisionDetails.getIps();
		object.addProperty("ip_address", ipAddresses.format());
		object.addProperty("account", decisionDetails.getAccount());
		object.addProperty("application", decisionDetails.getApplication());
		object.addProperty("lob_id", "SAP Cloud Platform Neo");
		// Example: HC_REGION=eu1 gives HCP-eu1, while an unset variable sends the text HCP-null.
		object.addProperty("lob_product_id", constructLobProductId());
		object.addProperty("user_first_name", decisionDetails.getFirstName());
		object.addProperty("user_last_name", decisionDetails.getLastName());
		object.addProperty("user_email", decisionDetails.getEmail());
		object.addProperty("user_company_id", "UNKNOWN");
		object.addProperty("user_identity_type", "EXTERNAL_IDP");
		object.addProperty("user_id", decisionDetails.getUsername());
		// Example: username JDoe, tenant T1 and idp IdP give jdoe.t1.idp. A null part appears as
		// null, and lowercasing uses the default locale.
		object.addProperty("user_identity", constructUniqueUserIdentity(decisionDetails));
		object.addProperty("identityprovider_id", decisionDetails.getIdpName());
		object.addProperty("identityprovider_tenant_id", decisionDetails.getTenant());
		
		return object;
	}
	
	private String constructLobProductId() {
		String landscape = getPlatformRegion();
		return new StringBuilder("HCP-").append(landscape).toString();
	}
	
	/**
	 * Package-private, so a subclass in the package can supply the region instead of the
	 * environment.
	 */
	String getPlatformRegion() {
		return System.getenv("HC_REGION");
	}

	private String constructUniqueUserIdentity(GBaaSDecisionDetails decisionDetails) {
		String userIdentifier = new StringBuilder(String.valueOf(decisionDetails.getUsername()))
				.append(".").append(decisionDetails.getTenant())
				.append(".").append(decisionDetails.getIdpName()).toString();
		return userIdentifier.toLowerCase();
	}
}
