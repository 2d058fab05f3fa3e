package com.soldelin.tw2.audio;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.soldelin.tw2.TW2Log;

import java.io.IOException;

/**
 * Plays the music pack's tracks of one category at a time, one track after the other through the
 * track-played listener, each fading in. Nothing plays while disabled (the start state); a
 * change of category fades the playing track out first. Calls may come from any thread; the fades
 * step on the main thread.
 */
public class MusicPlayer implements MediaPlayer.OnCompletionListener, FadeTask.IFadeListener {

    private static final String TAG = MusicPlayer.class.getSimpleName();
    private static final long FADE_STEP_MILLIS = 50;

    public interface ITrackPlayedListener {
        void onPlayedTrack(MusicStore.MusicCategories pCategory);
    }

    private final int streamType;
    private final MusicStore musicStore = new MusicStore();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private FadeTask fadeTask;
    private MusicStore.MusicCategories category = MusicStore.MusicCategories.Standard;
    /**
     * The category that follows the fade-out under way, or null.
     */
    private MusicStore.MusicCategories nextCategory;
    private ITrackPlayedListener trackPlayedListener;
    private boolean enabled = false;
    private boolean paused = false;

    public MusicPlayer(Context pContext, int pStreamType) {
        streamType = pStreamType;
    }

    public synchronized void enable() {
        enabled = true;
    }

    /**
     * Stops and drops the playing track.
     */
    public synchronized void disable() {
        enabled = false;
        stop();
    }

    public synchronized boolean isEnabled() {
        return enabled;
    }

    public synchronized boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public synchronized MusicStore.MusicCategories getCategory() {
        return category;
    }

    public synchronized void setCategory(MusicStore.MusicCategories pCategory) {
        category = pCategory;
    }

    public synchronized void setTrackPlayedListener(ITrackPlayedListener pListener) {
        trackPlayedListener = pListener;
    }

    /**
     * Replaces the track with the category's next one, fading in; while the activity is paused,
     * it starts on resume. Does nothing while disabled or when the pack has no such track.
     */
    public synchronized void startNextTrack() {
        if (!enabled) {
            return;
        }
        stop();
        AssetFileDescriptor track = musicStore.getNextTrack(category);
        if (track == null) {
            return;
        }
        MediaPlayer player = new MediaPlayer();
        try {
            player.setAudioStreamType(streamType);
            player.setDataSource(track.getFileDescriptor(), track.getStartOffset(), track.getLength());
            track.close();
            player.setOnCompletionListener(this);
            player.prepare();
        } catch (IOException e) {
            TW2Log.e(TAG, "Audio: cannot play a track of " + category, e);
            player.release();
            return;
        }
        mediaPlayer = player;
        player.setVolume(0, 0);
        if (!paused) {
            player.start();
        }
        startFade(true);
    }

    /**
     * Fades the playing track out, then plays the given category. Nothing changes while that
     * category already plays.
     */
    public synchronized void fadeToCategory(MusicStore.MusicCategories pCategory) {
        if (!isPlaying()) {
            category = pCategory;
            startNextTrack();
        } else if (nextCategory != null) {
            // the fade-out under way ends in the new category
            nextCategory = pCategory;
        } else if (pCategory != category) {
            nextCategory = pCategory;
            startFade(false);
        }
    }

    /**
     * Runs a fade of the current track, one step each FADE_STEP_MILLIS, until it ends or another
     * fade or track replaces it.
     */
    private void startFade(boolean pFadeIn) {
        final FadeTask task = new FadeTask(mediaPlayer, pFadeIn, this);
        fadeTask = task;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (MusicPlayer.this) {
                    if (fadeTask == task) {
                        task.run();
                        if (fadeTask == task) {
                            mainHandler.postDelayed(this, FADE_STEP_MILLIS);
                        }
                    }
                }
            }
        });
    }

    /**
     * Called by the fade's last step, on the main thread.
     */
    @Override
    public void onFaded(boolean pFadedIn) {
        fadeTask = null;
        if (!pFadedIn && nextCategory != null) {
            category = nextCategory;
            nextCategory = null;
            startNextTrack();
        }
    }

    @Override
    public void onCompletion(MediaPlayer pMediaPlayer) {
        ITrackPlayedListener listener;
        MusicStore.MusicCategories playedCategory;
        synchronized (this) {
            if (pMediaPlayer != mediaPlayer) {
                return;
            }
            stop();
            listener = trackPlayedListener;
            playedCategory = category;
        }
        if (listener != null) {
            listener.onPlayedTrack(playedCategory);
        }
    }

    private void stop() {
        fadeTask = null;
        nextCategory = null;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public synchronized void onPause(Activity pActivity) {
        paused = true;
        if (isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public synchronized void onResume(Activity pActivity) {
        paused = false;
        if (enabled && mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    public synchronized void onDestroy(Activity pActivity) {
        stop();
    }
}
