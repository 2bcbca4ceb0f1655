/*
 * Serves the MBean's listBundles call by taking a fresh snapshot of every bundle the context
 * reports. Each bundle is wrapped in an OSGiBundle with the shared PackageAdmin and StartLevel.
 * Building the table is then delegated to OSGiBundle.tableFrom with the caller's mask.
 */
package com.sap.core.js.conf.bundlestate;

import com.sap.core.js.conf.bundlestate.util.OSGiBundle;

import java.io.IOException;
import java.util.ArrayList;

import javax.management.openmbean.TabularData;

import org.apache.log4j.Logger;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.service.packageadmin.PackageAdmin;
import org.osgi.service.startlevel.StartLevel;

/**
 * Custom implementation of SimpleBundleState.
 * 
 */
public class CustomBundleState implements CustomBundleStateMBean {
	private static final Logger LOGGER = Logger.getLogger(CustomBundleState.class.getName());

	private BundleContext bc;
	private StartLevel sl;
	private PackageAdmin admin;

	public CustomBundleState(BundleContext bc, StartLevel sl, PackageAdmin admin) {
		super();

		this.bc = bc;
		this.sl = sl;
		this.admin = admin;
	}

	@Override
	public TabularData listBundles(int mask) throws IOException {
		// Accepts masks 1 to 0xFFFFF. For example, 0 or 0x100000 gets an IllegalArgumentException,
		// which escapes unwrapped because it is thrown outside the try.
		if (!((mask >= 1) && (mask <= 0xFFFFF))) {
			throw new IllegalArgumentException("Mask out of range!");
		}

		try {
			ArrayList<OSGiBundle> bundles = new ArrayList<OSGiBundle>();
			for (Bundle bundle : bc.getBundles()) {
				bundles.add(new OSGiBundle(bc, admin, sl, bundle));
			}
			return OSGiBundle.tableFrom(bundles, mask);
		} catch (Exception e) {
			LOGGER.error("Cannot list bundles", e);
			throw new IOException("Cannot list bundles", e);
		}
	}
}
