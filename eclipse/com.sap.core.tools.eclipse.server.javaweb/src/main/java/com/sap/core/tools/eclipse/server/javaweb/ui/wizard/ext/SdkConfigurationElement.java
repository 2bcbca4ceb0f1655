/*
 * Supplies a hand-built IConfigurationElement that describes an archive download without a plugin
 * registry behind it. Only getAttribute(String) returns data: the constructor's runtime id and
 * download location, plus fixed values for the archive path, size, file count and license. Every
 * other query returns null, isValid reports false, and getHandleId takes its number from the
 * object's identity hash.
 */
package com.sap.core.tools.eclipse.server.javaweb.ui.wizard.ext;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IContributor;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.InvalidRegistryObjectException;

/**
 * Configuration element describing the SDK archive to download.
 */
public class SdkConfigurationElement implements IConfigurationElement {

	/**
	 * Returned for both archiveSize and fileCount, so callers receive the string "-1" in place of
	 * a real size or count.
	 */
	private static final String NONE = "-1";

	@SuppressWarnings("all")
	private static final String LICENSE_URL = "https://tools.hana.ondemand.com/developer-license.txt";

	private static final String FILE_NAME = "neo-java-web-sdk";

	private static final String ATTRIBUTE_ID = "id"; //$NON-NLS-1$

	private static final String ATTRIBUTE_ARCHIVE_URL = "archiveUrl"; //$NON-NLS-1$

	private static final String ATTRIBUTE_ARCHIVE_PATH = "archivePath"; //$NON-NLS-1$

	private static final String ATTRIBUTE_ARCHIVE_SIZE = "archiveSize"; //$NON-NLS-1$

	private static final String ATTRIBUTE_FILE_COUNT = "fileCount"; //$NON-NLS-1$

	private static final String ATTRIBUTE_LICENSE_URL = "licenseUrl"; //$NON-NLS-1$

	/**
	 * Both values are stored as given, null included, and returned unchanged for the archiveUrl
	 * and id attributes.
	 */
	private String downloadLocation;
	private String runtimeId;

	public SdkConfigurationElement(String downloadLocation, String runtimeId) {
		this.downloadLocation = downloadLocation;
		this.runtimeId = runtimeId;
	}

	public Object createExecutableExtension(String propertyName) throws CoreException {
		return null;
	}

	/**
	 * Compares the name with each known key in turn, so an unknown name yields null and a null
	 * name throws NullPointerException from name.equals. For example, "archivePath" always returns
	 * FILE_NAME, whatever runtime id was given.
	 */
	public String getAttribute(String name) throws InvalidRegistryObjectException {
		if (name.equals(ATTRIBUTE_ID))
			return this.runtimeId;
		if (name.equals(ATTRIBUTE_ARCHIVE_URL))
			return this.downloadLocation;
		if (name.equals(ATTRIBUTE_ARCHIVE_PATH))
			return FILE_NAME;
		if (name.equals(ATTRIBUTE_ARCHIVE_SIZE))
			return NONE;
		if (name.equals(ATTRIBUTE_FILE_COUNT))
			return NONE;
		if (name.equals(ATTRIBUTE_LICENSE_URL))
			return LICENSE_URL;
		return null;
	}

	public String getAttribute(String attrNamespace, String attrName) throws InvalidRegistryObjectException {
		return null;
	}

	public String[] getAttributeNames() throws InvalidRegistryObjectException {
		return null;
	}

	public IConfigurationElement[] getChildren() throws InvalidRegistryObjectException {
		return null;
	}

	public IConfigurationElement[] getChildren(String name) throws InvalidRegistryObjectException {
		return null;
	}

	public IExtension getDeclaringExtension() throws InvalidRegistryObjectException {
		return null;
	}

	public String getName() throws InvalidRegistryObjectException {
		return null;
	}

	public Object getParent() throws InvalidRegistryObjectException {
		return null;
	}

	public String getValue() throws InvalidRegistryObjectException {
		return null;
	}

	public String getValue(String locale) throws InvalidRegistryObjectException {
		return null;
	}

	public String getAttributeAsIs(String name) throws InvalidRegistryObjectException {
		return null;
	}

	public String getNamespaceIdentifier() throws InvalidRegistryObjectException {
		return null;
	}

	public IContributor getContributor() throws InvalidRegistryObjectException {
		return null;
	}

	/**
	 * Reports false, although getAttribute(String) still answers for the known keys.
	 */
	public boolean isValid() {
		return false;
	}

	public String getNamespace() throws InvalidRegistryObjectException {
		return null;
	}

	public String getValueAsIs() throws InvalidRegistryObjectException {
		return null;
	}

	/**
	 * The handle follows the object's identity, not the constructor arguments, so two elements
	 * built from equal arguments are still separate handles.
	 */
	public int getHandleId() {
		return System.identityHashCode(this);
	}
}
