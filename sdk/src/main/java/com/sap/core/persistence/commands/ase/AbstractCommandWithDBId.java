/*
 * Base class for ASE commands that act on one database. It holds the required -i/--id option, and
 * subclasses call checkArgId from their init to reject an ID that is missing or does not fit the
 * shared ASE ID pattern.
 */
package com.sap.core.persistence.commands.ase;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.ParameterException;
import com.sap.core.persistence.commands.AbstractAccountCommand;
import com.sap.core.persistence.commands.PersistenceCommandConsts;
import com.sap.jpaas.infrastructure.console.util.CheckHelper;

public abstract class AbstractCommandWithDBId extends AbstractAccountCommand {

	@Parameter(names = { "-i", "--id" }, description = "Database ID.", required = true)
	protected String databaseId;

	protected void checkArgId() {
		CheckHelper.checkArgSpecified("-i", "--id", databaseId);
		// matches() tests the whole ID, so a valid prefix followed by an invalid character is
		// still rejected.
		if (!PersistenceCommandConsts.ASE_DATABASE_ID_PATTERN.matcher(databaseId).matches()) {
			throw new ParameterException("Invalid ASE database ID '" + databaseId + "'. A valid ID must start with a letter and can only contain 'a' - 'z' and '0' - '9' and '.'. A '.' must not be followed by one another '.' and the ID must not end with '.'.");  
		}		
	}

}
