/*
 * Builds an AudioController on a bare Robolectric activity, registers it on the bus, and drives it
 * with bus events: sound commands, settings changes, a downloaded file and an incoming command.
 * Robolectric's media shadows stand in for the sound pool and the players. Each player is recorded
 * as it is created, and its data source is read back as the first four bytes at its offset. That
 * lets the test tell which track in a zip it wrote is playing. Setup must sign the package before
 * TW2Utilities.init, and teardown unregisters before destroying.
 */
package com.soldelin.tw2.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.Signature;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.events.CommandPlaySound;
import com.soldelin.tw2.events.EventFileDownloaded;
import com.soldelin.tw2.events.ui.EventSettingsChanged;
import com.soldelin.tw2.model.ModelCommand;
import com.soldelin.tw2.network.messages.MessageUpdateCommandIncoming;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The audio as the activity joins it: sound effects and music follow their settings, music starts
 * once the music pack is downloaded and turns to attack music on an incoming attack.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioControllerTest {

	private Activity activity;
	private AudioController audio;
	/**
	 * Players in creation order, added by the shadow's create listener.
	 */
	private final List<MediaPlayer> players = new ArrayList<>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// An installed package is always signed; TW2Utilities.init reads the certificate.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
				new Signature[] {new Signature("0102")};
		// Must come after the signature is set, since init reads the certificate.
		TW2Utilities.init(activity.getApplicationContext());
		// Both switched on, so each test starts with music and effects enabled.
		TW2Utilities.getSettings().edit().putBoolean("settings_music", true).putBoolean("settings_sound_effects", true).commit();
		// A track is told by its first four bytes, read where the player is pointed in the pack.
		DataSource.setFileDescriptorTransform((fd, offset) -> {
			ByteBuffer head = ByteBuffer.allocate(4);
			try {
				// Reads the four bytes at the player's offset into the pack. The entries are
				// stored uncompressed, so these are the track's own bytes.
				new FileInputStream(fd).getChannel().read(head, offset);
			} catch (IOException e) {
				throw new AssertionError(e);
			}
			return new String(head.array());
		});
		// Every source reports 60000 ms, so a track does not end during the test.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		audio = new AudioController(activity);
		Otto.getBus().register(audio);
	}

	@After
	public void tearDown() {
		Otto.getBus().unregister(audio);
		// Unregistered first, so no event reaches a controller that is being destroyed.
		audio.onDestroy(activity);
	}

	private void setSetting(String key, boolean on) {
		TW2Utilities.getSettings().edit().putBoolean(key, on).commit();
		// Writing the preference alone is not enough; the controller rereads settings only on this
		// event.
		Otto.getBus().post(new EventSettingsChanged());
	}

	@Test
	public void soundEffectsPlayOnlyWhileSwitchedOn() {
		// Two reflective steps reach the private SoundPool inside the controller's sound player.
		SoundPool pool = ReflectionHelpers.getField(ReflectionHelpers.getField(audio, "soundPlayer"), "soundPool");
		ShadowSoundPool sounds = shadowOf(pool);

		Otto.getBus().post(new CommandPlaySound(R.raw.tw2_button_04));
		// Completes the pending load, after which the sound is played.
		sounds.notifyResourceLoaded(R.raw.tw2_button_04, true);
		assertTrue(sounds.wasResourcePlayed(R.raw.tw2_button_04));

		setSetting("settings_sound_effects", false);
		sounds.clearPlayed();
		Otto.getBus().post(new CommandPlaySound(R.raw.tw2_button_04));
		// With effects off, the command plays nothing, even for an already loaded sound.
		assertFalse(sounds.wasResourcePlayed(R.raw.tw2_button_04));
	}

	@Test
	public void musicStartsWithTheDownloadedPackAndTurnsToAttackMusic() throws Exception {
		// No player exists until a music pack arrives.
		assertTrue(players.isEmpty());
		// Arguments come as name and content pairs, so each track's content is its four-byte tag.
		writeMusicPack("Standard/1.ogg", "day1", "IncomingAttacks/1.ogg", "atk1");

		Otto.getBus().post(new EventFileDownloaded("/android/music-pack-2.zip"));
		assertEquals(1, players.size());
		assertTrue(players.get(0).isPlaying());
		assertEquals(DataSource.toDataSource("day1"), shadowOf(players.get(0)).getDataSource());

		MessageUpdateCommandIncoming attack = new MessageUpdateCommandIncoming();
		attack.setModel(new ModelCommand());
		attack.getModel().type = "attack";
		Otto.getBus().post(attack);
		// The fade-out takes 1.5 s of the wall clock, stepped on the main looper.
		for (int step = 0; step < 100 && players.size() < 2; step++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		// The day track's player has been released after its fade.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
		assertEquals(2, players.size());
		assertTrue(players.get(1).isPlaying());
		assertEquals(DataSource.toDataSource("atk1"), shadowOf(players.get(1)).getDataSource());

		setSetting("settings_music", false);
		// Turning music off releases the playing attack player at once.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
	}

	/** Writes the pack with its entries stored, as the download is. */
	private void writeMusicPack(String... namesAndTexts) throws IOException {
		File pack = new File(activity.getExternalCacheDir(), "music-pack.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(pack))) {
			// Entries come in pairs, so the step is 2 and i + 1 holds the text.
			for (int i = 0; i < namesAndTexts.length; i += 2) {
				byte[] bytes = namesAndTexts[i + 1].getBytes("UTF-8");
				ZipEntry entry = new ZipEntry(namesAndTexts[i]);
				// A STORED entry needs its size and CRC set before putNextEntry, or
				// ZipOutputStream rejects it.
				entry.setMethod(ZipEntry.STORED);
				entry.setSize(bytes.length);
				CRC32 crc = new CRC32();
				crc.update(bytes);
				entry.setCrc(crc.getValue());
				out.putNextEntry(entry);
				out.write(bytes);
			}
		}
	}
}
