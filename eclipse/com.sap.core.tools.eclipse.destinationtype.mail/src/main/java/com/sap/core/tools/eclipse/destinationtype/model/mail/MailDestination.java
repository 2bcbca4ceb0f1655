package com.sap.core.tools.eclipse.destinationtype.model.mail;

import com.sap.core.tools.eclipse.destinations.model.destination.Destination;

/**
 * <!-- begin-user-doc -->
 * A representation of the model object '<em><b>Destination</b></em>'.
 * <!-- end-user-doc -->
 *
 * <p>
 * The following features are supported:
 * </p>
 * <ul>
 *   <li>{@link com.sap.core.tools.eclipse.destinationtype.model.mail.MailDestination#getName <em>Name</em>}</li>
 *   <li>{@link com.sap.core.tools.eclipse.destinationtype.model.mail.MailDestination#getType <em>Type</em>}</li>
 *   <li>{@link com.sap.core.tools.eclipse.destinationtype.model.mail.MailDestination#getProperties <em>Properties</em>}</li>
 * </ul>
 *
 * @see com.sap.core.tools.eclipse.destinationtype.model.mail.MailPackage#getMailDestination()
 * @model
 * @generated
 */
public interface MailDestination extends Destination {
} // MailDestination
