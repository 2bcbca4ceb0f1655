package com.sap.core.connectivity.onpremise;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds and manages a list of {@link OnPremiseAgentAttributes} objects for each Cloud Connector connected with a subaccount
 */
public class OnPremiseInformation {
	
	/**
	 * Thin wrapper over a String map; keys are expected to be the constants below, but any key is
	 * accepted.
	 */
	public static class OnPremiseAgentAttributes{
		
		public static final String AGENT_VERSION = "agent_version";
		public static final String AGENT_DESCRIPTION = "agent_description";
		public static final String JAVA_VERSION = "java_version";
		public static final String JVM_VENDOR_VERSION = "jvm_vendor_version";
		public static final String LOCATION_ID = "location_id";
		public static final String CONNECTED_SINCE = "connected_since";
		public static final String CONNECTED_BY = "connected_by";
		public static final String AGENT_TYPE = "agent_type";
		public static final String CLIENT_ID = "client_id";
		public static final String EXPOSED_SYSTEMS = "exposed_systems";
		
		private Map<String,String> attributes; 
		
		public OnPremiseAgentAttributes(){
			attributes = new HashMap<String, String>();
		}
		
		public OnPremiseAgentAttributes(Map<String,String> attributes){
			// The given map is stored directly, not copied, so caller changes show through; a null
			// map makes every later call throw NullPointerException.
			this.attributes = attributes;
		}
		
		/**
		 * Returns the value of the required attribute as a string. For example: "agent_description" atribute returns the description of the Cloud Connector.
		 * Attribute names can be found as static fields. 
		 * If the required attribute doesn't exist, <code>null</code> is returned.
		 * @param attribute the required attribute
		 * @return a <code>String</code> containing the value of the required attribute
		 */
		public String getAttribute(String attribute){
			// Null for a missing key, and also for a key mapped to null if the map allows it.
			return attributes.get(attribute);
		}
		
		public void addAttribute(String attribute, String attributeValue) {
			this.attributes.put(attribute, attributeValue);
		}
		
	}
	
	
	/**
	 * The attributes of each connected Cloud Connector.
	 */
	private List<OnPremiseAgentAttributes> onPremiseAgentsAttributes;

	public OnPremiseInformation(){
		onPremiseAgentsAttributes = new ArrayList<OnPremiseAgentAttributes>();
	}
	
	public OnPremiseInformation(List<OnPremiseAgentAttributes> onPremiseSystems){
		// The list is kept as given, so it must support add and addAll for the methods below.
		this.onPremiseAgentsAttributes = onPremiseSystems;
	}
	
	/**
	 * @return a list of all the attributes for the connected Cloud Connectors
	 */
	public List<OnPremiseAgentAttributes> getAllOnPremiseAgents() {
        // Returns the live internal list, not a copy.
        return onPremiseAgentsAttributes;
    }
	

	public void addOnPremiseAgentInformation(OnPremiseAgentAttributes onPremiseAgentAttributes) {
		this.onPremiseAgentsAttributes.add(onPremiseAgentAttributes);
	}
	
	public void addAllOnPremiseAgentInformation(List<OnPremiseAgentAttributes> onPremiseAgentAttributes) {
		this.onPremiseAgentsAttributes.addAll(onPremiseAgentAttributes);
	}
	
	
}
