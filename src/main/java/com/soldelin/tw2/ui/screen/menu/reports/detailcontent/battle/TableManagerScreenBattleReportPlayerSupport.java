package com.soldelin.tw2.ui.screen.menu.reports.detailcontent.battle;

import android.view.View;

/**
 * The units table of a support report: the supporting army or the village it stood in.
 */
public class TableManagerScreenBattleReportPlayerSupport extends TableManagerScreenBattleReportPlayer {

	public TableManagerScreenBattleReportPlayerSupport(View view, boolean supporter, boolean battle) {
		super(view, supporter, battle);
	}
}
