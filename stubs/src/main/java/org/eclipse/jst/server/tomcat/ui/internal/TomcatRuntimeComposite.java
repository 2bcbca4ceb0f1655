/*
 * Stand-in for the Eclipse Java EE tools (org.eclipse.jst, not on Maven Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.jst.server.tomcat.ui.internal;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jst.server.tomcat.core.internal.ITomcatRuntimeWorkingCopy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wst.server.core.IRuntimeWorkingCopy;
import org.eclipse.wst.server.core.internal.InstallableRuntime2;
import org.eclipse.wst.server.ui.wizard.IWizardHandle;

/**
 * The page of a Tomcat runtime: its name and installation folder (typed, browsed or downloaded).
 */
public class TomcatRuntimeComposite extends Composite {

	protected IRuntimeWorkingCopy runtimeWC;
	protected ITomcatRuntimeWorkingCopy runtime;
	protected IWizardHandle wizard;
	protected Text name;
	protected Text installDir;
	protected Button install;
	protected Label installLabel;
	protected InstallableRuntime2 ir;

	protected TomcatRuntimeComposite(Composite parent, IWizardHandle wizard) {
		super(parent, SWT.NONE);
		this.wizard = wizard;
		wizard.setTitle("Tomcat Server");
		createControl();
		init();
		validate();
	}

	/**
	 * This stub's page has only the name and folder fields, unlike the real Tomcat page, which
	 * also lets the user choose the JRE.
	 */
	protected void createControl() {
		setLayout(new GridLayout(2, false));
		new Label(this, SWT.NONE).setText("&Name:");
		name = new Text(this, SWT.BORDER);
		name.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		name.addModifyListener(e -> {
			if (runtimeWC != null) {
				runtimeWC.setName(name.getText());
				validate();
			}
		});
		new Label(this, SWT.NONE).setText(Messages.installDir);
		installDir = new Text(this, SWT.BORDER);
		installDir.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		installDir.addModifyListener(e -> {
			if (runtimeWC != null) {
				runtimeWC.setLocation(new Path(installDir.getText()));
				validate();
			}
		});
		Button browse = new Button(this, SWT.PUSH);
		browse.setText("B&rowse...");
		browse.addListener(SWT.Selection, e -> {
			String folder = new DirectoryDialog(getShell()).open();
			if (folder != null) {
				installDir.setText(folder);
			}
		});
		installLabel = new Label(this, SWT.NONE);
		install = new Button(this, SWT.PUSH);
		install.setText("Download and Install...");
		// Pressing the button does nothing here, unlike the real page, where it downloads and
		// installs a Tomcat runtime into a chosen folder.
		install.addListener(SWT.Selection, e -> {
		});
		install.addListener(SWT.DefaultSelection, e -> {
		});
	}

	protected void init() {
		if (runtimeWC == null) {
			return;
		}
		name.setText(runtimeWC.getName() == null ? "" : runtimeWC.getName());
		installDir.setText(runtimeWC.getLocation() == null ? "" : runtimeWC.getLocation().toOSString());
	}

	protected void setRuntime(IRuntimeWorkingCopy newRuntime) {
		runtimeWC = newRuntime;
		runtime = newRuntime == null ? null : (ITomcatRuntimeWorkingCopy) newRuntime.loadAdapter(ITomcatRuntimeWorkingCopy.class, null);
		init();
		validate();
	}

	protected void validate() {
		if (runtimeWC == null) {
			wizard.setMessage("", IMessageProvider.ERROR);
			return;
		}
		IStatus status = runtimeWC.validate(null);
		wizard.setMessage(status.isOK() ? null : status.getMessage(), status.isOK() ? IMessageProvider.NONE : IMessageProvider.ERROR);
		wizard.update();
	}
}
