/*
 * Turns data-source URL strings into DataSource objects as a JNDI object factory.
 * getObjectInstance accepts null, one URL string or an array of them, and resolves each string
 * through a short-lived DataSourceUrlContext that it closes afterwards. That context splits
 * "prefix:name", and DistroVersionInfo.isJavaEE() decides whether the inherited managed, unmanaged
 * or version-1 lookup is used. Every write, list or parser operation is refused, and environment
 * changes go to a copied Hashtable.
 */
package com.sap.jpaas.service.persistence.core;

import com.sap.core.persistence.distroinfo.DistroVersionInfo;
import com.sap.core.persistence.osgi.config.DefaultLogger;
import com.sap.core.persistence.osgi.config.ILogger;
import com.sap.core.persistence.osgi.config.IPersistenceServiceConfiguration;

import java.util.Hashtable;

import javax.naming.ConfigurationException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.sql.DataSource;
import javax.transaction.TransactionManager;

import org.apache.commons.dbcp.managed.BasicManagedDataSource;

public class JNDIDataSourceUrlContextFactory extends JNDIDataSourceFactory {

	private ILogger log = DefaultLogger.instance();

	/**
	 * Refuses all requests while getPersistenceServiceConfiguration() returns null. A null urlInfo
	 * returns a new context without closing it, so the caller owns it. The other accepted forms
	 * close their context in finally blocks.
	 */
	@Override
	public Object getObjectInstance(Object urlInfo, Name name, Context nameCtx, Hashtable env) throws Exception {
		log.debug("<JNDIDataSourceUrlContextFactory:> Request for object [" + urlInfo + "] will be processed.");
		IPersistenceServiceConfiguration psc = getPersistenceServiceConfiguration();
		if (psc == null) {
			throw new NamingException("Cannot process getObjectInstance requests because there is no Configuration Service available.");
		}
		Object result;
		if (urlInfo == null) {
			result = createURLContext(env);
		} else if (urlInfo instanceof String) {
			Context urlCtx = createURLContext(env);
			try {
				result = urlCtx.lookup((String) urlInfo);
			} finally {
				urlCtx.close();
			}
		} else if (urlInfo instanceof String[]) {
			String[] urls = (String[]) urlInfo;
			// An empty array is rejected here so the loop below always runs at least once.
			if (urls.length == 0) {
				throw new ConfigurationException("JNDIDataSourceUrlContextFactory: empty URL array");
			}
			Context urlCtx = createURLContext(env);
			try {
				NamingException ne = null;
				// only the first datasource which could be looked up is used
				for (int i = 0; i < urls.length; i++) {
					try {
						result = urlCtx.lookup(urls[i]);
						return result;
					} catch (NamingException e) {
						ne = e;
					}
				}
				// ne cannot be null here, because the array has at least one element and each
				// failed pass through the loop set it.
				throw ne;
			} finally {
				urlCtx.close();
			}
		} else {
			throw new IllegalArgumentException("argument must be a 'datasource:/' URL string or an array of them");
		}
		return result;
	}

	/**
	 * Kept protected so subclasses can supply a different Context. getObjectInstance relies on it
	 * returning a fresh instance on each call.
	 */
	protected Context createURLContext(Hashtable env) {
		return new DataSourceUrlContext(env);
	}

	/**
	 * Handles lookups only. The environment is the only state it holds, and close() releases
	 * nothing.
	 */
	protected class DataSourceUrlContext implements javax.naming.Context {

		private Hashtable myEnv = null;

		/**
		 * The hyphenated legacy forms are accepted as equivalents of the current prefixes.
		 */
		private static final String MANAGED_DATA_SOURCE_SCHEMA_PREFIX = "manageddatasource";
		private static final String UNMANAGED_DATA_SOURCE_SCHEMA_PREFIX = "unmanageddatasource";
		private static final String LEGACY_MANAGED_DATA_SOURCE_SCHEMA_PREFIX = "managed-datasource";
		private static final String LEGACY_UNMANAGED_DATA_SOURCE_SCHEMA_PREFIX = "unmanaged-datasource";

		protected DataSourceUrlContext(Hashtable env) {
			this.myEnv = env;
		}

		/**
		 * Returns the text before the first colon when it is one of the four known prefixes. For
		 * example, "manageddatasource:jdbc/x" yields "manageddatasource". Requiring colon > 0
		 * rejects both ":x" and a string with no colon.
		 */
		private String getSchemaPrefix(String lookupString) throws NamingException {
			String prefix = "";
			int colon = lookupString.indexOf(":");
			if (colon > 0) {
				prefix = lookupString.substring(0, colon);
				if (isManagedDataSourcePrefix(prefix) || isUnmanagedDataSourcePrefix(prefix)) {
					return prefix;
				}
			}
			throw new NamingException("Lookup string must start with 'manageddatasource:' or 'unmanageddatasource:'");
		}

