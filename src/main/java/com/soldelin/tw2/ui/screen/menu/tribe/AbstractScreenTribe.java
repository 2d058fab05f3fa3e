package com.soldelin.tw2.ui.screen.menu.tribe;

import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes.TribeRight;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.model.ModelTribeProfile;
import com.soldelin.tw2.network.messages.MessageSnapshotTribeProfile;
import com.soldelin.tw2.ui.screen.AbstractScreenPicker;
import com.soldelin.tw2.ui.screen.Screen;
import com.soldelin.tw2.ui.screen.menu.tribe.phone.ScreenPhoneTribeMenu;
import com.soldelin.tw2.ui.screen.menu.tribe.phone.subscreens.ScreenPhoneTribeProfile;
import com.soldelin.tw2.ui.screen.menu.tribe.tablet.ScreenOtherTribe;
import com.soldelin.tw2.ui.screen.menu.tribe.tablet.ScreenTabletTribe;

import java.util.Arrays;

/**
 * Base of the tribe screens, opened with the id of the tribe to show. Its picker opens the own
 * tribe's menu (phone) or tab screen (tablet), and the profile of any other tribe.
 */
public abstract class AbstractScreenTribe extends Screen<AbstractScreenTribe.TribeScreenParameter> {

	/** Names of the tribe sections, as language keys that the title and tab views translate. */
	public static final String NAME_TRIBE_PROFILE = "$string/screen_tribe__tab_profile";
	public static final String NAME_TRIBE_SETTINGS = "$string/screen_tribe__tab_settings";
	public static final String NAME_TRIBE_NEWS_AND_EVENTS = "$string/screen_tribe__tab_news_and_events";
	public static final String NAME_TRIBE_FORUM = "$string/screen_tribe__tab_forum";
	public static final String NAME_TRIBE_WARS = "$string/screen_tribe__tab_wars";
	public static final String NAME_TRIBE_QUESTS = "$string/screen_tribe__tab_quests";
	public static final String NAME_TRIBE_NOBLE_PLANNER = "$string/screen_tribe__noble_planner";

	protected TribeScreenParameter parameter;

	public static AbstractScreenPicker getScreenPicker() {
		return new AbstractScreenPicker<TribeScreenParameter>() {
			@Override
			public Class<? extends Screen> pickScreenForAbstractClass(Class<? extends Screen> parent, TribeScreenParameter screenParameter) {
				boolean ownTribe = screenParameter == null || isSelectedCharactersTribe(screenParameter.tribeID);
				if (TW2Utilities.isTablet()) {
					return ownTribe ? ScreenTabletTribe.class : ScreenOtherTribe.class;
				}
				return ownTribe ? ScreenPhoneTribeMenu.class : ScreenPhoneTribeProfile.class;
			}
		};
	}

	/**
	 * True when the selected character is a member of the tribe; 0 is no tribe.
	 */
	public static boolean isSelectedCharactersTribe(int tribeId) {
		return tribeId != 0 && tribeId == State.get().getCharacterInfo().tribe_id;
	}

	public static boolean hasTribeRights(TribeRight right) {
		return Arrays.asList(State.get().getCharacterInfo().getTribeRights()).contains(right);
	}

	/**
	 * The profile names no founder; the founder is the member of the tribe who holds every tribe
	 * right.
	 */
	public static boolean isCharacterTribeFounder(ModelTribeProfile tribe) {
		if (!isSelectedCharactersTribe(tribe.tribe_id)) {
			return false;
		}
		for (TribeRight right : TribeRight.values()) {
			if (!hasTribeRights(right)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void initParam(TribeScreenParameter param) {
		this.parameter = param;
	}

	/**
	 * Only the profile of this screen's tribe sets the title.
	 */
	protected void setScreenTitleFromProfile(MessageSnapshotTribeProfile message) {
		ModelTribeProfile profile = message.getModel();
		if (parameter != null && profile.tribe_id == parameter.tribeID) {
			setScreenTitle(profile.name + " [" + profile.tag + "]");
		}
	}

	public static class TribeScreenParameter {
		public int tribeID;

		public TribeScreenParameter(int tribeID) {
			this.tribeID = tribeID;
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof TribeScreenParameter && ((TribeScreenParameter) o).tribeID == tribeID;
		}

		@Override
		public int hashCode() {
			return tribeID;
		}
	}
}
