/*
 * Drives the top bar of the main game screen: the village title and coordinates, the character's
 * name, rank and points, the four resource amounts with their progress bars, the premium count,
 * the village-group icons and the navigation buttons. The constructor looks up every view once and
 * then wires clicks differently for tablets and phones. Clicks do not act directly; they post
 * events to the Otto bus, such as opening a screen, jumping to a village, playing a sound or
 * logging out. Between onResume and onPause the subscriber methods receive state events and
 * rewrite the views. The screenVisible flag, set by window events, decides what the close button
 * does and whether the delayed runnable on phones brings the screen title back after the village
 * title has been shown for 3000 ms.
 */
package com.soldelin.tw2.ui.main.interfacetop;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.PreferencesLogin;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Activity;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.events.CommandPlaySound;
import com.soldelin.tw2.events.libgdx.EventJumpToVillage;
import com.soldelin.tw2.events.state.EventLogout;
import com.soldelin.tw2.events.state.EventSelectedVillageComputedDataMightHaveChangedTick;
import com.soldelin.tw2.events.state.EventSelectedVillageDataChangedFromBackend;
import com.soldelin.tw2.events.state.EventVillageGroupsChanged;
import com.soldelin.tw2.events.ui.screens.EventAllScreensClosed;
import com.soldelin.tw2.events.ui.screens.EventCloseScreen;
import com.soldelin.tw2.events.ui.screens.EventOpenScreen;
import com.soldelin.tw2.events.ui.screens.EventOpenWindow;
import com.soldelin.tw2.model.ModelVillageEffectInfo;
import com.soldelin.tw2.network.messages.MessageSnapshotCharacterInfo;
import com.soldelin.tw2.network.messages.MessageUpdateAuthenticationNameChosen;
import com.soldelin.tw2.string.StringUtil;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;
import com.soldelin.tw2.ui.screen.component.UIComponentProgressBar;
import com.soldelin.tw2.ui.screen.menu.characterprofile.ScreenCharacterProfile;
import com.soldelin.tw2.ui.screen.menu.crownshop.ScreenCrownShop;
import com.soldelin.tw2.ui.screen.menu.ranking.ScreenRankingOverview;
import com.soldelin.tw2.ui.screen.menu.village.ScreenOwnVillageInfo;
import com.soldelin.tw2.ui.screen.popup.ScreenGroups;
import com.soldelin.tw2.ui.screen.village.farm.ScreenBuildingFarm;
import com.soldelin.tw2.ui.screen.village.level0.ScreenBuildingLevel0;
import com.soldelin.tw2.ui.screen.village.resources.ScreenBuildingClayPit;
import com.soldelin.tw2.ui.screen.village.resources.ScreenBuildingIronMine;
import com.soldelin.tw2.ui.screen.village.resources.ScreenBuildingTimberCamp;
import com.soldelin.tw2.ui.util.GestureDetectorSwipe;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * Every view reference is found once in the constructor and kept for the object's lifetime. The
 * subscriber methods only receive events while the object is registered on the bus through
 * onResume.
 */
@Otto.UIThread
@SuppressWarnings("Unused")
public class ControllerInterfaceTop {

	/**
	 * Root container of the top bar; every other view is looked up inside it, and it is also used
	 * to post work onto the UI thread.
	 */
	private static final int VIEW_ID = R.id.main_interface_top_container;

	private final TW2Activity activity;

	private View topInterfaceLayout;

	// village & screen title
	private View villageTitleContainer;
	private TextView villageTitleTextView;
	private TextView villageCoordinatesTextView;
	private ImageView villageIconView;

	/**
	 * The screen title and the village title share one slot; showScreenTitle keeps exactly one of
	 * the two containers visible.
	 */
	private ViewGroup screenTitleContainer;
	private TextView screenTitleTextView;
	private TextView screenSubTitleTextView;

	// character info
	private TextView playerNameView;
	/**
	 * findViewById returns null when the inflated layout lacks a view, which is why rank, points
	 * and name are null-checked before use.
	 */
	private TextView playerRankView;
	private TextView playerPointsView;

	// resources
	private TextView textWood;
	private ProgressBar progressWood;
	private ImageView backgroundWood;

	private TextView textClay;
	private ProgressBar progressClay;
	private ImageView backgroundClay;

	private TextView textIron;
	private ProgressBar progressIron;
	private ImageView backgroundIron;

