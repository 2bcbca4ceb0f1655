/*
 * A server editor page that loads a server's destinations through a destination service, lets the
 * user edit them in a master/details form, and pushes the differences back on save. init only
 * wires listeners, the service and an empty model. The fetch is deferred until the page is
 * selected in the multi-page editor or the server state changes, and it runs under a lock and the
 * initialized flag. Model edits go through an EMF editing domain whose command stack turns each
 * command into a workbench operation, and the stack's save index drives the dirty state. Save
 * diffs a snapshot copy against the live model, validates, uploads or deletes, then takes a new
 * snapshot.
 */
package com.sap.core.tools.eclipse.destination.internal.ui;

import com.sap.core.configuration.client.api.KeyStore;
import com.sap.core.tools.eclipse.connectivity.editor.common.CommonConnectivityEditorPlugin;
import com.sap.core.tools.eclipse.connectivity.editor.common.i18n.Messages;
import com.sap.core.tools.eclipse.connectivity.editor.common.keystore.KeyStoreUtils;
import com.sap.core.tools.eclipse.destination.IDestinationService;
import com.sap.core.tools.eclipse.destination.internal.model.ModelDiff;
import com.sap.core.tools.eclipse.destination.ui.detail.AbstractDestinationDetailPage;
import com.sap.core.tools.eclipse.destinations.model.destination.Destination;
import com.sap.core.tools.eclipse.destinations.model.destination.DestinationPackage;
import com.sap.core.tools.eclipse.destinations.model.destination.ServerDestinations;

import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.databinding.ObservablesManager;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.ILock;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.emf.common.command.BasicCommandStack;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.edit.command.RemoveCommand;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.ComposedAdapterFactory;
import org.eclipse.emf.edit.provider.ReflectiveItemProviderAdapterFactory;
import org.eclipse.emf.edit.provider.resource.ResourceItemProviderAdapterFactory;
import org.eclipse.emf.validation.model.EvaluationMode;
import org.eclipse.emf.validation.service.IBatchValidator;
import org.eclipse.emf.validation.service.ModelValidationService;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.forms.IDetailsPage;
import org.eclipse.ui.forms.ManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.eclipse.ui.part.MultiPageEditorSite;
import org.eclipse.ui.progress.IWorkbenchSiteProgressService;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.IServerListener;
import org.eclipse.wst.server.core.ServerEvent;
import org.eclipse.wst.server.ui.editor.ServerEditorPart;
import org.eclipse.wst.server.ui.internal.editor.ServerEditor;

/**
 * Server editor page showing the destinations of a server.
 * 
 */
@SuppressWarnings("deprecation")
public class DestinationServerEditorPart extends ServerEditorPart implements IServerListener, IPageChangedListener {

    /**
     * Key under which the load failure warning is added to the form header's message manager, so a
     * later successful load can remove exactly that message.
     */
    private static final String EDITOR_INITIALIZATION_PROBLEM = "editorInitializationProblem"; //$NON-NLS-1$

    private DestinationMasterDetailsBlock masterDetail;

    private IDestinationService destinationService;

    private ObservablesManager observablesManager;

    /**
     * Live model bound to the UI. It stays the same container instance across reloads: its
     * destination list is cleared and refilled rather than replaced, because the master/details
     * block was built against this object.
     */
    private ServerDestinations serverDestinations;

    /**
     * Deep copy of serverDestinations, retaken in init, after each load and after each save.
     * doSave and the selection check diff against it, and discardChanges restores from it.
     */
    private ServerDestinations originalDestinations;

    private ManagedForm managedForm;

    /**
     * Created in createPartControl; dispose calls flush on it, so dispose relies on the part
     * control having been created.
     */
    private ProxyCommandStack commandStack;

    private IWorkbenchSiteProgressService service;

    /**
     * Becomes true only after a successful fetchData. Once true, init returns early and initialize
     * no longer fetches, while the interceptors do nothing as long as it is false.
     */
    private boolean initialized;

    /**
     * Job manager lock that serializes initialize, so a page-change trigger and a server-state
     * trigger cannot both run a fetch at once.
     */
    private ILock initializationLock;

