/*
 * Builds file paths inside a "records" folder on external storage, creating the folder when
 * needed. When storage is not mounted getRecordDir returns null, and string concatenation then
 * yields paths like "null/123.m4a".
 */
package com.eldero.android.platform.thirdgit.record;

import android.os.Environment;

import java.io.File;

public class RecordStorage {

	public static String recordDir = Environment.getExternalStorageDirectory() + "/records";
	
	public RecordStorage() {
	}
	
	public static String getRecordDir() {
		if (isStorageMounted()) {
			File path = new File(recordDir);
			if (!path.exists()) {
				try {
					// mkdirs signals failure by returning false, not by throwing; the absolute
					// path is returned either way.
					path.mkdirs();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return path.getAbsolutePath();
		} else {
			return null;
		}
	}
	
	public static boolean isStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
	
	public static String getAacPath(String filename) {
		return getRecordDir() + "/" + filename + ".aac";
	}
	
	public static String getPcmPath(String filename) {
		return getRecordDir() + "/" + filename + ".pcm";
	}
	
	public static String getM4aPath(String filename) {
		return getRecordDir() + "/" + filename + ".m4a";
	}
}
