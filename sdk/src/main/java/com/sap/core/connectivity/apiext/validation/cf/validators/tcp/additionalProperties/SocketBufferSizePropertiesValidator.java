/*
 * Checks the optional TCP send and receive buffer size properties, each of which must parse as an
 * int greater than zero. The two keys are checked independently and their results merged into one
 * ViolationSet, so a single call can report an error for both.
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
 * socket receive buffer size and send buffer size should be positive numbers
 */
public class SocketBufferSizePropertiesValidator extends Validator
{

    @Override
    public ViolationSet proceedValidation(Properties props)
    {
        // Both keys are always checked; a failure on the send buffer does not stop the receive
        // buffer check.
        ViolationSet result = new ViolationSet();
        result.addSet(validateBufferSize(CfTcpConstants.SOCKET_SENDBUFFER_SIZE, props));
        result.addSet(validateBufferSize(CfTcpConstants.SOCKET_RECEIVEBUFFER_SIZE, props));

        return result;
    }

    private ViolationSet validateBufferSize(String key, Properties props)
    {
        String value = props.getProperty(key);
        String messageKey = null;

        // An absent key yields no violation; only values that are present get parsed.
        if (value != null)
        {
            try
            {
                // Surrounding spaces are removed first, so " 4096 " is accepted; an empty value,
                // "4k", "1.5" or a number beyond int range throws NumberFormatException and ends
                // in NOT_VALID_NUMBER.
                int valueTrimmed = Integer.parseInt(value.trim());
                // Zero is rejected along with negatives, so "0" or "-1" gives INVALID_BUFFER_SIZE,
                // with the message key chosen by which of the two keys is being checked.
                if (valueTrimmed <= 0)
                {
                    if (CfTcpConstants.SOCKET_SENDBUFFER_SIZE.equals(key))
                    {
                        messageKey = "InvalidSendBufferSize";
                    }
                    else
                        messageKey = "InvalidReceiveBufferSize";

                    return ViolationSet.createViolationSet(new Violation(ViolationType.INVALID_BUFFER_SIZE, Messages.getMessage(props, messageKey), Severity.ERROR));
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
