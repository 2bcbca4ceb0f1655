/*
 * Builds image descriptors for icons that live in the platform log view bundle, choosing the file
 * extension from that bundle's installed version. Both the refresh icon and getImageLocation
 * append .gif when the version is below 1.2.100 and .png otherwise, and getImageDescriptor turns
 * the resulting platform URL into a descriptor.
 */
package com.sap.core.tools.eclipse.logging;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.internal.views.log.Activator;
import org.osgi.framework.Version;

public class PluginImages {

	private static final Version VIEW_PLUGIN_PRIOR_TO_OXYGEN_VERSION = new Version("1.2.100"); //$NON-NLS-1$

	private static final String IMG_FILE_EXTENSION = ".png"; //$NON-NLS-1$
	private static final String IMG_FILE_EXTENSION_LEGACY = ".gif"; //$NON-NLS-1$
	private static final String IMG_RELOAD_ENABLED = "platform:/plugin/org.eclipse.ui.views.log/icons/elcl16/refresh"; //$NON-NLS-1$

	/**
	 * A malformed key is logged as an error and yields null, so callers must handle a null
	 * descriptor.
	 */
	public static ImageDescriptor getImageDescriptor(String key) {
		try {
			return ImageDescriptor.createFromURL(new URL(key));
		} catch (MalformedURLException e) {
			LoggingPlugin.log(LoggingPlugin.errorStatus("Failed create image descriptor from url.", e)); //$NON-NLS-1$
			return null;
		}
	}

	public static ImageDescriptor getRefreshIconImageDescriptor() {
		String location = IMG_RELOAD_ENABLED;
		// Example: an installed version 1.2.0 compares below 1.2.100, giving refresh.gif; 1.2.100
		// or any later version gives refresh.png.
		if (Activator.getDefault().getBundle().getVersion().compareTo(VIEW_PLUGIN_PRIOR_TO_OXYGEN_VERSION) < 0) {
			location += IMG_FILE_EXTENSION_LEGACY;
		} else {
			location += IMG_FILE_EXTENSION;
		}
		return getImageDescriptor(location);
	}

	/**
	 * The method rectifies the image location taking into account the extension
	 * of images according to the installed log view plugin version.
	 *
	 * @param imageLocation
	 * @return rectified location
	 */
	public static String getImageLocation(String imageLocation) {
		String location = imageLocation;
		if (Activator.getDefault().getBundle().getVersion().compareTo(VIEW_PLUGIN_PRIOR_TO_OXYGEN_VERSION) < 0) {
			location += IMG_FILE_EXTENSION_LEGACY;
		} else {
			location += IMG_FILE_EXTENSION;
		}
		return location;
	}
}
