package com.sap.core.tunnelcommands.framework.executor;

/**
 * An instance of this class can be used to encapsulate the parameters and
 * information of a cockpit call that should be deployed via the command
 * tunnel.
 *
 */
public class BackendCall implements ICommandTunnelCommand {

    /**
     * Values are kept as given without checks; the executor builds the request URI and basic
     * authentication credentials from them.
     */
    private String name;
    private String host;
    private String user;
    private String password;
    private String account;
    private String serviceName;
    private String version;

    /**
     * Parameter order differs from the field order: account comes before user and password, so
     * positional callers must follow this signature.
     */
    public BackendCall(String name, String host, String account, String
            user, String password, String serviceName, String version) {

        this.name = name;
        this.host = host;
        this.user = user;
        this.password = password;
        this.account = account;
        this.serviceName = serviceName;
        this.version = version;

    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getHost() {
        return host;
    }

    @Override
    public String getUser() {
        return user;
    }

    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public String getAccount() {
        return account;
    }

    @Override
    public String getServiceName() {
        return serviceName;
    }

    @Override
    public String getVersion() {
        return version;
    }

}
