package com.sap.core.tools.eclipse.logging.editor;

import com.sap.core.tools.eclipse.logging.api.Logger;

import org.apache.log4j.Level;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;

/**
 * Sorts loggers by name (column 0) or by level (column 1), in either direction.
 */
class LoggersEditorComparator extends ViewerComparator {

	/**
	 * Property constants for specifying how to compare the elements of an
	 * array. This is the index of the column on which to sort.
	 */
	private int propertyIndex;

	/** Compares sort order type */
	private static final int ASCENDING = 0;
	private static final int DESCENDING = 1;

	/** Current sort order. Initially ASCENDING. */
	private int direction = ASCENDING;

	/** Constructs a column viewer comparator with ASCENDING sort order */
	public LoggersEditorComparator() {
		this.propertyIndex = LoggersLabelProvider.IDX_LOGGER;
		direction = ASCENDING;
	}

	/**
	 * Gets the sort order.
	 * 
	 * @return SWT.DOWN if descending, SWT.UP otherwise
	 */
	public int getDirection() {
		return direction == DESCENDING ? SWT.DOWN : SWT.UP;
	}

	/**
	 * Sets the viewer column sorter. If the same column is set, toggles the
	 * sort order.
	 * 
	 * @param column
	 *            the logger column
	 */
	public void setColumn(int column) {
		if (column == this.propertyIndex) {
			// Same column as last sort; toggle the direction
			direction = 1 - direction;
		} else {
			// New column; sort in descending order
			this.propertyIndex = column;
			// A newly chosen column always starts in descending order.
			direction = DESCENDING;
		}
	}

	/**
	 * Case-insensitive position in getLogLevels(), or -1 if the name is not a known level.
	 */
	private int getIndex(String name, Level[] levels) {

		for (int i = 0; i < levels.length; i++) {
			if (name.equalsIgnoreCase(levels[i].toString()))
				return i;
		}

		return -1;
	}

	public int compare(Viewer viewer, Object e1, Object e2) {
		Logger p1 = (Logger) e1;
		Logger p2 = (Logger) e2;
		int res = 0;

		// Any other column leaves res at 0, so all rows compare equal.
		switch (propertyIndex) {
		case LoggersLabelProvider.IDX_LOGGER:
			res = p1.getName().compareToIgnoreCase(p2.getName());
			break;
		case LoggersLabelProvider.IDX_LEVEL:
			Level[] levels = LoggerLevelEditingSupport.getLogLevels();

			int i1 = getIndex(p1.getLevel(), levels);
			int i2 = getIndex(p2.getLevel(), levels);

			// A single unknown level (-1) sorts before every known one when ascending. Known
			// levels follow the array order, OFF (0) to ALL (6).
			if (i1 == -1 && i2 == -1)
				res = p1.getLevel().compareToIgnoreCase(p2.getLevel());
			else {
				// An early return of 0 is safe, since flipping 0 gives 0.
				if (i1 == i2)
					return 0;

				if (i1 > i2)
					res = 1;
				else
					res = -1;
			}
			break;
		}

		// If descending order, flip the direction
		if (direction == DESCENDING) {
			res = -res;
		}

		return res;
	}
}
