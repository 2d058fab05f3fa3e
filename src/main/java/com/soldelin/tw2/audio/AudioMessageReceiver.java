package com.soldelin.tw2.audio;

/**
 * The audio's bus receiver, which {@link AudioController} registers while the activity is
 * resumed. The program names no event for it, so it subscribes to none.
 */
public class AudioMessageReceiver {
}
