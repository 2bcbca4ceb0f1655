package com.sap.core.connectivity.spi.onpremise;

/**
 * Listener that can be registered for receiving {@link OnPremiseInformationChangedEvent} notifications.
 *
 */
public interface OnPremiseInformationListener
{
	/**
	 * Will be called as soon as something about an OnPremise agent has changed
	 *
	 * @param event the change event
	 */
	public void onPremiseInformationChanged(OnPremiseInformationChangedEvent event);
}
