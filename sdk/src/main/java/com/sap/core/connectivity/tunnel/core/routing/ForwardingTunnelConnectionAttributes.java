/*
 * Carries the attributes of one forwarding tunnel connection in a form JAXB can marshal: optional
 * routing information, the tunnel id, the proxy protocol and a table of remote ports to mapping
 * ids. The getters carry the XML element names, and the nested MappingEntries class wraps the port
 * table. Both full constructors only assign fields, and the no-argument constructors exist so the
 * binding can instantiate the classes before filling them through the setters.
 */
package com.sap.core.connectivity.tunnel.core.routing;

import com.sap.core.connectivity.tunnel.api.management.ProxyProtocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "forwardingTunnelConnectionAttributes")
public class ForwardingTunnelConnectionAttributes {

	private RoutingInformation routingInformation;

	private String tunnelId;

	private ProxyProtocol protocol;

	private MappingEntries mappingEntries;

	public ForwardingTunnelConnectionAttributes() {
		// required default constructor for marshalling
	}

	public ForwardingTunnelConnectionAttributes(String tunnelId,
			MappingEntries mappings, ProxyProtocol protocol) {
		// Routing information is left null here; it can be supplied later through
		// setRoutingInformation.
		this(null, tunnelId, mappings, protocol);
	}

	public ForwardingTunnelConnectionAttributes(RoutingInformation info,
			String tunnelId, MappingEntries mappings, ProxyProtocol protocol) {
		this.routingInformation = info;
		this.mappingEntries = mappings;
		this.tunnelId = tunnelId;
		this.protocol = protocol;
	}

	/**
	 * The XML element name "routingInfo" differs from the property name, so marshalled documents
	 * use the shorter tag.
	 */
	@XmlElement(name = "routingInfo")
	public RoutingInformation getRoutingInformation() {
		return routingInformation;
	}

	public void setRoutingInformation(RoutingInformation routingInformation) {
		this.routingInformation = routingInformation;
	}

	@XmlElement(name = "tunnelId")
	public String getTunnelId() {
		return tunnelId;
	}

	public void setTunnelId(String tunnelId) {
		this.tunnelId = tunnelId;
	}

	@XmlElement(name = "mappingEntries")
	public MappingEntries getMappingEntries() {
		return mappingEntries;
	}

	public void setMappingEntries(MappingEntries mappingEntries) {
		this.mappingEntries = mappingEntries;
	}

	@XmlElement(name = "protocol")
	public ProxyProtocol getProtocol() {
		return protocol;
	}

	public void setProtocol(ProxyProtocol protocol) {
		this.protocol = protocol;
	}

	public static class MappingEntries {

		/**
		 * The annotation sits on the field rather than on an accessor, since MappingEntries
		 * exposes no getter or setter for the map.
		 */
		@XmlElementWrapper(name = "mappings")
		private Map<Integer, String> mappingEntries = new HashMap<Integer, String>();

		public MappingEntries() {
			// required default constructor for marshalling
		}

		/**
		 * The given map is stored as is, not copied, so later changes made by the caller show up
		 * here.
		 */
		public MappingEntries(Map<Integer, String> mappingEntries) {
			this.mappingEntries = mappingEntries;
		}

		/**
		 * The int is boxed for the lookup; a port with no entry yields null.
		 */
		public String getMappingId(int remotePort) {
			return mappingEntries.get(remotePort);
		}

		public List<Integer> getRemotePorts() {
			// Returns a fresh list, so callers may modify it without touching the map; the order
			// follows the map's key set.
			return new ArrayList<Integer>(mappingEntries.keySet());
		}
	}
}
