package com.sap.core.admin.server.domain.web.compute.entity;

/**
 * Holds string key names as constants; as interface fields they are implicitly public, static and
 * final.
 */
public interface Constants {
    static final String FLAVOR = "default.flavor";
    static final String ACCOUNT_NAME = "instance.account";
    static final String SERVER_URL = "server.url";
    static final String ACCOUNT = "account";
    static final String LAST_STATUS_CHANGE = "status.change";
}
