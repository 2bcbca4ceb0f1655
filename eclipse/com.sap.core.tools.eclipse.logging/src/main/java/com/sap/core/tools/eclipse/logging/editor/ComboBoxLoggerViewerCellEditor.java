package com.sap.core.tools.eclipse.logging.editor;

import org.eclipse.jface.viewers.ComboBoxViewerCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Composite;

/**
 * Cell editor that applies every selection immediately. It also reports arrow-key scrolling to its
 * editing support.
 */
class ComboBoxLoggerViewerCellEditor extends ComboBoxViewerCellEditor {

	private final LoggerLevelEditingSupport editingSupport;

	/**
	 * Creates a new ComboBox cell editor.
	 * 
	 * @param editingSupport
	 *            parent editing support
	 * @param parent
	 *            parent container
	 * @param style
	 *            SWT style bits
	 */
	public ComboBoxLoggerViewerCellEditor(LoggerLevelEditingSupport editingSupport, Composite parent, int style) {
		super(parent, style);
		this.editingSupport = editingSupport;
	}

	@Override
	protected void markDirty() {
		super.markDirty();
		// Applies the value as soon as it changes, without waiting for Enter or focus loss.
		fireApplyEditorValue();
	}

	@Override
	protected void keyReleaseOccured(KeyEvent keyEvent) {
		int keyCode = keyEvent.keyCode;
		// Any other key released clears the flag. While it is set, LoggerLevelEditingSupport does
		// not apply selections.
		editingSupport.setScrollingWithArrows(keyCode == SWT.ARROW_UP || keyCode == SWT.ARROW_DOWN);
		super.keyReleaseOccured(keyEvent);
	}
}
