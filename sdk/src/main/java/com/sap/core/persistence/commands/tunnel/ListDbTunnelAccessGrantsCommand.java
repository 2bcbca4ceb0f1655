/*
 * Lists database tunnel access grants with an HTTP GET to "dbtunnelaccesstokens/". When an ID is
 * given, it is URL-encoded and appended to narrow the list. The inner consumer parses a 200 body
 * as a JSON array of DbTunnelAccessTokenResponse and prints one table row per grant below a header
 * line. No parameter is required, so there is no init override.
 */
package com.sap.core.persistence.commands.tunnel;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.persistence.commands.AbstractAccountCommand;
import com.sap.core.persistence.commands.entities.DbTunnelAccessTokenResponse;
import com.sap.core.tunnelcommands.framework.executor.CommandTunnelRequestExecutor;
import com.sap.core.tunnelcommands.framework.executor.HttpClientProvider;
import com.sap.core.tunnelcommands.framework.executor.HttpGetStrategy;
import com.sap.core.tunnelcommands.framework.executor.HttpResponseContext;
import com.sap.core.tunnelcommands.framework.executor.JsonConsumingStrategy;
import com.sap.core.tunnelcommands.util.FormattedTable;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

import java.util.List;

/**
 * Lists all existing token grants refering to database tunnel access on a subaccount.
 */
@Parameters(
        commandDescription = "Lists all currently active grants for database tunnel access for a specified subaccount.")
public class ListDbTunnelAccessGrantsCommand extends AbstractAccountCommand {

    /**
     * The table shows its columns in the order Database ID, Granted To, Access Token. This is the
     * order used in printResult, not the order of these constants.
     */
    static final String TABLE_HEADER = "Currently active database Tunnel Access Grants:";
    static final String ACCESSTOKEN_HEADER_LABEL = "Access Token";
    static final String DATABASE_ID_HEADER_LABEL = "Database ID";
    static final String GRANTED_TO_HEADER_LABEL = "Granted To";

    static final String LIST_DB_TUNNEL_ACCESS_GRANTS_COMMAND_NAME = "list-db-tunnel-access-grants";

    /**
     * When null, the path has no ID segment and the request is made without a filter.
     */
    @Parameter(names = { "-i", "--id" }, description = "(Optional) Database ID")
    private String id;

    /*
     * Consumer that processes the response for the command.
     */
    protected class ListAccessTokenConsumer extends
            JsonConsumingStrategy<DbTunnelAccessTokenResponse> {

        /**
         * The entity class is handed to JsonConsumingStrategy so that getJsonArray can build typed
         * elements.
         */
        private ListAccessTokenConsumer() {
            super(DbTunnelAccessTokenResponse.class);
        }

        @Override
        public void consume(HttpResponseContext context) throws CommandException {
            // Only status 200 is printed here. Any other status goes to
            // JsonConsumingStrategy.consume.
            if (context.getStatusCode() == 200) {
                printResult(getJsonArray(context));
            } else {
                super.consume(context);
            }
        }

        /**
         * For an empty list no rows are added, but TABLE_HEADER and the table are still printed.
         */
        void printResult(List<DbTunnelAccessTokenResponse> responseList) {
            final FormattedTable table = new FormattedTable(DATABASE_ID_HEADER_LABEL, GRANTED_TO_HEADER_LABEL,
                    ACCESSTOKEN_HEADER_LABEL);

            for (DbTunnelAccessTokenResponse tokenResponse : responseList) {
                // The cell order must match the header order given to the FormattedTable
                // constructor.
                table.addRow(tokenResponse.getDatabaseId(), tokenResponse.getToAccount(), tokenResponse.getAccessToken());
            }

            System.out.println(TABLE_HEADER);
            table.printTo(System.out);
        }
    }

    @Override
    public String getName() {
        return LIST_DB_TUNNEL_ACCESS_GRANTS_COMMAND_NAME;
    }

    @Override
    public String getGroup() {
        return "database tunnel";
    }

    @Override
    public void run() throws CommandException {
        // Example: id "db1" gives "dbtunnelaccesstokens/db1". Without an id the path stays
        // "dbtunnelaccesstokens/", trailing slash included.
        String psaApiPath = "dbtunnelaccesstokens/";
        if (id != null) {
            psaApiPath = psaApiPath + HttpClientProvider.encodeURLString(id);
        }
        final CommandTunnelRequestExecutor helper;
        helper = new CommandTunnelRequestExecutor(new HttpGetStrategy(), new ListAccessTokenConsumer(), this, psaApiPath);
        helper.executeRequest();
    }
}
