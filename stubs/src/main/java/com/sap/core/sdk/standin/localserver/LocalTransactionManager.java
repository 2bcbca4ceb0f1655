/*
 * Stand-in for the transaction manager of the local runtime server's web container (not a real
 * one): the JNDI object factory of conf/context.xml's <Transaction>, which Tomcat binds at
 * java:comp/UserTransaction in every web application. It answers the server's one Geronimo
 * transaction manager, which is the UserTransaction and the TransactionManager at once, as the
 * persistence service's managed data sources (manageddatasource:) need.
 */
package com.sap.core.sdk.standin.localserver;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.spi.ObjectFactory;
import javax.transaction.xa.XAException;

import org.apache.geronimo.transaction.manager.TransactionManagerImpl;

public final class LocalTransactionManager implements ObjectFactory {

	private static TransactionManagerImpl manager;

	@Override
	public Object getObjectInstance(Object reference, Name name, Context context, Hashtable<?, ?> environment) throws XAException {
		synchronized (LocalTransactionManager.class) {
			if (manager == null) {
				manager = new TransactionManagerImpl();
			}
			return manager;
		}
	}
}
