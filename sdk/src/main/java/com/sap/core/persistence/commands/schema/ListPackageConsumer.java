/*
 * Parses a JSON reply into one HanaXSPackage, stored only for HTTP 200, with other statuses handed
 * to the parent strategy. getSchemaXsHost then takes the first root URL from it.
 */
package com.sap.core.persistence.commands.schema;

import com.sap.core.persistence.commands.entities.HanaXSPackage;
import com.sap.core.tunnelcommands.framework.executor.HttpResponseContext;
import com.sap.core.tunnelcommands.framework.executor.JsonConsumingStrategy;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

public class ListPackageConsumer extends JsonConsumingStrategy<HanaXSPackage> {

	private HanaXSPackage jsonObject;

    public HanaXSPackage getJsonObject() {
        // Returns the stored object itself, not a copy, and null if no 200 reply was consumed.
        return jsonObject;
    }

    public ListPackageConsumer() {
        super(HanaXSPackage.class);
    }

    @Override
    public void consume(HttpResponseContext context) throws CommandException {
        if (context.getStatusCode() == 200) {
    		jsonObject = getJsonObject(context);
    	} else {
    		super.consume(context);
    	}
    }
}
