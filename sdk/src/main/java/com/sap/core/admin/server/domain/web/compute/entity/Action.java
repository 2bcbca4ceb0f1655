/*
 * Pairs each action constant with its wire name and maps names back to constants. The static block
 * fills the lookup map once all constants exist, and fromString only reads that map.
 */
package com.sap.core.admin.server.domain.web.compute.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * A list of actions ('verbs') that can be performed on a GCU.
 *
 */
public enum Action {
    START("start"), STOP("stop"), REBOOT("reboot"), PAUSE("pause"), UNPAUSE("unpause"), SUSPEND("suspend"), RESUME("resume"),
    SHELVE("shelve"), UNSHELVE("unshelve"), RESIZE("resize"), CONFIRM_RESIZE("confirmResize"), REVERT_RESIZE("revertResize"),
    CREATE_IMAGE("createImage");
    
    private String name;
    private static final Map<String, Action> reverseLookup = new HashMap<String, Action>();
    static {
        for(Action action : Action.values()) {
            reverseLookup.put(action.getName(), action);
        }
    }
    
    private Action(String actionName) {
        this.name = actionName;
    }

    public String getName() {
        return name;
    }

    /**
     * Lookup is exact and case-sensitive, so "confirmResize" gives CONFIRM_RESIZE, while
     * "ConfirmResize", "confirm_resize" or null give null.
     */
    public static Action fromString(String key) {
        return reverseLookup.get(key);
    }
}
