package com.sap.core.persistence.commands.schema.api;

import com.sap.core.persistence.commands.entities.DbsInfoEntity;
import com.sap.core.persistence.commands.schema.ListDbsConsumer;
import com.sap.core.persistence.commands.schema.api.entities.DbInfo;
import com.sap.core.persistence.commands.schema.api.entities.DbmsInfo;
import com.sap.core.persistence.commands.schema.api.entities.SchemaInfo;
import com.sap.core.persistence.commands.schema.api.entities.TenantDbInfo;
import com.sap.core.tunnelcommands.framework.executor.BackendCall;
import com.sap.core.tunnelcommands.framework.executor.CommandTunnelRequestExecutor;
import com.sap.core.tunnelcommands.framework.executor.HttpGetStrategy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Adds tenant databases from the hana/databases endpoint to the shared schemas and dedicated DBMS
 * listed by the parent.
 */
public class ListAllTunnelEndpointsHandler extends ListSchemaAndDbmsHandler {

	/**
	 *  No timeout for creating the tunnel
	 */
    public static final int VALUE_NO_TIMEOUT = 0;

	/**
	 * This function uses the Tunnel REST service to return a list of all the dbtunnel's.
	 * The list returned by this API contains multiple different schema/Dbms types.
	 * If no tunnel endpoints are returned an empty list is returned.
	 * 
	 * @return	list of multiple types of endpoints exposed via the tunnel
	 */
	public List<DbInfo> listAllTunnelEndpoints()  {
	    
        // Result order is shared schemas, then dedicated DBMS, then tenant databases. This takes
        // three separate backend calls.
        List<DbInfo> dbInfos = new ArrayList<DbInfo>();
        List<SchemaInfo> sharedSchemas = this.listSharedSchemas();
        ArrayList<DbmsInfo> dedicatedDbs = this.listDedicatedDbs();
        ArrayList<TenantDbInfo> tenants = listTenantDatabases();
        dbInfos.addAll(sharedSchemas);
        dbInfos.addAll(dedicatedDbs);
        dbInfos.addAll(tenants);
        
        return dbInfos;
	}

    public ArrayList<TenantDbInfo> listTenantDatabases() {
        List<DbsInfoEntity> dbs = listDatabases();
        ArrayList<TenantDbInfo> tenantDbs = new ArrayList<TenantDbInfo>();
        
        for (DbsInfoEntity db : dbs) {
            
            // Every returned database becomes a tenant entry, with no filtering by server nature
            // as for dedicated DBMS.
            TenantDbInfo tenantDbInfo = new TenantDbInfo(db.getDatabaseId(), db.getDbType(), db.getDbVersion(), db.getRootURL());
            tenantDbs.add(tenantDbInfo);
        }
        return tenantDbs;
    }
    
    private List<DbsInfoEntity> listDatabases() {
        ListDbsConsumer httpUriRequestStrategy = new ListDbsConsumer();
        
        // Uses the connection fields of the parent handler, which must be set before this call.
        BackendCall backendCall = new BackendCall("list-dbs", host, account, user, password, serviceName, "v1");
        CommandTunnelRequestExecutor helper = new CommandTunnelRequestExecutor(
                new HttpGetStrategy(), httpUriRequestStrategy,
                backendCall, "hana/databases");

        helper.executeRequest();
        DbsInfoEntity[] dbs = httpUriRequestStrategy.getJsonObject();
        return Arrays.asList(dbs);
    }
}
