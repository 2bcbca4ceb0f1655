/*
 * Validates "ldap.proxyType". The inherited basic check runs first; if it reports no errors, the
 * trimmed value must be one of LdapConstants.ALLOWED_PROXY_TYPES, or a PROXY_TYPE_NOT_VALID error
 * is added.
 */
package com.sap.core.utils.destinations.validation.validators.ldap;

import com.sap.core.utils.destinations.validation.i18n.Messages;
import com.sap.core.utils.destinations.validation.utils.ValidValuesFormatter;
import com.sap.core.utils.destinations.validation.validators.common.BasicPropertiesValidator;
import com.sap.core.utils.destinations.validation.validators.ldap.consts.LdapConstants;
import com.sap.core.utils.destinations.validation.violations.Severity;
import com.sap.core.utils.destinations.validation.violations.Violation;
import com.sap.core.utils.destinations.validation.violations.ViolationSet;
import com.sap.core.utils.destinations.validation.violations.ViolationType;

import java.util.Properties;

public class LdapProxyTypeValidator extends BasicPropertiesValidator {

  public LdapProxyTypeValidator() {
    super("ldap.proxyType", true, ViolationType.PROPERTY_VALUE_MISSING, false);
  }

  @Override
  public ViolationSet proceedValidation(Properties props) {
    ViolationSet violations = super.proceedValidation(props);
    
    // Stopping on base errors means the getProperty and trim below run only after the base check
    // has accepted the property.
    if (violations.hasErrors()) {
      return violations;
    }
    
    String proxyTypeProp = props.getProperty("ldap.proxyType").trim();

    if (!LdapConstants.ALLOWED_PROXY_TYPES.contains(proxyTypeProp)) {
      // The message receives the offending value, the key and the formatted allowed list, in that
      // order, for the template's placeholders.
      String detailMessage = Messages.getMessage("ValueIsNotInAllowedRange",
              proxyTypeProp,
              "ldap.proxyType",
              ValidValuesFormatter.format(LdapConstants.ALLOWED_PROXY_TYPES));
        Violation typeNotValidViolation = new Violation(ViolationType.PROXY_TYPE_NOT_VALID, detailMessage, Severity.ERROR);
        violations.add(typeNotValidViolation);
    }
    
    return violations;
  }
}
