package com.sap.core.tools.eclipse.destinations.model.destination;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * The destinations for one server.
 * 
 * <!-- begin-user-doc --> A representation of the model object '<em><b>Server
 * Destinations</b></em>'. <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * </p>
 * <ul>
 * <li>
 * {@link com.sap.core.tools.eclipse.destinations.model.destination.ServerDestinations#getDestinations
 * <em>Destinations</em>}</li>
 * </ul>
 * </p>
 *
 * @see com.sap.core.tools.eclipse.destinations.model.destination.DestinationPackage#getServerDestinations()
 * @model
 * @generated
 */
public interface ServerDestinations extends EObject {
	/**
	 * Returns the value of the '<em><b>Destinations</b></em>' containment
	 * reference list. The list contents are of type
	 * {@link com.sap.core.tools.eclipse.destinations.model.destination.Destination}
	 * . <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the value of the '<em>Destinations</em>' containment reference list.
	 * @see com.sap.core.tools.eclipse.destinations.model.destination.DestinationPackage#getServerDestinations_Destinations()
	 * @model containment="true"
	 * @generated
	 */
	EList<Destination> getDestinations();

} // ServerDestinations
