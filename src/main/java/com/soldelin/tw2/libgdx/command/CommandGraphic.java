/*
 * Builds and draws the on-map marker for one troop, scouting, spy or trade movement between two
 * villages, and answers where that marker is now. Each constructor copies the endpoints, village
 * ids and server timings, and picks the icon names the marker shows. Every query and draw step
 * works out progress the same way: elapsed client time divided by the one-way duration, times the
 * start-to-target vector. drawCommand stores the marker's on-screen origin and size. drawText and
 * tryMousePick read those stored values, so drawCommand must run before them. All instances share
 * one static texture cache, filled on first construction.
 */
package com.soldelin.tw2.libgdx.command;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.soldelin.tw2.TW2Log;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.libgdx.TW2FontManager;
import com.soldelin.tw2.libgdx.assets.TextureStore;
import com.soldelin.tw2.libgdx.etc1.AlphaMaskSpriteBatch;
import com.soldelin.tw2.model.ModelCommand;
import com.soldelin.tw2.model.ModelScoutingSent;
import com.soldelin.tw2.model.ModelSpyCommand;
import com.soldelin.tw2.model.ModelTransport;
import com.soldelin.tw2.timing.TimeUtil;
import com.soldelin.tw2.ui.util.IconGenerator;

import java.util.HashMap;
import java.util.Map;

/**
 * Three draw methods hand the two batches back and forth. Each one ends the batch it does not use
 * and begins its own, so only one batch is open at a time.
 */
public class CommandGraphic {
    /**
     * Multiplied by the village-density texture scale to size the marker and its icons.
     */
    public static final float SCALE = 0.75f;
    /**
     * Vertical offset, in world units, of each shadow dot below its line dot.
     */
    private static final float SHADOW_DISTANCE = 5;

    /**
     * Shared by every instance. It is filled only by the first construction, and later
     * constructions skip loading because the map is no longer empty.
     */
    private static Map<String, TextureAtlas.AtlasRegion> textureCache = new HashMap<String, TextureAtlas.AtlasRegion>();
    /**
     * Scratch vector shared across instances, so its value only holds within a single
     * drawMovementLine call.
     */
    private static Vector2 cachedVector = new Vector2();

    /**
     * Every name preloaded into textureCache. An icon name produced by the createTextureNames
     * methods is only drawn if it appears here.
     */
    private static String[] textureNamesToCache = new String[]{
            "armyMovement",
            "progressBarFilled",
            "progressBarEmpty",
            "lineDot", "lineDotShadow",
            "marker_icon_support",
            "marker_icon_attack",
            "marker_direction_in",
            "marker_direction_out",
            "presetBackground0a", "presetBackground0b", "presetBackground0c", "presetBackground0d", "presetBackground0e", "presetBackground0f",
            "presetBackground01", "presetBackground02", "presetBackground03", "presetBackground04", "presetBackground05", "presetBackground06", "presetBackground07", "presetBackground08", "presetBackground09", "presetBackground10",
            "presetForm0a", "presetForm0b", "presetForm0c", "presetForm0d", "presetForm0e", "presetForm0f",
            "presetForm01", "presetForm02", "presetForm03", "presetForm04", "presetForm05", "presetForm06", "presetForm07", "presetForm08", "presetForm09", "presetForm10",
            "presetIcon0a", "presetIcon0b", "presetIcon0c", "presetIcon0d", "presetIcon0e", "presetIcon0f",
            "presetIcon01", "presetIcon02", "presetIcon03", "presetIcon04", "presetIcon05", "presetIcon06", "presetIcon07", "presetIcon08", "presetIcon09", "presetIcon10",
            "flag", "disc",
            "marker_icon_spy",
            "marker_icon_spy_buildings",
            "marker_icon_spy_sabotage",
            "marker_icon_spy_units",
            "marker_icon_trade"
    };
    /**
     * Set by drawCommand from the background region and the current scale. It stays zero until
     * drawCommand has run once.
     */
    private int commandGraphicHeight;
    private int commandGraphicWidth;

