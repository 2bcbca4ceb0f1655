/*
 * Checks that a parameter parses as a java.net.URI, and gives syntax errors and a null value
 * separate ParameterException messages.
 */
package com.sap.core.monitoring.cmd.validator;

import com.beust.jcommander.IParameterValidator;
import com.beust.jcommander.ParameterException;

import java.net.URI;
import java.net.URISyntaxException;

public class URIValidator implements IParameterValidator {
    @Override
    public void validate(java.lang.String name, java.lang.String value) throws ParameterException {
        try {
            // Only syntax is checked, so relative references such as "path/x" also pass.
            new URI(value);
        } catch (URISyntaxException e) {
            throw new ParameterException("Parameter " + name + " is not valid URI");
        } catch (NullPointerException e) {
            throw new ParameterException("Parameter " + name + " cannot be null");
        }
    }
}
