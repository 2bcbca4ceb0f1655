/*
 * Read-only view of a connection's description, with every field given as text or text lines.
 */
package com.sap.core.persistence.osgi.config.pool.jmx;

public interface IConnectionWrapper {

	public String getAdditionalInfo();
	
	public String[] getStackLines();
	
	public String getValid();
	
	public String getClosed();
	
	public String getInnerClassName();
	
	public String getOuterClassName();

}
