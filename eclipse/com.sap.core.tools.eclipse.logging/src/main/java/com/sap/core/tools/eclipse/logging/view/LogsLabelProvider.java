/*
 * Supplies the text for each column of the log file table: the file name, the description, the
 * size as a locale-formatted integer and the last change as a short date and time, with no images.
 * The column index constants are shared with the sorter and the view, which creates its columns in
 * the same order.
 */
package com.sap.core.tools.eclipse.logging.view;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.NumberFormat;
import com.sap.core.log.dev.app.logs.AppLogFile;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class LogsLabelProvider extends LabelProvider implements ITableLabelProvider {
    /**
     * Column positions; they must match the order in which the view creates its table columns.
     */
    public static final int IDX_NAME = 0;
    public static final int IDX_DESC = 1;
    public static final int IDX_SIZE = 2;
    public static final int IDX_DATE = 3;

    private DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
    private NumberFormat numberFormat = NumberFormat.getIntegerInstance();

    public Image getColumnImage(Object object, int index) {
        return null; // No image.
    }

    public String getColumnText(Object object, int columnIndex) {
        String result = null;
        // Rows that are not AppLogFile, and any index outside 0 to 3, get null text.
        if (object instanceof AppLogFile) {
            AppLogFile logFile = (AppLogFile) object;
            switch (columnIndex) {
                case IDX_NAME:
                    result = logFile.getName();
                    break;
                case IDX_DESC:
                    result = logFile.getDescription();
                    break;
                case IDX_SIZE:
                    result = numberFormat.format(logFile.getSize());
                    break;
                case IDX_DATE:
                    result = dateFormat.format(logFile.getLastModified());
                    break;
            }
        }
        return result;
    }
}
