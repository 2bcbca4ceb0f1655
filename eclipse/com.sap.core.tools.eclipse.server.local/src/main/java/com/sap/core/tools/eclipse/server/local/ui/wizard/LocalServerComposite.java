/*
 * Builds the wizard page for a new local server: an HTTP port field and a working folder group
 * with a checkbox, a path field and two browse buttons. Each edit writes straight into the server
 * working copy's attributes and then revalidates. The result goes to the wizard handle as a
 * message with a severity. The constructor reads the stored working folder first, then builds the
 * widgets. It then fills in free ports, which fires the port listener, and finally sets which
 * folder controls are enabled. validate is also called by the wizard fragment to decide whether
 * the page is complete.
 */
package com.sap.core.tools.eclipse.server.local.ui.wizard;

import com.sap.core.tools.eclipse.server.common.server.LocalServer;
import com.sap.core.tools.eclipse.server.common.util.ServerSocketUtil;
import com.sap.core.tools.eclipse.server.local.LocalServerPlugin;
import com.sap.core.tools.eclipse.server.local.i18n.LocalServerMessages;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ContainerSelectionDialog;
import org.eclipse.wst.server.core.IServerWorkingCopy;
import org.eclipse.wst.server.ui.wizard.IWizardHandle;

class LocalServerComposite extends Composite
{

    public static final String      ID_HTTP_PORT_FIELD                  = "HTTPPortField";

    public static final String      ID_USE_CUSTOM_WORKING_FOLDER_CHECKBOX = "UseCustomWorkingFolderCheckbox";

    public static final String      ID_CUSTOM_LOCATION_FIELD            = "CustomLocationField";

    private final IWizardHandle     wizard;
    private final IServerWorkingCopy server;
    /**
     * The working folder stored on the server when the page was built, or "" if there was none. It
     * is put back into the field each time the checkbox is selected.
     */
    private final String            savedWorkingFolder;

    /**
     * Selected means a custom working folder is used; updateUIWF treats the unselected state as
     * the default folder.
     */
    private Button                  fUseDefaultWorkingFolderButton;
    private Button                  fWorkspaceButtonWF;
    private Button                  fFileSystemButtonWF;
    private Label                   fLocationLabel;
    private Text                    fWFText;
    private Text                    portNumberText;

    LocalServerComposite(final Composite parent, final IWizardHandle wizard, final IServerWorkingCopy iServerWorkingCopy)
    {
        super(parent, SWT.NONE);
        this.wizard = wizard;
        setBackground(parent.getBackground());
        this.server = iServerWorkingCopy;
        // This must be read before createControl and initData. updateUIWF puts text into the
        // field, and the field's listener then overwrites this attribute, so reading it later
        // would lose the stored value.
        savedWorkingFolder = server.getAttribute(LocalServer.PROPERTY_WORKING_FOLDER, "");

        createControl();
        initData();
    }

