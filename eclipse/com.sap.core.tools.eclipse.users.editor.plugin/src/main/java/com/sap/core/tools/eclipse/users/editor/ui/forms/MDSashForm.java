package com.sap.core.tools.eclipse.users.editor.ui.forms;

import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.forms.IManagedForm;

/**
 * Sash form of the master and details columns. Its listener, hooked to the resize of the content
 * panes, reflows the managed form kept under the data key "form".
 */
public class MDSashForm extends SashForm {

	private final Listener listener = new Listener() {
		public void handleEvent(Event event) {
			Object form = getData("form"); //$NON-NLS-1$
			if (form instanceof IManagedForm) {
				((IManagedForm) form).reflow(true);
			}
		}
	};

	public MDSashForm(Composite parent, int style) {
		super(parent, style);
	}

	public Listener getListener() {
		return listener;
	}
}