    private TextureStore textureStore;
    /**
     * Bottom-left of the marker background from the last drawCommand, reused by drawText to place
     * the time label.
     */
    private float uiX;
    private float uiY;
    /**
     * Full one-way displacement, target minus start. Scaling it by the progress fraction gives the
     * marker's offset from the start position.
     */
    private com.badlogic.gdx.math.Vector2 direction = new Vector2();
    private int commandId = -1;
    private final Vector2 startGraphicPosition;
    private final Vector2 targetGraphicPosition;
    private final int startVillageID;
    private final int targetVillageID;
    private final int presetId;
    private final boolean armyMovement;
    private final boolean tradeMovement;
    private boolean returningCommand;
    private long timeCompleted;
    private long timeStart;
    private final String[] iconNames;

    /**
     * Army command: armyMovement is true and a preset id is kept. Icons come from the command's
     * icon value or its attack/support type.
     */
    public CommandGraphic(ModelCommand pCommand, Vector2 pStartGraphicPosition, Vector2 pTargetGraphicPosition, TextureStore textureStore) {
        initTextureCache(textureStore);
        startGraphicPosition = pStartGraphicPosition;
        targetGraphicPosition = pTargetGraphicPosition;
        startVillageID = pCommand.home.id;
        targetVillageID = pCommand.target.id;
        commandId = pCommand.id;
        this.presetId = pCommand.preset_id;
        armyMovement = true;
        tradeMovement = false;
        returningCommand = RendererCommandGraphics.isReturningCommand(pCommand);
        timeCompleted = TimeUtil.convertServerSecondsToClientMilliSeconds(pCommand.time_completed);
        timeStart = TimeUtil.convertServerSecondsToClientMilliSeconds(pCommand.time_start);
        // Example: start (100,200) and target (400,600) give a direction of (300,400). At 25%
        // progress the marker sits at (175,300).
        direction = new Vector2(targetGraphicPosition.x - startGraphicPosition.x, targetGraphicPosition.y - startGraphicPosition.y);
        iconNames = createTextureNames(pCommand);
    }

    /**
     * Scouting move: not an army or trade movement, no preset (-1), and icons chosen by its spy
     * type.
     */
    public CommandGraphic(ModelScoutingSent pCommand, Vector2 pStartGraphicPosition, Vector2 pTargetGraphicPosition, TextureStore textureStore) {
        initTextureCache(textureStore);
        startGraphicPosition = pStartGraphicPosition;
        targetGraphicPosition = pTargetGraphicPosition;
        startVillageID = pCommand.start_village_id;
        targetVillageID = pCommand.target_village_id;
        commandId = pCommand.id;
        this.presetId = -1;
        armyMovement = false;
        tradeMovement = false;
        returningCommand = RendererCommandGraphics.isReturningCommand(pCommand);
        timeCompleted = TimeUtil.convertServerSecondsToClientMilliSeconds(pCommand.time_completed);
        timeStart = TimeUtil.convertServerSecondsToClientMilliSeconds(pCommand.time_start);
        direction = new Vector2(targetGraphicPosition.x - startGraphicPosition.x, targetGraphicPosition.y - startGraphicPosition.y);
        iconNames = createTextureNames(pCommand.getType());
    }

    /**
     * Spy command: same flags as scouting, with icons chosen from its spy type.
     */
    public CommandGraphic(ModelSpyCommand pCommand, Vector2 pStartGraphicPosition, Vector2 pTargetGraphicPosition, TextureStore textureStore) {
        initTextureCache(textureStore);
        startGraphicPosition = pStartGraphicPosition;
        targetGraphicPosition = pTargetGraphicPosition;
        startVillageID = pCommand.start_village_id;
        targetVillageID = pCommand.target_village_id;
        commandId = pCommand.id;
        this.presetId = -1;
        this.armyMovement = false;
        this.tradeMovement = false;
        this.returningCommand = RendererCommandGraphics.isReturningCommand(pCommand);
        this.timeCompleted = TimeUtil.convertServerSecondsToClientMilliSeconds(pCommand.time_completed);
        this.timeStart = TimeUtil.convertServerSecondsToClientMilliSeconds(pCommand.time_start);
        this.direction = new Vector2(targetGraphicPosition.x - startGraphicPosition.x, targetGraphicPosition.y - startGraphicPosition.y);
        this.iconNames = createTextureNames(pCommand.getType());
    }


