/*
 * Shows a popup about a quest's rewards, titled with the localized warehouse name, that lets the
 * player either close it or finish the quest anyway. initParam receives the quest id and rewards,
 * afterOnCreateView fills the shared info popup layout with an attention image and fixed text, and
 * createButtonBar adds the two buttons. Only the finish button sends a request and starts the
 * reward animation.
 */
package com.soldelin.tw2.ui.main.quests;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.events.state.EventSelectedVillageDataChangedFromBackend;
import com.soldelin.tw2.events.ui.screens.EventCloseScreen;
import com.soldelin.tw2.model.ModelQuestReward;
import com.soldelin.tw2.network.requests.RequestActionQuestClose;
import com.soldelin.tw2.ui.screen.Screen;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;
import com.soldelin.tw2.ui.screen.component.UIComponentPortraitImage;

public class ScreenPopupQuestResourceWarning extends Screen<ScreenPopupQuestResourceWarning.QuestResourceWarningParameter> {
	/**
	 * Carries the quest id and its rewards from the opener into initParam; the fields are
	 * package-private, so only classes in this package read them.
	 */
	public static class QuestResourceWarningParameter {
		/* package */ ModelQuestReward[] rewards;
		/* package */ int questId;

		/**
		 * Keeps the rewards array reference as passed; it is not copied.
		 */
		public QuestResourceWarningParameter(int questId, ModelQuestReward[] rewards) {
			this.questId = questId;
			this.rewards = rewards;
		}
	}

	/**
	 * Null until initParam runs; the finish button's handler reads it.
	 */
	private QuestResourceWarningParameter parameter;

	@Override
	protected int getLayoutId() {
		return R.layout.screen_container_popup_info;
	}

	@Override
	public void initParam(QuestResourceWarningParameter parameter) {
		this.parameter = parameter;
	}

	@Override
	protected void afterOnCreateView(View rootView) {
		// The title string is formatted with the localized warehouse name as its argument.
		setScreenTitle(TW2Utilities.getString(R.string.modal_reward_full__title, GameEntityTypes.Building.warehouse.toLocalizedName()));

		TW2Utilities.addScreenPaperBackground(rootView, false);

		// The shared popup layout also holds a list and a note that this popup leaves empty, so
		// both are set to GONE and take no space.
		rootView.findViewById(R.id.listview).setVisibility(View.GONE);
		rootView.findViewById(R.id.note).setVisibility(View.GONE);

		((UIComponentPortraitImage) rootView.findViewById(R.id.image)).setImageResource(R.drawable.img_attention);
		((TextView) rootView.findViewById(R.id.description)).setText(TW2Utilities.getString(R.string.modal_reward_full__quest_info_desc));
	}

	@Override
	public void afterOttoInit(EventSelectedVillageDataChangedFromBackend event) {
		// nothing on this screen depends on village data
	}

	@Override
	protected void createButtonBar(ViewGroup buttonBarContainer) {
		// With attachToRoot true, inflate returns the container itself, so the lookups below
		// search the whole container for button1 and button2.
		View buttonBar = LayoutInflater.from(getActivity()).inflate(R.layout.screen_composition_button_bar_two_buttons, buttonBarContainer, true);
		UIComponentButton button1 = (UIComponentButton) buttonBar.findViewById(R.id.button1);
		UIComponentButton button2 = (UIComponentButton) buttonBar.findViewById(R.id.button2);
		// Both buttons get the same fixed 200 dp width.
		button1.getLayoutParams().width = TW2Utilities.convertDpToPixel(200);
		button2.getLayoutParams().width = TW2Utilities.convertDpToPixel(200);
		// Only the close button gets the NEGATIVE style; the other keeps its default.
		button1.setButton(UIComponentButton.ButtonType.NEGATIVE);
		button1.setText(R.string.modal_reward_full__close);
		button2.setText(R.string.modal_reward_full__quest_finish_anyway);

		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing sends no request, so the quest stays open.
				Otto.getBus().post(new EventCloseScreen());
			}
		});

		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the popup first, then sends the close request for the selected village,
				// then starts the reward animation in the activity that the popup was shown in,
				// since a closed popup has none. The animation does not wait for any server reply.
				// initParam must have run before this click, or parameter is null.
				Activity activity = getActivity();
				Otto.getBus().post(new EventCloseScreen());
				Otto.getBus().post(new RequestActionQuestClose(parameter.questId, State.get().getSelectedVillageId()));
				ControllerAnimatedQuestRewards.triggerRewardAnimations(parameter.rewards, activity);
			}
		});
		// Called once both buttons are configured and their listeners set.
		getControllerScreenButtonBar().showButtonBar();
	}
}
