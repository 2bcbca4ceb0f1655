package com.sap.core.connectivity.apiext.validation.validators.common;

import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.text.MessageFormat;
import java.util.List;
import java.util.Properties;

/**
 * GenericOAuth2PropertyValidator validates given OAuth2 property. It can be used also for SAML
 * Bearer assertion by passing different set of allowed authentication types and specifying
 * isRequired parameter accordingly
 * <p>
 * An object of this class is also used when Authentication type is other than OAuth2 and/or SAML
 * Bearer assertion authentications but propertyName property is set in configuration.
 * 
 */
public class GenericOAuth2PropertyValidator extends Validator {

    /**
     * This message key is used for the warning raised when the property is set under a
     * non-matching Authentication.
     */
    protected static final String PROPERTY_REDUNDANT_BECAUSE_OF_ANOTHER_PROPERTY =
        "PropertyRedundantBecauseOfAnotherProperty";
    protected String propertyName;
    protected ViolationType typeRedundant;
    protected boolean isRequired;
    protected ViolationType typeMissing;
    /**
     * The caller's list is kept by reference, not copied.
     */
    private List<String> allowedAuthenticationTypes;

    /**
     * Get an object of GenericOAuth2PropertyValidator which doesn't validate missing property
     * values.
     * 
     * @param allowedAuthenticationTypes
     *            - list of authentication types which are valid for given propertyName property.
     * @param propertyName
     *            - property name
     * @param typeRedundant
     *            - {@link ViolationType} which indicate that propertyName property is set when
     *            Authentication type is other than allowedAuthenticationTypes.
     */
    public GenericOAuth2PropertyValidator(List<String> allowedAuthenticationTypes, String propertyName,
        ViolationType typeRedundant) {
        // The validator is not required, so a null typeMissing is accepted here.
        this(allowedAuthenticationTypes, propertyName, false, typeRedundant, null);
    }

    /**
     * Get an object of GenericOAuth2PropertyValidator. Same as
     * {@link GenericOAuth2PropertyValidator#GenericOAuth2PropertyValidator(List, String, ViolationType)}
     * but creates the validator which also validates missing property values.
     * 
     * @param allowedAuthenticationTypes
     * @param propertyName
     * @param isRequired
     *            - if false, then missing values for this property are not checked.
     * @param typeRedundant
     *            - {@link ViolationType} which indicate that propertyName property is set when
     *            Authentication type is other than allowedAuthenticationTypes.
     * @param typeMissing
     *            - {@link ViolationType} which indicate that a required propertyName property is
     *            missing or empty; must not be null if isRequired is true.
     */
    public GenericOAuth2PropertyValidator(List<String> allowedAuthenticationTypes, String propertyName,
        boolean isRequired, ViolationType typeRedundant, ViolationType typeMissing) {
        this.propertyName = propertyName;
        this.isRequired = isRequired;
        this.typeRedundant = typeRedundant;
        this.typeMissing = typeMissing;

        // A null or empty list is rejected at construction. With no allowed types, every set value
        // would be reported as redundant.
        if (allowedAuthenticationTypes == null || allowedAuthenticationTypes.isEmpty()) {
            throw new IllegalArgumentException(MessageFormat.format(
                "No allowed authentication types for property :{0} are passed", propertyName));
        }
        this.allowedAuthenticationTypes = allowedAuthenticationTypes;

        // This runs after the fields are assigned, but the exception still prevents any instance
        // from being returned.
        if (isRequired && (typeMissing == null)) {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public ViolationSet proceedValidation(Properties configuration) {

        String authenticationType = null;
        // The "Authentication" value is trimmed, then matched case-sensitively against the allowed
        // list.
        if (configuration.containsKey("Authentication")) {

            authenticationType = configuration.getProperty("Authentication").trim();
        }
        // A missing Authentication takes the else branch. In that case, a set property is reported
        // as redundant.
        if (authenticationType != null && allowedAuthenticationTypes.contains(authenticationType)) {

            if (isRequired) {
                final String propertyValue = configuration.getProperty(propertyName);
                // An absent property gets a message naming the allowed authentication types. An
                // empty one gets the generic empty-value message below.
                if (propertyValue == null) {
                    return ViolationSet.createViolationSet(new Violation(typeMissing, Messages.getMessage(
                        configuration, "MissingRequiredAuthenticationRelatedProperty",
                        allowedAuthenticationTypesMessage(), propertyName), Severity.ERROR));

                }
                // matches() needs the whole value to fit the pattern, and the pattern requires a
                // non-whitespace character. A value such as "   " is reported as empty, not
                // missing.
                if (!propertyValue.matches("(?s).*\\S.*")) {

                    return ViolationSet.createViolationSet(new Violation(typeMissing, Messages.getMessage(configuration,
                        "ValueIsEmptyString", propertyName), Severity.ERROR));
                }
            }
        } else if (configuration.containsKey(propertyName)) {
            // Authentication missing or not among allowedAuthenticationTypes but propertyName
            // property set
            Violation violationIsRedundant =
                new Violation(typeRedundant, Messages.getMessage(configuration,
                    PROPERTY_REDUNDANT_BECAUSE_OF_ANOTHER_PROPERTY, propertyName, "Authentication",
                    allowedAuthenticationTypesMessage()), Severity.WARNING);
            // This is only a warning. When the type is allowed but the property is not required,
            // nothing is reported either way.
            return ViolationSet.createViolationSet(violationIsRedundant);
        }

        return ViolationSet.emptyViolationSet();
    }

    // return a String like:
    // "one of the following : [oAuth2UserTokenExchange, oAuth2SAMLBearerAssertion]" or
    // "oAuth2SAMLBearerAssertion" if only one is passed
    private String allowedAuthenticationTypesMessage() {
        if (allowedAuthenticationTypes.size() == 1) {
            return allowedAuthenticationTypes.get(0);
        } else {
            return MessageFormat.format("one of the following : {0}", allowedAuthenticationTypes);
        }
    }
}
