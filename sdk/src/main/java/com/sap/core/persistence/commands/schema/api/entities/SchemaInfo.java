/*
 * Describes a schema identified by its schema id. A root URL exists only for hanaxs schemas and is
 * looked up on each call through the ListSchemaAndDbmsHandler, so setListSchemaHandler must be
 * called before getRootURL is used on such a schema.
 */
package com.sap.core.persistence.commands.schema.api.entities;

import com.sap.core.persistence.commands.schema.api.ListSchemaAndDbmsHandler;
import com.sap.core.persistence.commands.tunnel.connection.DBSpecificHelper;

public class SchemaInfo extends DbInfo {

	private String schemaId;
	private String dbSystemName;
	
	private ListSchemaAndDbmsHandler listSchemaHandler;


	public SchemaInfo(String schemaId, String dbType, String dbVersion, String dbSystemName) {
		super(dbType, dbVersion);
		this.schemaId = schemaId;
		this.dbSystemName = dbSystemName;
	}

	public void setListSchemaHandler(ListSchemaAndDbmsHandler listSchemaHandler) {
		this.listSchemaHandler = listSchemaHandler;
	}

	@Override
	public String getId() {
		return schemaId;
	}

	/**
	 * @return the dbSystemName
	 */
	public String getDbSystemName() {
		return dbSystemName;
	}

	/**
	 * @return the dbSystemName or "<unknown>"
	 */
	public String getDisplayDBSystemName() {
		return dbSystemName == null ? DbInfo.UNKNOWN : dbSystemName;
	}

	@Override
	public String getRootURL() {
		// Enum.valueOf throws IllegalArgumentException when the type names no DbType constant, and
		// NullPointerException when the type is null, so non-hanaxs types must still be valid
		// constant names.
		if(DBSpecificHelper.DbType.valueOf(getDbType()) != DBSpecificHelper.DbType.hanaxs){
			return null;
		}
		// With no handler set this throws NullPointerException.
		return listSchemaHandler.getSchemaXsHost(schemaId);
	}
}
