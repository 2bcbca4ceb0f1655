/*
 * Runtime page for the Java EE 7 Web Profile type. It sets its own wizard title and location
 * label, and reports this runtime type to the shared composite, which uses it for validation and
 * for looking up the SDK download.
 */
package com.sap.core.tools.eclipse.server.javaweb.ui.wizard;

import com.sap.core.tools.eclipse.server.common.server.ERuntimeType;
import com.sap.core.tools.eclipse.server.javaweb.i18n.Messages;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.wst.server.ui.wizard.IWizardHandle;

@SuppressWarnings("restriction")
public class SapTomEE7RuntimeComposite extends SapTomcatRuntimeComposite {

	protected SapTomEE7RuntimeComposite(Composite parent, IWizardHandle wizard) {
		super(parent, wizard);
		wizard.setTitle(Messages.SapTomEE7RuntimeComposite_TOMEE_WIZARD_TITLE);
	}

	@Override
	protected ERuntimeType getEclipseRuntime() {
		return ERuntimeType.JAVA_EE_7_WEB_PROFILE;
	}

	@Override
	protected String getLocationLabel() {
		return Messages.SapTomEE7RuntimeComposite_TOMEE_DESCRIPTION;
	}

}
