package com.sap.core.tools.eclipse.server.version.helper;

import com.google.gson.Gson;

/**
 * Helper class for {@link ITargetDefinition}. Class used for de/serialization
 *  
 *
 */
public class TargetHelper {
	// Separator between target definition handle and emf location
	private static final String SEPARATOR = "@";
	
	/**
	 * Gson reads and writes these fields by name, so renaming one changes the JSON keys and stops
	 * older JSON strings from restoring that value.
	 */
	private String name;
	private String handle;
	private String location;
	
	/**
	 * TargetHelper constructor.
	 * 
	 * @param name runtime name
	 * @param handle target handle (object/id)
	 * @param location runtime location, 'eclipse_home' is processed location
	 */
	public TargetHelper(String name, String handle, String location) {
		this.name = name;
		this.handle = handle;
		this.location = location;
	}

	/**
	 * Gets target definition name.
	 * 
	 * @return name of the target definition
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Gets target definition handle, inner memento string
	 * 
	 * @return handle, inner memento string
	 */
	public String getHandle() {
		return handle;
	}

	public void setHandle(String handle) {
		this.handle = handle;
	}

	/**
	 * Gets processed URI of runtime location.
	 * 
	 * @return location of the target
	 */
	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	/**
	 * Gives JSON representation of ITargetDefinition
	 */
	@Override
	public String toString() {
		// Gson leaves out static fields such as SEPARATOR and, by default, null fields.
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	/**
	 * Creates TargetHelper from JSON representation (de-serialization)
	 * 
	 * @param targetString JSON representation of the object
	 * @return constructed target
	 */
	public static TargetHelper createTargetHelper(String targetString) {
		Gson gson = new Gson();
		// Malformed JSON makes Gson throw; missing keys leave the matching fields null.
		return gson.fromJson(targetString, TargetHelper.class);
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	/**
	 * Compares helpers. All attributes must equals.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		// isInstance is false for null and true for subclasses.
		if (!TargetHelper.class.isInstance(obj)) {
			return false;
		}
		TargetHelper pretender = (TargetHelper) obj;
		// A null name, location or handle on this side makes the helper unequal to everything but
		// itself, even to another helper with the same nulls.
		if (getName() == null || !getName().equals(pretender.getName()) || 
				getLocation() == null || !getLocation().equals(pretender.getLocation())) {
			return false;
		}
		if (getHandle() == null || !getHandle().equals(pretender.getHandle())) {
			return false;
		}
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Null fields append as "null", so this never throws; e.g. name "a", location "b", handle
		// "c" hash the string "a@b@c". Equal helpers have equal fields, so their hashes match.
		return new StringBuilder(String.valueOf(getName())).append(SEPARATOR).append(getLocation())
				.append(SEPARATOR).append(getHandle()).toString().hashCode();
	}
	
}
