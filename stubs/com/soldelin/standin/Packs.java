// Part of the game server stand-in (GameServerStandIn): the packs that a device downloads on WiFi,
// made from the client's own placeholder assets as zips of stored (uncompressed) entries, the form
// in which TW2Utilities and MusicStore read them. The music pack (/android/music-pack-2.zip) holds
// one track of each music category, <category>/1.ogg, the silent placeholder sound; the HD texture
// pack (/android/textures/android-texture-pack-<DENSITY>-6.zip) holds the packaged atlases of that
// density, <DENSITY>/<type>/..., as the assets' textures folder has them.
package com.soldelin.standin;

import com.soldelin.tw2.audio.MusicStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Packs {

	private static final String MUSIC_PACK = "/android/music-pack-2.zip";
	private static final Pattern TEXTURE_PACK = Pattern.compile("/android/textures/android-texture-pack-([A-Z0-9]+)-6\\.zip");
	private static final String MUSIC_TRACK = "src/main/res/raw/tw2_button_01.wav";
	private static final String TEXTURES = "src/main/assets/textures";

	private Packs() {
	}

	/** The pack at the path, or null for another path or a pack with nothing in it. */
	static byte[] file(File projectDir, String path) throws IOException {
		Map<String, byte[]> entries = new TreeMap<String, byte[]>();
		Matcher texturePack = TEXTURE_PACK.matcher(path);
		if (path.equals(MUSIC_PACK)) {
			byte[] track = Files.readAllBytes(new File(projectDir, MUSIC_TRACK).toPath());
			for (MusicStore.MusicCategories category : MusicStore.MusicCategories.values()) {
				entries.put(category.name() + "/1.ogg", track);
			}
		} else if (texturePack.matches()) {
			Path textures = new File(projectDir, TEXTURES).toPath();
			Path density = textures.resolve(texturePack.group(1));
			if (Files.isDirectory(density)) {
				try (Stream<Path> files = Files.walk(density)) {
					for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
						entries.put(textures.relativize(file).toString().replace(File.separatorChar, '/'), Files.readAllBytes(file));
					}
				}
			}
		}
		return entries.isEmpty() ? null : zip(entries);
	}

	private static byte[] zip(Map<String, byte[]> entries) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
				ZipEntry stored = new ZipEntry(entry.getKey());
				stored.setMethod(ZipEntry.STORED);
				stored.setSize(entry.getValue().length);
				CRC32 crc = new CRC32();
				crc.update(entry.getValue());
				stored.setCrc(crc.getValue());
				zip.putNextEntry(stored);
				zip.write(entry.getValue());
				zip.closeEntry();
			}
		}
		return bytes.toByteArray();
	}
}
