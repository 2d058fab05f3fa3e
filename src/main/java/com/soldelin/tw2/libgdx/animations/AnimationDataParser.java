/*
 * Reads the animation definitions from textures/animations.json once, at construction, and wraps
 * each entry in an AnimationGraphic, whose constructor loads that animation's texture atlas.
 */
package com.soldelin.tw2.libgdx.animations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.StreamUtils;
import com.google.gson.Gson;
import com.soldelin.tw2.libgdx.animations.models.AnimationData;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AnimationDataParser {

	private List<AnimationGraphic> animationGraphics = new ArrayList<AnimationGraphic>();

	/**
	 * A concrete subclass gives Gson the map's value type, which a plain generic class literal
	 * would lose.
	 */
	public static class AnimationDataMap extends HashMap<String, AnimationData> {
	}

	public AnimationDataParser() {
		Gson gson = new Gson();
		FileHandle animationDataFile = Gdx.files.internal("textures/animations.json");
		// Without the file the list stays empty and no animation is ever drawn.
		if ( animationDataFile.exists() ) {
	
			Reader reader = new InputStreamReader(animationDataFile.read());
	
			AnimationDataMap javaRootMapObject;
			try {
				javaRootMapObject = gson.fromJson(reader, AnimationDataMap.class);
			} finally {
				StreamUtils.closeQuietly(reader);
			}
			for (String animationName : javaRootMapObject.keySet()) {
				AnimationData animationData = javaRootMapObject.get(animationName);
				// The JSON key must be set as the name before construction, because
				// AnimationGraphic finds its atlas file by that name.
				animationData.setName(animationName);
				animationGraphics.add(new AnimationGraphic(animationData));
			}
		}
	}

	public List<AnimationGraphic> getAnimationGraphics() {
		return animationGraphics;
	}
}
