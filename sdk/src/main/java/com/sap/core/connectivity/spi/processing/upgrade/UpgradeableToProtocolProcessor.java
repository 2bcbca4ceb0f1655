package com.sap.core.connectivity.spi.processing.upgrade;

import com.sap.core.connectivity.spi.processing.OutboundProtocolProcessor;

/**
 * Interface which should be implemented by all protocol processors which support upgrading their connections' protocol. 
 * 
 *
 */
public interface UpgradeableToProtocolProcessor extends OutboundProtocolProcessor {

}
