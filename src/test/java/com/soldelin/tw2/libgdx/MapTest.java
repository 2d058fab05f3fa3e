/*
 * Checks the map and village assets against the names the rendering code asks for, and drives the
 * map's ring menu without GL. The first test parses texture atlases, checking that every region
 * lies inside its decoded page. It then matches the names expected by TextureStore, the ring menu,
 * CommandGraphic, AssetJsonParser and the animation data, and reads the fonts and the fog shader.
 * The second builds MapData and a RendererRingMenuMap by hand from the fragment's map file and the
 * village buffer. It taps two villages, hits their buttons and waits for each screen and the
 * parameter it was opened with.
 */
package com.soldelin.tw2.libgdx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.soldelin.tw2.GameTest;
import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Configuration.TextureAtlasTypes;
import com.soldelin.tw2.TW2Configuration.TextureDensities;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes.Building;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.events.state.EventSelectedVillageDataChangedFromBackend;
import com.soldelin.tw2.events.ui.screens.EventOpenScreen;
import com.soldelin.tw2.libgdx.animations.AnimationDataParser;
import com.soldelin.tw2.libgdx.animations.models.AnimationData;
import com.soldelin.tw2.libgdx.assets.AssetJsonParser;
import com.soldelin.tw2.libgdx.assets.BuildingAssetSet;
import com.soldelin.tw2.libgdx.assets.TexturePolygons;
import com.soldelin.tw2.libgdx.assets.TextureStore;
import com.soldelin.tw2.libgdx.assets.graphics.BuildingGraphic;
import com.soldelin.tw2.libgdx.command.CommandGraphic;
import com.soldelin.tw2.libgdx.ringmenu.AbstractRendererRingMenu.ButtonBorderType;
import com.soldelin.tw2.libgdx.ringmenu.AbstractRendererRingMenu.ButtonType;
import com.soldelin.tw2.libgdx.ringmenu.RendererRingMenuMap;
import com.soldelin.tw2.libgdx.ringmenu.SpritesArrow;
import com.soldelin.tw2.libgdx.village.RendererVillage;
import com.soldelin.tw2.model.ModelMapVillage;
import com.soldelin.tw2.ui.screen.FragmentScreenContainer.DialogType;
import com.soldelin.tw2.ui.screen.Screen;
import com.soldelin.tw2.ui.screen.map.militaryoperations.ScreenMilitaryOperations;
import com.soldelin.tw2.ui.screen.map.provinceranking.ScreenProvinceLandmark;
import com.soldelin.tw2.ui.screen.map.scoutingoperations.ScreenScoutingOperations;
import com.soldelin.tw2.ui.screen.map.transportoperation.ScreenTransportOperations;
import com.soldelin.tw2.ui.screen.menu.messages.ScreenNewMessage;
import com.soldelin.tw2.ui.screen.menu.village.ScreenForeignVillageInfo;
import com.soldelin.tw2.ui.screen.menu.village.ScreenOwnVillageInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/**
 * The world map and the village view as far as they run without GL: the files that the renderer
 * loads, and the ring menu that a tap on a village opens.
 */
public class MapTest extends GameTest {

