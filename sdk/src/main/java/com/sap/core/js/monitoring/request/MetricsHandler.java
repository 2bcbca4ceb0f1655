/*
 * Holds, in a static field, the calculator most recently registered by a constructor and forwards
 * request reports to it. requestFinished requires that a handler has been provided, which
 * isHandlerProvided reports.
 */
package com.sap.core.js.monitoring.request;

public class MetricsHandler {
	
	private static AverageResponseTimeCalculator handler = null;
	
	public static boolean isHandlerProvided() {
		if(handler != null) return true;
		else return false;
	}
	
	public static void requestFinished(long responseTime) {
		requestFinished(responseTime, false);
	}
	
	public static void requestFinished(long responseTime, boolean isErr500) {
		handler.requestFinished(responseTime, isErr500);		
	}
	
	public static void provideHandler(AverageResponseTimeCalculator h) {
		handler = h;
	}
}
