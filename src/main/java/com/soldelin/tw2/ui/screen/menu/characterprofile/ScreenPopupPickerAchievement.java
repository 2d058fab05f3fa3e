/*
 * Shows a popup listing the own achievements from State that the parameter's filter keeps, each as
 * its name with its level and a confirm button. Pressing a button hands that achievement to the
 * parameter's listener and then posts a close event. The cancel button only closes. initParam has
 * to run before the view is built, because afterOnCreateView reads the filter and the listener
 * from the stored parameter. When there is no snapshot, or nothing passes the filter, a single
 * "none" row is shown instead.
 */
package com.soldelin.tw2.ui.screen.menu.characterprofile;

import android.view.View;
import android.view.ViewGroup;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.events.ui.screens.EventCloseScreen;
import com.soldelin.tw2.model.ModelAchievement;
import com.soldelin.tw2.ui.listview.GroupListManagerView;
import com.soldelin.tw2.ui.listview.UIContainerListView;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCell;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellSingleLine;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellTextWithButton;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;
import com.soldelin.tw2.ui.screen.Screen;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the character's own achievements that the filter keeps; picking one hands it to the
 * listener and closes the popup.
 */
public class ScreenPopupPickerAchievement extends Screen<ScreenPopupPickerAchievement.Parameter> {

	private Parameter parameter;

	@Override
	public void initParam(Parameter param) {
		this.parameter = param;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.screen_container_popup_list_view_elements;
	}

	@Override
	protected void afterOnCreateView(View view) {
		setScreenTitle(TW2Utilities.getString(R.string.achievement_picker__title));
		TW2Utilities.addScreenPaperBackground(((ViewGroup) view).getChildAt(0), true);

		List<ListViewElement> content = new ArrayList<ListViewElement>();
		// Without an own-achievements snapshot the array is null, which is treated like an empty
		// list.
		ModelAchievement[] achievements = State.get().getAchievementsOwn() == null ? null : State.get().getAchievementsOwn().achievements;
		if (achievements != null) {
			for (final ModelAchievement achievement : achievements) {
				// The filter decides for each achievement separately; a rejected one gets no row.
				if (!parameter.filter.keepAchievement(achievement)) {
					continue;
				}
				TableCellTextWithButton cell = new TableCellTextWithButton();
				cell.setButtonType(UIComponentButton.ButtonType.NORMAL);
				// The name comes from the string key "achievements__" plus the type. For level 3
				// the text is that name followed by " (3)".
				cell.setText(TW2Utilities.toStringValue("achievements__" + achievement.type) + " (" + achievement.level + ")");
				cell.setButtonIcon(R.drawable.icon_correct);
				cell.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The listener runs before the close event, so the caller has the pick
						// before the popup goes away.
						parameter.listener.onAchievementPicked(achievement);
						Otto.getBus().post(new EventCloseScreen());
					}
				});
				content.add(new LVETableRowCellBased(new TableCell[]{cell}));
			}
		}
		// A placeholder row so the popup is never blank.
		if (content.isEmpty()) {
			content.add(new LVETableRowCellBased(new TableCellSingleLine(R.string.achievement_picker__none)));
		}
		new GroupListManagerView(getActivity(), (UIContainerListView) findViewById(R.id.group_list_manager_view), content);
	}

	@Override
	protected void createButtonBar(ViewGroup buttonBarContainer) {
		// Cancel closes without calling the listener, so the caller sees no pick.
		getControllerScreenButtonBar().injectStandardButtons(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Otto.getBus().post(new EventCloseScreen());
			}
		}, TW2Utilities.getString(R.string.popup__cancel)).setButton(UIComponentButton.ButtonType.NEGATIVE);
	}

	/**
	 * Asked once for each own achievement while the popup builds its rows.
	 */
	public interface AchievementFilter {
		boolean keepAchievement(ModelAchievement achievement);
	}

	/**
	 * Called at most once per button press, with the achievement of the pressed row.
	 */
	public interface AchievementPickedListener {
		void onAchievementPicked(ModelAchievement achievement);
	}

	public static class Parameter {
		private final AchievementFilter filter;
		private final AchievementPickedListener listener;

		public Parameter(AchievementFilter filter, AchievementPickedListener listener) {
			this.filter = filter;
			this.listener = listener;
		}
	}
}
