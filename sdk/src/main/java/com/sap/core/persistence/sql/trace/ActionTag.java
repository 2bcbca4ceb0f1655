package com.sap.core.persistence.sql.trace;

/**
 * Tags for actions which can occur in the SQL trace.
 * 
 */
public enum ActionTag {
	/**
	 * Each tag carries fixed text used in place of the constant name, so changing it changes the
	 * output wherever getTextRepresentation is used.
	 */
	BEFORE_METHOD_CALL("begin"),
	METHOD_CALLED_SUCCESS("end"),
	EXCEPTION_OCCURRED("exception occurred");
	
	private final String textRepresentation;
	
	/**
	 * Returns the text representation of the action tag.
	 * 
	 * @return the text representation
	 */
	public String getTextRepresentation() {
		return textRepresentation;
	}
	
	/**
	 * Constructor
	 * 
	 * @param textRepresentation
	 *            the text representation for the action tag
	 */
	private ActionTag(String textRepresentation) {
		this.textRepresentation = textRepresentation;
	}
}
