package com.soldelin.tw2.ui.screen.menu.unit.phone;

import com.soldelin.tw2.ui.screen.menu.unit.AbstractScreenUnits;

/**
 * The units screen of phones: its tabs show icons.
 */
public class ScreenPhoneUnits extends AbstractScreenUnits {

	@Override
	protected boolean useTabIcons() {
		return true;
	}
}
