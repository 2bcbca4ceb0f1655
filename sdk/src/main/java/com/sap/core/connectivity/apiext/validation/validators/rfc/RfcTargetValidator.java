/*
 * Checks that an RFC destination sets exactly one target host key among jco.client.ashost,
 * jco.client.mshost and jco.client.wshost, and that no key of another target's scenario is set
 * beside it. proceedValidation runs hostValidation first and calls numberValidation only when
 * hasErrors is false. This matters because numberValidation picks the scenario from whichever host
 * key is present and assumes one is. Three static sets, built once when the class loads, list for
 * each scenario the keys of the other two. Every check returns on its first problem, so at most
 * one violation comes back.
 */
package com.sap.core.connectivity.apiext.validation.validators.rfc;

import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.HashSet;
import java.util.Properties;

public class RfcTargetValidator extends Validator {

    /**
     * Each set is the union of the other two scenario groups: asForbiddenScenario holds the 3 ms
     * keys plus the 8 ws keys (11 in all), msForbiddenScenario holds 1 plus 8 (9), and
     * wsForbiddenScenario holds 3 plus 1 (4).
     */
    private final static HashSet<String> asForbiddenScenario;
    private final static HashSet<String> msForbiddenScenario;
    private final static HashSet<String> wsForbiddenScenario;
    static {
        // The three groups are local and serve only to assemble the forbidden sets. A new
        // scenario-specific key belongs in its own group so that it becomes forbidden in the other
        // two scenarios.
        final HashSet<String> asProperties = new HashSet<String>(1);
        asProperties.add("jco.client.sysnr");

        final HashSet<String> msProperties = new HashSet<String>(3);
        msProperties.add("jco.client.msserv");
        msProperties.add("jco.client.r3name");
        msProperties.add("jco.client.group");

        final HashSet<String> wsProperties = new HashSet<String>(7);
        wsProperties.add("jco.client.wsport");
        wsProperties.add("jco.client.use_tls");
        wsProperties.add("jco.client.tls_trust_all");
        wsProperties.add("jco.client.tls_client_certificate_logon");
        wsProperties.add("jco.client.proxy_host");
        wsProperties.add("jco.client.proxy_port");
        wsProperties.add("jco.client.proxy_user");
        wsProperties.add("jco.client.proxy_passwd");

        // The copy constructors give each forbidden set its own storage, so adding a key to one
        // set leaves the others unchanged.
        asForbiddenScenario = new HashSet<String>(msProperties);
        asForbiddenScenario.addAll(wsProperties);
        msForbiddenScenario = new HashSet<String>(asProperties);
        msForbiddenScenario.addAll(wsProperties);
        wsForbiddenScenario = new HashSet<String>(msProperties);
        wsForbiddenScenario.addAll(asProperties);

    }

    @Override
    protected ViolationSet proceedValidation(Properties property) {
        // If two host keys were set, numberValidation would simply take ashost before mshost, so
        // the redundancy errors from hostValidation must be reported first.
        ViolationSet violations = this.hostValidation(property);
        if (violations.hasErrors()) {
            return violations;
        } else {
            return this.numberValidation(property);
        }
    }

    /**
     * Validate host.
     * 
     * */
    private ViolationSet hostValidation(Properties proprieties) {
        // Only presence is tested, so a host key with an empty value still counts as set.
        final boolean isAsHostSet = proprieties.containsKey("jco.client.ashost");
        final boolean isMsHostSet = proprieties.containsKey("jco.client.mshost");
        final boolean isWsHostSet = proprieties.containsKey("jco.client.wshost");

        // With no host key at all, the single violation is RFC_TARGET_HOST_MISSING, and its
        // message names all three keys.
        if (!isAsHostSet && !isMsHostSet && !isWsHostSet) {
            return ViolationSet.createViolationSet(new Violation(
                    ViolationType.RFC_TARGET_HOST_MISSING, Messages.getMessage(proprieties,
                            "NoPropertyIsSpecified3", "jco.client.ashost", "jco.client.mshost",
                            "jco.client.wshost"), Severity.ERROR));
        }
        // Pairs are tested in the order ashost+mshost, ashost+wshost, mshost+wshost, so with all
        // three keys set only the first pair is reported as RFC_REDUNDANT_PARAMETER.
        if (isAsHostSet && isMsHostSet) {
            return createViolationSetWithRedundantParam(proprieties, "jco.client.ashost",
                    "jco.client.mshost");
        }
        if (isAsHostSet && isWsHostSet) {
            return createViolationSetWithRedundantParam(proprieties, "jco.client.ashost",
                    "jco.client.wshost");
        }
        if (isMsHostSet && isWsHostSet) {
            return createViolationSetWithRedundantParam(proprieties, "jco.client.mshost",
                    "jco.client.wshost");
        }
        return ViolationSet.emptyViolationSet();
    }

    /**
     * Create violation set with redundant parameters
     * @param proprieties Properties object to set
     * @param firstKey first of the two properties set at the same time
     * @param secondKey second of the two properties set at the same time
     */
    private ViolationSet createViolationSetWithRedundantParam(Properties proprieties, String firstKey,
            String secondKey) {
        return ViolationSet.createViolationSet(new Violation(
                ViolationType.RFC_REDUNDANT_PARAMETER, Messages.getMessage(proprieties,
                        "TwoPropertiesSpecifiedAtSameTime", firstKey, secondKey), Severity.ERROR));
    }

    /**
     * Validate that no property of another target scenario is set.
     * 
     * */
    private ViolationSet numberValidation(Properties proprieties) {
        // ashost is tested before mshost, and when neither is present the ws scenario is assumed,
        // which relies on hostValidation having required one host key. For example, ashost
        // together with jco.client.group fails with RFC_WRONG_PARAMETER naming group and ashost.
        if (proprieties.containsKey("jco.client.ashost")) {
            return checkForbiddenPropertyKeys(proprieties, asForbiddenScenario, "jco.client.ashost");
        }
        if (proprieties.containsKey("jco.client.mshost")) {
            return checkForbiddenPropertyKeys(proprieties, msForbiddenScenario,
                    "jco.client.mshost");
        }
        return checkForbiddenPropertyKeys(proprieties, wsForbiddenScenario, "jco.client.wshost");
    }

    /**
     * Check if all forbidden keys are not in properties.
     */
    private ViolationSet checkForbiddenPropertyKeys(Properties proprieties,
            HashSet<String> forbiddenPropertyKeys, String scenarioProperty) {
        // HashSet iteration order is unspecified, so when several forbidden keys are present,
        // which one gets named can vary; the first one found ends the loop.
        for (String forbiddenKey : forbiddenPropertyKeys) {
            if (proprieties.containsKey(forbiddenKey)) {
                return ViolationSet.createViolationSet(new Violation(
                        ViolationType.RFC_WRONG_PARAMETER, Messages.getMessage(proprieties,
                                "WrongProperty", forbiddenKey, scenarioProperty), Severity.ERROR));
            }
        }
        return ViolationSet.emptyViolationSet();
    }
}
