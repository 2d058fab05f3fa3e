/*
 * Lets a libGDX sprite's quad be drawn through an AlphaMaskSpriteBatch, paired with a separate
 * alpha-mask texture.
 */
package com.soldelin.tw2.libgdx.etc1;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class AlphaMaskSprite extends Sprite {

    /**
     * Four vertices of VERTEX_SIZE floats each, so every draw passes 20 floats.
     */
    static final int SPRITE_SIZE = 4 * 5;
    static final int VERTEX_SIZE = 2 + 1 + 2;

    public AlphaMaskSprite(TextureRegion pTextureRegion) {
        super(pTextureRegion);
    }

    public void draw(final AlphaMaskSpriteBatch spriteBatch, final Texture alphaMask) {
        spriteBatch.draw(getTexture(), alphaMask, getVertices(), 0, SPRITE_SIZE);
    }

}
