/*
 * Supplies the shared UserContext from a static field. Outside OSGi, it is loaded lazily through
 * JavaServiceLoader and the implementation class loader. Under OSGi, only the set method fills it.
 */
package com.sap.core.connectivity.apiext.internal.accessor.user;

import com.sap.cloud.runtime.impl.bridge.ClassloadingBridge;
import com.sap.core.connectivity.apiext.internal.accessor.utils.RuntimeUtil;
import com.sap.core.connectivity.apiext.internal.utils.JavaServiceLoader;

public class UserAccessor
{
	private static UserContext userContext;

	public static UserContext getUserContext()
	{
		// Under OSGi no load is tried, so an unset field leads straight to the exception below.
		if (userContext == null && !RuntimeUtil.isOSGi())
		{
			userContext = JavaServiceLoader.load(UserContext.class, ClassloadingBridge.getImplClassLoader());
		}
		if (userContext == null)
		{
			throw new IllegalStateException("UserContext implementation missing");
		}
		return userContext;
	}

	protected void setUserContext(final UserContext userContext)
	{
		UserAccessor.userContext = userContext;
	}

	protected void unsetUserContext(final UserContext userContext)
	{
		UserAccessor.userContext = null;
	}
}
