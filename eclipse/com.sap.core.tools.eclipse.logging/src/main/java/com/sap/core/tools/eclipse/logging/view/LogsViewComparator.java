/*
 * Sorts log file rows by one column at a time and starts sorted by date, newest first. The view
 * calls setColumn on a header click, reads getDirection for the header arrow, then refreshes the
 * viewer so compare runs again. Clicking the same column again flips between descending and
 * ascending.
 */
package com.sap.core.tools.eclipse.logging.view;

import com.sap.core.log.dev.app.logs.AppLogFile;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;

class LogsViewComparator extends ViewerComparator {
    private int propertyIndex;
    private static final int DESCENDING = 1;
    private int direction = DESCENDING;

    public LogsViewComparator() {
        this.propertyIndex = LogsLabelProvider.IDX_DATE;
        direction = DESCENDING;
    }

    public int getDirection() {
        return direction == DESCENDING ? SWT.DOWN : SWT.UP;
    }

    public void setColumn(int column) {
        if (column == this.propertyIndex) {
            // direction is either 1 or 0, so 1 - direction toggles descending to ascending and
            // back; choosing a different column always starts descending.
            direction = 1 - direction;
        } else {
            this.propertyIndex = column;
            direction = DESCENDING;
        }
    }

    @Override
    public int compare(Viewer viewer, Object e1, Object e2) {
        AppLogFile p1 = (AppLogFile) e1;
        AppLogFile p2 = (AppLogFile) e2;
        int res = 0;
        switch (propertyIndex) {
            case LogsLabelProvider.IDX_NAME:
                res = p1.getName().compareToIgnoreCase(p2.getName());
                break;
            case LogsLabelProvider.IDX_DESC:
                res = p1.getDescription().compareToIgnoreCase(p2.getDescription());
                break;
            case LogsLabelProvider.IDX_SIZE:
                // Three-way comparison of the two sizes; e.g. sizes 10 and 20 give -1, which the
                // descending step turns into 1, so the 20 comes first.
                res = p1.getSize() > p2.getSize() ? 1 : (p1.getSize() < p2.getSize() ? -1 : 0);
                break;
            case LogsLabelProvider.IDX_DATE:
                res = p1.getLastModified() > p2.getLastModified() ? 1
                        : (p1.getLastModified() < p2.getLastModified() ? -1 : 0);
                break;
            default:
                res = 0;
        }
        if (direction == DESCENDING) {
            res = -res;
        }
        return res;

    }

}
