/*
 * Validates jco.destination.proxy_type for an RFC destination, together with the host keys that
 * must not accompany each type. The constructor builds a chain in which a mandatory check and a
 * non-empty check on the proxy type wrap the private ProxyTypeValidator, which does the
 * value-specific work. That inner validator trims the value and rejects anything outside
 * RfcConstants.ALLOWED_PROXY_TYPES. It then forbids jco.client.ashost, sysnr, mshost, msserv and
 * r3name for Internet, and jco.client.wshost and wsport for OnPremise. Each failure path returns
 * one ERROR violation, so only the first problem found is reported.
 */
package com.sap.core.connectivity.apiext.validation.validators.rfc;

import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.utils.ValidValuesFormatter;
import com.sap.core.connectivity.apiext.validation.validators.DecoratorValidator;
import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.validators.common.MandatoryPropertyValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.NonEmptyPropertyValidator;
import com.sap.core.connectivity.apiext.validation.validators.rfc.consts.RfcConstants;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

public class RfcProxyTypeValidator extends DecoratorValidator {

    public RfcProxyTypeValidator() {
        // The mandatory link reports RFC_MISSING_PARAMETER for the proxy type, and the non-empty
        // link sits between it and ProxyTypeValidator. ProxyTypeValidator calls trim() on the
        // value without a null check, so the key must be present whenever it runs.
        super(new MandatoryPropertyValidator("jco.destination.proxy_type",
                ViolationType.RFC_MISSING_PARAMETER,
                new NonEmptyPropertyValidator("jco.destination.proxy_type", new ProxyTypeValidator())));
    }

    /**
     * Holds the type-specific rules; being private and nested, it is reached only through the
     * chain built in the constructor.
     */
    private static class ProxyTypeValidator extends Validator {

        @Override
        protected ViolationSet proceedValidation(Properties proprieties) {
            // Trimming makes a value such as " Internet " match Internet in the allowed-types
            // lookup and in the branch tests below. The equals comparisons below are
            // case-sensitive, so "internet" takes neither branch.
            String type = proprieties.getProperty("jco.destination.proxy_type").trim();
            // check if it is within the allowed proxy types
            if (!RfcConstants.ALLOWED_PROXY_TYPES.contains(type)) {
                // An unknown type returns at once with PROXY_TYPE_NOT_VALID, quoting the trimmed
                // value, the key and the formatted list of allowed values, so none of the
                // dependent-key checks run.
                return ViolationSet.createViolationSet(new Violation(
                        ViolationType.PROXY_TYPE_NOT_VALID, Messages
                                .getMessage(proprieties, "ValueIsNotInAllowedRange", type,
                                        "jco.destination.proxy_type",
                                        ValidValuesFormatter.format(RfcConstants.ALLOWED_PROXY_TYPES)),
                        Severity.ERROR));
            }
            // Logic for Internet type
            if ("Internet".equals(type)) {
                // Keys are checked in a fixed order and the first one present is reported, so a
                // destination with both ashost and mshost set is told only about ashost. Presence
                // alone counts, even when the value is empty.
                if (proprieties.containsKey("jco.client.ashost")) {
                    return createInvalidViolationSet(proprieties, type, "jco.client.ashost");
                }
                if (proprieties.containsKey("jco.client.sysnr")) {
                    return createInvalidViolationSet(proprieties, type, "jco.client.sysnr");
                }
                if (proprieties.containsKey("jco.client.mshost")) {
                    return createInvalidViolationSet(proprieties, type, "jco.client.mshost");
                }
                if (proprieties.containsKey("jco.client.msserv")) {
                    return createInvalidViolationSet(proprieties, type, "jco.client.msserv");
                }
                if (proprieties.containsKey("jco.client.r3name")) {
                    return createInvalidViolationSet(proprieties, type, "jco.client.r3name");
                }
            }
            // Logic for onPremise type
            if ("OnPremise".equals(type)) {
                // The same first-match rule applies for OnPremise, where wshost is reported before
                // wsport. A type accepted by RfcConstants that is neither Internet nor OnPremise
                // passes with no further checks.
                if (proprieties.containsKey("jco.client.wshost")) {
                    return createInvalidViolationSet(proprieties, type, "jco.client.wshost");
                }
                if (proprieties.containsKey("jco.client.wsport")) {
                    return createInvalidViolationSet(proprieties, type, "jco.client.wsport");
                }
            }
            return ViolationSet.emptyViolationSet();
        }

        /**
         * Creates a violation for a property that is not allowed with the given proxy type
         * @param proprieties value to validate
         * @param type  type of proxy
         * @param dependingKey key name to validate
         */
        private ViolationSet createInvalidViolationSet(Properties proprieties, String type,
                String dependingKey) {
            // The message receives four arguments in this order: the offending key, its current
            // value, the proxy-type key and the trimmed type. The violation type is the same
            // PROXY_TYPE_NOT_VALID used for an unknown type.
            return ViolationSet.createViolationSet(new Violation(ViolationType.PROXY_TYPE_NOT_VALID,
                            Messages.getMessage(proprieties, "PropertyValueInvalidDepending",
                                    dependingKey, proprieties.getProperty(dependingKey),
                                    "jco.destination.proxy_type", type), Severity.ERROR));
        }


    }

}
