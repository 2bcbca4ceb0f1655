/*
 * Keeps the link from a security session index to the Tomcat sessions opened under it, writing
 * each link both to an in-memory map and to a database table. associate records a link in both
 * stores. logout drops the index from the map, expires each linked session it finds in the Tomcat
 * Server tree, then deletes the index's rows. isLogout reads both stores to decide whether an
 * index still counts as logged in. setServer must run before logout can expire anything.
 */
package com.sap.core.js.dsi;

import com.sap.core.js.dsi.db.internal.DBConnection;
import com.sap.core.js.dsi.db.internal.DBFactory;
import com.sap.core.js.dsi.impl.DistributedSecurityIndexInfo;
import com.sap.core.js.dsi.impl.DistributedSecurityIndexInfoInternalStorage;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Set;

import org.apache.catalina.Container;
import org.apache.catalina.Context;
import org.apache.catalina.Engine;
import org.apache.catalina.Server;
import org.apache.catalina.Service;
import org.apache.catalina.Session;
import org.apache.log4j.Logger;

public class DistributedSecurityIndexInternal{
	
	private Logger logger = Logger.getLogger(DistributedSecurityIndexInternal.class);
	private Server server;
	
	public void associate(String securitySessionIndex, String jSessionId,String host, String contextPath){
		
		if(logger.isTraceEnabled()) { logger.trace("DSI Internal called: " + securitySessionIndex + " : " + jSessionId + " : " +host + " : " + contextPath);}
		
		DistributedSecurityIndexInfo info = new DistributedSecurityIndexInfo(jSessionId,host,contextPath);
		
		// The map is written first; if no database connection can be had, the insert is skipped
		// silently, so the link then lives only in memory.
		DistributedSecurityIndexInfoInternalStorage.setSecIdToSessId(securitySessionIndex,info);
		DBConnection.insert(securitySessionIndex, info.getjSessionId(), info.getHost(), info.getContextPath());
	}
	
	
	public void logout(String securitySessionIndex){
		
		if(logger.isTraceEnabled()) { logger.trace("DSI logout called: " + securitySessionIndex);}
	
		// Taking the index out of the map first makes hasSecurityIndex false from here on, so
		// isLogout reports true even before the sessions are expired.
		Set<DistributedSecurityIndexInfo> jSessionIds = DistributedSecurityIndexInfoInternalStorage.removeSecId(securitySessionIndex);

		if (logger.isDebugEnabled()) {logger.debug("logout called with param: " +securitySessionIndex+" for ids: "+ jSessionIds);}

		if (jSessionIds != null) {
				
			for (DistributedSecurityIndexInfo sessionInfo : jSessionIds) {
				
				try {
					invalidate(sessionInfo.getjSessionId(),sessionInfo.getHost(), sessionInfo.getContextPath());
				} catch (IOException e) {
					logger.error("Session Invalidation Exception",  e);
				}
			}
		}
		
		// This runs outside the null check, so the rows are deleted even when the map held no
		// entry for the index.
		DBConnection.remove(securitySessionIndex);
	}
	
	/**
	 * Returns true when the map has no entry for the index. With an entry and a reachable
	 * database, the table decides: no row means logged out, so an index whose rows were deleted by
	 * DBConnection.remove gives true. Without a database, a mapped index counts as still logged
	 * in.
	 */
	public boolean isLogout(String securityIndex){
		if (!DistributedSecurityIndexInfoInternalStorage.hasSecurityIndex(securityIndex)) {
			return true;
		}
		else{
			Connection connection = DBFactory.getConnection();
			if (connection!=null){
				// Borrowed only to learn that a database is there, so handed back to the pool at once.
				try { connection.close(); } catch (SQLException e) { }
				return !DBConnection.exist(securityIndex);
			}
			else {
				return false;
			}
		}
	}
	
	/**
	 * setServer must have been called first (CatalinaStartupDSIListener does it at server start).
	 */
	private void invalidate(String jSessionId,String hostname, String cPath) throws IOException{
		
		Container container;
		Container host_container, context_container;
		Context context;
		Session session;
		
		// Every service is searched. An Engine is asked for the child named by the host, and any
		// other container is used as the host level itself; the child named by the context path is
		// then taken as the Context.
		Service[] services = server.findServices();
		if (services == null) {
			logger.info("no tomcat services found:");
			return;
		}
		for (Service s : services) {
			container = s.getContainer();
			if (container instanceof Engine) {
				host_container = ((Engine) container).findChild(hostname);
			}
			else{
				host_container = container;
			}
			if (host_container != null) {
				context_container = host_container.findChild(cPath);
				context =(Context) context_container;
				if (context != null) {
					session = context.getManager().findSession(jSessionId);
					if (session != null) {
						session.access();
						logger.debug("session expire: " + session.getId());
						session.expire();
						session.endAccess();
					}
				}
			}
		}
	}
	
	/**
	 * This acts only when the index is mapped. The row is then deleted by session id, host and
	 * path alone, so matching rows go whatever index they carry.
	 */
	public void removeAssociation(String securityIndex, String jSessionId,String host, String contextPath) {
		if (DistributedSecurityIndexInfoInternalStorage.hasSecurityIndex(securityIndex)) {
			DistributedSecurityIndexInfoInternalStorage.removeDistributedSecurityIndexInfo(securityIndex, new DistributedSecurityIndexInfo(jSessionId, host, contextPath));
			DBConnection.remove(jSessionId, host, contextPath);
		}
	}
		
	/**
	 * Set tomcat Server.
	 * @param server Tomcat Server element
	 * 
	 */
	public void setServer(Server server) {
		if (logger.isTraceEnabled()) { logger.trace("server is set: " + server);}
		this.server = server;
	}
	
	public String showTable(){
		return DistributedSecurityIndexInfoInternalStorage.showTable();
	}
	
	/**
	 * This clears only the in-memory entry and leaves the table rows in place, so isLogout then
	 * returns true while the database still holds the index.
	 */
	public void removeSecurityIndexAssociation(String securitySessionIndex) {
		if(logger.isTraceEnabled()) { logger.trace("removeSecurityIndexAssociation: "+securitySessionIndex);}
		DistributedSecurityIndexInfoInternalStorage.removeSecId(securitySessionIndex);
	}
	
	public boolean hasSecurityIndex(String securityIndex){
		return DistributedSecurityIndexInfoInternalStorage.hasSecurityIndex(securityIndex);
	}
}
