/*
 * Draws the hex-tile world map and, when the camera is zoomed into a village, hands drawing to the
 * village renderer, while turning camera gestures and Otto bus events into camera animations,
 * village selection and ring-menu state. The constructor builds the camera, sprite batches,
 * texture store, fog mesh and fog shader, and switches libGDX to on-demand rendering. activate (or
 * registerOtto) must run before anything appears, because render only clears the screen while the
 * instance is not registered on the bus. Each render call advances the camera, derives the visible
 * tile rectangle and asks the village buffer to load it. It then draws terrain, village names and
 * icons, command graphics, the ring menu and fog, in that order. Several bus handlers move their
 * work onto the render thread with postRunnable before touching camera or renderer state, and the
 * selected-village data they store is shared with the tap and touch handlers.
 */
package com.soldelin.tw2.libgdx;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.Settings;
import com.soldelin.tw2.TW2Configuration;
import com.soldelin.tw2.TW2Log;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.events.CommandPlaySound;
import com.soldelin.tw2.events.CommandZoomToPosition;
import com.soldelin.tw2.events.libgdx.EventGdxBuildingSelected;
import com.soldelin.tw2.events.libgdx.EventGdxDisableUserInput;
import com.soldelin.tw2.events.libgdx.EventGdxInputTap;
import com.soldelin.tw2.events.libgdx.EventGdxInputTouchDown;
import com.soldelin.tw2.events.libgdx.EventGdxInputTouchDownCancel;
import com.soldelin.tw2.events.libgdx.EventGdxVillageSelected;
import com.soldelin.tw2.events.libgdx.EventGdxZoomFinished;
import com.soldelin.tw2.events.libgdx.EventJumpToVillage;
import com.soldelin.tw2.events.libgdx.EventPanToVillage;
import com.soldelin.tw2.events.state.EventSelectedVillageComputedDataMightHaveChangedTick;
import com.soldelin.tw2.events.state.EventSelectedVillageDataChangedFromBackend;
import com.soldelin.tw2.events.state.EventVillageChangeVisibility;
import com.soldelin.tw2.events.state.EventVillageSelectionChanged;
import com.soldelin.tw2.events.ui.EventSettingsChanged;
import com.soldelin.tw2.events.ui.screens.EventOpenScreen;
import com.soldelin.tw2.libgdx.assets.AssetJsonParser;
import com.soldelin.tw2.libgdx.assets.TextureStore;
import com.soldelin.tw2.libgdx.assets.graphics.BuildingGraphic;
import com.soldelin.tw2.libgdx.camera.Camera;
import com.soldelin.tw2.libgdx.camera.CameraAnimation;
import com.soldelin.tw2.libgdx.camera.CameraGestureListener;
import com.soldelin.tw2.libgdx.camera.CameraState;
import com.soldelin.tw2.libgdx.command.RendererCommandGraphics;
import com.soldelin.tw2.libgdx.etc1.AlphaMaskSpriteBatch;
import com.soldelin.tw2.libgdx.ringmenu.AbstractRendererRingMenu;
import com.soldelin.tw2.libgdx.ringmenu.RendererRingMenuMap;
import com.soldelin.tw2.libgdx.village.RendererVillage;
import com.soldelin.tw2.model.ModelBuildingQueue;
import com.soldelin.tw2.model.ModelCommandIconTypesWithStatus;
import com.soldelin.tw2.model.ModelMapVillage;
import com.soldelin.tw2.model.ModelVillageVillage;
import com.soldelin.tw2.network.messages.MessageDataWorldConfigConfig;
import com.soldelin.tw2.network.messages.MessageUpdateVillageNameChanged;
import com.soldelin.tw2.services.GameLogicServices;
import com.soldelin.tw2.ui.screen.map.provinceranking.ScreenProvinceLandmark;
import com.soldelin.tw2.ui.util.IconGenerator;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.Timer;
import java.util.TimerTask;

public class RendererMap {

    /**
     * Frame count for the camera animations started by createInitialZoom and by EventPanToVillage;
     * when the zoom-animation setting is off, 0 is passed to CameraAnimation in its place.
     */
    private static final int PAN_TO_TILE_FRAME_DURATION = 30;
    /**
     * Appended to village names that had to be shortened to fit their tile; its rendered width is
     * measured once and kept in abbreviatedVillageNameDotWidth.
     */
    private static final String VILLAGE_NAME_SUFFIX = "...";

    /**
     * Static, so it is shared by every RendererMap instance and overwritten by each constructor
     * and by resize; height divided by width, used to turn a zoom (visible world width) into the
     * visible world height.
     */
    private static float aspectRatio;
    /**
     * Static; added to the y value of every point returned by the getScreenPosition methods.
     */
    private static int topPadding;
    /**
     * Screen-pixel orthographic projection: village text and icons are positioned with
     * camera.project and then drawn through this matrix, so their pixel size stays the same at any
     * zoom.
     */
    public static final Matrix4 UI_CAMERA_MATRIX = new Matrix4();
    // Buffered variables
    private final Vector2 cachedVector2 = new Vector2();
    private final Vector3 cachedVector3 = new Vector3();
    private final BitmapFont.TextBounds cachedTextBounds = new BitmapFont.TextBounds();
    /**
     * Texture names of at most three command status icons collected for one village in
     * renderVillageTextIcon; only indexes below systemIconsShown hold valid entries for the
     * current village.
     */
    private final String[] systemCommands = new String[3];
    private TextureStore textures;
    private AssetJsonParser assetJsonParser;
    private Camera camera;
    private AlphaMaskSpriteBatch spriteBatch;
    private SpriteBatch textSpriteBatch;
    private CameraGestureListener cameraGestureListener;
    private MapData mapData;
    private RendererRingMenuMap rendererRingMenu;
    private RendererVillage rendererVillage;
    private RendererCommandGraphics rendererCommandGraphics;
    /**
     * Timer thread started by the constructor that calls cameraGestureListener.update every 16 ms,
     * in addition to the call updateCamera makes on each rendered frame; it is cancelled in
     * dispose.
     */
    private Timer animationTimer = new Timer();
    /**
     * Full data of the selected village, set by backend and tick events and cleared by
     * unregisterOtto; passed together with its building queue to the tap and touch handlers of
     * both ring menus and of the command graphics.
     */
    private ModelVillageVillage selectedVillage;
    private ModelBuildingQueue selectedVillageBuildingQueue;
    /**
     * False while EventGdxDisableUserInput reports input as disabled; taps still pass onTab when a
     * tutorial building or village is set, and the gesture listener stays disabled during that
     * time.
     */
    private boolean inputEnabled = true;
    /**
     * Prevents registering twice on the bus; render draws nothing beyond the clear color while
     * this is false.
     */
    private boolean ottoRegistered = false;
    /**
     * Reset by activate so that the next render with a buffered selected village, or any render in
     * tutorial mode, places the camera once through createInitialZoom.
     */
    private boolean isInitialVillagePanDone = false;
    /**
     * Visible tile rectangle rebuilt by each render call and read by the drawing loops and by
     * panToSelectedVillage.
     */
    private TileArea currentTileArea = new TileArea();
    /**
     * Set when a map village is tapped and cleared by resetSelection or a selection change; the
     * ring menu arrow and buttons are drawn only while this is true and the camera is in Map mode.
     */
    private boolean isRingMenuActive = false;
    // fog
    private Mesh fogMesh;
    /**
     * Shader and mesh for the fog strip drawn over the top quarter of the screen in Map and Fade
     * modes; fogProjectionMatrix maps the mesh in screen pixels.
     */
    private ShaderProgram fogShader;
    private Matrix4 fogProjectionMatrix = new Matrix4();
    /**
     * Tutorial restrictions: while one is non-null, taps are accepted even with input disabled,
     * building taps are limited to this building and village taps to this id; both become null
     * when input is enabled again.
     */
    private GameEntityTypes.Building buildingSelectionEnabledFor = null;
    private Integer villageSelectionEnabledFor = null;
    // debug
    private GameEntityTypes.Building debugBuildingPolygon;
    private BitmapFont debugFontInfo;
    private String debugText = null;
    private ShapeRenderer debugShapeRenderer;
    private SpriteBatch debugSpriteBatch;
    /**
     * The value -1 means the suffix width has not been measured; it is filled in while drawing the
     * first named village and then reused.
     */
    private float abbreviatedVillageNameDotWidth = -1;
    /**
     * Cached copies of user settings refreshed by bufferSettings; they keep their initial value
     * true when useSettings is false.
     */
    private boolean settingsFogActivated = true;
    private boolean settingsTreesActivated = true;
    private boolean settingsLevelIndicatorActivated = true;
    private boolean settingsZoomAnimationActivated = true;
    private boolean useSettings = true;
    /**
     * Reusable region pointing into the group-icon-border texture; created on first use and then
     * moved over 3x3 pixel pieces of it for the corners and edges of the icon frame.
     */
    private TextureAtlas.AtlasRegion cacheTextureRegion = null;
    /**
     * render asks the village buffer to load the visible area only while this is true;
     * registerOtto turns it on and deactivateVillagesBuffering turns it off.
     */
    private boolean enableVillagesBuffering = false;

