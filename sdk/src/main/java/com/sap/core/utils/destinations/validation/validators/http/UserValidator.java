/*
 * Validates the "User" property by building an AuthBasicValidator with the user violation types
 * for missing, invalid and redundant values, then returning its result unchanged without adding
 * violations of its own.
 */
package com.sap.core.utils.destinations.validation.validators.http;

import com.sap.core.utils.destinations.validation.validators.Validator;
import com.sap.core.utils.destinations.validation.violations.ViolationSet;
import com.sap.core.utils.destinations.validation.violations.ViolationType;

import java.util.Properties;

public class UserValidator extends Validator {

  @Override
  public ViolationSet proceedValidation(Properties props) {
    Validator authBasicValidator =
      new AuthBasicValidator("User", false, ViolationType.USER_MISSING, ViolationType.USER_NOT_VALID,
      ViolationType.USER_REDUNDANT);
    return authBasicValidator.validate(props);
  }
}
