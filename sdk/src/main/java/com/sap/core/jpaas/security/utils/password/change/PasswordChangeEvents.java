package com.sap.core.jpaas.security.utils.password.change;

import java.util.List;

/**
 * 
 * This class is a holder for all password change events
 * 
 */
public class PasswordChangeEvents {

    /**
     * Gson fills this from the JSON "events" field by name.
     */
    private List<PasswordChangeEvent> events;
    
    public List<PasswordChangeEvent> events() {
        return events;
    }
}
