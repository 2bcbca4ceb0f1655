package com.sap.core.connectivity.apiext.validation;

import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.utils.ValidValuesFormatter;
import com.sap.core.connectivity.apiext.validation.validators.DecoratorValidator;
import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;
import java.util.Set;

/**
 * Abstract class which defines the possible or not types of proxy
 * 
 */
public abstract class AbstractProxyTypeValidator extends DecoratorValidator {

    /**
     * Instantiates new AbstractProxyTypeValidator (optionally with other validator to be proceeded
     * after that)
     * 
     * @param validator
     *            Validator to be proceeded after that (optionally)
     */
    public AbstractProxyTypeValidator(Validator validator) {
        super(validator);
    }

    /**
     * Getting the allowed types of proxy
     * 
     * @return Set<String> the allowed types of proxy
     */
    protected abstract Set<String> getAllowedProxyTypes();

    /**
     * Getting the key value for the proxy type
     * 
     * @return String the key value for the proxy type
     */
    protected abstract String getProxyTypeKey();

    @Override
    public ViolationSet proceedValidation(Properties configuration) {
        // The wrapped validator runs first. If it reported errors, its result is returned
        // unchanged and the proxy type is not checked.
        ViolationSet parentViolationSet = super.proceedValidation(configuration);
        if (parentViolationSet.hasErrors()) {
            return parentViolationSet;
        }
        // This throws NullPointerException when the key is absent. The wrapped chain must
        // therefore report an error for a missing key before this point.
        String proxyType = configuration.getProperty(getProxyTypeKey()).trim();

        Set<String> allowedProxyTypes = getAllowedProxyTypes();

        // The match is exact against the trimmed value.
        if (!allowedProxyTypes.contains(proxyType)) {
            Violation violation = new Violation(ViolationType.PROXY_TYPE_NOT_VALID,
                Messages.getMessage(configuration, "ValueIsNotInAllowedRange", proxyType, getProxyTypeKey(),
                    ValidValuesFormatter.format(allowedProxyTypes)), Severity.ERROR);
            // Returning a new set drops any warnings that the parent result held.
            return ViolationSet.createViolationSet(violation);
        }
        return parentViolationSet;
    }

}
