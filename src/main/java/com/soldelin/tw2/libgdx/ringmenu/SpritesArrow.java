/*
 * Builds the sprites for a straight arrow from a start point to a target. The body strip is laid
 * out by the superclass between the end of the start cap and the back of the tip. The start cap
 * and the tip are then rotated to the line's angle and added before and after the body. Each piece
 * has a shadow twin shifted 5 units down and left.
 */
package com.soldelin.tw2.libgdx.ringmenu;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.soldelin.tw2.libgdx.SpritesStrip;
import com.soldelin.tw2.libgdx.etc1.AlphaMaskSprite;

public class SpritesArrow extends SpritesStrip {
    private Vector2 lineVector = new Vector2();
    private Vector2 bodyStartOffset = new Vector2();
    private Vector2 bodyTargetOffset = new Vector2();
    private TextureRegion arrowStartTexture;
    private TextureRegion arrowStartShadowTexture;
    private TextureRegion arrowTipTexture;
    private TextureRegion arrowTipShadowTexture;

    public SpritesArrow(TextureRegion pArrowStartTexture, TextureRegion pArrowStartShadowTexture, TextureRegion pArrowBodyTexture, TextureRegion pArrowBodyShadowTexture, TextureRegion pArrowTipTexture, TextureRegion pArrowTipShadowTexture, float pSize) {
        super(pArrowBodyTexture, pArrowBodyShadowTexture, pSize);
        this.arrowStartTexture = pArrowStartTexture;
        this.arrowStartShadowTexture = pArrowStartShadowTexture;
        this.arrowTipTexture = pArrowTipTexture;
        this.arrowTipShadowTexture = pArrowTipShadowTexture;
    }


    @Override
    public void createSprites(Vector2 pStartPosition, Vector2 pTargetPosition) {
        // Direction and length of the arrow; every offset below is taken from this vector.
        lineVector.set(pTargetPosition.x - pStartPosition.x, pTargetPosition.y - pStartPosition.y);

        AlphaMaskSprite arrowStartSprite = new AlphaMaskSprite(arrowStartTexture);
        arrowStartSprite.setScale(size, size);
        AlphaMaskSprite arrowStartShadowSprite = new AlphaMaskSprite(arrowStartShadowTexture);
        arrowStartShadowSprite.setScale(size, size);
        AlphaMaskSprite arrowTipSprite = new AlphaMaskSprite(arrowTipTexture);
        arrowTipSprite.setScale(size, size);
        AlphaMaskSprite arrowTipShadowSprite = new AlphaMaskSprite(arrowTipShadowTexture);
        arrowTipShadowSprite.setScale(size, size);

        // Rotating the unit direction by 90 degrees and scaling by minus half the scaled height
        // moves the cap sideways, so its centre lies on the line. For a line along +x with height
        // 20 and size 1, the cap goes 10 below the start.
        Vector2 startSpritePosition = pStartPosition.cpy().add(lineVector.cpy().nor().rotate(90f).scl(-(arrowStartSprite.getHeight() * size) / 2));
        Vector2 tipPosition = pTargetPosition.cpy().add(lineVector.cpy().nor().rotate(90f).scl(-(arrowTipSprite.getHeight() * size) / 2));

        // Moves the tip back along the line by its scaled width, so its front edge ends at the
        // target.
        tipPosition.sub(lineVector.cpy().nor().scl(arrowTipSprite.getWidth() * size));

        float rad = lineVector.angle() * MathUtils.PI / 180f;
        // The body starts one scaled start-cap width along the line, which is where the start cap
        // ends.
        bodyStartOffset.set(((float) Math.cos(rad)) * (arrowStartTexture.getRegionWidth() * size),
                ((float) Math.sin(rad)) * (arrowStartTexture.getRegionWidth() * size));

        // The body ends one tip width before the target, where the tip sprite begins.
        super.createSprites(pStartPosition.cpy().add(bodyStartOffset), pTargetPosition.cpy().sub(lineVector.cpy().nor().scl(arrowTipSprite.getWidth() * size)));

        // With the origin at the corner, the rotation turns each sprite about the position worked
        // out above.
        arrowStartSprite.setOrigin(0, 0);
        arrowStartSprite.setRotation(lineVector.angle());
        arrowStartSprite.setPosition(startSpritePosition.x, startSpritePosition.y);
        arrowStartShadowSprite.setOrigin(0, 0);
        arrowStartShadowSprite.setRotation(lineVector.angle());
        arrowStartShadowSprite.setPosition(startSpritePosition.x - 5, startSpritePosition.y - 5);
        arrowTipSprite.setOrigin(0, 0);
        arrowTipSprite.setRotation(lineVector.angle());
        arrowTipSprite.setPosition(tipPosition.x, tipPosition.y);
        arrowTipShadowSprite.setOrigin(0, 0);
        arrowTipShadowSprite.setRotation(lineVector.angle());
        arrowTipShadowSprite.setPosition(tipPosition.x - 5, tipPosition.y - 5);


        // The start cap goes in at index 0 and the tip is appended, so the order in the lists is
        // start, body, tip.
        stripSprites.add(0, arrowStartSprite);
        stripShadowSprites.add(0, arrowStartShadowSprite);
        stripSprites.add(arrowTipSprite);
        stripShadowSprites.add(arrowTipShadowSprite);
    }
}
