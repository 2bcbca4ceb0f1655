/*
 * Supplies new mail destinations for the IDestinationFactory contract by delegating each create
 * call to the shared MailFactory instance.
 */
package com.sap.core.tools.eclipse.destinationtype.mail;

import com.sap.core.tools.eclipse.destination.model.IDestinationFactory;
import com.sap.core.tools.eclipse.destinations.model.destination.Destination;
import com.sap.core.tools.eclipse.destinationtype.model.mail.MailFactory;

public class MailDestinationFactory implements IDestinationFactory {

	@Override
	public Destination create() {
		return MailFactory.eINSTANCE.createMailDestination();
	}

}
