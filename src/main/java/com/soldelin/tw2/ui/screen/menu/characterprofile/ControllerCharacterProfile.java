package com.soldelin.tw2.ui.screen.menu.characterprofile;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;

import java.util.Locale;

/**
 * The pictures of the character profiles.
 */
public final class ControllerCharacterProfile {

	private ControllerCharacterProfile() {
	}

	/**
	 * The drawable profile_icon_NN of the profile icon number, else the first profile icon.
	 */
	public static int getProfileImageRessourceId(int icon) {
		return TW2Utilities.toDrawableId(String.format(Locale.US, "profile_icon_%02d", icon), R.drawable.profile_icon_00);
	}
}
