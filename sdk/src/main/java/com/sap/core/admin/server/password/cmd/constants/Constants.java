/*
 * Holds the string constants for a password-storage command group: the group and command names,
 * the option flags for usage, alias and value, their help texts, and three spellings of the tenant
 * option.
 */
package com.sap.core.admin.server.password.cmd.constants;

public class Constants {
    /**
     * The literal four-letter text "NULL", not Java null, so comparing against it needs equals
     * rather than a null check.
     */
    public static final String EMPTY_TENANT = "NULL";

    /**
     * Group name under which the set, list and delete commands below are grouped.
     */
    public static final String ORCHESTRATOR_GROUP_NAME = "password-storage";
    public static final String ORCHESTRATOR_SET_PASSWORD_COMMAND = "set-password";
    public static final String ORCHESTRATOR_LIST_PASSWORD_COMMAND = "list-passwords";
    public static final String ORCHESTRATOR_DELETE_PASSWORD_COMMAND = "delete-password";

    public static final String PARAM_USAGE = "--usage";
    /**
     * The flag users type is --alias, even though the constant says name.
     */
    public static final String PARAM_PASSWORD_NAME = "--alias";
    public static final String PARAM_PASSWORD_VALUE = "--value";

    public static final String PARAM_DESC_USAGE = "Password usage";
    public static final String PARAM_DESC_PASSWORD_NAME = "A word or short phrase that identifies the password and will help you recognize the password later when you list the passwords into the password storage";
    public static final String PARAM_DESC_PASSWORD_VALUE = "The actual password that you want to set. If not specified, you will be prompted to enter it when you execute the command. The parameter is not allowed in property files";

    /**
     * Three accepted spellings of one tenant option (short, single-dash and double-dash), all
     * sharing one description.
     */
    public static final String PARAM_SHORT_TENANT = "-t";
    public static final String PARAM_COMPAT_TENANT = "-tenant";
    public static final String PARAM_LONG_TENANT = "--tenant";
    public static final String PARAM_TENANT_DESCRIPTION = "Tenant-isolated application process for the given tenant";

}
