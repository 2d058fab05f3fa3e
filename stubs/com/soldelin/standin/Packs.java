// Part of the game server stand-in (GameServerStandIn): the packs that a device downloads on WiFi,
// made from the client's own placeholder assets as zips of stored (uncompressed) entries, the form
// in which TW2Utilities and MusicStore read them. The music pack (/android/music-pack-2.zip) holds
// one track of each music category, <category>/1.ogg, the silent placeholder sound; the HD texture
// pack (/android/textures/android-texture-pack-<DENSITY>-6.zip) holds the packaged density's
// atlases (MDPI) drawn at that density: <DENSITY>/<type>/..., each page and each region's
// coordinates scaled by the density's texture scale.
package com.soldelin.standin;

import com.soldelin.tw2.TW2Configuration;
import com.soldelin.tw2.audio.MusicStore;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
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

import javax.imageio.ImageIO;

final class Packs {

	private static final String MUSIC_PACK = "/android/music-pack-2.zip";
	private static final Pattern TEXTURE_PACK = Pattern.compile("/android/textures/android-texture-pack-([A-Z0-9]+)-6\\.zip");
	private static final String MUSIC_TRACK = "src/main/res/raw/tw2_button_01.wav";
	private static final String TEXTURES = "src/main/assets/textures";
	/** An atlas line of two numbers in pixels: a page's size, a region's place, size, original size or offset. */
	private static final Pattern ATLAS_NUMBERS = Pattern.compile("(\\s*(?:size|xy|orig|offset): *)(-?\\d+), *(-?\\d+)");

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
			TW2Configuration.TextureDensities density = density(texturePack.group(1));
			Path packaged = new File(projectDir, TEXTURES).toPath().resolve(TW2Configuration.TextureDensities.MDPI.name());
			if (density != null && Files.isDirectory(packaged)) {
				float scale = density.textureScale / TW2Configuration.TextureDensities.MDPI.textureScale;
				try (Stream<Path> files = Files.walk(packaged)) {
					for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
						String name = density.name() + "/" + packaged.relativize(file).toString().replace(File.separatorChar, '/');
						entries.put(name, file.toString().endsWith(".png") ? scaledImage(file, scale)
								: file.toString().endsWith(".atlas") ? scaledAtlas(file, scale) : Files.readAllBytes(file));
					}
				}
			}
		}
		return entries.isEmpty() ? null : zip(entries);
	}

	private static TW2Configuration.TextureDensities density(String name) {
		for (TW2Configuration.TextureDensities density : TW2Configuration.TextureDensities.values()) {
			if (density.name().equals(name)) {
				return density;
			}
		}
		return null;
	}

	/** The page, drawn larger by the scale. */
	private static byte[] scaledImage(Path file, float scale) throws IOException {
		BufferedImage page = ImageIO.read(file.toFile());
		BufferedImage scaled = new BufferedImage(Math.round(page.getWidth() * scale), Math.round(page.getHeight() * scale),
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D graphics = scaled.createGraphics();
		graphics.drawImage(page, 0, 0, scaled.getWidth(), scaled.getHeight(), null);
		graphics.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(scaled, "png", png);
		return png.toByteArray();
	}

	/** The atlas with its pages' sizes and its regions' places and sizes scaled. */
	private static byte[] scaledAtlas(Path file, float scale) throws IOException {
		StringBuilder atlas = new StringBuilder();
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			Matcher numbers = ATLAS_NUMBERS.matcher(line);
			if (numbers.matches()) {
				line = numbers.group(1) + Math.round(Integer.parseInt(numbers.group(2)) * scale) + ", "
						+ Math.round(Integer.parseInt(numbers.group(3)) * scale);
			}
			atlas.append(line).append('\n');
		}
		return atlas.toString().getBytes(StandardCharsets.UTF_8);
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
