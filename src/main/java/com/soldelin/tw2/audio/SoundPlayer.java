/*
 * Sounds go through one SoundPool, and all the synchronized methods share its state. playSound
 * records the pool id the first time a sound is asked for. The pool's load callback then marks
 * that id as loaded and plays it if the player is still enabled. Later requests play the loaded id
 * directly. The pause, resume and destroy calls pass the activity's lifecycle on to the pool.
 */
package com.soldelin.tw2.audio;

import android.app.Activity;
import android.content.Context;
import android.media.SoundPool;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

/**
 * Plays the short sounds of res/raw. A sound is loaded on its first request and played once
 * loaded; requests while disabled (the start state) play nothing.
 */
public class SoundPlayer implements SoundPool.OnLoadCompleteListener {

    /**
     * No more than four sounds play at the same time.
     */
    private static final int MAX_STREAMS = 4;

    private final Context context;
    private final SoundPool soundPool;
    /**
     * Raw resource id to the pool's sound id.
     */
    private final SparseIntArray soundIds = new SparseIntArray();
    /**
     * These are the pool sound ids whose load succeeded; only these are played.
     */
    private final SparseBooleanArray loadedSounds = new SparseBooleanArray();
    private boolean enabled = false;

    @SuppressWarnings("deprecation")
    public SoundPlayer(Context pContext, int pStreamType) {
        context = pContext;
        soundPool = new SoundPool(MAX_STREAMS, pStreamType, 0);
        soundPool.setOnLoadCompleteListener(this);
    }

    public synchronized void enable() {
        enabled = true;
    }

    public synchronized void disable() {
        enabled = false;
    }

    public synchronized void playSound(int pSoundResourceId) {
        if (!enabled) {
            return;
        }
        int soundId = soundIds.get(pSoundResourceId);
        // A value of 0 means the sound was never asked for, since a missing key reads as 0. A
        // repeated request while the sound is still loading does nothing.
        if (soundId == 0) {
            soundIds.put(pSoundResourceId, soundPool.load(context, pSoundResourceId, 1));
        } else if (loadedSounds.get(soundId)) {
            play(soundId);
        }
    }

    @Override
    public synchronized void onLoadComplete(SoundPool pSoundPool, int pSoundId, int pStatus) {
        // A status of 0 means success. A failed load stays in soundIds, so that sound never plays.
        if (pStatus == 0) {
            loadedSounds.put(pSoundId, true);
            if (enabled) {
                play(pSoundId);
            }
        }
    }

    private void play(int pSoundId) {
        soundPool.play(pSoundId, 1f, 1f, 1, 0, 1f);
    }

    public void onPause(Activity pActivity) {
        soundPool.autoPause();
    }

    public void onResume(Activity pActivity) {
        soundPool.autoResume();
    }

    public void onDestroy(Activity pActivity) {
        // Once released, the pool can neither load nor play again.
        soundPool.release();
    }
}
