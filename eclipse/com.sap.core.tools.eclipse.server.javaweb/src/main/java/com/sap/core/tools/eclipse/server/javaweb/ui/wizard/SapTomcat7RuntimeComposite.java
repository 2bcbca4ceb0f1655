/*
 * Runtime page for the Tomcat 7 web runtime type. It sets its own wizard title and location label,
 * and reports this runtime type to the shared composite, which uses it for validation and for
 * looking up the SDK download.
 */
package com.sap.core.tools.eclipse.server.javaweb.ui.wizard;

import com.sap.core.tools.eclipse.server.common.server.ERuntimeType;
import com.sap.core.tools.eclipse.server.javaweb.i18n.Messages;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.wst.server.ui.wizard.IWizardHandle;

@SuppressWarnings("restriction")
public class SapTomcat7RuntimeComposite extends SapTomcatRuntimeComposite {

	protected SapTomcat7RuntimeComposite(Composite parent, IWizardHandle wizard) {
		super(parent, wizard);
		wizard.setTitle(Messages.SapTomcatRuntimeComposite_NeoTomcatRuntimeWizardTitle);
	}

	@Override
	protected ERuntimeType getEclipseRuntime() {
		return ERuntimeType.JAVA_WEB_TOMCAT_7;
	}

	@Override
	protected String getLocationLabel() {
		return Messages.SapTomcatRuntimeComposite_SDKRuntime7Locationlabel;
	}

}
