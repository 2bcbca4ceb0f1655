/*
 * Adds the optional --db-password option on top of the database ID. checkPassword, called from run
 * in the create commands, keeps a non-blank option as given. Otherwise it prompts twice on the
 * system console and requires a non-blank entry that equals its repetition.
 */
package com.sap.core.persistence.commands.ase;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.ParameterException;

import java.io.Console;

public abstract class AbstractCommandWithDBPassword extends AbstractCommandWithDBId {

	@Parameter(names = "--db-password", description = "The password of the user for the ASE database (optional, queried at the command prompt if omitted).", required = false)
	protected String dbPasswordParameter;

	protected void checkPassword() {
		if(dbPasswordParameter == null || dbPasswordParameter.trim().isEmpty()) {
			// if there is no password provided as parameter try to read it from console
			getPassword();
			String passwordRepeated = null;
			Console cons;
			// When there is no console, no prompt happens, so the password stays blank and the
			// empty-password error below is raised.
			if ((cons = System.console())!=null) {
				char[] passwd = cons.readPassword("%s", "Password for ASE database user: ");				
				if(passwd != null && passwd.length > 0) {
					// An empty console entry leaves the field unchanged, so a blank entry also
					// ends in the empty-password error.
					dbPasswordParameter = new String(passwd);					
				}
				char[] repeatedPasswd = cons.readPassword("%s", "Repeat password for ASE database user: ");
				if(repeatedPasswd != null && repeatedPasswd.length > 0) {
					passwordRepeated = new String(repeatedPasswd);					
				}
			}

			if(dbPasswordParameter == null || dbPasswordParameter.trim().isEmpty()) {
				throw new ParameterException(" Empty passwords are not recommended." +
						" You can also use the '--db-password' option on the commandline to specify a password."
						);
			} else if(!dbPasswordParameter.equals(passwordRepeated)) {
				throw new ParameterException("The password and the repeated password must be identical.");
			}
			
		}
	}
}
