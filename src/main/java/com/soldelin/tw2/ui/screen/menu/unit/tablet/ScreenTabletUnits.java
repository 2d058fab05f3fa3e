package com.soldelin.tw2.ui.screen.menu.unit.tablet;

import com.soldelin.tw2.ui.screen.menu.unit.AbstractScreenUnits;

/**
 * The units screen of tablets: its tabs show names.
 */
public class ScreenTabletUnits extends AbstractScreenUnits {

	@Override
	protected boolean useTabIcons() {
		return false;
	}
}
