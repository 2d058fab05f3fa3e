/*
 * Groups the atlas frames that an animation shows for some building levels, together with its
 * playback intervals. addFrame re-sorts after each insert, so the frame list always stays ordered
 * by atlas index.
 */
package com.soldelin.tw2.libgdx.animations.models;

import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Sequence {
	private int[] assetLevel; // level of the building the animation should play;
	private Interval[] interval; // defines the interval in which the animation should be playing
	private List<AtlasRegion> frames = new ArrayList<>();
	private static Comparator<AtlasRegion> comparator = new Comparator<AtlasRegion>() {
		@Override
		public int compare(AtlasRegion lhs, AtlasRegion rhs) {
			// Orders regions by ascending atlas index.
			return Integer.valueOf(lhs.index).compareTo(rhs.index);
		}
	};

	public int[] getAssetLevels() {
		return assetLevel;
	}

	public List<AtlasRegion> getAllFrames() {
		if (frames == null) {
			frames = new ArrayList<>();
		}

		return frames;
	}

	public void addFrame(AtlasRegion pRegion) {
		frames.add(pRegion);
		Collections.sort(frames, comparator);
	}

	/**
	 * Unlike searchSequenceForBuildingLevel, this matches levels exactly and gives -1 no wildcard
	 * meaning.
	 */
	public boolean containsBuildingLevel(int pLevel) {
		for (int l : assetLevel) {
			if (l == pLevel) {
				return true;
			}
		}
		return false;
	}

	public Interval[] getInterval() {
		return interval;
	}
}
