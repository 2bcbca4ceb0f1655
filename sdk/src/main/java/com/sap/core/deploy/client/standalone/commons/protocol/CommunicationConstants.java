/*
 * Shared names and limits for the deploy service's HTTP exchange: custom and standard header
 * names, the asynchronous marker, the JSON media type, a per-deploy connection cap and a
 * nonstandard status code.
 */
package com.sap.core.deploy.client.standalone.commons.protocol;

/**
 * Holds some constants related to the communication between server and client
 * parts of the deploy service
 */
public class CommunicationConstants {

	public static final String CONNECTIONS_HEADER = "X-Connections";
	public static final String CONNECTION_ID_HEADER = "X-ConnectionID";
	public static final String OPERATION_ID_HEADER = "X-OperationID";
	public static final String DEPLOY_STATUS_HEADER = "X-DeployStatus";
	public static final String DEPLOY_STRATEGY_HEADER = "X-DeployStrategy";
	/**
	 * Holds the standard X-Forwarded-For header name, whatever the constant's name suggests.
	 */
	public static final String CLIENT_IP_HEADER = "X-Forwarded-For";
	public static final String LOCATION_HEADER = "Location";
	public static final String CONTENT_TYPE_HEADER = "Content-Type";
    public static final String OBTAIN_DESCRIPTOR_HEADER = "SAP-Deploy-Descriptor";
	public static final String PROCSSING_DIR_HEADER = "X-Processing-Dir";
    public static final String USER_AGENT_HEADER_NAME = "X-User-Agent";
	public static final String VERSION_HEADER_NAME = "X-Client-Version";
	public static final String APPLICATION_STATE_HEADER = "_application_state";

	public static final String ASYNCHRONOUS = "asynchronous";
	public static final String JSON_CONTENT_TYPE = "application/json";

	/**
	 * Declared as a byte, so the cap cannot exceed 127.
	 */
	public static final byte MAX_CONNECTIONS_PER_DEPLOY = 6;

	/**
	 * 580 lies in the 5xx class but is not one of the status codes HTTP itself defines.
	 */
	public static final int SC_UNSUCCESSFUL_OPERATION = 580;

}
