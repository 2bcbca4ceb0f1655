/*
 * Takes a snapshot of one bundle at construction, collecting twenty values from the Bundle, the
 * PackageAdmin and the StartLevel service into an array ordered like ITEMS and TYPES. tableFrom
 * later turns a list of snapshots into JMX open data, so the table shows the framework as it was
 * at construction. PackageAdmin and StartLevel may be null; the affected columns then get empty
 * arrays, false or a start level of 0.
 */
package com.sap.core.js.conf.bundlestate.util;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.List;

import javax.management.openmbean.ArrayType;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;
import javax.management.openmbean.TabularData;
import javax.management.openmbean.TabularDataSupport;
import javax.management.openmbean.TabularType;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;
import org.osgi.service.packageadmin.ExportedPackage;
import org.osgi.service.packageadmin.PackageAdmin;
import org.osgi.service.packageadmin.RequiredBundle;
import org.osgi.service.startlevel.StartLevel;

/**
 * One bundle's row of the SimpleBundleState table. Bit i of the mask selects column i of
 * {@link #ITEMS}; the Identifier column, the table's index, is always included.
 */
public class OSGiBundle {

	/**
	 * The position of each name is its mask bit and its index into TYPES and values, so the three
	 * must stay in the same order. E.g. mask 0x5 sets bits 0 and 2, which with the forced
	 * Identifier bit selects Location, Identifier and SymbolicName.
	 */
	public static final String[] ITEMS = { "Location", "Identifier", "SymbolicName", "Version", "StartLevel", "State",
			"LastModified", "PersistentlyStarted", "RemovalPending", "Required", "Fragment", "RegisteredServices",
			"ServicesInUse", "Headers", "ExportedPackages", "ImportedPackages", "Fragments", "Hosts",
			"RequiringBundles", "RequiredBundles" };
	private static final int IDENTIFIER_BIT = 0x2;

	private final Object[] values;

	public OSGiBundle(BundleContext bc, PackageAdmin admin, StartLevel sl, Bundle bundle) {
		boolean fragment = admin != null && admin.getBundleType(bundle) == PackageAdmin.BUNDLE_TYPE_FRAGMENT;
		List<String> imported = new ArrayList<String>();
		// With a null bundle the PackageAdmin returns the packages exported by all bundles, which
		// are scanned for this bundle among their importers; bundles are matched by id, not by
		// object identity.
		ExportedPackage[] allExported = admin == null ? null : admin.getExportedPackages((Bundle) null);
		for (ExportedPackage p : allExported == null ? new ExportedPackage[0] : allExported) {
			for (Bundle importer : p.getImportingBundles()) {
				if (importer.getBundleId() == bundle.getBundleId()) {
					imported.add(p.getName() + ";" + p.getVersion());
				}
			}
		}
		RequiredBundle required = null;
		List<Long> requiredBundles = new ArrayList<Long>();
		RequiredBundle[] allRequired = admin == null ? null : admin.getRequiredBundles(null);
		for (RequiredBundle r : allRequired == null ? new RequiredBundle[0] : allRequired) {
			if (r.getBundle() != null && r.getBundle().getBundleId() == bundle.getBundleId()) {
				required = r;
			}
			// Collects the ids of the bundles this bundle requires, found by looking for it among
			// each entry's requiring bundles.
			for (Bundle requiring : r.getRequiringBundles()) {
				if (requiring.getBundleId() == bundle.getBundleId() && r.getBundle() != null) {
					requiredBundles.add(r.getBundle().getBundleId());
				}
			}
		}
		// Each element's runtime type must match the OpenType at the same index of TYPES, e.g. the
		// start level boxed as Integer and the bundle id as Long, or CompositeDataSupport rejects
		// the row.
		values = new Object[] { bundle.getLocation(), bundle.getBundleId(), bundle.getSymbolicName(),
				bundle.getVersion().toString(), sl == null ? 0 : sl.getBundleStartLevel(bundle), state(bundle.getState()),
				bundle.getLastModified(), sl != null && sl.isBundlePersistentlyStarted(bundle),
				required != null && required.isRemovalPending(),
				required != null && required.getRequiringBundles().length > 0, fragment,
				ids(bundle.getRegisteredServices()), ids(bundle.getServicesInUse()), headers(bundle.getHeaders()),
				exported(admin == null ? null : admin.getExportedPackages(bundle)),
				imported.toArray(new String[imported.size()]),
				ids(admin == null ? null : admin.getFragments(bundle)), ids(admin == null ? null : admin.getHosts(bundle)),
				ids(required == null ? null : required.getRequiringBundles()),
				requiredBundles.toArray(new Long[requiredBundles.size()]) };
	}

