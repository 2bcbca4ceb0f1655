package com.sap.core.deploy.commons.protocol;

/**
 * Header names and limits used by the deploy protocol. The string values are the literal names
 * sent on the wire, so changing one breaks any peer still using the old name.
 */
public class CommunicationConstants {

	// X HTTP header for number of connections (used for parallel transfer)
	public static final String CONNECTIONS_HEADER = "X-Connections";

	// Header for the connection ID.
	public static final String CONNECTION_ID_HEADER = "X-ConnectionID";

	// Header for the operation ID.
	public static final String OPERATION_ID_HEADER = "X-OperationID";

	// Header for the deployment status
	public static final String DEPLOY_STATUS_HEADER = "X-DeployStatus";

	// Header for the deployment strategy
	public static final String DEPLOY_STRATEGY_HEADER = "X-DeployStrategy";

	// X HTTP Header holding the IP of the client
	public static final String CLIENT_IP_HEADER = "X-Forwarded-For";

	// Location HTTP header
	public static final String LOCATION_HEADER = "Location";

	// Header for the content type
	public static final String CONTENT_TYPE_HEADER = "Content-Type";
	
	/**
	 * Unlike most headers here, this name has no X- prefix.
	 */
	public static final String OBTAIN_DESCRIPTOR_HEADER = "SAP-Deploy-Descriptor";

	/**
	 * The constant name is spelled differently from the header text, so search by the constant
	 * name when tracing its uses.
	 */
	public static final String PROCSSING_DIR_HEADER = "X-Processing-Dir";

	// User agent header name
	public static final String USER_AGENT_HEADER_NAME = "X-User-Agent";

	// Client version header name
	public static final String VERSION_HEADER_NAME = "X-Client-Version";

	// Application state header name
	public static final String APPLICATION_STATE_HEADER = "_application_state";

	public static final String ASYNCHRONOUS = "asynchronous";

	// Default content type for JSON responses.
	public static final String JSON_CONTENT_TYPE = "application/json";

	// Max number of connection allowed per deploy operation
	public static final byte MAX_CONNECTIONS_PER_DEPLOY = 6;

	// 580 Unsuccessful response code - the operation has been terminated and operation ID is
	// returned.
	public static final int SC_UNSUCCESSFUL_OPERATION = 580;
}
