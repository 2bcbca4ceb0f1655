/*
 * Formats durations, byte counts and transfer speeds as short readable strings. Units are decimal,
 * so each step is 1000 rather than 1024. The helpers are static and keep no state.
 */
package com.sap.core.deploy.client.standalone;

public class TimeAndSizeUtils
{

	/**
	 * Below one minute it shows whole seconds plus tenths, e.g. 12345 ms gives "12.3 s". From 60 s
	 * on it shows minutes and leftover seconds and drops the tenths, e.g. 125400 ms gives "2 m 5
	 * s".
	 */
	public static String getTimeString(long millis)
	{
		String totalTimeString;
		long totalTimeSeconds = millis / 1000;
		long ms = millis % 1000;
		long tenthSeconds = ms / 100;

		if (totalTimeSeconds < 60)
		{
			totalTimeString = totalTimeSeconds + "." + tenthSeconds + " s";
		}
		else
		{
			totalTimeString = totalTimeSeconds / 60 + " m " + totalTimeSeconds % 60 + " s";
		}

		return totalTimeString;
	}

	/**
	 * Picks the largest unit with a nonzero count. For example, 1234567 bytes gives kb 1234, which
	 * is above 1000, so mb is 1, kb is 234 and the fraction is 23, giving "1.23 MB". 2500 bytes
	 * gives "2.5 KB". Since the checks use "greater than", exactly 1000000 bytes stays as "1000.0
	 * KB".
	 */
	public static String getSizeAsString(long sizeInBytes)
	{
		// Gigabytes
		long gb = 0;

		// Megabytes
		long mb = 0;

		// Kilobytes
		long kb;

		// Bytes
		long bytes;

		// Digits shown after the decimal point
		long afterDecimalPoint = 0;

		bytes = sizeInBytes % 1000;

		kb = sizeInBytes / 1000;

		if (kb > 1000)
		{
			mb = kb / 1000;
			kb = kb % 1000;
		}
		else
		{
			afterDecimalPoint = bytes / 100;
		}

		if (mb > 1000)
		{
			gb = mb / 1000;
			afterDecimalPoint = (mb % 1000) / 10;
		}
		else if (mb > 0)
		{
			afterDecimalPoint = kb / 10;
		}

		// build the result with the largest unit
		String result;
		if (gb > 0)
		{
			result = (gb) + "." + String.format("%02d", afterDecimalPoint) + " GB";
		}
		else if (mb > 0)
		{
			result = (mb) + "." + String.format("%02d", afterDecimalPoint) + " MB";
		}
		else if (kb > 0)
		{
			result = (kb) + "." + (afterDecimalPoint) + " KB";
		}
		else
		{
			result = (bytes) + " B";
		}

		return result;
	}

	/**
	 * Bytes per millisecond equals decimal KB per second, e.g. 5000000 bytes in 2000 ms gives
	 * "2500 KB/s". Zero time counts as 1 ms, and the speed shown is at least 1.
	 */
	public static String getTransferSpeedAsString(long transferredBytes, long totalTimeInMillis)
	{
		if (totalTimeInMillis == 0)
		{
			totalTimeInMillis += 1;
		}
		long speed = transferredBytes / totalTimeInMillis;
		if (speed == 0)
		{
			speed = 1;
		}
		return speed + " KB/s";
	}

}
