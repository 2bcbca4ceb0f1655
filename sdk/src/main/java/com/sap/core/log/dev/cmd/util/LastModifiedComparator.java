package com.sap.core.log.dev.cmd.util;

import com.sap.core.log.dev.app.logs.AppLogFile;

import java.util.Comparator;

/**
 * Compares application log files based on their {@link AppLogFile#getLastModified() last modified} property.
 * 
 */
public class LastModifiedComparator implements Comparator<AppLogFile> {

    @Override
    public int compare(AppLogFile file1, AppLogFile file2) {

        long lastModified1 = file1.getLastModified(); 
        long lastModified2 = file2.getLastModified();

        // Ascending order: the earliest modified file sorts first, and equal timestamps compare as
        // 0. A null file throws.
        return new Long(lastModified1).compareTo(new Long(lastModified2));
    }

}
