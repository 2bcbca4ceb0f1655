/*
 * Keeps one shared AuthenticationHeaderProvider in a static field for all callers. Outside OSGi,
 * the getter fills the field on first use through JavaServiceLoader with the implementation class
 * loader. Under OSGi, only the set method fills it, and unset clears it.
 */
package com.sap.core.connectivity.apiext.internal.accessor;

import com.sap.cloud.runtime.impl.bridge.ClassloadingBridge;
import com.sap.core.connectivity.api.authentication.AuthenticationHeaderProvider;
import com.sap.core.connectivity.apiext.internal.accessor.utils.RuntimeUtil;
import com.sap.core.connectivity.apiext.internal.utils.JavaServiceLoader;

public class AuthenticationHeaderProviderAccessor
{
	private static AuthenticationHeaderProvider authenticationHeaderProvider;

	public static AuthenticationHeaderProvider getAuthenticationHeaderProvider()
	{
		if (authenticationHeaderProvider == null && !RuntimeUtil.isOSGi())
		{
			authenticationHeaderProvider = JavaServiceLoader.load(AuthenticationHeaderProvider.class, ClassloadingBridge.getImplClassLoader());
		}
		// The field is still null here if nothing was set under OSGi or if loading found nothing.
		// Outside OSGi, a later call tries the load again.
		if (authenticationHeaderProvider == null)
		{
			throw new IllegalStateException("AuthenticationHeaderProvider implementation missing");
		}
		return authenticationHeaderProvider;
	}

	protected void setAuthenticationHeaderProvider(final AuthenticationHeaderProvider authenticationHeaderProvider)
	{
		AuthenticationHeaderProviderAccessor.authenticationHeaderProvider = authenticationHeaderProvider;
	}

	protected void unsetAuthenticationHeaderProvider(final AuthenticationHeaderProvider authenticationHeaderProvider)
	{
		AuthenticationHeaderProviderAccessor.authenticationHeaderProvider = null;
	}
}
