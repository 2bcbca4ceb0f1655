package com.sap.core.extensions.service.cmd.commands.hcmcloud.roles;

/**
 * A command parameter holding role's resource name.
 */
public interface ResourceParameter {
    /**
     * Interface holds constants only; implementors use them unqualified.
     */
    String PARAM_SHORT = "-r";
    String PARAM_LONG = "--resource";
    String NAME = "resource";
    String DESCRIPTION = "Name of the resource in which the roles are defined";
}
