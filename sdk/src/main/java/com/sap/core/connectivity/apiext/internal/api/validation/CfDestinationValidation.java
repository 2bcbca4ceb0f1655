package com.sap.core.connectivity.apiext.internal.api.validation;

import com.sap.core.connectivity.api.validation.DestinationValidation;

/**
 * Destination validation with the rules of the Cloud Foundry flavor.
 */
public interface CfDestinationValidation extends DestinationValidation {
}
