/*
 * Parses a JSON reply into a DbsInfoEntity array, kept only for HTTP 200; other statuses go to the
 * parent strategy. ListAllTunnelEndpointsHandler.listDatabases wraps the result as a list.
 */
package com.sap.core.persistence.commands.schema;

import com.sap.core.persistence.commands.entities.DbsInfoEntity;
import com.sap.core.tunnelcommands.framework.executor.HttpResponseContext;
import com.sap.core.tunnelcommands.framework.executor.JsonConsumingStrategy;

public class ListDbsConsumer extends JsonConsumingStrategy<DbsInfoEntity[]> {

	private DbsInfoEntity[] jsonObject;

    public DbsInfoEntity[] getJsonObject() {
        // A shallow array copy is returned; before a 200 reply is consumed the field is null and
        // this throws.
        return jsonObject.clone();
    }

    public ListDbsConsumer() {
        super(DbsInfoEntity[].class);
    }

    @Override
    public void consume(HttpResponseContext context) {
        if (context.getStatusCode() == 200) {
    		jsonObject = getJsonObject(context);
    	} else {
    		super.consume(context);
    	}
    }
}