    private ServerEditor serverEditor;

    private MultiPageEditorPart multiPageEditor;

    private EditorInterceptorAdapter editorInterceptorAdapter;

    @Override
    public void init(IEditorSite site, IEditorInput input) {

        // A repeated init after the data has loaded leaves the loaded model, listeners and service
        // untouched.
        if (initialized) {
            return;
        }
        super.init(site, input);

        // Page-change triggered loading only exists when hosted in a multi-page editor.
        // serverEditor is set only for ServerEditor hosts, and discardChanges uses its undo
        // action.
        if (site instanceof MultiPageEditorSite) {
            multiPageEditor = ((MultiPageEditorSite) site).getMultiPageEditor();
            multiPageEditor.addPageChangedListener(this);

            if (multiPageEditor instanceof ServerEditor) {
                serverEditor = (ServerEditor) multiPageEditor;
            }
        }

        service = site.getService(IWorkbenchSiteProgressService.class);

        // serializes the initial data fetch
        initializationLock = Job.getJobManager().newLock();

        // The service is looked up for the original server, not the working copy the editor holds.
        destinationService = CommonConnectivityEditorPlugin.getDefault()
            .getDestinationService(getServer().getOriginal());

        // we're screwed if we can't find a service
        if (destinationService == null) {
            // Throwing here aborts editor initialization; the server name is filled into the
            // message when a server is present.
            throw new RuntimeException(MessageFormat.format(
                Messages.DestinationEditorPart_unableToObtainServiceErrorMSG,
                (getServer() != null) ? getServer().getName() : ""));
        }

        // An init repeated before loading succeeded replaces the previous manager, disposing it
        // first.
        if (observablesManager != null) {
            observablesManager.dispose();
        }
        observablesManager = new ObservablesManager();

        // The first call creates an empty container, and later calls empty the existing one so
        // bindings keep the same object. The snapshot taken next is then also empty, so nothing
        // reads as changed before the fetch.
        if (serverDestinations == null) {
            serverDestinations = DestinationPackage.eINSTANCE.getDestinationFactory()
                .createServerDestinations();
        } else {
            serverDestinations.getDestinations().clear();
        }
        reinitOriginalDestinations();

        // watch over the server state
        getServer().getOriginal().addServerListener(this);
    }

    @Override
    public void dispose() {
        // Unregisters both listeners registered in init so the disposed part receives no further
        // page or server callbacks.
        if (multiPageEditor != null) {
            multiPageEditor.removePageChangedListener(this);
        }

        getServer().getOriginal().removeServerListener(this);

        destinationService = null; // release the service
        observablesManager.dispose();
        // Drops every command on the stack, including undo and redo history.
        commandStack.flush();

        super.dispose();
    }

    /**
     * The editor is fitted into a multi-page editor
     * we have to react on the focus
     * on page activation
     */
    public void pageChanged(PageChangedEvent event) {

        // Loading is lazy and happens when this page becomes the selected one. Reselecting the
        // page after a successful load does not refetch, because initialize checks the flag.
        if (event.getSelectedPage() == this) {
            initialize();
        }
    }

    private void initialize() {
        try {
            // The flag is tested only while holding the lock, and the finally block releases it
            // even if fetchData or a UI call throws.
            initializationLock.acquire();
            if (!initialized) {
                IStatus result = fetchData();

                // On failure the flag stays false, so the next page selection or server state
                // change tries the load again. The form stays disabled with the warning shown in
                // its header.
                if (!result.isOK()) {
                    // show the content as disabled
                    // show the problem in the form header
                    String msg = MessageFormat.format(
                        Messages.EditorInitializationProblem,
                        result.getMessage());
                    managedForm.getMessageManager().addMessage(EDITOR_INITIALIZATION_PROBLEM, msg, null,
                        IMessageProvider.WARNING);
                    masterDetail.setEnabled(false);
                } else {
                    initialized = true;
                    managedForm.getMessageManager().removeMessage(EDITOR_INITIALIZATION_PROBLEM);
                    masterDetail.setEnabled(true);

                    // full content loaded, set focus on the UI thread
                    Display.getDefault().syncExec(new Runnable() {
                        public void run() {
                            masterDetail.setFocus();
                        }
                    });
                }
            }
        } finally {
            initializationLock.release();
        }
    }

