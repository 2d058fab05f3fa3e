package com.soldelin.tw2.events;

/**
 * The constructor always overwrites the -1 default with the given resource id.
 */
public class CommandPlaySound {
	public int soundResourceId = -1;

	/**
	 * Command to invoke the {@link com.soldelin.tw2.audio.SoundPlayer} to play the given sound
	 * 
	 * @param pSoundResourceId
	 *            The resource id of a sound file
	 */
	public CommandPlaySound(int pSoundResourceId) {
		soundResourceId = pSoundResourceId;
	}
}
