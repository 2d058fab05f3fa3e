/*
 * Mutable holder for one playback window: start and end bounds, a cycle flag, the texture frames
 * to show, and a play counter changed only through setPlayCount.
 */
package com.soldelin.tw2.libgdx.animations.models;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class Interval {
	public int start;
	public int end;
	public boolean cycle = false;
	private TextureRegion[] frames;
	private int playCount = 0; // amount of times the animation was played

	public TextureRegion[] getFrames() {
		return frames;
	}

	public void setFrames(TextureRegion[] pFrames) {
		frames = pFrames;
	}

	public int getPlayCount() {
		return playCount;
	}

	public void setPlayCount(int pPlayCount) {
		playCount = pPlayCount;
	}
}
