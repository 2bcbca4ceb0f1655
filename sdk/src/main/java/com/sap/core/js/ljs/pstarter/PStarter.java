/*
 * Runs a go.sh or go.bat script two directories up as a child process, relays its output to this
 * console and this console's input to it, and blocks until it exits. A Receiver thread copies the
 * child's output, with stderr merged in, to System.out. A Sender thread copies System.in lines to
 * the child's stdin. After exit, both are told to stop and their threads are interrupted.
 */
package com.sap.core.js.ljs.pstarter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PStarter {
	
	public static void main(String [] args) {
		try {
			PStarter.startLJS();
		} catch (IOException e) {
			System.err.println("Cannot start LJS");
			e.printStackTrace();
		}
	}
	
	public static void startLJS() throws IOException {
		File goFile;
		// A "/" separator is taken as a Unix-like system and selects go.sh; any other separator
		// selects go.bat.
		if (File.separator.equals("/")) {
			goFile = new File("../../", "go.sh");
		} else {
			goFile = new File("../../", "go.bat");
		}
		List<String> command = new ArrayList<String>(1);
		// The canonical path turns "../../" into an absolute path, which is both printed and
		// executed.
		String goFilePath = goFile.getCanonicalPath();
		command.add(goFilePath);
		
		System.out.println("calling: " + goFilePath);
			
		ProcessBuilder processBuilder = new ProcessBuilder(command); 
			
		// The script runs with its own folder as working directory, so relative paths inside it
		// resolve there.
		processBuilder.directory(new File("../../"));
		// With stderr merged into stdout, the single Receiver reads both streams.
		processBuilder.redirectErrorStream(true);
		
		Process process = processBuilder.start();
		
		InputStream inputStream = process.getInputStream();
		Receiver receiver = new Receiver(inputStream);
		Thread receiverThread = new Thread(receiver);

		OutputStream outputStream = process.getOutputStream();
		Sender sender = new Sender(outputStream);
		Thread senderThread = new Thread(sender);

		System.out.println("Process started");
		receiverThread.start(); 	
		senderThread.start();
	
		// blocks until finished
		try {
			process.waitFor();
			// let the receiver take what the child wrote before it exited
			while (receiver.bufferedInputStream.available() > 0) {
				Thread.yield();
			}
		} catch (InterruptedException e) {
			System.out.println("Process interrupted");
		}
		
		// Stopping ends the receiver's polling loop, after which it closes its reader. The
		// sender's stop closes System.in so its blocked readLine returns null.
		receiver.stop();
		receiverThread.interrupt();
		sender.stop();
		senderThread.interrupt();
	}
}
