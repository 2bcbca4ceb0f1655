/*
 * Adds a delta-deploy checkbox to the server editor's existing publish section and stores each
 * toggle in the cloud server delegate through an undoable operation. Its initial state is read
 * from the delegate.
 */
package com.sap.core.tools.eclipse.server.cloud.editor;

import com.sap.core.tools.eclipse.server.cloud.CloudServer;
import com.sap.core.tools.eclipse.server.cloud.i18n.CloudMessages;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.wst.server.ui.editor.ServerEditorSection;

public class CloudPublishEditorExtension extends ServerEditorSection {

    private final static String ID_DELTA_DEPLOY_CHECKBOX = "ID_DELTA_DEPLOY_CHECKBOX";

    private Button deltaTick;

    public void createSection(Composite parent) {
        FormToolkit tk = getFormToolkit(parent.getDisplay());

        // Assumes the first child of parent is the publish Section and that the section's last
        // child is a Composite; the checkbox row is placed inside it.
        Section publishSection = (Section) parent.getChildren()[0];
        Composite composite = tk.createComposite((Composite) publishSection
            .getChildren()[publishSection.getChildren().length - 1]);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(composite);
        GridLayoutFactory.fillDefaults().numColumns(1).applyTo(composite);

        deltaTick = tk.createButton(composite, CloudMessages.CloudPublishEditorExtension_USE_DELTA_DEPLOY_CHECKBOX,
            SWT.CHECK);
        deltaTick.setSelection(CloudServer.getCloudServerDelegate(server.getOriginal()).useDeltaDeploy());
        deltaTick.setData("com.sap.neo.widget.key", ID_DELTA_DEPLOY_CHECKBOX);
        deltaTick.addSelectionListener(new SelectionListener() {

            public void widgetSelected(SelectionEvent arg0) {
                // Each toggle executes one operation; the default-selection event is ignored.
                execute(new SetDeltaDeployOperation(
                    CloudMessages.CloudPublishEditorExtension_SET_DELTA_DEPLOY_OPERATION));
            }

            public void widgetDefaultSelected(SelectionEvent arg0) {
            }

        });
        // This is needed to instruct layout to change the content in the complete hierarchy accordingly
        parent.getParent().getParent().getParent().layout(true);
    }

    /**
     * Toggles delta deploy. execute writes the checkbox's current state, while undo and redo both
     * flip the checkbox and write the result, because flipping a boolean reverses itself. For
     * example, ticking the box makes execute write true, undo flips to false and writes false, and
     * redo flips back to true.
     */
    private class SetDeltaDeployOperation extends AbstractOperation {

        CloudServer cloudServerDelegate;

        public SetDeltaDeployOperation(String label) {
            super(label);
            // The delegate is looked up once, when the operation is built.
            cloudServerDelegate = CloudServer.getCloudServerDelegate(server.getOriginal());
        }

        public IStatus execute(IProgressMonitor arg0, IAdaptable arg1) throws ExecutionException {
            cloudServerDelegate.setUseDeltaDeploy(deltaTick.getSelection(), server);
            return Status.OK_STATUS;
        }

        public IStatus redo(IProgressMonitor arg0, IAdaptable arg1) throws ExecutionException {
            deltaTick.setSelection(!deltaTick.getSelection());
            cloudServerDelegate.setUseDeltaDeploy(deltaTick.getSelection(), server);
            return Status.OK_STATUS;
        }

        public IStatus undo(IProgressMonitor arg0, IAdaptable arg1) throws ExecutionException {
            deltaTick.setSelection(!deltaTick.getSelection());
            cloudServerDelegate.setUseDeltaDeploy(deltaTick.getSelection(), server);
            return Status.OK_STATUS;
        }

    }

}
