/*
 * Lazily builds a pooled data source from DBConnectionParams and hands out its connections.
 * getConnection retries setup on each call until the parameters are set and the table script runs
 * without error. Until then it returns null, which the callers treat as having no database.
 */
package com.sap.core.js.dsi.db.internal;

import com.sap.core.js.dsi.db.DBConnectionParams;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.commons.dbcp.BasicDataSource;

public class DBFactory {
    private DBFactory() {}
    private static BasicDataSource ds = new BasicDataSource();
    private static boolean existsConnection = false;

    private static void initConnection(){
        if (DBConnectionParams.isParamSet()){
            ds.setDriverClassName(DBConnectionParams.getDriverClassName());
            ds.setUrl(DBConnectionParams.getUrl());
            ds.setUsername(DBConnectionParams.getUsername());
            ds.setPassword(DBConnectionParams.getPassword());

            ds.setPoolPreparedStatements(true);
            // In commons-dbcp a negative maximum leaves the number of active connections
            // unbounded.
            ds.setMaxActive(-1);
            existsConnection = createTable();
        }
    }

    /**
     * Creates the session index table from the shipped DDL unless it is there.
     */
    private static boolean createTable() {
        try (InputStream in = DBFactory.class.getResourceAsStream("/com/sap/core/js/dsi/db/SessionIndexTable.sql");
                Connection conn = ds.getConnection(); Statement statement = conn.createStatement()) {
            // The whole resource is sent as one statement, trimmed of surrounding whitespace.
            statement.execute(new String(in.readAllBytes(), StandardCharsets.UTF_8).trim());
            return true;
        } catch (SQLException | IOException e) {
            e.printStackTrace();
            // A failed script leaves existsConnection false, so the next getConnection runs setup
            // again.
            return false;
        }
    }

    public static Connection getConnection(){
        Connection conn = null;
        if (!existsConnection) {
            initConnection();
        }
        if (existsConnection){
            try {
                conn = ds.getConnection();
            } catch (SQLException e){
                e.printStackTrace();
            }
        }

        return conn;
    }

}
