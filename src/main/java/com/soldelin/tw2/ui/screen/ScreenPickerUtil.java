/*
 * Maps abstract screen types to concrete screens and building types to building screens, and
 * creates screen instances from a class. getScreenByClass first checks whether the requested class
 * is a key of ABSTRACT_SCREEN_PICKER_MAP and, if so, asks that picker for a concrete class. It
 * then instantiates the class reflectively and passes it any non-null parameter. Both lookup
 * tables are filled once in the static initializer, and the building lookups in both directions
 * read the same table.
 */
package com.soldelin.tw2.ui.screen;

import com.soldelin.tw2.TW2Log;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes.Building;
import com.soldelin.tw2.ui.screen.menu.ranking.AbstractScreenRanking;
import com.soldelin.tw2.ui.screen.menu.ranking.phone.ScreenRankingPhone;
import com.soldelin.tw2.ui.screen.menu.ranking.tablet.ScreenRankingTablet;
import com.soldelin.tw2.ui.screen.menu.reports.AbstractScreenReport;
import com.soldelin.tw2.ui.screen.menu.reports.ScreenReportPhone;
import com.soldelin.tw2.ui.screen.menu.reports.ScreenReportTablet;
import com.soldelin.tw2.ui.screen.menu.settings.AbstractScreenSettings;
import com.soldelin.tw2.ui.screen.menu.settings.ScreenSettingsPhone;
import com.soldelin.tw2.ui.screen.menu.settings.ScreenSettingsTablet;
import com.soldelin.tw2.ui.screen.menu.tribe.AbstractScreenTribe;
import com.soldelin.tw2.ui.screen.menu.unit.AbstractScreenUnits;
import com.soldelin.tw2.ui.screen.menu.unit.phone.ScreenPhoneUnits;
import com.soldelin.tw2.ui.screen.menu.unit.tablet.ScreenTabletUnits;
import com.soldelin.tw2.ui.screen.menu.village.AbstractScreenVillageInfo;
import com.soldelin.tw2.ui.screen.village.academy.ScreenBuildingAcademy;
import com.soldelin.tw2.ui.screen.village.barracks.ScreenBuildingBarracks;
import com.soldelin.tw2.ui.screen.village.farm.ScreenBuildingFarm;
import com.soldelin.tw2.ui.screen.village.fortress.ScreenBuildingFortress;
import com.soldelin.tw2.ui.screen.village.godshouse.ScreenBuildingChapel;
import com.soldelin.tw2.ui.screen.village.godshouse.ScreenBuildingChurch;
import com.soldelin.tw2.ui.screen.village.headquarter.ScreenBuildingHeadquarter;
import com.soldelin.tw2.ui.screen.village.hospital.ScreenBuildingHospital;
import com.soldelin.tw2.ui.screen.village.market.ScreenBuildingMarket;
import com.soldelin.tw2.ui.screen.village.preceptory.ScreenBuildingHallOfOrders;
import com.soldelin.tw2.ui.screen.village.rallypoint.ScreenBuildingRallyPoint;
import com.soldelin.tw2.ui.screen.village.resources.ScreenBuildingClayPit;
import com.soldelin.tw2.ui.screen.village.resources.ScreenBuildingIronMine;
import com.soldelin.tw2.ui.screen.village.resources.ScreenBuildingTimberCamp;
import com.soldelin.tw2.ui.screen.village.statue.ScreenBuildingStatue;
import com.soldelin.tw2.ui.screen.village.tavern.ScreenBuildingTavern;
import com.soldelin.tw2.ui.screen.village.wall.ScreenBuildingWall;
import com.soldelin.tw2.ui.screen.village.warehouse.ScreenBuildingWarehouse;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class ScreenPickerUtil {
    private static final String TAG = ScreenPickerUtil.class.getSimpleName();

    /**
     * Keyed by abstract screen base class; the picker chooses which concrete subclass is actually
     * built when that base is requested.
     */
    public static final Map<Class<? extends Screen>, AbstractScreenPicker> ABSTRACT_SCREEN_PICKER_MAP = new HashMap<Class<? extends Screen>, AbstractScreenPicker>();
    /**
     * Each building screen class appears once, so the reverse lookup in getBuildingTypeByScreen
     * finds at most one building for any screen.
     */
    public static final Map<Building, Class<? extends Screen>> BUILDING_TYPE_TO_SCREEN_CLASS = new HashMap<Building, Class<? extends Screen>>();

    static {
        // These four entries choose between the tablet and phone variant of the same menu screen.
        ABSTRACT_SCREEN_PICKER_MAP.put(AbstractScreenUnits.class, new DeviceDependentScreenPicker(ScreenTabletUnits.class, ScreenPhoneUnits.class));

        ABSTRACT_SCREEN_PICKER_MAP.put(AbstractScreenReport.class, new DeviceDependentScreenPicker(ScreenReportTablet.class, ScreenReportPhone.class));
        ABSTRACT_SCREEN_PICKER_MAP.put(AbstractScreenRanking.class, new DeviceDependentScreenPicker(ScreenRankingTablet.class, ScreenRankingPhone.class));

        ABSTRACT_SCREEN_PICKER_MAP.put(AbstractScreenSettings.class, new DeviceDependentScreenPicker(ScreenSettingsTablet.class, ScreenSettingsPhone.class));

        // Unlike the entries above, the picker here and for village info is supplied by the
        // abstract class itself, so its selection rule lives there.
        ABSTRACT_SCREEN_PICKER_MAP.put(AbstractScreenTribe.class, AbstractScreenTribe.getScreenPicker());

        ABSTRACT_SCREEN_PICKER_MAP.put(AbstractScreenVillageInfo.class, AbstractScreenVillageInfo.getScreenPicker());

        BUILDING_TYPE_TO_SCREEN_CLASS.put(Building.headquarter, ScreenBuildingHeadquarter.class);
        BUILDING_TYPE_TO_SCREEN_CLASS.put(Building.barracks, ScreenBuildingBarracks.class);
        BUILDING_TYPE_TO_SCREEN_CLASS.put(Building.farm, ScreenBuildingFarm.class);
        BUILDING_TYPE_TO_SCREEN_CLASS.put(Building.academy, ScreenBuildingAcademy.class);
        BUILDING_TYPE_TO_SCREEN_CLASS.put(Building.statue, ScreenBuildingStatue.class);
        BUILDING_TYPE_TO_SCREEN_CLASS.put(Building.market, ScreenBuildingMarket.class);
        BUILDING_TYPE_TO_SCREEN_CLASS.put(Building.clay_pit, ScreenBuildingClayPit.class);
        BUILDING_TYPE_TO_SCREEN_CLASS.put(Building.church, ScreenBuildingChurch.class);
        BUILDING_TYPE_TO_SCREEN_CLASS.put(Building.chapel, ScreenBuildingChapel.class);
        BUILDING_TYPE_TO_SCREEN_CLASS.put(Building.timber_camp, ScreenBuildingTimberCamp.class);
        BUILDING_TYPE_TO_SCREEN_CLASS.put(Building.hospital, ScreenBuildingHospital.class);
        BUILDING_TYPE_TO_SCREEN_CLASS.put(Building.tavern, ScreenBuildingTavern.class);
        BUILDING_TYPE_TO_SCREEN_CLASS.put(Building.warehouse, ScreenBuildingWarehouse.class);
        BUILDING_TYPE_TO_SCREEN_CLASS.put(Building.rally_point, ScreenBuildingRallyPoint.class);
        BUILDING_TYPE_TO_SCREEN_CLASS.put(Building.preceptory, ScreenBuildingHallOfOrders.class);
        BUILDING_TYPE_TO_SCREEN_CLASS.put(Building.iron_mine, ScreenBuildingIronMine.class);
        BUILDING_TYPE_TO_SCREEN_CLASS.put(Building.fortress, ScreenBuildingFortress.class);
        BUILDING_TYPE_TO_SCREEN_CLASS.put(Building.wall, ScreenBuildingWall.class);
    }

    private ScreenPickerUtil() {
    }

    /**
     * Returns null both for a null argument and for a building with no mapped screen; callers
     * cannot tell the two apart except through the logged error.
     */
    public static Class<? extends Screen> getScreenClassByBuildingType(Building buildingType) {
        if (buildingType == null) {
            TW2Log.e(TAG, "Building type was null.");
            return null;
        }

        Class<? extends Screen> screenClass = BUILDING_TYPE_TO_SCREEN_CLASS.get(buildingType);

        if (screenClass == null) {
            TW2Log.e(TAG, "No screen for building type: " + buildingType.toString());
        }

        return screenClass;
    }

    /**
     * Linear scan over the 18 entries comparing classes by identity, so only the exact registered
     * class matches: a subclass or a non-building screen yields null. The screen must not be null,
     * because screen.getClass() is dereferenced on every iteration.
     */
    public static Building getBuildingTypeByScreen(Screen screen) {
        for (Map.Entry<Building, Class<? extends Screen>> entry : BUILDING_TYPE_TO_SCREEN_CLASS.entrySet()) {
            if (entry.getValue() == screen.getClass()) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * For example, on a phone, AbstractScreenUnits.class with a null param resolves to
     * ScreenPhoneUnits, which is created and returned without initParam being called. A class that
     * is not an abstract-map key is instantiated as given.
     */
    public static <T> Screen getScreenByClass(Class<? extends Screen> screenClass, T param) {
        // Abstract screen classes are resolved to a concrete implementation by their picker.
        Collection<Class<? extends Screen>> abstractBases = ABSTRACT_SCREEN_PICKER_MAP.keySet();
        for (Class<? extends Screen> abstractBase : abstractBases) {
            // Identity comparison means only the exact registered base triggers a picker; a
            // concrete subclass passed in skips picking.
            if (abstractBase == screenClass) {
                AbstractScreenPicker screenPicker = ABSTRACT_SCREEN_PICKER_MAP.get(abstractBase);
                // The loop stops at the first match, and the picker's result replaces screenClass
                // for the instantiation below.
                screenClass = screenPicker.pickScreenForAbstractClass(screenClass, param);
                break;
            }
        }

        Screen<T> screen;
        try {
            // newInstance needs an accessible no-argument constructor; the cast to Screen<T> is
            // unchecked, so a param of the wrong type only fails later, inside initParam.
            screen = (Screen<T>) screenClass.newInstance();
        } catch (InstantiationException e) {
            // The checked reflection failures are rethrown unchecked with the class name, so
            // callers need no try block, and a failing lookup surfaces as a crash rather than a
            // null screen.
            throw new RuntimeException("Unable to create instance of class:" + screenClass.getName(), e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Unable to create instance of class:" + screenClass.getName(), e);
        }
        // A null param is never forwarded, so screens that take no parameter can be opened with
        // null.
        if (param != null) {
            screen.initParam(param);
        }

        return screen;
    }

    /**
     * Holds a tablet class and a phone class and chooses between them on each call.
     */
    private static class DeviceDependentScreenPicker extends AbstractScreenPicker {
        private Class<? extends Screen> tabletScreenClass;
        private Class<? extends Screen> phoneScreenClass;

        public DeviceDependentScreenPicker(Class<? extends Screen> tabletScreenClass, Class<? extends Screen> phoneScreenClass) {
            this.tabletScreenClass = tabletScreenClass;
            this.phoneScreenClass = phoneScreenClass;
        }

        @Override
        public Class<? extends Screen> pickScreenForAbstractClass(Class abstractScreenClass, Object screenParam) {
            // Both arguments are ignored; the device check runs at each pick rather than once at
            // construction, so the choice follows whatever TW2Utilities.isTablet() reports at that
            // moment.
            return TW2Utilities.isTablet() ? tabletScreenClass : phoneScreenClass;
        }
    }
}
