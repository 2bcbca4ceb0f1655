/*
 * CommandException subtype for tile registration failures. One constructor takes a message alone
 * and the other takes a message plus its cause.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud.homepagetiles;

import com.sap.jpaas.infrastructure.console.exception.CommandException;

public class HomePageTileRegisterException extends CommandException {

	private static final long serialVersionUID = 1L;

	public HomePageTileRegisterException(String message) {
		super(message);
	}

	public HomePageTileRegisterException(String message, Throwable exc) {
		super(message, exc);
	}
}
