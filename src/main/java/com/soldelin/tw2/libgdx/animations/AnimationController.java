/*
 * Picks which parsed animations apply to the selected village and prepares them for drawing. On
 * each village change, updateAnimations rebuilds the active list from the parser's full list. It
 * keeps only animations whose data accepts the event, gives each the village offset, and loads the
 * frame sequence for its building's level. dispose releases every parsed animation, not only the
 * active ones.
 */
package com.soldelin.tw2.libgdx.animations;

import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.events.state.EventSelectedVillageDataChangedFromBackend;
import com.soldelin.tw2.libgdx.village.RendererVillage;
import com.soldelin.tw2.model.ModelBuilding;

import java.util.ArrayList;
import java.util.List;

public class AnimationController {

	private List<AnimationGraphic> currentAnimations = new ArrayList<AnimationGraphic>();

	private AnimationDataParser animationDataParser;

	public AnimationController() {
		animationDataParser = new AnimationDataParser();
	}

	public void updateAnimations(EventSelectedVillageDataChangedFromBackend pVillageChangeEvent,float villageOffsetX, float villageOffsetY) {
		// Clearing first makes animations whose conditions no longer hold drop out of the active
		// list.
		currentAnimations.clear();
		for (AnimationGraphic animation : animationDataParser.getAnimationGraphics()) {
			if ( animation.getAnimationData().fulfillsDrawingConditions(pVillageChangeEvent) ) {
				
				animation.setVillageOffset(villageOffsetX, villageOffsetY);
				
				GameEntityTypes.Building buildingType = animation.getDedicatedBuildingType();
                // Stays -1 when the animation has no dedicated building or the village lacks that
                // building.
                int buildingLevel = -1;
                if ( buildingType != null ) {
                	ModelBuilding building = pVillageChangeEvent.getSelectedVillage().getBuilding( buildingType );
                    if ( building != null ) {
                    	buildingLevel = building.level;
                    }
                }
                
                //if buildingLevel is == -1 this means that maybe this animation has to be drawn always (not depending on buildingLevel)
                if (buildingLevel == -1) { 
                	// -1 is passed through unmapped, so the sequence lookup gets the raw marker,
                	// not an asset level.
                	animation.loadSequenceForBuildingLevel(buildingLevel);
                } else {
					//load the asset level for the building's level
					final int assetLevel = RendererVillage.getAssetLevelForBuilding(buildingLevel, buildingType);
					animation.loadSequenceForBuildingLevel(assetLevel);
				}
				
				currentAnimations.add(animation);
			}
		}
	}


	public void dispose() {
		for (AnimationGraphic graphic : animationDataParser.getAnimationGraphics()) {
			graphic.dispose();
		}
	}

	public List<AnimationGraphic> getCurrentAnimations() {
		return currentAnimations;
	}
}
