package com.sap.core.persistence.commands.entities;

/**
 * The schemas of one subaccount, as the schemas/ call answers them.
 */
public class SchemasForAccount {

	private Schema[] schemas;

	public Schema[] getSchemas() {
		return schemas;
	}

	public void setSchemas(Schema[] schemas) {
		this.schemas = schemas;
	}
}
