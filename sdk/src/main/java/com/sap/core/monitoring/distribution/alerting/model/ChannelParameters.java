/*
 * Marker interface with no methods for type-specific channel settings; extending Serializable lets
 * the Serializable Channel hold them.
 */
package com.sap.core.monitoring.distribution.alerting.model;

import java.io.Serializable;

public interface ChannelParameters extends Serializable {

}
