/*
 * Checks a metric name for JCommander in two steps: the whole value must consist of printable
 * ASCII characters, and only then is its length limited to under 100.
 */
package com.sap.core.monitoring.cmd.validator;

import com.beust.jcommander.IParameterValidator;
import com.beust.jcommander.ParameterException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MetricNameValidator implements IParameterValidator {

  /**
   * In Java regex, \p{Print} is the printable ASCII range from space through tilde, and the star
   * lets an empty name pass.
   */
  private static final String ASCII_REGEX = "[\\p{Print}]*";

  @Override
  public void validate(String name, String value) throws ParameterException {
    Pattern p = Pattern.compile(ASCII_REGEX);
    Matcher matcher = p.matcher(value);

    boolean matches = matcher.matches();

    if(!matches) {
      throw new ParameterException("Invalid ASCII value " + value);
    }

    // A 99-character name passes and a 100-character name fails, as the message says.
    if (value.length() >= 100) {
      throw new ParameterException("Metric name is too long. It must be up to 99 characters long.");
    }
  }

}
