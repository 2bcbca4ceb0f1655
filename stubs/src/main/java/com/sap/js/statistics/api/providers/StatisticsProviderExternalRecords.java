/*
 * Stand-in for the server's request-statistics API (com.sap.js.statistics.api, not published):
 * only the members the kit calls.
 */
package com.sap.js.statistics.api.providers;

import com.sap.js.statistics.api.writer.DSRExternalRecord;

import java.util.Set;

/**
 * A component that records the outgoing calls made while a request runs.
 */
public interface StatisticsProviderExternalRecords {

	void requestStarted();

	Set<DSRExternalRecord> requestFinished();
}
