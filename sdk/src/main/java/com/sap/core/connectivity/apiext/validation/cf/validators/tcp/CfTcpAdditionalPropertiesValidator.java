/*
 * Assembles the validator for optional TCP destination properties. It covers three boolean socket
 * flags, the two socket timeouts and the two socket buffer sizes, followed by any validators the
 * caller supplies. The combined array is handed to the CompositeValidator constructor.
 */
package com.sap.core.connectivity.apiext.validation.cf.validators.tcp;

import com.sap.core.connectivity.apiext.validation.cf.validators.tcp.additionalProperties.SocketBufferSizePropertiesValidator;
import com.sap.core.connectivity.apiext.validation.cf.validators.tcp.additionalProperties.SocketTimeoutPropertiesValidator;
import com.sap.core.connectivity.apiext.validation.cf.validators.tcp.consts.CfTcpConstants;
import com.sap.core.connectivity.apiext.validation.utils.ValidatorArrayConcatenator;
import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.validators.common.BooleanValidator;
import com.sap.core.connectivity.apiext.validation.validators.composite.CompositeValidator;

public class CfTcpAdditionalPropertiesValidator extends CompositeValidator
{
    /**
     * Extra validators from the caller are appended after the five built-in ones by
     * ValidatorArrayConcatenator, so the built-in checks come first in the array.
     */
    public CfTcpAdditionalPropertiesValidator(Validator... additionalValidators)
    {
        super(ValidatorArrayConcatenator.concatenateValidatorArrays(
                new Validator[] { new BooleanValidator(CfTcpConstants.NO_DELAY, false),
                        new BooleanValidator(CfTcpConstants.SOCKET_REUSE_ADDRESS, false),
                        new BooleanValidator(CfTcpConstants.SOCKET_KEEPALIVE, false),
                        new SocketTimeoutPropertiesValidator(),
                        new SocketBufferSizePropertiesValidator() },
                additionalValidators));
    }

}
