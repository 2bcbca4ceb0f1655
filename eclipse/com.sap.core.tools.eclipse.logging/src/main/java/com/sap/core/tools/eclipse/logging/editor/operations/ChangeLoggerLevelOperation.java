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
 * An operation of changing the log level of a {@link Logger}. The operation has implementation for all the methods of <code>AbstractOperation</code>.
 * 
 */
public class ChangeLoggerLevelOperation extends AbstractOperation {

	/** The old logger level value - the one that was saved at the moment of constructing the operation. */
	private final Level oldValue;
	/** The new logger level value - set to the logger after the execution of the operation. */
	private final Level newValue;
	/** The logger whose level is being changed. */
	private final Logger logger;
	/** The viewer which provides the {@link Logger}. */
	private final ColumnViewer viewer;
	/** The editor part, which activation triggers this operation. */
	private final LoggersEditorPart editorPart;

	/**
	 * Create a new {@link ChangeLoggerLevelOperation}.
	 * 
	 * @param logger
	 *            - The logger which level will be changed.
	 * @param newValue
	 *            - The value of the new logger level.
	 * @param viewer
	 *            - The viewer for the logger.
	 * @param editorPart
	 *            - The editor part, which activation triggers this operation.
	 */
	public ChangeLoggerLevelOperation(final Logger logger, final Level newValue, final ColumnViewer viewer,
			final LoggersEditorPart editorPart) {
		super(Messages.Operation_Change_log_level);
		this.logger = logger;
		// The level to restore on undo is taken here, not in execute. Level.toLevel falls back to
		// DEBUG for a null or unrecognised level string, so such a logger comes back as DEBUG
		// after undo.
		this.oldValue = Level.toLevel(logger.getLevel());
		this.newValue = newValue;
		this.viewer = viewer;
		this.editorPart = editorPart;
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		logger.setLevel(newValue);
		// Null properties make the viewer refresh the whole row for this logger.
		viewer.update(logger, null);
		// The logger is recorded as changed on every path, undo included, so a save applies
		// whatever level it holds now.
		editorPart.getChangedLoggers().add(logger);
		editorPart.setDirty(true);
		return Status.OK_STATUS;
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		// Redo applies the same stored new level as execute.
		logger.setLevel(newValue);
		viewer.update(logger, null);
		editorPart.getChangedLoggers().add(logger);
		editorPart.setDirty(true);
		return Status.OK_STATUS;
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		// Undo also marks the editor dirty. Restoring the old level still counts as an edit to be
		// applied.
		logger.setLevel(oldValue);
		viewer.update(logger, null);
		editorPart.getChangedLoggers().add(logger);
		editorPart.setDirty(true);
		return Status.OK_STATUS;
	}

}
