/*
 * Base for HANA commands that send a single PUT to hana/databases/<id> through the command tunnel
 * and report the outcome. init requires the ID before running the inherited account
 * initialisation. run takes the JSON body from the subclass's getCommandParamsAsJson and appends
 * the encoded ID to the resource path. The inner consumer parses a 202 response into a
 * DbsInfoEntity and passes it back to the subclass's printResult.
 */
package com.sap.core.persistence.commands.hana;

import com.beust.jcommander.Parameter;
import com.google.gson.JsonObject;
import com.sap.core.persistence.commands.AbstractAccountCommand;
import com.sap.core.persistence.commands.entities.DbsInfoEntity;
import com.sap.core.tunnelcommands.framework.executor.CommandTunnelRequestExecutor;
import com.sap.core.tunnelcommands.framework.executor.HttpClientProvider;
import com.sap.core.tunnelcommands.framework.executor.HttpPutStrategy;
import com.sap.core.tunnelcommands.framework.executor.HttpResponseContext;
import com.sap.core.tunnelcommands.framework.executor.JsonConsumingStrategy;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.util.CheckHelper;

import org.apache.http.HttpStatus;

/**
 * An abstract class for hana commands with an ID parameter
 * 
 */
public abstract class AbstractDbHanaCommand extends AbstractAccountCommand {

	@Parameter(names = { "-i", "--id" }, description = "HANA database ID. Starts with a letter and contains 'a' - 'z' and '0' - '9'.")
	private String id;

	@Override
	public void init() throws CommandException {
		CheckHelper.checkArgSpecified("-i", "--id", getId());
		super.init();
	}

	@Override
	public void cleanup() throws CommandException {
		// do nothing
	}

	public String getGroup() {
		return "persistence";
	}

	public void run() throws CommandException {
		HttpPutStrategy restCallStrategy = new HttpPutStrategy(getCommandParamsAsJson());
		// Every subclass targets the same database resource built from the ID and differs only in
		// the body it supplies and the message it prints.
		CommandTunnelRequestExecutor helper = new CommandTunnelRequestExecutor(restCallStrategy,
				new DisplayDbsInfoConsumer(), this, "hana/databases/" + HttpClientProvider.encodeURLString(getId()));

		helper.executeRequest();
	}

	/**
	 * Supplies the PUT body; run calls it once, after the subclass's init has filled the values it
	 * reads.
	 */
	protected abstract JsonObject getCommandParamsAsJson();

	/**
	 * Called only by the inner consumer on a 202 response, with the parsed response body.
	 */
	protected abstract void printResult(DbsInfoEntity dbsInfo);

	protected String getId() {
		return id;
	}

	/**
	 * http response consumer class for the {@link AbstractDbHanaCommand}
	 * 
	 */
	protected class DisplayDbsInfoConsumer extends JsonConsumingStrategy<DbsInfoEntity> {

		protected DisplayDbsInfoConsumer() {
			super(DbsInfoEntity.class);
		}

		@Override
		public void consume(HttpResponseContext context) throws CommandException {
			// A 202 prints through the outer command's printResult, a 404 becomes an error
			// carrying the response content, and every other status falls back to the base JSON
			// consumer.
			int statusCode = context.getStatusCode();
			if (statusCode == HttpStatus.SC_ACCEPTED) {
				AbstractDbHanaCommand.this.printResult(getJsonObject(context));
			} else if (context.getStatusCode() == HttpStatus.SC_NOT_FOUND) {
				throwCommandExceptionWithContentInfoAndLog(null, context);
			} else {
				super.consume(context);
			}
		}

	}

}
