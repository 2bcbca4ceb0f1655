/*
 * Background job that writes the editor part's current users to the config file as pretty-printed
 * JSON. When the write succeeds, it tells a callback built in the constructor to clear the
 * editor's dirty state. save wraps the user set in a new JsonFileContents, serializes it with Gson
 * and passes the text to FileUtils.writeFile. An IOException becomes an ERROR status, and the
 * dirty state stays as it was.
 */
package com.sap.core.tools.eclipse.cas.editor.jobs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sap.core.tools.eclipse.cas.editor.common.UISections;
import com.sap.core.tools.eclipse.cas.editor.common.callback.IRefreshCallback;
import com.sap.core.tools.eclipse.cas.editor.common.callback.RefreshCallbackImpl;
import com.sap.core.tools.eclipse.cas.editor.common.i18n.Messages;
import com.sap.core.tools.eclipse.cas.editor.common.util.FileUtils;
import com.sap.core.tools.eclipse.cas.editor.common.util.JsonFileContents;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class SaveUsersJob extends Job {
	private UISections editorPart;
	private File configFile;
	private IRefreshCallback callback;

	public SaveUsersJob(UISections editorPart, File configFile) {
		super(Messages.SaveUsersJob_savingUsersJobName);
		this.editorPart = editorPart;
		this.configFile = configFile;
		register(new RefreshCallbackImpl(editorPart));
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		IStatus status = save(monitor);
		// This runs only when save succeeded.
		if (status.isOK()) {
			callback.markEditorNotDirty();
		}
		return status;
	}

	/**
	 * The monitor is not used. Called directly, save writes the file without touching the dirty
	 * state, which only run clears.
	 */
	public IStatus save(IProgressMonitor monitor) {
		JsonFileContents content = new JsonFileContents();
		content.setUsers(editorPart.getUsers());
		try {
			convertUsersoJsonFile(content, configFile);
		} catch (IOException e) {
			return new Status(IStatus.ERROR, "com.sap.core.tools.eclipse.users.editor.plugin", Messages.SaveUsersJob_unsuccessfulUserFileSavingErrorMsg); //$NON-NLS-1$
		}

		return Status.OK_STATUS;
	}
	
	/**
	 * Replaces the callback set in the constructor; run uses whichever one was registered last.
	 */
	public void register(IRefreshCallback callback) {
		this.callback = callback;
	}

	private void convertUsersoJsonFile(JsonFileContents users, File fileToWrite) throws IOException {
		// By default Gson leaves out null fields, so a null user set is left out of the written
		// file.
		Gson builder = new GsonBuilder().setPrettyPrinting().create();
		String json = builder.toJson(users);
		FileUtils.writeFile(fileToWrite, json);
	}
}
