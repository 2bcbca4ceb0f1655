package com.sap.engine.lib.security.login;

import java.util.HashMap;

/**
 * The state that login modules of one stack share.
 */
public class SharedState extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;
}
