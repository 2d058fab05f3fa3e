package com.soldelin.tw2.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.soldelin.tw2.GameTest;
import com.soldelin.tw2.TW2Configuration;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.libgdx.assets.ArchiveFileHandle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The music pack and the HD texture pack, downloaded on WiFi after the login and used.
 */
public class PacksJobsTest extends GameTest {

	@Test
	public void bothPacksDownloadOnWifiAndAreUsed() throws Exception {
		final List<MediaPlayer> players = new CopyOnWriteArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		startAsTester();

		await(() -> TW2Utilities.isMusicPackDownloaded() && TW2Utilities.isHDTexturePackDownloaded());
		await(() -> players.stream().anyMatch(player -> shadowOf(player).isReallyPlaying()));

		// The next start reads the map's atlases of the device's density from the texture pack.
		controller.pause().stop().destroy();
		villageData.clear();
		start();
		awaitVillageView();
		FileHandle tiles = TW2Utilities.getAtlasPackFileHandle(TW2Configuration.TextureAtlasTypes.Tiles);
		assertTrue(tiles instanceof ArchiveFileHandle);
		assertEquals("HDPI/Tiles/Tiles.atlas", tiles.path());
		TextureAtlas.TextureAtlasData atlas = new TextureAtlas.TextureAtlasData(tiles, tiles.parent(), false);
		// the packaged page of 1024 pixels, drawn at HDPI
		assertEquals(1536, atlas.getPages().first().width, 0);
		assertTrue(atlas.getPages().first().textureFile.exists());
		assertTrue(atlas.getRegions().size > 0);
	}
}
