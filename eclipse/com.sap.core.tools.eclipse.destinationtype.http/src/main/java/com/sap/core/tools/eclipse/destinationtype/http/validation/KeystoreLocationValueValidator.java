/*
 * Validates the key store chosen on the HTTP details page as a data-binding validator, combining
 * the key store location rules with a check against the page's combo list. Every path through
 * validate reports its status to the page under 10 before returning it.
 */
package com.sap.core.tools.eclipse.destinationtype.http.validation;

import com.sap.core.connectivity.apiext.validation.validators.http.KeyStoreLocationValidator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.tools.eclipse.destination.DestinationUtils;
import com.sap.core.tools.eclipse.destination.ui.validation.ViolationSetConverter;
import com.sap.core.tools.eclipse.destinationtype.http.HttpDetailsPage;
import com.sap.core.tools.eclipse.destinationtype.http.i18n.Messages;
import com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination;

import org.eclipse.core.databinding.observable.list.ComputedList;
import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.osgi.util.NLS;

public class KeystoreLocationValueValidator extends KeyStoreLocationValidator implements IValidator {
    
    private HttpDestination destination;
    
    private HttpDetailsPage page;
    
    
    public KeystoreLocationValueValidator(HttpDetailsPage page, HttpDestination destination) {
        super();
        this.page = page;
        this.destination = destination;
    }
    
    /**
     * Runs validate only for its side effect of pushing the status to the page; the returned
     * status is dropped.
     */
    public void validateKeyStore(Object value) {
        validate(value);
    }
    
    public IStatus validate(Object value) {
        IStatus status = ValidationStatus.ok();
        // Checks run only while nothing is selected in the key store combo; with a selection the
        // OK status is still reported.
        if (page.getAvailableKeystoreComboboxViewer().getSelection().isEmpty()) {
            ViolationSet violations = proceedValidation(DestinationUtils.convertEMapToProperties(destination));
            status = ViolationSetConverter.retrieveViolationStatus(violations);
            if (!status.isOK()) {
                // Rule violations from the destination properties end validation early, so the
                // missing-store message below is not produced in that case.
                page.reportComboStatus(status, 10);
                return status;
            }
            String keyStoreRequireByDestination = destination.getKeyStoreLocation();
            // Example: a blank value and a destination naming a key store absent from the combo
            // list give an error naming that store; a listed store, or none at all, leaves the
            // status OK.
            if ((value == null || ((String) value).trim().isEmpty()) && propertyExist(keyStoreRequireByDestination)) {
                status = ValidationStatus.error(NLS.bind(
                    Messages.KeystoreLocationValueValidator_missingRequiredKeystoreErrorMsg,
                    keyStoreRequireByDestination));
            }
        }
        page.reportComboStatus(status, 10);
        return status;
    }
    
    /**
     * True only for a non-null name that the combo list lacks.
     */
    private boolean propertyExist(String property) {
        if (property != null && !existsInComboList(property))
            return true;
        return false;
    }
    
    private boolean existsInComboList(String requiredKeyStore) {
        // Requires the combo viewer's input to be a ComputedList; any other input type makes this
        // cast throw.
        return ((ComputedList) page.getAvailableKeystoreComboboxViewer().getInput()).contains(requiredKeyStore);
    }
    
    
}
