/*
 * Accepts a parameter only if JMX can build an ObjectName from it, and gives a malformed name and
 * a null value separate ParameterException messages.
 */
package com.sap.core.monitoring.cmd.validator;

import com.beust.jcommander.IParameterValidator;
import com.beust.jcommander.ParameterException;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

public class ObjectNameValidator implements IParameterValidator {
    @Override
    public void validate(java.lang.String name, java.lang.String value) throws ParameterException {
        try {
            // The built ObjectName is thrown away, because only whether construction throws
            // matters.
            new ObjectName(value);
        } catch (MalformedObjectNameException e) {
            throw new ParameterException("Paramter " + name + " is not a valid object-name");
        } catch (java.lang.NullPointerException e) {
            throw new ParameterException("Parameter " + name + " not specified");
        }
    }
}
