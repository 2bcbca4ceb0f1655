package com.sap.core.tools.eclipse.server.javaweb.ui.wizard.ext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wst.server.ui.wizard.IWizardHandle;
import org.eclipse.wst.server.ui.wizard.WizardFragment;

/**
 * Shows the licence of the SDK to download (the task model's "license") and lets the user accept
 * it; the download goes on only once it is accepted (the task model's "accept").
 */
public class SapLicenseWizardFragment extends WizardFragment {

	private static final String LICENSE = "license"; //$NON-NLS-1$
	private static final String ACCEPT = "accept"; //$NON-NLS-1$

	@Override
	public boolean hasComposite() {
		return true;
	}

	@Override
	public Composite createComposite(Composite parent, final IWizardHandle handle) {
		handle.setTitle("License"); //$NON-NLS-1$
		handle.setDescription("Read and accept the license of the SDK to download."); //$NON-NLS-1$
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));
		Text text = new Text(composite, SWT.BORDER | SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.WRAP);
		text.setLayoutData(new GridData(GridData.FILL_BOTH));
		Object license = getTaskModel().getObject(LICENSE);
		text.setText(license == null ? "" : license.toString()); //$NON-NLS-1$
		final Button accept = new Button(composite, SWT.RADIO);
		accept.setText("I &accept the terms of the license agreement"); //$NON-NLS-1$
		Button decline = new Button(composite, SWT.RADIO);
		decline.setText("I &do not accept the terms of the license agreement"); //$NON-NLS-1$
		decline.setSelection(true);
		accept.addListener(SWT.Selection, event -> {
			getTaskModel().putObject(ACCEPT, accept.getSelection() ? Boolean.TRUE : null);
			handle.update();
		});
		return composite;
	}

	@Override
	public boolean isComplete() {
		return Boolean.TRUE.equals(getTaskModel().getObject(ACCEPT));
	}
}
