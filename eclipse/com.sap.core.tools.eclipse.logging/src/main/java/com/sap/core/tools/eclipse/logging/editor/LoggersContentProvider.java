/*
 * Feeds a JFace tree viewer the editor's loggers as a single flat level, since every element
 * reports no children and no parent.
 */
package com.sap.core.tools.eclipse.logging.editor;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * The loggers of the page, as a flat list.
 */
public class LoggersContentProvider implements ITreeContentProvider {

	private final LoggersEditorPart editor;

	public LoggersContentProvider(LoggersEditorPart editor) {
		this.editor = editor;
	}

	@Override
	public Object[] getElements(Object inputElement) {
		// Ignores the viewer input and asks the editor on each call, so a refresh shows what the
		// editor currently returns.
		return editor.getLoggers();
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		return new Object[0];
	}

	@Override
	public Object getParent(Object element) {
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		return false;
	}

	@Override
	public void dispose() {
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
