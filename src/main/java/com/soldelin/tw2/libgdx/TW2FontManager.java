package com.soldelin.tw2.libgdx;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.model.ModelMapVillage;

/**
 * Manages fonts and colors used in the game
 */
public final class TW2FontManager {

    /**
     * Created lazily by get(). dispose() releases the fonts and drops this reference.
     */
    private static TW2FontManager fontManager = null;

    // village points color
    private final Color villagePointsColor = new Color( 0.453125f, 0.76171875f, 0.453125f, 1f );

    // progress time color
    private final Color progressTimeColor = new Color( 0.9765625f, 0.99609375f, 0.78515625f, 1f );

    // exp points in ui
    private final Color levelInfoColor = new Color( 0.9375f, 0.73046875f, 0.1640625f, 1f );

    // chief level colors when level up
    private final Color levelUpInfoColor = new Color( 0.28515625f, 0.87109375f, 0.08203125f, 1f ); // 73,223,21

    // command movement time ( 240 , 200 , 0 )
    private final Color commandMovementTimeColor = new Color( 0.94140625f, 0.78515625f, 0.0f, 1f ); // 240,200,0 

    // ui font color 
    private final Color uiFontColor = new Color( 0.9375f, 0.73046875f, 0.1640625f, 1f ); // 239,187,42 
    /**
     * The selected village takes precedence over every other relation colour.
     */
    private final Color selectedVillageColor = new Color( 1f, 1f, 1f, 1f );

    // village colors
    private final Color ownVillageColor = new Color( 0.9375f, 0.78125f, 0.0f, 1f ); // 240,200,0
    private final Color barbVillageColor = new Color( 0.5859375f, 0.5859375f, 0.5859375f, 1f ); // 150,150,150
    private final Color ownTribeVillageColor = new Color( 0.53125f, 0.53125f, 0.984375f, 1 ); // 136,136,252 
    private final Color enemyTribeVillageColor = new Color( 0.99609375f, 0.29296875f, 0.29296875f, 1f ); // 255,75,75 
    private final Color napTribeVillageColor = new Color( 0.77734375f, 0.3984375f, 0.77734375f, 1f ); // 199,102,199 
    private final Color allyTribeVillageColor = new Color( 0.0f, 0.625f, 0.953125f, 1f ); // 0,160,244
    private final Color defaultVillageColor = new Color( 0.8046875f, 0.53125f, 0.3359375f, 1f ); // 206,136,86

    // colors for indicators in village mode
    private final Color levelIndicatorBuildingNameColor = new Color( 0.97265625f, 0.90625f, 0.70703125f, 1f ); // 249,232,181
    private final Color levelIndicatorBuildingLevelColor = new Color( 0.80859375f, 0.8671875f, 0.93359375f, 1f ); // 207,222,239

    // font objects
    private final BitmapFont fontBigOutline = new BitmapFont( Gdx.files.internal( "fonts/TrebuchetBoldBigOutline.fnt" ) );
    /**
     * Only this font gets linear filtering in the constructor.
     */
    private final BitmapFont fontSmallOutline = new BitmapFont( Gdx.files.internal( "fonts/TrebuchetBoldSmallOutline.fnt" ) );

    /**
     * Creates and prepares all fonts
     */
    private TW2FontManager() {

        // make it possible to draw the font smoothed
        fontSmallOutline.getRegion().getTexture().setFilter( Texture.TextureFilter.Linear, Texture.TextureFilter.Linear );
    }

    /**
     * The first call builds the instance and loads both font files.
     */
    public static TW2FontManager get() {
        if ( fontManager == null ) {
            fontManager = new TW2FontManager();
        }

        return fontManager;
    }

    public static void dispose() {
        // The next get() builds a new instance and loads the fonts again.
        if ( fontManager != null ) {
            fontManager.fontBigOutline.dispose();
            fontManager.fontSmallOutline.dispose();
        }
        fontManager = null;
    }

    /**
     * returns the color for a specific village
     * @param villageModel
     * @return
     */
    public final Color getVillageRelationColor( ModelMapVillage villageModel ) {

        // A null village falls through to the default colour.
        if ( villageModel != null ) {
            // Order of precedence: selected, own, barbarian (no character name), own tribe, tribe
            // relation, default.
            final boolean isSelectedVillage = State.get().getSelectedVillageId() == villageModel.id;
            final boolean isOwnVillage = State.get().getOwnVillageIds().contains( villageModel.id );

            if ( isSelectedVillage ) {
                // selected village color is white

                return selectedVillageColor;

            } else if ( isOwnVillage ) {
                // own villages color is gold

                return ownVillageColor;

            } else {

                //barbarian color is grey
                if ( villageModel.character_name == null ) {

                    // A village without a character name is grey, whatever its tribe_id.
                    return barbVillageColor;
                } else {

                    //our tribe color is violet
                    if ( villageModel.tribe_id > 0 && villageModel.tribe_id == State.get().getCharacterInfo().tribe_id ) {
                        // The tribe_id > 0 check stops a tribeless village from matching a
                        // tribeless player, since both would have equal ids.
                        return ownTribeVillageColor;
                    }

                    // get color from tribe relation map
                    if ( villageModel.tribe_id > 0 && State.get().getTribeIdToTribeRelationsMap().containsKey( villageModel.tribe_id ) ) {

                        // Any relation other than enemy, nap or ally ends in the default colour.
                        GameEntityTypes.TribeRelation tribeRelation = State.get().getTribeIdToTribeRelationsMap().get( villageModel.tribe_id );

                        switch ( tribeRelation ) {

                            case enemy:
                                return enemyTribeVillageColor;
                            case nap:
                                return napTribeVillageColor;
                            case ally:
                                return allyTribeVillageColor;
                            default:
                                // Breaking out here leads to the brown default colour.
                                break;
                        }
                    }
                }
            }
        }

        // default village color is brown

        return defaultVillageColor;
    }

