/*
 * Plays the game's sound effects and background music, and picks which music category plays from
 * game state and bus events. The constructor asks for audio focus and sets the enabled flag from
 * the reply, applies preferences, hooks itself in as the track-finished listener and starts the
 * first track. Each time a track ends, the MusicPlayer calls onPlayedTrack, which runs category
 * selection again, so attacks on own villages and night override the category just played. Bus
 * handlers react to settings changes, sound commands, attack commands and finished downloads.
 * onResume and onPause register and unregister the AudioMessageReceiver, and onDestroy releases
 * both players and gives up focus.
 */
package com.soldelin.tw2.audio;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

import com.soldelin.tw2.ILifeCyclable;
import com.soldelin.tw2.Otto;
import com.soldelin.tw2.Settings;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.events.CommandPlaySound;
import com.soldelin.tw2.events.EventFileDownloaded;
import com.soldelin.tw2.events.ui.EventSettingsChanged;
import com.soldelin.tw2.model.ModelCommandIconTypesWithStatus;
import com.soldelin.tw2.network.messages.MessageUpdateCommandIncoming;
import com.soldelin.tw2.network.messages.MessageUpdateCommandSent;
import com.squareup.otto.Subscribe;

public class AudioController implements AudioManager.OnAudioFocusChangeListener, ILifeCyclable, MusicPlayer.ITrackPlayedListener {
    private final SoundPlayer soundPlayer;
    private final MusicPlayer musicPlayer;
    /**
     * Tracks audio focus. It is set from the initial focus request and by focus changes, and
     * within this class it is read only by the download handler through isEnabled.
     */
    private boolean enabled = false;
    private final AudioMessageReceiver audioMessageReceiver;
    private AudioManager androidAudioManager;

    /**
     * Sound stream: {@link AudioManager#STREAM_MUSIC}
     */
    public static final int AUDIO_STREAM_ID = AudioManager.STREAM_MUSIC;

    public AudioController(Activity pActivity) {
        // While this activity is in front, the hardware volume keys control the same stream both
        // players use.
        pActivity.setVolumeControlStream(AUDIO_STREAM_ID);
        androidAudioManager = (AudioManager) pActivity.getSystemService(Context.AUDIO_SERVICE);
        // The flag becomes true only when focus is granted right away; a delayed or failed grant
        // leaves it false until a focus gain arrives.
        enabled = androidAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        soundPlayer = new SoundPlayer(pActivity.getApplicationContext(), AUDIO_STREAM_ID);
        musicPlayer = new MusicPlayer(pActivity.getApplicationContext(), AUDIO_STREAM_ID);

        // Preferences are applied before the first track starts, so a player turned off in
        // settings is already disabled at that point.
        applySettings();

        audioMessageReceiver = new AudioMessageReceiver();

        musicPlayer.setTrackPlayedListener(this);
        handleTrackPlaying(MusicStore.MusicCategories.Standard);
    }

    /**
     * Apply settings from preferences
     * <p>
     * The music player and sound player will be enabled/disabled. Re-enabling the
     * music player starts the next track.
     */
    private void applySettings() {
        if (!Settings.getMusic()) {
            musicPlayer.disable();
        } else {
            // A track is started only on the change from disabled to enabled, so repeated settings
            // events do not restart music that is already playing.
            if (!musicPlayer.isEnabled()) {
                musicPlayer.enable();
                handleTrackPlaying(MusicStore.MusicCategories.Standard);
            }
        }
        if (!Settings.getSoundEffects()) {
            soundPlayer.disable();
        } else {
            soundPlayer.enable();
        }
    }

    @Subscribe
    public void apply(final EventSettingsChanged msg) {
        applySettings();
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Both kinds of loss only clear the enabled flag and a gain sets it again; none of them
        // pauses or resumes the players here.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // falls through
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                disable();
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                enable();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                disable();
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void apply(final CommandPlaySound commandPlaySound) {
        soundPlayer.playSound(commandPlaySound.soundResourceId);
    }

    @Subscribe
    public void apply(MessageUpdateCommandIncoming msg) {
        if (msg.getModel().getType() == GameEntityTypes.ArmyCommandType.attack) {
            musicPlayer.fadeToCategory(MusicStore.MusicCategories.IncomingAttacks);
        }
    }

    @Subscribe
    public void apply(MessageUpdateCommandSent msg) {
        // Incoming attack music takes priority: an outgoing attack command switches to
        // OutgoingAttacks only when IncomingAttacks is not the current category.
        if (musicPlayer.getCategory() != MusicStore.MusicCategories.IncomingAttacks
                && msg.getModel().getType() == GameEntityTypes.ArmyCommandType.attack) {
            musicPlayer.fadeToCategory(MusicStore.MusicCategories.OutgoingAttacks);
        }
    }

    /**
     * Starts a track only when nothing is playing and the enabled flag is set. The flag is set
     * when the focus is granted, and by a focus gain.
     */
    @Subscribe
    public void apply(EventFileDownloaded pEvent) {
        String musicPackFileName = "/android/music-pack-2.zip";
        // A track starts only when this exact file name arrives, nothing is playing and the focus
        // flag is set.
        if (pEvent.getFileName().equals(musicPackFileName) && !musicPlayer.isPlaying() && isEnabled()) {
            musicPlayer.startNextTrack();
        }
    }

    @Override
    public void onPlayedTrack(MusicStore.MusicCategories pCategory) {
        handleTrackPlaying(pCategory);
    }

    /**
     * The category is chosen in priority order: any own village with attacked > 0 gives
     * IncomingAttacks, otherwise night gives Night, otherwise the passed category is kept. For
     * example, if village 2 of villages 1 and 2 has attacked = 3, IncomingAttacks wins even at
     * night. Villages without an icon container are skipped.
     */
    public void handleTrackPlaying(MusicStore.MusicCategories pCurrentCategory) {
        boolean ownVillageIsUnderAttack = false;

        for (int villageId : State.get().getOwnVillageIds()) {
            ModelCommandIconTypesWithStatus commandIconContainerForCurrentVillage = State.get().getCommandIconIdsForVillageId(villageId);
            if (commandIconContainerForCurrentVillage != null && commandIconContainerForCurrentVillage.attacked > 0) {
                ownVillageIsUnderAttack = true;
            }
        }

        if (ownVillageIsUnderAttack) {
            musicPlayer.setCategory(MusicStore.MusicCategories.IncomingAttacks);
            musicPlayer.startNextTrack();
        } else if (State.get().isNight()) {
            musicPlayer.setCategory(MusicStore.MusicCategories.Night);
            musicPlayer.startNextTrack();
        } else {
            musicPlayer.setCategory(pCurrentCategory);
            musicPlayer.startNextTrack();
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void disable() {
        enabled = false;
    }

    public void enable() {
        enabled = true;
    }

    @Override
    public void onPause(Activity activity) {
        musicPlayer.onPause(activity);
        soundPlayer.onPause(activity);
        // While paused, the receiver gets no bus events; onResume registers it again.
        Otto.getBus().unregister(audioMessageReceiver);
    }

    @Override
    public void onDestroy(Activity activity) {
        musicPlayer.onDestroy(activity);
        soundPlayer.onDestroy(activity);

        androidAudioManager.unloadSoundEffects();
        // Gives up focus so this listener stops getting focus changes after the activity is
        // destroyed.
        androidAudioManager.abandonAudioFocus(this);
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onResume(Activity pActivity) {
        musicPlayer.onResume(pActivity);
        soundPlayer.onResume(pActivity);
        Otto.getBus().register(audioMessageReceiver);
    }
}