    /**
     * Trade transport: the id comes from transport_id and tradeMovement is the only flag set. It
     * always shows the trade icon.
     */
    public CommandGraphic(ModelTransport pCommand, Vector2 pStartGraphicPosition, Vector2 pTargetGraphicPosition, TextureStore textureStore) {
        initTextureCache(textureStore);
        startGraphicPosition = pStartGraphicPosition;
        targetGraphicPosition = pTargetGraphicPosition;
        startVillageID = pCommand.start_village_id;
        targetVillageID = pCommand.target_village_id;
        commandId = pCommand.transport_id;
        this.presetId = -1;
        armyMovement = false;
        tradeMovement = true;
        returningCommand = RendererCommandGraphics.isReturningCommand(pCommand);
        timeCompleted = TimeUtil.convertServerSecondsToClientMilliSeconds(pCommand.time_completed);
        timeStart = TimeUtil.convertServerSecondsToClientMilliSeconds(pCommand.time_start);
        direction = new Vector2(targetGraphicPosition.x - startGraphicPosition.x, targetGraphicPosition.y - startGraphicPosition.y);
        iconNames = createTradeTextureNames();
    }

    /**
     * Returns the icon layers for an army command, or null when there is none. With an icon value
     * it returns three names in the order icon, form, background. drawCommand walks them back to
     * front, so the background is painted first and the icon last, on top.
     */
    public static String[] createTextureNames(ModelCommand command) {
        String[] iconNamesToDraw = null;

        // A positive icon value means a custom preset emblem. Zero or below falls back to the
        // plain attack or support marker.
        if (command.icon > 0) {
            iconNamesToDraw = IconGenerator.convertIconIntToDrawable(command.icon);
            // Prefixes turn the generator's parts into atlas names. A name missing from the cache
            // is logged at draw time and skipped.
            iconNamesToDraw[0] = "presetIcon" + iconNamesToDraw[0];
            iconNamesToDraw[1] = "presetForm" + iconNamesToDraw[1];
            iconNamesToDraw[2] = "presetBackground" + iconNamesToDraw[2];
        } else {
            if (RendererCommandGraphics.isAttackingCommand(command)) {
                iconNamesToDraw = new String[]{"marker_icon_attack"};
            }

            // Checked after the attack test, so a command that counts as both gets the support
            // marker. A command that counts as neither leaves null, and drawCommand then draws no
            // type icon.
            if (RendererCommandGraphics.isSupportingCommand(command)) {
                iconNamesToDraw = new String[]{"marker_icon_support"};
            }
        }

        return iconNamesToDraw;
    }

    /**
     * Maps the three handled spy types to single markers. Any other type falls out of the switch
     * and returns null.
     */
    public static String[] createTextureNames(GameEntityTypes.SpyCommandType commandType) {
        switch (commandType) {
            case units:
                return new String[]{"marker_icon_spy_units"};
            case buildings:
                return new String[]{"marker_icon_spy_buildings"};
            case sabotage:
                return new String[]{"marker_icon_spy_sabotage"};
        }
        return null;
    }

    public static String[] createTradeTextureNames() {
        return new String[]{"marker_icon_trade"};
    }