		private String getURLSuffix(String prefix, String lookupString) throws NamingException {
			// Adding 1 skips the colon. "unmanageddatasource:" leaves an empty suffix and is
			// rejected.
			String suffix = lookupString.substring(prefix.length() + 1);
			if (suffix.length() > 0) {
				return suffix;
			}
			throw new NamingException("Lookup string does not contain a data source");
		}

		/**
		 * Every exception, including the parse errors above, is rewrapped as a NamingException
		 * that names the lookup string and keeps the cause as root cause.
		 */
		public Object lookup(String lookupString) throws NamingException {
			String schemaPrefix;
			try {
				schemaPrefix = getSchemaPrefix(lookupString);
				String dsName = getURLSuffix(schemaPrefix, lookupString);
				// Managed data handling
				if (DistroVersionInfo.isJavaEE()) {
					if (isManagedDataSourcePrefix(schemaPrefix)) {
						DataSource ds = getManagedDataSource(dsName);
						// If the managed lookup returns any other DataSource type, no branch
						// returns it. The unmanaged check fails for a managed prefix, and the
						// method ends at the generic failure at the bottom.
						if (ds instanceof BasicManagedDataSource) {
							TransactionManager tm = getTransactionManager();
							if (tm != null) {
								((BasicManagedDataSource) ds).setTransactionManager(tm);
							} else {
								// The plain Exception is converted into a NamingException by the
								// catch block below.
								throw new Exception("no TransactionManager available");
							}
							return ds;
						}
					}

					// Unmanaged data handling
					if (isUnmanagedDataSourcePrefix(schemaPrefix)) {
						return getUnmanagedDataSource(dsName);
					}
				} else {
					if (isManagedDataSourcePrefix(schemaPrefix)) {
						throw new OperationNotSupportedException("managed datasources are not supported by the 1.x runtime");
					} else if (isUnmanagedDataSourcePrefix(schemaPrefix)) {
						return getDataSourceForVersion1(dsName);
					}
				}
			} catch (Exception e) {
				NamingException ne = new NamingException("Lookup of name '" + lookupString + "' failed");
				ne.setRootCause(e);
				throw ne;
			}
			// Reached only in the Java EE case where a managed lookup did not produce a
			// BasicManagedDataSource.
			throw new NamingException("Lookup of name '" + lookupString + "' failed");
		}

		public Object lookup(Name name) throws NamingException {
			return this.lookup(name.toString());
		}

		/**
		 * Each unsupported operation first runs getSchemaPrefix. A malformed name therefore raises
		 * a plain NamingException about the prefix, not OperationNotSupportedException. A null
		 * Name in the overloads below is passed as "", which always fails the prefix check.
		 */
		public void bind(String name, Object obj) throws NamingException {
			throw new OperationNotSupportedException("bind operation for schema:" + getSchemaPrefix(name) + " is not supported.");
		}

		public void bind(Name name, Object obj) throws NamingException {
			throw new OperationNotSupportedException("bind operation for schema:" + getSchemaPrefix(name != null ? name.toString() : "") + " is not supported.");
		}

		public void rebind(String name, Object obj) throws NamingException {
			throw new OperationNotSupportedException("rebind operation for schema:" + getSchemaPrefix(name) + " is not supported.");
		}

		public void rebind(Name name, Object obj) throws NamingException {
			throw new OperationNotSupportedException("rebind operation for schema:" + getSchemaPrefix(name != null ? name.toString() : "") + " is not supported.");
		}

		public void unbind(String name) throws NamingException {
			throw new OperationNotSupportedException("unbind operation for schema:" + getSchemaPrefix(name) + " is not supported.");
		}

		public void unbind(Name name) throws NamingException {
			throw new OperationNotSupportedException("unbind operation for schema:" + getSchemaPrefix(name != null ? name.toString() : "") + " is not supported.");
		}

		public void rename(String oldName, String newName) throws NamingException {
			throw new OperationNotSupportedException("rename operation for schema:" + getSchemaPrefix(oldName) + " is not supported.");
		}

		public void rename(Name oldName, Name newName) throws NamingException {
			throw new OperationNotSupportedException("rename operation for schema:" + getSchemaPrefix(oldName != null ? oldName.toString() : "") + " is not supported.");
		}

		public NamingEnumeration list(String name) throws NamingException {
			throw new OperationNotSupportedException("list operation for schema:" + getSchemaPrefix(name) + " is not supported.");
		}

		public NamingEnumeration list(Name name) throws NamingException {
			throw new OperationNotSupportedException("rename operation for schema:" + getSchemaPrefix(name != null ? name.toString() : "") + " is not supported.");
		}

		public NamingEnumeration listBindings(String name) throws NamingException {
			throw new OperationNotSupportedException("listBindings operation for schema:" + getSchemaPrefix(name) + " is not supported.");
		}

