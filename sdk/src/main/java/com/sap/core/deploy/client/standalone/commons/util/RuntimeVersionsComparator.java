package com.sap.core.deploy.client.standalone.commons.util;

import com.sap.core.deploy.client.standalone.commons.runtime.Version;

import java.util.Calendar;
import java.util.Comparator;

public class RuntimeVersionsComparator implements Comparator<Version> {

    /**
     * The logic is as follows:
     * <ul>
     * <li>first compare by major: bigger comes first, thus earlier</li>
     * <li>second compare by default_: default comes first</li>
     * <li>third compare by deprecated: deprecated comes last</li>
     * <li>
     * fourth compare by expiration date: the one with more days till expiration comes first. However an item without
     * expiration date comes first!
     * </li>
     * <li>fifth compare by rest of the version properties as usual</li>
     * </ul>
     */
    @Override
    public int compare(Version o1, Version o2) {
        if (o1.getMajor() != o2.getMajor()) {
            // The higher major sorts first. For example, majors 2 and 1 give 1 - 2 = -1, so major
            // 2 comes before major 1.
            return o2.getMajor()-o1.getMajor();
        }
        
        if (!o1.isDefault() && o2.isDefault()) {
            return 1;
        }
        if (o1.isDefault() && !o2.isDefault()) {
            return -1;
        }

        if (o1.isDeprecated() && !o2.isDeprecated()) {
            return 1;
        }
        if (!o1.isDeprecated() && o2.isDeprecated()) {
            return -1;
        }

        Calendar expDate1 = o1.getExpirationDate();
        Calendar expDate2 = o2.getExpirationDate();

        if (expDate1 != null && expDate2 == null) {
            return 1;
        }
        if (expDate1 == null && expDate2 != null) {
            return -1;
        }
        if (expDate1 != null && expDate2 != null) {
            // Negating reverses the calendar order, so the later expiration date (more days left)
            // sorts first.
            int result = (expDate1.compareTo(expDate2));
            if (result != 0) {
                return -result;
            }
        }

        // A result of 0 makes a TreeSet built on this comparator treat the two versions as one
        // entry.
        return o1.compareTo(o2);
    }

}
