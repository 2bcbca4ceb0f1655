package com.sap.core.tools.eclipse.destinationtype.model.mail.impl;

import com.sap.core.tools.eclipse.destinations.model.destination.impl.DestinationImpl;
import com.sap.core.tools.eclipse.destinationtype.model.mail.MailDestination;
import com.sap.core.tools.eclipse.destinationtype.model.mail.MailPackage;

import org.eclipse.emf.ecore.EClass;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>Destination</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 *   <li>{@link com.sap.core.tools.eclipse.destinationtype.model.mail.impl.MailDestinationImpl#getName <em>Name</em>}</li>
 *   <li>{@link com.sap.core.tools.eclipse.destinationtype.model.mail.impl.MailDestinationImpl#getType <em>Type</em>}</li>
 *   <li>{@link com.sap.core.tools.eclipse.destinationtype.model.mail.impl.MailDestinationImpl#getProperties <em>Properties</em>}</li>
 * </ul>
 *
 * @generated
 */
public class MailDestinationImpl extends DestinationImpl implements MailDestination {
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected MailDestinationImpl() {
		super();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	protected EClass eStaticClass() {
		return MailPackage.Literals.MAIL_DESTINATION;
	}

} //MailDestinationImpl
