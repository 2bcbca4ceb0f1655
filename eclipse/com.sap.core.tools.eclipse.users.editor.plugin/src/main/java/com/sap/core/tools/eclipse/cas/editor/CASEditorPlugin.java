/*
 * Plug-in activator whose constructor stores the running instance in a static field and whose stop
 * clears it, so the static helpers only work while the bundle is active. Errors are wrapped as
 * ERROR statuses under the plug-in ID and written to the plug-in log.
 */
package com.sap.core.tools.eclipse.cas.editor;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.osgi.framework.BundleContext;

public class CASEditorPlugin extends Plugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.sap.core.tools.eclipse.users.editor.plugin"; //$NON-NLS-1$

	public static final String LJS_TRACE_LOG = "ljs_trace.log";

	public static final String LJS_LOG_FOLDER = "log";

	// The shared instance
	private static CASEditorPlugin singleton;

	public CASEditorPlugin() {
		singleton = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		singleton = null;
		super.stop(context);
	}

	public static Status errorStatus(String msg, Throwable t) {
		return new Status(IStatus.ERROR, PLUGIN_ID, msg, t);
	}

	/**
	 * Returns the shared instance
	 * 
	 * @return the shared instance
	 */
	public static CASEditorPlugin getDefault() {
		return singleton;
	}

	public static void logError(String msg, Throwable t) {
		log(errorStatus(msg, t));
	}

	private static void log(IStatus status) {
		getDefault().getLog().log(status);
	}

	public static Image getImage(String path) {
		URL url = null;
		try {
			// Resolves path relative to the bundle's icons/ entry, so obj16/group_obj.gif maps to
			// icons/obj16/group_obj.gif; each call creates a new Image that the caller must
			// dispose.
			url = new URL(getDefault().getBundle().getEntry("icons/"), path); //$NON-NLS-1$
		} catch (MalformedURLException e) {
			logError("Plugin error?", e);
		}
		return ImageDescriptor.createFromURL(url).createImage();
	}
}
