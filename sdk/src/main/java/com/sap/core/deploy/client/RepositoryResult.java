/*
 * Result holding a list of entity names; every constructor passes a null status, so the message is
 * kept exactly as given.
 */
package com.sap.core.deploy.client;

import java.util.Arrays;

public class RepositoryResult extends Result {

	private final String[] entities;

    public RepositoryResult(int code, String message, String stackTrace) {
		super(code, null, message, stackTrace);
		this.entities = null;
	}

    public RepositoryResult(int code, String message) {
        super(code, null, message, null);
        this.entities = null;
    }

	/**
	 * Stores a copy of the array, and getEntities hands out another copy, so callers cannot change
	 * the stored names; null stays null.
	 */
	public RepositoryResult(int code, String message, String[] entities) {
		super(code, null, message, null);
		if (entities != null) {
			this.entities = Arrays.copyOf(entities, entities.length);
		} else {
			this.entities = null;
		}
	}
	
	public String[] getEntities() {
		if (entities != null) {
			return Arrays.copyOf(entities, entities.length);
		}
		return null;
	} 

}
