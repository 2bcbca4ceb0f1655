/*
 * Implements delete-hanaxs-certificates, which sends an HTTP DELETE through the command tunnel to
 * hanaidpcertificate/<encoded string>, where the string is the part of a certificate CN to match.
 * The reply goes to ManageIdPCertificateResponseConsumer, and the call passes the shared 75_000
 * socket timeout from the constants.
 */
package com.sap.core.persistence.commands.hanaxs;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.tunnelcommands.framework.executor.CommandTunnelRequestExecutor;
import com.sap.core.tunnelcommands.framework.executor.HttpClientProvider;
import com.sap.core.tunnelcommands.framework.executor.HttpDeleteStrategy;
import com.sap.core.tunnelcommands.framework.executor.HttpResponseConsumingStrategy;
import com.sap.core.tunnelcommands.framework.executor.HttpUriRequestStrategy;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

@Parameters(commandDescription = "Deletes certificates that contain a specified string in the CN.")
public class DeleteHanaXsIdPCertificate extends ManageHanaXsIdPCertificates {

	private static final String HANA_XS_DELETE_IDPS_CERTIFICATES_COMMAND_NAME = "delete-hanaxs-certificates";

	/**
	 * With required = true, the command line parser rejects a call that gives neither -cn-string
	 * nor --contained-string.
	 */
	@Parameter(names = {
			HanaXsDevelopmentCommandConsts.PARAM_SHORT_CONTAINED_STRING,
			HanaXsDevelopmentCommandConsts.PARAM_LONG_CONTAINED_STRING }, description = HanaXsDevelopmentCommandConsts.PARAM_LONG_CONTAINED_STRING_DELETE_DESCRIPTION, required = true)
	private String containedString;

	public String getName() {
		return HANA_XS_DELETE_IDPS_CERTIFICATES_COMMAND_NAME;
	}

	public void run() throws CommandException {

		HttpUriRequestStrategy restCallStrategy = new HttpDeleteStrategy();
		HttpResponseConsumingStrategy respConsumer = new ManageIdPCertificateResponseConsumer();

		String encodedContainedString = HttpClientProvider.encodeURLString(containedString);
		// The value is placed in a URL path, where '+' stands for itself, so each '+' is rewritten
		// as '%20'. If the encoder writes a space as '+', a CN part such as 'My IdP' is sent as
		// 'My%20IdP'.
		encodedContainedString = encodedContainedString.replace("+", "%20");

		CommandTunnelRequestExecutor helper = new CommandTunnelRequestExecutor(restCallStrategy, respConsumer, this,
				"hanaidpcertificate/" + encodedContainedString);
		helper.executeRequest(HanaXsDevelopmentCommandConsts.DEFAULT_SOCKET_TIMEOUT);
	}

}
