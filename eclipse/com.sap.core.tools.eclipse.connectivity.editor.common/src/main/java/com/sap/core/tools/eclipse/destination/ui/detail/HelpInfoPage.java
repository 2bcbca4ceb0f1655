package com.sap.core.tools.eclipse.destination.ui.detail;

import com.sap.core.tools.eclipse.connectivity.editor.common.i18n.Messages;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Shown when no destination is selected: a text whose links "add" and "import" run the master
 * block's add and import actions.
 */
public class HelpInfoPage extends AbstractDetailsPage {

	private static final String HREF_ADD = "add"; //$NON-NLS-1$
	private static final String HREF_IMPORT = "import"; //$NON-NLS-1$

	private final IAction addAction;
	private final IAction importAction;
	private FormText text;

	public HelpInfoPage(IAction addAction, IAction importAction) {
		this.addAction = addAction;
		this.importAction = importAction;
	}

	@Override
	public void createContents(Composite parent) {
		parent.setLayout(new GridLayout());
		FormToolkit toolkit = managedForm.getToolkit();
		text = toolkit.createFormText(parent, true);
		text.setLayoutData(new GridData(GridData.FILL_BOTH));
		text.setText(Messages.CommonEditorPart_NoDestinationsContent, true, false);
		text.addHyperlinkListener(new HyperlinkAdapter() {
			@Override
			public void linkActivated(HyperlinkEvent e) {
				// The links follow the actions' enablement, so nothing runs while the editor is
				// disabled.
				if (HREF_ADD.equals(e.getHref()) && addAction.isEnabled()) {
					addAction.run();
				} else if (HREF_IMPORT.equals(e.getHref()) && importAction.isEnabled()) {
					importAction.run();
				}
			}
		});
	}

	@Override
	public void setFocus() {
		if (text != null) {
			text.setFocus();
		}
	}
}
