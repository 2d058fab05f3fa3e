/*
 * Fades a MediaPlayer's volume linearly over 1500 ms as a repeating TimerTask, raising it for a
 * fade-in and lowering it for a fade-out. The clock starts on the first run, not at construction.
 * Once progress passes 1, the volume is clamped to its end value, the listener is told once and
 * later runs do nothing. run never cancels the task itself.
 */
package com.soldelin.tw2.audio;

import android.media.MediaPlayer;

import java.util.TimerTask;

public class FadeTask extends TimerTask {

    private static final int DURATION_MILLIS = 1500;

    private IFadeListener listener;

    private MediaPlayer mediaPlayer;

    private boolean fadeIn;

    private long timeStarted = -1;

    public FadeTask(MediaPlayer pMediaPlayer, boolean pFadeIn, IFadeListener pListener) {
        mediaPlayer = pMediaPlayer;
        fadeIn = pFadeIn;
        listener = pListener;
    }

    private boolean finished = false;

    @Override
    public void run() {
        if(!finished) {
            if (timeStarted == -1) {
                timeStarted = System.currentTimeMillis();
            }
            long timePassed = getTimePassed();
            // For example, 750 ms elapsed gives progress 0.5, so a fade-out sets the volume to
            // 0.5.
            float progress = timePassed == 0 ? 0 : (float) timePassed / DURATION_MILLIS;
            applyProgress(progress);
            if (progress > 1) {
                finished = true;
                if (listener != null) {
                    listener.onFaded(fadeIn);
                }
            }
        }
    }

    private void applyProgress(float pProgress) {
        if (pProgress > 1) {
            pProgress = 1;
        }
        if (fadeIn) {
            mediaPlayer.setVolume(pProgress, pProgress);
        } else {
            mediaPlayer.setVolume((1 - pProgress), (1 - pProgress));
        }
    }

    private long getTimePassed() {
        return System.currentTimeMillis() - timeStarted;
    }

    public interface IFadeListener {
        void onFaded(boolean pFadedIn);
    }
}
