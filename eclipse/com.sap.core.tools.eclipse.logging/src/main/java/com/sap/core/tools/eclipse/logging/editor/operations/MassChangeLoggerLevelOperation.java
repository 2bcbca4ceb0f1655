package com.sap.core.tools.eclipse.logging.editor.operations;

import com.sap.core.tools.eclipse.logging.api.Logger;
import com.sap.core.tools.eclipse.logging.editor.LoggersEditorPart;
import com.sap.core.tools.eclipse.logging.i18n.Messages;

import org.apache.log4j.Level;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.ColumnViewer;

/**
 * An operation of changing the log level of a group of {@link Logger}s. The
 * operation has implementation for all the methods of
 * <code>AbstractOperation</code>.
 * 
 */
public class MassChangeLoggerLevelOperation extends AbstractOperation {

	/**
	 * The old logger level values - the ones that were saved at the moment of
	 * constructing the operation.
	 */
	private final Level[] oldValues;
	/**
	 * The new logger level value - set after the execution of the operation to
	 * all of {@link #loggers}.
	 */
	private final Level newValue;
	/** The loggers whose level is being changed. */
	private final Logger[] loggers;
	/** The viewer which provides the loggers. */
	private final ColumnViewer viewer;
	/** The editor part, which activation triggers this operation. */
	private final LoggersEditorPart editorPart;

	/**
	 * Create a new {@link MassChangeLoggerLevelOperation}.
	 * 
	 * @param loggers
	 *            - The loggers which level will be changed.
	 * @param newValue
	 *            - The value of the new logger level.
	 * @param viewer
	 *            - The viewer for the loggers.
	 * @param editorPart
	 *            - The editor part, which activation triggers this operation.
	 */
	public MassChangeLoggerLevelOperation(final Logger[] loggers, final Level newValue, final ColumnViewer viewer,
			final LoggersEditorPart editorPart) {
		super(Messages.Operation_Change_log_level);
		// The array is stored as passed, not copied. oldValues pairs with it by index, so
		// reordering or replacing entries afterwards breaks undo.
		this.loggers = loggers;
		this.oldValues = new Level[loggers.length];
		for (int i = 0; i < loggers.length; i++) {
			// As in the single operation, a null or unrecognised level string is saved as DEBUG.
			this.oldValues[i] = Level.toLevel(loggers[i].getLevel());
		}

		this.newValue = newValue;
		this.viewer = viewer;
		this.editorPart = editorPart;
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		for (Logger logger : loggers) {
			logger.setLevel(newValue);
			viewer.update(logger, null);
			editorPart.getChangedLoggers().add(logger);
		}
		// Set once after the loop. An empty loggers array still makes the editor dirty.
		editorPart.setDirty(true);
		return Status.OK_STATUS;
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		for (Logger logger : loggers) {
			logger.setLevel(newValue);
			viewer.update(logger, null);
			editorPart.getChangedLoggers().add(logger);
		}
		editorPart.setDirty(true);
		return Status.OK_STATUS;
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		// Unlike execute and redo, which set one level on all loggers, undo restores each logger
		// to its own saved level at the same index.
		for (int i = 0; i < loggers.length; i++) {
			loggers[i].setLevel(oldValues[i]);
			viewer.update(loggers[i], null);
			editorPart.getChangedLoggers().add(loggers[i]);
		}
		editorPart.setDirty(true);
		return Status.OK_STATUS;
	}

}
