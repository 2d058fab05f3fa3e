package com.soldelin.tw2.libgdx;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.soldelin.tw2.libgdx.etc1.AlphaMaskSprite;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one line sprite and one shadow sprite stretched from a start point to a target point.
 * createSprites clears and refills both lists, so each holds exactly one sprite afterwards.
 */
public class SpritesStrip {

    /**
     * The shadow is drawn this far right and this far down of the line sprite: x + 5, y - 5.
     */
    protected static final float SHADOW_DISTANCE = 5;

    private Vector2 startPosition;

    private Vector2 targetPosition;

    protected List<AlphaMaskSprite> stripSprites = new ArrayList<AlphaMaskSprite>();

    protected List<AlphaMaskSprite> stripShadowSprites = new ArrayList<AlphaMaskSprite>();

    private TextureRegion lineTexture;

    private TextureRegion shadowTexture;

    /**
     * Y scale for both sprites. It also sets the half-height shift that centres the strip on the
     * line.
     */
    protected float size;
    
    /**
     * Constructor for subclasses, doesn't create sprites yet
     * @param pLineTexture
     * @param pShadowTexture
     * @param pSize
     */
    public SpritesStrip( TextureRegion pLineTexture, TextureRegion pShadowTexture, float pSize ) {

        // This constructor only stores the textures and the size, so the lists stay empty until
        // createSprites is called.
        this.lineTexture = pLineTexture;
        this.shadowTexture = pShadowTexture;
        this.size = pSize;

    }
    
    /**
     * Constructor, creates the line sprite and its shadow sprite between the start position and the target position.
     * 
     * @param pStartPosition
     * @param pTargetPosition
     * @param pLineTexture
     * @param pShadowTexture
     */
    public SpritesStrip( Vector2 pStartPosition, Vector2 pTargetPosition, TextureRegion pLineTexture, TextureRegion pShadowTexture ) {

        this.lineTexture = pLineTexture;
        this.shadowTexture = pShadowTexture;
        this.size = 1f;

        createSprites( pStartPosition, pTargetPosition );

    }

    /**
     *  @param pStartPosition start position of strip
     *  @param pTargetPosition target position of strip
     */
    public void createSprites( Vector2 pStartPosition, Vector2 pTargetPosition ) {
        // CHECKSTYLE IGNORE MagicNumber FOR 100 LINES
        stripSprites.clear();
        stripShadowSprites.clear();

        startPosition = pStartPosition;
        targetPosition = pTargetPosition;

        Vector2 lineVector = new Vector2( targetPosition.x - startPosition.x, targetPosition.y - startPosition.y );
        float lineVectorLength = lineVector.len();
        float degree = lineVector.angle();
        Vector2 spriteOffset = new Vector2();
        Vector2 tmpCalcVector = new Vector2();

        // calc rotation in degrees while rotation is in counter-clockwise direction
        float lineVectorAngle = lineVector.angle(); // 0 = east , 90 = north , 180 = west , 270 = south

        // create real sprite which will be drawn
        AlphaMaskSprite tmpStripSprite = new AlphaMaskSprite( lineTexture );

        // scale up to appropriate length
        float spriteScale = lineVectorLength / lineTexture.getRegionWidth();
        // The X scale stretches the region to the line length. For example, a 200-unit line with a
        // 50-pixel-wide region gives scale 4.
        tmpStripSprite.setScale( spriteScale, size );

        // create shadow sprite
        AlphaMaskSprite tmpStripShadowSprite = new AlphaMaskSprite( shadowTexture );

        // scale shadow-sprite like the line sprite
        spriteScale = lineVectorLength / lineTexture.getRegionWidth();

        tmpStripShadowSprite.setScale( spriteScale, size );

        // set origin to sprite's bottom left before(!) rotating and moving
        tmpStripSprite.setOrigin( 0, 0 );
        // The origin must be the start corner before rotating, or the rotation would pivot around
        // the sprite centre and move it off the start point.
        tmpStripShadowSprite.setOrigin( 0, 0 );

        // set rotation
        tmpStripSprite.setRotation( lineVectorAngle );
        tmpStripShadowSprite.setRotation( lineVectorAngle );

        // move sprite to address a custom offset
        if ( spriteOffset.len() == 0 ) {
            // set offset to a unit vector along the line
            tmpCalcVector.set( 1, 0 );
            // spriteOffset is freshly zero here, so this branch always runs. An angle of 90 gives
            // the unit vector (0, 1).
            tmpCalcVector.rotate( lineVectorAngle );
        } else {
            tmpCalcVector = spriteOffset.cpy();
        }

        //move sprite to the offset to get the pivot of sprite in the middle bottom
        tmpCalcVector.nor().rotate( 90 ).scl( -( tmpStripSprite.getHeight() * size ) / 2 );
        // Turns the direction 90 degrees and scales it by minus half the scaled height. With
        // height 10, size 1 and angle 0 this gives (0, -5), so the sprite spans -5..5 around the
        // line.
        spriteOffset.add( tmpCalcVector );

        //set position of both, shadow and main sprite
        tmpStripSprite.setPosition( pStartPosition.x + spriteOffset.x, pStartPosition.y + spriteOffset.y );
        // Same placement as the line sprite, shifted by SHADOW_DISTANCE.
        tmpStripShadowSprite.setPosition( pStartPosition.x + spriteOffset.x + SHADOW_DISTANCE, pStartPosition.y + spriteOffset.y - SHADOW_DISTANCE );

        // set sprite in list
        stripSprites.add( tmpStripSprite );
        stripShadowSprites.add( tmpStripShadowSprite );

    }

    /**
     * Returns the live list, which the next createSprites call clears.
     */
    public List<AlphaMaskSprite> getSprites() {
        return stripSprites;
    }

    public List<AlphaMaskSprite> getShadowSprites() {
        return stripShadowSprites;
    }
    
    public Vector2 getStartPosition(){
    	return startPosition;
    }
    
    public Vector2 getTargetPosition(){
    	return targetPosition;
    }
    
}
