package com.sap.core.connectivity.tunnel.core.impl.context;

import com.sap.core.connectivity.tunnel.api.mapping.DomainMapping;
import com.sap.core.connectivity.tunnel.api.mapping.HostMapping;
import com.sap.core.connectivity.tunnel.api.mapping.MappingResolver;

import java.util.List;

/*
 * Empty internal implementation of mapping resolver used when ABAP mapping resolver is not available
 */
class EmptyMappingResolver implements MappingResolver
{

	/**
	 * Every lookup reports that no mapping exists by returning null.
	 */
	public HostMapping getHostMapping(String virtualHost, String virtualPort)
	{
		//do nothing, no ABAP/multiplexing
		return null;
	}

	/**
	 * This returns null, not an empty list, so callers must check for null before iterating.
	 */
	public List<HostMapping> getHostMappingReverse(String internalHost, String internalPort) {
		//do nothing, no ABAP/multiplexing
		return null;
	}
	
	public DomainMapping getDomainMapping(String domain)
	{
		//do nothing, no ABAP/multiplexing
		return null;
	}
}
