/*
 * Gives the voice pack code a fixed location for its download profile, plus small stream and text
 * helpers. copy owns both streams it is given and closes them, and getStringFromFile relies on
 * this to close the file it opens. write always replaces earlier content and never appends.
 */
package com.zenvonor.ljpp.handler;

import android.os.Environment;

import com.zenvonor.ljpp.constant.AppConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers for the voice packs on external storage.
 */
public class FileHandler {

	/**
	 * The JSON profile that records the length of each downloaded pack, kept beside the packs.
	 */
	public static File getDownloadProfile() {
		return new File(Environment.getExternalStorageDirectory().getAbsolutePath()
				+ AppConstants.PATH_PRONOUNCE + "download_profile.json");
	}

	/**
	 * The whole file as UTF-8 text, or null when it does not exist or cannot be read.
	 */
	public static String getStringFromFile(File file) {
		// A missing path and a folder both return null here, before any stream is opened.
		if (!file.isFile()) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(new FileInputStream(file), out);
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Copies the whole stream, then closes both ends.
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[1024];
			int read;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
		} finally {
			// Closing in finally releases both streams even when a read or write throws, and the
			// output is closed first.
			out.close();
			in.close();
		}
	}

	/**
	 * Replaces the file's content, creating its folder when needed.
	 */
	public static void write(File file, String content) throws IOException {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(content.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}
}
