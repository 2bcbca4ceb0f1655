package com.sap.core.js.monitoring.threading;

import java.io.File;
import java.util.Comparator;

/**
 * <p> 
 * Compare implementation for thread dump files. Each thread dump file name has a alphanumeric (with "." ) pattern composed by a root name 
 * followed by the its global index order.
 * </p><p>
 * For instance:<br>
 * <code>threadDump.log</code>: root name is <i>threadDump</i> (or orders 0)<br>
 * <code>threadDump.1.log</code>: the thread dump at order 1<br>
 * <code>threadDump.2.log</code>: the thread dump at order 2<br>
 * ...<br>
 * <code>threadDump.log</code> has the order number equal to <code>0</code>
 * </p>
 * <p>
 * File order is given by order number. For two files <code>x</code> and <code>y</code> with order 
 * number <code>x_s</code> and <code>y_s</code>: <code>x < y</code> if and only if
 * <code>x_s > y_s</code>
 * </p>
 */
final class ThreadDumpFileComparator implements Comparator<File> {

	@Override
	public int compare(File x, File y) {
		int x_seq = getThreadDumpSequence(x);
		int y_seq = getThreadDumpSequence(y);
		// Arguments are swapped so higher sequences sort first: threadDump.2.log, then
		// threadDump.1.log, then threadDump.log.
		return compareInt(y_seq, x_seq);
	}

	private int getThreadDumpSequence(File threadDump) {
		String name = threadDump.getName();
		// Only the text between the first and second dot is parsed. A name with one dot, or one
		// starting with a dot, gets 0. A non-numeric segment throws NumberFormatException.
		int start = name.indexOf(".");
		int seq = 0;
		if (start > 0) {
			int end = name.indexOf(".", start+1);
            if(end > 0) {
                seq = Integer.parseInt(name.substring(start+1, end));
            }
		}
		return seq;
	}

	/**
	 * Explicit comparison avoids the overflow a subtraction could hit.
	 */
	private int compareInt(int x, int y) {
        if(x < y) {
            return -1;
        } else if(x > y) {
            return 1;
        } else {
            return 0;
        }
	}
}
