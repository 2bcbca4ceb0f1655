/*
 * Stand-in for the maker's IDE support information collector (com.sap.ide.support.collector;
 * not published): only the members the plug-ins call, written from their calls.
 */
package com.sap.ide.support.collector;

/**
 * A provider could not give its information.
 */
public class InformationProviderException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String pluginId;

	public InformationProviderException(String pluginId, Throwable cause) {
		super(cause);
		this.pluginId = pluginId;
	}

	public String getPluginId() {
		return pluginId;
	}
}
