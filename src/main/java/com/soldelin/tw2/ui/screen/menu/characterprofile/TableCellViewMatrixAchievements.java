/*
 * A table cell showing a horizontal row of icons, one for each achievement type in a selection
 * list that this object owns. updateSelectedAchievements replaces the selection, and updateView
 * rebuilds every icon from it each time it runs. In edit mode, tapping an icon removes its type,
 * and a trailing plus button opens the picker popup with the stored filter; the picked type joins
 * the selection unless it is already there. Both edits ask the list manager, when one is set, to
 * redraw the list. Edit mode and the filter are read while the view is built and when the button
 * is pressed.
 */
package com.soldelin.tw2.ui.screen.menu.characterprofile;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.events.ui.screens.EventOpenPopup;
import com.soldelin.tw2.model.ModelAchievement;
import com.soldelin.tw2.ui.listview.GroupListManager;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCell;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The shown achievements side by side, one picture each. In edit mode a tap on an achievement
 * takes it out of the selection, and a plus button after them opens the picker with the popup
 * filter, whose pick joins the selection; getModifiedAchievements then returns it.
 */
public class TableCellViewMatrixAchievements implements TableCell<LinearLayout> {

	/**
	 * The icon edge in dp, converted to pixels for each context in updateView.
	 */
	private static final int ICON_SIZE_DP = 48;

	/**
	 * An ordered list of type strings. updateSelectedAchievements copies its input as it is,
	 * duplicates included; only the picker path skips a type that is already present.
	 */
	private final List<String> selected = new ArrayList<String>();
	private GroupListManager listManager;
	private ScreenPopupPickerAchievement.AchievementFilter popupAchievementFilter;
	private boolean editModeEnabled;

	public void setListManager(GroupListManager listManager) {
		this.listManager = listManager;
	}

	/**
	 * The achievements that a picker may offer for this matrix.
	 */
	public void setPopupAchievementFilter(ScreenPopupPickerAchievement.AchievementFilter filter) {
		this.popupAchievementFilter = filter;
	}

	/**
	 * @param achievementTypes the achievement types to show; null shows none
	 */
	public void updateSelectedAchievements(String[] achievementTypes) {
		// The selection is replaced, not merged.
		selected.clear();
		if (achievementTypes != null) {
			selected.addAll(Arrays.asList(achievementTypes));
		}
	}

	public void setEditModeEnabled(boolean enabled) {
		this.editModeEnabled = enabled;
	}

	public String[] getModifiedAchievements() {
		// Returns a new array, so later edits to the selection do not change arrays handed out
		// before.
		return selected.toArray(new String[selected.size()]);
	}

	@Override
	public Pair<View, LinearLayout> createView(Context context, ViewGroup parent) {
		LinearLayout matrix = new LinearLayout(context);
		matrix.setOrientation(LinearLayout.HORIZONTAL);
		matrix.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// The same layout serves as the cell's root view and as the holder passed to updateView.
		return new Pair<View, LinearLayout>(matrix, matrix);
	}

	@Override
	public void updateView(Context context, LinearLayout matrix) {
		// Old views are removed first, so repeated updates do not stack icons.
		matrix.removeAllViews();
		int size = TW2Utilities.convertDpToPixel(ICON_SIZE_DP, context);
		for (final String type : selected) {
			ImageView icon = new ImageView(context);
			icon.setLayoutParams(new LinearLayout.LayoutParams(size, size));
			// The drawable named "achievement_" plus the type; an unknown type falls back to the
			// shield icon.
			icon.setImageResource(TW2Utilities.toDrawableId("achievement_" + type, R.drawable.icon_achievementpoint_shield));
			if (editModeEnabled) {
				icon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Removes the first matching entry only.
						selected.remove(type);
						// Without a list manager the selection still changes, but nothing is
						// redrawn.
						if (listManager != null) {
							listManager.updateListView();
						}
					}
				});
			}
			matrix.addView(icon);
		}
		if (editModeEnabled) {
			UIComponentButton add = new UIComponentButton(context);
			add.setId(R.id.button_plus);
			add.setLayoutParams(new LinearLayout.LayoutParams(size, size));
			add.setIcon(R.drawable.icon_plus);
			add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The filter is read when the button is pressed, so a filter set after the
					// view was built still applies.
					Otto.getBus().post(new EventOpenPopup(ScreenPopupPickerAchievement.class, new ScreenPopupPickerAchievement.Parameter(popupAchievementFilter, new ScreenPopupPickerAchievement.AchievementPickedListener() {
						@Override
						public void onAchievementPicked(ModelAchievement achievement) {
							// Picking a type that is already selected only redraws the list.
							if (!selected.contains(achievement.type)) {
								selected.add(achievement.type);
							}
							if (listManager != null) {
								listManager.updateListView();
							}
						}
					})));
				}
			});
			matrix.addView(add);
		}
	}
}
