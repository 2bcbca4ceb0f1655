/*
 * Defines one action, HOT_RESTART, paired with the text "hot-restart" that getAction returns.
 */
package com.sap.core.deploy.client.standalone.commons.rest.entity.enumerations;

public enum ActionStateEnum {
    HOT_RESTART("hot-restart");

    public String action;

    private ActionStateEnum(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
