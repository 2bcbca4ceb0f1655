/*
 * Stand-in for the Eclipse Web Tools common frameworks (org.eclipse.wst.common, not on
 * Maven Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.common.frameworks.datamodel;

/**
 * The properties an operation is run with, by name.
 */
public interface IDataModel {

	Object getProperty(String propertyName);

	void setProperty(String propertyName, Object value);

	String getStringProperty(String propertyName);

	void setStringProperty(String propertyName, String value);

	boolean getBooleanProperty(String propertyName);

	void setBooleanProperty(String propertyName, boolean value);
}
