/*
 * Implements reconcile-hanaxs-certificates, which sends an HTTP PUT to
 * hanaidpcertificate/reconcile, built with the no-argument HttpPutStrategy, so the server
 * re-applies certificates already uploaded. It adds no options of its own. It reuses
 * ManageIdPCertificateResponseConsumer, so a 527 reply body is printed like a 200 one, and it
 * passes the shared 75_000 socket timeout.
 */
package com.sap.core.persistence.commands.hanaxs;

import com.beust.jcommander.Parameters;
import com.sap.core.tunnelcommands.framework.executor.CommandTunnelRequestExecutor;
import com.sap.core.tunnelcommands.framework.executor.HttpPutStrategy;
import com.sap.core.tunnelcommands.framework.executor.HttpResponseConsumingStrategy;
import com.sap.core.tunnelcommands.framework.executor.HttpUriRequestStrategy;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

@Parameters(commandDescription = "Re-applies all already uploaded certificates to all HANA instances.")
public class ReconcileHanaXsIdPCertificates extends ManageHanaXsIdPCertificates {

	private static final String HANA_XS_RECONCILE_IDPS_CERTIFICATES_COMMAND_NAME = "reconcile-hanaxs-certificates";

	public String getName() {
		return HANA_XS_RECONCILE_IDPS_CERTIFICATES_COMMAND_NAME;
	}

	public void run() throws CommandException {

		HttpUriRequestStrategy restCallStrategy = new HttpPutStrategy();
		HttpResponseConsumingStrategy respConsumer = new ManageIdPCertificateResponseConsumer();

		// The fixed 'reconcile' sub-path sits under the same hanaidpcertificate path that the list
		// and delete commands extend with a CN part.
		CommandTunnelRequestExecutor helper = new CommandTunnelRequestExecutor(restCallStrategy, respConsumer, this,
				"hanaidpcertificate/reconcile");
		helper.executeRequest(HanaXsDevelopmentCommandConsts.DEFAULT_SOCKET_TIMEOUT);
	}

}
