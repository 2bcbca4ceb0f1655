package com.sap.core.connectivity.apiext.internal.api.validation;

import com.sap.core.connectivity.api.validation.DestinationValidation;

/**
 * Destination validation with the rules of the cloud runtime (Neo) flavor.
 */
public interface NeoDestinationValidation extends DestinationValidation {
}
