/*
 * Holds one shared SapPassportHeaderProvider in a static field for every caller. Outside OSGi, the
 * getter loads and caches it on first use via JavaServiceLoader with the implementation class
 * loader. Under OSGi, it comes only from the set method.
 */
package com.sap.core.connectivity.apiext.internal.accessor;

import com.sap.cloud.runtime.impl.bridge.ClassloadingBridge;
import com.sap.core.connectivity.api.sappassport.SapPassportHeaderProvider;
import com.sap.core.connectivity.apiext.internal.accessor.utils.RuntimeUtil;
import com.sap.core.connectivity.apiext.internal.utils.JavaServiceLoader;

public class SapPassportHeaderProviderAccessor
{
	private static SapPassportHeaderProvider sapPassportHeaderProvider;

	public static SapPassportHeaderProvider getSapPassportHeaderProvider()
	{
		if (sapPassportHeaderProvider == null && !RuntimeUtil.isOSGi())
		{
			sapPassportHeaderProvider = JavaServiceLoader.load(SapPassportHeaderProvider.class, ClassloadingBridge.getImplClassLoader());
		}
		if (sapPassportHeaderProvider == null)
		{
			throw new IllegalStateException("SapPassportHeaderProvider implementation missing");
		}
		return sapPassportHeaderProvider;
	}

	/**
	 * This instance method writes a static field, so a value set through any instance replaces the
	 * one every caller gets.
	 */
	protected void setSapPassportHeaderProvider(final SapPassportHeaderProvider sapPassportHeaderProvider)
	{
		SapPassportHeaderProviderAccessor.sapPassportHeaderProvider = sapPassportHeaderProvider;
	}

	protected void unsetSapPassportHeaderProvider(final SapPassportHeaderProvider sapPassportHeaderProvider)
	{
		SapPassportHeaderProviderAccessor.sapPassportHeaderProvider = null;
	}
}
