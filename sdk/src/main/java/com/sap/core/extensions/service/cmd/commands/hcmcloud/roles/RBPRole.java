package com.sap.core.extensions.service.cmd.commands.hcmcloud.roles;

import java.util.List;

/**
 * One role definition of the roles JSON file, bound by Gson to check the file before it is
 * uploaded: a role's name, description and permissions.
 */
class RBPRole {

    private String roleName;
    private String roleDesc;
    private List<Permission> permissions;
}
