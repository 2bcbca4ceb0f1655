package com.sap.core.tools.eclipse.destination.ui.detail;

import com.sap.core.tools.eclipse.destination.IDestinationService;

import java.util.Map;

import org.eclipse.core.databinding.ObservablesManager;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.ui.forms.IDetailsPage;

/**
 * The details page of a destination type. The master block hands each page the editing domain,
 * the observable of the selected destination, the destination service and context attributes
 * such as "serverType" and "server".
 */
public interface IDestinationDetails extends IDetailsPage {

	void setContextAttributes(Map<String, Object> attributes);

	Object getContextAttribute(String key);

	void setEditingDomain(EditingDomain editingDomain);

	void setObservablesManager(ObservablesManager manager);

	void setObservableValue(IObservableValue master);

	void setDestinationService(IDestinationService service);

	/**
	 * Updates the page's keystore or truststore control (storeType 1 or 2) after the keystores
	 * were managed; with clearSelection the selection is cleared.
	 */
	void updateControl(Object selection, boolean clearSelection, boolean updateOnlyInput, int storeType);
}