    /**
     * Also stores the store on this instance, because getAlphaMask lookups in the draw methods go
     * through it. Loading happens only while the shared cache is empty.
     */
    private void initTextureCache(TextureStore pTextureStore) {
        textureStore = pTextureStore;
        if (textureCache.size() == 0) {
            for (int i = 0; i < textureNamesToCache.length; i++) {
                TextureAtlas.AtlasRegion texture = pTextureStore.getUITexture(textureNamesToCache[i]);
                if (texture == null || texture.getTexture() == null) {
                    // The missing name is only reported to stderr. The next line still
                    // dereferences the region.
                    System.err.println("TEXTURE NOT FOUND " + textureNamesToCache[i]);
                }
                // Linear filtering on both minification and magnification smooths the UI textures
                // when the marker is drawn scaled.
                texture.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                textureCache.put(textureNamesToCache[i], texture);
            }
        }
    }

    /**
     * Draws the dotted route from start to target as whole dots plus one trimmed partial dot. Each
     * dot has its shadow drawn first, so the dot is painted over its shadow.
     */
    public void drawMovementLine(AlphaMaskSpriteBatch spriteBatch, SpriteBatch textSpriteBatch) {

        if (textSpriteBatch.isDrawing()) {
            textSpriteBatch.end();
        }

        if (!spriteBatch.isDrawing()) {
            spriteBatch.begin();
        }


        final TextureAtlas.AtlasRegion lineDotTexture = textureCache.get("lineDot");
        final Texture lineDotAlphaMask = textureStore.getTextureAtlasUI().getAlphaMask(lineDotTexture);

        final TextureAtlas.AtlasRegion lineDotShadowTexture = textureCache.get("lineDotShadow");
        final Texture lineDotShadowAlphaMask = textureStore.getTextureAtlasUI().getAlphaMask(lineDotTexture);


        // Copied so the loop can step it forward without moving the stored start position.
        final Vector2 lastDotPosition = startGraphicPosition.cpy();
        final float distance = lastDotPosition.dst(targetGraphicPosition);
        // Whole dots that fit along the route. Example: distance 100 and dot width 16 give 6 dots
        // covering 96 units.
        final int segments = (int) (distance / lineDotTexture.originalWidth);

        // One dot-width step along the route's direction. Adding it per dot places the dots end to
        // end.
        cachedVector.set(direction).nor().scl(lineDotTexture.originalWidth);
        // libGDX draw takes rotation in degrees, while angleRad returns radians.
        final float rotation = (float) Math.toDegrees(direction.angleRad());
        for (int s = 0; s < segments; s++) {
            // Origin (0,0) rotates each dot about its lower-left corner, which sits on the route,
            // so the dots follow its angle.
            spriteBatch.draw(lineDotShadowTexture, lineDotShadowAlphaMask, lastDotPosition.x, lastDotPosition.y - SHADOW_DISTANCE, 0, 0, lineDotShadowTexture.originalWidth, lineDotShadowTexture.originalHeight, 1.0f, 1.0f, rotation);
            spriteBatch.draw(lineDotTexture, lineDotAlphaMask, lastDotPosition.x, lastDotPosition.y, 0, 0, lineDotTexture.originalWidth, lineDotTexture.originalHeight, 1.0f, 1.0f, rotation);
            lastDotPosition.add(cachedVector);
        }

        // Length already covered by whole dots. Any remainder up to the target is filled by a
        // trimmed dot below.
        final float lineLength = lineDotTexture.getRegionWidth() * segments;

        final Texture texture = lineDotTexture.getTexture();
        final Texture shadowTexture = lineDotTexture.getTexture();

        // Ends between last dot and destination
        if (lineLength < distance) {
            // Example: distance 100 and 96 covered by dots leaves a 4-unit piece.
            float cutLength = distance - lineLength;

            final float shadowU = lineDotShadowTexture.getU();
            final float shadowV = lineDotShadowTexture.getV2();
            // Converts the leftover pixel length into a texture-coordinate span by dividing by the
            // full texture width. Only the left cutLength pixels of the region are sampled.
            final float shadowU2 = (shadowU + (cutLength / texture.getWidth()));
            final float shadowV2 = lineDotShadowTexture.getV();
            spriteBatch.draw(shadowTexture, lineDotShadowAlphaMask, shadowU, shadowV, shadowU2 - shadowU, shadowV2 - shadowV, lastDotPosition.x, lastDotPosition.y - SHADOW_DISTANCE, 0, 0, cutLength, lineDotShadowTexture.originalHeight, 1.0f, 1.0f, rotation);

            final float u = lineDotTexture.getU();
            final float v = lineDotTexture.getV2();
            final float u2 = (u + (cutLength / texture.getWidth()));
            final float v2 = lineDotTexture.getV();
            spriteBatch.draw(texture, lineDotAlphaMask, u, v, u2 - u, v2 - v, lastDotPosition.x, lastDotPosition.y, 0, 0, cutLength, lineDotTexture.originalHeight, 1.0f, 1.0f, rotation);
        }

    }

