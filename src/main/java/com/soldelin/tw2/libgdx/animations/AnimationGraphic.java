package com.soldelin.tw2.libgdx.animations;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.soldelin.tw2.TW2Configuration;
import com.soldelin.tw2.TW2Log;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.libgdx.animations.models.AnimationData;
import com.soldelin.tw2.libgdx.animations.models.Interval;
import com.soldelin.tw2.libgdx.animations.models.Sequence;
import com.soldelin.tw2.libgdx.assets.graphics.AbstractVillageGraphic;
import com.soldelin.tw2.libgdx.etc1.AlphaMaskSpriteBatch;
import com.soldelin.tw2.libgdx.etc1.AlphaMaskTextureAtlas;

import java.util.List;

/**
 * Plays one sequence at a fixed 12 frames per second, stepping through its intervals.
 */
public class AnimationGraphic extends AbstractVillageGraphic {
    private static final int FRAMES_PER_SECOND = 12;

    private Sequence currentSequence;

    private AlphaMaskTextureAtlas textureAtlas;

    private AnimationData animationData;

    private String debugAnimation = null;

    private long lastFrameTime = 0;

    /**
     * A 1-based position inside the current frame range, not an index into the frame list.
     */
    private int currentFrameCount = 1;

    private int currentIntervalIndex = 0;

    public AnimationGraphic(AnimationData pAnimationData) {
        super( 1000 , null );
        this.animationData = pAnimationData;

        loadAtlas();
    }

    @Override
    public void draw( AlphaMaskSpriteBatch batch ) {
        if ( currentSequence != null ) {

            // ask the frames animation.
            List<TextureAtlas.AtlasRegion> animationFrames = currentSequence.getAllFrames();
            // Start and end are 1-based and inclusive. With no intervals the whole frame list is
            // played.
            int frameStartIndex = 1;
            int frameEndIndex =  animationFrames.size();

            // if there are intervals defined in the sequence
            if ( currentSequence.getInterval() != null && currentSequence.getInterval().length > 0 ) {
                // get the current interval that sequence has to play
                Interval interval = currentSequence.getInterval()[currentIntervalIndex];

                frameStartIndex = interval.start;
                frameEndIndex = interval.end;
            }

            // Subtracts twice because both the start and the count are 1-based. Interval 3..5 with
            // count 1..3 draws indices 2..4.
            int frameToDraw = frameStartIndex + currentFrameCount - 1 - 1;

            // only draw frames that are in range
            if ( frameToDraw >= 0 && frameToDraw < animationFrames.size() ) {

                TextureAtlas.AtlasRegion atlasRegion = animationFrames.get( frameToDraw );
                Texture alphaMask = textureAtlas.getAlphaMask( atlasRegion );

                // take the whole texture region, and draw it. If there are intervals, they will be controlled later.
                setTextureRegion( atlasRegion, alphaMask );

                super.draw( batch );
            }

            int lastFrameCount = currentFrameCount;
            boolean frameStepped = false;

            // now update the play count
            long currentTime = System.currentTimeMillis();
            // One step every 1000/12, about 83.3 ms, and at most one step per draw call.
            if ( ( currentTime - lastFrameTime ) > ( 1000f / FRAMES_PER_SECOND ) ) {

                // frame rate is fixed to FRAMES_PER_SECOND.
                // in the worst case scenario, we will skip a few frames if the framerate drops.

                currentFrameCount = ( ( currentFrameCount + 1 ) % ( frameEndIndex - frameStartIndex + 2 ) );
                // The modulo gives 0 on wrap, and a negative value if end is below start. Both
                // restart at 1.
                if ( currentFrameCount <= 0 ) {
                    // protect from misconfiguration.
                    currentFrameCount = 1;
                }

                lastFrameTime = currentTime;
                frameStepped = true;
            }

            // taking care of the intervals.
            if ( currentSequence.getInterval() != null && currentSequence.getInterval().length > 0 ) {
                // get the current interval that sequence has to play
                Interval interval = currentSequence.getInterval()[currentIntervalIndex];

                // if we are reaching the max frames of the interval...
                if ( frameStepped && ( frameStartIndex + lastFrameCount ) > frameEndIndex ) {

                    // increase the play count of the interval; this will be used to decide if the next interval start, or restart this interval.
                    interval.setPlayCount( interval.getPlayCount() + 1 );

                    // if we are reaching the top of the interval, start over again for next frame.
                    currentFrameCount = 1;

                    // Play counts are kept on the Interval object and reset to 0 when the sequence
                    // moves to the next interval.
                    if ( !interval.cycle ) {
                        // a non-cycling interval moves on after it was played once.
                        if ( interval.getPlayCount() > 0 ) {

                            // it's time to move to the next animation.
                            currentIntervalIndex = ( currentIntervalIndex + 1 ) % currentSequence.getInterval().length;
                            // A non-cycling interval advances after one play, wrapping to the
                            // first interval after the last.
                            interval.setPlayCount( 0 );
                        }
                    } else {
                        // a cycling interval moves on after more than 3 plays.
                        //CHECKSTYLE IGNORE MagicNumber
                        if ( interval.getPlayCount() > 3 ) {
                            // it's time to move to the next animation.
                            currentIntervalIndex = ( currentIntervalIndex + 1 ) % currentSequence.getInterval().length;
                            // A cycling interval advances after four plays (count above 3).
                            interval.setPlayCount( 0 );
                        }
                    }
                }
            }
        }
    }

