/*
 * Checks the "ldap.authentication" property. The inherited basic check runs first, and the trimmed
 * value is compared with the supported types only if that check finds no errors. For basic
 * authentication, further basic validators then check the password and user properties and merge
 * their violations into the same set, so one call can report both as missing.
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

public class LdapAuthenticationValidator extends BasicPropertiesValidator {

  public LdapAuthenticationValidator() {
    super("ldap.authentication", true, ViolationType.AUTHENTICATION_MISSING, false);
  }

  @Override
  public ViolationSet proceedValidation(Properties props) {
    ViolationSet violations = super.proceedValidation(props);
    
    // Returning here keeps the trim below from running after the base check has already rejected
    // the property.
    if (violations.hasErrors()) {
      return violations;
    }
    
    String authnType = props.getProperty("ldap.authentication").trim();
    // The comparison is case-sensitive after trimming: " BasicAuthentication " is accepted, while
    // "basicauthentication" falls to the error branch.
    if ("BasicAuthentication".equals(authnType)) {
      validateBasicAuthenticationProperties(props, "ldap.password", ViolationType.PASSWORD_MISSING, violations);
      validateBasicAuthenticationProperties(props, "ldap.user", ViolationType.USER_MISSING, violations);
    } else if (!"NoAuthentication".equals(authnType)){
      String errorMessage = 
        Messages.getMessage("LdapUnsupportedAuthentication", ValidValuesFormatter.format(LdapConstants.ALLOWED_AUTHN_TYPES));
        Violation violation = new Violation(ViolationType.AUTHENTICATION_NOT_VALID, errorMessage, Severity.ERROR);
          violations.add(violation);
    }
    return violations;
  }
  
  /**
   * Builds a fresh validator for one property and adds its violations to the caller's set, which
   * is changed in place rather than returned.
   */
  private void validateBasicAuthenticationProperties(
    Properties props, String propName, ViolationType violationType, ViolationSet violations){
        
        BasicPropertiesValidator validator = 
          new BasicPropertiesValidator(propName, true, violationType, false);
        violations.addSet(validator.validate(props));
  }
}