    /**
     * Draws the moving marker: the background centred horizontally on the current route point with
     * its bottom edge on it, a direction arrow on the left and the type icons on the right. It
     * also caches the size and origin that drawText and tryMousePick use.
     */
    public void drawCommand(AlphaMaskSpriteBatch spriteBatch, SpriteBatch textSpriteBatch) {

        if (textSpriteBatch.isDrawing()) {
            textSpriteBatch.end();
        }

        if (!spriteBatch.isDrawing()) {
            spriteBatch.begin();
        }

        float oneWayDuration = timeCompleted - timeStart;
        // Progress is not clamped. Before timeStart it is negative, and after timeCompleted it
        // exceeds 1, placing the marker beyond the route's ends. A zero duration divides by zero.
        float percentageOfWay = ((float) (TimeUtil.getNowInMilliSeconds() - timeStart)) / oneWayDuration;

        float movementUIPositionX = startGraphicPosition.x + direction.x * percentageOfWay;
        float movementUIPositionY = startGraphicPosition.y + direction.y * percentageOfWay;

        TextureAtlas.AtlasRegion commandBackgroundTexture = textureCache.get("armyMovement");
        // Example: textureScale 1 gives 0.75, so a 200×80 background becomes 150×60.
        float uiTextureScaling = TW2Utilities.getVillageDensity().textureScale * SCALE;
        commandGraphicWidth = (int) (commandBackgroundTexture.getRegionWidth() * uiTextureScaling);
        commandGraphicHeight = (int) (commandBackgroundTexture.getRegionHeight() * uiTextureScaling);
        uiX = (movementUIPositionX - (commandGraphicWidth / 2f));
        uiY = movementUIPositionY;

        drawAtlasRegion(commandBackgroundTexture, uiX, uiY, commandGraphicWidth / 2, commandGraphicHeight / 2, commandGraphicWidth, commandGraphicHeight, 0, spriteBatch);

        // Both icon slots are 50×50 boxes, scaled, whose top edge lies 5 scaled units below the
        // marker's top. Icons are centred inside their box.
        float directionIconPosX = uiX + 5 * uiTextureScaling;
        float movementIconPosY = uiY + commandGraphicHeight - 5 * uiTextureScaling;
        if (returningCommand) {
            TextureAtlas.AtlasRegion markerDirectionIn = textureCache.get("marker_direction_in");
            float regionWidth = markerDirectionIn.getRegionWidth() * uiTextureScaling;
            float regionHeight = markerDirectionIn.getRegionHeight() * uiTextureScaling;
            // Example: scale 0.75 makes the box 37.5 high. A region 30 high is then raised 3.75 to
            // sit centred.
            float iconPosY = movementIconPosY - 50 * uiTextureScaling + ((50 * uiTextureScaling - regionHeight) / 2f);
            drawAtlasRegion(markerDirectionIn, directionIconPosX, iconPosY, regionWidth / 2f, regionHeight / 2f, regionWidth, regionHeight, 0, spriteBatch);
        } else {
            TextureAtlas.AtlasRegion markerDirectionOut = textureCache.get("marker_direction_out");
            float regionWidth = markerDirectionOut.getRegionWidth() * uiTextureScaling;
            float regionHeight = markerDirectionOut.getRegionHeight() * uiTextureScaling;
            float iconPosY = movementIconPosY - 50 * uiTextureScaling + ((50 * uiTextureScaling - regionHeight) / 2f);
            drawAtlasRegion(markerDirectionOut, directionIconPosX, iconPosY, regionWidth / 2f, regionHeight / 2f, regionWidth, regionHeight, 0, spriteBatch);
        }


        if (this.iconNames != null) {
            // Reverse order paints the last layer first, so the first name ends up on top. For
            // preset icons that means background, then form, then icon.
            for (int i = this.iconNames.length - 1; i >= 0; i--) {
                TextureAtlas.AtlasRegion tmpTexture = textureCache.get(this.iconNames[i]);
                if (tmpTexture != null) {
                    float regionWidth = tmpTexture.getRegionWidth() * uiTextureScaling;
                    float regionHeight = tmpTexture.getRegionHeight() * uiTextureScaling;
                    // The right-hand slot's box starts 56 scaled units left of the marker's right
                    // edge.
                    float iconPosX = uiX + commandGraphicWidth - 56 * uiTextureScaling + ((50 * uiTextureScaling - regionWidth) / 2f);
                    float iconPosY = movementIconPosY - 50 * uiTextureScaling + ((50 * uiTextureScaling - regionHeight) / 2f);
                    drawAtlasRegion(tmpTexture, iconPosX, iconPosY, regionWidth / 2f, regionHeight / 2f, regionWidth, regionHeight, 0, spriteBatch);
                } else {
                    TW2Log.e("AtlasRegion for icon {} not found", iconNames[i]);
                }
            }
        }
    }

