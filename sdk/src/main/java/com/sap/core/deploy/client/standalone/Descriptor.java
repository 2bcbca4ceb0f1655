package com.sap.core.deploy.client.standalone;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Properties;

/**
 * This class allows storing and retrieving attributes as map of &lt; name,
 * value &gt; Attributes are simple key/value pairs (of the type String)
 * 
 */
public class Descriptor {

	public static final byte TYPE_JP_SPACE = 1;

	public static final byte TYPE_JP_APPLIANCE = 2;

	public static final byte TYPE_JP_COMPONENT = 3;


	/**
	 * Values are always strings: plain ones from set, JSON text from setAs. For example,
	 * setAs("n", 5) stores "5" and setAs("s", "a") stores "\"a\"", so get on such a key returns
	 * the JSON form.
	 */
	private Properties attributes; // Most of the elements are strings organised in a map

	private Collection<ServiceDescriptor> services;

	/**
	 * Package-private and unchecked: any byte is accepted, not only the TYPE_JP_* constants.
	 */
	byte containerType;


	/**
	 * Gson also uses this constructor when deserializing. A JSON without "attributes" therefore
	 * still yields an empty Properties rather than null.
	 */
	private Descriptor() {
		attributes = new Properties();
	}

	public Descriptor(byte aContainerType) {

		this();

		containerType = aContainerType;
	}

	public static Descriptor createDescriptor(byte aContainerType) {

		return new Descriptor(aContainerType);
	}

	/**
	 * Get the value for the given attribute
	 * 
	 * @param attributeName
	 *            is the name of the attribute whose value is fetched
	 * 
	 * @return the value associated with the attribute
	 */
	public String get(final String attributeName) {

		return attributes.getProperty(attributeName);
	}

	/**
	 * Stores the given value for the given attribute Any value for the same
	 * attribute is overwritten
	 * 
	 * @param attributeName
	 *            is the name of the attribute that is under setting
	 * 
	 * @param attributeValue
	 *            is the value of the attribute that is under setting
	 */
	public void set(final String attributeName, final String attributeValue) {

		// Properties rejects a null name or value with NullPointerException.
		attributes.setProperty(attributeName, attributeValue);
	}

	/**
	 * Retrieves the Json representation of the given key and deserializes it as
	 * an object of the given class.
	 * 
	 * @param key
	 *            Non null property key
	 * @param clazz
	 *            Non null class of the to-be-built object
	 * @return An instantiated object holding the Json representation
	 * @throws MalformedJsonElementException
	 *             Whenever the deserialization of the Json representation into
	 *             the given class is impossible
	 */
	public <T> T getAs(String key, Class<T> clazz)
			throws MalformedJsonElementException {
		if (key == null) {
			throw new NullPointerException("Specified key should not be null");
		}
		if (clazz == null) {
			throw new NullPointerException(
					"Specified class should not be null");
		}
		// A missing key returns null instead of throwing. Only present but unreadable JSON raises
		// MalformedJsonElementException, with the Gson failure as its cause.
		String objectAsJson = attributes.getProperty(key);
		if (objectAsJson == null) {
			return null;
		}

		final Gson gson = new Gson();
		try {
			return gson.fromJson(objectAsJson, clazz);
		} catch (Exception e) {
			throw new MalformedJsonElementException(
					"Unable to transform Json " + objectAsJson
							+ " into an object of class " + clazz, e);
		}
	}

	/**
	 * Retrieves the Json representation of the given key and deserializes it as
	 * an object of the given type.
	 * 
	 * @param key
	 *            Non null property key
	 * @param type
	 *            Non null type of the to-be-built object
	 * @return An instantiated object holding the Json representation
	 * @throws MalformedJsonElementException
	 *             Whenever the deserialization of the Json representation into
	 *             the given type is impossible
	 */
	@SuppressWarnings("unchecked")
	public <T> T getAs(String key, Type type)
			throws MalformedJsonElementException {
		// This overload takes a Type so that generic targets, such as a List of strings, can be
		// built. Its checks match the Class overload.
		if (key == null) {
			throw new NullPointerException("Specified key should not be null");
		}
		if (type == null) {
			throw new NullPointerException(
					"Specified type should not be null");
		}
		String objectAsJson = attributes.getProperty(key);
		if (objectAsJson == null) {
			return null;
		}

		final Gson gson = new Gson();
		try {
			return gson.fromJson(objectAsJson, type);
		} catch (Exception e) {
			throw new MalformedJsonElementException(
					"Unable to transform Json " + objectAsJson
							+ " into an object of type " + type, e);
		}
	}

	/**
	 * Json serializes the given value and put is under the given key. A non
	 * null value must be specified.
	 * 
	 * @param key
	 *            Non null property key
	 * @param value
	 *            Non null value to map to the given key
	 */
	public void setAs(String key, Object value) {
		// The value is checked before the key, so when both are null the message names the value.
		if (value == null) {
			throw new NullPointerException(
					"Specified value should not be null");
		}
		if (key == null) {
			throw new NullPointerException("Specified key should not be null");
		}

		Gson gson = new Gson();

		try {
			String objectAsJson = gson.toJson(value);
			if (objectAsJson == null) {
				throw new IllegalArgumentException(
						"Unexpected null json representation for value ["
								+ value.toString() + "] associated with key ["
								+ key + "]");
			}
			// Stored with put rather than setProperty. The value is a String here, so get reads it
			// back.
			attributes.put(key, objectAsJson);
		} catch (Exception e) {
			throw new IllegalArgumentException(
					"Unable to retrieve json representation for value ["
							+ value.toString() + "] associated with key [" + key
							+ "] ", e);
		}
	}

	void setContainerType(byte aContainerType) {

		containerType = aContainerType;
	}

	/**
	 * Gets the container's json representation
	 * 
	 * @return A non null json representation of the current container
	 */
	public String serializeToJson() {

		final Gson gson = new Gson();

		// Serializes attributes, services and containerType by reflection. Gson leaves out null
		// fields such as services that were never set.
		return gson.toJson(this);
	}

	/**
	 * Gets the corresponding container from its Json representation
	 * 
	 * @return A non null Descriptor
	 */
	public static Descriptor deserializeFromJson(String json) {

		final Gson gson = new Gson();

		return gson.fromJson(json, Descriptor.class);
	}

	/**
	 * Returns a string representation of the object.
	 * 
	 * @return A non null toString
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("Descriptor{");
		sb.append("attributes=").append(attributes);
		sb.append(", services=").append(services);
		sb.append(", containerType=").append(containerType);
		sb.append('}');
		return sb.toString();
	}
	
	public Collection<ServiceDescriptor> getServices() {
		return services;
	}

	public void setServices(Collection<ServiceDescriptor> services) {
		this.services = services;
	}
}
