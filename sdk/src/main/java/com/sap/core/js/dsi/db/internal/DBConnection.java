/*
 * Runs the SQL for the session index table, each call borrowing its own connection from DBFactory
 * and closing it before returning. When DBFactory gives no connection, a call does nothing, and
 * exist returns false. Any exception is logged at info level and swallowed, so callers never see a
 * database failure.
 */
package com.sap.core.js.dsi.db.internal;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.apache.log4j.Logger;

public class DBConnection {
	
	private static Logger logger = Logger.getLogger(DBConnection.class);
	
	private static Connection getConnection() {

		return DBFactory.getConnection();
	}

	/**
	 * Each close sits in its own try, so a failure closing one resource still lets the next be
	 * closed, and every error is dropped.
	 */
	private static void closeQuietly(ResultSet rs, PreparedStatement ps, Connection con) {
		try { if (rs != null) rs.close(); } catch (Exception e) { }
		try { if (ps != null) ps.close(); } catch (Exception e) { }
		try { con.close(); } catch (Exception e) { }
	}
	   
	public static void insert(String securitySessionIndex, String jSessionId,String host, String contextPath){
		
		String saveSql= "INSERT INTO SessionIndexTable (SecuritySessionIndex, JSessionId, Host, ContextPath) VALUES (?, ?, ?, ?)";
		PreparedStatement preparedStatement = null;
        Connection con = getConnection();
        
		if (con == null) return;
		
		try {
			preparedStatement = con.prepareStatement(saveSql);
			preparedStatement.setString(1, securitySessionIndex);
			preparedStatement.setString(2, jSessionId);
			preparedStatement.setString(3, host);
			preparedStatement.setString(4, contextPath);
			preparedStatement.executeUpdate();
			preparedStatement.close();
			con.close();
		} catch (Exception e) {
			if (logger.isInfoEnabled()) { logger.info("Storage insert exception", e);}
		} finally {
			// Runs on every path, so the statement and connection are released even when prepare
			// or execute throws.
			closeQuietly(null, preparedStatement, con);
		}
	}

	/**
	 * Deletes every row for the index, whatever session, host or path it names; zero matching rows
	 * is not an error.
	 */
	public static void remove(String securitySessionIndex){
		
		String deleteSql= "DELETE FROM  SessionIndexTable WHERE SecuritySessionIndex = ?";
		PreparedStatement preparedStatement = null;
        Connection con = getConnection();
		if (con == null) return;
		
		try {
			preparedStatement = con.prepareStatement(deleteSql);
			preparedStatement.setString(1, securitySessionIndex);
			preparedStatement.executeUpdate();
			
			preparedStatement.close();
			con.close();
		} catch (Exception e) {
			if (logger.isInfoEnabled()) { logger.info("Storage remove exception", e);}
		} finally {
			closeQuietly(null, preparedStatement, con);
		}
	     

	}
	
	/**
	 * Deletes the rows matching all three columns, under any security index.
	 */
	public static void remove(String jSessionId, String host, String contextPath) {
		
		String deleteSql= "DELETE FROM  SessionIndexTable WHERE JSessionId = ? AND Host = ? AND ContextPath = ?";
		PreparedStatement preparedStatement = null;
        Connection con = getConnection();
		if (con == null) return;
		
		try {
			preparedStatement = con.prepareStatement(deleteSql);
			preparedStatement.setString(1, jSessionId);
			preparedStatement.setString(2, host);
			preparedStatement.setString(3, contextPath);
			preparedStatement.execute();
			
			preparedStatement.close();
			con.close();
		} catch (Exception e) {
			if (logger.isInfoEnabled()) { logger.info("Storage remove exception", e);}
		} finally {
			closeQuietly(null, preparedStatement, con);
		}
	}

	/**
	 * Returns true when at least one row holds the index: one rs.next on the first row is enough,
	 * and the rest are never read. A failed query leaves result false.
	 */
	public static boolean exist(String securitySessionIndex){
		ResultSet rs = null;
		String selectSql= "SELECT * FROM SessionIndexTable WHERE SecuritySessionIndex = ?";
        Connection con = getConnection();
		if (con == null) return false;
		boolean result = false;
		PreparedStatement preparedStatement = null;
		
		try {
			preparedStatement = con.prepareStatement(selectSql);
			preparedStatement.setString(1, securitySessionIndex);

			rs = preparedStatement.executeQuery();
		    result = rs.next();

		    rs.close();
		    preparedStatement.close();
		    con.close();
		} catch (Exception e) {
			if (logger.isInfoEnabled()) { logger.info("Storage check exception", e);}
		} finally {
			closeQuietly(rs, preparedStatement, con);
		}
		return result;
	}
}