	@Test
	public void theMapsAssetsLoadAsTheRendererReadsThem() throws Exception {
		// The font check below takes the selected village's name from the last entry of
		// villageData, so the game must have started and sent it.
		startAsTester();

		// TextureStore: the tiles of the village density, the UI always of XHDPI.
		TextureStore store = new TextureStore();
		Map<String, TextureAtlasData.Region> tiles = atlas(TW2Utilities.getAtlasPackFileHandle(TextureAtlasTypes.Tiles));
		// Each value of getMapViewTextureNames is an array of region names, all of which must be
		// in the tiles atlas.
		for (String[] names : ReflectionHelpers.<Map<String, String[]>>callInstanceMethod(store, "getMapViewTextureNames").values()) {
			assertRegions(tiles, names);
		}
		List<String> tileNames = new ArrayList<>();
		List<String> uiNames = new ArrayList<>();
		// Starts at 1 and stops before the array's length, so an array of 8 needs town01 to
		// town07, btown01 to btown07 and, in the UI atlas, village-01 to village-07; index 0 gets
		// no name.
		for (int i = 1; i < ReflectionHelpers.<Object[]>getField(store, "villageTileDayTextures").length; i++) {
			tileNames.add(String.format("town%02d", i));
			tileNames.add(String.format("btown%02d", i));
			uiNames.add(String.format("village-%02d", i));
		}
		// Unlike the village loop, this runs up to the length itself: 5 landmark textures need
		// landmark01 to landmark05.
		for (int i = 1; i <= ReflectionHelpers.<Object[]>getField(store, "landmarkTextures").length; i++) {
			tileNames.add(String.format("landmark%02d", i));
		}
		assertRegions(tiles, tileNames.toArray(new String[0]));
		assertRegions(tiles, "fortress", "b-fortress", "border", "border-horizontal", "border-vertical");

		// Built from a path under textures/ rather than through getAtlasPackFileHandle as the
		// tiles atlas is.
		Map<String, TextureAtlasData.Region> ui = atlas(Gdx.files.internal("textures/" + TW2Utilities.getAtlasPackFilePath(TextureAtlasTypes.UI, TextureDensities.XHDPI)));
		for (ButtonType button : ButtonType.values()) {
			uiNames.add(ButtonType.getTextureName(button));
		}
		for (ButtonBorderType border : ButtonBorderType.values()) {
			uiNames.add(ButtonBorderType.getTextureName(border));
		}
		// The names CommandGraphic caches, read from its private static array.
		uiNames.addAll(Arrays.asList(ReflectionHelpers.<String[]>getStaticField(CommandGraphic.class, "textureNamesToCache")));
		// the icons that a group can get (RendererMap draws a village's groups)
		for (int i = 1; TW2Utilities.toDrawableId(String.format("group_icon_%02x", i), -1) != -1; i++) {
			uiNames.add(String.format("group-icon-%02x", i));
		}
		for (int i = 1; TW2Utilities.toDrawableId(String.format("group_background_%02x", i), -1) != -1; i++) {
			uiNames.add(String.format("group-background-%02x", i));
		}
		assertRegions(ui, uiNames.toArray(new String[0]));
		assertRegions(ui, "group-icon-31", "group-icon-32", "group-icon-37", "group-icon-40", "group-icon-42", "group-icon-43",
				"group-icon-45", "group-icon-48", "group-icon-border", "group-background-system", "village-07-fortress",
				"VillageSelectionHighlight", "attack-protection", "arrowStart", "arrowStartShadow", "arrowBody", "arrowBodyShadow",
				"arrowTip", "arrowTipShadow", "level_indicator_base", "level_indicator_extended", "level_indicator_circle_one",
				"level_indicator_circle_plus", "level_indicator_progress", "boxProgress", "boxProgressInside", "boxProgressBar",
				"armyMovement_contextmenu", "armyMovement_contextmenu_infobutton", "armyMovement_contextmenu_infobutton_disabled",
				"armyMovement_contextmenu_abortbutton", "armyMovement_contextmenu_abortbutton_disabled");

		// AssetJsonParser: what loadTexturesAndSpecification does besides making textures
		Map<String, TextureAtlasData.Region> buildings = atlas(TW2Utilities.getAtlasPackFileHandle(TextureAtlasTypes.Buildings));
		AssetJsonParser parser = new AssetJsonParser();
		// The parser's private reader and polygons are set by reflection from buildings.json and
		// building_polygons.json, and its three private steps are then called in the listed order.
		ReflectionHelpers.setField(parser, "assetJsonReader", new JsonReader(Gdx.files.internal("textures/buildings.json").reader()));
		ReflectionHelpers.setField(parser, "texturePolygons",
				new Gson().fromJson(Gdx.files.internal("textures/building_polygons.json").reader(), TexturePolygons.class));
		for (String step : new String[] {"parseAssetDefinition", "loadClickDetectionPolygons", "initializeBuildingAssets"}) {
			ReflectionHelpers.callInstanceMethod(parser, step);
		}
		TextureAtlasData.Region background = buildings.get("bg_uncr_left_top");
		// The two top halves of the uncropped background together span the village screen's MDPI
		// width exactly.
		assertEquals(MapData.VILLAGE_SCREEN_MDPI_WIDTH, background.originalWidth + buildings.get("bg_uncr_right_top").originalWidth, 0);
		assertRegions(buildings, "bg_uncr_left_bottom", "bg_uncr_right_bottom");
		for (Map.Entry<String, BuildingGraphic> graphic : ReflectionHelpers.<Map<String, BuildingGraphic>>getField(parser, "textureNameToVillageGraphic").entrySet()) {
			// A graphic's key carries an extension, cut off at the last dot, so a key a.b.png
			// looks up region a.b.
			TextureAtlasData.Region region = buildings.get(graphic.getKey().substring(0, graphic.getKey().lastIndexOf('.')));
			assertNotNull(graphic.getKey(), region);
			// placed in the village by the region's original size and offset
			assertEquals(graphic.getKey(), 2 * background.originalWidth, region.originalWidth);
			// Each graphic needs its boundary polygon as well.
			assertNotNull(graphic.getKey() + " has no polygon for taps", graphic.getValue().getBoundaryPolygon());
		}
		// Runs every building check twice, once with the church assets and once with the hamam
		// assets that setUseHamamInsteadOfChurch swaps in.
		for (boolean hamam : new boolean[] {false, true}) {
			parser.setUseHamamInsteadOfChurch(hamam);
			for (Building building : Building.values()) {
				BuildingAssetSet assets = parser.getBuildingTypeToAssetMap().get(building);
				assertNotNull(building.name(), assets);
				// Every texture name listed for a level must resolve to a graphic, none of them
				// null.
				for (Map.Entry<Integer, String[]> level : assets.getTextureNamesMap().entrySet()) {
					for (BuildingGraphic graphic : assets.getTextures(level.getKey())) {
						assertNotNull(building + " level " + level.getKey(), graphic);
					}
				}
				// The asset level that RendererVillage gives for level 1 must have at least one
				// texture when both flags are false.
				assertFalse(building.name(), assets.getTextures(RendererVillage.getAssetLevelForBuilding(1, building), false, false).isEmpty());
			}
		}

		// AnimationDataParser, and the frames that each animation's atlas gives the sequence
		AnimationDataParser.AnimationDataMap animations = new Gson().fromJson(Gdx.files.internal("textures/animations.json").reader(),
				AnimationDataParser.AnimationDataMap.class);
		Map<Building, AnimationData> animated = new HashMap<>();
		for (Map.Entry<String, AnimationData> animation : animations.entrySet()) {
			// The name is set from the map key before the data is asked for its building type or
			// its sequence.
			animation.getValue().setName(animation.getKey());
			Building building = animation.getValue().getDedicatedBuildingType();
			// Keyed by building, so a second animation for the same building replaces the first;
			// the loop after this only needs each building to have one.
			animated.put(building, animation.getValue());
			assertNotNull(animation.getKey(), animation.getValue().searchSequenceForBuildingLevel(RendererVillage.getAssetLevelForBuilding(1, building)));
			int frames = 0;
			for (String frame : atlas(TW2Utilities.getAtlasPackFileHandle(TextureAtlasTypes.Animations, animation.getKey())).keySet()) {
				// Counts a region as a frame only when its name has a dot after the first
				// character and an integer after the dot: x.3 counts, x and x.a do not.
				frames += frame.indexOf('.') > 0 && TW2Utilities.isInteger(frame.substring(frame.indexOf('.') + 1)) ? 1 : 0;
			}
			assertTrue(animation.getKey(), frames > 0);
		}
		for (Building building : Building.values()) {
			assertNotNull(building.name() + " has no animation", animated.get(building));
		}

		// TW2FontManager's fonts with their pages, and the glyphs of what the map writes
		String text = "0123456789+:." + villageData.get(villageData.size() - 1).getSelectedVillage().name;
		for (String font : new String[] {"fonts/TrebuchetBoldBigOutline.fnt", "fonts/TrebuchetBoldSmallOutline.fnt"}) {
			BitmapFont.BitmapFontData data = new BitmapFont.BitmapFontData(Gdx.files.internal(font), false);
			// The image of page 0 must exist and decode.
			assertNotNull(font, page(Gdx.files.internal(data.getImagePath(0))));
			for (char c : text.toCharArray()) {
				assertNotNull(font + " '" + c + "'", data.getGlyph(c));
			}
		}

		// RendererMap's fog: the rectangle's attributes and the uniforms that it sets
		String vertex = Gdx.files.internal("shader/Fog.vertex").readString();
		String fragment = Gdx.files.internal("shader/Fog.fragment").readString();
		// A plain substring check on the shader source, not a compile.
		for (String declared : new String[] {ShaderProgram.POSITION_ATTRIBUTE, ShaderProgram.TEXCOORD_ATTRIBUTE, "u_projTrans"}) {
			assertTrue(declared, vertex.contains(declared));
		}
		assertTrue(fragment.contains("uniform float distance") && fragment.contains("gl_FragColor"));
	}

