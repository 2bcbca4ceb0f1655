package com.sap.core.connectivity.config.cmd.validator;

import java.util.Properties;

public abstract class Validator {
  protected final void checkValidatorArgument(final Properties properties){
    if(properties == null){
      throw new IllegalArgumentException("Properties instance to be validated is null.");
    }
  }

  /**
   * Checks whether properties instance contains expected configuration data.
   *
   * @param properties the properties instance to be validated.
   * @return true if configuration file is valid, otherwise false.
   * @throws IllegalArgumentException if properties instance is null;
   */
  public final boolean validate(final Properties properties){
    // Must run first so null input raises IllegalArgumentException before any subclass code runs.
    checkValidatorArgument(properties);

    return proceedValidation(properties);
  }

  /**
   * Reached through validate only after the null check, so implementations can rely on a non-null
   * properties instance.
   */
  protected abstract boolean proceedValidation(final Properties properties);
}
