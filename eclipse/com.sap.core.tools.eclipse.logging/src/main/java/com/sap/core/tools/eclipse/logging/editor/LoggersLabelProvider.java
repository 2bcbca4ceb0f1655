package com.sap.core.tools.eclipse.logging.editor;

import com.sap.core.tools.eclipse.logging.api.Logger;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Class that take care for the value of logger property that should be shown in
 * the editor table cell.
 * 
 */
public class LoggersLabelProvider extends LabelProvider implements ITableLabelProvider {

	/**
	 * Column positions in the editor table: getColumnText maps 0 to the logger name and 1 to its
	 * level.
	 */
	public static final int IDX_LOGGER = 0;
	public static final int IDX_LEVEL = 1;

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		// No column shows an icon.
		return null;
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
		// Stays null for elements that are not a Logger and for any column index other than the
		// two above.
		String result = null;
		if (element instanceof Logger) {
			Logger item = (Logger) element;
			switch (columnIndex) {
			case IDX_LOGGER:
				result = item.getName();
				break;
			case IDX_LEVEL:
				result = item.getLevel();
				break;
			default:
				break;
			}
		}
		return result;
	}

}
