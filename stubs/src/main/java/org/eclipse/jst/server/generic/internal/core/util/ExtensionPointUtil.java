/*
 * Stand-in for the Eclipse Java EE tools (org.eclipse.jst, not on Maven Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.jst.server.generic.internal.core.util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.RegistryFactory;

/**
 * Reads the server framework's extension points.
 */
public final class ExtensionPointUtil {

	private ExtensionPointUtil() {
	}

	/**
	 * The ids of the server types (org.eclipse.wst.server.core.serverTypes) whose launch
	 * configuration type is the given one.
	 */
	public static String[] getServerTypesFromLaunchConfig(String launchConfigId) {
		List<String> ids = new ArrayList<String>();
		for (IConfigurationElement element : RegistryFactory.getRegistry().getConfigurationElementsFor("org.eclipse.wst.server.core",
				"serverTypes")) {
			if (launchConfigId.equals(element.getAttribute("launchConfigId"))) {
				ids.add(element.getAttribute("id"));
			}
		}
		return ids.toArray(new String[ids.size()]);
	}
}
