/*
 * Validates the trust store chosen on the HTTP details page for data binding, combining the trust
 * store location rules with a check against the page's combo list. While nothing is selected, rule
 * violations from the destination's properties come first, then a named but unlisted trust store
 * is flagged. Each status is reported to the page under 12, the number the trust store location
 * constraint uses.
 */
package com.sap.core.tools.eclipse.destinationtype.http.validation;

import com.sap.core.connectivity.apiext.validation.validators.http.TrustStoreLocationValidator;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;
import com.sap.core.tools.eclipse.destination.DestinationUtils;
import com.sap.core.tools.eclipse.destination.ui.validation.ViolationSetConverter;
import com.sap.core.tools.eclipse.destinationtype.http.HttpDetailsPage;
import com.sap.core.tools.eclipse.destinationtype.http.i18n.Messages;
import com.sap.core.tools.eclipse.destinationtype.model.http.HttpDestination;

import java.util.Set;

import org.eclipse.core.databinding.observable.list.ComputedList;
import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.osgi.util.NLS;

public class TrustStoreLocationValueValidator extends TrustStoreLocationValidator implements IValidator {
    
    private HttpDestination destination;
    
    private HttpDetailsPage page;
    
    
    public TrustStoreLocationValueValidator(HttpDetailsPage page, HttpDestination destination) {
        // Passes true to the parent validator, matching the shared instance in the trust store
        // location constraint.
        super(true);
        this.page = page;
        this.destination = destination;
    }
    
    /**
     * Discards the returned status; callers rely on validate having reported it to the page.
     */
    public void validateTrustStore(Object value) {
        validate(value);
    }
    
    public IStatus validate(Object value) {
        IStatus status = ValidationStatus.ok();
        // Only an empty combo selection triggers checks; otherwise OK is reported and returned.
        if (page.getAvailableTrustStoreComboboxViewer().getSelection().isEmpty()) {
            status = retrieveValidationStatus();
            // A rule violation is reported and returned at once, so the missing-store check below
            // is skipped.
            if (!status.isOK()) {
                page.reportComboStatus(status, 12);
                return status;
            }
            String trustStoreRequireByDestination = destination.getTrustStoreLocation();
            // Example: value "" and a destination naming a store not in the combo list give an
            // error that names that store.
            if ((value == null || ((String) value).trim().isEmpty()) && propertyExist(trustStoreRequireByDestination)) {
                status = ValidationStatus.error(NLS.bind(
                    Messages.TrustStoreLocationValueValidator_missingRequiredTrustStoreErrorMsg,
                    trustStoreRequireByDestination));
            }
        }
        page.reportComboStatus(status, 12);
        return status;
    }
    
    /**
     * Converts the destination's properties and validates them; when the default JDK trust store
     * is used, TRUST_STORE_LOCATION_MISSING violations are dropped, so only other violations shape
     * the status.
     */
    IStatus retrieveValidationStatus() {
        ViolationSet violations = proceedValidation(DestinationUtils.convertEMapToProperties(destination));
        ViolationSet violationSet = new ViolationSet();
        boolean canBeEmpty = destination.isDefaultJDKUsed();
        if (canBeEmpty) {
            Set<Violation> set = violations.getAll();
            for (Violation currentViolation : set) {
                if (currentViolation.getType() != ViolationType.TRUST_STORE_LOCATION_MISSING)
                    violationSet.add(currentViolation);
            }
            
        } else {
            violationSet.addSet(violations);
        }
        return ViolationSetConverter.retrieveViolationStatus(violationSet);
    }
    
    /**
     * True only for a non-null name that the combo list lacks.
     */
    private boolean propertyExist(String property) {
        if (property != null && !existsInComboList(property)) {
            return true;
        }
        return false;
    }
    
    private boolean existsInComboList(String requiredTrustStore) {
        // Requires the combo viewer's input to be a ComputedList for this cast.
        return ((ComputedList) page.getAvailableTrustStoreComboboxViewer().getInput()).contains(requiredTrustStore);
    }
    
}
