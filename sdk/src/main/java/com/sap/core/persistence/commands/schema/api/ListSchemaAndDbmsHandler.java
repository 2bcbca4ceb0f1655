package com.sap.core.persistence.commands.schema.api;

import com.sap.core.persistence.commands.entities.DbmsInfoEntity;
import com.sap.core.persistence.commands.entities.Schema;
import com.sap.core.persistence.commands.schema.ListDbmsConsumer;
import com.sap.core.persistence.commands.schema.ListPackageConsumer;
import com.sap.core.persistence.commands.schema.ListSchemaConsumer;
import com.sap.core.persistence.commands.schema.api.entities.DbInfo;
import com.sap.core.persistence.commands.schema.api.entities.DbmsInfo;
import com.sap.core.persistence.commands.schema.api.entities.SchemaInfo;
import com.sap.core.tunnelcommands.framework.executor.BackendCall;
import com.sap.core.tunnelcommands.framework.executor.CommandTunnelRequestExecutor;
import com.sap.core.tunnelcommands.framework.executor.HttpGetStrategy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists database targets reachable through the tunnel service. Every listing builds a BackendCall
 * from the fields below, so all setters must be called first.
 */
public class ListSchemaAndDbmsHandler {
	/**
	 *  No timeout for creating the tunnel
	 */
    public static final int VALUE_NO_TIMEOUT = 0;
	
	private static final String LIST_PACKAGES_REST_CALL = "list-packages";

	protected String account;
    protected String host;
    protected String user;
    protected String password;
    protected String serviceName; 
	
    public void setAccount(String account) {
        this.account = account;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setPassword(String password) {
        this.password = password;
    }
    
    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }
    
    /**
	 * This function uses the Tunnel REST service to return a list of all the schemas/Dbms instances.
	 * The list returned by this API contains two different types of objects a Shared Schema or  	
	 * Dbms instance.
	 * If no shared schema or dbms are returned an empty list is returned.
	 * 
	 * @return	list of objects of type DbInfo
	 */
	public List<DbInfo> listSharedSchemasAndDedicatedDbms()  {
	    
        // Shared schemas come first, then dedicated DBMS. Each list comes from its own backend
        // call.
        List<DbInfo> dbInfos = new ArrayList<DbInfo>();
        List<SchemaInfo> sharedSchemas = this.listSharedSchemas();
        ArrayList<DbmsInfo> dedicatedDbs = this.listDedicatedDbs();
        dbInfos.addAll(sharedSchemas);
        dbInfos.addAll(dedicatedDbs);
        
        return dbInfos;
	}
    
	/**
	 * This function uses the Tunnel REST service to return a list of the shared schemas.
	 * If no shared schemas are returned an empty list is returned.
	 * 
	 * @return	list of SchemaInfo objects for the shared schemas
	 */
    public List<SchemaInfo> listSharedSchemas() {
        // Only schemas whose DB system name marks them as shared are kept. All others are dropped.
        List<Schema> schemas = this.listSchemas();
        List<SchemaInfo> sharedSchemas = new ArrayList<SchemaInfo>();
        SchemaInfo currSharedSchema = null;
        
        for (Schema schema : schemas) {
            if (isSharedSchema(schema)) {
                // Each SchemaInfo is handed this handler and so shares its connection settings.
                // Dedicated DBMS entries get no handler.
                currSharedSchema = new SchemaInfo(schema.getSchemaId(), 
                        schema.getDbType(),  schema.getDbVersion(), schema.getDisplayDBSystemName());
                currSharedSchema.setListSchemaHandler(this);
                sharedSchemas.add(currSharedSchema);
            }
        }
        return sharedSchemas;
    }
    
