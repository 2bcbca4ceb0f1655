/*
 * Supplies new HTTP destination model objects for the destination factory interface, delegating
 * each create call to the shared HTTP destination factory instance.
 */
package com.sap.core.tools.eclipse.destinationtype.http;

import com.sap.core.tools.eclipse.destination.model.IDestinationFactory;
import com.sap.core.tools.eclipse.destinations.model.destination.Destination;
import com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestinationFactory;

public class HttpFactory implements IDestinationFactory {
    
    public Destination create() {
        return HttpDestinationFactory.eINSTANCE.createHttpDestination();
    }
}
