/*
 * Writes a zip that holds an atlas and its page under XHDPI/Tiles, then opens the atlas through
 * ArchiveFileHandle. It checks that libGDX's atlas parser resolves the page name against the
 * handle's parent to an entry of the same zip. The page bytes are only read back and compared,
 * never decoded, and sibling lookups must find existing entries and report a missing one as
 * absent.
 */
package com.soldelin.tw2.libgdx.assets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * An atlas of the downloaded texture pack finds its page images in the same zip.
 */
public class ArchiveFileHandleTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * One page, Tiles.png, holding one 4 by 4 region named gras-0.
	 */
	private static final String ATLAS = "\nTiles.png\nformat: RGBA8888\nfilter: Nearest,Nearest\nrepeat: none\n"
			+ "gras-0\n  rotate: false\n  xy: 0, 0\n  size: 4, 4\n  orig: 4, 4\n  offset: 0, 0\n  index: -1\n";
	private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};

	@Test
	public void atlasReadsItsPagesFromTheSameArchive() throws Exception {
		File zip = folder.newFile("texture-pack.zip");
		// The stream is closed before the archive is opened, so the zip is complete on disk.
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("XHDPI/Tiles/Tiles.atlas"));
			out.write(ATLAS.getBytes("UTF-8"));
			out.putNextEntry(new ZipEntry("XHDPI/Tiles/Tiles.png"));
			out.write(PNG);
		}

		try (ZipFile archive = new ZipFile(zip)) {
			FileHandle atlas = new ArchiveFileHandle(archive, "XHDPI/Tiles/Tiles.atlas");
			TextureAtlas.TextureAtlasData data = new TextureAtlas.TextureAtlasData(atlas, atlas.parent(), false);

			assertEquals("gras-0", data.getRegions().first().name);
			FileHandle page = data.getPages().first().textureFile;
			// The page name Tiles.png from the atlas is resolved against XHDPI/Tiles, the atlas's
			// parent.
			assertEquals("XHDPI/Tiles/Tiles.png", page.path());
			assertArrayEquals(PNG, page.readBytes());
			assertArrayEquals(PNG, atlas.sibling("Tiles.png").readBytes());
			assertFalse(atlas.sibling("Missing.png").exists());
		}
	}
}
