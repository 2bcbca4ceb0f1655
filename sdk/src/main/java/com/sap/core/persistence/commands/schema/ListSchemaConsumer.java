/*
 * Parses a JSON reply into a SchemasForAccount, kept only for HTTP 200; other statuses go to the
 * parent strategy. listSchemas calls getSchemas on the stored result.
 */
package com.sap.core.persistence.commands.schema;

import com.sap.core.persistence.commands.entities.SchemasForAccount;
import com.sap.core.tunnelcommands.framework.executor.HttpResponseContext;
import com.sap.core.tunnelcommands.framework.executor.JsonConsumingStrategy;

public class ListSchemaConsumer extends JsonConsumingStrategy<SchemasForAccount> {

	private SchemasForAccount jsonObject;

    public SchemasForAccount getJsonObject() {
        // Null until a 200 reply is consumed, so the chained getSchemas call in listSchemas would
        // then fail.
        return jsonObject;
    }

    public ListSchemaConsumer() {
        super(SchemasForAccount.class);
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
