/*
 * Holds one cached SAML2 configuration together with two timestamps, a hash code, a validity flag
 * and a read-write lock. The entry never takes that lock itself, so any synchronization is up to
 * the code that gets it through getLock.
 */
package com.sap.core.jpaas.security.saml2.service.cfg;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ConfigurationCacheEntry{
	
	private SAML2ConfigurationJPaaSImpl configuration;
	private long timestamp;
	private long sourceTimestamp;
	private int hashcode;
	private ReentrantReadWriteLock lock;
	private boolean valid;
	
	
	/**
	 * Both timestamps start at -1 and the entry starts valid, while the configuration stays null
	 * until it is set.
	 */
	public ConfigurationCacheEntry(){
		this.lock = new ReentrantReadWriteLock();
		this.timestamp = -1;
		this.sourceTimestamp = -1;
		this.valid = true;
	}



	public SAML2ConfigurationJPaaSImpl getConfiguration() {
		return configuration;
	}


	public void setConfiguration(SAML2ConfigurationJPaaSImpl configuration) {
		this.configuration = configuration;
	}


	public long getTimestamp() {
		return timestamp;
	}


	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}


	public long getSourceTimestamp() {
		return sourceTimestamp;
	}


	public void setSourceTimestamp(long sourceTimestamp) {
		this.sourceTimestamp = sourceTimestamp;
	}
	
	public ReentrantReadWriteLock getLock(){
		return this.lock;
	}
	
	public boolean isValid(){
		return this.valid;
	}
	
	/**
	 * Invalidation is one-way, since no method sets valid back to true.
	 */
	public void invalidate(){
		this.valid=false;
	}



	public int getHashcode() {
		return hashcode;
	}



	public void setHashcode(int hashcode) {
		this.hashcode = hashcode;
	}
	
	


}