	private TextView textFood;
	private ProgressBar progressFood;
	/**
	 * Shows the premium count from updateValuesInView and opens the crown shop when tapped.
	 */
	private UIComponentButton premiumButton;

	// buttons
	private View buttonClose;
	private UIComponentButton buttonPreviousVillage;
	private UIComponentButton buttonNextVillage;
	/**
	 * Widths taken from the layout before the buttons are collapsed to 0, so
	 * updateVillageSwitchButtons can restore them once the player owns more than one village.
	 */
	private int buttonNextVillageWidth;
	private int buttonPreviousVillageWidth;

	/**
	 * Levels cached from the latest tick event. They start at 0, so until the first tick the
	 * resource buttons open the level-0 building screen.
	 */
	private int buildingLevelTimberCamp;
	private int buildingLevelClayPit;
	private int buildingLevelIronMine;

	/**
	 * Set true by EventOpenWindow and false by EventAllScreensClosed. It is read by the phone
	 * close button and by the delayed title runnable.
	 */
	private boolean screenVisible;

	/**
	 * Created only in initPhoneClicks; it returns the bar to the screen title if a screen is still
	 * open when it runs.
	 */
	private Runnable showScreenTitleDelayed;

	/**
	 * Six fixed slots; fillGroupIcons fills the first N with the selected village's group icons
	 * and clears the rest.
	 */
	private ImageView[] groupIconViews = new ImageView[6];

	/**
	 * A value of -1 means nothing has been shown yet, so the first update always writes the text.
	 * For the premium count it also suppresses the added or spent sound on that first value.
	 */
	private double oldWood = -1;
	private double oldClay = -1;
	private double oldIron = -1;
	private double oldFood = -1;
	private double oldPremiumCount = -1;

	/**
	 * The top-bar layout must already be in the activity's content view, because every lookup
	 * starts from activity.findViewById.
	 */
	public ControllerInterfaceTop(TW2Activity pActivity) {
		this.activity = pActivity;
		topInterfaceLayout = activity.findViewById(VIEW_ID);

		// find title views
		villageTitleContainer = topInterfaceLayout.findViewById(R.id.village_title_container);
		villageTitleTextView = (TextView) topInterfaceLayout.findViewById(R.id.interface_top_village_name);
		villageCoordinatesTextView = (TextView) topInterfaceLayout.findViewById(R.id.interface_top_village_coordinates);
		villageIconView = (ImageView) topInterfaceLayout.findViewById(R.id.interface_top_village_icon);

		screenTitleContainer = (ViewGroup) topInterfaceLayout.findViewById(R.id.screen_title_container);
		screenTitleTextView = (TextView) topInterfaceLayout.findViewById(R.id.screen_title);
		screenSubTitleTextView = (TextView) topInterfaceLayout.findViewById(R.id.screen_sub_title);

		// find character views
		playerNameView = (TextView) topInterfaceLayout.findViewById(R.id.interface_top_character_name);
		playerRankView = (TextView) topInterfaceLayout.findViewById(R.id.interface_top_rank);
		playerPointsView = (TextView) topInterfaceLayout.findViewById(R.id.interface_top_points);

		// find resource views
		textWood = (TextView) topInterfaceLayout.findViewById(R.id.amount_wood);
		progressWood = (ProgressBar) topInterfaceLayout.findViewById(R.id.progress_bar_wood);
		backgroundWood = (ImageView) topInterfaceLayout.findViewById(R.id.bg_wood);

		textClay = (TextView) topInterfaceLayout.findViewById(R.id.amount_clay);
		progressClay = (ProgressBar) topInterfaceLayout.findViewById(R.id.progress_bar_clay);
		backgroundClay = (ImageView) topInterfaceLayout.findViewById(R.id.bg_clay);

		textIron = (TextView) topInterfaceLayout.findViewById(R.id.amount_iron);
		progressIron = (ProgressBar) topInterfaceLayout.findViewById(R.id.progress_bar_iron);
		backgroundIron = (ImageView) topInterfaceLayout.findViewById(R.id.bg_iron);

		textFood = (TextView) topInterfaceLayout.findViewById(R.id.amount_food);
		progressFood = (ProgressBar) topInterfaceLayout.findViewById(R.id.progress_bar_food);
		premiumButton = (UIComponentButton) topInterfaceLayout.findViewById(R.id.button_premium);

		// Phones get a -4 dp icon padding and the glance icon; tablets get 2 dp and the buy icon.
		premiumButton.setIconPadding(TW2Utilities.convertDpToPixel(TW2Utilities.isPhone() ? -4 : 2));
		premiumButton.setIcon(TW2Utilities.isPhone() ? R.drawable.icon_premium_glance : R.drawable.icon_premium_buy);

		// The six group icon ids map in order to array slots 0 to 5, matching the index order used
		// by fillGroupIcons.
		groupIconViews[0] = (ImageView) topInterfaceLayout.findViewById(R.id.group_icon_0);
		groupIconViews[1] = (ImageView) topInterfaceLayout.findViewById(R.id.group_icon_1);
		groupIconViews[2] = (ImageView) topInterfaceLayout.findViewById(R.id.group_icon_2);
		groupIconViews[3] = (ImageView) topInterfaceLayout.findViewById(R.id.group_icon_3);
		groupIconViews[4] = (ImageView) topInterfaceLayout.findViewById(R.id.group_icon_4);
		groupIconViews[5] = (ImageView) topInterfaceLayout.findViewById(R.id.group_icon_5);


		buttonClose = topInterfaceLayout.findViewById(R.id.window_button_close);

		// Both init calls rely on fields assigned above: phone wiring uses buttonClose and
		// screenTitleContainer, and the gesture listener uses villageTitleContainer.
		initClickListeners(topInterfaceLayout);
		initVillageNameGestureListener(activity);
	}

