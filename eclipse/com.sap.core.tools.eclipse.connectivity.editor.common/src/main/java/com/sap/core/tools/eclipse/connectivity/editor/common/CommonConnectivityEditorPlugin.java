package com.sap.core.tools.eclipse.connectivity.editor.common;

import com.sap.core.tools.eclipse.destination.IDestinationService;
import com.sap.core.tools.eclipse.destination.internal.model.DestinationType;
import com.sap.core.tools.eclipse.destination.internal.model.UnkwnonDestinationType;
import com.sap.core.tools.eclipse.destination.internal.validation.CachedModelValidationService;
import com.sap.core.tools.eclipse.destination.model.IDestinationType;
import com.sap.core.tools.eclipse.destination.validation.IModelValidationService;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.wst.server.core.IServer;
import org.osgi.framework.BundleContext;

/**
 * Provides access to editor related services like images and validation
 */
public class CommonConnectivityEditorPlugin extends AbstractUIPlugin {

	/**
	 * Default instance of the plugin
	 */
	private static CommonConnectivityEditorPlugin defaultInstance;

	public static final String PLUGIN_ID = "com.sap.core.tools.eclipse.connectivity.editor.common"; //$NON-NLS-1$

	private static final String ATTR_SERVER_TYPEID = "serverTypeID"; //$NON-NLS-1$
	private static final String ATTR_CLASS = "class"; //$NON-NLS-1$

	private static final String EXTENSION_POINT_SERVICE = "destinationServices"; //$NON-NLS-1$
	private static final String EXTENSION_POINT_TYPES = "destinationType"; //$NON-NLS-1$

	private Map<String, IDestinationType> destinationTypes;
	private Map<String, IConfigurationElement> destinationServiceExtensions;
	private IDestinationType defaultDestinationType;
	private IModelValidationService modelValidationService;
	private long longOperationTime;

	public static CommonConnectivityEditorPlugin getDefault() {
		return defaultInstance;
	}

	/**
	 * Caches the workbench long-operation threshold plus a 200 ms margin. For example, a threshold
	 * of 800 ms is stored as 1000. The workbench must already be running when this bundle starts,
	 * because PlatformUI.getWorkbench() is called here.
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		this.longOperationTime = PlatformUI.getWorkbench().getProgressService()
				.getLongOperationTime() + 200;
		// The instance is published only after super.start. getDefault(), and with it every static
		// log helper, returns null before start and again after stop.
		defaultInstance = this;
		modelValidationService = new CachedModelValidationService();
	}

	/**
	 * Drops the lazily built maps so that a restart rebuilds them from the extension registry. The
	 * validation service is recreated in start.
	 */
	public void stop(BundleContext context) throws Exception {
		if (destinationTypes != null) {
			destinationTypes.clear();
			destinationTypes = null;
		}
		if (destinationServiceExtensions != null) {
			destinationServiceExtensions.clear();
			destinationServiceExtensions = null;
		}
		defaultDestinationType = null;
		modelValidationService = null;
		defaultInstance = null;
		super.stop(context);
	}

	public IModelValidationService getModelValidationService() {
		return modelValidationService;
	}

	/**
	 * Returns instance of destination service, implemented in corresponding
	 * editor plugin. The instance of the service will be initialized by the
	 * {@link IServer} server, which was provided by the caller.
	 * 
	 * @param server
	 *            - the server that will be used to initialize the instance of
	 *            {@link IDestinationService}
	 * @return the instance of {@link IDestinationService}
	 */
	public IDestinationService getDestinationService(final IServer server) {
		if (server == null)
			return null;

		// The service map is built once, on first use. Extensions contributed later are not seen
		// until stop clears the map.
		initializeDestinationServices();
		final IConfigurationElement element = destinationServiceExtensions
				.get(server.getServerType().getId());
		if (element != null) {
			// Every call creates and initializes a new service instance, so the caller owns it and
			// nothing is cached per server.
			try {
				IDestinationService service = (IDestinationService) element
						.createExecutableExtension(ATTR_CLASS);
				service.initialize(server);
				return service;
			} catch (CoreException e) {
				logError(e.getMessage(), e);
			}
		} else {
			// Null is returned both when no extension matches the server type and when
			// instantiation fails. The cause is only logged.
			logError(
					"No extension was found for server type with ID:" + server.getServerType().getId(), null); //$NON-NLS-1$
		}
		return null;
	}

	private void initializeDestinationServices() {
		if (this.destinationServiceExtensions != null)
			return;

		this.destinationServiceExtensions = new HashMap<String, IConfigurationElement>();

		final IExtensionRegistry registry = Platform.getExtensionRegistry();
		final IConfigurationElement[] extensions = registry
				.getConfigurationElementsFor(PLUGIN_ID, EXTENSION_POINT_SERVICE);

		// With duplicate serverTypeID values, the element that comes later in registry order
		// replaces the earlier one. An element without the attribute is stored under a null key.
		for (IConfigurationElement element : extensions) {
			final String serverType = element
					.getAttribute(ATTR_SERVER_TYPEID);
			destinationServiceExtensions.put(serverType, element);
		}
	}

	/**
	 * Returns a {@link IDestinationType} corresponding to the given parameter.
	 * 
	 * @param id
	 *            the identifier of the destination type
	 * @return - the instance of an implementation of {@link IDestinationType}
	 *         corresponding to the provided parameter
	 */
	public IDestinationType getDestinationType(final String id) {
		inititalizeDestinationTypes();
		// An unknown or null id yields the shared fallback type, never null.
		if (!this.destinationTypes.containsKey(id))
			return this.defaultDestinationType;
		return this.destinationTypes.get(id);
	}

