/*
 * Callbacks that UISections uses to run undoable operations and report dirty state.
 */
package com.sap.core.tools.eclipse.cas.editor.common;

import org.eclipse.core.commands.operations.AbstractOperation;

public interface IEditorsSpecificActions {
	void executeOperation(AbstractOperation execute);

	void handleDirty(boolean dirty);
}
