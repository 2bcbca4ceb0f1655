/*
 * Supplies the host, credentials, account and service name used to build a command tunnel request.
 */
package com.sap.core.account.commands.util;

public interface ICommandTunnelCommand
{
    public String getName();

    public String getHost();

    public String getUser();

    public String getPassword();

    public String getServiceName();

    public String getAccount();
}
