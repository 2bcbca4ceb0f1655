/*
 * Forwards lines from this JVM's System.in to a child's stdin on its own thread. It appends the
 * platform line separator and flushes after each line so the child gets it at once. It ends at end
 * of input, which stop() forces by closing System.in, and then closes the writer to the child.
 */
package com.sap.core.js.ljs.pstarter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class Sender implements Runnable {

	private static final String LINE_SEPARATOR = System.getProperty("line.separator");

	private OutputStreamWriter writer = null;

	/**
	 * Each line is flushed, so this size only bounds buffering within one line.
	 */
	private int bufSize = 50;

	public Sender(OutputStream outputStream) {
		writer = new OutputStreamWriter(outputStream);
	}

	@Override
	public void run() {
		BufferedWriter out = null;
		try {
			BufferedReader stdin = new BufferedReader(new InputStreamReader(
					System.in));

			out = new BufferedWriter(writer, bufSize);
			String input = null;
			while ((input = stdin.readLine()) != null) {
				out.write(input + LINE_SEPARATOR);
				out.flush();
			}
			System.out.println("Exiting Process input thread");

		} catch (IOException e) {
			// run() cannot throw checked exceptions, so the failure is rethrown unchecked and ends
			// this thread.
			throw new IllegalArgumentException(
					"IOException sending data to child process.", e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public void stop() {
		try {
			System.in.close();
		} catch (IOException e) {
		}
	}

}
