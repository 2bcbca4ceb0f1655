/*
 * Shares the -r/--resource option names and help text; interface fields are implicitly public,
 * static and final.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud.homepagetiles;

public interface ResourceParameter {

	static final String PARAM_SHORT = "-r";
	static final String PARAM_LONG  = "--resource";
	static final String NAME        = "resource";
	static final String DESCRIPTION = "Name of the tile descriptor resource in which the tiles are defined.";
	
}
