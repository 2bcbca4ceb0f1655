/*
 * Listens to selection changes in the users list and asks the editor part to refresh its details
 * area only when the first selected element is a User; empty or other selections leave the details
 * as they were.
 */
package com.sap.core.tools.eclipse.cas.editor.common.listeners;

import com.sap.core.tools.eclipse.cas.editor.common.UISections;
import com.sap.core.tools.eclipse.cas.editor.common.util.User;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;

public class UsersListSelectionListener implements ISelectionChangedListener {

	private final UISections editorPart;
	
	public UsersListSelectionListener(final UISections editorPart) {
		this.editorPart = editorPart;
	}
	
	@Override
	public void selectionChanged(final SelectionChangedEvent event) {
		// The cast throws ClassCastException if the viewer ever supplies a selection that is not a
		// StructuredSelection.
		StructuredSelection structuredSelection = (StructuredSelection) event
				.getSelection();
		if (structuredSelection.isEmpty()) {
			return;
		}
		Object selecteElement = structuredSelection.getFirstElement();
		if (!(selecteElement instanceof User)) {
			return;
		}
		editorPart.updateDetails();
	}
}