    /**
     * The editor "watches"
     * over the underlying server to ensure that we can actually (immediately) perform the functions.
     * (in particular the {@link #doSave(IProgressMonitor)} call).
     */
    public void serverChanged(ServerEvent event) {

        // The event kind is a bit mask, and only the state-change bit matters here. An unknown
        // state disables the form and any other state enables it; both also retry the load.
        // asyncExec moves the work onto the UI thread, since widgets may only be touched there.
        if ((event.getKind() & ServerEvent.STATE_CHANGE) != 0) {
            final boolean enabled = event.getState() != IServer.STATE_UNKNOWN;
            getEditorSite().getShell().getDisplay().asyncExec(new Runnable() {

                public void run() {
                    masterDetail.setEnabled(enabled);
                    initialize();
                }
            });
        }
    }

    public void doSave(IProgressMonitor monitor) {

        // Saving is refused while the server state is unknown, the same condition under which
        // serverChanged disables the form. Every failure in doSave is reported by throwing a
        // RuntimeException carrying the message.
        if (getServer().getOriginal().getServerState() == IServer.STATE_UNKNOWN) {
            throw new RuntimeException(Messages.ServerStateUnknown);
        }

        // The diff splits destinations into additions, changes and removals. Only additions and
        // changes are validated; the set ensures a destination listed in both is validated once.
        final ModelDiff modelDiff = ModelDiff.compare(originalDestinations, serverDestinations);

        //
        // validate the instances that are either added or changed
        //
        Set<Destination> changesToValidate = new HashSet<Destination>();
        changesToValidate.addAll(modelDiff.getAdditions());
        changesToValidate.addAll(modelDiff.getChanged());
        if (!changesToValidate.isEmpty()) {
            // Any destination whose batch validation (live constraints included) is not OK, or a
            // form header already showing an error, aborts the whole save before any upload.
            IBatchValidator validator = (IBatchValidator) ModelValidationService.getInstance().newValidator(
                EvaluationMode.BATCH);
            validator.setIncludeLiveConstraints(true);
            for (Destination destination : changesToValidate) {
                final IStatus status = validator.validate(destination);
                if (!status.isOK() || managedForm.getForm().getForm().getMessageType() == IMessageProvider.ERROR) {
                    throw new RuntimeException(Messages.DestinationEditorPart_missingRequiredPropertiesErrorMSG);
                }

                // Password validation:
                validatePassword(destination, "KeyStoreLocation", "KeyStorePassword", 1);
                // Store type 1 selects the key store password message and 2 the trust store one,
                // via passwordErrorMsg.
                validatePassword(destination, "TrustStoreLocation", "TrustStorePassword", 2);
            }
        }

        // Failures inside the runnable come back as InvocationTargetException wrapping the
        // service's CoreException, or as InterruptedException on cancel. Both become a
        // RuntimeException with only the message kept.
        try {
            // use workbench progress service !
            service.run(true, true, new IRunnableWithProgress() {

                public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {

                    try {
                        // if the model is equal - skip pushing !
                        if (!modelDiff.isModelEqual()) {
                            // One work unit per added, removed and changed destination plus one
                            // extra. For example, 2 additions, 1 change and 1 removal give 5
                            // units, and each service call consumes one through newChild(1).
                            int workLen = modelDiff.getAdditions().size() + modelDiff.getChanged().size()
                                + modelDiff.getRemovals().size() + 1;
                            SubMonitor subMon = SubMonitor.convert(monitor, Messages.OperationsSave, workLen);

                            // Order is: upload new entries, then delete removed ones, then upload
                            // changed ones. A CoreException from any call skips all remaining
                            // calls and ends the save.
                            if (modelDiff.hasAdditions()) {
                                for (Destination destination : modelDiff.getAdditions()) {
                                    destinationService.uploadDestination(destination, subMon.newChild(1));
                                }
                            }

                            if (modelDiff.hasRemovals()) {
                                for (Destination destination : modelDiff.getRemovals()) {
                                    destinationService.deleteDestination(destination, subMon.newChild(1));
                                }
                            }

                            if (modelDiff.hasChanges()) {
                                for (Destination destination : modelDiff.getChanged()) {
                                    destinationService.uploadDestination(destination, subMon.newChild(1));
                                }
                            }
                        }
                    } catch (CoreException ce) {
                        throw new InvocationTargetException(ce);
                    }

                    // Cancellation is checked here only once, after all service calls have
                    // returned.
                    if (monitor.isCanceled()) {
                        throw new InterruptedException(Messages.OperationCanceled);
                    }
                }
            });
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause().getLocalizedMessage());
        } catch (InterruptedException e) {
            // mark the monitor as canceled
            monitor.setCanceled(true);

            throw new RuntimeException(e.getLocalizedMessage());
        }

