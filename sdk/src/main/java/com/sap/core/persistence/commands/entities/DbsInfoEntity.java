/*
 * Holds what is known about one database: ID, state, type, version, system name, root URL and
 * size, plus configuration parameters, runtime details, bindings and event log entries. The two
 * nested static classes are plain holders with public fields and getters only. Array getters hand
 * out copies, while setters store the array they are given. Fields a constructor leaves out stay
 * null, or 0 for the size.
 */
package com.sap.core.persistence.commands.entities;

import com.sap.core.persistence.commands.hana.HanaConstants;

public class DbsInfoEntity {
	private String				databaseId;
	private String				dbState;
	private ConfigurationParameters parameters;
	/**
	 * Primitive, so an unset size reads as 0 rather than null.
	 */
	private int dbSizeInMB;
	
	/**
	 * Reported limits and usage. The two limits are strings, and dbSizeDataUsed is a Long that may
	 * be null.
	 */
	public static class DatabaseDetails {
		
		public String effectiveIndexserverAllocationLimitMiB;
		public String effectiveXsengineAllocationLimitMiB;
		public Long dbSizeDataUsed;

		public String getEffectiveIndexserverAllocationLimitMiB() {
			return effectiveIndexserverAllocationLimitMiB;
		}
		
		public String getEffectiveXsengineAllocationLimitMiB() {
			return effectiveXsengineAllocationLimitMiB;
		}
		
		public Long getDbSizeDataUsed() {
			return dbSizeDataUsed;
		}
	}
		
	/**
	 * Null until setDetails is called; no constructor fills it.
	 */
	private DatabaseDetails details;

	private String				dbType;
	private String				dbVersion;
	private String				dbSystemName;

	private String				rootURL;

	private BindingInfoEntity[]	bindings;
	private EventLogEntryEntity[] eventLogEntries;

	public DbsInfoEntity() {
		super();
	}

	/**
	 * Leaves system name, root URL, parameters, details and event log entries null, and the size
	 * at 0.
	 */
	public DbsInfoEntity(String databaseId, String dbState, String dbType, String dbVersion, BindingInfoEntity[] bindings) {
		super();
		this.databaseId = databaseId;
		this.dbState = dbState;
		this.dbType = dbType;
		this.dbVersion = dbVersion;
		this.bindings = bindings;
	}

	/**
	 * @return the databaseId
	 */
	public String getDatabaseId() {
		return databaseId;
	}

	/**
	 * @param databaseId
	 *            the databaseId to set
	 */
	public void setDatabaseId(String databaseId) {
		this.databaseId = databaseId;
	}

	/**
	 * @return the dbState
	 */
	public String getDbState() {
		return dbState;
	}

	/**
	 * @param dbState
	 *            the dbState to set
	 */
	public void setDbState(String dbState) {
		this.dbState = dbState;
	}
	
	/**
	 * @return the parameters
	 */
	public ConfigurationParameters getParameters() {
		return parameters;
	}

	/**
	 * @param parameters the parameters to set
	 */
	public void setParameters(ConfigurationParameters parameters) {
		this.parameters = parameters;
	}

	
	/**
	 * @return the details
	 */
	public DatabaseDetails getDetails() {
		return details;
	}

	/**
	 * @param details the details to set
	 */
	public void setDetails(DatabaseDetails details) {
		this.details = details;
	}

	
	/**
	 * @return the dbType
	 */
	public String getDbType() {
		return dbType;
	}

	/**
	 * @param dbType
	 *            the dbType to set
	 */
	public void setDbType(String dbType) {
		this.dbType = dbType;
	}

	/**
	 * @return the dbVersion
	 */
	public String getDbVersion() {
		return dbVersion;
	}

	/**
	 * @param dbVersion
	 *            the dbVersion to set
	 */
	public void setDbVersion(String dbVersion) {
		this.dbVersion = dbVersion;
	}

	/**
	 * @return the dbSystemName
	 */
	public String getDbSystemName() {
		return dbSystemName;
	}

	/**
	 * @param dbSystemName
	 *            the dbSystemName to set
	 */
	public void setDbSystemName(String dbSystemName) {
		this.dbSystemName = dbSystemName;
	}

	/**
	 * @return the bindings
	 */
	public BindingInfoEntity[] getBindings() {
		// Returns null when unset, otherwise a shallow copy: the array is new, but the
		// BindingInfoEntity objects are shared with this instance.
		return bindings == null ? null : bindings.clone();
	}

	/**
	 * @param bindings
	 *            the bindings to set
	 */
	public void setBindings(BindingInfoEntity[] bindings) {
		// Stores the caller's array itself, so later writes to that array change this entity even
		// though the getter copies.
		this.bindings = bindings;
	}

	/**
	 * @return the eventLogEntries
	 */
	public EventLogEntryEntity[] getEventLogEntries() {
		// Follows the same null-or-copy rule as getBindings.
		return eventLogEntries == null ? null : eventLogEntries.clone();
	}

	/**
	 * @param eventLogEntries
	 *            the eventLogEntries to set
	 */
	public void setEventLogEntries(EventLogEntryEntity[] eventLogEntries) {
		this.eventLogEntries = eventLogEntries;
	}

	/**
	 * @return the rootURL
	 */
	public String getRootURL() {
		return rootURL;
	}

	/**
	 * @param rootURL
	 *            the rootURL to set
	 */
	public void setRootURL(String rootURL) {
		this.rootURL = rootURL;
	}

	public int getDbSizeInMB() {
		return dbSizeInMB;
	}

	/**
	 * No range check; zero or negative values are stored as given.
	 */
	public void setDbSizeInMB(int dbSize) {
		this.dbSizeInMB = dbSize;
	}

	/**
	 * Configuration values, including the database password. The run, XS engine and web access
	 * modes use HanaConstants enums.
	 */
	public static class ConfigurationParameters {
		public String dbPassword;
		public String indexserverAllocationLimit;
		public String indexserverMaxConcurrency;
		public String xsengineAllocationLimit;
		public String xsengineMaxConcurrency;

		public HanaConstants.WebAccessMode webAccessMode;
		public HanaConstants.XsEngineMode xsEngineMode;
		public HanaConstants.DatabaseRunMode dbRunMode;
		/**
		 * Boxed, so it may be null; unboxing it without a check throws NullPointerException.
		 */
		public Long dbSizeDataTotal;
		
		public String getDbPassword() {
			return dbPassword;
		}

		public String getIndexserverAllocationLimit() {
			return indexserverAllocationLimit;
		}

		public String getIndexserverMaxConcurrency() {
			return indexserverMaxConcurrency;
		}

		public String getXsengineAllocationLimit() {
			return xsengineAllocationLimit;
		}

		public String getXsengineMaxConcurrency() {
			return xsengineMaxConcurrency;
		}

		public HanaConstants.WebAccessMode getWebAccessMode() {
			return webAccessMode;
		}

		public HanaConstants.XsEngineMode getXsEngineMode() {
			return xsEngineMode;
		}

		public HanaConstants.DatabaseRunMode getDbRunMode() {
			return dbRunMode;
		}
		
		public Long getDbSizeDataTotal() {
			return dbSizeDataTotal;
		}
	}
}
