/*
 * Stand-in for Eclipse Virgo's I/O utilities (org.eclipse.virgo.util.io, not on Maven Central):
 * only the members the watch service calls, written from its calls.
 */
package org.eclipse.virgo.util.io;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Compares the files of a folder with those seen at the last check and tells the listeners, by
 * absolute path: every file at the first check is INITIAL; later, a new file is CREATED, a file
 * whose time or size changed is MODIFIED and a file gone is DELETED. A new or changed file is told
 * once it kept its time and size from one check to the next, so that a file still being written
 * is told once, whole.
 */
public class FileSystemChecker {

	private final File folder;

	private final List<FileSystemListener> listeners = new ArrayList<FileSystemListener>();

	/** Time and size of each file told, by path; null before the first check. */
	private Map<String, List<Long>> known;

	/** Time and size of each new or changed file at the last check, not yet told. */
	private final Map<String, List<Long>> settling = new HashMap<String, List<Long>>();

	public FileSystemChecker(File folder) {
		this.folder = folder;
	}

	public void addListener(FileSystemListener listener) {
		listeners.add(listener);
	}

	public void check() {
		Map<String, List<Long>> now = new HashMap<String, List<Long>>();
		File[] files = folder.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].isFile()) {
				now.put(files[i].getAbsolutePath(), List.of(files[i].lastModified(), files[i].length()));
			}
		}
		if (known == null) {
			known = now;
			for (String path : now.keySet()) {
				tell(path, FileSystemEvent.INITIAL);
			}
			return;
		}
		for (String path : new ArrayList<String>(known.keySet())) {
			if (!now.containsKey(path)) {
				known.remove(path);
				tell(path, FileSystemEvent.DELETED);
			}
		}
		settling.keySet().retainAll(now.keySet());
		for (Map.Entry<String, List<Long>> file : now.entrySet()) {
			String path = file.getKey();
			if (file.getValue().equals(known.get(path))) {
				settling.remove(path);
			} else if (file.getValue().equals(settling.get(path))) {
				settling.remove(path);
				FileSystemEvent event = known.containsKey(path) ? FileSystemEvent.MODIFIED : FileSystemEvent.CREATED;
				known.put(path, file.getValue());
				tell(path, event);
			} else {
				settling.put(path, file.getValue());
			}
		}
	}

	private void tell(String path, FileSystemEvent event) {
		for (FileSystemListener listener : listeners) {
			listener.onChange(path, event);
		}
	}
}