        // good for dirty state reset
        commandStack.saveIsDone();

        // Reached only when every call succeeded. The new snapshot makes the pushed state the
        // baseline for the next diff, and the property event makes the workbench re-query isDirty,
        // which the saveIsDone above has made false.
        reinitOriginalDestinations();

        firePropertyChange(IEditorPart.PROP_DIRTY);
    }

    /**
     * Checks one key or trust store referenced by a destination, but only when both its location
     * and password properties are set. The local names mention the trust store but hold whichever
     * pair was passed. The store content is read for the original server and validated with the
     * password. Any failure throws a RuntimeException that aborts doSave.
     */
    private void validatePassword(Destination destination, String storeLocationProperty, String storePassWordProperty,
        int storeType) {

        String trustStoreLocationProperty = destination.getProperties().get(storeLocationProperty);
        String trustStorePasswordProperty = destination.getProperties().get(storePassWordProperty);
        if (trustStoreLocationProperty != null && trustStorePasswordProperty != null) {
            byte[] keystoreContent = KeyStoreUtils.getKeystoreContent(server.getOriginal(), trustStoreLocationProperty);
            KeyStore keystore = new KeyStore(trustStoreLocationProperty, keystoreContent);

            IStatus status = KeyStoreUtils.validateKeyStore(keystore, trustStoreLocationProperty, trustStorePasswordProperty
                .toCharArray(), true);

            if (!status.isOK()) {
                // The status is routed to the HTTP details page only when it is exactly the
                // password error. For example, type 1 with location "a.jks" is compared against
                // the key store password message bound with "a.jks".
                if (status.getMessage().equals(NLS.bind(passwordErrorMsg(storeType), trustStoreLocationProperty))) {
                    IDetailsPage detailPage = masterDetail.getHttpDetailsPage();
                    if (detailPage instanceof AbstractDestinationDetailPage) {
                        ((AbstractDestinationDetailPage) detailPage).reportStatusToControl(status);
                    }
                }

                throw new RuntimeException(status.getMessage());
            }
        }
    }

    /**
     * Maps store type 1 to the key store password message and 2 to the trust store one; any other
     * value yields null.
     */
    private String passwordErrorMsg(int storeType) {
        String errorMSG = null;
        switch (storeType) {
            case 1:
                errorMSG = Messages.DestinationServerEditorPart_invalidKeyStorePasswordErrorMSG;
                break;
            case 2:
                errorMSG = Messages.DestinationServerEditorPart_invalidTrustStorePasswordErrorMSG;
                break;
        }

        return errorMSG;
    }

    /**
     * Create UI content for the editor
     * Initialize UI data binding
     * 
     */
    public void createPartControl(Composite parent) {

        // The decorated heading is where initialize shows the load warning through the form's
        // message manager.
        managedForm = new ManagedForm(parent);

        ScrolledForm form = managedForm.getForm();
        FormToolkit toolkit = managedForm.getToolkit();

        toolkit.decorateFormHeading(form.getForm());

        form.setText(Messages.DestinationPropsEditorPart_formTitle);
        form.getBody().setLayout(new GridLayout());

        Image baseImage = CommonConnectivityEditorPlugin.getDefault().getImage("obj16/url.png"); //$NON-NLS-1$

        form.setImage(baseImage);
        // widget data
        form.setData("form", managedForm);
        form.setMenu(form.getBody().getMenu());

        // configure layout
        GridLayout layout = new GridLayout();
        form.setLayout(layout);
        GridData data = new GridData(GridData.FILL_BOTH);
        data.grabExcessVerticalSpace = true;
        form.setLayoutData(data);

        // create an editing domain to be able create commands
        List<AdapterFactory> factories = new ArrayList<AdapterFactory>();
        factories.add(new ResourceItemProviderAdapterFactory());
        factories.add(new ReflectiveItemProviderAdapterFactory());
        ComposedAdapterFactory compFactory = new ComposedAdapterFactory(factories);

        // The editing domain executes its commands on this stack, so every model edit made through
        // the domain passes through ProxyCommandStack.execute and becomes an undoable operation on
        // the editor.
        commandStack = new ProxyCommandStack();

        final EditingDomain editingDomain = new AdapterFactoryEditingDomain(compFactory, commandStack,
            new HashMap<Resource, Boolean>());
        EMFObservablesManager manager = new EMFObservablesManager();
        manager.runAndCollect(new Runnable() {

            public void run() {
                // The block receives the shared serverDestinations container, which is why init
                // and fetchData refill it instead of replacing it. The context attributes give the
                // detail pages the server type id and the original server.
                masterDetail = new DestinationMasterDetailsBlock(observablesManager, serverDestinations, editingDomain,
                    destinationService);

                // set context data for the pages
                masterDetail.setContextAttribute("serverType", getServer().getServerType().getId()); //$NON-NLS-1$

                masterDetail.setContextAttribute("server", getServer().getOriginal()); //$NON-NLS-1$

                masterDetail.createContent(managedForm);
            }
        });

        // The form stays disabled until initialize loads the data or serverChanged sees a known
        // server state.
        masterDetail.setEnabled(false);

        // the editor would like to 'intercept' the actions
        editorInterceptorAdapter = new EditorInterceptorAdapter();
        masterDetail.setActionInterceptor(editorInterceptorAdapter);
    }

    protected void discardChanges() {

        // undo everything from the command stack
        try {
            // Must be entered before the undo loop. The server editor's undo action undoes the
            // operations that ProxyCommandStack.execute registered, and their undo lands in this
            // stack's undo, which in revert mode only pops. The finally block leaves revert mode
            // even if an undo throws.
            commandStack.enterRevertMode();

            // Each undo action here runs in revert mode and only pops a command. The loop ends
            // once the stack's top is back at the save index, or when nothing is left to undo.
            while (commandStack.isSaveNeeded() && commandStack.canUndo()) {
                serverEditor.getUndoAction().run();
            }
            // Edits undone past the save index cannot be popped back to it, so the restored
            // snapshot becomes the save point.
            commandStack.saveIsDone();

            // The model is restored from a fresh deep copy of the snapshot, not by undoing
            // commands, so the snapshot stays independent of later edits.
            serverDestinations.getDestinations().clear();
            serverDestinations.getDestinations().addAll(
                EcoreUtil.copyAll(originalDestinations.getDestinations()));
        } finally {
            commandStack.leaveRevertMode();
        }

        // Clears every header message, including any load warning.
        managedForm.getMessageManager().removeAllMessages();

        firePropertyChange(IEditorPart.PROP_DIRTY);
    }

    @Override
    public boolean isDirty() {

        // Dirty state comes from the command stack's save index alone; doSave and discardChanges
        // reset it with saveIsDone.
        return commandStack.isSaveNeeded();
    }

    /**
     * Simple helper
     * to ask the user for saving changes in the editor
     * 
     * @param destinationName
     * @return 2 to save, 3 to discard, 1 to cancel
     */
    public int openSaveQuestionDialog(final String destinationName) {

        String msg = NLS.bind(Messages.DestinationPropsEditorPart_unsavedEditorChanges, destinationName);
        String[] dialogButtonLabels = { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL,
            IDialogConstants.CANCEL_LABEL };
        MessageDialog dialog = new MessageDialog(
            Display.getCurrent().getActiveShell(),
            Messages.DestinationPropsEditorPart_SaveResource, null,
            msg, MessageDialog.QUESTION_WITH_CANCEL, dialogButtonLabels, 0);
        // This needs the UI thread, because Display.getCurrent returns null on any other thread.
        dialog.open();

        int returnCode = dialog.getReturnCode();

        // Maps the dialog's button index to the codes callers switch on: Yes 0 to 2, No 1 to 3,
        // Cancel 2 to 1. For example, pressing No returns 3, which callers treat as discard. Any
        // other return code passes through unchanged.
        switch (returnCode) {
            case 0:
                returnCode = 2; // save
                break;
            case 1:
                returnCode = 3; // discard
                break;
            case 2:
                returnCode = 1; // cancel
                break;
        }

        return returnCode;
    }

    /**
     * Fetch the data from the underlying {@link #destinationService}
     * The data is fetched into the {@link #serverDestinations}
     * as a copy.
     * 
     * @return the status of the load
     */
    private IStatus fetchData() {

        try {
            // Runs forked and cancelable through the site's progress service, and the fetch gets
            // 99 of the 100 ticks.
            service.run(true, true, new IRunnableWithProgress() {

                public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {

                    try {
                        SubMonitor subMon = SubMonitor.convert(monitor, Messages.OperationsLoad, 100);
                        EList<Destination> destinations = destinationService.getServerDestinations(
                            subMon.newChild(99)).getDestinations();

                        // Cancellation is checked after the fetch but before the model is touched,
                        // so a cancelled load leaves the current content as it was.
                        if (monitor.isCanceled()) {
                            throw new InterruptedException();
                        }

                        // improve update as to keep the list container
                        serverDestinations.getDestinations().clear();
                        serverDestinations.getDestinations().addAll(
                            EcoreUtil.copyAll(destinations));

                        // The snapshot is taken right after the refill, so freshly loaded content
                        // does not read as changed.
                        reinitOriginalDestinations();

                        masterDetail.initializeDefaultSelection();
                    } catch (CoreException ce) {
                        throw new InvocationTargetException(ce);
                    }
                }
            });
        } catch (InvocationTargetException ite) {
            // cause is one of the Services Exceptions
            if (ite.getCause() instanceof CoreException) {
                // The service's own status is returned as is, so its message ends up in the form
                // header warning.
                return ((CoreException) ite.getCause()).getStatus();
            }
            // any other cause
            return CommonConnectivityEditorPlugin.errorStatus(ite.getCause().getMessage(), ite.getCause());
        } catch (InterruptedException ie) {
            // A cancelled load returns a CANCEL status, which is not OK, so initialize shows the
            // warning and leaves initialized false.
            return new Status(IStatus.CANCEL, "com.sap.core.tools.eclipse.connectivity.editor.common",
                Messages.LoadOperationCanceled);
        }

        return Status.OK_STATUS;
    }

    /**
     * Always builds a new container holding deep copies, so later edits to the live model cannot
     * reach the snapshot.
     */
    private void reinitOriginalDestinations() {
        // clone the model
        originalDestinations = DestinationPackage.eINSTANCE.getDestinationFactory()
            .createServerDestinations();
        originalDestinations.getDestinations().addAll(
            EcoreUtil.copyAll(serverDestinations.getDestinations()));
    }

    @Override
    public void setFocus() {

        managedForm.setFocus();
        if (managedForm.getForm() != null) {
            managedForm.getForm().setFocus();
        }
        // masterDetail is null until createPartControl has built the block.
        if (masterDetail != null) {
            masterDetail.setFocus();
        }
    }

    /**
     * Similar to the {@link DestinationMasterDetailsBlock.ActionInterceptorAdapter} implementation.
     * 
     */
    private final class EditorInterceptorAdapter extends DestinationMasterDetailsBlock.ActionInterceptorAdapter {

        /**
         * True while an intercepted action runs. Selection changes caused by its saves, discards
         * or delegated action are then accepted without prompting, which avoids nested save
         * dialogs.
         */
        private boolean interceptRunning = false;

        @Override
        public boolean acceptSelectionChange(Object oldSelection) {
            // we may be already in init/display ...
            if (interceptRunning) {
                return true;
            }

            // no previous selection - nothing to check
            if (oldSelection == null) {
                return true;
            }

            // Prompts only when the previously selected destination appears among the diff's
            // changes; switching away from an unchanged entry passes without a dialog. Discard
            // reverts all unsaved edits, not only that entry. A save that leaves the editor dirty
            // vetoes the selection change.
            if (ModelDiff.compare(originalDestinations, serverDestinations).getAllChanges()
                .contains(oldSelection)) {
                Destination oldDestination = (Destination) oldSelection;
                String oldSelectionName = oldDestination.getName();
                int result = openSaveQuestionDialog(oldSelectionName);

                switch (result) {
                    case 1: // cancel
                        return false;
                    case 3: // discard
                        discardChanges();
                        break;
                    case 2: // save
                        IWorkbenchPage page = getSite().getPage();
                        // Passing false skips the workbench's own confirmation, since the user has
                        // already answered.
                        page.saveEditor(page.getActiveEditor(), false);

                        if (isDirty()) {
                            return false;
                        }
                }
            }

            return true;
        }

        @Override
        public void interceptRemove(Runnable delegatePerform) {

            // Remove requests are ignored until the data has loaded.
            if (!initialized) {
                return;
            }

            interceptRunning = true;
            try {
                // restrict removal to the single selection
                Destination modelToDelete = (Destination) masterDetail.getMasterObservable()
                    .getValue();

                // 0 is the OK button
                if (promptForDelete(modelToDelete.getName()) == 0) {
                    // run the removal
                    delegatePerform.run();

                    // save the editor
                    IWorkbenchPage page = getSite().getPage();
                    // The removal is saved at once, so the delete is pushed right away. If the
                    // editor is still dirty afterwards, discardChanges reverts to the snapshot,
                    // which also undoes the removal.
                    IEditorPart activeEditor = page.getActiveEditor();
                    if (activeEditor != null) {
                        page.saveEditor(activeEditor, false);
                    }

                    // in any case of "problems" - discard the changes!
                    if (isDirty()) {
                        discardChanges();
                    }
                }
            } finally {
                interceptRunning = false;
            }
        }

        @Override
        public void interceptImport(Runnable delegatePerform) {

            // just save prior to import
            internalIntercept(delegatePerform);
        }

        @Override
        public void interceptExport(Runnable delegatePerform) {

            // just save prior to export
            internalIntercept(delegatePerform);
        }

        @Override
        public void interceptAdd(Runnable delegatePerform) {

            internalIntercept(delegatePerform);
        }

        public void internalIntercept(Runnable delegatePerform) {

            // Add, import and export are ignored until the data has loaded.
            if (!initialized) {
                return;
            }

            interceptRunning = true;
            try {
                // regular dirty changes only!
                if (commandStack.isSaveNeeded()) {

                    // The dialog names the current master selection, even though the unsaved edits
                    // may belong to other destinations.
                    Destination originalToChange = (Destination) masterDetail.getMasterObservable()
                        .getValue();

                    String label = originalToChange.getName();
                    // prompt to save before the operation
                    int result = openSaveQuestionDialog(label);

                    // Cancel, or a save that leaves the editor dirty, returns without running the
                    // action. Discard or a successful save falls through to run it.
                    switch (result) {
                        case 1: // cancel
                            return;
                        case 3: // discard
                            discardChanges();
                            break;
                        case 2: // save
                            IWorkbenchPage page = getSite().getPage();
                            page.saveEditor(page.getActiveEditor(), false);

                            if (isDirty()) {
                                return;
                            }
                    }
                }

                delegatePerform.run();
            } finally {
                interceptRunning = false;
            }
        }

    } // EditorInterceptorAdapter

    /**
     * Command stack for the editing domain that routes execution through the workbench operation
     * history, and whose undo can, in revert mode, pop commands without reverting their effect.
     */
    private final class ProxyCommandStack extends BasicCommandStack {

        private boolean revertMode = false;

        @Override
        public void execute(Command command) {

            // Rather than executing directly, the command is wrapped and handed to the part's
            // execute. The wrapper's execute then calls executeInternal, which performs the real
            // BasicCommandStack execution.
            CommandOperationWrapper operation = new CommandOperationWrapper(this, command);

            // removals of destinations ask for confirmation on redo
            if (command instanceof RemoveCommand) {
                RemoveCommand cmd = (RemoveCommand) command;

                Collection<?> objects = cmd.getCollection();

                // Only the first removed object is checked. If it is a Destination, redo asks
                // first: for example, redoing the removal of "dest1" shows the delete prompt, OK
                // redoes it, and Cancel throws so nothing is redone.
                if (objects != null && !objects.isEmpty()) {

                    Object object = objects.toArray()[0];

                    if (object instanceof Destination) {

                        operation = new CommandOperationWrapper(this, command) {

                            @Override
                            public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {

                                Destination value = (Destination) object;
                                if (promptForDelete(value.getName()) == 0) {
                                    stack.redo();
                                    return Status.OK_STATUS;
                                }

                                throw new ExecutionException("Canceled");
                            }
                        };
                    }
                }
            }

            DestinationServerEditorPart.this.execute(operation);
        }

        /**
         * Bypasses the wrapping, because calling execute from the wrapper would wrap the command
         * again and loop.
         */
        public void executeInternal(Command command) {
            super.execute(command);
        }

        /**
         * Empty the stack without applying the commands
         */
        public void enterRevertMode() {

            revertMode = true;
        }

        public void leaveRevertMode() {

            revertMode = false;
        }

        @Override
        public void undo() {

            // In revert mode the top index is only decremented, so the command leaves the undo
            // range while its model changes stay in place. discardChanges then replaces the model
            // contents from the snapshot.
            if (revertMode) {
                // pop the command without undoing it
                if (canUndo()) {
                    Command command = commandList.get(top--);

                    try {
                        mostRecentCommand = command;
                    } catch (RuntimeException exception) {
                        handleError(exception);
                        mostRecentCommand = null;
                        flush();
                    }
                    // Listeners are notified so that the dirty state is recomputed after each pop.
                    notifyListeners();
                }
            } else {
                super.undo();
            }
        }

    } // ProxyCommandStack

    /**
     * For undo/redo handling
     */
    private static class CommandOperationWrapper extends AbstractOperation {

        /**
         * The shared stack that performs the actual execute, undo and redo.
         */
        protected ProxyCommandStack stack;

        protected org.eclipse.emf.common.command.Command command;

        public CommandOperationWrapper(ProxyCommandStack proxyCommandStack, Command command) {
            // The EMF command's label becomes the operation label shown for undo and redo.
            super(command.getLabel());
            this.stack = proxyCommandStack;
            this.command = command;
        }

        @Override
        public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {

            stack.executeInternal(command);
            return Status.OK_STATUS;
        }

        @Override
        public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
            stack.redo();
            return Status.OK_STATUS;
        }

        @Override
        public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {

            stack.undo();
            return Status.OK_STATUS;
        }

        @Override
        public boolean canRedo() {

            return stack.canRedo();
        }

        @Override
        public boolean canUndo() {

            return command.canUndo();
        }

    }

    /**
     * Simple helper
     * ask user the removal
     * 
     * @param destinationName
     * @return the index of the pressed button, 0 for OK
     */
    private int promptForDelete(final String destinationName) {

        // Returns the pressed button index, with 0 for OK and 1 for Cancel. Callers proceed only
        // on 0, so any other way of closing the dialog counts as not confirmed.
        String msgAreYouSure = MessageFormat.format(Messages.DestinationPropsEditorPart_areYouSureMessage,
            destinationName);

        String[] dialogButtonLabels = { IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL };
        MessageDialog dialog = new MessageDialog(
            getSite().getShell(),
            Messages.DestinationPropsEditorPart_DialogDeleteResource, null,
            msgAreYouSure, MessageDialog.QUESTION, dialogButtonLabels, 0);
        return dialog.open();
    }
}
