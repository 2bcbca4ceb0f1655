package com.sap.core.connectivity.httpdestination.impl.header;

import com.sap.core.connectivity.httpdestination.common.HttpDestinationHeader;

/**
 * Marker interface for session-aware destination headers.
 */
public interface SessionAwareHeader extends HttpDestinationHeader {

}
