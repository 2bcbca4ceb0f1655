/*
 * Holds a named authentication method with its login modules and derives the subset that reports
 * itself active.
 */
package com.sap.core.jpaas.security.auth.service.internal.data;

import java.util.ArrayList;
import java.util.List;

public class AuthnMethod {
    
    private String name;
    
    private List<LoginModuleData> modules;
   
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<LoginModuleData> getLoginModules() {
        return modules;
    }

    public void setLoginModules(final List<LoginModuleData> loginModules) {
        this.modules = loginModules;
    }
    
    /**
     * Builds a new list of the modules whose isActive() is true, keeping their order; returns null
     * when no module list was set and an empty list when none is active.
     */
    public List<LoginModuleData> getActiveLoginModules() {
        List<LoginModuleData> result = new ArrayList<LoginModuleData>();
        
        List<LoginModuleData> allLoginModules = getLoginModules();
        
        if(allLoginModules == null) {
            return null;
        }
        
        // A null element in the module list makes isActive throw NullPointerException.
        for(LoginModuleData loginModule : allLoginModules) {
            if(loginModule.isActive()) {
                result.add(loginModule);
            }
        } 
        
        return result;
    }

    @Override
    public String toString() {
        return "AuthnMethod [name=" + name + ", modules=" + modules + "]";
    }
}
