/*
 * Copies a child process's output to System.out as raw bytes on its own thread until stop() is
 * called. The loop polls available() and reads only that many bytes, so bytes pass through
 * undecoded. Closing bufferedReader in finally also closes the streams it wraps.
 */
package com.sap.core.js.ljs.pstarter;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Receiver implements Runnable {

	BufferedReader bufferedReader = null;
	InputStreamReader processReader = null;
	/**
	 * PStarter reads this stream's available() directly to wait for pending output.
	 */
	BufferedInputStream bufferedInputStream = null;
	/**
	 * Volatile so the loop sees the flag that stop() sets from the launching thread.
	 */
	private volatile boolean stopped = false;

	public Receiver(InputStream inputStream) {
		bufferedInputStream = new BufferedInputStream(inputStream, 500);
		processReader = new InputStreamReader(bufferedInputStream);
		bufferedReader = new BufferedReader(processReader);
	}

	public void stop() throws IOException {
		stopped = true;
	}

	void readProcessOutput() throws IOException {
		System.out.println("Process output:");
		int available = 0;
		try {
			while(! stopped) {
				available = bufferedInputStream.available();
				if(available != 0) {
					// The buffer matches the pending count; for example, 120 pending bytes give a
					// 120-byte array and one read.
					byte[] buf = new byte[available];
					int retcode = bufferedInputStream.read(buf);
					if (retcode > 0) {
						System.out.write(buf, 0, retcode);
					}
					System.out.flush();
				}
			}
		} catch (IOException e) {
			throw e;
		} finally {
			try {
				bufferedReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		System.out.println("Exiting Process output thread");
	}

	@Override
	public void run() {
		try {
			readProcessOutput();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
