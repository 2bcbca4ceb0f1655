package com.sap.core.js.conf.bundlestate;

import java.io.IOException;

import javax.management.openmbean.TabularData;

/**
 * Interface for CompositeData operations for OSGi bundles.
 * 
 */
public interface CustomBundleStateMBean {
	/**
	 * Lists all known bundles. The mask parameter controls which information items the result table should contain.
	 * 
	 * @param mask that defines the displayed information items
	 * @return a table containing the requested items
	 */
	TabularData listBundles(int mask) throws IOException;
}
