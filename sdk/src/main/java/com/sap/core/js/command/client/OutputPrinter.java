/*
 * Echoes a telnet session's output line by line from a reader to a console writer on its own
 * thread. It stops when the stream ends, when a "Signal-0001" line arrives, or when an "osgi>"
 * prompt appears while prompt skipping is off. Skipping starts on only for the first command of a
 * session.
 */
package com.sap.core.js.command.client;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;

public class OutputPrinter implements Runnable {

	private BufferedReader reader;
	private boolean active = true;
	private PrintWriter printWriter;
	
	private boolean shouldSkipPrompt = true;
	private boolean isOldSchool = false;
	private boolean isFirstLine = true;
	
	
	public OutputPrinter(boolean isOldSchool, boolean isFirstCmdInList, BufferedReader reader, PrintWriter printWriter) {
		this.isOldSchool = isOldSchool;
		if(!isFirstCmdInList) {
			shouldSkipPrompt = false;
		}
		this.reader = reader;
		this.printWriter = printWriter;
	}
	
	public void run() {
		String line = null;
		boolean hasMore = true;
		try {
			while (active && hasMore) {
				line = getLine();
				hasMore = line != null;
				if (hasMore) {
					// Prompts are printed without a line break and end the loop, so a thread
					// joining this one resumes once the command finishes.
					if(line.equals("Signal-0001") || (line.contains("osgi>") && !shouldSkipPrompt)) {
						printWriter.print(line);
						printWriter.print(" ");
						printWriter.flush();
						stop();
					} else {
						printWriter.println(line);
						printWriter.flush();
					}
					
					if(line.length() > 0 && !line.contains("osgi>") && shouldSkipPrompt) { // disable prompt skipping after first telnet command
						shouldSkipPrompt = false;
					}
					
					if(line.length() > 0 && line.contains("osgi>") && isFirstLine && shouldSkipPrompt) { // disable prompt skipping after first telnet prompt
						shouldSkipPrompt = false;
					}
					
					if(isFirstLine) {
						isFirstLine = false;
					}
				}
			}
			printWriter.println("Exiting the printer");
		} catch (IOException e) {
			printWriter.println("Error occured " + e.getMessage());
		}
	}

	public void stop() {
		active = false;
	}

	private String getLine() throws IOException {
		StringBuilder line = new StringBuilder();
		boolean quit = false;
		while (!quit) {
			int c = reader.read();
			// At end of stream any partial line is dropped and null ends the run loop.
			if (c < 0) {
				quit = true;
				continue;
			}
			switch (c) {
			case '\n':
				return line.toString();
			case '\r':
				break;
			default:
				line.append((char) c);
				// Prompts carry no newline, so the text is checked after each character and
				// returned as soon as it holds "osgi>".
				String cmdline = transform(line.toString());
				if (cmdline.contains("osgi>")) {
					return cmdline;
				}
			}
		}
		return null;
	}

	private String transform(String line) {
		if (isOldSchool && isFirstLine) {
			// In old-school mode on the first line, text such as "gi>" or "sgi>" is returned as
			// "osgi>".
			if (line.startsWith("i>") || line.startsWith("gi>") || line.startsWith("sgi>")) {
				return "osgi>";
			}
		}
		return line;
	}

}