	/**
	 * Returns a list of instances of {@link IDestinationType} registered in the
	 * toolkit.
	 * 
	 * @return the list of registered {@link IDestinationType}
	 */
	public List<IDestinationType> getDestinationTypes() {
		inititalizeDestinationTypes();
		List<IDestinationType> result = new ArrayList<IDestinationType>(
				this.destinationTypes.values());
		// Sorts by ascending priority, so lower values come first. The order among equal
		// priorities follows HashMap iteration and is therefore unspecified.
		Collections.sort(result, new Comparator<IDestinationType>() {
			public int compare(IDestinationType dt1, IDestinationType dt2) {
				return Integer.valueOf(dt1.getPriority()).compareTo(
						Integer.valueOf(dt2.getPriority()));
			}
		});

		return result;
	}

	private void inititalizeDestinationTypes() {
		// defaultDestinationType is assigned in the same pass, so it is non-null whenever
		// destinationTypes is.
		if (this.destinationTypes != null)
			return;

		// initialize the default destination type
		this.defaultDestinationType = new UnkwnonDestinationType();
		this.destinationTypes = new HashMap<String, IDestinationType>();

		final IExtensionRegistry registry = Platform.getExtensionRegistry();
		final IConfigurationElement[] extensions = registry
				.getConfigurationElementsFor(PLUGIN_ID, EXTENSION_POINT_TYPES);
		for (IConfigurationElement element : extensions) {
			DestinationType type = new DestinationType(element);
			// When two types share an id, the last one wins both here and in the image registry.
			destinationTypes.put(type.getId(), type);
			registerImage(type);
		}

		// register the icon of the default destination type
		registerImage(this.defaultDestinationType);
	}

	public static IStatus errorStatus(final String msg, final Throwable t) {
		return new Status(IStatus.ERROR, PLUGIN_ID, msg, t);
	}

	public static IStatus warningStatus(final String msg, final Throwable t) {
		return new Status(IStatus.WARNING, PLUGIN_ID, msg, t);
	}

	/**
	 * Logs the specified error message and stack trace to the Platform log
	 * 
	 * @param msg
	 *            the message to log.
	 * @param t
	 *            the exception object to log.
	 */
	public static void logError(final String msg, final Throwable t) {
		log(errorStatus(msg, t));
	}

	public static void logWarning(final String msg, final Throwable t) {
		log(warningStatus(msg, t));
	}

	/**
	 * Requires the plugin to be started, because getDefault() is null otherwise.
	 */
	private static void log(IStatus status) {
		getDefault().getLog().log(status);
	}

	public static final String IMG_BTN_IMPORT = "etool16/import_wiz.png"; //$NON-NLS-1$
	public static final String IMG_BTN_EXPORT = "etool16/export_wiz.png"; //$NON-NLS-1$
	public static final String IMG_BTN_CERT = "etool16/managecert.png"; //$NON-NLS-1$
	public static final String IMG_BTN_EDIT = "obj16/edit_obj.png"; //$NON-NLS-1$
	public static final String IMG_DESTINATION_HEADER = "obj16/url.png"; //$NON-NLS-1$
	public static final String IMG_WIZARD_PROPERTIES = "wizban/props_wiz.png"; //$NON-NLS-1$
	public static final String IMG_WIZARD_URL = "wizban/newdestination_wiz.png"; //$NON-NLS-1$

	/**
	 * Initialize the plug-in's image registry with the default images
	 * 
	 * @param registry
	 */
	protected void initializeImageRegistry(ImageRegistry registry) {
		registerImage(IMG_BTN_IMPORT);
		registerImage(IMG_BTN_EXPORT);
		registerImage(IMG_BTN_CERT);
		registerImage(IMG_BTN_EDIT);
		registerImage(IMG_DESTINATION_HEADER);
		registerImage(IMG_WIZARD_PROPERTIES);
		registerImage(IMG_WIZARD_URL);
	}

	/**
	 * Registers a default image contained in the toolkit
	 * 
	 * @param fileName
	 *            - The name of the icon file stored in the toolkit
	 */
	private void registerImage(final String fileName) {
		IPath path = new Path("icons/" + fileName); //$NON-NLS-1$
		URL url = FileLocator.find(getDefault().getBundle(), path, null);
		// An icon missing from the bundle is skipped, and getImage then returns null for that key.
		if (url != null) {
			ImageDescriptor desc = ImageDescriptor.createFromURL(url);
			getImageRegistry().put(fileName, desc);
		}
	}

	/**
	 * Registers the icon for corresponding destination type
	 * 
	 * @param destinationType
	 *            - the destination type
	 */
	private void registerImage(final IDestinationType destinationType) {
		URL url = destinationType.getIconURL();
		if (url != null) {
			ImageDescriptor desc = ImageDescriptor.createFromURL(url);
			// Type icons share the registry with the file-name keys, keyed by type id.
			getImageRegistry().put(destinationType.getId(), desc);
		}
	}

	/**
	 * The key is either an IMG_ constant or a destination type id, and null is returned if nothing
	 * is registered under it. Type icons exist only after the destination types have been
	 * initialized.
	 */
	public Image getImage(final String key) {
		return getImageRegistry().get(key);
	}

	public ImageDescriptor getImageDescriptor(final String key) {
		return getImageRegistry().getDescriptor(key);
	}

	public long getLongOperationTime() {
		return this.longOperationTime;
	}
}
