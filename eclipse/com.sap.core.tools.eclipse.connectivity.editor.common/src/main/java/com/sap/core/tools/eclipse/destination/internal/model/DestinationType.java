package com.sap.core.tools.eclipse.destination.internal.model;

import com.sap.core.tools.eclipse.connectivity.editor.common.CommonConnectivityEditorPlugin;
import com.sap.core.tools.eclipse.destination.model.IDestinationFactory;
import com.sap.core.tools.eclipse.destination.model.IDestinationType;
import com.sap.core.tools.eclipse.destination.ui.detail.DefaultDetailsPage;
import com.sap.core.tools.eclipse.destination.ui.detail.IDestinationDetails;

import java.net.URL;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * A destination type contributed to the extension point destinationType: attributes id, name,
 * priority, icon (a path in the contributing plug-in), detailsPage and factory (classes).
 */
public class DestinationType implements IDestinationType {

	private static final String ATTR_ID = "id"; //$NON-NLS-1$
	private static final String ATTR_NAME = "name"; //$NON-NLS-1$
	private static final String ATTR_PRIORITY = "priority"; //$NON-NLS-1$
	private static final String ATTR_ICON = "icon"; //$NON-NLS-1$
	private static final String ATTR_DETAILS_PAGE = "detailsPage"; //$NON-NLS-1$
	private static final String ATTR_FACTORY = "factory"; //$NON-NLS-1$

	private final IConfigurationElement element;
	private IDestinationFactory factory;

	public DestinationType(IConfigurationElement element) {
		this.element = element;
	}

	@Override
	public String getId() {
		return element.getAttribute(ATTR_ID);
	}

	@Override
	public String getDisplayName() {
		return element.getAttribute(ATTR_NAME);
	}

	/**
	 * A missing priority counts as 0.
	 */
	@Override
	public int getPriority() {
		String priority = element.getAttribute(ATTR_PRIORITY);
		return priority == null ? 0 : Integer.parseInt(priority.trim());
	}

	@Override
	public URL getIconURL() {
		String icon = element.getAttribute(ATTR_ICON);
		if (icon == null) {
			return null;
		}
		Bundle bundle = Platform.getBundle(element.getContributor().getName());
		return bundle == null ? null : FileLocator.find(bundle, new Path(icon), null);
	}

	/**
	 * A new page on each call; when the contributed class cannot be made, the default page.
	 */
	@Override
	public IDestinationDetails createDetailsPage() {
		try {
			return (IDestinationDetails) element.createExecutableExtension(ATTR_DETAILS_PAGE);
		} catch (CoreException e) {
			CommonConnectivityEditorPlugin.logError(e.getMessage(), e);
			return new DefaultDetailsPage();
		}
	}

	/**
	 * Made once and kept. Null when the contributed class cannot be made.
	 */
	@Override
	public IDestinationFactory getFactory() {
		if (factory == null) {
			try {
				factory = (IDestinationFactory) element.createExecutableExtension(ATTR_FACTORY);
			} catch (CoreException e) {
				CommonConnectivityEditorPlugin.logError(e.getMessage(), e);
			}
		}
		return factory;
	}

	@Override
	public int compareTo(IDestinationType other) {
		return Integer.compare(getPriority(), other.getPriority());
	}

	@Override
	public String toString() {
		return getDisplayName();
	}
}