	@Test
	public void aTapOnAVillageOfTheMapOpensEachRingMenuActionForThatVillage() throws Exception {
		startAsTester();
		// What the renderer has: the map file that was handed to it, and the villages of the area
		// that it shows, which it asks for.
		FragmentGdxMap fragment = (FragmentGdxMap) activity.getSupportFragmentManager().findFragmentById(R.id.content_fragment_bottom);
		// MapData reads the same binary map file that the fragment holds.
		MapData map = new MapData();
		map.setBinaryMapData(ReflectionHelpers.<FileHandle>getField(fragment, "binaryMapDataFile"));
		final BufferMapVillages villages = State.get().getBufferMapVillages();
		villages.loadIfRequired(490, 490, 509, 509);
		// The two villages that the test taps are not there at once, so it waits until both are in
		// the buffer.
		await(() -> villages.getVillageFromId(202) != null && villages.getVillageFromId(102) != null);
		// a tap just beyond the map's top edge, by the corner's area, finds no village there
		villages.loadIfRequired(0, 0, 9, 9);
		// Row -1 lies above the map, so both lookups report no village: the not-found id and null.
		assertEquals(BufferMapVillages.VILLAGE_NOT_FOUND, villages.getVillageId(5, -1));
		assertNull(villages.getVillage(5, -1));
		// The ring menu as RendererMap makes it; its textures and its arrow need GL.
		RendererRingMenuMap ringMenu = new RendererRingMenuMap();
		ReflectionHelpers.setField(ringMenu, "mapData", map);
		// An arrow whose createSprites does nothing, so showing a target needs no GL; every
		// argument but the last is null.
		ReflectionHelpers.setField(ringMenu, "spritesArrow", new SpritesArrow(null, null, null, null, null, null, 1) {
			@Override
			public void createSprites(Vector2 start, Vector2 target) {
			}
		});
		EventSelectedVillageDataChangedFromBackend selected = villageData.get(villageData.size() - 1);
		// The ring menu gets the selected village from the last update the game posted, before any
		// tap.
		ringMenu.updateVillageData(selected.getSelectedVillage());

		// Village 202 is a foreign one: info opens ScreenForeignVillageInfo, and the axe, eye and
		// mail buttons open the army, scouting and message screens for it.
		ModelMapVillage neighbour = tap(ringMenu, map, 202);
		hit(ringMenu, selected, ButtonType.MapInfo);
		assertEquals(Integer.valueOf(202), this.<Integer>awaitParameter(ScreenForeignVillageInfo.class));
		// Each screen must show the target's name before the next button is hit.
		awaitShowing(neighbour.name);
		hit(ringMenu, selected, ButtonType.MapAxe);
		ScreenMilitaryOperations.OpenScreenParameter army = awaitParameter(ScreenMilitaryOperations.class);
		// The army leaves from the selected village, id 101, and targets 202.
		assertEquals(101, army.start.getId());
		assertEquals(202, army.getTarget().getId());
		awaitShowing(neighbour.name);
		hit(ringMenu, selected, ButtonType.MapEye);
		assertEquals(202, this.<ScreenScoutingOperations.OpenScreenParameter>awaitParameter(ScreenScoutingOperations.class).target.getId());
		awaitShowing(neighbour.name);
		hit(ringMenu, selected, ButtonType.MapMail);
		ScreenNewMessage.OpenScreenParameter message = awaitParameter(ScreenNewMessage.class);
		// The message goes to the owner of 202, by character id and name.
		assertEquals(neighbour.character_id, message.recipients.get(0).id);
		assertEquals(neighbour.character_name, message.recipients.get(0).name);

		// Village 102 is one of the player's own: resources opens a transport to it, and info
		// opens ScreenOwnVillageInfo instead of the foreign screen.
		ModelMapVillage outpost = tap(ringMenu, map, 102);
		hit(ringMenu, selected, ButtonType.MapResources);
		assertEquals(102, this.<ScreenTransportOperations.OpenScreenParameter>awaitParameter(ScreenTransportOperations.class).target.getId());
		awaitShowing(outpost.name);
		hit(ringMenu, selected, ButtonType.MapInfo);
		assertEquals(Integer.valueOf(102), this.<Integer>awaitParameter(ScreenOwnVillageInfo.class));
		awaitShowing(outpost.name);

		// The landmark near the villages: RendererMap.handleTab opens its screen for a tap on it.
		List<Point> landmarks = new ArrayList<>();
		// Scans the 20 by 20 tiles from 490 to 509, the area loaded above, for tiles with a
		// landmark base type; exactly one must turn up.
		for (int x = 490; x < 510; x++) {
			for (int y = 490; y < 510; y++) {
				if (map.getTileTypeAt(x, y).landmarkBaseType != null) {
					landmarks.add(new Point(x, y));
				}
			}
		}
		assertEquals(1, landmarks.size());
		Point landmark = landmarks.get(0);
		// Opens the screen by posting EventOpenScreen with the landmark's point, and the screen
		// must then show that point's coordinates.
		Otto.getBus().post(new EventOpenScreen(ScreenProvinceLandmark.class, landmark));
		assertEquals(landmark, this.<Point>awaitParameter(ScreenProvinceLandmark.class));
		awaitShowing(TW2Utilities.getString(R.string.screen_province_landmark__coordinates, landmark.x, landmark.y));
	}

