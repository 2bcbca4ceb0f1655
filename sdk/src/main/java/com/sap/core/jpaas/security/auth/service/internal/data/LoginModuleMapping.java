/*
 * Associates an id with login module entries that may be given as one entry or as a list.
 * getModules prefers the list, while toString prints the id and only the single entry's class name
 * and options.
 */
package com.sap.core.jpaas.security.auth.service.internal.data;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LoginModuleMapping {
	
	private String id;
	private LoginModuleMappingEntry module;
	private List<LoginModuleMappingEntry> modules;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setModule(LoginModuleMappingEntry module) {
		this.module = module;
	}	

	/**
	 * Without a list, wraps the single entry in a fixed-size one-element list; if that entry is
	 * also null, the list holds one null element.
	 */
	public List<LoginModuleMappingEntry> getModules() {
        if (modules == null) {
            return Arrays.asList(module);
        }
        return modules;
    }

    public void setModules(List<LoginModuleMappingEntry> modules) {
        this.modules = modules;
    }    
    
    @Override
    public String toString() {

    	StringBuilder result = new StringBuilder();
    	
    	result.append("Id : " + id);
    	result.append("\n\r");
    	
    	if(module != null) {
        	
    		result.append("Module : ");
        	
        	result.append("\n\r");
        	
        	result.append("\tClass Name : " + module.getClassName());
        	
        	result.append("\n\r");
        	
        	Map<String, String> options = module.getOptions();
        	
        	if(options != null) {
        	
        	result.append("\tOptions: ");
        	
        	result.append("\n\r");
        	
        	Iterator<String> iterator = options.keySet().iterator();
        	
        	// Pairs are printed in the map's iteration order with no separator between them.
        	while(iterator.hasNext()) {
        		String key = iterator.next();
        		String value = options.get(key);
        		
        		result.append("\t\tkey: " + key);
        		result.append("\t\tvalue: " + value);        		
        	}        	
        	}
    	}    	
    	
    	return result.toString();
    }	
   }
