// Stand-in for the APK expansion zip reader: a small reader over java.util.zip that takes only
// zips whose entries are stored (uncompressed), as the music pack is packed, and hands out an
// entry as a part of the zip file, which a media player can play in place.
package com.android.vending.expansion.zipfile;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile {

	private static final int LOCAL_HEADER = 0x04034b50;
	private static final int DATA_DESCRIPTOR = 0x08074b50;

	private final File file;
	/**
	 * Entry name to the start and length of its bytes in the zip file.
	 */
	private final Map<String, long[]> entries = new HashMap<String, long[]>();

	/**
	 * Reads the zip's table of contents and where each entry's bytes lie.
	 *
	 * @throws FileNotFoundException when there is no such file
	 * @throws IOException when the file is no zip, or holds a compressed entry
	 */
	public ZipResourceFile(String zipFileName) throws IOException {
		file = new File(zipFileName);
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
			readLocalHeaders(zip);
		} finally {
			zip.close();
		}
	}

	/**
	 * Walks the local headers from the start of the file; sizes come from the table of contents,
	 * as an entry followed by a data descriptor has none in its header.
	 */
	private void readLocalHeaders(ZipFile zip) throws IOException {
		RandomAccessFile in = new RandomAccessFile(file, "r");
		try {
			long position = 0;
			while (position + 30 <= in.length()) {
				in.seek(position);
				if (Integer.reverseBytes(in.readInt()) != LOCAL_HEADER) {
					break;
				}
				in.seek(position + 6);
				int flags = Short.reverseBytes(in.readShort()) & 0xffff;
				in.seek(position + 26);
				int nameLength = Short.reverseBytes(in.readShort()) & 0xffff;
				int extraLength = Short.reverseBytes(in.readShort()) & 0xffff;
				byte[] name = new byte[nameLength];
				in.readFully(name);
				ZipEntry entry = zip.getEntry(new String(name, "UTF-8"));
				if (entry == null) {
					throw new IOException("Entry outside the table of contents in " + file);
				}
				long start = position + 30 + nameLength + extraLength;
				entries.put(entry.getName(), new long[] {start, entry.getCompressedSize()});
				position = start + entry.getCompressedSize();
				if ((flags & 8) != 0) {
					in.seek(position);
					position += Integer.reverseBytes(in.readInt()) == DATA_DESCRIPTOR ? 16 : 12;
				}
			}
		} finally {
			in.close();
		}
	}

	/**
	 * @return the entry's bytes as a part of the zip file, or null when the zip has no such entry
	 */
	public AssetFileDescriptor getAssetFileDescriptor(String assetPath) {
		long[] entry = entries.get(assetPath);
		if (entry == null) {
			return null;
		}
		try {
			return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), entry[0], entry[1]);
		} catch (FileNotFoundException e) {
			return null;
		}
	}
}
