package com.sap.core.deploy.commons.util;

import com.sap.core.deploy.commons.runtime.Version;

import java.util.Calendar;
import java.util.Comparator;

/**
 * Orders the newest major first, then default before non-default, non-deprecated before
 * deprecated, no expiration date before any expiration date, later expiration first, and finally
 * natural order.
 */
public class RuntimeVersionsComparator implements Comparator<Version> {

	public int compare(Version o1, Version o2) {

		if (o1.getMajor() != o2.getMajor()) {
			// the newest comes first
			return o2.getMajor() - o1.getMajor();
		}

		// if the major number is the same, check for the default options
		if (!o1.isDefault() && o2.isDefault()) {
			return 1;
		} else if (o1.isDefault() && !o2.isDefault()) {
			return -1;
		}

		if (o1.isDeprecated() && !o2.isDeprecated()) {
			return 1;
		} else if (!o1.isDeprecated() && o2.isDeprecated()) {
			return -1;
		}

		Calendar expDate1 = o1.getExpirationDate();
		Calendar expDate2 = o2.getExpirationDate();

		if (expDate1 != null && expDate2 == null) {
			return 1;
		} else if (expDate1 == null && expDate2 != null) {
			return -1;
		} else if (expDate1 != null && expDate2 != null) {

			int result = expDate1.compareTo(expDate2);
			// compareTo return values only: - 1, 0 ,1
			if (result != 0) {
				// must negate it because the newest with later expiration date
				// must precede the older
				return -result;
			}
		}

		// A result of 0 makes a TreeSet keep only one of the two versions.
		return o1.compareTo(o2); // natural comparison
	}
}
