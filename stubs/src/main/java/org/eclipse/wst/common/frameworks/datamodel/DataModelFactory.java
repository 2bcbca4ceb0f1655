/*
 * Stand-in for the Eclipse Web Tools common frameworks (org.eclipse.wst.common, not on
 * Maven Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.common.frameworks.datamodel;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes data models.
 */
public final class DataModelFactory {

	private DataModelFactory() {
	}

	public static IDataModel createDataModel(IDataModelProvider provider) {
		return new IDataModel() {
			private final Map<String, Object> properties = new HashMap<String, Object>();

			public Object getProperty(String propertyName) {
				return properties.get(propertyName);
			}

			public void setProperty(String propertyName, Object value) {
				properties.put(propertyName, value);
			}

			public String getStringProperty(String propertyName) {
				Object value = properties.get(propertyName);
				return value == null ? "" : value.toString();
			}

			public void setStringProperty(String propertyName, String value) {
				properties.put(propertyName, value);
			}

			public boolean getBooleanProperty(String propertyName) {
				return Boolean.TRUE.equals(properties.get(propertyName));
			}

			public void setBooleanProperty(String propertyName, boolean value) {
				properties.put(propertyName, value);
			}
		};
	}
}
