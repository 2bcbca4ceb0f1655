/*
 * Stand-in for the server's request-statistics API (com.sap.js.statistics.api, not published):
 * only the members the kit calls.
 */
package com.sap.js.statistics.api.providers;

import com.sap.js.statistics.api.writer.DSRMainRecord;

/**
 * A component that adds its figures to the statistics record of each request.
 */
public interface StatisticsProvider {

	void requestStarted();

	void requestFinished();

	void writeTo(DSRMainRecord dsrMain);
}
