/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.ui.internal;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * The server framework's images by key; this stand-in ships none, so each key gives the missing
 * image.
 */
public final class ImageResource {

	private ImageResource() {
	}

	public static ImageDescriptor getImageDescriptor(String key) {
		return ImageDescriptor.getMissingImageDescriptor();
	}
}