    /**
     * Draws the remaining-time label centred on the marker. It relies on uiX, uiY and
     * commandGraphicWidth from the last drawCommand call.
     */
    public void drawText(AlphaMaskSpriteBatch spriteBatch, SpriteBatch textSpriteBatch) {
        if (spriteBatch.isDrawing()) {
            spriteBatch.end();
        }

        if (!textSpriteBatch.isDrawing()) {
            textSpriteBatch.begin();
        }

        float oneWayDuration = timeCompleted - timeStart;
        float passed = TimeUtil.getNowInMilliSeconds() - timeStart;
        BitmapFont timeTextFont = TW2FontManager.get().getFontCommandMovementTime();
        // Remaining milliseconds are scaled to seconds and truncated by the int cast. Example:
        // 90000 ms duration with 30500 passed leaves 59500, shown as 59 seconds.
        String timeText = TimeUtil.formatDeltaTimeInSeconds((int) ((oneWayDuration - passed) * 0.001f));
        BitmapFont.TextBounds textBoundsName = timeTextFont.getBounds(timeText);
        float textPosX = uiX + (commandGraphicWidth - textBoundsName.width) * 0.5f;
        // The label's baseline sits 15 density-scaled units plus the text height above the marker
        // bottom, so the text's lower edge lands at that 15-unit offset.
        float textPosY = uiY + 15 * TW2Utilities.getVillageDensity().textureScale + textBoundsName.height;
        timeTextFont.draw(textSpriteBatch, timeText, textPosX, textPosY);
    }

    /**
     * Convenience overload that draws a region at its unscaled size, rotating about its centre.
     */
    private void drawAtlasRegion(TextureAtlas.AtlasRegion texture, float x, float y, float rotation, AlphaMaskSpriteBatch spriteBatch) {
        drawAtlasRegion(texture, x, y, texture.getRegionWidth() / 2, texture.getRegionHeight() / 2, texture.getRegionWidth(), texture.getRegionHeight(), rotation, spriteBatch);
    }

