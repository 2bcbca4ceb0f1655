/*
 * Plain bean describing one role permission, filled through its setters; the permission's long
 * value is held as a String.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud.roles;

class Permission {

    private String permissionStringValue;
    private String permissionLongValue;
    private String permissionType;

    public String getPermissionStringValue() {
        return permissionStringValue;
    }

    public String getPermissionLongValue() {
        return permissionLongValue;
    }

    public String getPermissionType() {
        return permissionType;
    }

    public void setPermissionStringValue(String permissionStringValue) {
        this.permissionStringValue = permissionStringValue;
    }

    public void setPermissionLongValue(String permissionLongValue) {
        this.permissionLongValue = permissionLongValue;
    }

    public void setPermissionType(String permissionType) {
        this.permissionType = permissionType;
    }
}
