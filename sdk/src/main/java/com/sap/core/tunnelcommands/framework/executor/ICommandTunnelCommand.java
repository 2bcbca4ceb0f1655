/*
 * Declares what a tunnel command supplies: name, target host, credentials, account, service name
 * and version.
 */
package com.sap.core.tunnelcommands.framework.executor;

public interface ICommandTunnelCommand {

    public String getName();

    public String getHost();

    public String getUser();

    public String getPassword();

    public String getServiceName();

    public String getAccount();

    public String getVersion();

}
