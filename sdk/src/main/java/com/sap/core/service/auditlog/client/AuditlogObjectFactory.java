/*
 * Resolves JNDI references to audit log message factories by looking up a registered
 * implementation through Java's ServiceLoader. getObjectInstance checks the reference's class
 * name, then hands the matching factory type to getObject, which returns the first provider found.
 * The name, context and environment arguments are not used.
 */
package com.sap.core.service.auditlog.client;

import com.sap.cloud.auditlog.AuditLogMessageFactory;
import com.sap.cloud.auditlog.extension.AuditLogMessageExtensionFactory;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.ServiceLoader;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

public class AuditlogObjectFactory implements ObjectFactory {
	@Override
	public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable<?, ?> environment)
			throws Exception {
		// Any non-Reference input, including null, fails with NameNotFoundException rather than
		// returning null.
		if (!(obj instanceof Reference)) {
			throw new NameNotFoundException(
					new StringBuilder("Object [").append(obj).append("] is not instance of [")
							.append(Reference.class.getName()).append("]").toString());
		}
		final Reference objReference = (Reference) obj;
		final String refClassName = objReference.getClassName();
		// Only the exact fully qualified names of the two factory types are accepted.
		if (!(refClassName.equals(AuditLogMessageExtensionFactory.class.getName()) ||
				refClassName.equals(AuditLogMessageFactory.class.getName()))) {
			throw new NameNotFoundException(
					new StringBuilder("Object reference class name [")
							.append(refClassName)
							.append("] is not of types [AuditLogMessageExtensionFactory, AuditLogMessageFactory]")
							.toString());
		}
		if (refClassName.equals(AuditLogMessageExtensionFactory.class.getName())) {
			return getObject(AuditLogMessageExtensionFactory.class);
		}
		return getObject(AuditLogMessageFactory.class);
	}

	<T> T getObject(final Class<T> clazz) throws NameNotFoundException {
		// A new loader is created on each call, so providers are found through this class's
		// loader.
		final ServiceLoader<T> objects = ServiceLoader.load(clazz, getClass().getClassLoader());
		final Iterator<T> it = objects.iterator();
		// If several providers are registered, only the first in iteration order is returned.
		if (it.hasNext()) {
			return it.next();
		}
		throw new NameNotFoundException(new StringBuilder("Unable to get object ").append(clazz.getName()).toString());
	}
}
