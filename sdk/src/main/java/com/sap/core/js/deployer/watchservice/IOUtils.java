package com.sap.core.js.deployer.watchservice;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * File helpers of the deployer: unpacking a WAR into its folder and deleting that folder again.
 */
final class IOUtils {

	private IOUtils() {
	}

	/** Unpacks every entry of the archive jar into dir, over the files that are there. */
	static void extractJar(File jar, File dir) throws IOException {
		JarFile archive = new JarFile(jar);
		try {
			Enumeration<JarEntry> entries = archive.entries();
			while (entries.hasMoreElements()) {
				JarEntry entry = entries.nextElement();
				File target = new File(dir, entry.getName());
				String targetPath = target.getCanonicalPath();
				String dirPath = dir.getCanonicalPath();
				if (!targetPath.equals(dirPath) && !targetPath.startsWith(dirPath + File.separator)) {
					throw new IOException("Entry outside of the target folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				target.getParentFile().mkdirs();
				InputStream in = archive.getInputStream(entry);
				try {
					Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
				} finally {
					in.close();
				}
			}
		} finally {
			archive.close();
		}
	}

	/** Deletes file, and all it holds when it is a folder. */
	static void recursiveDelete(File file) {
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			recursiveDelete(children[i]);
		}
		file.delete();
	}
}
