/*
 * Reports an error for each input property whose key matches one of the JNDI environment keys in
 * CALCULATED_PROPERTIES. It also reports the socket factory key when the LDAP proxy type is
 * OnPremise. All checks run and collect into one set, so up to five errors can come back.
 */
package com.sap.core.utils.destinations.validation.validators.ldap;

import com.sap.core.utils.destinations.validation.i18n.Messages;
import com.sap.core.utils.destinations.validation.validators.Validator;
import com.sap.core.utils.destinations.validation.violations.Severity;
import com.sap.core.utils.destinations.validation.violations.Violation;
import com.sap.core.utils.destinations.validation.violations.ViolationSet;
import com.sap.core.utils.destinations.validation.violations.ViolationType;

import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

public class LdapCalculatedPropertiesValidator extends Validator {
    
  public static final Set<String> CALCULATED_PROPERTIES = new HashSet<String>();
  public static final String KEY_SOCKET_FACTORY = "java.naming.ldap.factory.socket";
  static {
      CALCULATED_PROPERTIES.add("java.naming.provider.url");
      CALCULATED_PROPERTIES.add("java.naming.security.principal");
      CALCULATED_PROPERTIES.add("java.naming.security.credentials");
      CALCULATED_PROPERTIES.add("java.naming.security.authentication");
  }

  @Override
  public ViolationSet proceedValidation(Properties props) {
    ViolationSet violations = new ViolationSet();

    // HashSet iteration order is unspecified, so the order of these violations is not fixed.
    for (String propKey : CALCULATED_PROPERTIES) {
      if (props.getProperty(propKey) != null) {
        Violation violation = new Violation(ViolationType.LDAP_NAMESPACE_COLLISION, 
            Messages.getMessage("LdapNamespaceCollision", propKey), Severity.ERROR);
        violations.add(violation);
      }
    }
    
    // The proxy type is compared without trimming and is case-sensitive, so " OnPremise" does not
    // trigger this check.
    if ("OnPremise".equals(props.getProperty("ldap.proxyType"))
     && props.getProperty(KEY_SOCKET_FACTORY) != null) {     
        Violation violation = new Violation(ViolationType.LDAP_NAMESPACE_COLLISION, 
            Messages.getMessage("LdapNamespaceCollision", KEY_SOCKET_FACTORY), Severity.ERROR);
        violations.add(violation);
    }
    
    return violations;
  }
}
