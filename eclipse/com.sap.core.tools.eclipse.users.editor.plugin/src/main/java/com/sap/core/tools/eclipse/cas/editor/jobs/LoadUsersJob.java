/*
 * Background job that reads the users JSON config file into the editor part and, when it succeeds,
 * marks the editor dirty and refreshes the users list through a callback built in the constructor.
 * load gets the file through FileUtils, parses its text with JsonUtils and maps the object onto
 * JsonFileContents with Gson. A null config file or an IOException gives an ERROR status and
 * leaves the users untouched. A missing user set or an InvalidParameterException installs an empty
 * set and still counts as success.
 */
package com.sap.core.tools.eclipse.cas.editor.jobs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sap.core.tools.eclipse.cas.editor.common.UISections;
import com.sap.core.tools.eclipse.cas.editor.common.callback.IRefreshCallback;
import com.sap.core.tools.eclipse.cas.editor.common.callback.RefreshCallbackImpl;
import com.sap.core.tools.eclipse.cas.editor.common.i18n.Messages;
import com.sap.core.tools.eclipse.cas.editor.common.util.FileUtils;
import com.sap.core.tools.eclipse.cas.editor.common.util.JsonFileContents;
import com.sap.core.tools.eclipse.cas.editor.common.util.JsonUtils;
import com.sap.core.tools.eclipse.cas.editor.common.util.User;

import java.io.File;
import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class LoadUsersJob extends Job {
	private File configFile;
	private UISections uiSections;
	private IRefreshCallback callback;

	public LoadUsersJob(UISections editorPart, File configFile) {
		super(Messages.LoadUsersJob_loadingUsersJobName);
		this.uiSections = editorPart;
		this.configFile = configFile;
		register(new RefreshCallbackImpl(editorPart));
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		IStatus status = load(monitor);
		// Comparing by identity works because every success path of load returns the shared
		// OK_STATUS constant; an error status skips the dirty flag and the refresh.
		if (status == Status.OK_STATUS) {
			uiSections.getEditorSpecificActions().handleDirty(true);
			callback.refreshUsersListViewer();
		}
		return status;
	}

	private IStatus load(IProgressMonitor monitor) {
		if (configFile == null) {
			return new Status(IStatus.ERROR, "com.sap.core.tools.eclipse.users.editor.plugin", Messages.LoadUsersJob_userConfigNotExists); //$NON-NLS-1$
		}

		File file = null;
		try {
			file = FileUtils.getOrCreateJsonFile(configFile.getAbsolutePath());
			JsonFileContents configFileContent = convertFileToJsonUsers(file);
			Set<User> users = configFileContent.getUsers();
			// A file without users maps to a null set, so an empty set is installed and the editor
			// gets no null.
			if (users == null) {
				uiSections.setUsers(new HashSet<User>());
			} else {
				uiSections.setUsers(users);
			}
		} catch (IOException e1) {
			return new Status(IStatus.ERROR, "com.sap.core.tools.eclipse.users.editor.plugin", Messages.LoadUsersJob_userConfigNotExists + ", error:" + e1.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (InvalidParameterException e) {
			uiSections.setUsers(new HashSet<User>());
		}

		return Status.OK_STATUS;
	}
	
	private void register(IRefreshCallback callback) {
		this.callback = callback;
	}
	
	private JsonFileContents convertFileToJsonUsers(File file) throws IOException {
		String fileContents = FileUtils.readFile(file);
		JsonObject jsonToConvert = JsonUtils.getInstance().parseJSONText(fileContents);
		// Pretty printing affects only Gson output, so it has no effect on this read.
		Gson builder = new GsonBuilder().setPrettyPrinting().create();
		return builder.fromJson(jsonToConvert, JsonFileContents.class);
	}
}