    private void createControl()
    {
        // The page title depends on the server type id; every type other than the Java web server
        // gets the second title.
        if (server.getServerType().getId().equals(LocalServer.JAVA_WEB_SERVER_ID))
        {
            wizard.setTitle(LocalServerMessages.LJSOsgiServerComposite_newLocalServerWizardTittleJavaWeb);
        }
        else
        {
            wizard.setTitle(LocalServerMessages.LJSOsgiServerComposite_newLocalServerWizardTittleJavaEEWP);
        }
        wizard.setDescription(LocalServerMessages.LJSOsgiServerComposite_selectWorkingDirDesrcMsg);
        try
        {
            // The banner image is resolved relative to the bundle's "icons/" entry. A malformed
            // URL is only logged, and the page is built without the image.
            wizard.setImageDescriptor(ImageDescriptor.createFromURL(new URL(LocalServerPlugin.getDefault().getBundle().getEntry("icons/"), "wizban/nwcloud_wizban.png")));
        }
        catch (MalformedURLException e)
        {
            LocalServerPlugin.logError("Cannot load wizard icon. ", e);
        }

        // Two columns: labels go on the left, fields on the right.
        setLayout(new GridLayout(2, false));

        final Label portLabel = new Label(this, SWT.NONE);
        portLabel.setText(LocalServerMessages.LJSOsgiServerComposite_HttpPortLabel);
        portLabel.setToolTipText(LocalServerMessages.LJSOsgiServerComposite_HttpPortTooltip);
        this.portNumberText = new Text(this, SWT.SINGLE | SWT.BORDER);
        portNumberText.setData("com.sap.neo.widget.key",ID_HTTP_PORT_FIELD);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(portNumberText);
        portNumberText.addModifyListener(new ModifyListener()
        {

            public void modifyText(ModifyEvent event)
            {

                // Only text that parses as an integer is stored, so text such as "80a" leaves the
                // previous "instance_nr" in place while the status shows the error.
                if (validatePortIsValidNumber().isOK())
                {
                    // "instance_nr" is the attribute that holds the HTTP port, both here and in
                    // the wizard fragment.
                    server.setAttribute("instance_nr",
                            Integer.parseInt(portNumberText.getText()));
                }
                updateWizardStatus();
            }
        });

        // This empty label fills one grid cell with an 8-pixel height hint and acts as a spacer.
        // The group that follows spans both columns, so it starts on the next row.
        Label separator = new Label(this, SWT.NONE);
        GridData gdSeparator = new GridData();
        gdSeparator.heightHint = 8;
        separator.setLayoutData(gdSeparator);

        // Working Folder Group
        Group workingFolderGroup = new Group(this, SWT.SHADOW_ETCHED_IN);
        GridLayoutFactory.fillDefaults().margins(8, 8).applyTo(workingFolderGroup);
        GridDataFactory.fillDefaults().grab(true, false).span(2, 1).applyTo(workingFolderGroup);
        workingFolderGroup.setText(LocalServerMessages.LJSOsgiServerComposite_WorkingFolderGroup);

        this.fUseDefaultWorkingFolderButton = new Button(workingFolderGroup, SWT.CHECK);
        fUseDefaultWorkingFolderButton.setData("com.sap.neo.widget.key",ID_USE_CUSTOM_WORKING_FOLDER_CHECKBOX);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(fUseDefaultWorkingFolderButton);
        fUseDefaultWorkingFolderButton.setText(LocalServerMessages.LJSOsgiServerComposite_useDefaultFolderCheckboxLabel);
        fUseDefaultWorkingFolderButton.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                updateUIWF();
                // The attribute stores the inverse of the checkbox: it is true while no custom
                // folder is chosen. updateUIWF runs first, so the field has already been reset.
                server.setAttribute("PROPERTY_GUESS_FOLDER", !fUseDefaultWorkingFolderButton.getSelection());
            }
        });

        Composite folderComposite = new Composite(workingFolderGroup, SWT.NONE);
        GridLayoutFactory.fillDefaults().numColumns(2).applyTo(folderComposite);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(folderComposite);
        fLocationLabel = new Label(folderComposite, SWT.NONE);
        fLocationLabel.setText(LocalServerMessages.LJSOsgiServerComposite_WorkingFolderLocationLabel);
        fWFText = new Text(folderComposite, SWT.SINGLE | SWT.BORDER);
        fWFText.setData("com.sap.neo.widget.key",ID_CUSTOM_LOCATION_FIELD);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(fWFText);
        fWFText.addModifyListener(new ModifyListener()
        {

            public void modifyText(ModifyEvent event)
            {

                // The raw text, which may still hold variables, is stored on every change. The
                // tooltip shows the text after substitution, or the raw text when substitution
                // fails.
                server.setAttribute(LocalServer.PROPERTY_WORKING_FOLDER, fWFText.getText());
                updateWizardStatus();

                try
                {
                    String substitutedString = LocalServer.getSubstitutedString(fWFText.getText());
                    fWFText.setToolTipText(substitutedString);
                }
                catch (CoreException e)
                {
                    fWFText.setToolTipText(fWFText.getText());
                }
            }
        });

        Composite buttonComposite = new Composite(workingFolderGroup, SWT.NONE);
        GridLayoutFactory.fillDefaults().numColumns(2).applyTo(buttonComposite);
        GridDataFactory.fillDefaults().align(SWT.RIGHT, SWT.CENTER).applyTo(buttonComposite);
        fWorkspaceButtonWF = new Button(buttonComposite, SWT.PUSH);
        fWorkspaceButtonWF.setText(LocalServerMessages.LJSOsgiServerComposite_BrowseWorkspaceButton);
        fWorkspaceButtonWF.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                // The dialog browses the workspace root; the true flag allows a new container name
                // to be typed in.
                ContainerSelectionDialog dialog = new ContainerSelectionDialog(getShell(), ResourcesPlugin.getWorkspace().getRoot(), true, LocalServerMessages.LJSOsgiServerComposite_BrowseWorkspaceMessage);
                if (dialog.open() == Window.OK)
                {
                    Object[] result = dialog.getResult();
                    if (result.length == 0)
                    {
                        return;
                    }
                    IPath path = (IPath) result[0];
                    // The braces are quoted so that they survive the binding. For example,
                    // choosing "/proj/work" gives "proj/work" after makeRelative, and the field
                    // becomes "${workspace_loc:proj/work}".
                    fWFText.setText(NLS.bind("$'{'workspace_loc:{0}'}'", path.makeRelative().toString()));
                }
            }
        });

        fFileSystemButtonWF = new Button(buttonComposite, SWT.PUSH);
        fFileSystemButtonWF.setText(LocalServerMessages.LJSOsgiServerComposite_BrowseFileSystemButton);
        fFileSystemButtonWF.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                DirectoryDialog dialog = new DirectoryDialog(getShell());
                // A cancelled dialog returns null and leaves the field unchanged.
                String result = dialog.open();
                if (result != null)
                    fWFText.setText(result);
            }
        });
    }

    /**
     * Focus goes to the port field, which is the first input; the method returns false once that
     * field is disposed.
     */
    public boolean setFocus()
    {
        if (!portNumberText.isDisposed())
        {
            return portNumberText.setFocus();
        }
        return false;
    }

    private void initData()
    {
        try
        {
            // Setting the text fires the port listener, which stores "instance_nr" and updates the
            // wizard message. If the host is unknown, the field stays empty, and validation then
            // reports an invalid port number.
            portNumberText.setText(Integer.toString(ServerSocketUtil.getFreeServerHTTPPort(server)));
        }
        catch (UnknownHostException e1)
        {
            LocalServerPlugin.logError("Unknown server host.", e1);
        }

        try
        {
            int freeServerJMXPort = ServerSocketUtil.getFreeServerJMXPort(server);
            int freeServerAJPPort = ServerSocketUtil.getFreeServerAJPPort(server);

            // A value of -1 is not stored, so the attribute keeps whatever value it already had.
            if (freeServerJMXPort != -1)
            {
                server.setAttribute("jmx_port_nr", freeServerJMXPort);
            }

            if (freeServerAJPPort != -1)
            {
                server.setAttribute("ajp_port_nr", freeServerAJPPort);
            }
        }
        catch (UnknownHostException e)
        {
            LocalServerPlugin.logError("Unknown server host.", e);
        }

        // The checkbox starts unselected, so this call clears the folder field and disables the
        // folder controls.
        updateUIWF();
    }

    private void updateUIWF()
    {
        // When unselected, the field is set to "", and its listener stores "" as the working
        // folder. When selected, the field gets back savedWorkingFolder, not the last value typed.
        // For example, typing "/tmp/a", then unchecking and checking again, shows the saved value
        // again.
        boolean useDefaultFolder = !this.fUseDefaultWorkingFolderButton.getSelection();
        String actualFolder = useDefaultFolder ? "" : savedWorkingFolder;
        this.fLocationLabel.setEnabled(!useDefaultFolder);
        this.fWFText.setEditable(!useDefaultFolder);
        this.fWFText.setText(actualFolder);
        this.fFileSystemButtonWF.setEnabled(!useDefaultFolder);
        this.fWorkspaceButtonWF.setEnabled(!useDefaultFolder);
    }

    private void updateWizardStatus()
    {
        // The message is cleared first, so a page that is now valid shows no stale message.
        wizard.setMessage(null, IMessageProvider.NONE);

        IStatus validate = validate();
        if (validate.isOK())
        {
            return;
        }

        // ERROR, WARNING and INFO map to their message types; any other severity is shown with
        // NONE.
        int severity = IMessageProvider.NONE;
        if (validate.getSeverity() == IStatus.ERROR)
        {
            severity = IMessageProvider.ERROR;
        }
        else if (validate.getSeverity() == IStatus.WARNING)
        {
            severity = IMessageProvider.WARNING;
        }
        else if (validate.getSeverity() == IStatus.INFO)
        {
            severity = IMessageProvider.INFORMATION;
        }

        wizard.setMessage(validate.getMessage(), severity);
    }

    /**
     * Checks run in this order: runtime validity, then the custom folder's existence, then the
     * port syntax, then port conflicts. The first status that is not OK is returned.
     */
    public IStatus validate()
    {
        IStatus validate = server.getRuntime().validate(null);
        if (!validate.isOK())
        {
            return validate;
        }

        if (fUseDefaultWorkingFolderButton.getSelection())
        {
            // If substitution fails, the path stays empty, and that empty path is checked for
            // existence like any other.
            String path = "";
            try
            {
                path = LocalServer.getSubstitutedString(fWFText.getText());
            }
            catch (CoreException e)
            {
                LocalServerPlugin.logError("Could not substitude variables in working directory path.", e);
            }

            IPath location = new Path(path);
            File f = new File(location.toOSString());
            if (f.exists() == false)
            {
                return LocalServerPlugin.errorStatus(LocalServerMessages.LJSOsgiServerComposite_folderNotExistErrorMsg, null);
            }
        }

        IStatus validatePortIsValidNumber = validatePortIsValidNumber();
        if(!validatePortIsValidNumber.isOK()){
            return validatePortIsValidNumber;
        }

        IStatus validatePorts = ServerSocketUtil.validatePorts(server);
        if (!validatePorts.isOK())
        {
            return validatePorts;
        }

        return Status.OK_STATUS;
    }

    /**
     * This only checks that the text parses as an integer: "8080" passes, while "" or "80a" gives
     * an error that includes the text.
     */
    private IStatus validatePortIsValidNumber()
    {
        try
        {
            Integer.parseInt(portNumberText.getText());
            return Status.OK_STATUS;
        }
        catch (NumberFormatException e)
        {
            return LocalServerPlugin.errorStatus(NLS.bind(LocalServerMessages.LJSOsgiServerComposite_InvalidPortNumberMessage, portNumberText.getText()), null);
        }
    }
}
