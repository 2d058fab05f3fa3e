package com.soldelin.tw2.data;

import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.libgdx.Point;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The kinds of things of the game. Each constant is named as the server and the scripts name it, so
 * valueOf reads their values. Names shown to the player come from the language file under
 * "$string/<section>__<constant>", images from the drawable named after the constant.
 */
public final class GameEntityTypes {

    private GameEntityTypes() {
    }

    private static String localized(String section, Enum<?> constant) {
        return TW2Utilities.toStringValue(section + "__" + constant.name());
    }

    /**
     * Buildings of a village. x and y place the building's popups and level sign on the village
     * canvas (4096 wide, y from the top, halved with the canvas scale); the layout is a plain grid.
     */
    public enum Building {
        headquarter(2048, 900, false),
        timber_camp(600, 500, false),
        clay_pit(3500, 500, false),
        iron_mine(3500, 1500, false),
        farm(600, 1500, false),
        warehouse(1500, 600, false),
        chapel(2600, 600, false),
        church(2600, 600, false),
        rally_point(2048, 1300, false),
        barracks(1400, 1100, true),
        statue(1800, 1500, false),
        wall(2048, 1900, false),
        tavern(2700, 1100, false),
        market(1200, 1500, false),
        hospital(2900, 1500, false),
        academy(1000, 900, true),
        preceptory(3100, 900, true),
        fortress(2048, 400, false);

        public static final Building[] values = values();

        private final int x;
        private final int y;
        private final boolean recruitingQueue;

        Building(int x, int y, boolean recruitingQueue) {
            this.x = x;
            this.y = y;
            this.recruitingQueue = recruitingQueue;
        }

        /**
         * @return the building of this server name, or null for a name that is none
         */
        public static Building fromBackendName(String name) {
            for (Building building : values) {
                if (building.name().equals(name)) {
                    return building;
                }
            }
            return null;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        /** True for the buildings that recruit units in a queue of their own. */
        public boolean hasRecruitingQueue() {
            return recruitingQueue;
        }

        public String toLocalizedName() {
            return localized("building_names", this);
        }

        public int getBuildQueueProgressIconResourceID() {
            return TW2Utilities.toDrawableId("icon_building_" + name());
        }

        public int getTileIllustrationResourceID() {
            return TW2Utilities.toDrawableId("tile_building_" + name());
        }
    }

    public enum Unit {
        spear, sword, axe, archer, light_cavalry, mounted_archer, heavy_cavalry, ram, catapult, knight, snob, trebuchet, doppelsoldner, spy;

        /** The units of an army, in the order of the report and unit tables; the spy is none. */
        public static final List<Unit> ARMY_UNITS = Collections.unmodifiableList(Arrays.asList(
                spear, sword, axe, archer, light_cavalry, mounted_archer, heavy_cavalry, ram, catapult, knight, snob, trebuchet, doppelsoldner));
        public static final List<Unit> OFFENSIVE = Collections.unmodifiableList(Arrays.asList(
                axe, light_cavalry, mounted_archer, ram, catapult, doppelsoldner));
        public static final List<Unit> DEFENSIVE = Collections.unmodifiableList(Arrays.asList(
                spear, sword, archer, heavy_cavalry, trebuchet));
        /** Units of the academy. */
        public static final List<Unit> ACADEMY = Collections.singletonList(snob);

        public String toLocalizedName() {
            return localized("unit_names", this);
        }

        public String toLocalizedPaladinItemName() {
            return localized("paladin_items", this);
        }

        /**
         * What the player must do to raise this unit's paladin item to the given level.
         */
        public String getPaladinItemQuestDescription(int level) {
            return TW2Utilities.toStringValue("paladin_item_quests__" + name(), level);
        }

        public int getUnitIconResourceID() {
            return TW2Utilities.toDrawableId("icon_unit_" + name() + "_small");
        }

        public int getUnitPortraitResourceID() {
            return TW2Utilities.toDrawableId("portrait_unit_" + name());
        }

        public int getPaladinWeaponResourceID() {
            return TW2Utilities.toDrawableId("paladin_weapon_" + name());
        }
    }

    /**
     * Tiles of the map. The four base types have textures of their own and transitions into their
     * neighbours (stored under transitionKey); a landmark tile shows its base type, a border its
     * border texture.
     */
    public enum TileType {
        gras(true, false, false, null),
        desert(true, false, false, null),
        rock(true, false, false, null),
        waste(true, false, false, null),
        gras_landmark(false, false, false, gras),
        desert_landmark(false, false, false, desert),
        rock_landmark(false, false, false, rock),
        waste_landmark(false, false, false, waste),
        border_continent(false, true, false, null),
        border_continent_water(false, true, true, null),
        border_province(false, true, false, null),
        border_province_water(false, true, true, null);

        public final boolean isBaseType;
        public final boolean isBorder;
        public final boolean isWater;
        public final TileType landmarkBaseType;
        public final String transitionKey;

        TileType(boolean isBaseType, boolean isBorder, boolean isWater, TileType landmarkBaseType) {
            this.isBaseType = isBaseType;
            this.isBorder = isBorder;
            this.isWater = isWater;
            this.landmarkBaseType = landmarkBaseType;
            this.transitionKey = "transition-" + name();
        }
    }

