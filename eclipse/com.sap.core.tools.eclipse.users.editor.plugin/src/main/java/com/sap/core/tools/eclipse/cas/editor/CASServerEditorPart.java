/*
 * Server editor page for the users configuration file of a local server runtime. init waits for
 * the server's launch-configuration setup jobs, derives the runtime folder from the launch working
 * directory, and makes sure the configuration folder and file exist, in the workspace when
 * possible and directly on disk otherwise. createPartControl builds the two-column form through
 * UISections and registers this part as its callback for operations and dirty state. The first
 * setFocus loads users with a blocking job, and doSave writes them back with a background job.
 */
package com.sap.core.tools.eclipse.cas.editor;

import com.sap.core.tools.eclipse.cas.editor.common.IEditorsSpecificActions;
import com.sap.core.tools.eclipse.cas.editor.common.UISections;
import com.sap.core.tools.eclipse.cas.editor.common.util.FileUtils;
import com.sap.core.tools.eclipse.cas.editor.jobs.LoadUsersJob;
import com.sap.core.tools.eclipse.cas.editor.jobs.SaveUsersJob;
import com.sap.core.tools.eclipse.server.common.launch.SetupLaunchConfigJob;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.variables.IStringVariableManager;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.forms.ManagedForm;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.wst.server.ui.editor.ServerEditorPart;
import org.eclipse.wst.server.ui.internal.editor.ServerEditor;

public class CASServerEditorPart extends ServerEditorPart implements IEditorsSpecificActions {
	public static final String ORG_ECLIPSE_JDT_LAUNCHING_WORKING_DIRECTORY = "org.eclipse.jdt.launching.WORKING_DIRECTORY";

	/**
	 * Relative path appended to either the runtime folder or the linked server configuration's
	 * location to find the users file's folder.
	 */
	private static final String USERS_CONF_FOLDER_RELATIVE_PATH = "config_master/com.sap.security.um.provider.neo.local";

	private static final String USERS_CONF_FILE_NAME = "neousers.json";

	private String usersConfFolderPath;

	private ScrolledForm form;

	private ManagedForm managedForm;

	private Composite rightColumnComp;

	private IPath runtimeLocation;

	private Composite leftColumnComp;

	private UISections editorPart;

	private boolean isAlreadyLoaded;

	private IFolder folder;

	private File configFile;

	private boolean dirty = false;

	@Override
	public IEditorSite getEditorSite() {
		// After init, if the working folder in the launch configuration differs from the runtime
		// folder captured in loadConfigFile, the server's working-directory attribute is set to
		// the launch configuration's value; before init runtimeLocation is null and nothing is
		// written.
		if (runtimeLocation != null) {
			try {
				if (runtimeLocation.equals(getWorkingFolder()) == false) {
					this.server.setAttribute(ORG_ECLIPSE_JDT_LAUNCHING_WORKING_DIRECTORY, getWorkingFolder().toOSString());
				}
			} catch (CoreException e) {
				CASEditorPlugin.logError("", e);
			}
		}
		return super.getEditorSite();
	}

	public void init(IEditorSite site, IEditorInput input) {
		super.init(site, input);
		try {
			// Waits for pending launch-configuration setup jobs of the original server so
			// getWorkingFolder reads a complete configuration.
			SetupLaunchConfigJob.joinSetupLaunchConfigJobs(getServer().getOriginal());
			loadConfigFile();
		} catch (CoreException e) {
			CASEditorPlugin.logError("Cannot load users tab.", e);
		} catch (IOException e) {
			CASEditorPlugin.logError("Cannot load users tab.", e);
		}
	}

	private void loadConfigFile() throws CoreException, IOException {
		runtimeLocation = getWorkingFolder();
		// A working folder ending in plugins is cut back one segment, e.g. /runtime/plugins
		// becomes /runtime, so the relative config path is resolved from the runtime root.
		if (runtimeLocation.toOSString().endsWith("plugins")) {
			runtimeLocation = runtimeLocation.removeLastSegments(1);
		}
		this.usersConfFolderPath = getUsersConfFolderPath();
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceRoot root = workspace.getRoot();
		// Maps the absolute folder path to a workspace folder; createFolder passes a null result
		// through, which selects the file-system branch below.
		this.folder = (IFolder) root.getContainerForLocation(new Path(this.usersConfFolderPath));
		this.folder = createFolder(this.folder);
		if (this.folder == null) {
			// Outside the workspace the file is created directly in the file system.
			File dir = new File(this.usersConfFolderPath);
			dir.mkdirs();
			File file = new File(dir, USERS_CONF_FILE_NAME);
			file.createNewFile();
			configFile = file;
			return;
		}
		IFile ifile = createFile(this.folder, USERS_CONF_FILE_NAME);

		// configFile is the java.io.File that both the load and the save jobs receive, so it must
		// be set before setFocus or doSave run.
		configFile = FileUtils.convertIFile2File(ifile);
	}

	private String getUsersConfFolderPath() {
		String result = "";
		// For a linked server configuration the folder sits under the workspace root's raw
		// location plus the configuration's full workspace path; otherwise it sits under
		// runtimeLocation, which loadConfigFile sets before calling this.
		if (server.getServerConfiguration().isLinked()) {
			IWorkspaceRoot myWorkspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
			result = myWorkspaceRoot.getRawLocation().append(server.getServerConfiguration()
					.getFullPath().makeAbsolute()).append(USERS_CONF_FOLDER_RELATIVE_PATH)
					.toOSString();
		} else {
			result = runtimeLocation.append(USERS_CONF_FOLDER_RELATIVE_PATH).toOSString();
		}
		return result;
	}

