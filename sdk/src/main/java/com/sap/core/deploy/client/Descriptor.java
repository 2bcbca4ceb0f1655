package com.sap.core.deploy.client;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Properties;

/**
 * Descriptor for an archive.
 * This class stores the information of an archive in the "attributes" field.
 * The data stored there consists of keys and their associated {@link String} values.
 *
 *
 */
public class Descriptor {
    /** 
     * Constants to denote the type of container that the archive represents. 
     */
    public static final byte TYPE_JP_SPACE = 1;
    /**
     * Byte values stored in containerType; a value of 0 matches none of these constants.
     */
    public static final byte TYPE_JP_APPLIANCE = 2;
    public static final byte TYPE_JP_COMPONENT = 3;

    /**
     * Table of attributes associated with the archive descriptor.
     * For example, in the case of arcsets representing a collection of components,
     * the attributes field contains data regarding the collection itself such as the collection type,
     * the collection version, etc.
     */
    private Properties attributes = new Properties();

    /**
     * Kept outside the attributes table; null until setServices is called or JSON supplies it.
     */
    private Collection<ServiceDescriptor> services;

    /**
     * Type of container represented by the archive.
     * Possible values are defined as constants of this class.
     */
    byte containerType;
    
    /**
     * Default constructor intended for internal usage.
     */
    private Descriptor()
    {
	    
    }
    
    /**
     * Convenience constructor that sets the type of container directly,
     * so that {@link #containerType} is not left at its default value.
     */
    public Descriptor(byte type)
    {
        containerType = type;
    }
    
    /**
     * Creates a new descriptor and sets its container type.
     * 
     * @param type type of the descriptor
     * @return a new instance of the {@link Descriptor} class with {@link #containerType} set to <code>type</code>. 
     */
    public static Descriptor createDescriptor(byte type)
    {
        return new Descriptor(type);
    }

    /**
     * Getter for the attributes field.
     * Returns the {@link String} value associated with the given key.
     * @param key key for which we want the {@link String} value
     * @return {@link String} value associated with the given key
     */
    public String get(String key)
    {
        return attributes.getProperty(key);
    }

    /**
     * Setter for the attributes field, adds the give {@link String} value to attributes associated with the given key.
     * @param key key which is to be attributed the given {@link String} value
     * @param val {@link String} value representing the value that is to be added to attributes
     */
    public void set(String key, String val)
    {
        attributes.setProperty(key, val);
    }
    
    /**
     * Retrieves a value associated with the given key, which value is being transformed from a Json format (if applies) to
     * an instance of the given class.
     * If the provided key doesn't correspond to any value, this method returns null.
     * @param key  associated to the value to be returned.
     * @param type  the class of the returned value.
     * @param <T>  the class of the returned value
     * @return  a <code>T</code> instance associated with the given key.
     * @throws  MalformedJsonElementException  if the Json format of the value doesn't correspond to  the given class,
     * an Exception is thrown.
     * @throws NullPointerException if key or type are null.
     */
    public <T> T getAs(String key, Class<T> type) throws MalformedJsonElementException
    {
    	// Both arguments are checked before the lookup so the exception names which one was null.
    	if (key == null) throw new NullPointerException("Specified key should not be null");
    	if (type == null) throw new NullPointerException("Specified class should not be null");
    	String objectAsJson = attributes.getProperty(key);
    	if (objectAsJson == null) return null;
    	
        // Any Gson failure, such as a syntax or type mismatch, is wrapped with the raw JSON text
        // and the target class.
        Gson lGson = new Gson();
        try
        {
        	return lGson.fromJson(objectAsJson, type);
        }
        catch(Exception e)
        {
        	    throw new MalformedJsonElementException("Unable to transform Json "+objectAsJson
        	    		+" into an object of class "+ type, e);     
        }
    }
    