	/**
	 * Chooses the tablet or phone wiring first, then attaches the four resource buttons, which
	 * behave the same on both.
	 */
	private void initClickListeners(View pTopInterface) {
		if (TW2Utilities.isTablet()) {
			initTabletClicks(pTopInterface);
		} else {
			initPhoneClicks(pTopInterface);
		}
		// resources
		pTopInterface.findViewById(R.id.button_wood).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cached level decides the target screen: with timber camp level 3, the timber
				// camp screen opens; with level 0, the level-0 screen opens for the timber_camp
				// building type.
				Otto.getBus().post(buildingLevelTimberCamp > 0 ?
						new EventOpenScreen(ScreenBuildingTimberCamp.class) :
						new EventOpenScreen(ScreenBuildingLevel0.class, GameEntityTypes.Building.timber_camp));
				Otto.getBus().post(new CommandPlaySound(R.raw.tw2_button_04));
			}
		});
		pTopInterface.findViewById(R.id.button_clay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Otto.getBus().post(buildingLevelClayPit > 0 ?
						new EventOpenScreen(ScreenBuildingClayPit.class) :
						new EventOpenScreen(ScreenBuildingLevel0.class, GameEntityTypes.Building.clay_pit));
				Otto.getBus().post(new CommandPlaySound(R.raw.tw2_button_04));
			}
		});
		pTopInterface.findViewById(R.id.button_iron).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Otto.getBus().post(buildingLevelIronMine > 0 ?
						new EventOpenScreen(ScreenBuildingIronMine.class) :
						new EventOpenScreen(ScreenBuildingLevel0.class, GameEntityTypes.Building.iron_mine));
				Otto.getBus().post(new CommandPlaySound(R.raw.tw2_button_04));
			}
		});
		pTopInterface.findViewById(R.id.button_food).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The farm screen opens without a level check; no farm level is cached.
				Otto.getBus().post(new EventOpenScreen(ScreenBuildingFarm.class));
				Otto.getBus().post(new CommandPlaySound(R.raw.tw2_button_04));
			}
		});
	}

	/**
	 * Tablet wiring: group icons, profile, ranking, village switching, premium and logout.
	 */
	private void initTabletClicks(View pTopInterface) {
		// One listener serves both the icon button and its surrounding container, so a tap on
		// either opens the groups screen for the village selected at click time.
		View.OnClickListener groupIcons = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Otto.getBus().post(new EventOpenScreen(ScreenGroups.class, State.get().getSelectedVillageId()));
				Otto.getBus().post(new CommandPlaySound(R.raw.tw2_button_04));
			}
		};
		final UIComponentButton b = (UIComponentButton) pTopInterface.findViewById(R.id.button_group_icons);
		// The button's own sound is disabled and the listener posts CommandPlaySound, so that one
		// sound plays whether the tap lands on the button or on the container.
		b.disableSound();
		b.setOnClickListener(groupIcons);
		pTopInterface.findViewById(R.id.button_group_icons_container).setOnClickListener(groupIcons);

		attachClickListenerToViewAndButton(pTopInterface, R.id.button_character_profile_container, R.id.button_character_profile,
				new EventOpenScreen(ScreenCharacterProfile.class), R.raw.tw2_button_04);
		attachClickListenerToViewAndButton(pTopInterface, R.id.button_ranking_container, R.id.button_ranking,
				new EventOpenScreen(ScreenRankingOverview.class), R.raw.tw2_button_04);

		buttonPreviousVillage = (UIComponentButton) pTopInterface.findViewById(R.id.button_village_prev);
		buttonPreviousVillage.setSoundResourceId(R.raw.tw2_changevillage);
		buttonPreviousVillage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An offset of -1 asks for the previous own village; a result of -1 is treated as
				// having no village to jump to, and nothing is posted.
				int nextVillageId = State.get().getOwnVillageIdAt(-1);
				if (nextVillageId != -1) {
					Otto.getBus().post(new EventJumpToVillage(nextVillageId));
				}
			}
		});
		// The width must be saved before it is set to 0, otherwise the restore in
		// updateVillageSwitchButtons would write back 0.
		buttonPreviousVillageWidth = buttonPreviousVillage.getLayoutParams().width;
		buttonPreviousVillage.getLayoutParams().width = 0;
		buttonPreviousVillage.invalidate();

		buttonNextVillage = (UIComponentButton) pTopInterface.findViewById(R.id.button_village_next);
		buttonNextVillage.setSoundResourceId(R.raw.tw2_changevillage);
		buttonNextVillage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int nextVillageId = State.get().getOwnVillageIdAt(1);
				if (nextVillageId != -1) {
					Otto.getBus().post(new EventJumpToVillage(nextVillageId));
				}
			}
		});
		buttonNextVillageWidth = buttonNextVillage.getLayoutParams().width;
		buttonNextVillage.getLayoutParams().width = 0;
		buttonNextVillage.invalidate();
		// Applies the current own-village count at once, in case it is already known before the
		// first snapshot event arrives.
		updateVillageSwitchButtons();

		// The premium id is passed as both the container and the button, so this one listener ends
		// up on the same view and the premium sound is posted.
		attachClickListenerToViewAndButton(pTopInterface, R.id.button_premium, R.id.button_premium, new EventOpenScreen(ScreenCrownShop.class), R.raw.tw2_button_premium_01);

		((UIComponentButton) pTopInterface.findViewById(R.id.button_logout)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Otto.getBus().post(new EventLogout(true));
			}
		});
	}

	/**
	 * A character snapshot can change the list of own villages, so the switch buttons are shown or
	 * collapsed again.
	 */
	@Subscribe
	public void apply(MessageSnapshotCharacterInfo message) {
		updateVillageSwitchButtons();
	}

	@Subscribe
	public void apply(MessageUpdateAuthenticationNameChosen message) {
		// The null check covers layouts that have no name view.
		if (playerNameView != null)
			playerNameView.setText(State.get().getSelectedCharacterName());
	}

	/**
	 * Does nothing when the own-village list is null. With two or more villages it restores the
	 * saved widths; with zero or one it collapses both buttons to 0. For example, a player with
	 * one village sees no switch buttons at all.
	 */
	private void updateVillageSwitchButtons() {
		List<Integer> ownVillageIds = State.get().getOwnVillageIds();

		if (ownVillageIds != null) {
			if (ownVillageIds.size() > 1) {
				if (buttonNextVillage != null && buttonPreviousVillage != null) {
					buttonPreviousVillage.getLayoutParams().width = buttonPreviousVillageWidth;
					buttonPreviousVillage.invalidate();
					buttonNextVillage.getLayoutParams().width = buttonNextVillageWidth;
					buttonNextVillage.invalidate();
				}
			} else {
				if (buttonNextVillage != null && buttonPreviousVillage != null) {
					buttonPreviousVillage.getLayoutParams().width = 0;
					buttonPreviousVillage.invalidate();
					buttonNextVillage.getLayoutParams().width = 0;
					buttonNextVillage.invalidate();
				}
			}
			if (villageTitleContainer != null) {
				// Toggling visibility makes the container lay out again, so the width change takes
				// effect. It ends as it was: hidden while a screen's title shows in its place.
				int visibility = villageTitleContainer.getVisibility();
				villageTitleContainer.setVisibility(View.GONE);
				villageTitleContainer.setVisibility(visibility);
			}
		}
	}

	/**
	 * The event object is created once, when the listener is wired, and that same instance is
	 * posted on every click, followed by a new sound command for pSoundId.
	 */
	private void attachClickListenerToViewAndButton(View pInterfaceTop, int pContainerId, int pButtonId, final Object pEventToPostOnClick, final int pSoundId) {
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Otto.getBus().post(pEventToPostOnClick);
				Otto.getBus().post(new CommandPlaySound(pSoundId));
			}
		};
		final UIComponentButton groupIconButton = (UIComponentButton) pInterfaceTop.findViewById(pButtonId);
		groupIconButton.disableSound();
		groupIconButton.setOnClickListener(clickListener);
		pInterfaceTop.findViewById(pContainerId).setOnClickListener(clickListener);
	}

	/**
	 * Phone wiring. It depends on buttonClose and screenTitleContainer already being found by the
	 * constructor.
	 */
	private void initPhoneClicks(View pTopInterface) {
		// close button
		buttonClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While a screen is open the button closes it and shows a back arrow; otherwise it
				// opens the character profile and shows the player icon. The icons are set by the
				// EventOpenWindow and EventAllScreensClosed handlers.
				if (screenVisible) {
					Otto.getBus().post(new EventCloseScreen());
				} else {
					Otto.getBus().post(new EventOpenScreen(ScreenCharacterProfile.class));
				}
			}
		});

		// clicking the screen title shows the village switch temporarily
		screenTitleContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showVillageSwitchTemporarily();
			}
		});

		// On phones the crown shop opens without posting a sound command, unlike the tablet
		// premium button.
		View.OnClickListener buyMoreCrowns = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Otto.getBus().post(new EventOpenScreen(ScreenCrownShop.class));
			}
		};

		// screenVisible is checked when the runnable runs, not when it is posted, so closing every
		// screen during the 3000 ms wait keeps the village title in place. The title text is not
		// reset, so the earlier screen title comes back.
		showScreenTitleDelayed = new Runnable() {
			@Override
			public void run() {
				if (screenVisible) {
					showScreenTitle(true, false);
				}
			}
		};

		// village switch buttons
		buttonPreviousVillage = (UIComponentButton) pTopInterface.findViewById(R.id.button_village_prev);
		buttonPreviousVillage.setSoundResourceId(R.raw.tw2_changevillage);
		buttonPreviousVillage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int nextVillageId = State.get().getOwnVillageIdAt(-1);
				if (nextVillageId != -1) {
					Otto.getBus().post(new EventJumpToVillage(nextVillageId));
					// A successful switch restarts the countdown, so the village title stays up
					// for another 3000 ms after each jump.
					resetVillageNameSwitchCallback(true);
				}
			}
		});

		buttonNextVillage = (UIComponentButton) pTopInterface.findViewById(R.id.button_village_next);
		buttonNextVillage.setSoundResourceId(R.raw.tw2_changevillage);
		buttonNextVillage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int nextVillageId = State.get().getOwnVillageIdAt(1);
				if (nextVillageId != -1) {
					Otto.getBus().post(new EventJumpToVillage(nextVillageId));
					resetVillageNameSwitchCallback(true);
				}
			}
		});

		// Same save-then-collapse order as on tablets: widths are read before being zeroed, and
		// updateVillageSwitchButtons restores them when there are several villages.
		buttonPreviousVillageWidth = buttonPreviousVillage.getLayoutParams().width;
		buttonNextVillageWidth = buttonNextVillage.getLayoutParams().width;
		buttonPreviousVillage.getLayoutParams().width = 0;
		buttonPreviousVillage.invalidate();
		buttonNextVillage.getLayoutParams().width = 0;
		buttonNextVillage.invalidate();
		updateVillageSwitchButtons();

		premiumButton.setOnClickListener(buyMoreCrowns);
	}

	/**
	 * The village title container can be shown for a short period while a screen is open;
	 * after 3000 ms the screen title is shown again.
	 * This method cancels such a pending switch and optionally restarts it.
	 * @param restartCallback if true, a new 3000 ms countdown is started
	 */
	public void resetVillageNameSwitchCallback(boolean restartCallback) {
		// The pending runnable is removed before posting again, so repeated swipes or taps extend
		// a single countdown instead of queueing several title switches.
		villageTitleContainer.removeCallbacks(showScreenTitleDelayed);
		if (restartCallback) {
			villageTitleContainer.postDelayed(showScreenTitleDelayed, 3000);
		}
	}

	/**
	 * Swipes on the village title switch villages: a left swipe goes to offset +1 and a right
	 * swipe to offset -1. A tap opens the info screen for the selected village. Each successful
	 * switch restarts the 3000 ms countdown.
	 */
	private void initVillageNameGestureListener(Context context) {
		final GestureDetectorSwipe gdt = new GestureDetectorSwipe(context, new GestureDetectorSwipe.OnSwipeListener() {
			@Override
			public void onSwipeLeft() {
				int nextVillageId = State.get().getOwnVillageIdAt(1);
				if (nextVillageId != -1) {
					Otto.getBus().post(new EventJumpToVillage(nextVillageId));
					resetVillageNameSwitchCallback(true);
				}
			}

			@Override
			public void onSwipeRight() {
				int nextVillageId = State.get().getOwnVillageIdAt(-1);
				if (nextVillageId != -1) {
					Otto.getBus().post(new EventJumpToVillage(nextVillageId));
					resetVillageNameSwitchCallback(true);
				}
			}

			@Override
			public void onClick() {
				int villageId = State.get().getSelectedVillageId();
				Otto.getBus().post(new EventOpenScreen(ScreenOwnVillageInfo.class, villageId));
				Otto.getBus().post(new CommandPlaySound(R.raw.tw2_button_04));
			}
		}, villageTitleContainer);

		// The detector receives every touch on the village title container, so taps there arrive
		// through onClick rather than through a click listener.
		villageTitleContainer.setOnTouchListener(gdt.getTouchListener());
	}

	/**
	 * Registers the subscriber methods with the bus; each onPause must follow a matching onResume.
	 */
	public void onResume() {
		Otto.getBus().register(this);
	}

	public void onPause() {
		Otto.getBus().unregister(this);
	}

	/**
	 * The close button's icon changes only when that view is a UIComponentButton; the
	 * screenVisible flag is set in every case.
	 */
	@Subscribe
	public void apply(EventOpenWindow event) {
		screenVisible = true;
		if (buttonClose instanceof UIComponentButton)
			((UIComponentButton) buttonClose).setIcon(R.drawable.arrow_left_big);
	}

	@Subscribe
	public void apply(EventAllScreensClosed event) {
		screenVisible = false;
		if (buttonClose instanceof UIComponentButton)
			((UIComponentButton) buttonClose).setIcon(R.drawable.icon_player);
	}

	/**
	 * Clears both title texts after switching visibility.
	 */
	public void showScreenTitle(boolean showScreenTitle) {
		showScreenTitle(showScreenTitle, true);
	}

	public void showScreenTitle(boolean showScreenTitle, boolean resetTitle) {
		// Exactly one of the two containers is visible after this call: true shows the screen
		// title, false shows the village title.
		villageTitleContainer.setVisibility(showScreenTitle ? View.GONE : View.VISIBLE);
		screenTitleContainer.setVisibility(showScreenTitle ? View.VISIBLE : View.GONE);

		if (resetTitle) {
			// Clearing stops the previous screen's title from showing when the next screen has not
			// yet set its own.
			screenTitleTextView.setText("");
			screenSubTitleTextView.setText("");
		}
	}

	/**
	 * Shows the village information temporarily for 3 seconds.
	 */
	public void showVillageSwitchTemporarily() {
		// resetTitle is false, so the screen title text is kept for the delayed runnable to show
		// again.
		showScreenTitle(false, false);

		villageTitleContainer.removeCallbacks(showScreenTitleDelayed);
		villageTitleContainer.postDelayed(showScreenTitleDelayed, 3000);
	}

	@Subscribe
	public void apply(EventSelectedVillageDataChangedFromBackend event) {
		// Coordinates (0|0) count as a village not yet placed. With no chosen name and (0|0),
		// every label is blanked and the icon hidden. With a chosen name at (0|0), the name shows
		// without coordinates. At x 512 and y 487, the text becomes "(512|487)".
		boolean villageNotPositioned = event.getSelectedVillage().x == 0 && event.getSelectedVillage().y == 0;
		if (!PreferencesLogin.hasChosenName() && villageNotPositioned) {
			// no name chosen and village not placed yet: clear the labels
			villageTitleTextView.setText("");
			villageCoordinatesTextView.setText("");
			if (playerNameView != null)
				playerNameView.setText("");
			if (villageIconView != null)
				villageIconView.setVisibility(View.GONE);
		} else {
			villageTitleTextView.setText(event.getSelectedVillage().name);
			if (villageNotPositioned) {
				villageCoordinatesTextView.setText("");
			} else {
				villageCoordinatesTextView.setText("(" + event.getSelectedVillage().x + "|" + event.getSelectedVillage().y + ")");
			}
			if (playerNameView != null)
				playerNameView.setText(State.get().getSelectedCharacterName());
			if (villageIconView != null)
				villageIconView.setVisibility(View.VISIBLE);
		}
		// Rank and points come from State in both branches, not from the event.
		if (playerRankView != null)
			playerRankView.setText(StringUtil.formatAmount(State.get().getCharacterInfo().rank));
		if (playerPointsView != null)
			playerPointsView.setText(StringUtil.formatAmount(State.get().getCharacterInfo().points));

		// Wood, clay and iron are checked against their premium boost effects; food has no boost
		// check. The progress views must be UIComponentProgressBar instances, or these casts throw
		// ClassCastException.
		setBoosted(containsBoost(event.getSelectedVillage().effects, GameEntityTypes.VillageEffectType.premium_boost_wood),
				(UIComponentProgressBar) progressWood, backgroundWood);
		setBoosted(containsBoost(event.getSelectedVillage().effects, GameEntityTypes.VillageEffectType.premium_boost_clay),
				(UIComponentProgressBar) progressClay, backgroundClay);
		setBoosted(containsBoost(event.getSelectedVillage().effects, GameEntityTypes.VillageEffectType.premium_boost_iron),
				(UIComponentProgressBar) progressIron, backgroundIron);

		// Group icons are refreshed too, because the selected village may have changed.
		fillGroupIcons();
	}

	/**
	 * A linear scan that returns true on the first effect of the given type; a null or empty array
	 * gives false.
	 */
	private boolean containsBoost(ModelVillageEffectInfo[] effects, GameEntityTypes.VillageEffectType effectOfSelectedResource) {
		if (effects != null && effects.length > 0) {
			for (ModelVillageEffectInfo effect : effects) {
				if (effect.getEffectType() == effectOfSelectedResource) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * A boosted resource gets a yellow progress bar and the boost background; otherwise the normal
	 * background is set.
	 */
	private void setBoosted(boolean active, UIComponentProgressBar progressBar, ImageView background) {
		progressBar.setYellowProgress(active, activity.getApplicationContext());
		background.setImageResource(active ? R.drawable.icon_resource_bg_boost : R.drawable.icon_resource_bg);
	}

	@Subscribe
	public void apply(EventVillageGroupsChanged event) {
		fillGroupIcons();
	}

	/**
	 * Runs only on non-phone devices. The work is posted to the layout, so State is read when the
	 * runnable runs. For example, two group ids fill slots 0 and 1 and clear slots 2 to 5; ids
	 * beyond the sixth are ignored.
	 */
	private void fillGroupIcons() {
		if (topInterfaceLayout != null && !TW2Utilities.isPhone()) {
			topInterfaceLayout.post(new Runnable() {
				@Override
				public void run() {
					Integer[] groupIcons = State.get().getSelectedVillageGroupIconIds();
					for (int i = 0; i < groupIconViews.length; i++) {
						if (i < groupIcons.length) {
							groupIconViews[i].setImageDrawable(TW2Utilities.createGroupIconDrawable(groupIcons[i]));
						} else {
							groupIconViews[i].setImageDrawable(null);
						}
					}
				}
			});
		}
	}

	/**
	 * The building levels are read here, on the thread that delivers the event, and feed the
	 * resource button clicks. The view update is posted to the layout so it runs on the UI thread.
	 */
	@Subscribe
	public void apply(EventSelectedVillageComputedDataMightHaveChangedTick event) {
		buildingLevelTimberCamp = event.computeSelectedVillage().buildings.timber_camp.level;
		buildingLevelClayPit = event.computeSelectedVillage().buildings.clay_pit.level;
		buildingLevelIronMine = event.computeSelectedVillage().buildings.iron_mine.level;

		final EventSelectedVillageComputedDataMightHaveChangedTick.ComputedResources computedResources = event.computeResources();
		topInterfaceLayout.post(new Runnable() {
			@Override
			public void run() {
				updateValuesInView(computedResources);
			}
		});
	}

	/**
	 * Text and progress are rewritten only when an amount differs from the last one shown, while
	 * the text colour is set on every tick. The premium count comes from State rather than from
	 * the computed resources.
	 */
	private void updateValuesInView(EventSelectedVillageComputedDataMightHaveChangedTick.ComputedResources computedResources) {
		double currentWood = computedResources.getCurrentProduction(GameEntityTypes.Resource.wood);
		double currentClay = computedResources.getCurrentProduction(GameEntityTypes.Resource.clay);
		double currentIron = computedResources.getCurrentProduction(GameEntityTypes.Resource.iron);
		double currentFood = computedResources.getCurrentProduction(GameEntityTypes.Resource.food);
		double currentPremium = State.get().getPremium();

		if (currentWood != oldWood) {
			textWood.setText(StringUtil.formatAmount(currentWood));
			progressWood.setProgress(computedResources.getPercent(GameEntityTypes.Resource.wood));
			oldWood = currentWood;
		}

		// At exactly 100 percent the amount turns medium red; any other percentage shows it in
		// yellow. Food never changes colour.
		if (100 != computedResources.getPercent(GameEntityTypes.Resource.wood)) {
			textWood.setTextColor(activity.getResources().getColor(R.color.font_color_yellow));
		} else {
			textWood.setTextColor(activity.getResources().getColor(R.color.font_color_red_medium));
		}

		if (currentClay != oldClay) {
			textClay.setText(StringUtil.formatAmount(currentClay));
			progressClay.setProgress(computedResources.getPercent(GameEntityTypes.Resource.clay));
			oldClay = currentClay;
		}

		if (100 != computedResources.getPercent(GameEntityTypes.Resource.clay)) {
			textClay.setTextColor(activity.getResources().getColor(R.color.font_color_yellow));
		} else {
			textClay.setTextColor(activity.getResources().getColor(R.color.font_color_red_medium));
		}

		if (currentIron != oldIron) {
			textIron.setText(StringUtil.formatAmount(currentIron));
			progressIron.setProgress(computedResources.getPercent(GameEntityTypes.Resource.iron));
			oldIron = currentIron;
		}

		if (100 != computedResources.getPercent(GameEntityTypes.Resource.iron)) {
			textIron.setTextColor(activity.getResources().getColor(R.color.font_color_yellow));
		} else {
			textIron.setTextColor(activity.getResources().getColor(R.color.font_color_red_medium));
		}

		if (currentFood != oldFood) {
			textFood.setText(StringUtil.formatAmount(currentFood));
			progressFood.setProgress(computedResources.getPercent(GameEntityTypes.Resource.food));
			oldFood = currentFood;
		}

		if (currentPremium != oldPremiumCount) {
			// The cast truncates any fraction before formatting.
			premiumButton.setText(formatPremiumAmount((int) currentPremium));
			// Skipped on the first value, where the old count is still the -1 sentinel. Later, a
			// rise from 50 to 80 plays the added sound and a fall plays the spent sound.
			if (oldPremiumCount != -1) {
				if (currentPremium > oldPremiumCount) {
					Otto.getBus().post(new CommandPlaySound(R.raw.tw2_premium_added));
				}
				if (currentPremium < oldPremiumCount) {
					Otto.getBus().post(new CommandPlaySound(R.raw.tw2_premium_spent));
				}
			}
			oldPremiumCount = currentPremium;
		}
	}

	/**
	 * On phones, amounts below 1000 use the normal font size and amounts from 1000 to 9999 use the
	 * small size, both written as plain digits. From 10000 up, integer division gives thousands,
	 * so 12345 becomes "12k", and the text size is left as last set. Tablets use
	 * StringUtil.formatAmount.
	 */
	private CharSequence formatPremiumAmount(int amount) {
		CharSequence formatted;

		if (TW2Utilities.isPhone()) {
			if (amount < 1000) {
				premiumButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.font_size_normal));
				formatted = "" + amount;
			} else if (amount >= 1000 && amount < 10000) {
				premiumButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.font_size_small));
				formatted = "" + amount;
			} else {
				formatted = (amount / 1000) + "k";
			}
		} else {
			formatted = StringUtil.formatAmount(amount);
		}

		return formatted;
	}
}
