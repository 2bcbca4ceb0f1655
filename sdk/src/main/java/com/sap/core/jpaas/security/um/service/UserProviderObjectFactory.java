/*
 * Serves JNDI lookups of user providers: for a Reference whose class name is the UserProvider
 * interface name it returns the provider from UserManagementAccessor, and for anything else it
 * returns null.
 */
package com.sap.core.jpaas.security.um.service;

import com.sap.security.um.service.UserManagementAccessor;
import com.sap.security.um.user.UserProvider;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

/**
 * Implementation of javax.naming.spi.ObjectFactory for UserProvider instances.
 */
public class UserProviderObjectFactory implements ObjectFactory
{

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.naming.spi.ObjectFactory#getObjectInstance(java.lang.Object,
	 * javax.naming.Name, javax.naming.Context, java.util.Hashtable)
	 */
	@Override
	public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable<?, ?> environment)
			throws Exception
	{
		if (obj instanceof Reference)
		{
			Reference reference = (Reference) obj;
			String referenceType = reference.getClassName();
			if (referenceType.equals(UserProvider.class.getName()))
			{
				return UserManagementAccessor.getUserProvider();
			}
		}
		// Null tells the naming system that this factory cannot create the requested object.
		return null;
	}

}
