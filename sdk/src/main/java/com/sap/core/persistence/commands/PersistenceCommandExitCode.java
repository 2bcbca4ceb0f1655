package com.sap.core.persistence.commands;

import com.sap.jpaas.infrastructure.console.exception.ExitCode;

/**
 * Constants for exit code for jpaas commands specific for persistence service.
 */
public class PersistenceCommandExitCode extends ExitCode {

    // ----------------------------------------------------------------------
    // exit code constants for HANA tunnel and database tunnel
    // ----------------------------------------------------------------------

    public final static int USER_CANCELATION = 50;

    /*
     * There is no console(CONSOLE=null) available when starting tunnel
     */
    public final static int NO_CONSOLE_AVAILABLE = 167;

    /*
     * Fail to read certificate from keystore to be used for tunnel setup
     */
    public final static int CERTIFICATE_READING_ERROR = 168;

    /*
     * Fail to start the tunnel
     */
    public final static int FAILED_TO_START_TUNNEL = 169;

    /*
     * There is a problem with the tunnel setup which is reported from jpaas (neo) tunneling API
     * when tunnel client starts
     */
    public final static int TUNNEL_SETUP_PROBLEM_START_TUNNEL_CLIENT = 211;

    /*
     * There is a problem with the tunnel setup which is reported from jpaas (neo) tunneling API
     * when tunnel client handler register
     */
    public final static int TUNNEL_SETUP_PROBLEM_REGISTER_ERROR_HANDLER = 212;

    /*
     * There is a problem with the tunnel setup which is reported from jpaas (neo) tunneling API
     * when tunnel client connects to server
     */
    public final static int TUNNEL_SETUP_PROBLEM_CONNECT_TUNNEL = 213;

    /*
     * Tunnel setup problem on client side instead from the tunnel server
     */
    public final static int TUNNEL_SETUP_PROBLEM_LOCAL_PORT_MAPPING = 214;

}
