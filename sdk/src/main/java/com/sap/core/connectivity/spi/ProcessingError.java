package com.sap.core.connectivity.spi;

/**
 * The Interface ProcessingError.
 * Defines an error that can occur during message processing. 
 * 
 *
 */
public interface ProcessingError  {
	
	/**
	 * Gets the code number.
	 *
	 * @return the error code
	 */
	public int getCode(); 
	
	/**
	 * Gets the message.
	 *
	 * @return the message describing the error
	 */
	public String getMessage(); 

}