    /**
     * Looks up the region's alpha mask in the UI atlas and draws with unit scale. Width and height
     * already carry any scaling.
     */
    private void drawAtlasRegion(TextureAtlas.AtlasRegion texture, float x, float y, float anchorX, float anchorY, float width, float height, float rotation, AlphaMaskSpriteBatch spriteBatch) {
        final Texture alphaMask = textureStore.getTextureAtlasUI().getAlphaMask(texture);
        spriteBatch.draw(texture, alphaMask, x, y, anchorX, anchorY, width, height, 1, 1, rotation);
    }

    public long getTimeCompleted() {
        return timeCompleted;
    }

    public int getCommandId() {
        return commandId;
    }

    public boolean isArmyMovement() {
        return armyMovement;
    }

    public boolean isTradeMovement() {
        return tradeMovement;
    }

    /**
     * Reuses the passed vector when given, otherwise allocates one. The result is the current
     * route point with z set to 0, using the same unclamped progress as drawCommand.
     */
    public Vector3 getCurrentWorldPosition(Vector3 returnValue) {
        if (returnValue == null) {
            returnValue = new com.badlogic.gdx.math.Vector3();
        }

        float oneWayDuration = timeCompleted - timeStart;
        float percentageOfWay = ((float) (TimeUtil.getNowInMilliSeconds() - timeStart)) / oneWayDuration;

        float movementUIPositionX = startGraphicPosition.x + direction.x * percentageOfWay;
        float movementUIPositionY = startGraphicPosition.y + direction.y * percentageOfWay;

        returnValue.set(movementUIPositionX, movementUIPositionY, 0);
        return returnValue;
    }

    /**
     * Hit-tests a world point against the marker box: horizontally centred on the current route
     * point and extending upward from it. It uses the size stored by the last drawCommand, so
     * before the first draw the width is zero and nothing matches.
     */
    public boolean tryMousePick(float worldX, float worldY) {

        int halfCommandWidth = commandGraphicWidth / 2;
        int commandHeight = commandGraphicHeight;

        float oneWayDuration = timeCompleted - timeStart;
        float percentageOfWay = ((float) (TimeUtil.getNowInMilliSeconds() - timeStart)) / oneWayDuration;

        float movementUIPositionX = startGraphicPosition.x + direction.x * percentageOfWay;
        float movementUIPositionY = startGraphicPosition.y + direction.y * percentageOfWay;

        // Lower bounds are inclusive and upper bounds exclusive, so adjacent markers never both
        // claim a point on their shared edge.
        return (worldX >= movementUIPositionX - halfCommandWidth
                && worldX < halfCommandWidth + movementUIPositionX
                && worldY >= movementUIPositionY
                && worldY < commandHeight + movementUIPositionY);

    }


    public long getTimeStart() {
        return timeStart;
    }

    public boolean isReturningCommand() {
        return returningCommand;
    }

    /**
     * True if the village is either endpoint, whatever the direction of travel.
     */
    public boolean containsVillageID(int villageID) {
        return startVillageID == villageID || targetVillageID == villageID;
    }

    /**
     * A returning movement heads back to its start village, so that village counts as the
     * destination.
     */
    public boolean isTarget(int villageId) {
        return isReturningCommand() ? villageId == startVillageID : villageId == targetVillageID;
    }

    public int getGraphicWidth() {
        return commandGraphicWidth;
    }

    public int getGraphicHeight() {
        return commandGraphicHeight;
    }

    /**
     * Replaces the server-second timings with client milliseconds. The route and direction stay as
     * they are, so only the marker's speed and progress change.
     */
    public void setTimings(int startTime, int completedTime) {
        this.timeStart = TimeUtil.convertServerSecondsToClientMilliSeconds(startTime);
        this.timeCompleted = TimeUtil.convertServerSecondsToClientMilliSeconds(completedTime);
    }

    /**
     * Changes only which arrow drawCommand shows and what isTarget reports. The route itself is
     * unchanged.
     */
    public void setReturning(boolean returning) {
        this.returningCommand = returning;
    }
}