    /**
     * Retrieves a value associated with the given key, which value is being transformed from a Json format (if applies) to
     * an instance of the given class.
     * If the provided key doesn't correspond to any value, this method returns null.
     * @param key  associated to the value to be returned.
     * @param type  the class of the returned value.
     * @param <T>  the class of the returned value
     * @return  a <code>T</code> instance associated with the given key.
     * @throws  MalformedJsonElementException  if the Json format of the value doesn't correspond to  the given type,
     * an Exception is thrown.
     * @throws NullPointerException if key or type are null.
     */
    public <T> T getAs(String key, Type type) throws MalformedJsonElementException
    {
    	if (key == null) throw new NullPointerException("Specified key should not be null");
    	if (type == null) throw new NullPointerException("Specified type should not be null");
    	// Same contract as the Class overload; a Type allows generic targets such as a List of a
    	// given element type.
    	String objectAsJson = attributes.getProperty(key);
    	if (objectAsJson == null) return null;
    	
        Gson lGson = new Gson();
        try
        {
        	return lGson.fromJson(objectAsJson, type);
        }
        catch(Exception e)
        {
        	throw new MalformedJsonElementException("Unable to transform Json "+objectAsJson
      	    		+" into an object of type "+ type, e);     
        }
    }
    
    /**
     * Adds the given value to attributes associated with the given key.
     * The value will be stored in a Json format. When the value is retrieved with 
     * {@link #getAs(String, Class)}, it will be transformed back to an object format as 
     * if it had never been in a Json format. 
     * @param key  used to retrieve the value
     * @param value  to be added to attributes
     * @throws NullPointerException  if value or key are null.
     * @throws IllegalArgumentException if Json format of value cannot be recovered.
     * 
     * @see #getAs(String, Class)
     */
    public void setAs(String key, Object value)
    {
    	// The value is checked before the key, so if both are null the message names the value.
    	if ( value == null ) throw new NullPointerException("Specified value should not be null");
    	if ( key == null ) throw new NullPointerException("Specified key should not be null");
    	
    	Gson lGson = new Gson();
    	try
    	{
    		// Stored as JSON text, e.g. a list of 1 and 2 becomes "[1,2]", which getAs turns back
    		// into an object.
    		String objectAsJson = lGson.toJson(value);
    		if (objectAsJson == null) throw new IllegalArgumentException("Unexpected null json representation for value [" +
    				value.toString() + "]" + " associated with key ["+key+"]");
    		attributes.put(key, objectAsJson);
    	}
    	catch ( Exception e )
    	{
    		// This catch also wraps the IllegalArgumentException thrown just above, so that one
    		// appears as the cause.
    		throw new IllegalArgumentException("Unable to retrieve json representation for value [" +
    				value.toString() + "]" + " associated with key ["+key+"] ", e);
    	}
    	
    }

    /**
     * Setter for {@link #containerType} field.
     * @param type type of the container represented by the current instance
     */
    void setContainerType(byte type)
    {
        containerType = type;
    }

    /**
     * Serializes the current instance in Json format.
     * 
     * @return a {@link String} representing the serialized descriptor.
     * @see #deserializeFromJson(String) 
     */
    public String serializeToJson(){
        Gson gson = new Gson();
        // Serializes attributes, services and containerType under their field names, the form
        // deserializeFromJson reads back.
        return gson.toJson(this);
    }

    /**
     * Returns a new instance of the class loaded from a serialized format provided as a {@link String}.
     * 
     * @param descriptorInJson - Json format 
     * @return {@link Descriptor} instance loaded from the serialized format
     * @see #serializeToJson() 
     */
    public static Descriptor deserializeFromJson(final String descriptorInJson)
    {
        Gson lGson = new Gson();
        // Gson returns null for null or empty input, so callers can receive null instead of a
        // Descriptor.
        return lGson.fromJson(descriptorInJson, Descriptor.class);
         
    }
    
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Descriptor{");
        sb.append("attributes=").append(attributes);
        sb.append(", services=").append(services);
        sb.append(", containerType=").append(containerType);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Getter for the Services that will be defined as part
     * of the component descriptor
     * @return {@link Collection} of {@link ServiceDescriptor} objects defines on the component
     *     descriptor file.
     */
    public Collection<ServiceDescriptor> getServices() {
        return services;
    }

    /**
     * Setter for the Services that will be defined as
     * part of the component descriptor
     * 
     * @param services
     *            {@link Collection} of {@link ServiceDescriptor} objects
     */
    public void setServices(Collection<ServiceDescriptor> services) {
        this.services = services;
    }
    
    
}
