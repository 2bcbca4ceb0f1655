/*
 * Gives every element the same logs icon and uses toString for the text, which for ServerLogsNode
 * is its localized name. The icon is loaded lazily once and kept in a static field shared by all
 * instances.
 */
package com.sap.core.tools.eclipse.logging.navigator;

import com.sap.core.tools.eclipse.logging.LoggingPlugin;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

public class ServerLogsLabelProvider implements ILabelProvider {

    public static final String LOGS_IMAGE_FILE = "logs.png"; //$NON-NLS-1$
    private static Image image;

    @Override
    public void addListener(ILabelProviderListener listener) {
        // not used
    }

    @Override
    public void dispose() {
    }

    @Override
    public boolean isLabelProperty(Object element, String property) {
        // No property change ever requires the viewer to relabel an element.
        return false;
    }

    @Override
    public void removeListener(ILabelProviderListener listener) {
        // not used
    }

    @Override
    public Image getImage(Object element) {
        // A null image, when there is no icon base URL or the URL is malformed, is not cached. The
        // load is retried on the next call.
        if (image == null) {
            image = createImage();
        }
        return image;
    }

    private Image createImage() {
        URL url = LoggingPlugin.getIconBaseURL();
        if (url != null) {
            try {
                // The image is built from the plugin icon base URL plus logs.png, the same file
                // used for the toolbar button.
                ImageDescriptor id = ImageDescriptor.createFromURL(new URL(url, LOGS_IMAGE_FILE));
                return id.createImage();
            } catch (MalformedURLException e) {
                // Only logging an exception for the image.
                LoggingPlugin.logError("Logs image file cannot be loaded.", e); //$NON-NLS-1$
            }
        }
        return null;
    }

    @Override
    public String getText(Object element) {
        return element.toString();
    }
}
