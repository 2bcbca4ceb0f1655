/*
 * Adds a working-folder row to a local server's editor overview page: a hyperlink that opens the
 * folder with the system's default program, and a read-only text that shows its path. The
 * framework first hands over the overview composite through createControl, which only stores it in
 * parent. The widgets are built later, when setUIControlListener supplies the listener whose
 * editor part yields the server. The text and the link both read the folder through
 * getWorkingFolder, which turns a failed lookup into an empty string.
 */
package com.sap.core.tools.eclipse.server.common.server.ui.editor;

import com.sap.core.tools.eclipse.server.common.SapServerAdapterCorePlugin;
import com.sap.core.tools.eclipse.server.common.i18n.Messages;
import com.sap.core.tools.eclipse.server.common.server.LocalServer;

import java.beans.PropertyChangeEvent;
import java.io.File;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jst.server.ui.internal.JavaServerUIPlugin;
import org.eclipse.pde.internal.ui.PDEUIMessages;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.wst.server.core.IServerWorkingCopy;
import org.eclipse.wst.server.ui.AbstractUIControl;
import org.eclipse.wst.server.ui.editor.ServerEditorOverviewPageModifier;
import org.eclipse.wst.server.ui.internal.editor.OverviewEditorPart;
import org.osgi.framework.Version;

/**
 * Editor page for local servers displaying the working directory
 * 
 */
public class LocalServerOverviewEditorSection extends ServerEditorOverviewPageModifier {

	// constant string of server tools version describing the version from which on the framework's UI has changed
	private static final String SERVER_TOOLS_VERSION_WITH_CHANGED_UI = "1.1.300";
	/**
	 * Overview composite stored by createControl; it stays null if the modifier is only asked for
	 * another location, and createUI relies on it being set first.
	 */
	private Composite parent;

	/**
	 * Only records the composite here, because the server can be reached only after the control
	 * listener is known.
	 */
	public void createControl(UI_LOCATION position, Composite parentComposite) {
		if (position != UI_LOCATION.OVERVIEW) {
			return;
		}
		parent = parentComposite;
	}

	private void createUI() {
		// The listener stored by setUIControlListener is taken to be the overview editor part,
		// which supplies the server working copy.
		OverviewEditorPart editorPart = (OverviewEditorPart) controlListener;
		final IServerWorkingCopy serverParam = editorPart.getServer();
		if (serverParam == null) {
			return;
		}
		// Looks up the local-server view of the saved original, not the working copy; a server of
		// another kind ends here with no widgets added.
		final LocalServer localServer = LocalServer.getLjsServer(serverParam.getOriginal());
		if (localServer == null) {
			return;
		}

		// The toolkit is created here rather than shared, so it is disposed together with the
		// parent composite.
		final FormToolkit tk = new FormToolkit(parent.getDisplay());
		parent.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				tk.dispose();
			}
		});
		Composite sectionClient = parent;
		// If the server tools version is older than 1.1.300, an empty label needs to be inserted so that the layout will match
		if (JavaServerUIPlugin.getInstance().getBundle().getVersion()
				.compareTo(new Version(SERVER_TOOLS_VERSION_WITH_CHANGED_UI)) < 0) {
			// Example: a bundle at 1.1.200 compares below 1.1.300 and gets the filler cell, while
			// 1.1.300 and later do not.
			tk.createLabel(parent, ""); //$NON-NLS-1$
		}
		Hyperlink fLocationLink = tk.createHyperlink(sectionClient, Messages.LocalServerEditorSection_WorkingFolderLabel,
				SWT.NONE);
		GridDataFactory.fillDefaults().grab(false, false).applyTo(fLocationLink);

		Text folderText = tk.createText(sectionClient, getWorkingFolder(localServer), SWT.READ_ONLY);
		// The text spans two columns and is indented by the widest field decoration to line up
		// with decorated fields; the hint gives it a preferred width of 200 pixels instead of one
		// sized to the path.
		GridDataFactory.fillDefaults().grab(true, false).span(2, 1)
				.indent(FieldDecorationRegistry.getDefault().getMaximumDecorationWidth(), 0).hint(200, SWT.DEFAULT)
				.applyTo(folderText);

		fLocationLink.addHyperlinkListener(new HyperlinkAdapter() {
			@Override
			public void linkActivated(HyperlinkEvent e) {
				try {
					// The folder is read again on each click and its string variables are
					// resolved; with false, an undefined variable does not cause an error.
					String path = VariablesPlugin.getDefault().getStringVariableManager()
							.performStringSubstitution(getWorkingFolder(localServer), false);
					File f = new File(path);
					if (f.exists()) {
						Program.launch(f.getCanonicalPath());
					} else {
						MessageDialog.openWarning(parent.getShell(), PDEUIMessages.BaseBlock_directoryTitle,
								PDEUIMessages.BaseBlock_directoryNotFoundMessage);
					}
				} catch (Exception e1) {
					// A failure in resolving, building the canonical path or launching ends in the
					// same directory error dialog and does not leave the listener.
					MessageDialog.openWarning(parent.getShell(), PDEUIMessages.BaseBlock_directoryTitle,
							PDEUIMessages.BaseBlock_directoryErrorMessage);
				}
			}
		});

	}

	/**
	 * Returns the working folder as an OS path, or logs the failure and returns an empty string so
	 * the page still renders.
	 */
	private String getWorkingFolder(final LocalServer localServer) {
		try {
			return localServer.getWorkingFolder().toOSString();
		} catch (CoreException e) {
			SapServerAdapterCorePlugin.logError("Exception while getting working folder", e);
		}
		return "";
	}

	/**
	 * The row shows the folder as read when it was built; property changes do not refresh it.
	 */
	@Override
	public void handlePropertyChanged(PropertyChangeEvent event) {
		// do nothing
	}

	@Override
	public void setUIControlListener(AbstractUIControl.IUIControlListener curControlListener) {
		// The superclass stores the listener before createUI reads it from controlListener; each
		// call adds another row to parent.
		super.setUIControlListener(curControlListener);
		createUI();
	}

}
