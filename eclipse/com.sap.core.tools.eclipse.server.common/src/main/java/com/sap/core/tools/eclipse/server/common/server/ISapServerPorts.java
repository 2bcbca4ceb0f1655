package com.sap.core.tools.eclipse.server.common.server;

/**
 * The key strings must match the literals used by the GenericSapServer port getters and setters,
 * for example "instance_nr". The defaults 1717, 8009 and 8080 match those getters' fallbacks.
 */
public interface ISapServerPorts {

	/** The default port on which an jmx rmi server is listening. */
	public static int PORT_1717 = 1717;

	/** The default port on which an ajp server is listening to ajp requests from the apache connector. */
	public static int PORT_8009 = 8009;

	/** The default port on which an http server is listening. */
	public static int PORT_8080 = 8080;

	/** The default port on which an tomcat server is listening to shutdown requests. */
	public static int PORT_8005 = 8005;

	/** The default port on which an http service server is listening. */
	public static int PORT_8087 = 8087;

	/** The property key used to store the port on which an http server is listening. */
	public static final String PROPERTY_HTTP_PORT = "instance_nr";

	/** The property key used to store the Jmx port. */
	public static final String PROPERTY_JMX_PORT = "jmx_port_nr";

	/** The property key used to store the AJP port. */
	public static final String PROPERTY_AJP_PORT = "ajp_port_nr";

	/** The property key used to store the http service port. */
	public static final String PROPERTY_SERVICE_HTTP_PORT = "service_port_nr";

	/** The property key used to store the admin server port. */
	public static final String PROPERTY_ADMIN_SERVER_PORT = "admin_server_port_nr";

}
