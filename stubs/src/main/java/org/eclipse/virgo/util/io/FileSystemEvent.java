/*
 * Stand-in for Eclipse Virgo's I/O utilities (org.eclipse.virgo.util.io, not on Maven Central):
 * only the members the watch service calls, written from its calls.
 */
package org.eclipse.virgo.util.io;

/** What a FileSystemChecker saw happen to a file of its folder. */
public enum FileSystemEvent {
	/** The file was in the folder at the first check. */
	INITIAL,
	/** The file appeared since the last check. */
	CREATED,
	/** The file changed since the last check. */
	MODIFIED,
	/** The file is gone since the last check. */
	DELETED
}
