/*
 * Stand-in for Eclipse Virgo's I/O utilities (org.eclipse.virgo.util.io, not on Maven Central):
 * only the members the watch service calls, written from its calls.
 */
package org.eclipse.virgo.util.io;

/** Told of each change that a FileSystemChecker finds. */
public interface FileSystemListener {

	void onChange(String path, FileSystemEvent event);
}
