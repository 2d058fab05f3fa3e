package com.soldelin.tw2.audio;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;

import com.soldelin.tw2.GameTest;
import com.soldelin.tw2.ILifeCyclable;
import com.soldelin.tw2.R;
import com.soldelin.tw2.ui.screen.FragmentScreenContainer.DialogType;
import com.soldelin.tw2.ui.screen.menu.settings.AbstractScreenSettings;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/**
 * Sound effects and music from the program's start, switched on the settings screen.
 */
public class AudioJobsTest extends GameTest {

	private final List<MediaPlayer> players = new CopyOnWriteArrayList<>();

	private boolean musicPlays() {
		return players.stream().anyMatch(player -> shadowOf(player).isReallyPlaying());
	}

	/** The device's sound pool, which the activity's audio plays its sounds on. */
	private ShadowSoundPool sounds() {
		List<ILifeCyclable> parts = ReflectionHelpers.getField(activity, "lifeCyclables");
		for (ILifeCyclable part : parts) {
			if (part instanceof AudioController) {
				Object soundPlayer = ReflectionHelpers.getField(part, "soundPlayer");
				return shadowOf(ReflectionHelpers.<SoundPool>getField(soundPlayer, "soundPool"));
			}
		}
		throw new AssertionError("no audio");
	}

	/** Opens the settings, whose switches play the checkbox sound as they are set up. */
	private void openSettings() throws Exception {
		openMenu(R.id.interface_bottom_settings);
		awaitScreen(DialogType.SCREEN, AbstractScreenSettings.class);
	}

	@Test
	public void aSoundAndTheMusicFollowTheirSettings() throws Exception {
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		startAsTester();
		await(this::musicPlays);

		openSettings();
		// the device has loaded the sound that was asked for, and plays it
		sounds().notifyResourceLoaded(R.raw.tw2_checkbox_01, true);
		assertTrue(sounds().wasResourcePlayed(R.raw.tw2_checkbox_01));
		tap(checkboxOf("Sound effects"));
		tap(checkboxOf("Music"));
		assertFalse(musicPlays());

		tap(R.id.window_button_close);
		sounds().clearPlayed();
		openSettings();
		assertFalse(sounds().wasResourcePlayed(R.raw.tw2_checkbox_01));
		tap(checkboxOf("Sound effects"));
		tap(checkboxOf("Music"));
		await(this::musicPlays);

		tap(R.id.window_button_close);
		openSettings();
		assertTrue(sounds().wasResourcePlayed(R.raw.tw2_checkbox_01));
	}
}
