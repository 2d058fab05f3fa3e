package com.soldelin.tw2.libgdx.assets;

import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.soldelin.tw2.libgdx.etc1.AlphaMaskTextureAtlas;

/**
 * Looks up lists of AtlasRegions in a texture atlas.
 */
public final class TextureToGPULoader {

    private TextureToGPULoader() {
    }

    /**
     * Looks up all AtlasRegions in specified list from given atlas.
     * @param textureAtlas atlas to search
     * @param names region names to look up
     * @return array of the AtlasRegions in the order of 'names', null where the atlas does not contain a region
     */
    public static AtlasRegion[] load(AlphaMaskTextureAtlas textureAtlas, String[] names) {

        // The result always has the length of names, so positions stay aligned with the name array
        // even for missing regions.
        AtlasRegion[] atlasRegion = new AtlasRegion[names.length];
        for (int i = 0; i < names.length; i++) {

            atlasRegion[i] = textureAtlas.findRegion(names[i]);
        }

        return atlasRegion;
    }


}
