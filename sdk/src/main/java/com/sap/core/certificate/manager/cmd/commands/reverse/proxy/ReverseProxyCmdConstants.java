/*
 * Holds the command names, option flags, help texts and console message templates shared by the
 * reverse proxy commands. The templates are String.format patterns whose %s placeholders the
 * commands fill in a fixed order. Moving a placeholder here therefore changes which value appears
 * where in each command's output.
 */
package com.sap.core.certificate.manager.cmd.commands.reverse.proxy;

/**
 * Reverse proxy related constants.
 */
public class ReverseProxyCmdConstants {

    /**
     * Returned by getName of MapProxyHostCommand.
     */
    public static final String COMMAND_MAP_PROXY_HOST = "map-proxy-host";
    public static final String COMMAND_DESCRIPTION_MAP_PROXY_HOST = "Maps an application host to an on-premise reverse proxy host and port.";

    /**
     * Returned by getName of UnmapProxyHostCommand.
     */
    public static final String COMMAND_UNMAP_PROXY_HOST = "unmap-proxy-host";
    public static final String COMMAND_DESCRIPTION_UNMAP_PROXY_HOST = "Deletes the mapping between an application host and an on-premise reverse proxy host and port.";

    public static final String COMMAND_LIST_PROXY_HOST_MAPPINGS = "list-proxy-host-mappings";
    public static final String COMMAND_DESCRIPTION_LIST_PROXY_HOST_MAPPINGS = "Lists the proxy hosts to which the specified application hostname is mapped in the specified subaccount.";

    /**
     * Option flag bound to the applicationHost field of both commands. ReverseProxyCommand spells
     * out '--app-host' and '--proxy' in its missing-value messages, so a renamed flag must be
     * changed there as well.
     */
    public static final String PARAM_LONG_APPLICATION_HOST = "--app-host";
    public static final String PARAM_DESCRIPTION_APPLICATION_HOST = "Your application hostname (example: 'myapp.hana.ondemand.com').";

    public static final String PARAM_LONG_PROXY = "--proxy";
    /**
     * Help text shown for --proxy, giving users the expected host:port form.
     */
    public static final String PARAM_DESCRIPTION_PROXY = "On-premise reverse-proxy hostname and port. Separate proxy hostname and port with a colon (':'), for example: 'loc.corp:123'.";

    /**
     * Takes the application hostname, then the subaccount.
     */
    public static final String APPLICATION_HOST_DOES_NOT_EXIST_ERROR_MESSAGE_TEMPLATE = "Application with hostname '%s' does not exist in subaccount '%s'.";

    public static final String NO_MAPPINGS_FOUND_FOR_APPLICATION_HOSTNAME_TEMPLATE = "No mappings found for application hostname '%s'.";

    public static final String GENERAL_ERROR_HINT = "The server is busy. Please, try again later.";

    /**
     * Takes the application hostname, proxy and subaccount in that order, for example
     * 'a.example.com', 'loc.corp:123', 'sub1'.
     */
    public static final String MAPPING_ALREADY_EXISTS_ERROR_MESSAGE_TEMPLATE = "Mapping with hostname '%s' and proxy host '%s' already exists in subaccount '%s'.";

    public static final String SUCCESS_MESSAGE_MAP_COMMAND_TEMPLATE = "Application hostname '%s' was successfully mapped to proxy host '%s'.";

    /**
     * Takes the application hostname, then the proxy; the busy-server hint is part of the text.
     */
    public static final String GENERAL_ERROR_MESSAGE_MAP_COMMAND_TEMPLATE = "The mapping between application hostname '%s' and proxy host '%s' failed. The server is busy. Please, try again later.";

    public static final String SUCCESS_MESSAGE_UNMAP_COMMAND_TEMPLATE = "Application hostname '%s' was successfully unmapped from proxy host '%s'.";

    /**
     * Printed rather than thrown by the unmap command when no usable mapping is found; takes the
     * application hostname, then the proxy.
     */
    public static final String NO_SUCH_MAP_MESSAGE_TEMPLATE = "Nothing to unmap; application hostname '%s' is not mapped to proxy host '%s'.";

    public static final String GENERAL_ERROR_MESSAGE_UNMAP_COMMAND_TEMPLATE = "Cannot unmap '%s' from '%s'."
            + "The server is busy. Please, try again later.";

    /**
     * Takes only the subaccount.
     */
    public static final String GENERAL_ERROR_MESSAGE_LIST_COMMAND_TEMPLATE_BY_ACCOUNT = "The listing of proxy host mappings in subaccount '%s' failed. The server is busy. Please, try again later.";

    /**
     * Takes the application hostname, then the subaccount.
     */
    public static final String GENERAL_ERROR_MESSAGE_LIST_COMMAND_TEMPLATE_BY_APP_HOST = "The listing of proxy host mappings for application hostname '%s' in subaccount '%s' failed. The server is busy. Please, try again later.";

    /**
     * Takes the application hostname, proxy and subaccount in that order.
     */
    public static final String GENERAL_ERROR_MESSAGE_LIST_COMMAND_TEMPLATE_BY_APP_HOST_AND_PROXY = "The listing of proxy host mapping for application hostname '%s' and proxy %s in subaccount '%s' failed. The server is busy. Please, try again later.";

    public static final String MAPPINGS_FOR_ACCOUNT_LIST_COMMAND_TEMPLATE = "Proxy host mappings for '%s' subaccount:";

    public static final String MAPPINGS_FOR_APPLICAITON_HOST_LIST_COMMAND_TEMPLATE = "Application with hostname '%s' is mapped to the following proxy host(s):";

    public static final String APPLICATION_HOST_MAPPED_TO_PROXY_LIST_COMMAND_TEMPLATE = "Application with hostname '%s' is mapped to '%s'.";

    /**
     * Takes the application hostname, then the proxy.
     */
    public static final String NO_MAPPING_FOUND_FOR_APPLICATION_HOST_AND_PROXY_TEMPLATE = "No mappings found for '%s' and '%s'";

    /**
     * Takes only the subaccount.
     */
    public static final String NO_MAPPINGS_FOR_ACCOUNT_TEMPLATE = "No mappings found in '%s'.";

    public static final String MAPPINGS_IN_ACCOUNT_TEMPLATE = "Mappings in '%s' subaccount:";
}
