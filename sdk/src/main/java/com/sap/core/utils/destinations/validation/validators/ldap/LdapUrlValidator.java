package com.sap.core.utils.destinations.validation.validators.ldap;

import com.sap.core.utils.destinations.validation.i18n.Messages;
import com.sap.core.utils.destinations.validation.validators.common.BasicPropertiesValidator;
import com.sap.core.utils.destinations.validation.violations.Severity;
import com.sap.core.utils.destinations.validation.violations.Violation;
import com.sap.core.utils.destinations.validation.violations.ViolationSet;
import com.sap.core.utils.destinations.validation.violations.ViolationType;

import java.util.Properties;
import java.util.StringTokenizer;

public class LdapUrlValidator extends BasicPropertiesValidator {

  private static final String LDAP_URL_SCHEME = "ldap://";
 
  public LdapUrlValidator() {
    super("ldap.url", true, ViolationType.URL_MISSING, false);
  }

  @Override
  public ViolationSet proceedValidation(Properties props) {
    ViolationSet violations = super.proceedValidation(props);
    
    if (violations.hasErrors()) {
      return violations;
    }
    
    // A value made only of whitespace, such as "   ", is reported as missing here, and the method
    // returns before tokenizing.
    if (!props.containsKey("ldap.url") || props.getProperty("ldap.url").trim().isEmpty()) {
      violations.add(new Violation(ViolationType.URL_MISSING, Messages.getMessage("PropertyMissing", "ldap.url"),
          Severity.ERROR));
      return violations;
    }
      
    String propValue = props.getProperty("ldap.url");
    
    for (StringTokenizer st = new StringTokenizer(propValue, " "); st.hasMoreElements();) {
      if (!st.nextToken().trim().toLowerCase().startsWith(LDAP_URL_SCHEME)) {
        violations.add(new Violation(ViolationType.LDAP_UNSUPPORTED_URL_PROTOCOL, 
            Messages.getMessage("LdapUnsupportedURLProtocol"), Severity.ERROR));
      }
    }
    
    return violations;
  }  
}
