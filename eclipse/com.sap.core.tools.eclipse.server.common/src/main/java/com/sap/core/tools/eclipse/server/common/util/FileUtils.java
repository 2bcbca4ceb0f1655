package com.sap.core.tools.eclipse.server.common.util;

import com.sap.core.tools.eclipse.server.common.SapServerAdapterCorePlugin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.filesystem.IFileSystem;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Methods to read from and write to files
 * 
 */
public class FileUtils {

	/**
	 * Reads the whole file into memory and decodes it with charsetName. An empty file gives an
	 * empty string.
	 */
	public String getFileContents(File file, String charsetName) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		// Opened before the try, so if opening fails there is nothing to release.
		FileInputStream fis = new FileInputStream(file);
		byte[] buffer = new byte[1000];
		try {
			int count = fis.read(buffer);
			while (count > 0) {
				bos.write(buffer, 0, count);
				count = fis.read(buffer);
			}
			return bos.toString(charsetName);
		} finally {
			releaseInputStream(fis);
			releaseOutputStream(bos);
		}
	}

	public void setFileContents(File file, String contents, String charsetName) throws IOException {
		FileOutputStream fos = new FileOutputStream(file);
		try {
			byte[] bytes = contents.getBytes(charsetName);
			fos.write(bytes);
		} finally {
			releaseOutputStream(fos);
		}
	}

	/**
	 * copies a directory
	 * 
	 * @param sourceFolder
	 *            the directory to copy
	 * @param destinationFolder
	 *            the target directory (will be created)
	 * @throws IOException
	 */
	public static void copyDirectory(final File sourceFolder, File destinationFolder, boolean overwrite)
			throws IOException {
		// Recursive: a directory source merges into the destination, and a file source is copied
		// as a single file.
		if (sourceFolder.isDirectory()) {
			if (!destinationFolder.exists()) {
				// mkdir creates only one level, so the destination's parent must already exist.
				destinationFolder.mkdir();
			}

			for (String element : sourceFolder.list()) {
				File srcFile = new File(sourceFolder, element);
				File dstFile = new File(destinationFolder, element);
				copyDirectory(srcFile, dstFile, overwrite);
			}
		} else {
			// An existing destination file is kept unless overwrite is true.
			if (!destinationFolder.exists() || overwrite) {
				InputStream in = null;
				OutputStream out = null;
				try {
					in = new FileInputStream(sourceFolder);
					out = new FileOutputStream(destinationFolder);

					byte[] buf = new byte[1024];
					int len;
					while ((len = in.read(buf)) > 0) {
						out.write(buf, 0, len);
					}
				} finally {
					releaseInputStream(in);
					releaseOutputStream(out);
				}
			}
		}
	}

	/**
	 * Accepts null and logs close failures instead of throwing, so a finally block cannot hide the
	 * original exception.
	 */
	public static void releaseInputStream(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				SapServerAdapterCorePlugin.logError("Failed to close input stream", e);
			}
		}
	}

	public static void releaseOutputStream(OutputStream out) {
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
				SapServerAdapterCorePlugin.logError("Failed to close output stream", e);
			}
		}
	}

	/**
	 * deletes a directory
	 * 
	 * @param path
	 *            the directory to delete
	 * @return true if the directory was deleted, false if an error occurred
	 */
	public static boolean deleteDirectory(File path) {
		if (path.exists()) {
			if (path.isDirectory()) {
				File[] files = path.listFiles();
				// Children are deleted depth-first before the directory itself. A failed child
				// makes the final delete return false.
				for (File c : files) {
					deleteDirectory(c);
				}
			}
		}
		// A path that does not exist returns false.
		return (path.delete());
	}

	/**
	 * Convert a string to a valid filename by replacing invalid characters
	 * 
	 * @param name
	 *            the name to convert
	 * @return valid filename
	 */
	public static String convertToValidFilename(String name) {
		// replace characters that are not allowed in file names
		return name.replaceAll("[:\\\\/*?|<>]", "_");
	}

	public static String convertToValidNonExistingFilename(String name, File parentFolder) {
		// name is reassigned, so numeric suffixes attach to the sanitized name.
		String testName = name = convertToValidFilename(name);
		int i = 2;
		File file = new File(parentFolder, testName);
		while (file.exists()) {
			// Suffixes start at 2: if "app" and "app(2)" exist, the result is "app(3)".
			testName = name + "(" + i++ + ")";
			file = new File(parentFolder, testName);
		}
		return testName;
	}

	/**
	 * Sets execute permissions to *.sh files inside the specified folder.
	 * 
	 * @param parentFolder
	 *            Folder for which the execute permissions will be set.
	 */
	public static void fixUnixExecutePermissions(File parentFolder) {
		// Only direct children are checked, with no recursion. listFiles gives null for a
		// non-directory, and then nothing is changed.
		File[] listFiles = parentFolder.listFiles();
		if (listFiles == null) {
			return;
		}

		for (File file : listFiles) {
			if (file.isFile() && file.getName().endsWith(".sh")) {
				file.setExecutable(true);
			}
		}
	}

	/**
	 * Copies the folder with the specified name from the specified parent folder to the destination folder.
	 * 
	 * @param source
	 *            parent folder of the source folder
	 * @param destination
	 *            parent folder of the destination folder
	 * @param directoryName
	 *            name of the folder to copy
	 * @param monitor
	 *            progress monitor object
	 * @throws CoreException
	 *             if creating the destination folder or copying fails
	 */
	public static void copyDirectoryEfs(IPath source, IPath destination, String directoryName, IProgressMonitor monitor)
			throws CoreException {
		IFileSystem fileSystem = EFS.getLocalFileSystem();
		IFileStore serverConfigMasterFolder = fileSystem.getStore(destination.append(directoryName));
		// SHALLOW creates only the named folder, so the destination must exist; mkdir returns the
		// store to copy into.
		serverConfigMasterFolder = serverConfigMasterFolder.mkdir(EFS.SHALLOW, monitor);
		IPath sourcePath = source.append(directoryName);
		final IFileStore sourceFolder = fileSystem.getStore(sourcePath);
		// Copies the contents of source/directoryName into the new folder, replacing existing
		// files.
		sourceFolder.copy(serverConfigMasterFolder, EFS.OVERWRITE, monitor);
	}
}
