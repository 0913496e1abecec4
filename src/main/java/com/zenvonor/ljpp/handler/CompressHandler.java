/*
 * Zips a list of files into one archive and unpacks an archive into a folder, using java.util.zip
 * streams with a 1024-byte buffer. Unpacking keeps every path it writes inside the target folder
 * through isInsideFolder and leaves existing files untouched.
 */
package com.zenvonor.ljpp.handler;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
* Compress and Decompress the file using zip, unzip
*/
public class CompressHandler {
	
	private static final String TAG = "CompressHandler";
	private static final int BUFFER_SIZE = 1024;

	public static void compress(String[] files, String zipFile) throws IOException {
		ZipOutputStream out = null;
		try{
			out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
			byte data[] = new byte[BUFFER_SIZE];

			for (int i = 0; i < files.length; i++) {
				BufferedInputStream origin = null;
				try{
					FileInputStream fi = new FileInputStream(files[i]);
					origin = new BufferedInputStream(fi, BUFFER_SIZE);
					// Entries are named by the part after the last slash, so folders are
					// flattened; two files with the same name make putNextEntry throw a
					// ZipException.
					ZipEntry entry = new ZipEntry(files[i].substring(files[i].lastIndexOf("/") + 1));
					out.putNextEntry(entry);
					int count;
	
					while ((count = origin.read(data, 0, BUFFER_SIZE)) != -1) {
						out.write(data, 0, count);
					}
				}
				finally {
					if (origin != null)
						origin.close();
				}
			}
		}
		finally {
			if (out != null)
				out.close();
		}
	}
	
	public static void uncompress(String zipFilePath, String location){
		File zipFile = new File(zipFilePath);
		uncompress(zipFile, location);
	}
	
	/**
	 * Any exception, including one from isInsideFolder, is logged and not rethrown, and unpacking
	 * stops at that entry.
	 */
	public static void uncompress(File zipFile, String location) {
		try {
			File f = new File(location);
			if(!f.isDirectory()) {
				f.mkdirs();
			}
			ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile));
			try {
				ZipEntry ze = null;
				while ((ze = zin.getNextEntry()) != null) {
					// Entries whose canonical path resolves outside location, for example through
					// "../" segments, are skipped.
					String path = location + "/" + ze.getName();
					if (!isInsideFolder(f, new File(path))) {
						continue;
					}
	
					if (ze.isDirectory()) {
						File unzipFile = new File(path);
						if(!unzipFile.isDirectory())
							unzipFile.mkdirs();
					}else{
						File outFile = new File(location + "/" + ze.getName());
						// 已存在的檔案不覆寫
						if(!outFile.exists() || outFile.isDirectory()){
							FileOutputStream fout = new FileOutputStream(outFile);
							try {
								byte[] buffer = new byte[BUFFER_SIZE];
								int read = 0;
								while ((read = zin.read(buffer)) != -1) {
									fout.write(buffer, 0, read);
								}
		
								zin.closeEntry();
							} finally {
								fout.close();
							}
						}
					}
				}
			} finally {
				zin.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "Unzip exception", e);
		}
	}

	/**
	 * The separator is appended to the prefix, so a sibling such as /x/ab does not count as inside
	 * /x/a; canonical paths resolve ".." before the comparison.
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String folderPath = folder.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		String prefix = folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator;
		return filePath.equals(folderPath) || filePath.startsWith(prefix);
	}

}