	/**
	 * A tap on the village's tile, as RendererMap.handleTab answers it: no landmark there, and the
	 * ring menu shows the village as the target of the selected one.
	 */
	private static ModelMapVillage tap(RendererRingMenuMap ringMenu, MapData map, int villageId) {
		ModelMapVillage village = State.get().getBufferMapVillages().getVillageFromId(villageId);
		assertNull(map.getTileTypeAt(village.x, village.y).landmarkBaseType);
		// Looking the village up by its own tile must give back the same id.
		assertEquals(villageId, State.get().getBufferMapVillages().getVillageId(village.x, village.y));
		// Shows the ring menu with the selected village as source and this one as target, which
		// sets up the buttons that hit then checks.
		ringMenu.resetGraphics(State.get().getSelectedVillageId(), villageId);
		return village;
	}

	/** A tap on a button that the ring menu shows and enables, as its handleTab answers it. */
	private static void hit(RendererRingMenuMap ringMenu, EventSelectedVillageDataChangedFromBackend selected, ButtonType button) {
		// A button missing from currentAvailableButtons, or mapped to false, fails here before
		// buttonHit is tried.
		assertEquals(button + " is shown", Boolean.TRUE, ReflectionHelpers.<Map<ButtonType, Boolean>>getField(ringMenu, "currentAvailableButtons").get(button));
		// buttonHit gets the selected village and its building queue from the update.
		ringMenu.buttonHit(button, selected.getSelectedVillage(), selected.getSelectedVillageBuildingQueue());
	}