	public void dispose() {
		if (textureAtlas != null) {
			textureAtlas.dispose();
		}
	}

	public AnimationData getAnimationData() {
		return animationData;
	}

	public GameEntityTypes.Building getDedicatedBuildingType() {
		return animationData.getDedicatedBuildingType();
	}

	public void loadSequenceForBuildingLevel(int pBuildingLevel) {
		// Without an atlas no sequence is loaded, so draw does nothing.
		if (textureAtlas == null) {
			return;
		}

		if (currentSequence != null) {
			// Keeps the current sequence and its frame state when the new level still falls inside
			// it.
			if (currentSequence.containsBuildingLevel(pBuildingLevel)) {
				return;
			}
		}

		Sequence newSequence = animationData.searchSequenceForBuildingLevel(pBuildingLevel);
		if (newSequence != currentSequence) {
			currentIntervalIndex = 0;
			currentFrameCount = 1;
		}
		currentSequence = newSequence;

		if (currentSequence != null) {
			// Frames are collected again from the atlas, so earlier entries must be dropped.
			currentSequence.getAllFrames().clear();

			// filter textures by frame index
			// e.g. woodframe.003
			for (TextureAtlas.AtlasRegion textureRegion : textureAtlas.getRegions()) {
				String drawableName = textureRegion.name;

				int indexOfFirstDot = drawableName.indexOf(".");
				if (indexOfFirstDot >= 0) {
					String regionPostfix = drawableName.substring(indexOfFirstDot + 1, drawableName.length());

					if (TW2Utilities.isInteger(regionPostfix)) {
						// The number after the first dot becomes the frame index. For example,
						// "woodframe.003" gives 3.
						textureRegion.index = Integer.parseInt(regionPostfix);

						String levelDefinition = AnimationData.extractLevelDefinition(drawableName);
						// A region without a level definition is used for every building level.
						if (levelDefinition == null || AnimationData.doesLevelStringDefinesLevel(levelDefinition, pBuildingLevel)) {
							currentSequence.addFrame(textureRegion);
						}

					} else {
						TW2Log.d("Frame index for " + regionPostfix + " is not a number. Expected the name to be e.g. framename.001");
					}
				} else {
					TW2Log.d("Found no frame index for " + drawableName + " Expected the name to be e.g. framename.001");
				}
			}
		}
	}

	/**
	 * Loads once. A missing atlas file leaves textureAtlas null.
	 */
	private AlphaMaskTextureAtlas loadAtlas() {
		if (textureAtlas == null) {
			FileHandle atlasFile = TW2Utilities.getAtlasPackFileHandle(TW2Configuration.TextureAtlasTypes.Animations, animationData.getName());
			if (atlasFile.exists()) {
				textureAtlas = new AlphaMaskTextureAtlas(atlasFile);
			} else {
				TW2Log.d("Cant not find atlas-file for animation: " + animationData.getName());
			}
		}
		return textureAtlas;
	}

    public int getCurrentIntervalIndex() {
        return currentIntervalIndex;
    }
}
