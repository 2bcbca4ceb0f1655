package com.sap.core.deploy.client;

import java.util.Locale;

public class TimeAndSizeUtils {
	
	/**
	 * Converts the time passed in milliseconds to minutes and seconds string representation.
	 */
	public static String getTimeString(long millis) {
		long totalTimeSeconds = millis/1000;
		long ms = millis % 1000;
		long tenthSeconds = ms/100;
		// Tenths of a second are truncated, not rounded, and shown only below one minute. For
		// example, 5432 ms gives "5.4 s" and 125000 ms gives "2 m 5 s".
		return totalTimeSeconds < 60 ? totalTimeSeconds + "." + tenthSeconds + " s" : (totalTimeSeconds/60) + " m " + (totalTimeSeconds%60) + " s";
	}
	
	/**
	 * Takes archive size in bytes and returns the precalculated size as String with indication at which place is the floating point.
	 * Ex: File size = 2503880 bytes ==> 2503 KB ==> return string "2.50 MB"
	 */
	public static String getSizeAsString(long sizeInBytes) {
		long bytes = sizeInBytes%1000;
		long kb = sizeInBytes/1000;
		long mb=0;
		long gb=0;
		long afterDecimalPoint = 0;
		// Units are powers of 1000, and the test is strict. For example, 1,000,500 bytes gives kb
		// = 1000 and stays in KB as "1000.5 KB".
		if (kb > 1000) {
			mb = kb/1000;
			kb = kb%1000;
		} else {
			afterDecimalPoint = bytes/100; 
		}
		
		if (mb > 1000) {
			gb = mb/1000;
			// In the GB case the fraction is the leftover MB, which can be up to three digits. For
			// example, 2,503,000,000 bytes gives "2.503 GB".
			afterDecimalPoint = mb%1000;
		} else if (mb > 0){
			// For example, 2503880 bytes gives mb = 2 and kb = 503, so the fraction is 50 and the
			// result is "2.50 MB".
			afterDecimalPoint = kb/10;
		}
		
		String result;
		if (gb > 0) {
			result = gb+"."+String.format(Locale.ROOT, "%03d", afterDecimalPoint)+" GB";
		} else if (mb > 0) {
			result = mb+"."+String.format(Locale.ROOT, "%02d", afterDecimalPoint)+" MB";
		} else if (kb > 0) {
			result = kb+"."+afterDecimalPoint+" KB";
		} else {
			result = bytes+" B";
		}
		
		return result;
	}

	/**
	 * Takes bytes transferred and time in millis needed for their transfer to perform the speed and returns that speed as String.
	 * Always returns values in kbytes, for example : 102 KB/s
	 */
	public static String getTransferSpeedAsString(long transferredBytes, long totalTimeInMillis) {
		// Raised to 1 ms so that the division below never divides by zero.
		if (totalTimeInMillis == 0) {
			totalTimeInMillis++;
		}
		// Bytes per millisecond equals kilobytes per second when a KB is 1000 bytes. For example,
		// 204800 bytes in 2000 ms gives "102 KB/s".
		long speed = transferredBytes/totalTimeInMillis;
		// Never reports 0 KB/s. Any speed under 1 KB/s is shown as 1.
		if (speed == 0) {
			speed = 1;
		}
		return speed + " KB/s";
	}
}
