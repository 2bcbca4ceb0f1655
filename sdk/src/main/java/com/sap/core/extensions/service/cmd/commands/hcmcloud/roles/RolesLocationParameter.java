/*
 * Option names and help text for the roles file path.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud.roles;

public interface RolesLocationParameter {
    String PARAM_SHORT = "-l";
    String PARAM_LONG = "--location";
    String DESCRIPTION = "Path to a file with role definitions";
}
