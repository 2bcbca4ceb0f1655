package com.sap.core.extensions.service.cmd.client.operation;

/**
 * A bean that represents a connection from the Java application to the Destination Service.
 *
 */
public class Connection {

	public static enum ConnectionState {

		CONFIGURED,
		MISCONFIGURED

	}

	private String name;
	private String user;
	private ConnectionState state;

    /**
     * Leaves name, user and state null. There are no setters, so only the three-argument
     * constructor fills them in normal use.
     */
    public Connection() {
	}

	/**
	 * State is one of only two values. No value exists here for a connection that is absent.
	 */
	public Connection(String name, String user, ConnectionState state) {
        this.name = name;
        this.user = user;
        this.state = state;
    }

    /**
     * @return the name of the connection (representing the name of the OAuth2SAMLBearerAssertion Destination which is used/configured)
     */
    public String getName() {
        return name;
    }

    /**
     * @return the name of the user who configured the connection
     */
    public String getUser() {
        return user;
    }

    /**
     * @return the state of the connection
     */
    public ConnectionState getState() {
        return state;
    }

}