    /**
     * Creates batches, textures, a mesh and a shader, so it must run on the thread that owns the
     * GL context. Textures and the asset specification are loaded before the village and command
     * renderers are built, because those receive the texture store, map data and parser.
     */
    public RendererMap(final float pGraphicWidth, final float pGraphicHeight, final int pTopPadding) {
        MapData.resetConstants();

        //Store the topPadding as static field
        topPadding = pTopPadding;

        aspectRatio = pGraphicHeight / pGraphicWidth;

        // Sized from the current backbuffer; resize sets it again when the surface changes.
        UI_CAMERA_MATRIX.setToOrtho2D(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        camera = new Camera(1.0f, aspectRatio);
        spriteBatch = new AlphaMaskSpriteBatch();
        textSpriteBatch = new SpriteBatch();
        textures = new TextureStore();
        assetJsonParser = new AssetJsonParser();
        cameraGestureListener = new CameraGestureListener(camera);

        // Replaces any previous input processor, so all touch input reaches the camera gesture
        // listener through a libGDX GestureDetector.
        Gdx.input.setInputProcessor(new InputMultiplexer(new GestureDetector(cameraGestureListener)));
        mapData = new MapData();

        textures.loadMapTextures();
        assetJsonParser.loadTexturesAndSpecification();

        rendererRingMenu = new RendererRingMenuMap();
        rendererVillage = new RendererVillage(textures, mapData, assetJsonParser);
        rendererCommandGraphics = new RendererCommandGraphics(mapData, State.get().getBufferMapVillages(), textures);

        // Fog
        float fogWidth = Gdx.graphics.getWidth();
        // Fog covers the top quarter of the screen: on a 1920-pixel-high screen the rectangle
        // starts at y 1440 and is 480 pixels tall.
        float fogHeight = (float) Gdx.graphics.getHeight() * 0.25f;
        fogMesh = new MeshRectangle(0, Gdx.graphics.getHeight() - fogHeight, fogWidth, fogHeight);
        fogProjectionMatrix.setToOrtho2D(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        // Turning pedantic mode off lets setUniform calls name uniforms the compiled shader does
        // not contain without throwing; the compile log goes to the debug log.
        ShaderProgram.pedantic = false;
        fogShader = new ShaderProgram(Gdx.files.internal("shader/Fog.vertex"), Gdx.files.internal("shader/Fog.fragment"));
        TW2Log.d("FogShader: " + fogShader.getLog());

        // Tell GFX to wait rendering requests
        Gdx.graphics.setContinuousRendering(false);
        Gdx.graphics.requestRendering();

        animationTimer.schedule(new AnimationTask(), 0, 16);
    }

    /**
     * Behaves like the main constructor; with pUseSettings false, bufferSettings never reads
     * Settings, so fog, trees, level indicator and zoom animation stay enabled.
     */
    public RendererMap(final float pWidth, final float pHeight, final int pTopPadding, final boolean pUseSettings) {
        this(pWidth, pHeight, pTopPadding);

        useSettings = pUseSettings;
    }

    /**
     * May be called repeatedly: registration happens only once, but each call turns village
     * buffering on and requests a frame.
     */
    public void registerOtto() {
        if (!ottoRegistered) {
            Otto.getBus().register(this);
            ottoRegistered = true;
        }
        enableVillagesBuffering = true;
        Gdx.graphics.requestRendering();
    }

    /**
     * Clears the selected village and the ring-menu target before leaving the bus, so a later
     * activate starts without a stale selection; render afterwards shows only the clear color.
     */
    public void unregisterOtto() {
        selectedVillage = null;

        disableRingMenu();

        if (ottoRegistered) {
            Otto.getBus().unregister(this);
            ottoRegistered = false;
        }
    }

    /**
     * Prepares the map for display: re-arms the one-time initial camera placement, builds the ring
     * menu graphics, registers for events and reloads settings, then requests the first frame.
     */
    public void activate() {
        isInitialVillagePanDone = false;

        rendererRingMenu.create(textures, mapData);

        registerOtto();
        bufferSettings();

        Gdx.graphics.requestRendering();
    }

    /**
     * Cancels the animation timer and disposes the GL objects, texture store, asset parser and
     * village renderer; it also disposes the shared TW2FontManager instance, so its fonts are
     * released for every other user too.
     */
    public void dispose() {
        animationTimer.cancel();
        fogMesh.dispose();
        fogShader.dispose();
        spriteBatch.dispose();
        textSpriteBatch.dispose();
        textures.dispose();
        assetJsonParser.dispose();
        TW2FontManager.get().dispose();
        rendererVillage.dispose();
    }

    /**
     * Draws one frame; called by the host only after requestRendering. It always clears to black
     * first, then stops early when the bus is not registered or the initial village is not yet
     * buffered. Otherwise it updates the camera, derives and loads the visible tiles, draws map or
     * village content and finally the fog.
     */
    public void render() {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // do not render map, if otto is not allowed to receive messages
        if (!ottoRegistered) {
            return;
        }

        // initial pan to village
        if (!isInitialVillagePanDone) {
            // When the selected village is not yet buffered the frame returns and requests
            // another, so rendering polls each frame until the data arrives; in tutorial mode it
            // goes on with null and createInitialZoom falls back to tile 0,0.
            ModelMapVillage selectedVillage = State.get().getBufferMapVillages().getVillageFromId(State.get().getSelectedVillageId());

            // Warte drauf, bis eine Village frisch kommt
            // im TutorialMode die initiale Position aber erzwingen
            if (selectedVillage == null && !State.get().isInTutorialMode()) {
                Gdx.graphics.requestRendering();
                return;
            }

            createInitialZoom(selectedVillage);

            isInitialVillagePanDone = true;
        }

        // The camera is advanced before the tile area is derived, so tiles, text and fog of this
        // frame all use the same position and zoom.
        updateCamera();

        // Converts the camera centre from world pixels to tile coordinates; the values are
        // truncated to int for the tile area and the village renderer.
        mapData.getTilePosition((int) camera.position.x, (int) camera.position.y, cachedVector2);
        final float cameraTilePositionX = cachedVector2.x;
        final float cameraTilePositionY = cachedVector2.y;

        updateCurrentTileArea((int) cameraTilePositionX, (int) cameraTilePositionY);

        // Gesetzte Dörfer puffern
        if (enableVillagesBuffering && GameLogicServices.get().isActive()) {
            // Loads buffered villages only for the visible rectangle, and only while buffering is
            // enabled and the game services report active.
            State.get().getBufferMapVillages().loadIfRequired(currentTileArea.startX, currentTileArea.startY, currentTileArea.endX, currentTileArea.endY);
        }

        // Both batches start each frame with the world projection; the text passes below switch
        // them to screen pixels and back.
        spriteBatch.setProjectionMatrix(camera.combined);
        textSpriteBatch.setProjectionMatrix(camera.combined);


        if (TW2Configuration.gfxShowDayAndNight) {
            // Maps the sine of time in two-second units from [-1, 1] to [0, 1]; one full day-night
            // cycle lasts 2π × 2 s, about 12.6 seconds.
            float nightFactor = (float) (Math.sin(System.currentTimeMillis() / 2000.0) + 1.0f) * 0.5f;
            spriteBatch.setNightFactor(nightFactor);
        }

        // Map and Fade modes draw the world map; only Village mode draws the village plot instead.
        if (camera.getCurrentZoomMode() != Camera.ZoomMode.Village) {
            renderTiles(currentTileArea);

            boolean showRingMenu = isRingMenuActive && (camera.getCurrentZoomMode() == Camera.ZoomMode.Map);
            if (showRingMenu) {
                rendererRingMenu.renderArrow(spriteBatch, textSpriteBatch);
            }

            // dörfer text zeichen
            textSpriteBatch.setProjectionMatrix(UI_CAMERA_MATRIX);
            renderVillageText(currentTileArea);

            spriteBatch.setProjectionMatrix(UI_CAMERA_MATRIX);
            renderVillageTextIcon(currentTileArea);

            spriteBatch.setProjectionMatrix(camera.combined);
            textSpriteBatch.setProjectionMatrix(camera.combined);

            // draw command graphics
            rendererCommandGraphics.draw(spriteBatch, textSpriteBatch);

            if (showRingMenu) {
                rendererRingMenu.render(camera, spriteBatch, textSpriteBatch);
            }
        } else {
            rendererVillage.render((int) cameraTilePositionX, (int) cameraTilePositionY, camera, spriteBatch, textSpriteBatch);
        }

        // Both batches are ended here so every sprite is flushed before the fog shader draws over
        // them.
        if (textSpriteBatch.isDrawing()) {
            textSpriteBatch.end();
        }
        if (spriteBatch.isDrawing()) {
            spriteBatch.end();
        }

        // render fog
        if (settingsFogActivated && camera.getCurrentZoomMode() != Camera.ZoomMode.Village) {
            renderFogEffect();
        }
    }

    /**
     * Places the camera over the centre of the selected village at a start zoom, then animates to
     * the end zoom. Outside the tutorial, with zoomMapMinimal 1000, it starts at 1250 and zooms in
     * to 1000 over 30 frames. In tutorial mode before task index 7 it starts at
     * zoomVillageMaximal, moves 10 units inward and announces the village view as visible.
     */
    private void createInitialZoom(ModelMapVillage selectedVillage) {
        float zoomStart;
        float zoomEnd;
        int noAnimationFrames = 0;

        if (State.get().isInTutorialMode() && State.get().getCurrentTutorialTask() < 7) {
            zoomStart = MapData.zoomVillageMaximal;
            zoomEnd = MapData.zoomVillageMaximal - 10;

            Otto.getBus().post(new EventVillageChangeVisibility(true));
        } else {
            zoomStart = MapData.zoomMapMinimal + 250f;
            zoomEnd = MapData.zoomMapMinimal;
        }

        float tilePixelPositionX;
        float tilePixelPositionY;
        // A null village only reaches here in tutorial mode, where tile 0,0 is used instead.
        if (selectedVillage != null) {
            tilePixelPositionX = mapData.getPixelPositionX(selectedVillage.x, selectedVillage.y);
            tilePixelPositionY = mapData.getPixelPositionY(selectedVillage.y);
        } else {
            tilePixelPositionX = mapData.getPixelPositionX(0, 0);
            tilePixelPositionY = mapData.getPixelPositionY(0);
        }

        // Pixel positions name the tile corner; adding half a tile width and height targets its
        // centre.
        tilePixelPositionX += MapData.getTileWidth() * 0.5f;
        tilePixelPositionY += MapData.getTileHeight() * 0.5f;

        final CameraState targetCameraState = new CameraState(tilePixelPositionX, tilePixelPositionY, zoomEnd);
        final CameraState initialState = new CameraState(tilePixelPositionX, tilePixelPositionY, zoomStart);

        // The start state is applied directly so the first frame already shows it, before the
        // animation steps toward the target.
        camera.applyCameraState(initialState);
        camera.setCameraAnimation(new CameraAnimation(initialState, targetCameraState, settingsZoomAnimationActivated ? PAN_TO_TILE_FRAME_DURATION : noAnimationFrames));
    }

    /**
     * Advances any running camera animation, applies pending gestures, clamps position and zoom,
     * and may start a zoom into or out of a village. The zoom mode and lock state are read before
     * these steps, so crossing between Fade and Village posts a visibility event once.
     * EventGdxZoomFinished is posted on the frame in which a running animation ends.
     */
    private void updateCamera() {
        final Camera.ZoomMode currentZoomMode = camera.getCurrentZoomMode();
        final boolean hasAnimation = camera.isLockedByAnimation();

        // handle animated camera pan
        camera.calculateNextCameraState();

        cameraGestureListener.update();

        applyBoundaries();
        // The next mode reflects the zoom after gestures and clamping, and decides whether
        // handleCameraMovementAnimation starts a transition.
        Camera.ZoomMode nextZoomMode = camera.getNextZoomMode();

        handleCameraMovementAnimation(nextZoomMode);

        //When we will change to map or village zoom we need to sent event for the village details menu visibility
        if (currentZoomMode == Camera.ZoomMode.Fade && nextZoomMode == Camera.ZoomMode.Village) {
            Otto.getBus().post(new EventVillageChangeVisibility(true));
        }
        if (currentZoomMode == Camera.ZoomMode.Village && nextZoomMode == Camera.ZoomMode.Fade) {
            Otto.getBus().post(new EventVillageChangeVisibility(false));
            rendererVillage.disableRingMenu();
        }

        // camera.update rebuilds the combined matrix after all position and zoom changes of this
        // frame.
        camera.update();

        if (hasAnimation && !camera.isLockedByAnimation()) {
            Otto.getBus().post(new EventGdxZoomFinished(nextZoomMode));
        }
    }

    /**
     * Builds the visible tile rectangle with margins around the camera tile. With zoom 1000 and
     * tile width 100, 10 columns are visible; a camera tile x of 500 gives startX 494 and endX
     * 507. Rows overlap by a quarter tile, so with aspectRatio 0.5 and tile height 100 the count
     * is (int)(500 / 75 + 0.5) = 7, and camera tile y 500 gives startY 495 and endY 502.
     */
    private void updateCurrentTileArea(final float cameraTilePositionX, final float cameraTilePositionY) {
        final int screenTileCountX = (int) ((camera.zoom / MapData.getTileWidth()) + 0.5f);
        currentTileArea.startX = (int) (cameraTilePositionX - (screenTileCountX * 0.5f)) - 1;
        currentTileArea.endX = currentTileArea.startX + screenTileCountX + 3;

        final int screenTileCountY = (int) ((camera.zoom * aspectRatio / (MapData.getTileHeight() * 0.75f)) + 0.5f);
        currentTileArea.startY = (int) (cameraTilePositionY - (screenTileCountY * 0.5f) - 1);
        currentTileArea.endY = currentTileArea.startY + screenTileCountY + 2;

        // Clamps the rectangle to tile indices 0 through 999 so later lookups stay inside the map
        // arrays.
        if (currentTileArea.startX < 0) {
            currentTileArea.startX = 0;
        }
        if (currentTileArea.startY < 0) {
            currentTileArea.startY = 0;
        }

        if (currentTileArea.endX >= 1000) {
            currentTileArea.endX = 999;
        }
        if (currentTileArea.endY >= 1000) {
            currentTileArea.endY = 999;
        }
    }

    /**
     * Blends the fog mesh with standard alpha blending; the shader receives the camera zoom as
     * distance, so the fog can change as the player zooms.
     */
    private void renderFogEffect() {
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        fogShader.begin();
        fogShader.setUniformMatrix("u_projTrans", fogProjectionMatrix);
        fogShader.setUniformf("distance", camera.zoom);
        fogMesh.render(fogShader, GL20.GL_TRIANGLES);
        fogShader.end();
    }

    /**
     * Starts the zoom animation into or out of a village when the camera reaches the fade zone
     *
     * @param mode next zoom mode
     */
    private void handleCameraMovementAnimation(final Camera.ZoomMode mode) {
        // A new transition starts only while no animation runs, so a zoom already in progress is
        // not restarted every frame.
        if (!camera.isLockedByAnimation()) {
            if (mode == Camera.ZoomMode.Fade) {
                if (camera.getCurrentZoomMode() == Camera.ZoomMode.Map) {
                    // The tile under the screen centre decides the target: only own villages may
                    // be entered.
                    mapData.getTilePosition((int) camera.position.x, (int) camera.position.y, cachedVector2);

                    final int villageId = State.get().getBufferMapVillages().getVillageId((int) cachedVector2.x, (int) cachedVector2.y);
                    if (State.get().getOwnVillageIds().contains(villageId)) {
                        final Bus bus = Otto.getBus();
                        // The selection event is posted only if the village differs from the
                        // current selection, so entering the already selected village sends
                        // nothing.
                        if (villageId != State.get().getSelectedVillageId()) {
                            bus.post(new EventVillageSelectionChanged(villageId));
                        }
                        float tilePixelPositionX = mapData.getPixelPositionX((int) cachedVector2.x, (int) cachedVector2.y);
                        float tilePixelPositionY = mapData.getPixelPositionY((int) cachedVector2.y);

                        tilePixelPositionX += MapData.getTileWidth() * 0.5f;
                        tilePixelPositionY += MapData.getTileHeight() * 0.5f;

                        final CameraState target = new CameraState(tilePixelPositionX, tilePixelPositionY, MapData.zoomVillageMaximal);
                        // Animates from the current state to the tile centre at zoomVillageMaximal
                        // over 20 frames, or with 0 frames when zoom animation is off.
                        camera.setCameraAnimation(new CameraAnimation(new CameraState(camera.getPosition().x, camera.getPosition().y, camera.getZoom()), target, settingsZoomAnimationActivated ? 20 : 0));
                    } else {
                        // Ansonsten Zoom auf der Map so lassen. Wird später animiert
                        camera.setZoom(camera.zoom);
                    }
                } else if (camera.getCurrentZoomMode() == Camera.ZoomMode.Village) {
                    // Leaving a village: the camera is centred on the tile under it and animated
                    // out to zoomMapMinimal.
                    mapData.getTilePosition((int) camera.position.x, (int) camera.position.y, cachedVector2);

                    float tilePixelPositionX = mapData.getPixelPositionX((int) cachedVector2.x, (int) cachedVector2.y);
                    float tilePixelPositionY = mapData.getPixelPositionY((int) cachedVector2.y);

                    tilePixelPositionX += MapData.getTileWidth() * 0.5f;
                    tilePixelPositionY += MapData.getTileHeight() * 0.5f;

                    final CameraState target = new CameraState(tilePixelPositionX, tilePixelPositionY, MapData.zoomMapMinimal);
                    camera.setCameraAnimation(new CameraAnimation(new CameraState(camera.getPosition().x, camera.getPosition().y, camera.getZoom()), target, settingsZoomAnimationActivated ? 20 : 0));
                }
            }
        }

        // if the camera is still translated, we cannot zoom/rotate
        if (camera.isLockedByAnimation()) {
            cameraGestureListener.disable();
        } else if (inputEnabled) {
            cameraGestureListener.enable();
        }
    }

    /**
     * Draws village names and points in screen pixels, only when zoomed in at least to
     * zoomMapVisibleVillageNames. Each village position is the top centre of its tile projected to
     * the screen. Names wider than the tile on screen are shortened and given the suffix; the
     * points go below the name.
     */
    private void renderVillageText(TileArea currentTileArea) {
        if (spriteBatch.isDrawing()) {
            spriteBatch.end();
        }

        if (!textSpriteBatch.isDrawing()) {
            textSpriteBatch.begin();
        }

        // zoom in
        if (camera.zoom <= MapData.zoomMapVisibleVillageNames) {
            // Screen width of one tile: with tile width 100, a 1080-pixel screen and zoom 900, a
            // name may be up to 100 × 1080 / 900 = 120 pixels wide.
            float maximumWidth = MapData.getTileWidth() * (Gdx.graphics.getWidth() / camera.zoom);

            for (int tileY = currentTileArea.startY; tileY < currentTileArea.endY; tileY++) {
                for (int tileX = currentTileArea.startX; tileX < currentTileArea.endX; tileX++) {
                    ModelMapVillage villageModel = State.get().getBufferMapVillages().getVillage(tileX, tileY);
                    if (villageModel != null) {
                        float tilePixelPositionX = mapData.getPixelPositionX(tileX, tileY);
                        float tilePixelPositionY = mapData.getPixelPositionY(tileY);

                        tilePixelPositionX += MapData.getTileWidth() * 0.5f;
                        tilePixelPositionY += MapData.getTileHeight();

                        Vector3 projectedPosition = camera.project(cachedVector3.set(tilePixelPositionX, tilePixelPositionY, 0));

                        BitmapFont fontVillageName = TW2FontManager.get().getOutlinedVillageNameFont(villageModel);

                        // Measured with the font of the first village drawn and reused for every
                        // other village font.
                        if (abbreviatedVillageNameDotWidth == -1) {
                            fontVillageName.getBounds(VILLAGE_NAME_SUFFIX, cachedTextBounds);
                            abbreviatedVillageNameDotWidth = cachedTextBounds.width;
                        }

                        // Dorf namen zeichen
                        String villageName = villageModel.name;
                        fontVillageName.getBounds(villageName, cachedTextBounds);

                        // y position
                        float textY = projectedPosition.y;

                        // check wether to use super abbreviated abbreviatedVillageName
                        if (cachedTextBounds.width <= maximumWidth) {
                            // x position
                            float textX = projectedPosition.x - (cachedTextBounds.width * 0.5f);
                            drawOutlinedText(fontVillageName, villageName, textX, textY);

                            // draw village name (super abbreviated)
                        } else {
                            // shorten the name until it fits together with the suffix
                            for (int abbreviatedLength = villageName.length() - 2; abbreviatedLength > 0; abbreviatedLength--) {
                                String abbreviatedVillageName = villageName.substring(0, abbreviatedLength);
                                fontVillageName.getBounds(abbreviatedVillageName, cachedTextBounds);

                                if ((cachedTextBounds.width + abbreviatedVillageNameDotWidth) <= maximumWidth) {
                                    // x position
                                    float textX = projectedPosition.x - ((cachedTextBounds.width + abbreviatedVillageNameDotWidth) * 0.5f);
                                    drawOutlinedText(fontVillageName, abbreviatedVillageName + VILLAGE_NAME_SUFFIX, textX, textY);
                                    break;
                                }
                            }
                        }

                        // Dorf punkte zerichen
                        String villagePoints = "" + villageModel.points;
                        BitmapFont fontVillagePoints = TW2FontManager.get().getFontVillagePoints();
                        BitmapFont.TextBounds textBoundsPoints = fontVillagePoints.getBounds(villagePoints);
                        // x position
                        final float textX = projectedPosition.x - (textBoundsPoints.width * 0.5f);
                        // y position
                        textY = textY - cachedTextBounds.height - 5;
                        drawOutlinedText(fontVillagePoints, villagePoints, textX, textY);
                    }
                }
            }
        }
    }

    /**
     * Every label goes through textSpriteBatch, which renderVillageText opens before its loops.
     */
    private void drawOutlinedText(BitmapFont pFont, String pText, float pX, float pY) {
        pFont.draw(textSpriteBatch, pText, pX, pY);
    }

    /**
     * Draws per-village icons in screen pixels. When zoomed in, each named village gets an
     * optional beginner-protection icon, up to three command status icons, its group icons and a
     * frame around all of them. When zoomed out past name visibility, each village is shown as one
     * icon tinted with its relation color.
     */
    private void renderVillageTextIcon(final TileArea currentTileArea) {
        if (camera.zoom <= MapData.zoomMapVisibleVillageNames) {
            // Passing null asks the font manager for a village-name font without a specific
            // village; it is used only to measure names so icon positions line up with the text.
            BitmapFont fontVillageName = TW2FontManager.get().getOutlinedVillageNameFont(null);

            if (textSpriteBatch.isDrawing()) {
                textSpriteBatch.end();
            }

            if (!spriteBatch.isDrawing()) {
                spriteBatch.begin();
            }

            // zoom in
            float maximumWidth = MapData.getTileWidth() * (Gdx.graphics.getWidth() / camera.zoom);

            // Counts command icons for the current village; it is declared outside the loops but
            // set back to 0 inside the frame block, which always runs when it is above 0, so each
            // village starts from 0.
            int systemIconsShown = 0;
            for (int tileY = currentTileArea.startY; tileY < currentTileArea.endY; tileY++) {
                float tilePixelPositionY = mapData.getPixelPositionY(tileY);

                tilePixelPositionY += MapData.getTileHeight();

                for (int tileX = currentTileArea.startX; tileX < currentTileArea.endX; tileX++) {
                    ModelMapVillage villageModel = State.get().getBufferMapVillages().getVillage(tileX, tileY);

                    if (villageModel != null) {
                        float tilePixelPositionX = mapData.getPixelPositionX(tileX, tileY);

                        tilePixelPositionX += MapData.getTileWidth() * 0.5f;

                        Vector3 projectedPosition = camera.project(cachedVector3.set(tilePixelPositionX, tilePixelPositionY, 0));

                        // Dorf namen zeichen
                        String villageName = villageModel.name;
                        fontVillageName.getBounds(villageName, cachedTextBounds);

                        // x position
                        float textX = projectedPosition.x;
                        // The protection icon sits left of the name; when the name is wider than
                        // the tile, the shortened name is centred at the tile width, so the icon
                        // uses that width instead.
                        float noobProtectionIconX = textX - (cachedTextBounds.width * 0.5f);

                        if ((cachedTextBounds.width) > maximumWidth) {
                            noobProtectionIconX = projectedPosition.x - (0.5f * maximumWidth);
                        }

                        // y position
                        float textY = projectedPosition.y;

                        // draw icon for beginner protection (icon size 32)
                        if (villageModel.beginner_protection > 0) {
                            TextureAtlas.AtlasRegion iconTexture = textures.getUITexture("attack-protection");
                            Texture iconAlphaMask = textures.getTextureAtlasUI().getAlphaMask(iconTexture);

                            // A 32x32 icon placed 8 pixels left of the name start and 8 pixels
                            // below the name height.
                            spriteBatch.draw(iconTexture, iconAlphaMask, noobProtectionIconX - 32 - 8, textY - cachedTextBounds.height - 8, 0, 0, 32, 32, 1, 1, 0);
                        }

                        ModelCommandIconTypesWithStatus commandIcons = State.get().getCommandIconIdsForVillageId(villageModel.id);

                        if (commandIcons != null) {
                            //Get all commandicontypes from our icon
                            int attackingCommand = commandIcons.getCommandicontype(GameEntityTypes.CommandIconType.attacking);
                            int attackingBackCommand = commandIcons.getCommandicontype(GameEntityTypes.CommandIconType.attacking_back);

                            int supportingCommand = commandIcons.getCommandicontype(GameEntityTypes.CommandIconType.supporting);
                            int supportingBackCommand = commandIcons.getCommandicontype(GameEntityTypes.CommandIconType.supporting_back);

                            int scoutingCommand = commandIcons.getCommandicontype(GameEntityTypes.CommandIconType.scouting);
                            int scoutingBackCommand = commandIcons.getCommandicontype(GameEntityTypes.CommandIconType.scouting_back);

                            int attackedCommand = commandIcons.getCommandicontype(GameEntityTypes.CommandIconType.attacked);
                            int supportedCommand = commandIcons.getCommandicontype(GameEntityTypes.CommandIconType.supported);

                            //Show system icons only when there are commands to be shown
                            if (attackingCommand + attackingBackCommand + supportingCommand + supportingBackCommand + scoutingCommand + scoutingBackCommand + attackedCommand + supportedCommand > 0) {
                                //Only show one icon per command kind
                                if (attackingCommand > 0) {
                                    //CommandIconType was attacker
                                    systemCommands[systemIconsShown] = "group-icon-32";
                                    systemIconsShown += 1;
                                } else if (attackingBackCommand > 0) {
                                    //Commands are going back and original command was attacker
                                    systemCommands[systemIconsShown] = "group-icon-37";
                                    systemIconsShown += 1;
                                }

                                if (supportingCommand > 0) {
                                    //CommandIconType was supporter
                                    systemCommands[systemIconsShown] = "group-icon-40";
                                    systemIconsShown += 1;
                                } else if (supportingBackCommand > 0) {
                                    //Commands are going back and original command was supporter
                                    systemCommands[systemIconsShown] = "group-icon-42";
                                    systemIconsShown += 1;
                                }

                                if (scoutingCommand > 0) {
                                    //CommandIconType was scouter
                                    systemCommands[systemIconsShown] = "group-icon-43";
                                    systemIconsShown += 1;
                                } else if (scoutingBackCommand > 0) {
                                    //Commands are going back and original command was scouter
                                    systemCommands[systemIconsShown] = "group-icon-45";
                                    systemIconsShown += 1;
                                }

                                if ((systemIconsShown < 3) && (attackedCommand > 0)) {
                                    //Village is being attacked
                                    systemCommands[systemIconsShown] = "group-icon-31";
                                    systemIconsShown += 1;
                                }

                                if ((systemIconsShown < 3) && (supportedCommand > 0)) {
                                    //Village is being supported
                                    systemCommands[systemIconsShown] = "group-icon-48";
                                    systemIconsShown += 1;
                                }
                            }
                        }

                        // Icons shrink in the upper half of the name-visible zoom range: with
                        // zoomMapMinimal 1000 and zoomMapVisibleVillageNames 2000, they are halved
                        // above zoom 1500.
                        final boolean shrink = camera.zoom > MapData.zoomMapMinimal + (MapData.zoomMapVisibleVillageNames - MapData.zoomMapMinimal) / 2.0f;
                        // With a texture scale of 2 the scale is 1.0, or 0.5 when shrunk; icons
                        // are then drawn at their region size times this scale.
                        final float groupIconScale = (shrink ? 0.5f : 1.0f) * (0.5f * TW2Utilities.getUiDensity().textureScale);

                        Integer[] groupIconIdsForVillageId = State.get().getGroupIconIdsForVillageId(villageModel.id);
                        // 32 + 2px Border
                        float widthOfBackgroundIcon = 34 * groupIconScale;
                        // widthOfBackgroundIcon * number of icons
                        float widthOfAllBackgroundIcons = (groupIconIdsForVillageId.length + systemIconsShown) * widthOfBackgroundIcon;
                        float xOfAllBackgroundIcons = textX - (widthOfAllBackgroundIcons / 2);
                        // The row sits below the name and points: twice the name height, 15 pixels
                        // and one icon height under the text position.
                        float yOfAllBackgroundIcons = textY - (cachedTextBounds.height * 2) - (15) - widthOfBackgroundIcon;
                        // corner positions of the border
                        float xMin = xOfAllBackgroundIcons - 3.0f * groupIconScale;
                        float yMin = yOfAllBackgroundIcons - 3.0f * groupIconScale;
                        float xMax = xOfAllBackgroundIcons + widthOfAllBackgroundIcons;
                        float yMax = yOfAllBackgroundIcons + widthOfBackgroundIcon;

                        // - Draw system icons
                        if (systemIconsShown > 0) {
                            //render background icon
                            TextureAtlas.AtlasRegion iconBGTexture = textures.getUITexture("group-background-system");

                            if (iconBGTexture != null) {
                                Texture iconBGAlphaMask = textures.getTextureAtlasUI().getAlphaMask(iconBGTexture);

                                // System icons take the first slots; group icons follow at slot
                                // systemIconsShown + i, so the two kinds never overlap.
                                for (int si = 0; si < systemIconsShown; si++) {
                                    spriteBatch.draw(iconBGTexture, iconBGAlphaMask, (xOfAllBackgroundIcons + (si * widthOfBackgroundIcon)), yOfAllBackgroundIcons, widthOfBackgroundIcon, widthOfBackgroundIcon);

                                    //Render system icon on top
                                    TextureAtlas.AtlasRegion iconTexture = textures.getUITexture(systemCommands[si]);

                                    if (iconTexture != null) {
                                        Texture iconAlphaMask = textures.getTextureAtlasUI().getAlphaMask(iconTexture);

                                        spriteBatch.draw(iconTexture,
                                                iconAlphaMask,
                                                (si * widthOfBackgroundIcon) + xOfAllBackgroundIcons + (((iconBGTexture.getRegionWidth() - iconTexture.getRegionWidth()) / 2) * groupIconScale),
                                                yOfAllBackgroundIcons + ((iconBGTexture.getRegionHeight() - iconTexture.getRegionHeight()) / 2) * groupIconScale,
                                                iconTexture.getRegionWidth() * groupIconScale,
                                                iconTexture.getRegionHeight() * groupIconScale);
                                    }
                                }
                            }
                        }
                        // - Draw normal group icons
                        for (int i = 0; i < groupIconIdsForVillageId.length; i++) {
                            // The returned pair holds the icon suffix at index 0 and the
                            // background suffix at index 1; a missing texture for either is logged
                            // and its slot is left empty.
                            String[] icon = IconGenerator.convertIconIntToDrawable(groupIconIdsForVillageId[i]);
                            TextureAtlas.AtlasRegion iconBGTexture = textures.getUITexture("group-background-" + icon[1]);

                            if (iconBGTexture != null) {
                                Texture iconBGAlphaMask = textures.getTextureAtlasUI().getAlphaMask(iconBGTexture);

                                spriteBatch.draw(iconBGTexture,
                                        iconBGAlphaMask,
                                        xOfAllBackgroundIcons + ((systemIconsShown + i) * widthOfBackgroundIcon),
                                        yOfAllBackgroundIcons,
                                        widthOfBackgroundIcon, widthOfBackgroundIcon);

                                TextureAtlas.AtlasRegion iconTexture = textures.getUITexture("group-icon-" + icon[0]);

                                if (iconTexture != null) {
                                    Texture iconAlphaMask = textures.getTextureAtlasUI().getAlphaMask(iconTexture);

                                    float regionWidth = iconTexture.getRegionWidth() * groupIconScale;
                                    float regionHeight = iconTexture.getRegionHeight() * groupIconScale;

                                    spriteBatch.draw(
                                            iconTexture,
                                            iconAlphaMask,
                                            xOfAllBackgroundIcons + ((systemIconsShown + i) * widthOfBackgroundIcon) + (0.5f * (widthOfBackgroundIcon - regionWidth)),
                                            yOfAllBackgroundIcons + (0.5F * (widthOfBackgroundIcon - regionHeight)),
                                            regionWidth,
                                            regionHeight);
                                } else {
                                    TW2Log.d("cannot find group-icon-" + icon[0]);
                                }
                            } else {
                                TW2Log.d("cannot find group-background-" + icon[1]);
                            }
                        }
                        // - draw border around all icons
                        if (systemIconsShown > 0 || groupIconIdsForVillageId.length > 0) {
                            systemIconsShown = 0;
                            TextureAtlas.AtlasRegion groupIconBorderTexture = textures.getUITexture("group-icon-border");
                            Texture groupIconBorderTextureAlphaMask = textures.getTextureAtlasUI().getAlphaMask(groupIconBorderTexture);

                            if (cacheTextureRegion == null) {
                                cacheTextureRegion = new TextureAtlas.AtlasRegion(groupIconBorderTexture.getTexture(), 0, 0, 0, 0);
                            }

                            float scaledBorder3 = 3.0f * groupIconScale;

                            // The border texture is cut into 3x3 pieces: corners come from offsets
                            // (0,0), (4,0), (0,4) and (4,4) of its region, and each is drawn at
                            // its 3x3 region size.
                            cacheTextureRegion.setRegion(groupIconBorderTexture.getRegionX(), groupIconBorderTexture.getRegionY(), 3, 3);
                            //Left top corner
                            spriteBatch.draw(cacheTextureRegion, groupIconBorderTextureAlphaMask, xMin, yMax);

                            cacheTextureRegion.setRegion(groupIconBorderTexture.getRegionX() + 4, groupIconBorderTexture.getRegionY(), 3, 3);
                            //Right top corner
                            spriteBatch.draw(cacheTextureRegion, groupIconBorderTextureAlphaMask, xMax, yMax);

                            cacheTextureRegion.setRegion(groupIconBorderTexture.getRegionX(), groupIconBorderTexture.getRegionY() + 4, 3, 3);
                            //Left bottom corner
                            spriteBatch.draw(cacheTextureRegion, groupIconBorderTextureAlphaMask, xMin, yMin);

                            cacheTextureRegion.setRegion(groupIconBorderTexture.getRegionX() + 4, groupIconBorderTexture.getRegionY() + 4, 3, 3);
                            //Right bottom corner
                            spriteBatch.draw(cacheTextureRegion, groupIconBorderTextureAlphaMask, xMax, yMin);

                            // Edges reuse the 3x3 pieces at offset 2, stretched to the row width
                            // horizontally and to the icon height vertically.
                            cacheTextureRegion.setRegion(groupIconBorderTexture.getRegionX() + 2, groupIconBorderTexture.getRegionY(), 3, 3);
                            //Draw bottom border
                            spriteBatch.draw(cacheTextureRegion, groupIconBorderTextureAlphaMask, xOfAllBackgroundIcons, yMin, widthOfAllBackgroundIcons, scaledBorder3);
                            //Draw top border
                            spriteBatch.draw(cacheTextureRegion, groupIconBorderTextureAlphaMask, xOfAllBackgroundIcons, yMax, widthOfAllBackgroundIcons, scaledBorder3);

                            cacheTextureRegion.setRegion(groupIconBorderTexture.getRegionX(), groupIconBorderTexture.getRegionY() + 2, 3, 3);
                            //Draw left border
                            spriteBatch.draw(cacheTextureRegion, groupIconBorderTextureAlphaMask, xMin, yOfAllBackgroundIcons, scaledBorder3, widthOfBackgroundIcon);
                            //Draw right border
                            spriteBatch.draw(cacheTextureRegion, groupIconBorderTextureAlphaMask, xMax, yOfAllBackgroundIcons, scaledBorder3, widthOfBackgroundIcon);
                        }
                    }
                }
            }
        }
        // zoom out
        else {
            if (textSpriteBatch.isDrawing()) {
                textSpriteBatch.end();
            }

            if (!spriteBatch.isDrawing()) {
                spriteBatch.begin();
            }

            // The batch color is saved before the loop because each village icon is tinted with
            // its relation color.
            final Color initialSpriteBatchColor = spriteBatch.getColor();
            for (int tileY = currentTileArea.startY; tileY < currentTileArea.endY; tileY++) {
                float tilePixelPositionY = mapData.getPixelPositionY(tileY);

                tilePixelPositionY += MapData.getTileHeight() * 0.5f;

                for (int tileX = currentTileArea.startX; tileX < currentTileArea.endX; tileX++) {
                    ModelMapVillage villageModel = State.get().getBufferMapVillages().getVillage(tileX, tileY);
                    if (villageModel != null) {
                        float tilePixelPositionX = mapData.getPixelPositionX(tileX, tileY);

                        tilePixelPositionX += MapData.getTileWidth() * 0.5f;

                        Vector3 projectedPosition = camera.project(cachedVector3.set(tilePixelPositionX, tilePixelPositionY, 0));

                        // Dorf namen zeichen
                        TextureAtlas.AtlasRegion townRegion = getVillageZoomIconTexture(villageModel);
                        Texture alphaMask = textures.getTextureAtlasUI().getAlphaMask(townRegion);
                        Color villageRelationColor = TW2FontManager.get().getVillageRelationColor(villageModel);

                        //Utilize color fields
                        spriteBatch.setColor(villageRelationColor);

                        // Draws the icon at 80% size, centred on the tile centre.
                        spriteBatch.draw(townRegion, alphaMask, projectedPosition.x - (townRegion.getRegionWidth() * 0.5f * 0.8f), projectedPosition.y - (townRegion.getRegionHeight() * 0.5f * 0.8f), townRegion.originalWidth * 0.8f, townRegion.originalHeight * 0.8f);
                    }
                }
            }
            //Reset the spriteBatch color
            spriteBatch.setColor(initialSpriteBatchColor);
        }
    }

    /**
     * Keeps the camera inside the village plot in Village mode and inside the map in Map mode, and
     * clamps zoom in OutOfBounds mode. Zoom is treated as the visible world width, and zoom times
     * aspectRatio as its height.
     */
    private void applyBoundaries() {
        // cancel if format is higher than it is wide
        if (aspectRatio > 1.0) {
            return;
        }

        float nextZoom = camera.getZoom();
        float nextX = camera.getPosition().x;
        float nextY = camera.getPosition().y;

        Camera.ZoomMode mode = camera.getNextZoomMode();

        if (mode == Camera.ZoomMode.Village) {
            int villageWith = assetJsonParser.getVillageWidth();
            int villageHeight = assetJsonParser.getVillageHeight();

            // The plot keeps the village asset's proportions: with villageScreenSize 2000 and a
            // 1000 × 750 asset, the plot is 2000 wide and 1500 tall.
            float screenHeight = MapData.villageScreenSize / villageWith * villageHeight;
            float screenWidth = MapData.villageScreenSize;

            float villageOffsetX;
            float villageOffsetY;
            ModelMapVillage selectedVillage = State.get().getBufferMapVillages().getVillageFromId(State.get().getSelectedVillageId());

            // Without a buffered selected village the plot is placed at tile 0,0.
            if (selectedVillage == null) {
                villageOffsetX = mapData.getVillageOffsetX(0, 0);
                villageOffsetY = mapData.getVillageOffsetY(0, screenHeight);
            } else {
                villageOffsetX = mapData.getVillageOffsetX(selectedVillage.x, selectedVillage.y);
                villageOffsetY = mapData.getVillageOffsetY(selectedVillage.y, screenHeight);
            }
            float halfCameraWidth = camera.getZoom() * 0.5f;
            float halfCameraHeight = camera.getZoom() * aspectRatio * 0.5f;

            // left edge
            if (nextX - halfCameraWidth < villageOffsetX) {
                nextX = villageOffsetX + halfCameraWidth;
            }

            // right edge
            if (nextX + halfCameraWidth > villageOffsetX + screenWidth) {
                nextX = villageOffsetX + screenWidth - halfCameraWidth;
            }

            // bottom edge
            if (nextY < villageOffsetY + halfCameraHeight) {
                nextY = villageOffsetY + halfCameraHeight;
            }

            // top edge
            if (nextY + halfCameraHeight > villageOffsetY + screenHeight) {
                nextY = villageOffsetY + screenHeight - halfCameraHeight;
            }
        }

        if (mode == Camera.ZoomMode.Map) {
            float halfCameraWidth = camera.getZoom() * 0.5f;
            float halfCameraHeight = camera.getZoom() * aspectRatio * 0.5f;

            // left and right edge
            nextX = Math.max(Math.min(nextX, (MapData.getTileWidth() * MapData.MAP_TILE_WIDTH) - halfCameraWidth - (MapData.getTileWidth() * 0.5f)), MapData.getTileWidth() + halfCameraWidth);

            // top and bottom edge
            nextY = Math.min(Math.max(nextY, -(MapData.getTileHeight() * 0.75f) * MapData.MAP_TILE_HEIGHT + halfCameraHeight), -halfCameraHeight);
        }

        if (mode == Camera.ZoomMode.OutOfBounds) {
            // limit min
            if (nextZoom < MapData.zoomVillageMinimal) {
                nextZoom = MapData.zoomVillageMinimal;
            }

            // limit max
            if (nextZoom > MapData.zoomMapMaximal) {
                nextZoom = MapData.zoomMapMaximal;
            }
        }

        // apply updated boundaries
        camera.setZoom(nextZoom);
        camera.getPosition().set(nextX, nextY);
    }

    /**
     * Picks the tile sprite of a village: any fortress gives index 6; otherwise points choose 0
     * below 300, 1 below 1000, 2 below 3000, 3 below 9000, 4 below 11000 and 5 above. For example,
     * 2500 points without a fortress give index 2. Villages with no character name use the
     * barbarian variant.
     */
    private TextureAtlas.AtlasRegion getVillageTileTexture(final ModelMapVillage pVillageModel) {
        final int villagePoints = pVillageModel.points;
        final int fortressLevel = pVillageModel.fortress;
        final boolean barbarian = (pVillageModel.character_name == null);

        return fortressLevel > 0
                ? textures.getVillageTileTexture(6, barbarian)
                : villagePoints < 300
                ? textures.getVillageTileTexture(0, barbarian)
                : villagePoints < 1000
                ? textures.getVillageTileTexture(1, barbarian)
                : villagePoints < 3000
                ? textures.getVillageTileTexture(2, barbarian)
                : villagePoints < 9000
                ? textures.getVillageTileTexture(3, barbarian)
                : villagePoints < 11000
                ? textures.getVillageTileTexture(4, barbarian)
                : textures.getVillageTileTexture(5, barbarian);
    }

    /**
     * Same point and fortress thresholds as getVillageTileTexture, for the zoomed-out icon,
     * without a barbarian variant.
     */
    private TextureAtlas.AtlasRegion getVillageZoomIconTexture(final ModelMapVillage pVillageModel) {
        final int villagePoints = pVillageModel.points;
        final int fortressLevel = pVillageModel.fortress;
        final String character_name = pVillageModel.character_name;

        return fortressLevel > 0
                ? textures.getVillageZoomIconTexture(6)
                : villagePoints < 300
                ? textures.getVillageZoomIconTexture(0)
                : villagePoints < 1000
                ? textures.getVillageZoomIconTexture(1)
                : villagePoints < 3000
                ? textures.getVillageZoomIconTexture(2)
                : villagePoints < 9000
                ? textures.getVillageZoomIconTexture(3)
                : villagePoints < 11000
                ? textures.getVillageZoomIconTexture(4)
                : textures.getVillageZoomIconTexture(5);
    }

    /**
     * Draws the map in two passes over the visible rectangle, plus a highlight. The first pass
     * draws terrain, neighbour transitions and rivers; the second draws villages, landmarks, trees
     * and province borders on top, so these may overlap neighbouring terrain. The highlight around
     * the selected village is drawn last.
     */
    private void renderTiles(TileArea tileArea) {
        if (textSpriteBatch.isDrawing()) {
            textSpriteBatch.end();
        }

        if (!spriteBatch.isDrawing()) {
            spriteBatch.begin();
        }

        final float tileWidth = MapData.getTileWidth();
        final float tileHeight = MapData.getTileHeight();

        // Both loops include endX and endY, one column and one row more than the text loops cover.
        for (int tileY = tileArea.startY; tileY <= tileArea.endY; tileY++) {
            float tilePixelPositionY = mapData.getPixelPositionY(tileY);

            for (int tileX = tileArea.startX; tileX <= tileArea.endX; tileX++) {
                GameEntityTypes.TileType tileType = mapData.getTileTypeAt(tileX, tileY);

                // Coordinates without tile data are skipped.
                if (tileType == null) {
                    continue;
                }

                TextureAtlas.AtlasRegion tileTexture = textures.getTexture(tileType, tileX, tileY);
                if (tileTexture != null) {
                    GameEntityTypes.TileType neighbourLeft = mapData.getNeighbourTileType(tileX, tileY, GameEntityTypes.TileNeighbourship.left);
                    GameEntityTypes.TileType neighbourLeftTop = mapData.getNeighbourTileType(tileX, tileY, GameEntityTypes.TileNeighbourship.left_top);
                    GameEntityTypes.TileType neighbourRightTop = mapData.getNeighbourTileType(tileX, tileY, GameEntityTypes.TileNeighbourship.right_top);
                    GameEntityTypes.TileType neighbourRight = mapData.getNeighbourTileType(tileX, tileY, GameEntityTypes.TileNeighbourship.right);
                    GameEntityTypes.TileType neighbourRightBottom = mapData.getNeighbourTileType(tileX, tileY, GameEntityTypes.TileNeighbourship.right_bottom);
                    GameEntityTypes.TileType neighbourLeftBottom = mapData.getNeighbourTileType(tileX, tileY, GameEntityTypes.TileNeighbourship.left_bottom);

                    final float tilePixelPositionX = mapData.getPixelPositionX(tileX, tileY);

                    // render tiles
                    final Texture alphaMask = textures.getTextureAtlasTiles().getAlphaMask(tileTexture);
                    // Terrain is drawn one unit wider than the tile, so neighbouring tiles overlap
                    // by one unit.
                    spriteBatch.draw(tileTexture, alphaMask, tilePixelPositionX, tilePixelPositionY, 1.f + tileWidth, tileHeight);

                    // render tile border
                    if (tileType.isBorder) {
                        // neighbour transition
                        renderTileTransition(tilePixelPositionX, tilePixelPositionY, tileWidth, tileHeight, neighbourLeft, GameEntityTypes.TileNeighbourship.left);
                        renderTileTransition(tilePixelPositionX, tilePixelPositionY, tileWidth, tileHeight, neighbourLeftTop, GameEntityTypes.TileNeighbourship.left_top);
                        renderTileTransition(tilePixelPositionX, tilePixelPositionY, tileWidth, tileHeight, neighbourRightTop, GameEntityTypes.TileNeighbourship.right_top);
                        renderTileTransition(tilePixelPositionX, tilePixelPositionY, tileWidth, tileHeight, neighbourRight, GameEntityTypes.TileNeighbourship.right);
                        renderTileTransition(tilePixelPositionX, tilePixelPositionY, tileWidth, tileHeight, neighbourRightBottom, GameEntityTypes.TileNeighbourship.right_bottom);
                        renderTileTransition(tilePixelPositionX, tilePixelPositionY, tileWidth, tileHeight, neighbourLeftBottom, GameEntityTypes.TileNeighbourship.left_bottom);

                        // water tile
                        if (tileType.isWater) {
                            TextureAtlas.AtlasRegion riverTexture = textures.getRiverTexture(neighbourLeft, neighbourLeftTop, neighbourRightTop, neighbourRight, neighbourRightBottom, neighbourLeftBottom);
                            if (riverTexture != null) {
                                final Texture riverAlphaMask = textures.getTextureAtlasTiles().getAlphaMask(riverTexture);
                                spriteBatch.draw(riverTexture, riverAlphaMask, tilePixelPositionX, tilePixelPositionY, tileWidth, tileHeight);
                            }
                        }
                    }
                }
            }
        }

        // The second pass starts only after all terrain is drawn, so objects are not covered by
        // the terrain of later tiles.
        for (int tileY = currentTileArea.startY; tileY <= currentTileArea.endY; tileY++) {
            float tilePixelPositionY = mapData.getPixelPositionY(tileY);

            for (int tileX = currentTileArea.startX; tileX <= currentTileArea.endX; tileX++) {
                float tilePixelPositionX = mapData.getPixelPositionX(tileX, tileY);
                GameEntityTypes.TileType tileType = mapData.getTileTypeAt(tileX, tileY);
                ModelMapVillage villageModel = State.get().getBufferMapVillages().getVillage(tileX, tileY);

                // village
                if (villageModel != null) {
                    TextureAtlas.AtlasRegion townRegion = getVillageTileTexture(villageModel);

                    Texture alphaMask = textures.getTextureAtlasTiles().getAlphaMask(townRegion);
                    spriteBatch.draw(townRegion, alphaMask, tilePixelPositionX, tilePixelPositionY, tileWidth, tileHeight);
                }
                // non-village
                else {
                    // landmarks
                    if (tileType.landmarkBaseType != null) {
                        TextureAtlas.AtlasRegion landmarkTexture = textures.getLandmarkTexture(tileX, tileY);

                        final Texture landmarkAlphaMask = textures.getTextureAtlasTiles().getAlphaMask(landmarkTexture);
                        spriteBatch.draw(landmarkTexture, landmarkAlphaMask, tilePixelPositionX, tilePixelPositionY, tileWidth, tileHeight);
                    }
                }

                // tree (on plain tiles)
                if (settingsTreesActivated && State.get().getBufferMapVillages().getVillageId(tileX, tileY) == BufferMapVillages.VILLAGE_NOT_FOUND && !tileType.isWater && !tileType.isBorder && tileType.landmarkBaseType == null) {
                    TextureAtlas.AtlasRegion tree = textures.getTreeTexture(tileX, tileY);

                    if (tree != null) {
                        final Texture alphaMask = textures.getTextureAtlasTiles().getAlphaMask(tree);

                        float treePixelPositionX = tilePixelPositionX + (0.5f * tileWidth);
                        float treePixelPositionY = tilePixelPositionY + (MapData.getTileHeight() * 0.5f);
                        final float width = tree.originalWidth;
                        final float height = tree.originalHeight;
                        spriteBatch.draw(tree, alphaMask, treePixelPositionX - (0.5f * width), treePixelPositionY - (0.5f * height), width, height);
                    }
                }

                // borders
                if (tileType == GameEntityTypes.TileType.border_province || tileType == GameEntityTypes.TileType.border_continent) {
                    GameEntityTypes.TileType neighbourTile;

                    // horizontal border
                    neighbourTile = mapData.getTileTypeAt(tileX + 1, tileY);
                    if (neighbourTile != null) {
                        if (neighbourTile == GameEntityTypes.TileType.border_province || neighbourTile == GameEntityTypes.TileType.border_continent) {
                            TextureAtlas.AtlasRegion provinceBorderHorizontal = textures.getProvinceBorderHorizontal();
                            final Texture alphaMask = textures.getTextureAtlasTiles().getAlphaMask(provinceBorderHorizontal);
                            spriteBatch.draw(provinceBorderHorizontal, alphaMask, (MapData.getTileWidth() * 0.5f) + tilePixelPositionX, (MapData.getTileHeight() * 0.5f) + tilePixelPositionY);
                        }
                    }

                    // top left vertical border
                    final int xTile = tileY % 2 == 1 ? tileX : tileX - 1;
                    neighbourTile = mapData.getTileTypeAt(xTile, tileY - 1);
                    final float yOffset = MapData.getTileHeight() * 0.25f;
                    if (neighbourTile != null) {
                        if (neighbourTile == GameEntityTypes.TileType.border_province || neighbourTile == GameEntityTypes.TileType.border_continent) {
                            TextureAtlas.AtlasRegion provinceBorderVertical = textures.getProvinceBorderVertical();
                            final Texture alphaMask = textures.getTextureAtlasTiles().getAlphaMask(provinceBorderVertical);
                            spriteBatch.draw(provinceBorderVertical, alphaMask, tilePixelPositionX, (provinceBorderVertical.originalHeight + tilePixelPositionY - yOffset));
                        }
                    }

                    // bottom left vertical border
                    neighbourTile = mapData.getTileTypeAt(xTile, tileY + 1);
                    if (neighbourTile != null) {
                        if (neighbourTile == GameEntityTypes.TileType.border_province || neighbourTile == GameEntityTypes.TileType.border_continent) {
                            TextureAtlas.AtlasRegion provinceBorderVertical = textures.getProvinceBorderVertical();
                            // The region from the store is flipped for this one draw and flipped
                            // back right after, so later draws of the shared region see it
                            // unflipped.
                            provinceBorderVertical.flip(true, false);
                            final Texture alphaMask = textures.getTextureAtlasTiles().getAlphaMask(provinceBorderVertical);
                            spriteBatch.draw(provinceBorderVertical, alphaMask, tilePixelPositionX, tilePixelPositionY - yOffset);
                            provinceBorderVertical.flip(true, false);
                        }
                    }
                }
            }
        }

        // render selected village hex
        TextureAtlas.AtlasRegion villageHighlight = textures.getTextureVillageSelectionHighlight();
        if (villageHighlight != null) {

            ModelMapVillage selectedVillage = State.get().getBufferMapVillages().getVillageFromId(State.get().getSelectedVillageId());
            if (selectedVillage != null) {
                int selectedVillagePositionX = selectedVillage.x;
                int selectedVillagePositionY = selectedVillage.y;

                final float tilePixelPositionX = mapData.getPixelPositionX(selectedVillagePositionX, selectedVillagePositionY) + (tileWidth * 0.5f);
                final float tilePixelPositionY = mapData.getPixelPositionY(selectedVillagePositionY) + (tileHeight * 0.5f);

                // The highlight is scaled to the tile width: a 200 × 240 region on a 100-wide tile
                // gives scaling 0.5 and height 120, and it is shifted down by 14 × 0.5 = 7 units
                // from centre.
                final float scaling = tileWidth / villageHighlight.getRegionWidth();
                final float height = villageHighlight.getRegionHeight() * scaling;

                final Texture alphaMask = textures.getTextureAtlasUI().getAlphaMask(villageHighlight);
                spriteBatch.draw(villageHighlight, alphaMask, tilePixelPositionX - (tileWidth * 0.5f), tilePixelPositionY - (height * 0.5f) - (14f * scaling), tileWidth, height);
            }
        }


    }

    /**
     * Draws the transition sprite of one neighbour direction over the tile; null neighbours and
     * border neighbours are skipped.
     */
    private void renderTileTransition(float tilePixelX, float tilePixelY, final float tileWidth, final float tileHeight, GameEntityTypes.TileType neighbour, GameEntityTypes.TileNeighbourship neighbourship) {
        if (neighbour != null && !neighbour.isBorder) {
            TextureAtlas.AtlasRegion texture = textures.getTexture(neighbour, neighbourship);

            if (texture != null) {
                final Texture alphaMask = textures.getTextureAtlasTiles().getAlphaMask(texture);
                spriteBatch.draw(texture, alphaMask, tilePixelX, tilePixelY, tileWidth, tileHeight);
            }
        }
    }

    /**
     * Reloads cached settings, switches village animations and the level indicator, then requests
     * a frame so the change shows even with continuous rendering off.
     */
    @Subscribe
    public void apply(EventSettingsChanged event) {
        bufferSettings();

        if (Settings.getAnimation()) {
            rendererVillage.enableAnimations();
        } else {
            rendererVillage.disableAnimations();
        }

        rendererVillage.setLevelIndicatorVisibility(Settings.getBuildingLevelIndicator());

        // redraw screen
        Gdx.graphics.requestRendering();
    }

    /**
     * Has no effect when useSettings is false.
     */
    private void bufferSettings() {
        if (useSettings) {
            settingsFogActivated = Settings.getFog();
            settingsTreesActivated = Settings.getTrees();
            settingsZoomAnimationActivated = Settings.getZoomAnimation();
            settingsLevelIndicatorActivated = Settings.getBuildingLevelIndicator();

            rendererVillage.setBuildingLevelIndicator(settingsLevelIndicatorActivated);
        }
    }

    public MapData getMapData() {
        return mapData;
    }

    /**
     * Pans on the render thread. When the event does not ask for selection, doNotZoomIntoVillage
     * is true, so the camera only pans on the map.
     */
    @Subscribe
    public void apply(final EventPanToVillage event) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                panToSelectedVillage(PAN_TO_TILE_FRAME_DURATION, event.getVillageId(), event.isSelectVillage(), !event.isSelectVillage(), event.isOverrideExistingAnimation());
            }
        });
    }

    /**
     * Changes the name in the buffered village model directly; the frame is requested on the
     * render thread, and nothing happens for villages outside the buffer.
     */
    @Subscribe
    public void apply(MessageUpdateVillageNameChanged event) {
        ModelMapVillage villageInState = State.get().getBufferMapVillages().getVillageFromId(event.getModel().village_id);

        if (villageInState != null) {
            villageInState.name = event.getModel().name;
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    Gdx.graphics.requestRendering();
                }
            });
        }
    }

    /**
     * On the map it reuses panToSelectedVillage with 0 frames and no zoom into the village; in
     * other modes it moves to the village centre, keeping the current zoom, with a 0-frame
     * animation. A selection change is posted in every case, even for an unbuffered village.
     */
    @Subscribe
    public void apply(final EventJumpToVillage event) {
        if (camera.getCurrentZoomMode() == Camera.ZoomMode.Map) {
            panToSelectedVillage(0, event.getVillageId(), true, true, false);
        } else {
            final ModelMapVillage selectedVillage = State.get().getBufferMapVillages().getVillageFromId(event.getVillageId());
            if (selectedVillage != null) {
                float tilePixelPositionX = mapData.getPixelPositionX(selectedVillage.x, selectedVillage.y);
                float tilePixelPositionY = mapData.getPixelPositionY(selectedVillage.y);

                tilePixelPositionX += MapData.getTileWidth() * 0.5f;
                tilePixelPositionY += MapData.getTileHeight() * 0.5f;

                final CameraState target = new CameraState(tilePixelPositionX, tilePixelPositionY, camera.zoom);
                camera.setCameraAnimation(new CameraAnimation(new CameraState(camera.getPosition().x, camera.getPosition().y, camera.getZoom()), target, 0));
            }
        }
        Otto.getBus().post(new EventVillageSelectionChanged(event.getVillageId()));
    }

    /**
     * A new selection clears the ring-menu target (-1) and closes both ring menus.
     */
    @Subscribe
    public void apply(EventVillageSelectionChanged e) {
        rendererRingMenu.resetGraphics(e.getVillageId(), -1);
        isRingMenuActive = false;

        rendererVillage.disableRingMenu();
    }

    /**
     * Stores the new village data for the tap and touch handlers and passes it to both renderers;
     * the ring menu is updated only if it exists.
     */
    @Subscribe
    public void apply(EventSelectedVillageDataChangedFromBackend e) {
        selectedVillage = e.getSelectedVillage();
        selectedVillageBuildingQueue = e.getSelectedVillageBuildingQueue();
        rendererVillage.updateVillageView(e);
        if (rendererRingMenu != null) {
            rendererRingMenu.updateVillageData(selectedVillage);
        }
    }

    /**
     * Recomputes the selected village only in Village mode; a null result keeps the old data and
     * logs an error.
     */
    @Subscribe
    public void apply(EventSelectedVillageComputedDataMightHaveChangedTick e) {
        if (camera.getCurrentZoomMode() == Camera.ZoomMode.Village) {
            ModelVillageVillage newSelectedVillage = e.computeSelectedVillage();
            if (newSelectedVillage != null) {
                selectedVillage = newSelectedVillage;
                selectedVillageBuildingQueue = e.computeSelectedVillageBuildingQueue();

                rendererVillage.updateAvailableRingMenuButtons(selectedVillage, selectedVillageBuildingQueue);
            } else {
                TW2Log.e("Error at computing new selected village from EventSelectedVillageComputedDataMightHaveChangedTick");
            }
        }
    }

    /**
     * Relations change village colors, so a frame is requested.
     */
    @Subscribe
    public void apply(State.EventTribeRelationsChanged event) {
        Gdx.graphics.requestRendering();
    }

    /**
     * Accepts taps when input is enabled or when a tutorial selection is set, then handles them on
     * the render thread. In Village mode the village renderer resolves the building; in Map mode
     * the ring menu, then command graphics, then villages get the tap in that order. In Fade mode
     * nothing handles the tap.
     */
    @Subscribe
    public void onTab(final EventGdxInputTap event) {
        if ((inputEnabled || buildingSelectionEnabledFor != null || villageSelectionEnabledFor != null)) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    Vector3 tabPosition = new Vector3(event.getPosition().x, event.getPosition().y, 0);

                    // village view
                    if (camera.getCurrentZoomMode() == Camera.ZoomMode.Village) {
                        BuildingGraphic selectedBuilding = rendererVillage.handleTab(tabPosition, selectedVillage, selectedVillageBuildingQueue, camera, buildingSelectionEnabledFor);

                        // post event for building selection
                        if (selectedBuilding != null) {
                            Otto.getBus().post(new EventGdxBuildingSelected(selectedBuilding.getBaseType()));
                        }
                    }

                    // map view
                    if (camera.getCurrentZoomMode() == Camera.ZoomMode.Map) {
                        boolean didRingMenuHandelTab = false;

                        if (isRingMenuActive) {
                            didRingMenuHandelTab = rendererRingMenu.handleTab(tabPosition, selectedVillage, selectedVillageBuildingQueue);
                        }
                        if (!didRingMenuHandelTab) {
                            // check for command graphics
                            if (!rendererCommandGraphics.handleTab(tabPosition.cpy(), selectedVillage, selectedVillageBuildingQueue, camera)) {
                                // check for villages
                                handleTab(tabPosition);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Resolves a screen tap to a tile: a landmark opens its screen, a village toggles the target
     * and shows the ring menu, and an empty tile plays a sound and clears the selection. Tapping
     * the current target or the selected village clears the target (-1); tapping any other village
     * makes it the target. During a tutorial village restriction, only the allowed id reacts and
     * landmarks and empty taps are ignored.
     */
    public void handleTab(Vector3 tabPosition) {
        // unproject tab
        Vector3 positionCopy = new Vector3(tabPosition);
        // The tap is copied before unprojecting so the caller's vector keeps screen coordinates.
        camera.unproject(positionCopy);
        mapData.getTilePosition((int) positionCopy.x, (int) positionCopy.y, cachedVector2);

        // check if landmark is tabbed
        boolean selectionIsLandmark = mapData.getTileTypeAt((int) cachedVector2.x, (int) cachedVector2.y).landmarkBaseType != null;

        // open landmark screen
        if (villageSelectionEnabledFor == null && selectionIsLandmark) {
            Point landmarkCoordinate = new Point((int) cachedVector2.x, (int) cachedVector2.y);
            Otto.getBus().post(new EventOpenScreen(ScreenProvinceLandmark.class, landmarkCoordinate));
        }

        // get village id
        final int villageId = State.get().getBufferMapVillages().getVillageId((int) cachedVector2.x, (int) cachedVector2.y);
        final int selectedVillageId = State.get().getSelectedVillageId();
        final boolean villageExists = villageId != BufferMapVillages.VILLAGE_NOT_FOUND;

        // village found
        if (villageExists) {
            if (villageSelectionEnabledFor == null || villageSelectionEnabledFor == villageId) {
                if (villageId == State.get().getSelectedTargetVillageId() || villageId == selectedVillageId) {
                    State.get().setSelectedTargetVillageId(-1);
                    rendererRingMenu.resetGraphics(selectedVillageId, -1);
                } else {
                    State.get().setSelectedTargetVillageId(villageId);
                    rendererRingMenu.resetGraphics(selectedVillageId, villageId);
                }

                isRingMenuActive = true;

                // Passing null clears any pressed ring-menu button state on the render thread.
                onTouchDownCancel(null);
                Otto.getBus().post(new EventGdxVillageSelected());
                Otto.getBus().post(new CommandPlaySound(R.raw.tw2_button_04));
            }
        } else // missed tab (nothing to click)
        {
            // reset ring menu
            if (villageSelectionEnabledFor == null) {
                // cancel sound if a selection arrow was shown, otherwise a failed click sound
                if (rendererRingMenu.drawsArrow()) {
                    Otto.getBus().post(new CommandPlaySound(R.raw.tw2_cancel_action_01));
                } else {
                    Otto.getBus().post(new CommandPlaySound(R.raw.tw2_click_failed));
                }
                resetSelection();
            }
        }
    }

    /**
     * The position is copied into a new vector before posting, and each handler receives its own
     * copy through cpy.
     */
    @Subscribe
    public void onTouchDown(final EventGdxInputTouchDown event) {
        // handle the touch on the rendering thread
        final Vector3 tabPosition = new Vector3(event.getPosition().x, event.getPosition().y, 0);
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (camera.getCurrentZoomMode() == Camera.ZoomMode.Village) {
                    rendererVillage.handleTouchDown(tabPosition.cpy(), selectedVillage, selectedVillageBuildingQueue, camera);
                } else if (camera.getCurrentZoomMode() == Camera.ZoomMode.Map) {
                    rendererRingMenu.handleTouchDown(tabPosition.cpy(), selectedVillage, selectedVillageBuildingQueue);
                }
            }
        });

    }

    /**
     * Sends a null position to the active ring menu so its pressed state is released; in Fade mode
     * nothing is called.
     */
    @Subscribe
    public void onTouchDownCancel(EventGdxInputTouchDownCancel event) {
        // handle the cancel on the rendering thread
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (camera.getCurrentZoomMode() == Camera.ZoomMode.Village) {
                    rendererVillage.handleTouchDown(null, selectedVillage, selectedVillageBuildingQueue, camera);
                } else if (camera.getCurrentZoomMode() == Camera.ZoomMode.Map) {
                    rendererRingMenu.handleTouchDown(null, selectedVillage, selectedVillageBuildingQueue);
                }
            }
        });
    }

    /**
     * Closes the village ring menu and clears the map target selection.
     */
    public void disableRingMenu() {
        rendererVillage.disableRingMenu();
        resetSelection();
    }

    /**
     * Clears the target village (-1), redraws the ring-menu graphics for the selected village only
     * and hides the map ring menu.
     */
    public void resetSelection() {
        int selectedVillageId = State.get().getSelectedVillageId();
        State.get().setSelectedTargetVillageId(-1);
        rendererRingMenu.resetGraphics(selectedVillageId, -1);
        isRingMenuActive = false;
    }

    /**
     * Starts a camera animation toward a village. A running animation blocks the pan unless
     * overrideExistingAnimation is set. From Village mode the camera zooms out at the target
     * position; on the map it zooms into the village only when it is the player's own, zooming is
     * allowed and the tile lies strictly inside the visible area; otherwise it pans at
     * zoomMapMinimal.
     */
    private void panToSelectedVillage(int frameDuration, int villageId, boolean selectVillage, boolean doNotZoomIntoVillage, boolean overrideExistingAnimation) {
        if (camera.isLockedByAnimation() && !overrideExistingAnimation) {
            return;
        }

        ModelMapVillage selectedVillage = State.get().getBufferMapVillages().getVillageFromId(villageId);
        int targetTileX;
        int targetTileY;

        if (selectedVillage != null) {
            targetTileX = selectedVillage.x;
            targetTileY = selectedVillage.y;
        } else {
            // An unbuffered village is ignored in tutorial mode; otherwise the camera pans to tile
            // 500,500.
            if (State.get().isInTutorialMode()) {
                return;
            }
            // Pan back to (500,500)
            targetTileX = 500;
            targetTileY = 500;
        }

        float tilePixelPositionX = mapData.getPixelPositionX(targetTileX, targetTileY);
        float tilePixelPositionY = mapData.getPixelPositionY(targetTileY);

        tilePixelPositionX += MapData.getTileWidth() * 0.5f;
        tilePixelPositionY += MapData.getTileHeight() * 0.5f;

        CameraState start;
        CameraState target;

        //camera zoomed in on a village plot -> zoom to map
        if (camera.getCurrentZoomMode() == Camera.ZoomMode.Village) {
            // Animiere Zurück in Map Mode
            start = new CameraState(tilePixelPositionX, tilePixelPositionY, camera.getZoom());
            target = new CameraState(tilePixelPositionX, tilePixelPositionY, MapData.zoomMapMinimal);

            // Speichere letztes gewähltes Dorf für späteres yaw zurück auf die Position
            if (selectVillage) {
                if (State.get().getSelectedVillageId() != villageId) {
                    Otto.getBus().post(new EventVillageSelectionChanged(villageId));
                }
            }
        } else {
            start = new CameraState(camera.getPosition().x, camera.getPosition().y, camera.getZoom());

            // hat Spieler Dorf in seinem Account?
            boolean isOwnVillage = State.get().getOwnVillageIds().contains(villageId);
            // intersects excludes the rectangle's edge tiles, so a village on the edge is panned
            // to rather than entered.
            if (isOwnVillage && !doNotZoomIntoVillage && currentTileArea.intersects(targetTileX, targetTileY)) {
                if (selectVillage && State.get().getSelectedVillageId() != villageId) {
                    Otto.getBus().post(new EventVillageSelectionChanged(villageId));
                }
                // zoom into village
                target = new CameraState(tilePixelPositionX, tilePixelPositionY, MapData.zoomVillageMaximal);

                // hide village highlight
                resetSelection();
            } else {
                target = new CameraState(tilePixelPositionX, tilePixelPositionY, MapData.zoomMapMinimal);
            }
        }

        // With zoom animation off, 0 frames are passed instead of frameDuration.
        camera.setCameraAnimation(new CameraAnimation(start, target, settingsZoomAnimationActivated ? frameDuration : 0));
    }

    /**
     * Uses the popup position of the first texture of the building at the given level.
     */
    public void panToBuilding(final GameEntityTypes.Building pBuilding, int pLevel) {
        BuildingGraphic buildingGraphic = assetJsonParser.getBuildingTypeToAssetMap().get(pBuilding).getTextures(pLevel)[0];
        panToBuilding(buildingGraphic);
    }

    private void panToBuilding(BuildingGraphic building) {
        final Vector2 popupPosition = building.getPopupPosition();

        zoomToPosition(camera.zoom, popupPosition);

    }

    /**
     * Moves to a world position at the given zoom over 20 frames (0 with zoom animation off) and
     * requests a frame to start the animation.
     */
    private void zoomToPosition(final float pZoom, final Vector2 pPosition) {
        final CameraState target = new CameraState(pPosition.x, pPosition.y, pZoom);
        camera.setCameraAnimation(new CameraAnimation(new CameraState(camera.getPosition().x, camera.getPosition().y, camera.getZoom()), target, settingsZoomAnimationActivated ? 20 : 0));

        Gdx.graphics.requestRendering();
    }

    @Subscribe
    public void apply(CommandZoomToPosition pCommand) {
        zoomToPosition(pCommand.zoom, pCommand.position);
    }

    // ==================================================================================== DEBUG
    private void debugDrawInformation(float cameraTilePositionX, float cameraTilePositionY) {
        debugSpriteBatch.begin();

        String info = "";
        info += "camera x: " + (int) camera.getPosition().x + "px y: " + (int) camera.getPosition().y + "px \n";
        info += "tile x: " + (int) cameraTilePositionX + " y: " + (int) cameraTilePositionY + "\n";
        info += "fps: " + Gdx.graphics.getFramesPerSecond() + "\n";
        info += "zoom: " + camera.getZoom() + "\n";
        info += "mode: " + camera.getCurrentZoomMode().toString() + "\n";
        info += "screen: " + Gdx.graphics.getWidth() + " * " + Gdx.graphics.getHeight() + " aspect ratio: " + aspectRatio;
        debugFontInfo.drawMultiLine(debugSpriteBatch, info, 10, Gdx.graphics.getHeight() - 350);

        debugSpriteBatch.end();
    }

    public void debugSetBuildingPolygon(GameEntityTypes.Building building) {
        debugBuildingPolygon = building;
    }

    public void debugDrawText(String pText) {
        debugText = pText;
    }

    /**
     * Outlines the upper three edges of each hex tile, using the batch's current projection.
     */
    private void debugDrawHexGrid(TileArea tileArea) {
        debugShapeRenderer.setProjectionMatrix(spriteBatch.getProjectionMatrix());

        for (int tileY = tileArea.startY; tileY < (tileArea.endY); tileY++) {
            for (int tileX = tileArea.startX; tileX < (tileArea.endX); tileX++) {

                float tilePixelPositionX = mapData.getPixelPositionX(tileX, tileY);
                float tilePixelPositionY = mapData.getPixelPositionY(tileY);

                debugShapeRenderer.begin(ShapeRenderer.ShapeType.Line);

                debugShapeRenderer.line(tilePixelPositionX, tilePixelPositionY + (MapData.getTileHeight() * 0.25f), tilePixelPositionX + (MapData.getTileWidth() * 0.5f), tilePixelPositionY);
                debugShapeRenderer.line(tilePixelPositionX + (MapData.getTileWidth() * 0.5f), tilePixelPositionY, tilePixelPositionX + (MapData.getTileWidth()), tilePixelPositionY + (MapData.getTileHeight() * 0.25f));

                debugShapeRenderer.line(tilePixelPositionX + (MapData.getTileWidth()), tilePixelPositionY + (MapData.getTileHeight() * 0.25f), tilePixelPositionX + (MapData.getTileWidth()), tilePixelPositionY + (MapData.getTileHeight()) - (MapData.getTileHeight() * 0.25f));

                debugShapeRenderer.end();
            }
        }
    }

    /**
     * Passes the binary map file to the map data, which the tile lookups read.
     */
    public void setBinaryMapData(FileHandle binaryMapData) {
        mapData.setBinaryMapData(binaryMapData);
    }

    public Point getScreenPositionOfVillageMenuButton(AbstractRendererRingMenu.ButtonType pButtonType) {
        return getScreenPositionOfButton(pButtonType, rendererVillage.getRendererRingMenuVillage());
    }

    public Point getScreenPositionOfMapMenuButton(AbstractRendererRingMenu.ButtonType pButtonType) {
        return getScreenPositionOfButton(pButtonType, rendererRingMenu);
    }

    /**
     * Returns null when no ring menu is given. Projected y counts from the bottom of the screen,
     * so it is subtracted from the screen height to count from the top, and then topPadding is
     * added.
     */
    public Point getScreenPositionOfButton(final AbstractRendererRingMenu.ButtonType pButtonType, final AbstractRendererRingMenu pRendererRingMenu) {
        Point point = null;
        if (pRendererRingMenu != null) {
            float buttonPositionX = pRendererRingMenu.getButtonPositionX(pButtonType, camera);
            float buttonPositionY = pRendererRingMenu.getButtonPositionY(pButtonType, camera);

            point = new Point((int) buttonPositionX, Gdx.app.getGraphics().getHeight() - (int) buttonPositionY + topPadding);
        }
        return point;
    }

    /**
     * Returns null until a selected village is known; otherwise it locates the plot as
     * applyBoundaries does, projects the building's popup position and converts y to a top-based
     * screen value plus topPadding.
     */
    public Point getScreenPositionOfBuilding(GameEntityTypes.Building pBuilding, int pLevel) {
        Point point = null;
        if (selectedVillage != null) {
            int villageWidth = assetJsonParser.getVillageWidth();
            int villageHeight = assetJsonParser.getVillageHeight();
            float screenHeight = MapData.villageScreenSize / villageWidth * villageHeight;
            float villageOffsetX = mapData.getVillageOffsetX(selectedVillage.x, selectedVillage.y);
            float villageOffsetY = mapData.getVillageOffsetY(selectedVillage.y, screenHeight);

            assetJsonParser.getBuildingTypeToAssetMap().get(pBuilding).getTextures(pLevel);
            Vector2 popupPosition = BuildingGraphic.computePopupPosition(villageOffsetX, villageOffsetY, screenHeight, pBuilding);
            Vector3 position = new Vector3(popupPosition.x, popupPosition.y, 0);

            camera.project(position);
            point = new Point((int) position.x, Gdx.app.getGraphics().getHeight() - (int) position.y + topPadding);
        }
        return point;
    }

    /**
     * Projects the tile centre; unlike the button and building variants, the returned y is the
     * projected value plus topPadding, not subtracted from the screen height.
     */
    public Point getScreenPositionOfTile(int pX, int pY) {
        float pixelPositionX = mapData.getPixelPositionX(pX, pY);
        float pixelPositionY = mapData.getPixelPositionY(pY);
        Vector3 pixelPosition = new Vector3(pixelPositionX + (MapData.getTileWidth() / 2f), pixelPositionY + (MapData.getTileHeight() / 2f), 0);

        camera.project(pixelPosition);
        return new Point((int) pixelPosition.x, (int) pixelPosition.y + topPadding);
    }

    /**
     * Re-enabling input also clears both tutorial restrictions and makes every ring-menu button
     * available again; disabling only stops camera gestures.
     */
    @Subscribe
    public void apply(EventGdxDisableUserInput event) {
        inputEnabled = !event.isDisabled();

        if (inputEnabled) {
            cameraGestureListener.enable();
            buildingSelectionEnabledFor = null;
            villageSelectionEnabledFor = null;

            // set all buttons available
            rendererRingMenu.setEnabledButton(null);
            rendererVillage.getRendererRingMenuVillage().setEnabledButton(null);
        } else {
            cameraGestureListener.disable();
        }
    }

    /**
     * Tells the asset parser whether the world configuration uses a bathhouse, which it passes to
     * setUseHamamInsteadOfChurch.
     */
    @Subscribe
    public void apply(MessageDataWorldConfigConfig m) {
        assetJsonParser.setUseHamamInsteadOfChurch(m.getModel().bathhouse);
    }

    /**
     * Limits both ring menus to a single button while the tutorial is running; a null button, as
     * sent by EventGdxDisableUserInput, makes them all available again.
     */
    public void enableUserInputDuringTutorialButton(AbstractRendererRingMenu.ButtonType button) {
        rendererRingMenu.setEnabledButton(button);
        rendererVillage.getRendererRingMenuVillage().setEnabledButton(button);
    }

    public void enableUserInputDuringTutorialBuilding(GameEntityTypes.Building building) {
        buildingSelectionEnabledFor = building;
    }

    public void enableUserInputDuringTutorialVillage(int villageId) {
        villageSelectionEnabledFor = villageId;
    }

    public CameraGestureListener getCameraGestureListener() {
        return cameraGestureListener;
    }

    public RendererVillage getRendererVillage() {
        return rendererVillage;
    }

    public Matrix4 getProjectionMatrix() {
        return spriteBatch.getProjectionMatrix();
    }

    public Camera getCamera() {
        return camera;
    }

    public void deactivateVillagesBuffering() {
        enableVillagesBuffering = false;
    }

    /**
     * Updates the shared aspect ratio and the screen-pixel matrix and resets the MapData constants
     * for the new size.
     */
    public void resize(int width, int height) {
        aspectRatio = (float) height / (float) width;
        UI_CAMERA_MATRIX.setToOrtho2D(0, 0, width, height);
        MapData.resetConstants();
    }

    /**
     * Visible tile rectangle; start values are inclusive, and the end values are inclusive or
     * exclusive depending on the loop that reads them.
     */
    private class TileArea {
        private int startX = 0;
        private int startY = 0;
        private int endX = 0;
        private int endY = 0;

        /**
         * Strict on all sides: with startX 494 and endX 507, only x from 495 to 506 counts as
         * inside.
         */
        public boolean intersects(final int x, final int y) {
            return (x > startX) && (x < endX) && (y > startY) && (y < endY);
        }
    }

    /**
     * Runs on the timer thread, not the render thread, and only calls the gesture listener's
     * update.
     */
    class AnimationTask extends TimerTask {
        public void run() {
            if (camera != null) {
                cameraGestureListener.update();
            }
        }
    }
}
