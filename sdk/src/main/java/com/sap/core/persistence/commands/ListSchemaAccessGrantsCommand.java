/*
 * Lists schema access grants for a subaccount with a GET on "accesstokens/", narrowed to one
 * database or schema when -i is given. On status 200 the consumer deserializes a JSON array and
 * prints it unsorted, in the order received, as a four-column table under a fixed heading. Other
 * statuses go to the inherited handling.
 */
package com.sap.core.persistence.commands;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.persistence.commands.entities.SchemaAccessTokenResponse;
import com.sap.core.tunnelcommands.framework.executor.CommandTunnelRequestExecutor;
import com.sap.core.tunnelcommands.framework.executor.HttpClientProvider;
import com.sap.core.tunnelcommands.framework.executor.HttpGetStrategy;
import com.sap.core.tunnelcommands.framework.executor.HttpResponseContext;
import com.sap.core.tunnelcommands.framework.executor.JsonConsumingStrategy;
import com.sap.core.tunnelcommands.util.FormattedTable;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

import java.util.List;

@Parameters(commandDescription = "Lists all current schema access grants for a specified subaccount")
public class ListSchemaAccessGrantsCommand extends AbstractAccountCommand {

	@Parameter(names = {"-i", "--id"}, description = "Database or schema ID. Starts with a letter and contains 'a' - 'z' and '0' - '9'. For schema IDs, 'A' - 'Z', '.' and '-' are also allowed.")
	private String	id;

	static final String TABLE_HEADER = "Schema Access Grants:";

	static final String ACCESSTOKEN_HEADER_LABEL = "Access Token";
	static final String SCHEMA_ID_HEADER_LABEL = "Schema ID";
	static final String GRANTED_TO_HEADER_LABEL = "Granted To";
	static final String BOUND_HEADER_LABEL = "Bound";

	static final String LIST_SCHEMA_ACCESS_GRANTS_COMMAND_NAME = "list-schema-access-grants";

    /**
     * Inner class, so it can use the header constants of the command.
     */
    protected class ListSchemaAccessTokenConsumer extends JsonConsumingStrategy<SchemaAccessTokenResponse> {

        private ListSchemaAccessTokenConsumer() {
            super(SchemaAccessTokenResponse.class);
        }

        @Override
        public void consume(HttpResponseContext context) throws CommandException {
            if (context.getStatusCode() == 200) {
                List<SchemaAccessTokenResponse> resultArray = getJsonArray(context);
                printResult(resultArray);
            } else {
                super.consume(context);
            }
        }

        void printResult(List<SchemaAccessTokenResponse> responseList) {

            FormattedTable table = new FormattedTable(ACCESSTOKEN_HEADER_LABEL, SCHEMA_ID_HEADER_LABEL, GRANTED_TO_HEADER_LABEL, BOUND_HEADER_LABEL);

            for (SchemaAccessTokenResponse satr : responseList) {
                // Rebuilds the "<account>:<application>" form that the grant command takes with
                // -b; a null part appears as the text "null" through string concatenation.
                String grantedTo = satr.getToAccount() + ":" + satr.getToApplication();
                // The boolean bound flag is shown as "yes" or "no".
                String isBound = satr.isSchemaBound() ? "yes" : "no";
                table.addRow(satr.getAccessToken(), satr.getSchemaId(), grantedTo, isBound);
            }
            // The heading and table header are printed even when there are no grants.
            System.out.println(TABLE_HEADER);
            table.printTo(System.out);
        }
    }


	@Override
	public String getName() {
		return LIST_SCHEMA_ACCESS_GRANTS_COMMAND_NAME;
	}

	@Override
	public void run() throws CommandException {
	    // Without -i the bare collection path is requested.
	    String psaApiPath = "accesstokens/";
        if (id != null) {
            // The id is appended only after encoding through HttpClientProvider, so it forms part
            // of the URL path rather than being inserted raw.
            psaApiPath = psaApiPath + HttpClientProvider.encodeURLString(id);
        }
        CommandTunnelRequestExecutor helper = new CommandTunnelRequestExecutor(new HttpGetStrategy(), new ListSchemaAccessTokenConsumer(), this, psaApiPath);
        helper.executeRequest();
	}
	
	@Override
	public String getGroup() {
		return "persistence";
	}

}
