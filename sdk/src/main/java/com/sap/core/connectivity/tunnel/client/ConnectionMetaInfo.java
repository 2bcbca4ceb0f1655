/*
 * Pairs a fixed connection id with a map of string attributes that can grow after construction.
 */
package com.sap.core.connectivity.tunnel.client;

import java.util.HashMap;
import java.util.Map;

public class ConnectionMetaInfo
{
	private final int connectionId;
	private final Map<String, String> attributes;

	public ConnectionMetaInfo(int connectionId)
	{
		this.connectionId = connectionId;
		this.attributes = new HashMap<String, String>();
	}

	public int getConnectionId()
	{
		return connectionId;
	}

	public Map<String, String> getAttributes()
	{
		return attributes;
	}

	/**
	 * A repeated key replaces its earlier value, and getAttributes returns this same map, so
	 * callers see the change.
	 */
	public void addAttributes(String key, String value)
	{
		attributes.put(key, value);
	}
}
