package com.sap.core.tools.eclipse.cas.editor.common.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.core.resources.IFile;

/**
 * Reads and writes the users file as UTF-8 text.
 */
public class FileUtils {

	/**
	 * Creates the file, and its folders, when it does not exist yet.
	 */
	public static File getOrCreateJsonFile(String path) throws IOException {
		File file = new File(path);
		if (!file.exists()) {
			File parent = file.getParentFile();
			if (parent != null) {
				Files.createDirectories(parent.toPath());
			}
			Files.createFile(file.toPath());
		}
		return file;
	}

	public static String readFile(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	public static void writeFile(File file, String content) throws IOException {
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	public static File convertIFile2File(IFile file) {
		return file.getLocation().toFile();
	}
}