		public NamingEnumeration listBindings(Name name) throws NamingException {
			throw new OperationNotSupportedException("listBindings operation for schema:" + getSchemaPrefix(name != null ? name.toString() : "") + " is not supported.");
		}

		public void destroySubcontext(String name) throws NamingException {
			throw new OperationNotSupportedException("destroySubcontext operation for schema:" + getSchemaPrefix(name) + " is not supported.");
		}

		public void destroySubcontext(Name name) throws NamingException {
			throw new OperationNotSupportedException("destroySubcontext operation for schema:" + getSchemaPrefix(name != null ? name.toString() : "") + " is not supported.");
		}

		public Context createSubcontext(String name) throws NamingException {
			throw new OperationNotSupportedException("createSubcontext operation for schema:" + getSchemaPrefix(name) + " is not supported.");
		}

		public Context createSubcontext(Name name) throws NamingException {
			throw new OperationNotSupportedException("createSubcontext operation for schema:" + getSchemaPrefix(name != null ? name.toString() : "") + " is not supported.");
		}

		/**
		 * This context resolves no links, so link lookups behave exactly like lookup.
		 */
		public Object lookupLink(String name) throws NamingException {
			return lookup(name);
		}

		public Object lookupLink(Name name) throws NamingException {
			return lookup(name);
		}

		public NameParser getNameParser(String name) throws NamingException {
			throw new OperationNotSupportedException("getNameParser operation for schema:" + getSchemaPrefix(name) + " is not supported.");
		}

		public NameParser getNameParser(Name name) throws NamingException {
			throw new OperationNotSupportedException("getNameParser operation for schema:" + getSchemaPrefix(name != null ? name.toString() : "") + " is not supported.");
		}

		/**
		 * Joins string names with "/". For example, name "ds" with prefix "jdbc" gives "jdbc/ds".
		 * An empty side returns the other side unchanged.
		 */
		public String composeName(String name, String prefix) throws NamingException {
			if (prefix.equals("")) {
				return name;
			}
			if (name.equals("")) {
				return prefix;
			}
			return prefix + "/" + name;
		}

		public Name composeName(Name name, Name prefix) throws NamingException {
			// The prefix is cloned so that addAll does not modify the caller's Name.
			Name result = (Name) prefix.clone();
			result.addAll(name);
			return result;
		}

		public String getNameInNamespace() throws NamingException {
			return "";
		}

		public Object removeFromEnvironment(String propName) throws NamingException {
			if (myEnv == null) {
				return null;
			}
			// The table is cloned before the removal, so the Hashtable handed to the constructor
			// is never changed by this context.
			myEnv = (Hashtable) myEnv.clone();
			return myEnv.remove(propName);
		}

		public Object addToEnvironment(String propName, Object propVal) throws NamingException {
			// Starts a new table when there is none. Otherwise it copies the current table for the
			// same reason as removeFromEnvironment.
			myEnv = (myEnv == null) ? (new Hashtable(11, (float) 0.75)) : ((Hashtable) myEnv.clone());
			return myEnv.put(propName, propVal);
		}

		/**
		 * Callers get a copy, or a new empty table, so changes they make do not reach this
		 * context.
		 */
		public Hashtable getEnvironment() throws NamingException {
			if (myEnv == null) {
				return new Hashtable(5, (float) 0.75);
			} else {
				return (Hashtable) myEnv.clone();
			}
		}

		/**
		 * The finally blocks in getObjectInstance call this unconditionally, which is harmless
		 * because the context holds nothing to release.
		 */
		public void close() throws NamingException {
			// Nothing to do
		}

		/**
		 * Looks up the UserTransaction binding and keeps it only if the bound object also
		 * implements TransactionManager. Otherwise it returns null, which makes the managed lookup
		 * fail. The InitialContext is closed even when the lookup throws.
		 */
		private TransactionManager getTransactionManager() throws NamingException {
			TransactionManager tm = null;
			Object lookup = null;
			InitialContext ctx = new InitialContext();
			try {
				lookup = ctx.lookup("java:comp/UserTransaction");
			} finally {
				ctx.close();
			}
			if (lookup instanceof TransactionManager) {
				tm = (TransactionManager) lookup;
			}
			return tm;
		}

		private boolean isManagedDataSourcePrefix(String schemaPrefix) {
			if (MANAGED_DATA_SOURCE_SCHEMA_PREFIX.equals(schemaPrefix) || LEGACY_MANAGED_DATA_SOURCE_SCHEMA_PREFIX.equals(schemaPrefix)) {
				return true;
			}
			return false;
		}

		private boolean isUnmanagedDataSourcePrefix(String schemaPrefix) {
			if (UNMANAGED_DATA_SOURCE_SCHEMA_PREFIX.equals(schemaPrefix) || LEGACY_UNMANAGED_DATA_SOURCE_SCHEMA_PREFIX.equals(schemaPrefix)) {
				return true;
			}
			return false;
		}

	}
}
