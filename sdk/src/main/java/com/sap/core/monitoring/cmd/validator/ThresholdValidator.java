/*
 * Checks the shape of a threshold parameter with a whole-string regular expression and rejects
 * values that do not match through JCommander.
 */
package com.sap.core.monitoring.cmd.validator;

import com.beust.jcommander.IParameterValidator;
import com.beust.jcommander.ParameterException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ThresholdValidator implements IParameterValidator {

  private static final String THRESHOLD_REGEX = "(@?[-0-9.~]*:?[-0-9.~]*)";

  @Override
  public void validate(String name, String value) throws ParameterException {
    Pattern p = Pattern.compile(THRESHOLD_REGEX);
    Matcher matcher = p.matcher(value);

    boolean matches = matcher.matches();

    if(!matches) {
      throw new ParameterException("Invalid threshold value " + value);
    }
  }

}
