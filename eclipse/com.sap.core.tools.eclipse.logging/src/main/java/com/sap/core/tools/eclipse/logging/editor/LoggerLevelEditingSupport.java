/*
 * Makes the level column editable through one combo cell editor that offers the levels in
 * logLevels. A chosen level becomes a ChangeLoggerLevelOperation run by the LoggersEditorPart. The
 * scrollingWithArrows flag is shared with ComboBoxLoggerViewerCellEditor: arrow-key releases and
 * wheel scrolling set it, while mouse moves and clicks clear it. A combo selection commits at once
 * only while the flag is clear, because markDirty in that editor fires the apply event that leads
 * to setValue.
 */
package com.sap.core.tools.eclipse.logging.editor;

import com.sap.core.tools.eclipse.logging.api.Logger;
import com.sap.core.tools.eclipse.logging.editor.operations.ChangeLoggerLevelOperation;

import org.apache.log4j.Level;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseWheelListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class LoggerLevelEditingSupport extends EditingSupport {

	private ComboBoxLoggerViewerCellEditor cellEditor = null;
	private LoggersEditorPart editorPart = null;
	/**
	 * Order runs from OFF to ALL, and callers depend on these positions. The mass-level combo maps
	 * its item i to index i - 1, and LoggersEditorComparator sorts the level column by index.
	 */
	private final static Level[] logLevels = new Level[] { Level.OFF, Level.ERROR, Level.WARN, Level.INFO, Level.DEBUG,
			Level.TRACE, Level.ALL };

	private boolean scrollingWithArrows = false;

	/**
	 * Returns the shared array itself, not a copy.
	 */
	public static Level[] getLogLevels() {
		return logLevels;
	}

	public LoggerLevelEditingSupport(final ColumnViewer viewer, LoggersEditorPart editorPart) {
		super(viewer);

		// One read-only editor is built up front and returned for every row. Its parent is the
		// viewer's control, cast to Composite.
		this.cellEditor = new ComboBoxLoggerViewerCellEditor(this, (Composite) getViewer().getControl(), SWT.READ_ONLY);

		cellEditor.setLabelProvider(new LabelProvider());
		cellEditor.setContentProvider(new ArrayContentProvider());
		cellEditor.setInput(logLevels);

		this.editorPart = editorPart;

		// The listeners below are attached only when the editor's control is a CCombo; for any
		// other control this class never consults the flag.
		Control comboBox = cellEditor.getControl();

		// Selections made while scrolling with arrow keys or the mouse wheel
		// are not applied immediately; other selections are.
		if (comboBox instanceof CCombo) {
			((CCombo) comboBox).addMouseMoveListener(new MouseMoveListener() {
				public void mouseMove(MouseEvent arg0) {
					setScrollingWithArrows(false);
				}
			});
			((CCombo) comboBox).addMouseListener(new MouseAdapter() {
				public void mouseDown(MouseEvent arg0) {
					setScrollingWithArrows(false);
				}

				public void mouseUp(MouseEvent arg0) {
					setScrollingWithArrows(false);
				}
			});
			((CCombo) comboBox).addMouseWheelListener(new MouseWheelListener() {
				public void mouseScrolled(MouseEvent arg0) {
					setScrollingWithArrows(true);
				}
			});

			((CCombo) comboBox).addSelectionListener(new SelectionListener() {
				public void widgetDefaultSelected(SelectionEvent arg0) {
				}

				public void widgetSelected(SelectionEvent arg0) {
					// A clicked item, with the flag clear, commits through markDirty, which fires
					// the apply event. An item reached by the arrow keys or the wheel is not
					// committed here.
					if(!isScrollingWithArrows()) cellEditor.markDirty();
				}
				
			});
		}
	}

	public boolean isScrollingWithArrows() {

		return scrollingWithArrows;
	}

	public void setScrollingWithArrows(boolean scrollingWithArrows) {
		this.scrollingWithArrows = scrollingWithArrows;
	}

	@Override
	protected boolean canEdit(Object object) {
		return true;
	}

	@Override
	protected CellEditor getCellEditor(Object object) {
		return cellEditor;
	}

	@Override
	protected Object getValue(Object element) {
		if (element instanceof Logger) {
			Logger logger = (Logger) element;
			// The level string is converted with log4j's Level.toLevel, which yields DEBUG for a
			// name it does not recognise. Elements that are not a Logger get null.
			return Level.toLevel(logger.getLevel());
		}
		return null;
	}

	@Override
	protected void setValue(Object element, Object value) {
		if (element instanceof Logger) {
			if (value instanceof Level) {

				Logger logger = (Logger) element;
				Level newValue = (Level) value;
				String newValueString = newValue.toString();

				// Level names are compared as strings, so reselecting the current level creates no
				// operation and leaves the levels untouched.
				if (!logger.getLevel().equals(newValueString)) {
					ChangeLoggerLevelOperation operation = new ChangeLoggerLevelOperation(logger, newValue, getViewer(),
							editorPart);

					editorPart.executeOperation(operation);

					// Called only after an actual change has been executed.
					editorPart.clearLevels();
				}
			}
		}
	}
}