	public static TabularData tableFrom(List<OSGiBundle> bundles, int mask) throws OpenDataException {
		// Bits past the last ITEMS index are ignored, and a mask of 0 still yields the Identifier
		// column.
		int selected = mask | IDENTIFIER_BIT;
		List<String> names = new ArrayList<String>();
		List<OpenType<?>> types = new ArrayList<OpenType<?>>();
		for (int i = 0; i < ITEMS.length; i++) {
			if ((selected & (1 << i)) != 0) {
				names.add(ITEMS[i]);
				types.add(TYPES[i]);
			}
		}
		String[] itemNames = names.toArray(new String[names.size()]);
		CompositeType rowType = new CompositeType("Bundle", "A bundle", itemNames, itemNames,
				types.toArray(new OpenType<?>[types.size()]));
		// Rows are indexed by Identifier, so two snapshots with the same bundle id make put throw.
		TabularDataSupport table = new TabularDataSupport(
				new TabularType("Bundles", "The bundles of the framework", rowType, new String[] { ITEMS[1] }));
		for (OSGiBundle bundle : bundles) {
			Object[] rowValues = new Object[itemNames.length];
			for (int i = 0, j = 0; i < ITEMS.length; i++) {
				if ((selected & (1 << i)) != 0) {
					rowValues[j++] = bundle.values[i];
				}
			}
			table.put(new CompositeDataSupport(rowType, itemNames, rowValues));
		}
		return table;
	}

	private static final OpenType<?>[] TYPES;
	static {
		try {
			ArrayType<Long[]> longs = new ArrayType<Long[]>(1, SimpleType.LONG);
			ArrayType<String[]> strings = new ArrayType<String[]>(1, SimpleType.STRING);
			TYPES = new OpenType<?>[] { SimpleType.STRING, SimpleType.LONG, SimpleType.STRING, SimpleType.STRING,
					SimpleType.INTEGER, SimpleType.STRING, SimpleType.LONG, SimpleType.BOOLEAN, SimpleType.BOOLEAN,
					SimpleType.BOOLEAN, SimpleType.BOOLEAN, longs, longs, strings, strings, strings, longs, longs,
					longs, longs };
		} catch (OpenDataException e) {
			// An OpenDataException here fails class initialization, so no OSGiBundle member can be
			// used afterwards.
			throw new IllegalStateException(e);
		}
	}

	private static String state(int state) {
		switch (state) {
		case Bundle.INSTALLED:
			return "INSTALLED";
		case Bundle.RESOLVED:
			return "RESOLVED";
		case Bundle.STARTING:
			return "STARTING";
		case Bundle.STOPPING:
			return "STOPPING";
		case Bundle.ACTIVE:
			return "ACTIVE";
		// Bundle.UNINSTALLED and any value not listed above both become UNINSTALLED.
		default:
			return "UNINSTALLED";
		}
	}

	/**
	 * Accepts Bundles, mapped to their bundle id, or ServiceReferences, mapped to their service.id
	 * property; null gives an empty array, and any other element type throws ClassCastException.
	 */
	private static Long[] ids(Object[] items) {
		if (items == null) {
			return new Long[0];
		}
		Long[] result = new Long[items.length];
		for (int i = 0; i < items.length; i++) {
			result[i] = items[i] instanceof Bundle ? ((Bundle) items[i]).getBundleId()
					: (Long) ((ServiceReference) items[i]).getProperty(Constants.SERVICE_ID);
		}
		return result;
	}

	private static String[] headers(Dictionary<String, String> headers) {
		List<String> result = new ArrayList<String>();
		for (Enumeration<String> keys = headers.keys(); keys.hasMoreElements();) {
			String key = keys.nextElement();
			// Each header becomes one "name: value" string, in the dictionary's enumeration order.
			result.add(key + ": " + headers.get(key));
		}
		return result.toArray(new String[result.size()]);
	}

	/**
	 * Entries take the form "name;version", the same as the imported packages built in the
	 * constructor; null gives an empty array.
	 */
	private static String[] exported(ExportedPackage[] packages) {
		if (packages == null) {
			return new String[0];
		}
		String[] result = new String[packages.length];
		for (int i = 0; i < packages.length; i++) {
			result[i] = packages[i].getName() + ";" + packages[i].getVersion();
		}
		return result;
	}
}