    /**
     * The six neighbours of a tile. Odd rows sit half a tile to the right, so the offsets differ
     * between even and odd rows; both arrays are in the order of the constants.
     */
    public enum TileNeighbourship {
        left, left_top, right_top, right, right_bottom, left_bottom;

        public static final TileNeighbourship[] values = values();

        public static final Point[] TILE_NEIGHBOUR_OFFSETS_EVEN_ROW = {
                new Point(-1, 0), new Point(-1, -1), new Point(0, -1), new Point(1, 0), new Point(0, 1), new Point(-1, 1)};
        public static final Point[] TILE_NEIGHBOUR_OFFSETS_ODD_ROW = {
                new Point(-1, 0), new Point(0, -1), new Point(1, -1), new Point(1, 0), new Point(1, 1), new Point(0, 1)};
    }

    public enum TileOverlayTypes {
        tree, river
    }

    public enum PremiumOfficer {
        leader, scout;

        public static final PremiumOfficer[] values = values();

        public String toLocalizedName() {
            return localized("officer_names", this);
        }

        public int getOfficerPortraitResourceID() {
            return TW2Utilities.toDrawableId("portrait_officer_" + name());
        }
    }

    public enum Technology {
        delivery, war_planner;

        /** The researches of each building, in the order the research screen shows them. */
        public static final Map<Building, List<Technology>> BUILDING_TO_TECHNOLOGIES_MAP = new EnumMap<Building, List<Technology>>(Building.class);

        static {
            BUILDING_TO_TECHNOLOGIES_MAP.put(Building.market, Collections.singletonList(delivery));
            BUILDING_TO_TECHNOLOGIES_MAP.put(Building.rally_point, Collections.singletonList(war_planner));
        }

        public String toLocalizedName() {
            return localized("research_names", this);
        }

        public int getTechnologyIconResourceID() {
            return TW2Utilities.toDrawableId("icon_research_" + name());
        }
    }

    public enum Resource {
        wood, clay, iron, food;

        public static final Resource[] values = values();

        public int getResourceIconResourceID() {
            return TW2Utilities.toDrawableId("icon_resource_" + name());
        }
    }

    public enum ArmyCommandType {
        attack, support
    }

    public enum CommandDirection {
        forward, back
    }

    public enum TimelineEventType {
        build, recruit, incoming_attack, incoming_support, returning_attack, returning_support
    }

    public enum AchievementType {
        builder(null), looter(null);

        /** The achievement's id in Google Play games; null where it has none. */
        public final String googleId;

        AchievementType(String googleId) {
            this.googleId = googleId;
        }

        public String toLocalizedName() {
            return localized("achievements", this);
        }

        public int getPortraitResourceID() {
            return TW2Utilities.toDrawableId("achievement_" + name());
        }
    }

    public enum AchievementCategoryType {
        tribe
    }

    public enum AchievementRewardContentType {
        wood, clay, iron, spear, sword, axe, archer, light_cavalry, mounted_archer, heavy_cavalry, ram, catapult, knight, snob, trebuchet, doppelsoldner
    }

    /**
     * Whether a building can be upgraded now, as the scripts tell it.
     */
    public enum Upgradeability {
        possible, maxed, not_researched, research_destroyed, impossible;

        /**
         * @return null for null; impossible for a name that is none of the others
         */
        public static Upgradeability fromJavaScriptName(String name) {
            if (name == null) {
                return null;
            }
            for (Upgradeability upgradeability : values()) {
                if (upgradeability.name().equals(name)) {
                    return upgradeability;
                }
            }
            return impossible;
        }
    }

    public enum InventoryItemType {
        premium_build_cost_reduction, premium_build_queue_slot, premium_instant_build, premium_instant_recruit, premium_noob_protection, premium_paladin_weapon;

        public String toLocalizedName() {
            return TW2Utilities.toStringValue("premium_items__name_" + name());
        }
    }

    public enum HaulType {
        none, full
    }

    public enum VillageEffectType {
        premium_boost_wood, premium_boost_clay, premium_boost_iron
    }

    public enum PremiumState {
        non_premium, premium
    }

    public enum TribeRight {
        news, profile
    }

    public enum TribeRelation {
        enemy, nap, ally
    }

    public enum TribeLogType {
        member_joined, member_left, member_kicked, name_changed, village_lost, village_conquered, war_declared, war_ended
    }

    public enum TransportOrderType {
        transport_id
    }

    public enum SpyCommandDirection {
        forward, back
    }

    public enum SpyCommandType {
        units, buildings, sabotage
    }

    public enum ReportType {
        attack, defense, support, scouting, trade, system, misc
    }

    public enum FriendListEntryType {
        character
    }

    /** Where a building job was ordered: in the headquarter or from the menu. */
    public enum BuildJobLocation {
        hq, menu
    }

    public enum CommandIconType {
        attacking, attacking_back, supporting, supporting_back, scouting, scouting_back, attacked, supported
    }

    public enum PreceptoryOrder {
        not_set;

        public static final PreceptoryOrder[] values = values();
    }

    public enum VillageDirection {
        random
    }
}
