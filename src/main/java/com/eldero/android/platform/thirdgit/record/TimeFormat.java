/*
 * Turns milliseconds into a zero-padded "mm:ss" string by truncating, e.g. 125999 ms gives
 * "02:05", and returns the current epoch milliseconds as a string.
 */
package com.eldero.android.platform.thirdgit.record;

import java.sql.Timestamp;

public class TimeFormat {
	
	public static String formatDuration(int i) {
		int min = i / (60 * 1000);
		int sec = (i - min * (60 * 1000)) / 1000;
		String fm = padTwoDigits(min) + ":" + padTwoDigits(sec);
		return fm;
	}
	
	public static String padTwoDigits(int i) {
		return i >= 10 ? "" + i : "0" + i;
	}
	
	public static String currentTimestamp() {
		Timestamp ts = new Timestamp(System.currentTimeMillis());
		return String.valueOf(ts.getTime());
	}
}
