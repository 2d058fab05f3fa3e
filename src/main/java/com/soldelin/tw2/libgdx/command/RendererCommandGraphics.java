/*
 * Keeps the list of moving-unit graphics for army commands, spy and scouting missions and trade
 * transports, and draws the ones tied to the selected village on the map. Bus events fill the
 * list: a change of selected village clears it and posts three requests, and the replies and live
 * update messages each become one graphic. Graphics are keyed by command or transport id, so a
 * newer message replaces the older graphic. Each graphic runs between the pixel centres of its
 * start and end tiles, with the ends swapped for return trips. The draw pass removes expired
 * graphics, and taps go first to the context menu and then to the graphics. The list is shared by
 * the bus handlers, drawing and tap handling, so each access locks on it.
 */
package com.soldelin.tw2.libgdx.command;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.soldelin.tw2.Otto;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.events.state.EventSelectedVillageComputedDataMightHaveChangedTick;
import com.soldelin.tw2.events.state.EventSelectedVillageDataChangedFromBackend;
import com.soldelin.tw2.libgdx.BufferMapVillages;
import com.soldelin.tw2.libgdx.MapData;
import com.soldelin.tw2.libgdx.Point;
import com.soldelin.tw2.libgdx.assets.TextureStore;
import com.soldelin.tw2.libgdx.camera.Camera;
import com.soldelin.tw2.libgdx.etc1.AlphaMaskSpriteBatch;
import com.soldelin.tw2.model.ModelBuildingQueue;
import com.soldelin.tw2.model.ModelCommand;
import com.soldelin.tw2.model.ModelMapVillage;
import com.soldelin.tw2.model.ModelScoutingSent;
import com.soldelin.tw2.model.ModelSpyCommand;
import com.soldelin.tw2.model.ModelTransport;
import com.soldelin.tw2.model.ModelTransportList;
import com.soldelin.tw2.model.ModelVillageVillage;
import com.soldelin.tw2.network.messages.MessageSnapshotScoutingInfo;
import com.soldelin.tw2.network.messages.MessageSnapshotTransportList;
import com.soldelin.tw2.network.messages.MessageUpdateCommandOwnCommands;
import com.soldelin.tw2.network.messages.MessageUpdateCommandSent;
import com.soldelin.tw2.network.messages.MessageUpdateScoutingSent;
import com.soldelin.tw2.network.messages.MessageUpdateTransportArrived;
import com.soldelin.tw2.network.messages.MessageUpdateTransportCanceled;
import com.soldelin.tw2.network.messages.MessageUpdateTransportNew;
import com.soldelin.tw2.network.requests.RequestActionCommandGetOwnCommands;
import com.soldelin.tw2.network.requests.RequestSnapshotScoutingGetInfo;
import com.soldelin.tw2.network.requests.RequestSnapshotTradingGetTransports;
import com.soldelin.tw2.timing.TimeUtil;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class RendererCommandGraphics {


    /**
     * Guarded by its own monitor. Java monitors are reentrant, so the add methods can call
     * removeGraphic and getGraphic while they already hold it.
     */
    private final List<CommandGraphic> movementGraphics = new ArrayList<CommandGraphic>();
    private MapData mapData;
    private BufferMapVillages villagesBuffer;
    private TextureStore textureStore;
    /**
     * Shares the selected-command state with this class: when a removed graphic is the one
     * selected here, it gets deselected.
     */
    private CommandContextMenu commandContextMenu;

    public RendererCommandGraphics(MapData pMapData, BufferMapVillages pVillageBuffer, TextureStore pTextureStore) {

        mapData = pMapData;
        villagesBuffer = pVillageBuffer;
        textureStore = pTextureStore;
        commandContextMenu = new CommandContextMenu(pTextureStore);

        Otto.getBus().register(this);

    }

    /**
     * Army commands on the way home have direction back, and the add method then draws their line
     * from target to home.
     */
    public static boolean isReturningCommand(ModelCommand command) {
        return command.getDirection() == GameEntityTypes.CommandDirection.back;
    }

    /**
     * Compares the type string with the enum name ignoring case, so "Attack" and "attack" both
     * count.
     */
    public static boolean isAttackingCommand(ModelCommand pCommand) {
        return pCommand.type.equalsIgnoreCase(GameEntityTypes.ArmyCommandType.attack.toString());
    }

    public static boolean isSupportingCommand(ModelCommand pCommand) {
        return pCommand.type.equalsIgnoreCase(GameEntityTypes.ArmyCommandType.support.toString());
    }

    /**
     * Spy and scouting directions use their own enum, separate from army directions, which is why
     * these overloads exist.
     */
    public static boolean isReturningCommand(ModelSpyCommand command) {
        return command.getDirection().equals(GameEntityTypes.SpyCommandDirection.back);
    }

    public static boolean isReturningCommand(ModelScoutingSent command) {
        return command.getDirection().equals(GameEntityTypes.SpyCommandDirection.back);
    }

    /**
     * A transport marks a return trip with the exact, case-sensitive type string "return".
     */
    public static boolean isReturningCommand(ModelTransport transport) {
        return transport.type.equals("return");
    }

    /**
     * Switching villages drops every graphic and asks the backend for that village's commands,
     * scouting and transports. The replies come back through the snapshot handlers below.
     */
    @Subscribe
    public void apply(EventSelectedVillageDataChangedFromBackend event) {

        clearAndRequestCommands(event.getSelectedVillage().villageId);

    }

    private void clearAndRequestCommands(int villageId) {

        // The list is cleared before the requests are posted, so a reply for the new village
        // cannot land first and then be wiped.
        synchronized (movementGraphics) {
            movementGraphics.clear();
        }

        Otto.getBus().post(new RequestActionCommandGetOwnCommands(villageId));
        Otto.getBus().post(new RequestSnapshotScoutingGetInfo(villageId));
        Otto.getBus().post(new RequestSnapshotTradingGetTransports(
                villageId,
                0,
                99,
                GameEntityTypes.TransportOrderType.transport_id,
                0));

    }

    /**
     * Keeps the context menu's village in step with the data recomputed on each tick. The graphics
     * list is not touched here.
     */
    @Subscribe
    public void apply(EventSelectedVillageComputedDataMightHaveChangedTick event) {

        commandContextMenu.setSelectedVillage(event.computeSelectedVillage());

    }

    /**
     * A single newly sent army command. addArmyMovementGraphic replaces any graphic already held
     * for the same id.
     */
    @Subscribe
    public void apply(MessageUpdateCommandSent message) {

        addArmyMovementGraphic(message.getModel());

    }

    @Subscribe
    public void apply(MessageUpdateScoutingSent message) {

        addSpyMovementGraphic(message.getModel());

    }

    /**
     * The full list of own commands for the requested village, added one by one with the same
     * replace-by-id rule.
     */
    @Subscribe
    public void apply(MessageUpdateCommandOwnCommands ownCommands) {

        for (ModelCommand command : ownCommands.getModel().commands) {
            addArmyMovementGraphic(command);
        }

    }

    @Subscribe
    public void apply(MessageSnapshotScoutingInfo scoutInfo) {

        for (ModelSpyCommand command : scoutInfo.getModel().commands) {
            addSpyMovementGraphic(command);
        }

    }

    @Subscribe
    public void apply(MessageUpdateTransportNew tradeInfo) {

        addTradeMovementGraphic(tradeInfo.getModel(), false);

    }

    /**
     * A canceled transport is redrawn as a return trip with new timings. It replaces the outgoing
     * graphic that has the same transport id.
     */
    @Subscribe
    public void apply(MessageUpdateTransportCanceled canceledTransport) {

        addTradeMovementGraphic(canceledTransport.getModel(), true);

    }

    /**
     * Adds no graphic itself. It fetches the selected village's transport list again, and the
     * snapshot handler then rebuilds the transport graphics.
     */
    @Subscribe
    public void apply(MessageUpdateTransportArrived tradeInfo) {

        // request the transports again to refresh the graphics
        Otto.getBus().post(new RequestSnapshotTradingGetTransports(
                State.get().getSelectedVillageId(),
                0,
                365,
                GameEntityTypes.TransportOrderType.transport_id,
                0));

    }

    @Subscribe
    public void apply(MessageSnapshotTransportList tradeInfo) {

        ModelTransportList model = tradeInfo.getModel();

        // Drops replies for a village that is no longer selected, such as a list requested just
        // before the user switched villages.
        if (model.village_id != State.get().getSelectedVillageId()) {
            return;
        }

        for (ModelTransport transport : model.transports) {
            addTradeMovementGraphic(transport, false);
        }

    }

    /**
     * Builds a graphic only for an army command that has not arrived yet. A command whose
     * completion time (server seconds converted to client milliseconds) is already past is
     * ignored.
     */
    private void addArmyMovementGraphic(ModelCommand pCommand) {

        if (TimeUtil.getNowInMilliSeconds() <= TimeUtil.convertServerSecondsToClientMilliSeconds(pCommand.time_completed)) {
            synchronized (movementGraphics) {

                int startX, startY, targetX, targetY;

                // Outgoing commands run from home to target and returning ones from target to
                // home, so the graphic always starts at the tile the units leave from.
                if (!isReturningCommand(pCommand)) {
                    startX = pCommand.home.x;
                    startY = pCommand.home.y;
                    targetX = pCommand.target.x;
                    targetY = pCommand.target.y;
                } else {
                    startX = pCommand.target.x;
                    startY = pCommand.target.y;
                    targetX = pCommand.home.x;
                    targetY = pCommand.home.y;
                }

                final Point attackingTilePosition = new Point(startX, startY);
                // The X pixel position needs both tile coordinates, while Y needs only the row.
                // Half a tile is then added on each axis: with tile size w by h and a tile pixel
                // position (px, py), the point becomes (px + w/2, py + h/2).
                final float attackingGraphicPixelPositionX = mapData.getPixelPositionX(attackingTilePosition.x, attackingTilePosition.y) + MapData.getTileWidth() * 0.5f;
                final float attackingGraphicPixelPositionY = mapData.getPixelPositionY(attackingTilePosition.y) + MapData.getTileHeight() * 0.5f;
                final Vector2 startPosition = new Vector2(attackingGraphicPixelPositionX, attackingGraphicPixelPositionY);

                final Point targetTilePosition = new Point(targetX, targetY);
                final float attackingGraphicPixelTargetPositionX = mapData.getPixelPositionX(targetTilePosition.x, targetTilePosition.y) + MapData.getTileWidth() * 0.5f;
                final float attackingGraphicPixelTargetPositionY = mapData.getPixelPositionY(targetTilePosition.y) + MapData.getTileHeight() * 0.5f;
                final Vector2 targetPosition = new Vector2(attackingGraphicPixelTargetPositionX, attackingGraphicPixelTargetPositionY);

                final CommandGraphic movementGraphic = new CommandGraphic(pCommand, startPosition, targetPosition, textureStore);

                // Removing by id first keeps at most one graphic per id, so a repeated update
                // replaces the old graphic instead of drawing it twice. requestRendering then asks
                // libGDX for a new frame.
                removeGraphic(pCommand.id);
                movementGraphics.add(movementGraphic);
                Gdx.graphics.requestRendering();

            }
        }
    }

    /**
     * A scouting send carries only the start village id, so the start coordinates come from the
     * village buffer. If that village is not loaded, no graphic is made.
     */
    private void addSpyMovementGraphic(ModelScoutingSent pCommand) {

        if (TimeUtil.getNowInMilliSeconds() <= TimeUtil.convertServerSecondsToClientMilliSeconds(pCommand.time_completed)) {
            synchronized (movementGraphics) {

                ModelMapVillage startVillage = villagesBuffer.getVillageFromId(pCommand.start_village_id);

                if (startVillage != null) {

                    int startX, startY, targetX, targetY;

                    if (!isReturningCommand(pCommand)) {
                        startX = startVillage.x;
                        startY = startVillage.y;
                        targetX = pCommand.target_village_x;
                        targetY = pCommand.target_village_y;
                    } else {
                        // A return trip also needs the target village from the buffer, not the
                        // stored target coordinates. If that village is missing, the method
                        // returns without adding a graphic.
                        ModelMapVillage targetVillage = villagesBuffer.getVillageFromId(pCommand.target_village_id);

                        if (targetVillage == null) {
                            return;
                        }

                        startX = targetVillage.x;
                        startY = targetVillage.y;
                        targetX = startVillage.x;
                        targetY = startVillage.y;
                    }

                    final Point attackingTilePosition = new Point(startX, startY);
                    final float attackingGraphicPixelPositionX = mapData.getPixelPositionX(attackingTilePosition.x, attackingTilePosition.y) + MapData.getTileWidth() * 0.5f;
                    final float attackingGraphicPixelPositionY = mapData.getPixelPositionY(attackingTilePosition.y) + MapData.getTileHeight() * 0.5f;
                    final Vector2 startPosition = new Vector2(attackingGraphicPixelPositionX, attackingGraphicPixelPositionY);

                    final Point targetTilePosition = new Point(targetX, targetY);
                    final float attackingGraphicPixelTargetPositionX = mapData.getPixelPositionX(targetTilePosition.x, targetTilePosition.y) + MapData.getTileWidth() * 0.5f;
                    final float attackingGraphicPixelTargetPositionY = mapData.getPixelPositionY(targetTilePosition.y) + MapData.getTileHeight() * 0.5f;
                    final Vector2 targetPosition = new Vector2(attackingGraphicPixelTargetPositionX, attackingGraphicPixelTargetPositionY);

                    final CommandGraphic movementGraphic = new CommandGraphic(pCommand, startPosition, targetPosition, textureStore);

                    removeGraphic(pCommand.id);
                    movementGraphics.add(movementGraphic);
                    Gdx.graphics.requestRendering();

                }
            }
        }
    }

    /**
     * Works like the ModelScoutingSent variant, but a returning spy command takes its start point
     * straight from the target coordinates, so only the start village has to be in the buffer.
     */
    private void addSpyMovementGraphic(ModelSpyCommand pCommand) {

        if (TimeUtil.getNowInMilliSeconds() <= TimeUtil.convertServerSecondsToClientMilliSeconds(pCommand.time_completed)) {
            synchronized (movementGraphics) {
                ModelMapVillage startVillage = villagesBuffer.getVillageFromId(pCommand.start_village_id);

                if (startVillage != null) {

                    int startX, startY, targetX, targetY;

                    if (!isReturningCommand(pCommand)) {
                        startX = startVillage.x;
                        startY = startVillage.y;
                        targetX = pCommand.target_village_x;
                        targetY = pCommand.target_village_y;
                    } else {
                        startX = pCommand.target_village_x;
                        startY = pCommand.target_village_y;
                        targetX = startVillage.x;
                        targetY = startVillage.y;
                    }

                    final float attackingGraphicPixelPositionX = mapData.getPixelPositionX(startX, startY) + MapData.getTileWidth() * 0.5f;
                    final float attackingGraphicPixelPositionY = mapData.getPixelPositionY(startY) + MapData.getTileHeight() * 0.5f;
                    final Vector2 startPosition = new Vector2(attackingGraphicPixelPositionX, attackingGraphicPixelPositionY);

                    final float attackingGraphicPixelTargetPositionX = mapData.getPixelPositionX(targetX, targetY) + MapData.getTileWidth() * 0.5f;
                    final float attackingGraphicPixelTargetPositionY = mapData.getPixelPositionY(targetY) + MapData.getTileHeight() * 0.5f;
                    final Vector2 targetPosition = new Vector2(attackingGraphicPixelTargetPositionX, attackingGraphicPixelTargetPositionY);

                    final CommandGraphic movementGraphic = new CommandGraphic(pCommand, startPosition, targetPosition, textureStore);

                    removeGraphic(pCommand.id);
                    movementGraphics.add(movementGraphic);
                    Gdx.graphics.requestRendering();
                }
            }
        }
    }

    /**
     * Transports whose completion time has already passed are skipped, the same as commands.
     */
    private void addTradeMovementGraphic(ModelTransport model, boolean canceled) {

        if (TimeUtil.getNowInMilliSeconds() <= TimeUtil.convertServerSecondsToClientMilliSeconds(model.time_completed)) {
            synchronized (movementGraphics) {

                int startX, startY, endX, endY;

                // A canceled transport is always drawn heading back to its start, whatever its
                // type.
                if (!canceled && !isReturningCommand(model)) {
                    startX = model.start_x;
                    startY = model.start_y;
                    endX = model.target_x;
                    endY = model.target_y;
                } else {
                    startX = model.target_x;
                    startY = model.target_y;
                    endX = model.start_x;
                    endY = model.start_y;
                }

                final Point attackingTilePosition = new Point(startX, startY);
                final Point targetTilePosition = new Point(endX, endY);

                final float attackingGraphicPixelPositionX = mapData.getPixelPositionX(attackingTilePosition.x, attackingTilePosition.y) + MapData.getTileWidth() * 0.5f;
                final float attackingGraphicPixelPositionY = mapData.getPixelPositionY(attackingTilePosition.y) + MapData.getTileHeight() * 0.5f;
                final Vector2 startPosition = new Vector2(attackingGraphicPixelPositionX, attackingGraphicPixelPositionY);

                final float attackingGraphicPixelTargetPositionX = mapData.getPixelPositionX(targetTilePosition.x, targetTilePosition.y) + MapData.getTileWidth() * 0.5f;
                final float attackingGraphicPixelTargetPositionY = mapData.getPixelPositionY(targetTilePosition.y) + MapData.getTileHeight() * 0.5f;
                final Vector2 targetPosition = new Vector2(attackingGraphicPixelTargetPositionX, attackingGraphicPixelTargetPositionY);

                final CommandGraphic movementGraphic = new CommandGraphic(model, startPosition, targetPosition, textureStore);

                if (canceled) {
                    // Mirrors the trip: the return takes as long as the whole trip and ends as far
                    // after now as the transport had already travelled. For example, with
                    // time_start 100, time_completed 200 and now 130, the duration is 100, elapsed
                    // is 30 and arrival is 160, so the new start is 60. At 130 the graphic then
                    // shows 70 of 100 seconds done and 30 left.
                    int commandDuration = model.time_completed - model.time_start; // init duration
                    int completedTime = TimeUtil.getNowInSeconds() - model.time_start; // completed duration
                    int newArrivalTime = TimeUtil.getNowInSeconds() + completedTime; // arrive_time of new command
                    movementGraphic.setTimings(newArrivalTime - commandDuration, newArrivalTime); // change start and end-time of the command

                    movementGraphic.setReturning(true);
                }

                // Transports share this list with commands and are keyed by transport_id.
                removeGraphic(model.transport_id);
                movementGraphics.add(movementGraphic);
                Gdx.graphics.requestRendering();

            }
        }
    }

    /**
     * Returns false only when no graphic with this id is in the list.
     */
    private boolean removeGraphic(int commandId) {
        CommandGraphic graphic = getGraphic(commandId);
        return graphic != null ? removeGraphic(graphic) : false;
    }

    /**
     * Always returns true, even when the graphic was no longer in the list.
     */
    private boolean removeGraphic(CommandGraphic graphic) {

        synchronized (movementGraphics) {
            movementGraphics.remove(graphic);
        }

        // The check compares references, so the selection is cleared only when it is this exact
        // graphic.
        if (commandContextMenu.getSelectedCommand() == graphic) {
            commandContextMenu.setSelectedCommand(null);
        }

        Gdx.graphics.requestRendering();
        return true;

    }

    /**
     * Draws in two passes, so the command icons and text of the selected village sit above every
     * movement line drawn in the first pass.
     */
    public void draw(AlphaMaskSpriteBatch spriteBatch, SpriteBatch textSpriteBatch) {

        boolean commandVisible = false;

        synchronized (movementGraphics) {

            // draw and remove finished graphics
            for (int index = movementGraphics.size() - 1; index >= 0; index--) {
                // Walking from the end lets removeGraphic drop the current entry without shifting
                // the entries still to be visited.
                final CommandGraphic movementGraphic = movementGraphics.get(index);

                if (movementGraphic.containsVillageID(State.get().getSelectedVillageId())) {
                    movementGraphic.drawMovementLine(spriteBatch, textSpriteBatch);
                    commandVisible = true;
                }

                // getTimeCompleted is compared with the clock in milliseconds. An expired graphic
                // is still drawn on this frame before it is removed.
                if (movementGraphic.getTimeCompleted() < TimeUtil.getNowInMilliSeconds()) {
                    removeGraphic(movementGraphic);
                }

            }

            // if any graphic visible, draw the command graphics of the selected village on top
            if (commandVisible) {
                // Second pass over the graphics that remain after expired ones were removed. It
                // uses the same selected-village filter as the first pass.
                for (int index = movementGraphics.size() - 1; index >= 0; index--) {
                    final CommandGraphic movementGraphic = movementGraphics.get(index);

                    if (movementGraphic.containsVillageID(State.get().getSelectedVillageId())) {
                        movementGraphic.drawCommand(spriteBatch, textSpriteBatch);
                        movementGraphic.drawText(spriteBatch, textSpriteBatch);
                    }
                }
            }
        }

        // While any graphic of the selected village is visible, another frame is requested, so
        // drawing keeps going and the graphics keep updating with time.
        if (commandVisible) {
            commandContextMenu.draw(spriteBatch, textSpriteBatch);
            Gdx.graphics.requestRendering();
        }

    }

    /**
     * A linear search that returns the first graphic with this id, or null. For transports,
     * removeGraphic passes the transport_id here.
     */
    public CommandGraphic getGraphic(int commandId) {

        synchronized (movementGraphics) {
            for (CommandGraphic graphic : movementGraphics) {
                if (commandId == graphic.getCommandId()) {
                    return graphic;
                }
            }
        }

        return null;

    }

    /**
     * Returns true when the tap hit the context menu or a graphic, and false otherwise. The camera
     * first turns the screen position into world coordinates. The menu gets the tap first; if it
     * does not take it, the first graphic in list order whose pick test hits becomes the selected
     * command.
     */
    public boolean handleTab(Vector3 screenTabPosition,
                             ModelVillageVillage selectedVillage,
                             ModelBuildingQueue selectedVillageBuildingQueue,
                             Camera camera) {

        boolean handledTap = true;

        final Vector3 worldTabPosition = camera.unproject(screenTabPosition);

        if (!commandContextMenu.handleTouchDown(worldTabPosition.x, worldTabPosition.y)) {
            synchronized (movementGraphics) {
                for (CommandGraphic graphic : movementGraphics) {
                    if (graphic.tryMousePick(worldTabPosition.x, worldTabPosition.y)) {
                        commandContextMenu.setSelectedCommand(graphic);
                        return handledTap;
                    }
                }
            }
            // A tap on empty map clears the selected command and reports the tap as not handled.
            commandContextMenu.setSelectedCommand(null);
            handledTap = false;
        }

        return handledTap;

    }

}
