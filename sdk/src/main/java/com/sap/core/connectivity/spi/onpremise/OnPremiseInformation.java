/*
 * Wraps the attribute maps reported by each connected on-premise agent and answers questions about
 * them. The agents live in one list that the add methods append to and the readers see through a
 * read-only view. extractTunnelAgentsVersion picks the master and shadow versions out of that
 * list, while isMatchingSccVersion and hasAgentType scan every agent's version or type.
 */
package com.sap.core.connectivity.spi.onpremise;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 *
 * The information from an on-premise agent consists of a set of agent attributes such as (non-exhaustive):
 *
 *  String agentVersion, String agentType, String agentDescription,
 * String javaVersion, String jvmVendor, String locationId, String connectedSinceTime,
 * String connectedBy, String clientId, String exposedSystemsJson and String securityStatusJson
 */
public class OnPremiseInformation {

	private static final Logger logger = LogManager.getLogger(OnPremiseInformation.class);
	/**
	 * The list passed to the constructor is kept as given, not copied, and later add calls write
	 * into it, so it must accept additions.
	 */
	private final List<OnPremiseAgentAttributes> onPremiseAgentsAttributes;

	public OnPremiseInformation() {
		this(new ArrayList<>());
	}

	public OnPremiseInformation(List<OnPremiseAgentAttributes> onPremiseAgentsAttributes) {
		this.onPremiseAgentsAttributes = onPremiseAgentsAttributes;
	}

	public void addOnPremiseAgentInformation(OnPremiseAgentAttributes onPremiseAgentAttributes) {
		this.onPremiseAgentsAttributes.add(onPremiseAgentAttributes);
	}

	public void addAllOnPremiseAgentInformation(List<OnPremiseAgentAttributes> onPremiseAgentAttributes) {
		this.onPremiseAgentsAttributes.addAll(onPremiseAgentAttributes);
	}

	/**
	 * The returned view is read-only but live, so agents added later show up in it.
	 */
	public List<OnPremiseAgentAttributes> getAllOnPremiseAgents() {
		return Collections.unmodifiableList(this.onPremiseAgentsAttributes);
	}

	@Override
	public String toString() {
		return this.onPremiseAgentsAttributes.toString();
	}

	public TunnelAgentsVersion extractTunnelAgentsVersion() {
		String masterAgentVersionStr = null;
		String shadowAgentVersionStr = null;

		// If several agents share a role, the last one in the list wins.
		for (OnPremiseInformation.OnPremiseAgentAttributes agentAttributes : this.getAllOnPremiseAgents()) {

			String onPremiseAgentVersion = agentAttributes.getAttribute("agent_version");

			// Every agent needs an agent_type here, because switching on a null string throws a
			// NullPointerException.
			switch (agentAttributes.getAttribute("agent_type")) {

			case "master":
			case "client_proxy":
				masterAgentVersionStr = onPremiseAgentVersion;
				break;

			case "shadow":
				shadowAgentVersionStr = onPremiseAgentVersion;
				break;

			default:
			}
		}

		// A shadow with no master still counts as no version at all.
		if (masterAgentVersionStr == null) {
			return TunnelAgentsVersion.AGENTS_VERSION_EMPTY;
		}

		SccVersion masterAgentVersion = new SccVersion(masterAgentVersionStr);
		SccVersion shadowAgentVersion = (shadowAgentVersionStr != null) ? new SccVersion(shadowAgentVersionStr) : null;
		return new TunnelAgentsVersion(masterAgentVersion, shadowAgentVersion);
	}

	/**
	 * Returns true only if every agent runs at least the given version. For example, with 2.12.0
	 * required and agents on 2.12.3 and 2.11.9, the second comparison gives 12 - 11 = 1 > 0, so
	 * the result is false.
	 */
	public boolean isMatchingSccVersion(SccVersion sccVersion) {
		List<OnPremiseInformation.OnPremiseAgentAttributes> onPremiseAgentAttributesList = this.getAllOnPremiseAgents();
		// With no agents there is nothing to match, so the answer is false.
		if (onPremiseAgentAttributesList == null || onPremiseAgentAttributesList.isEmpty()) {
			return false;
		}

		for (OnPremiseInformation.OnPremiseAgentAttributes onPremiseAgentAttributes : onPremiseAgentAttributesList) {
			try {
				String agentVersionString = onPremiseAgentAttributes.getAttribute("agent_version");
				SccVersion connectedSCCVersion = new SccVersion(agentVersionString);
				if (sccVersion.compareTo(connectedSCCVersion) > 0) {
					return false;
				}
			} catch (Exception ex) {
				if (logger.isDebugEnabled()) {
					logger.debug("Invalid onpremise agent version", ex);
				}
				return false;
			}
		}

		return true;
	}

	public boolean hasAgentType(final String agentType) {
		if (null == agentType) {
			return false;
		}
		// Keeps only the types equal to the argument, so the list's size is the number of agents
		// of that type.
		final List<String> collectedAgentTypes = this.getAllOnPremiseAgents().stream()
				.map(agentAttributes -> agentAttributes.getAttribute(OnPremiseAgentAttributes.AGENT_TYPE))
				.filter(agentType::equals).collect(Collectors.toList());
		if (collectedAgentTypes.isEmpty()) {
			return false;
		}
		if (collectedAgentTypes.size() > 1) {
			logger.warn("On Premise Information contains multiple agents of type: " + agentType);
		}
		// doing additional check just in case filter is changed
		return agentType.equals(collectedAgentTypes.get(0));
	}

	public static class OnPremiseAgentAttributes {
		// Freestyle attributes
		public static final String AGENT_VERSION = "agent_version";
		public static final String AGENT_TYPE = "agent_type";
		public static final String AGENT_DESCRIPTION = "agent_description";
		public static final String JAVA_VERSION = "java_version";
		public static final String JVM_VENDOR_VERSION = "jvm_vendor_version";
		public static final String LOCATION_ID = "location_id";
		public static final String CONNECTED_SINCE = "connected_since";
		public static final String CONNECTED_BY = "connected_by";
		public static final String CLIENT_ID = "client_id";

		// JSON attributes
		public static final String EXPOSED_SYSTEMS = "exposed_systems";
		public static final String SECURITY_STATUS = "security_status";
		public static final String AGENT_RECENT_START = "agent_recent_start_ms";

		/**
		 * Maps attribute names such as the constants above to their string values. The map given
		 * to the constructor is stored as is, and getAllAttributes returns a read-only live view
		 * of it.
		 */
		private final Map<String, String> attributes;

		public OnPremiseAgentAttributes() {
			this(new HashMap<>());
		}

		public OnPremiseAgentAttributes(Map<String, String> attributes) {
			this.attributes = attributes;
		}

		public String getAttribute(String attribute) {
			return this.attributes.get(attribute);
		}

		public void addAttribute(String attribute, String attributeValue) {
			this.attributes.put(attribute, attributeValue);
		}

		public Map<String, String> getAllAttributes() {
			return Collections.unmodifiableMap(this.attributes);
		}

		@Override
		public String toString() {
			return this.attributes.toString();
		}
	}

}
