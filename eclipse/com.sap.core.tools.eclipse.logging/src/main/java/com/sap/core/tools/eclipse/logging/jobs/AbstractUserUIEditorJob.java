/*
 * Base for jobs that work on a loggers editor, deciding locality from the editor's connector.
 */
package com.sap.core.tools.eclipse.logging.jobs;

import com.sap.core.tools.eclipse.logging.editor.LoggersEditorPart;

public abstract class AbstractUserUIEditorJob extends AbstractUserUIJob {

	protected LoggersEditorPart editorPart;

	public AbstractUserUIEditorJob(final LoggersEditorPart editorPart,
			final IRefreshCallback callback, final String name) {
		super(callback, name);
		this.editorPart = editorPart;
		// The editor part is assigned first because isLocal() reads it; local jobs then run as
		// non-user jobs, replacing the superclass's user flag.
		setUser(!isLocal());
	}

	protected boolean isLocal() {
		return editorPart.getConnector().isLocalConnector();
	}
}
