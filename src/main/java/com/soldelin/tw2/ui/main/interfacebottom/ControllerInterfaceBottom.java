package com.soldelin.tw2.ui.main.interfacebottom;

import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.events.CommandPlaySound;
import com.soldelin.tw2.events.libgdx.EventGdxZoomFinished;
import com.soldelin.tw2.events.libgdx.EventPanToVillage;
import com.soldelin.tw2.events.state.EventLogout;
import com.soldelin.tw2.events.ui.EventShowNotification;
import com.soldelin.tw2.events.ui.screens.EventOpenScreen;
import com.soldelin.tw2.model.ModelPairIdType;
import com.soldelin.tw2.network.messages.MessageSnapshotCharacterInfo;
import com.soldelin.tw2.network.messages.MessageUpdateMessageDeleted;
import com.soldelin.tw2.network.messages.MessageUpdateMessageMarkedRead;
import com.soldelin.tw2.network.messages.MessageUpdateMessageNew;
import com.soldelin.tw2.network.messages.MessageUpdateMessageUnmarkedRead;
import com.soldelin.tw2.network.messages.MessageUpdateReportMarkedSeen;
import com.soldelin.tw2.network.messages.MessageUpdateReportNew;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;
import com.soldelin.tw2.ui.screen.component.UIComponentTextView;
import com.soldelin.tw2.ui.screen.composition.buttons.RelativeLayoutButton;
import com.soldelin.tw2.ui.screen.menu.achievements.ScreenAchievementsOverview;
import com.soldelin.tw2.ui.screen.menu.messages.ScreenMessages;
import com.soldelin.tw2.ui.screen.menu.ranking.ScreenRankingOverview;
import com.soldelin.tw2.ui.screen.menu.reports.AbstractScreenReport;
import com.soldelin.tw2.ui.screen.menu.settings.AbstractScreenSettings;
import com.soldelin.tw2.ui.screen.menu.shopandinventory.ScreenShopAndInventory;
import com.soldelin.tw2.ui.screen.menu.tribe.AbstractScreenTribe;
import com.soldelin.tw2.ui.screen.menu.tribe.ScreenTribeNoTribe;
import com.soldelin.tw2.ui.screen.menu.unit.AbstractScreenUnits;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Otto.UIThread
public class ControllerInterfaceBottom {

	public static final int LAYOUT_ID = R.id.main_interface_bottom_container;

	private View interfaceBottomLayout;
	private final View bottomMenu;
	private UIComponentButton worldMapButton;
	private UIComponentButton villageViewButton;
	private final RelativeLayoutButton button2Reports;
	private final RelativeLayoutButton button3Messages;
	private final RelativeLayoutButton button5TribeForum;
	private UIComponentTextView buttonNotification;
	private UIComponentTextView reportNotification;
	private UIComponentTextView messageNotification;
	private UIComponentTextView forumNotification;
	private List<Integer> reportIDs = new ArrayList<>();
	private List<Integer> messageIDs = new ArrayList<>();
	private List<Integer> threadIDs = new ArrayList<>();
	private boolean reportsAnimationStarted = false;
	private boolean messageAnimationStarted = false;
	private boolean forumAnimationStarted = false;
	private final Map<View, AnimatorSet[]> bounceAnimations = new HashMap<>();
	/**
	 * some menu interface elements are positioned on top of the bottom menu. Any action there is not meant to
	 * close the menu.
	 * This flag stops hiding the menu when hit by a touch event. the actual {@link android.view.View.OnClickListener}
	 * can call {@link #hideBottomMenuIfAllowed()}.
	 */
	private boolean blockMenuHiding = false;

