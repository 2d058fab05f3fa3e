/*
 * Holds one village sprite's draw state: a z-order value, a texture region name, a scale fixed at
 * construction, and the region and alpha mask handed in later. After setTextureRegion and
 * setVillageOffset, draw places the region at the village offset plus the atlas trim offset. The
 * trim offset is multiplied by the same scale that is passed to the batch for both axes, and the
 * alpha mask is passed along with the region. Until a non-null region has been set, draw does
 * nothing.
 */
package com.soldelin.tw2.libgdx.assets.graphics;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.soldelin.tw2.TW2Log;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.libgdx.MapData;
import com.soldelin.tw2.libgdx.etc1.AlphaMaskSpriteBatch;

public abstract class AbstractVillageGraphic {
    private static final String TAG = AbstractVillageGraphic.class.getSimpleName();
    protected Vector2 position = new Vector2();
    private TextureRegion currentTextureRegion = null;
    private Vector2 offset = new Vector2();
    private Texture alphaMask;
    private float villageOffsetX;

    private float villageOffsetY;
    private int zIndex;
    private float scale;
    private String textureRegionName;

    public AbstractVillageGraphic(int pZIndex, String pTextureRegionName) {

        this.zIndex = pZIndex;

        // Get scale of the current villageTexture density
        scale = MapData.villageScreenScaleFactor / TW2Utilities.getVillageDensity().textureScale;

        textureRegionName = pTextureRegionName;

    }

    public void setTextureRegion(TextureRegion textureRegion, Texture alphaMask) {
        if (textureRegion != null) {
            this.alphaMask = alphaMask;
            currentTextureRegion = textureRegion;

            // Get offset
            final TextureAtlas.AtlasRegion atlasRegion = (TextureAtlas.AtlasRegion) textureRegion;
            offset = new Vector2(atlasRegion.offsetX, atlasRegion.offsetY);
        } else {
            // A null region keeps the previous region, mask and offset, so the graphic goes on
            // drawing whatever it drew before.
            TW2Log.e(TAG, "GRAPHIC Setting null to TextureRegion for Texture: " + toString());
        }
    }

    public void draw(final AlphaMaskSpriteBatch batch) {
        if (currentTextureRegion != null) {
            final float positionX = getX();
            final float positionY = getY();

            final float width = currentTextureRegion.getRegionWidth();
            final float height = currentTextureRegion.getRegionHeight();

            // The origin is 0,0 and the rotation is 0, so the scale grows the sprite from its
            // lower-left corner without turning it.
            batch.draw(
                    currentTextureRegion,
                    alphaMask,
                    positionX,
                    positionY,
                    0,
                    0,
                    width,
                    height,
                    scale,
                    scale,
                    0.0f
                    );
        }
    }

    public int getZ() {
        return zIndex;
    }

    public void setZ(int pZ) {
        zIndex = pZ;
    }

    public float getX() {
        // With villageOffsetX 100, an atlas offsetX of 20 and a scale of 0.5, the result is 100 +
        // 20 * 0.5 = 110.
        return villageOffsetX + offset.x * scale;
    }

    public float getY() {
        return villageOffsetY + offset.y * scale;
    }

    public float getScale() {
        return scale;
    }

    /**
     * The offsets start at 0, so a graphic drawn before this is called sits at its scaled trim
     * offset alone.
     */
    public void setVillageOffset(final float pVillageOffsetX, final float pVillageOffsetY) {
        villageOffsetX = pVillageOffsetX;
        villageOffsetY = pVillageOffsetY;
    }

    public String getTextureRegionName() {
        return textureRegionName;
    }
}
