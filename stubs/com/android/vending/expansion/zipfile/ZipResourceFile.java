// Stand-in for the APK expansion zip reader: a small reader over java.util.zip that takes only
// zips whose entries are stored (uncompressed), as the music pack is packed.
package com.android.vending.expansion.zipfile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile {

	/**
	 * Reads the zip's table of contents.
	 *
	 * @throws FileNotFoundException when there is no such file
	 * @throws IOException when the file is no zip, or holds a compressed entry
	 */
	public ZipResourceFile(String zipFileName) throws IOException {
		File file = new File(zipFileName);
		if (!file.isFile()) {
			throw new FileNotFoundException(zipFileName);
		}
		ZipFile zip = new ZipFile(file);
		try {
			Enumeration<? extends ZipEntry> all = zip.entries();
			while (all.hasMoreElements()) {
				ZipEntry entry = all.nextElement();
				if (entry.getMethod() != ZipEntry.STORED) {
					throw new IOException("Compressed entry in " + zipFileName + ": " + entry.getName());
				}
			}
		} finally {
			zip.close();
		}
	}
}
