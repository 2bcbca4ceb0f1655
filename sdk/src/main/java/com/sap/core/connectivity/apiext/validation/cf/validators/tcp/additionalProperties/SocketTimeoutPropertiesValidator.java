/*
 * Checks the optional TCP socket linger timeout and socket timeout properties, each of which must
 * parse as an int greater than zero. Both keys are checked independently and their violations
 * merged, so one call can report two errors.
 */
package com.sap.core.connectivity.apiext.validation.cf.validators.tcp.additionalProperties;

import com.sap.core.connectivity.apiext.validation.cf.validators.tcp.consts.CfTcpConstants;
import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

/**
 * socket linger timeout and socket timeout should be positive numbers
 */
public class SocketTimeoutPropertiesValidator extends Validator
{

    @Override
    public ViolationSet proceedValidation(Properties props)
    {
        // The linger timeout is checked before the socket timeout, and neither check stops the
        // other.
        ViolationSet result = new ViolationSet();
        result.addSet(validateTimeout(CfTcpConstants.SOCKET_LINGER_TIMEOUT, props));
        result.addSet(validateTimeout(CfTcpConstants.SOCKET_TIMEOUT, props));

        return result;
    }

    private ViolationSet validateTimeout(String key, Properties props)
    {
        String value = props.getProperty(key);
        String messageKey = null;

        // A missing key produces no violation.
        if (value != null)
        {
            try
            {
                // Trimmed before parsing, so " 30 " counts as 30; an empty or non-integer value,
                // or one beyond int range, ends in the NotValidNumber violation below.
                int valueTrimmed = Integer.parseInt(value.trim());
                // Zero is rejected as well as negatives, so "0" yields NOT_VALID_TIMEOUT; the
                // message key depends on which of the two keys is being checked.
                if (valueTrimmed <= 0)
                {
                    if (CfTcpConstants.SOCKET_LINGER_TIMEOUT.equals(key))
                        messageKey = "InvalidLingerTimeout";
                    else
                        messageKey = "InvalidSocketTimeout";

                    return ViolationSet.createViolationSet(new Violation(ViolationType.NOT_VALID_TIMEOUT, Messages.getMessage(props, messageKey), Severity.ERROR));
                }
            }
            catch (NumberFormatException e)
            {
                return ViolationSet.createViolationSet(new Violation(ViolationType.NOT_VALID_NUMBER, Messages.getMessage(props, "NotValidNumber"), Severity.ERROR));
            }
        }

        return ViolationSet.emptyViolationSet();
    }

}
