package com.sap.core.jpaasrepository.api;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Properties;

/**
 * A container for user-defined timeless attributes associated with a jPaaS element.
 *
 */
public class Descriptor {

    /*
     * Defines a Jpaas element: space = 1, appliance = 2, component = 3.
     */
    public static final byte TYPE_JP_SPACE = 0x01;

    public static final byte TYPE_JP_APPLIANCE = 0x02;

    public static final byte TYPE_JP_COMPONENT = 0x03;

    /*
     * The key-value pairs for the different jPaaS elements.
     */
    private Properties attributes = new Properties();

    /**
     * Not initialised, so getServices returns null until setServices is called. setServices stores
     * the reference it is given.
     */
    private Collection<ServiceDescriptor> services;

    /**
     * Describe a typed jPaaS element associated with predefined mandatory properties.
     */
    byte containerType;

    /**
     * Gson can use this no-arg constructor in deserializeFromJson. The field initialiser then
     * runs, so attributes is an empty Properties when the JSON has no attributes.
     */
    private Descriptor() {
    }

    /**
     * Create a new descriptor, associated with the appropriate type of jPaaS element.
     *
     * @param containerType
     *            Can be TYPE_JP_SPACE=0x01, TYPE_JP_APPLIANCE=0x02, or TYPE_JP_COMPONENT=0x03.
     */
    public Descriptor(final byte containerType) {
        // Any byte is accepted here. The value is not checked against the TYPE_ constants.
        this.containerType = containerType;
    }

    /**
     * Instantiate a descriptor object associated with the specified type.
     *
     * @param containerType
     *            Can be TYPE_JP_SPACE=0x01, TYPE_JP_APPLIANCE=0x02, or TYPE_JP_COMPONENT=0x03.
     * @return new Descriptor object
     */
    public static Descriptor createDescriptor(final byte containerType) {
        return new Descriptor(containerType);
    }

    /**
     * Get the value of the specified key.
     *
     * @param key
     *            name of the property
     * @return the value of the property, or null if the property is not found.
     */
    public String get(final String key) {
        return attributes.getProperty(key);
    }

    /**
     * Puts a new key-value pair to the attribute list. If the key already exists, overwrites its value with
     * the new value.
     *
     * @param key
     * @param value
     */
    public void set(final String key, final String value) {
        // Properties stores entries through Hashtable, so a null key or value throws
        // NullPointerException.
        attributes.setProperty(key, value);
    }

    /**
     * Get the object represented by the specified key as a json string. Return the value as an object
     * associated with its corresponding class.
     * 
     * @param key
     *            the key of the object
     * @param t
     *            the class of the object
     * @return An object whose class is of type <code>t</code> and matches with its json representation
     *         retrieved with <code>key</code>. In case there is no descriptor attribute associated with
     *         <code>key</code>, <code>null</code> is returned.
     * @throws MalformedJsonElementException
     *             if fails to find an object associated with <code>key</code> whose representation matches
     *             its supposed class, <code>t</code>.
     * @throws NullPointerException
     *             if any of the provided parameters are <code>null</code>.
     */
    public <T> T getAs(final String key, final Class<T> t) throws MalformedJsonElementException {

        if (key == null) {
            throw new NullPointerException("Specified key should not be null");
        }
        if (t == null) {
            throw new NullPointerException("Specified class should not be null");
        }

        // Values written with set are parsed as JSON too, so a plain string only works if it is
        // valid JSON for t.
        String objectAsJson = attributes.getProperty(key);

        if (objectAsJson == null) {
            return null;
        }

        Gson gson = new Gson();
        try {
            return gson.fromJson(objectAsJson, t);
        } catch (Exception e) {
            throw new MalformedJsonElementException(
                "Unable to transform Json " + objectAsJson + " into an object of class " + t, e);
        }
    }

    /**
     * Get the object represented by the specified key as a json string. Return the value as an object
     * associated with the specified type. Use it for objects that contain parameterized types information
     * that GSON can't interpret without outside help.
     * 
     * @param key
     *            the key of the object
     * @param t
     *            the type of the object
     * @return An object whose type is <code>t</code> and matches with its json representation
     *         retrieved with <code>key</code>. In case there is no descriptor attribute associated with
     *         <code>key</code>, <code>null</code> is returned.
     * @throws MalformedJsonElementException
     *             if fails to find an object associated with <code>key</code> whose representation matches
     *             its supposed type, <code>t</code>.
     * @throws NullPointerException
     *             if any of the provided parameters are <code>null</code>.
     */
    public <T> T getAs(final String key, final Type t) throws MalformedJsonElementException {

        // The checks and error handling match the Class overload. The key is checked before the
        // type.
        if (key == null) {
            throw new NullPointerException("Specified key should not be null");
        }
        if (t == null) {
            throw new NullPointerException("Specified type should not be null");
        }

        String objectAsJson = attributes.getProperty(key);

        if (objectAsJson == null) {
            return null;
        }

        Gson gson = new Gson();
        try {
            return gson.fromJson(objectAsJson, t);
        } catch (Exception e) {
            throw new MalformedJsonElementException("Unable to transform Json " + objectAsJson
                + " into an object of type " + t, e);
        }
    }

    /**
     * Set the specified object with the specified key. Stores its json representation into the descriptor's
     * attribute list.
     * 
     * @param key
     *            the key of the object
     * @param value
     *            the object
     * @throws IllegalArgumentException
     *             if the json representation conversion fails
     * @throws NullPointerException
     *             if any of the provided parameters are <code>null</code>.
     */
    public void setAs(final String key, final Object value) {

        // The value is checked first, so when both are null the message names the value.
        if (value == null) {
            throw new NullPointerException("Specified value should not be null");
        }
        if (key == null) {
            throw new NullPointerException("Specified key should not be null");
        }
        Gson gson = new Gson();
        String objectAsJson;
        try {
            objectAsJson = gson.toJson(value);

            if (objectAsJson == null) {
                // This exception is caught by the handler below and rewrapped, so callers get it
                // as the cause of another IllegalArgumentException.
                throw new IllegalArgumentException("Unexpected null json representation for value ["
                    + value.toString() + "] associated with key [" + key + "]");
            }
            // Writing to the Hashtable directly has the same effect as setProperty, since key and
            // value are both strings.
            attributes.put(key, objectAsJson);
        } catch (Exception e) {
            throw new IllegalArgumentException("Unable to retrieve json representation for value ["
                + value.toString() + "] associated with key [" + key + "] ", e);
        }
    }

    /**
     * Sets the container type for the specified {@link Descriptor}
     *
     * @param containerType
     *            the container type
     */
    void setContainerType(final byte containerType) {
        // Package-private, so only classes in this package can change a descriptor's type after
        // construction.
        this.containerType = containerType;
    }

    /**
     * Serializes this {@link Descriptor} into a JSON {@link String}
     *
     * @return the JSON serialized {@link Descriptor}
     */
    public String serializeToJson() {
        // Gson writes attributes, services and containerType. It skips the static TYPE_ constants
        // and, by default, leaves out services while it is null.
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Deserializes the specified JSON {@link Descriptor}
     *
     * @param json
     *            the JSON {@link Descriptor} to be deserialized
     * @return the deserialized {@link Descriptor}
     */
    public static Descriptor deserializeFromJson(final String json) {
        Gson gson = new Gson();
        // Gson returns null for null input. Fields missing from the JSON keep their initial
        // values, for example an empty attributes.
        return gson.fromJson(json, Descriptor.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {

        final StringBuilder sb = new StringBuilder("Descriptor{");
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
