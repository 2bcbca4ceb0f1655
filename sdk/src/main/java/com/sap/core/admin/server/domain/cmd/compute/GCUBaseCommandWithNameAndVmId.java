/*
 * Base for VM commands that identify the machine either by name or by VM ID. Parameter checking
 * demands an account and exactly one of the two identifiers. getNameFromId resolves an ID to a
 * name by listing the account's VMs, and the dumped parameters show whichever identifier was
 * given.
 */
package com.sap.core.admin.server.domain.cmd.compute;

import com.beust.jcommander.Parameter;
import com.sap.core.admin.server.domain.web.compute.entity.response.ServerResponse;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.exception.HelpException;
import com.sap.jpaas.infrastructure.console.util.DumpHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class GCUBaseCommandWithNameAndVmId extends GCUBaseServerCommand {

	@Parameter(names = { "-i", "-id",
	"--vm-id" }, description = "ID of the virtual machine.")
	protected String serverId;
	
	protected String getNameFromId(String serverId) throws IOException {
		
		// Lists every VM in the account and scans them in order; the first exact, case-sensitive
		// ID match supplies the name.
		Collection<ServerResponse> serverRequest = getRestClient().listVms(host, account);
		
		for (ServerResponse server : serverRequest){
			if (server.getServerId().equals(serverId)){
				return server.getServerName();
			}
		}
		
		// No match in the list is reported as a bad --vm-id value rather than a missing VM.
		throw new CommandException(String.format("Invalid value in parameter %s; provide the correct %s", "--vm-id", "ID of the virtual machine."));
		
	}
	
	protected void checkParametersAndSetDefaultValues(){
		// Checks run in order: account first, then neither identifier given, then both given.
		if (account == null){
			throw new HelpException("Account parameter should be a non-empty string");
		}
		
		if (name == null && serverId == null) {
			throw new CommandException(String.format("Missing required parameter: [%s]", "--name"));
		}
		if (name != null && serverId != null) {
			throw new CommandException("Provide either name or vm-id");
		}
		
	}
	
	protected void dumpParameters(String title){
		List<Object> argsList = getParametersList();
		DumpHelper.dumpOperationList(user, title, argsList.toArray());
	}
	
	protected List<Object> getParametersList(){
		ArrayList<Object> argsList = new ArrayList<>();
		Collections.addAll(argsList, "host", host, "account", account);
		// Blank values are skipped; when both are set, only the name is dumped.
		if (name != null && !name.trim().isEmpty()){
			Collections.addAll(argsList, "name", name);
		} else if (serverId != null && !serverId.trim().isEmpty()){
			Collections.addAll(argsList, "id", serverId);
		}
		
		return argsList;
	}
	
}