    /**
     * returns an outlined BitmapFont, colored depending on the tribe relation it has with the current player's character
     *
     * @param village
     * @return
     */
    public final BitmapFont getOutlinedVillageNameFont( ModelMapVillage village ) {

        // Every getter returns the same shared font object with its colour and scale overwritten.
        // A caller must finish drawing before another getter changes them.
        final Color villageRelationColor = getVillageRelationColor( village );

        // Final scale is the UI density textureScale times 0.5. For example, textureScale 2 gives
        // 1.0.
        setFontParameters( fontBigOutline, villageRelationColor, 0.5f );

        return fontBigOutline;
    }

    /**
     * returns BitmapFont with a set points text color
     *
     * @return
     */
    public final BitmapFont getFontVillagePoints() {

        setFontParameters( fontBigOutline, villagePointsColor, 0.5f );

        return fontBigOutline;
    }

    /**
     * returns UI font
     *
     * @return
     */
    public final BitmapFont getUIFont() {

        setFontParameters( fontBigOutline, uiFontColor, 0.42857143f );

        return fontBigOutline;
    }

    /**
     * returns BitmapFont with a set progress text color
     * @return
     */
    public final BitmapFont getFontProgressTime() {

        setFontParameters( fontBigOutline, progressTimeColor, 0.35714287f );

        return fontBigOutline;
    }

    /**
     * returns BitmapFont with a set level info text color
     * @return
     */
    public final BitmapFont getFontLevelInfo() {

        setFontParameters( fontBigOutline, levelInfoColor, 0.53571427f );

        return fontBigOutline;
    }

    /**
     * returns BitmapFont with a set level up text color
     * @return
     */
    public final BitmapFont getFontLevelUpInfo() {

        setFontParameters( fontBigOutline, levelUpInfoColor, 0.35714287f );

        return fontBigOutline;
    }

    /**
     * returns BitmapFont with a set command movement time color
     * @return
     */
    public final BitmapFont getFontCommandMovementTime() {

        // The zoomable variant scales by village density instead of UI density, so this text
        // follows village zoom.
        setFontParametersZoomable( fontBigOutline, commandMovementTimeColor, 0.40714285f );

        return fontBigOutline;
    }

    /**
     * Returns a font for displaying building names in the village mode
     * @return
     */
    public final BitmapFont getLevelIndicatorBuildingName() {

        setFontParametersZoomable( fontSmallOutline, levelIndicatorBuildingNameColor, 1.0f );

        return fontSmallOutline;
    }
    
    /**
     * Returns a font for displaying building upgrade progress in ring menu.
     * @return
     */
    public final BitmapFont getRingMenuProgressFont() {

        // Reuses the building-name colour at a smaller 0.8 size.
        setFontParametersZoomable( fontSmallOutline, levelIndicatorBuildingNameColor, 0.8f );

        return fontSmallOutline;
    }

    /**
     * Returns a font for displaying building levels in the village
     * @return
     */
    public final BitmapFont getLevelIndicatorBuildingLevel() {

        setFontParametersZoomable( fontSmallOutline, levelIndicatorBuildingLevelColor, 1.0f );

        return fontSmallOutline;
    }

    /**
     * sets the font parameters for a given font
     *
     * @param font
     * @param villageRelationColor
     * @param size
     */
    private void setFontParameters( final BitmapFont font, final Color villageRelationColor, final float size ) {
        
        font.setColor( villageRelationColor );
        // setScale replaces the previous scale. Getters therefore never stack their sizes.
        font.setScale(TW2Utilities.getUiDensity().textureScale * size);
    }

    /**
    * sets the font parameters for a given font, regarding zooming
    *
    * @param font
    * @param villageRelationColor
    * @param size
    */
    private void setFontParametersZoomable( final BitmapFont font, final Color villageRelationColor, final float size ) {
        font.setColor( villageRelationColor );
        // Village density replaces UI density. Otherwise this is the same as setFontParameters.
        font.setScale(TW2Utilities.getVillageDensity().textureScale * size);
    }

    /**
     * Returns the color for displaying text in the UI.
     * @return
     */
    public final Color getUiFontColor(){
    	return uiFontColor;
    }
    
    /**
     * Returns the color for displaying the name of a building in the village mode
     * @return
     */
    public final Color getLevelIndicatorBuildingNameColor(){
    		return levelIndicatorBuildingNameColor;
    }
}
