/*
 * Writes a zip of the regular files directly inside a folder. Subfolders are skipped, and a folder
 * that cannot be listed gives an empty zip.
 */
package com.calnera.api.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

	/**
	 * Zips the files directly inside folder into zipFile, each under its own name.
	 */
	public static void zip(String zipFile, String folder) throws IOException {
		File[] files = new File(folder).listFiles();
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
		try {
			byte[] buffer = new byte[4096];
			for (int i = 0; files != null && i < files.length; i++) {
				if (!files[i].isFile()) {
					continue;
				}
				out.putNextEntry(new ZipEntry(files[i].getName()));
				FileInputStream in = new FileInputStream(files[i]);
				try {
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				} finally {
					in.close();
				}
				out.closeEntry();
			}
		} finally {
			// Closing in finally finishes the zip stream and frees the output file, even after a
			// failure.
			out.close();
		}
	}
}
