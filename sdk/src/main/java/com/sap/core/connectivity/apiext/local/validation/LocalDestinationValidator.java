package com.sap.core.connectivity.apiext.local.validation;

import com.sap.core.connectivity.apiext.validation.DestinationValidationImpl;

/**
 * Local development implementation of {@link DestinationValidationImpl}.
 *
 */
public class LocalDestinationValidator extends DestinationValidationImpl {
}
