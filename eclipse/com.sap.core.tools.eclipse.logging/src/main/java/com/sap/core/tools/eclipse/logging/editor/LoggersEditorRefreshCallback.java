/*
 * Lets background jobs report back to the loggers editor: each call posts work to the UI thread
 * with asyncExec, either clearing the editor's dirty flag or enabling or disabling every control
 * under the editor's parent composite. The calls return at once and do not wait for the UI work to
 * finish.
 */
package com.sap.core.tools.eclipse.logging.editor;

import com.sap.core.tools.eclipse.logging.jobs.IRefreshCallback;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

public class LoggersEditorRefreshCallback implements IRefreshCallback {
	
	private final LoggersEditorPart editorPart;
	
	public LoggersEditorRefreshCallback(LoggersEditorPart editorPart) {
		this.editorPart = editorPart;
	}
	
	public void markEditorNotDirty() {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				editorPart.setDirty(false);
			}
		});
	}

	public void enableSections() {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				Composite comp = editorPart.getParentComposite();
				enableDisableEditorContents(comp, true);
			}
		});
		
	}
	
	public void disableSections() {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				Composite comp = editorPart.getParentComposite();
				enableDisableEditorContents(comp, false);
			}
		});
	}	
	
	/**
	 * Works down the tree recursively and changes only the descendants, not the parent; a null or
	 * disposed parent ends the walk.
	 */
	private void enableDisableEditorContents(Composite parent, boolean enable) {
		if (parent == null || parent.isDisposed()) {
			return;
		}
		for (Control child : parent.getChildren()) {
			child.setEnabled(enable);
			if (child instanceof Composite) {
				enableDisableEditorContents((Composite) child, enable);
			}
		}
	}
	
	
	
}
