/*
 * Base for commands on a named VM. It adds the name option and replaces it with the validator's
 * lower-case form during init, after the parent's init has run. It also prints a VM's details and
 * any warning messages through DumpHelper.
 */
package com.sap.core.admin.server.domain.cmd.compute;

import com.beust.jcommander.Parameter;
import com.sap.core.admin.server.domain.cmd.compute.validator.VMNameValidator;
import com.sap.core.admin.server.domain.web.compute.entity.response.ServerResponse;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.util.DumpHelper;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class GCUBaseServerCommand extends GCUBaseCommand {
	
	@Parameter(names = { "-n", "-name",
	"--name" }, description = "Name of the virtual machine.")
	protected String name;
	
	@Override
	public void init() throws CommandException {
		super.init();
		VMNameValidator validator = new VMNameValidator();
		// Runs after super.init so the base initialization completes before the name is
		// normalized; a null name is passed to the validator as is.
		name = validator.validateAndConvertToLowerCase(name);
	}
	
	public void printServer(String title, ServerResponse server){
		
		// Size, ssh-key and status are read through nested objects, so the response must carry a
		// size, a public key and a state.
		DumpHelper.dumpOperationList(
				title, new Object[] {
				"name", server.getServerName(),
				"id", server.getServerId(),
				"host", host,
				"account", server.getAccountName(),
				"user", user,
				"size", server.getServerUnitSize().getSizeIdentificator().toLowerCase(Locale.ENGLISH),
				"ssh-key", server.getPublicKey().getName(),
				"status", server.getServerState().getState(),
				"floating-ip", server.getIpAddress(),
				"image-id", server.getImageId(),
				"volume", server.getVolumeId(),
				"volume snapshot", server.getVolumeSnapshotId(),
				"volume snapshot name", server.getVolumeSnapshotName(),
				"access-point", getAccessPointUri(server)});
	}
	
	private String getAccessPointUri(ServerResponse server) {
		Map<String, String> metadata = server.getMetadata();
		if (metadata != null){
			String accessPoint = metadata.get("server.url");
			if (accessPoint != null){
				final String https_prefix = "https://";
				if (!accessPoint.startsWith(https_prefix)){
					return https_prefix + accessPoint;
				}
				else{
					return accessPoint;
				}
			}
		}
		return null;
	}

	protected void printWarnMessages(List<String> warnMessages) {
		// Nothing is printed for a null or empty list; otherwise the warnings are framed by blank
		// lines.
		boolean warnMessagesFound = warnMessages != null && !warnMessages.isEmpty();
		if (warnMessagesFound) {
			System.out.println();
			for (String warnMessage : warnMessages) {
				DumpHelper.dumpWarningMessage(warnMessage);
			}
			System.out.println();
		}
	}

}