	public ControllerInterfaceBottom(FragmentActivity activity) {
		// Acquire references to native views
		interfaceBottomLayout = activity.findViewById(R.id.main_interface_bottom_container);
		bottomMenu = interfaceBottomLayout.findViewById(R.id.interface_bottom_menu);
		worldMapButton = (UIComponentButton) interfaceBottomLayout.findViewById(R.id.interface_bottom_world_map);
		villageViewButton = (UIComponentButton) interfaceBottomLayout.findViewById(R.id.interface_bottom_toggle_village);

		if (TW2Utilities.isTabletLarge()) {
			worldMapButton.setDisabledClickable(true);
			worldMapButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onButtonClickWorldMap(v);
				}
			});
		}
		villageViewButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonClickVillage(v);
			}
		});

		RelativeLayoutButton button1Overview = (RelativeLayoutButton) interfaceBottomLayout.findViewById(R.id.interface_bottom_overview);
		button2Reports = (RelativeLayoutButton) interfaceBottomLayout.findViewById(R.id.interface_bottom_reports);
		button3Messages = (RelativeLayoutButton) interfaceBottomLayout.findViewById(R.id.interface_bottom_messages);
		RelativeLayoutButton button4Tribe = (RelativeLayoutButton) interfaceBottomLayout.findViewById(R.id.interface_bottom_tribe);
		button5TribeForum = (RelativeLayoutButton) interfaceBottomLayout.findViewById(R.id.interface_bottom_tribe_forum);
		RelativeLayoutButton button6Units = (RelativeLayoutButton) interfaceBottomLayout.findViewById(R.id.interface_bottom_units);
		RelativeLayoutButton button7Shop = (RelativeLayoutButton) interfaceBottomLayout.findViewById(R.id.interface_bottom_shop);
		RelativeLayoutButton button8Achievements = (RelativeLayoutButton) interfaceBottomLayout.findViewById(R.id.interface_bottom_achievements);
		RelativeLayoutButton button9Settings = (RelativeLayoutButton) interfaceBottomLayout.findViewById(R.id.interface_bottom_settings);
		reportNotification = (UIComponentTextView) button2Reports.findViewById(R.id.interface_bottom_reports_notification);
		messageNotification = (UIComponentTextView) button3Messages.findViewById(R.id.interface_bottom_message_notification);
		forumNotification = (UIComponentTextView) button5TribeForum.findViewById(R.id.interface_bottom_tribe_forum_notification);
		if (!TW2Utilities.isTabletLarge()) {
			buttonNotification = (UIComponentTextView) interfaceBottomLayout.findViewById(R.id.interface_bottom_button_notification);
		}

		RelativeLayoutButton buttonRanking = (RelativeLayoutButton) interfaceBottomLayout.findViewById(R.id.interface_bottom_ranking);
		RelativeLayoutButton buttonLogout = (RelativeLayoutButton) interfaceBottomLayout.findViewById(R.id.interface_bottom_logout);

		button1Overview.setDisabledClickable(true);

		// Set listeners
		button1Overview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideBottomMenuIfAllowed();
				onButtonClickOverview(v);
			}
		});

		button2Reports.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideBottomMenuIfAllowed();
				onButtonClickReports(v);
			}
		});

		button3Messages.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideBottomMenuIfAllowed();
				onButtonClickMessages(v);
			}
		});

		button4Tribe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideBottomMenuIfAllowed();
				onButtonClickTribe(v);
			}
		});

		button5TribeForum.setDisabledClickable(true);
		button5TribeForum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideBottomMenuIfAllowed();
				onButtonClickTribeForum(v);
			}
		});

		button6Units.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideBottomMenuIfAllowed();
				onButtonClickUnits(v);
			}
		});

		button7Shop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideBottomMenuIfAllowed();
				onButtonClickShop(v);
			}
		});

		button8Achievements.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideBottomMenuIfAllowed();
				onButtonClickAchievements(v);
			}
		});

		button9Settings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideBottomMenuIfAllowed();
				onButtonClickSettings(v);
			}
		});

		View.OnTouchListener noCloseOnTouchDownListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					blockMenuHiding = true;
				}
				return false;
			}
		};

		button1Overview.setOnTouchListener(noCloseOnTouchDownListener);
		button2Reports.setOnTouchListener(noCloseOnTouchDownListener);
		button3Messages.setOnTouchListener(noCloseOnTouchDownListener);
		button4Tribe.setOnTouchListener(noCloseOnTouchDownListener);
		button5TribeForum.setOnTouchListener(noCloseOnTouchDownListener);
		button6Units.setOnTouchListener(noCloseOnTouchDownListener);
		button7Shop.setOnTouchListener(noCloseOnTouchDownListener);
		button8Achievements.setOnTouchListener(noCloseOnTouchDownListener);
		button9Settings.setOnTouchListener(noCloseOnTouchDownListener);

		if (buttonRanking != null) {
			buttonRanking.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideBottomMenuIfAllowed();
					onButtonClickRanking(v);
				}
			});
			buttonRanking.setOnTouchListener(noCloseOnTouchDownListener);
		}

		if (buttonLogout != null) {
			buttonLogout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideBottomMenuIfAllowed();
					onButtonClickLogout(v);
				}
			});
			buttonLogout.setOnTouchListener(noCloseOnTouchDownListener);
		}

		// Buttons only available on phones

		UIComponentButton buttonToggleMenu = (UIComponentButton) interfaceBottomLayout.findViewById(R.id.interface_bottom_button_toggle_menu);
		if (!TW2Utilities.isTabletLarge()) {

			buttonToggleMenu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onButtonClickBottomMenu(v);
				}
			});

			buttonToggleMenu.setOnTouchListener(noCloseOnTouchDownListener);
		}
	}

	public void hideBottomMenuIfAllowed() {
		if (!TW2Utilities.isTabletLarge()) {
			if (blockMenuHiding) {
				blockMenuHiding = false;
			} else {
				// Handle bottom menu visibility
				if (bottomMenu != null && bottomMenu.getVisibility() == View.VISIBLE) {
					bottomMenu.setVisibility(View.INVISIBLE);
					interfaceBottomLayout.requestLayout();
				}
			}
		}
	}


	// ----------------------------
	// Button Handler

	/**
	 * Called when button: interface_bottom_button_toggle_menu is pressed.
	 *
	 * @param view
	 */
	public void onButtonClickBottomMenu(View view) {
		// Inverse visibility
		if (bottomMenu.getVisibility() == View.VISIBLE) {
			bottomMenu.setVisibility(View.INVISIBLE);
			interfaceBottomLayout.requestLayout();
		} else {
			bottomMenu.setVisibility(View.VISIBLE);
			interfaceBottomLayout.requestLayout();
		}
	}

	/**
	 * Called when button: interface_bottom_world_map is pressed.
	 *
	 * @param view
	 */
	public void onButtonClickWorldMap(View view) {
		Otto.getBus().post(new EventShowNotification("Feature not implemented: World Map"));
	}

	/**
	 * Called when button: interface_bottom_toggle_village is pressed.
	 *
	 * @param view
	 */
	public void onButtonClickVillage(View view) {
		Otto.getBus().post(new EventPanToVillage(State.get().getSelectedVillageId(), true));
	}

	/**
	 * The zoom finished, fetch the updated state and update UI accordingly
	 */
	@Subscribe
	public void apply(EventGdxZoomFinished pEvent) {
		if (State.get().isVillageVisible()) {
			villageViewButton.setIcon(R.drawable.icon_bigger_switch_to_map);
		} else {
			villageViewButton.setIcon(R.drawable.icon_bigger_switch_to_village);
		}
	}

	/**
	 * Called when button: interface_bottom_overview is pressed.
	 *
	 * @param view
	 */
	public void onButtonClickOverview(View view) {
		Otto.getBus().post(new CommandPlaySound(R.raw.tw2_button_04));
		Otto.getBus().post(new EventShowNotification("Feature not implemented: Overview Screen"));
	}

	/**
	 * Called when button: interface_bottom_reports is pressed.
	 *
	 * @param view
	 */
	public void onButtonClickReports(View view) {
		Otto.getBus().post(new EventOpenScreen(AbstractScreenReport.class));
		Otto.getBus().post(new CommandPlaySound(R.raw.tw2_button_04));
	}

	/**
	 * Called when button: interface_bottom_messages is pressed.
	 */
	public void onButtonClickMessages(View view) {
		Otto.getBus().post(new EventOpenScreen(ScreenMessages.class));
		Otto.getBus().post(new CommandPlaySound(R.raw.tw2_button_04));
	}

	/**
	 * Called when button: interface_bottom_tribe is pressed.
	 *
	 * @param view
	 */
	public void onButtonClickTribe(View view) {
		Otto.getBus().post(new CommandPlaySound(R.raw.tw2_button_04));

		// There are two different possible screens when clicking on the tribe button:
		// If a player is not assigned to a tribe yet, we need to display the "no tribe" screen
		// otherwise simply display the tribe overview screen
		if (State.get().getCharacterInfo().tribe_id == 0) {
			Otto.getBus().post(new EventOpenScreen(ScreenTribeNoTribe.class, 1));
		} else {
			Otto.getBus().post(new EventOpenScreen(AbstractScreenTribe.class, new AbstractScreenTribe.TribeScreenParameter(State.get().getCharacterInfo().tribe_id)));
		}
	}

	/**
	 * Called when button: interface_bottom_tribe_forum is pressed.
	 *
	 * @param view
	 */
	public void onButtonClickTribeForum(View view) {
		Otto.getBus().post(new CommandPlaySound(R.raw.tw2_button_04));

		Otto.getBus().post(new EventShowNotification("Feature not implemented: Tribe Forum"));
	}

	/**
	 * Called when button: interface_bottom_units is pressed.
	 *
	 * @param view
	 */
	public void onButtonClickUnits(View view) {
		Otto.getBus().post(new CommandPlaySound(R.raw.tw2_button_04));

		Otto.getBus().post(new EventOpenScreen(AbstractScreenUnits.class));
	}

	/**
	 * Called when button: interface_bottom_shop is pressed.
	 */
	public void onButtonClickShop(View view) {
		Otto.getBus().post(new CommandPlaySound(R.raw.tw2_button_04));

		Otto.getBus().post(new EventOpenScreen(ScreenShopAndInventory.class));
	}

	/**
	 * Called when button: interface_bottom_achievements is pressed.
	 *
	 * @param view
	 */
	public void onButtonClickAchievements(View view) {
		Otto.getBus().post(new CommandPlaySound(R.raw.tw2_button_04));
		Otto.getBus().post(new EventOpenScreen(ScreenAchievementsOverview.class));
	}

	/**
	 * Called when button: interface_bottom_settings is pressed.
	 *
	 * @param view
	 */
	public void onButtonClickSettings(View view) {
		Otto.getBus().post(new CommandPlaySound(R.raw.tw2_button_04));
		Otto.getBus().post(new EventOpenScreen(AbstractScreenSettings.class));
	}

	/**
	 * Called when button: interface_bottom_ranking is pressed.
	 *
	 * @param view
	 */
	public void onButtonClickRanking(View view) {
		Otto.getBus().post(new CommandPlaySound(R.raw.tw2_button_04));
		Otto.getBus().post(new EventOpenScreen(ScreenRankingOverview.class));
	}

	/**
	 * Called when button: interface_bottom_logout is pressed.
	 *
	 * @param view
	 */
	public void onButtonClickLogout(View view) {
		Otto.getBus().post(new EventLogout(true));
	}

	private void translationAnimation(View view) {
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playSequentially(
				ObjectAnimator.ofFloat(view, "translationY", 0f, -view.getHeight() / 17).setDuration(100),
				ObjectAnimator.ofFloat(view, "translationY", -view.getHeight() / 17, 0f).setDuration(100));
		AnimatorSet animatorSet2 = new AnimatorSet();
		animatorSet2.playSequentially(
				ObjectAnimator.ofFloat(view, "translationY", 0f, -view.getHeight() / 34).setDuration(80),
				ObjectAnimator.ofFloat(view, "translationY", -view.getHeight() / 34, 0f).setDuration(80));
		animatorSet2.setStartDelay(200);
		bounceAnimations.put(view, new AnimatorSet[]{animatorSet, animatorSet2});
		animatorSet.start();
		animatorSet2.start();
		animatorSet2.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				animatorSet.setStartDelay(4000);
				animatorSet2.setStartDelay(4200);
				animatorSet.start();
				animatorSet2.start();
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
	}

	@Subscribe
	public void apply(MessageSnapshotCharacterInfo characterInfo) {
		reportIDs.clear();
		messageIDs.clear();
		threadIDs.clear();

		if (characterInfo.getModel().new_report_ids != null) {
			for (ModelPairIdType reportId : characterInfo.getModel().new_report_ids) {
				reportIDs.add(reportId.id);
			}
		}

		if (characterInfo.getModel().new_message_ids != null) {
			messageIDs.addAll(Arrays.asList(characterInfo.getModel().new_message_ids));
		}

		if (characterInfo.getModel().new_thread_ids != null) {
			threadIDs.addAll(Arrays.asList(characterInfo.getModel().new_thread_ids));
		}

		checkNotificationLists();
	}

	@Subscribe
	public void apply(MessageUpdateMessageMarkedRead messageMarkedRead) {
		Integer[] messageIds = messageMarkedRead.getModel().message_ids;
		for (int msg : messageIds) {
			messageIDs.remove((Integer) msg);
		}
		checkNotificationLists();
	}

	@Subscribe
	public void apply(MessageUpdateMessageUnmarkedRead messageUnmarkedRead) {
		Integer[] messageIds = messageUnmarkedRead.getModel().message_ids;
		for (int msg : messageIds) {
			messageIDs.add((Integer) msg);
		}
		checkNotificationLists();
	}

	@Subscribe
	public void apply(MessageUpdateMessageDeleted msgDeleted) {
		Integer[] messageIds = msgDeleted.getModel().message_ids;
		for (int msg : messageIds) {
			messageIDs.remove((Integer) msg);
		}
		checkNotificationLists();
	}

	@Subscribe
	public void apply(MessageUpdateMessageNew messageNew) {
		messageIDs.add(messageNew.getModel().message_id);
		checkNotificationLists();
	}

	@Subscribe
	public void apply(MessageUpdateReportMarkedSeen reportMarkedSeen) {
		Integer[] reportIds = reportMarkedSeen.getModel().ids;
		for (int report : reportIds) {
			reportIDs.remove((Integer) report);
		}
		checkNotificationLists();
	}

	@Subscribe
	public void apply(MessageUpdateReportNew reportNew) {
		reportIDs.add(reportNew.getModel().id);
		checkNotificationLists();
	}


	private void checkNotificationLists() {
		if (!TW2Utilities.isTabletLarge()) {
			int count = reportIDs.size() + messageIDs.size();
			if (count > 0) {
				buttonNotification.setText("" + count);
				buttonNotification.setVisibility(View.VISIBLE);
			} else {
				buttonNotification.setVisibility(View.GONE);
			}
		}
		if (reportIDs.size() > 0) {
			reportNotification.setText("" + reportIDs.size());
			reportNotification.setVisibility(View.VISIBLE);
			if (!reportsAnimationStarted) {
				translationAnimation(button2Reports);
				reportsAnimationStarted = true;
			}
		} else {
			reportNotification.setVisibility(View.GONE);
			reportsAnimationStarted = false;
			stopTranslationAnimation(button2Reports);
		}
		if (messageIDs.size() > 0) {
			messageNotification.setText("" + messageIDs.size());
			messageNotification.setVisibility(View.VISIBLE);
			if (!messageAnimationStarted) {
				translationAnimation(button3Messages);
				messageAnimationStarted = true;
			}
		} else {
			messageNotification.setVisibility(View.GONE);
			messageAnimationStarted = false;
			stopTranslationAnimation(button3Messages);
		}
	}
	private void stopTranslationAnimation(View view) {
		AnimatorSet[] sets = bounceAnimations.remove(view);
		if (sets != null) {
			for (AnimatorSet set : sets) {
				set.removeAllListeners();
				set.cancel();
			}
			ViewHelper.setTranslationY(view, 0f);
		}
	}
	private void checkForRunningAnimations() {
		if(reportsAnimationStarted) {
			translationAnimation(button2Reports);
		}
		if(messageAnimationStarted) {
			translationAnimation(button3Messages);
		}
		if(forumAnimationStarted) {
			translationAnimation(button5TribeForum);
		}
	}
}
