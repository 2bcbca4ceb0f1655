/*
 * Adds the -a/--account option, checked by SACValidator while the options are parsed, to every
 * remote command on a subaccount; subclasses read it through getAccount or the protected field.
 */
package com.sap.jpaas.infrastructure.console.command;

import com.beust.jcommander.Parameter;
import com.sap.jpaas.infrastructure.console.validator.SACValidator;

/**
 * A remote command on a subaccount.
 */
public abstract class AccountCommand<T> extends RemoteCommand<T> {

	@Parameter(names = { "-a", "-account", "--account" }, description = "Name of the account for which you provide user and password", validateWith = SACValidator.class)
	protected String account;

	public String getAccount() {
		return account;
	}
}
