/*
 * Lists server lifecycle states, each with a numeric code, and looks them up by code through a
 * static map or by name through a linear scan.
 */
package com.sap.core.admin.server.domain.web.compute.entity;

import java.util.HashMap;
import java.util.Map;

public enum State {

	/**
	 * Codes do not follow declaration order (SUSPENDED is 5 while PAUSED is 11), so look states up
	 * by code, not by ordinal.
	 */
	UNKNOWN(0), VM_FAILED(-1), STARTING(1), STARTED(2), STOPPING(3), STOPPED(4), 
	REBOOT(10), PAUSED(11), SUSPENDED(5), SHELVED(12), RESIZE(13), VERIFY_RESIZE(14), REVERT_RESIZE( 15);
	
	private int code;
	
	private State(int code) {
		this.code = code;
	}
	
	public int getCode() {
		return code;
	}

	
	private static Map<Integer, State> map = new HashMap<Integer, State>();
	
	static {
		// index the states by code
		for (State state : values()) {
			map.put(state.code, state);
		}
	}

	/**
	 * Overloads the enum's String valueOf; an unmapped code such as 6 returns null instead of
	 * throwing.
	 */
	public static State valueOf(int code) {
		return map.get(code);
	}
	
	/**
	 * Matches the exact, case-sensitive constant name; null or no match returns null.
	 */
	public static State valueByName(String status) {
		for (State state : values()) {
			if (state.toString().equals(status)){ 
				return state;
			}
		}
		return null;
	}
}
