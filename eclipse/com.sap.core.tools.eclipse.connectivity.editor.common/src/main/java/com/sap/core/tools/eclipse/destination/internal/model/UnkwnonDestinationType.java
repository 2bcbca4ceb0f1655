package com.sap.core.tools.eclipse.destination.internal.model;

import com.sap.core.tools.eclipse.connectivity.editor.common.i18n.Messages;
import com.sap.core.tools.eclipse.destination.model.IDestinationFactory;
import com.sap.core.tools.eclipse.destination.model.IDestinationType;
import com.sap.core.tools.eclipse.destination.ui.detail.DefaultDetailsPage;
import com.sap.core.tools.eclipse.destination.ui.detail.IDestinationDetails;
import com.sap.core.tools.eclipse.destinations.model.destination.Destination;
import com.sap.core.tools.eclipse.destinations.model.destination.DestinationFactory;

import java.net.URL;

/**
 * The type of destinations whose Type no contributed destination type has: plain destinations
 * shown in the properties table of the default page. It comes last in the list of types.
 */
public class UnkwnonDestinationType implements IDestinationType {

	public static final String ID = "UNKNOWN"; //$NON-NLS-1$

	private final IDestinationFactory factory = new IDestinationFactory() {
		public Destination create() {
			return DestinationFactory.eINSTANCE.createDestination();
		}
	};

	@Override
	public String getId() {
		return ID;
	}

	@Override
	public String getDisplayName() {
		return Messages.UnknownDestinationType_displayName;
	}

	@Override
	public int getPriority() {
		return Integer.MAX_VALUE;
	}

	/**
	 * This type has no icon of its own.
	 */
	@Override
	public URL getIconURL() {
		return null;
	}

	@Override
	public IDestinationDetails createDetailsPage() {
		return new DefaultDetailsPage();
	}

	@Override
	public IDestinationFactory getFactory() {
		return factory;
	}

	@Override
	public int compareTo(IDestinationType other) {
		return Integer.compare(getPriority(), other.getPriority());
	}

	@Override
	public String toString() {
		return getDisplayName();
	}
}
