package com.sap.core.js.conf.agent;

public interface Resetable {
	
	/**
	 *  Implementation of this method should contain logic for resetting the state of the object
	 *  which is implementing the Resetable interface. After calling this method, the object is
	 *  supposed to be in the same state as  right after it was created.
	 */
	public void reset();

}