	/**
	 * This function uses the Tunnel REST service to return a list of the dedicated DBMS.
	 * If no dedicated DBMS are returned an empty list is returned.
	 * 
	 * @return	list of DbmsInfo objects for the dedicated DBMS
	 */
    public ArrayList<DbmsInfo> listDedicatedDbs() {
        List<DbmsInfoEntity> dbms = this.listDbms();
        ArrayList<DbmsInfo> dedicatedDbs = new ArrayList<DbmsInfo>();
        DbmsInfo currDedicatedDbmsInfo = null;
        
        String currRootUrl = null;
        for (DbmsInfoEntity db : dbms) {
            // Only DBMS whose server nature is DEDICATED_UNMANAGED are returned. All others are
            // skipped.
            boolean dedicated = isDbDedicated(db);
            if (dedicated) {
                String[] rootUrls = db.getRootURLs();
                
                // Only the first root URL is used
                currRootUrl = null;
                // A null or empty URL array gives a null root URL, but the entry is still listed.
                if (rootUrls != null && rootUrls.length > 0) {
                    currRootUrl = rootUrls[0];
                }
                currDedicatedDbmsInfo = new DbmsInfo(db.getDbAliasName(), db.getDbType(), db.getDbVersion(), 
                        currRootUrl, db.getDbServerNature());
                dedicatedDbs.add(currDedicatedDbmsInfo);
            }
        }
        return dedicatedDbs; 
    }

    
	/**
	 * This function uses the Tunnel REST service to return all schemas of the account.
	 * If no schemas are returned an empty list is returned.
	 * @return	list of objects of type Schema
	 */
    private List<Schema> listSchemas() {
		ListSchemaConsumer httpUriRequestStrategy = new ListSchemaConsumer();

		final BackendCall backendCall = new BackendCall("list-schemas", host,
				account, user, password, serviceName, "v1");

		CommandTunnelRequestExecutor helper = new CommandTunnelRequestExecutor(
				new HttpGetStrategy(), httpUriRequestStrategy,
				backendCall, "schemas/");

		helper.executeRequest();
		// The schemas endpoint answers with a wrapper object, and only its schema array is used.
		Schema[] schemas = httpUriRequestStrategy.getJsonObject().getSchemas();
		return Arrays.asList(schemas);
   }

	/**
	 * This function uses the Tunnel REST service to return the Dbms.
	 * If no Dbms are returned a List of length 0 is returned.
	 * 
	 * @return	list of objects of type DbmsInfoEntity   
	 */
	private List<DbmsInfoEntity> listDbms() {
		ListDbmsConsumer httpUriRequestStrategy = new ListDbmsConsumer();

		final BackendCall backendCall = new BackendCall("list-dbms", host, account, user, password, serviceName, "v1");

		CommandTunnelRequestExecutor helper = new CommandTunnelRequestExecutor(
				new HttpGetStrategy(), httpUriRequestStrategy,
				backendCall, "dbms");

		helper.executeRequest();
		DbmsInfoEntity[] dbms = httpUriRequestStrategy.getJsonObject();
		// The list is backed by the array from the consumer, which is already a copy.
		return Arrays.asList(dbms);
   }


    private boolean isSharedSchema(Schema schema) {
        String schemaName = schema.getDbSystemName();
        // The match is case-sensitive and may occur anywhere in the name, so "myshared_db" counts
        // as shared.
        return schemaName.contains("shared");
    }

    private boolean isDbDedicated(DbmsInfoEntity db) {
        String dbServerNature = db.getDbServerNature();
        // The literal comes first, so a null nature simply counts as not dedicated.
        if ("DEDICATED_UNMANAGED".equals(dbServerNature)) {
            return true;
        }
        return false;
        
    }
    
    /**
     * Queries the packages of schemaId and returns the first root URL as the XS host, or null when
     * none is given.
     */
    public String getSchemaXsHost(String schemaId) {
		final BackendCall backendCall = new BackendCall(LIST_PACKAGES_REST_CALL, host, account, user, password, serviceName, "v1");
		ListPackageConsumer httpUriRequestStrategy = new ListPackageConsumer();
		CommandTunnelRequestExecutor helper = new CommandTunnelRequestExecutor(
				new HttpGetStrategy(), httpUriRequestStrategy,
				backendCall, "packages/" + schemaId);

		helper.executeRequest();
		String[] rootUrls = httpUriRequestStrategy.getJsonObject().getRootURLs();
		// Only the first XS host is used
		if (rootUrls != null && rootUrls.length > 0) {
			return rootUrls[0];
		}
		return null;
    }
    
}
