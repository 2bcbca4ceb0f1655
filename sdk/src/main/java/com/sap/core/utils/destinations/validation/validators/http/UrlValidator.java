/*
 * Validates the "URL" property of an HTTP destination by handing it to a GenericHttpUrlValidator
 * and returning that validator's violations in a fresh set.
 */
package com.sap.core.utils.destinations.validation.validators.http;

import com.sap.core.utils.destinations.validation.validators.Validator;
import com.sap.core.utils.destinations.validation.violations.ViolationSet;
import com.sap.core.utils.destinations.validation.violations.ViolationType;

import java.util.Properties;

public class UrlValidator extends Validator {

  @Override
  public ViolationSet proceedValidation(Properties props) {

    ViolationSet violations = new ViolationSet();
    // The four violation types are passed in this order: missing value, wrong protocol, missing
    // host, bad syntax.
    Validator genericUrlValidator = 
      new GenericHttpUrlValidator("URL", 
      ViolationType.URL_MISSING, ViolationType.URL_INCORRECT_PROTOCOL, ViolationType.URL_HOST_MISSING,
      ViolationType.URL_NOT_VALID_SYNTAX);
    violations.addSet(genericUrlValidator.validate(props));
    
    return violations;
  }
}