	/** Waits for the screen of the class, and gives the parameter that it was opened with. */
	@SuppressWarnings("unchecked")
	private <T> T awaitParameter(Class<? extends Screen> screenClass) throws Exception {
		awaitScreen(DialogType.SCREEN, screenClass);
		// The cast is unchecked: T is whatever the caller asks for, and a wrong T fails only where
		// the caller uses the result.
		return (T) container(DialogType.SCREEN).getActualScreenParameter();
	}

	/** Waits until the screen on top shows the text, or a text that holds it. */
	private void awaitShowing(final String text) throws Exception {
		// Joins every text of the top screen's view with newlines, so the wanted text may also sit
		// inside a longer one.
		await(() -> String.join("\n", texts(container(DialogType.SCREEN).getView())).contains(text));
	}

	/** The atlas's regions by name, read as AlphaMaskTextureAtlas does, each inside its page. */
	private static Map<String, TextureAtlasData.Region> atlas(FileHandle file) {
		// Fails with the missing file's path before any parsing.
		assertTrue(file.path(), file.exists());
		// Parsed without flipping; each page's image is decoded once and held by its page.
		TextureAtlasData data = new TextureAtlasData(file, file.parent(), false);
		Map<TextureAtlasData.Page, Bitmap> pages = new HashMap<>();
		for (TextureAtlasData.Page page : data.getPages()) {
			pages.put(page, page(page.textureFile));
		}
		Map<String, TextureAtlasData.Region> regions = new HashMap<>();
		for (TextureAtlasData.Region region : data.getRegions()) {
			Bitmap page = pages.get(region.page);
			// A region must end inside its page: left plus width no more than the page's width,
			// and top plus height no more than its height.
			assertTrue(region.name, region.left + region.width <= page.getWidth() && region.top + region.height <= page.getHeight());
			// A later region of the same name replaces an earlier one.
			regions.put(region.name, region);
		}
		return regions;
	}

	private static Bitmap page(FileHandle file) {
		// decodeStream gives null for data it cannot decode, which fails the assert with the
		// file's path.
		Bitmap page = BitmapFactory.decodeStream(file.read());
		assertNotNull(file.path(), page);
		return page;
	}

	private static void assertRegions(Map<String, TextureAtlasData.Region> atlas, String... names) {
		for (String name : names) {
			assertTrue(name, atlas.containsKey(name));
		}
	}
}
