package com.sap.core.tools.eclipse.destination.model;

import com.sap.core.tools.eclipse.destination.ui.detail.IDestinationDetails;

import java.net.URL;

/**
 * Defines a registered destination type.
 * 
 */
public interface IDestinationType extends Comparable<IDestinationType> {

	/**
	 * @return destination type ID -- not-NULL constant.
	 */
	public String getId();

	/**
	 * @return destination name as displayed in the UI -- not-NULL constant.
	 */
	public String getDisplayName();

	/**
	 * @return the priority of this destination type.
	 */
	public int getPriority();

	/**
	 * 
	 * @return destination icon URL -- non-NULL constant.
	 */
	public URL getIconURL();

	/**
	 * @return the page assigned to the destination.
	 */
	public IDestinationDetails createDetailsPage();

	/**
	 * Provides the means to create the destinations.
	 * 
	 * @return Destination factory associated with this destination type.
	 */
	public IDestinationFactory getFactory();

}
