package com.sap.core.connectivity.spi.onpremise;

/**
 * Represents an after-the-fact report from a {@link OnPremiseInformationProvider} stating that something about
 * an OnPremise agent has changed.
 */
public interface OnPremiseInformationChangedEvent {

	/**
	 * Returns the tunnel id of the event
	 * 
	 * @return the tunnel id
	 */
	public String getTunnelId();

	/**
	 * Returns the OnPremiseInformation for the tunnel represented by this event.
	 * 
	 * @return the OnPremiseInformation of the tunnel
	 */
	public OnPremiseInformation getOnPremiseInformation();

}
