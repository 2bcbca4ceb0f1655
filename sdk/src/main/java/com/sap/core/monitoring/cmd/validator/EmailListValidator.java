/*
 * Checks a command-line parameter that holds a list of email addresses by parsing it with
 * JavaMail, and turns any parse failure into the ParameterException that JCommander reports.
 */
package com.sap.core.monitoring.cmd.validator;

import com.beust.jcommander.IParameterValidator;
import com.beust.jcommander.ParameterException;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

public class EmailListValidator implements IParameterValidator {
    @Override
    public void validate(java.lang.String name, java.lang.String value) throws ParameterException {
        try {
            // Passing false selects non-strict parsing of the comma-separated list, and the
            // parser's own message is appended to the error text.
            InternetAddress.parse(value, false);
        } catch (AddressException e) {
            throw new ParameterException("Parameter " + name + " contains invalid email address(es) " + value + " " + e.getMessage());
        }
    }
}