	public void createPartControl(Composite parent) {
		managedForm = new ManagedForm(parent);
		setManagedForm(managedForm);
		form = managedForm.getForm();

		editorPart = new UISections(getEditorSite(), managedForm);
		SashForm sashForm = editorPart.createParentComposite(parent);
		// Registering this part lets the UI sections run undoable operations and report dirty
		// changes back through handleDirty.
		editorPart.setEditorSpecificActions(this);
		// create Left Column Composite Section
		leftColumnComp = editorPart.createLeftEditorSection(sashForm);
		// Contributed server editor sections for each column are inserted under these ids after
		// the users UI in that column.
		insertSections(leftColumnComp, "com.sap.core.ide.server.adapter.cas.left");

		// create Right Column Composite Section
		rightColumnComp = editorPart.createRightEditorSection(sashForm);
		insertSections(rightColumnComp, "com.sap.core.ide.server.adapter.cas.right");

		// set sash weights
		sashForm.setWeights(new int[] { 1, 2 });
		editorPart.hookResizeListener(sashForm);

		// initial form layout
		form.reflow(true);
		form.pack(true);
	}

	public boolean isDirty() {
		return this.dirty;
	}

	protected void setDirty(boolean dirty) {
		this.dirty = dirty;
		firePropertyChange(IEditorPart.PROP_DIRTY);
	}

	@Override
	public void handleDirty(boolean dirty) {
		setDirty(dirty);
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
		// Save is skipped unless a users page on this editor input reports dirty; the job runs
		// asynchronously, so doSave returns before the file is written.
		if (isUsersTabDirty() == false) {
			return;
		}
		SaveUsersJob saveUsersJob = new SaveUsersJob(editorPart, configFile);
		saveUsersJob.schedule();
	}

	public void setFocus() {
		editorPart.setFocus();
		// load initial data
		if (isAlreadyLoaded == false) {
			loadInitialData();
		}
	}

	public IPath getWorkingFolder() throws CoreException {
		ILaunchConfiguration launchConfiguration = getServer().getOriginal().getLaunchConfiguration(true,
				new NullProgressMonitor());
		// An empty working-directory attribute means none was set, so the server configuration's
		// location is used; otherwise the Eclipse string variables in the attribute are resolved.
		String attribute = launchConfiguration.getAttribute(ORG_ECLIPSE_JDT_LAUNCHING_WORKING_DIRECTORY, "");
		if (attribute.length() == 0) {
			return getServer().getServerConfiguration().getLocation();
		} else {
			return new Path(getSubstitutedString(attribute));
		}
	}

	public static String getSubstitutedString(String text) throws CoreException {
		if (text == null) {
			return ""; //$NON-NLS-1$
		}
		IStringVariableManager mgr = VariablesPlugin.getDefault().getStringVariableManager();
		return mgr.performStringSubstitution(text);
	}

	@Override
	public void executeOperation(AbstractOperation operation) {
		execute(operation);
	}

	@Override
	public void dispose() {
		if (editorPart != null) {
			editorPart.dispose();
			editorPart = null;
		}
		super.dispose();
	}

	/**
	 * Loads the users from the configuration file and waits for the job to finish.
	 */
	private void loadInitialData() {
		isAlreadyLoaded = true;
		LoadUsersJob loadUsersJob = new LoadUsersJob(editorPart, configFile);
		loadUsersJob.setUser(true);
		loadUsersJob.schedule();
		try {
			// join blocks the calling UI thread until LoadUsersJob finishes; on interruption the
			// error is logged and the thread's interrupt status is restored.
			loadUsersJob.join();
		} catch (InterruptedException e) {
			CASEditorPlugin.logError("Cannot load users.", e);
			Thread.currentThread().interrupt();
		}
	}

	public IFolder createFolder(IFolder folder) {
		// A null folder or one that already exists is returned unchanged; a failed create is
		// logged and the folder is still returned.
		if (folder == null || folder.exists()) {
			return folder;
		}
		try {
			folder.create(true, true, new NullProgressMonitor());
		} catch (CoreException e) {
			CASEditorPlugin.logError("Cannot create destinations folder.", e);
		}
		return folder;
	}

	public IFile createFile(IFile file) {
		if (file == null || file.exists()) {
			return file;
		}
		try {
			file.create(new ByteArrayInputStream(new byte[0]), true, new NullProgressMonitor());
		} catch (CoreException e) {
			CASEditorPlugin.logError("Cannot create destinations folder.", e);
		}
		return file;
	}

	public IFile createFile(IFolder folder, String fileName) throws IOException, CoreException {
		IFile file = folder.getFile(fileName);
		// An existing file is reused, so its content is never overwritten. A new file is created
		// empty and the stream is closed in finally, with a close failure only logged.
		if (file == null || file.exists()) {
			return file;
		}
		if (file != null) {
			InputStream source = null;
			try {
				source = new ByteArrayInputStream("".getBytes());
				file.create(source, true, new NullProgressMonitor());
				return file;
			} finally {
				try {
					if (source != null) {
						source.close();
					}
				} catch (IOException e) {
					CASEditorPlugin.logError("Cannot create file.", e);
				}
			}
		}
		return null;
	}

	private boolean isUsersTabDirty() {
		// Looks at the workbench's active editor and, if it is a ServerEditor, checks every
		// CASServerEditorPart open on this part's input; any dirty one lets the save proceed, and
		// any other active editor yields false.
		IEditorPart activeEditor = editorPart.getActiveEditor();
		if (activeEditor != null && activeEditor instanceof ServerEditor) {
			ServerEditor serverEditor = ((ServerEditor) activeEditor);
			for (IEditorPart editor : serverEditor.findEditors(getEditorInput())) {
				if (CASServerEditorPart.class.isInstance(editor)) {
					if (((CASServerEditorPart) editor).isDirty()) {
						return true;
					}
				}
			}

		}
		return false;
	}
}
