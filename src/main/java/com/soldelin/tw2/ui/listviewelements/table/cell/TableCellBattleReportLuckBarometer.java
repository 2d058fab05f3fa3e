/*
 * Shows two bars, misfortune and fortune, each with a fixed icon and a maximum of 15. The
 * modifiers are stored as fractions through the setters. updateView turns them into whole percent,
 * sets each bar's progress, and adds a label only to a bar whose value is above zero.
 */
package com.soldelin.tw2.ui.listviewelements.table.cell;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.ui.screen.component.UIComponentFlippedProgressBar;
import com.soldelin.tw2.ui.screen.component.UIComponentPortraitImage;
import com.soldelin.tw2.ui.screen.component.UIComponentProgressBar;

public class TableCellBattleReportLuckBarometer implements TableCell<TableCellBattleReportLuckBarometer.ViewHolder> {

	private static final int LAYOUT_ID = R.layout.screen_component_battle_reports_progress;
	/**
	 * Both bars use this as their maximum, in whole percent, since the modifiers are multiplied by
	 * 100.
	 */
	private static final int MAX_LUCK_IN_PERCENT = 15;

	/**
	 * Fractions, for example 0.08 for eight percent.
	 */
	private float fortuneModifier = 0;
	private float misfortuneModifier = 0;

	public TableCellBattleReportLuckBarometer() { }

	@Override
	public Pair<View, ViewHolder> createView(Context context, ViewGroup parent) {
		final View view = LayoutInflater.from(context).inflate(LAYOUT_ID, parent, false);

		ViewHolder vh = new ViewHolder();
		vh.misfortunePortraitWidget = (UIComponentPortraitImage) view.findViewById(R.id.misfortune_icon);
		// The icons never change, so they are set once when the view is created rather than on
		// each update.
		vh.misfortunePortraitWidget.setImageResource(R.drawable.icon_battlereport_misfortune);
		vh.fortunePortraitWidget = (UIComponentPortraitImage) view.findViewById(R.id.fortune_icon);
		vh.fortunePortraitWidget.setImageResource(R.drawable.icon_battlereport_fortune);

		vh.misfortuneProgressbarWidget = (UIComponentFlippedProgressBar) view.findViewById(R.id.misfortune_progressbar);
		vh.misfortuneProgressbarWidget.setMax(MAX_LUCK_IN_PERCENT);
		vh.fortuneProgressbarWidget = (UIComponentProgressBar) view.findViewById(R.id.fortune_progressbar);
		vh.fortuneProgressbarWidget.setMax(MAX_LUCK_IN_PERCENT);

		return new Pair<View, ViewHolder>(view, vh);
	}

	public void setMisfortuneProgress(final float pMisfortuneModifier) {
		this.misfortuneModifier = pMisfortuneModifier;
	}

	public void setFortuneProgress(final float pFortuneModifier) {
		this.fortuneModifier = pFortuneModifier;
	}

	@Override
	public void updateView(Context context, ViewHolder vh) {
		// Converts to whole percent and rounds: 0.125 gives 12.5, which rounds to 13. Negative
		// values are clamped to 0, so -0.05 gives 0 instead of -5.
		final int misFortuneProgressAmount = Math.max(0, Math.round(this.misfortuneModifier*100));
		final int fortuneProgressAmount = Math.max(0, Math.round(this.fortuneModifier*100));

		vh.misfortuneProgressbarWidget.setProgress(misFortuneProgressAmount);
		// A zero amount adds no label, so a recycled bar keeps whatever label it had before.
		if(misFortuneProgressAmount > 0) {
			vh.misfortuneProgressbarWidget.setText(TW2Utilities.getString(R.string.screen_report_battle__mod_misfortune, misFortuneProgressAmount));
		}
		vh.fortuneProgressbarWidget.setProgress(fortuneProgressAmount);
		if(fortuneProgressAmount > 0) {
			vh.fortuneProgressbarWidget.setText(TW2Utilities.getString(R.string.screen_report_battle__mod_luck, fortuneProgressAmount));
		}
	}

	public final class ViewHolder {
		public UIComponentPortraitImage misfortunePortraitWidget;
		public UIComponentFlippedProgressBar misfortuneProgressbarWidget;

		public UIComponentPortraitImage fortunePortraitWidget;
		public UIComponentProgressBar fortuneProgressbarWidget;
	}
}
