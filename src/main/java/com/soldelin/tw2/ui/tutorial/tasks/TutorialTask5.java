/*
 * Runs the fifth tutorial task, which walks the player through recruiting spearmen in the barracks
 * and then points toward the map. init builds the instruction steps in the same order as the cases
 * of performNextStep, then posts a request to open the barracks; the barracks-created event calls
 * nextStep to begin step 1. Later steps come from the executor's nextStep, called either by
 * next-step buttons in the step content or by the shared tutorialCallback given to the framed game
 * buttons. performNextStep places the highlight frame, speech bubble and instructor for each step
 * and switches tutorial enabling on the views involved. The player-name step is added only when no
 * name has been chosen, which moves the map step from 9 to 8.
 */
package com.soldelin.tw2.ui.tutorial.tasks;

import android.graphics.Color;
import android.graphics.PointF;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.PreferencesLogin;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.events.ui.screens.EventOpenPopup;
import com.soldelin.tw2.events.ui.screens.EventOpenScreen;
import com.soldelin.tw2.ui.listviewelements.AbstractLVETextView;
import com.soldelin.tw2.ui.listviewelements.LVETextViewMultiLine;
import com.soldelin.tw2.ui.listviewelements.LVETextViewSingleLine;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCell;
import com.soldelin.tw2.ui.listviewelements.table.managers.LVESingleButton;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableFooter;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableHeader;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableSpace;
import com.soldelin.tw2.ui.screen.Screen;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;
import com.soldelin.tw2.ui.screen.component.UIComponentExpandableListView;
import com.soldelin.tw2.ui.screen.composition.UICompositionUnitTileElement;
import com.soldelin.tw2.ui.screen.composition.buttons.RelativeLayoutButton;
import com.soldelin.tw2.ui.screen.village.barracks.ScreenBuildingBarracks;
import com.soldelin.tw2.ui.tutorial.SpeechBubble.ArrowPosition;
import com.soldelin.tw2.ui.tutorial.SpeechBubble.BubblePosition;
import com.soldelin.tw2.ui.tutorial.TutorialExecutor;
import com.soldelin.tw2.ui.tutorial.TutorialStep;
import com.soldelin.tw2.ui.tutorial.lisviewelements.LVETextViewMultiLineTutorial;
import com.soldelin.tw2.ui.tutorial.lisviewelements.LVETextViewSingleLineTutorial;
import com.soldelin.tw2.ui.tutorial.lisviewelements.LVETutorialInstruction;
import com.soldelin.tw2.ui.tutorial.lisviewelements.LVETutorialNextStepButton;
import com.soldelin.tw2.ui.tutorial.lisviewelements.TableCellIconWithTextTutorial;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * The Subscribe methods below take screen-creation and list-selection events from the Otto bus and
 * advance or redraw the tutorial in response.
 */
@Otto.UIThread
public class TutorialTask5 extends TutorialTask {

	/**
	 * Game buttons found during the steps. Each is enabled for the tutorial while it is the
	 * target, and the step that follows disables it again. maxButton stays null until the second
	 * selection event of step 3.
	 */
	private UIComponentButton buttonClose, villageViewButton, maxButton, recruitButton, confirmButton;
	/**
	 * Unit bar toggle found in step 7 and clicked again by code in step 8.
	 */
	private UIComponentButton openUnitBarButton;
	/**
	 * Created in init; its callExec calls nextStep, so any view holding it can advance the
	 * tutorial.
	 */
	private TutorialCallback tutorialCallback;
	/**
	 * Set by the first selection event of step 3, which is skipped. It is never reset here, so
	 * every later selection event during step 3 frames the max button again.
	 */
	private boolean newSelectionPerformedWasReceivedOnce;

	public TutorialTask5(TutorialExecutor executor) {
		super(5, executor);
	}
	
	/**
	 * Spearman tile found in step 2 and disabled again at the start of step 3.
	 */
	private UICompositionUnitTileElement spearTile;

	@Override
	public void performNextStep() {
		// The base call runs first, then the switch reads getCurrentStep(). Case numbers follow
		// the order of allSteps: 1 recruit info, 2 choose spearmen, 3 max, 4 confirm, 5 close
		// window, 6 duration, 7 units info, 8 name or map, 9 map.
		super.performNextStep();
		switch (getCurrentStep()) {
		case 1:
			getExecutor().getFragmentTutorial().getRendererMap()
					.enableUserInputDuringTutorialBuilding(null);
			highlightFood();
			break;
		case 2:
			highlightRecruitButton();
			break;
		case 3:
			// The recruit button's callback led here, so the tile and button are locked again. The
			// max button is framed later by the selection handler, not in this case.
			spearTile.setTutorialEnabled(false);
			recruitButton.setTutorialEnabled(false);
			highlightPlusButton();
			break;
		case 4:
			highlightConfirmButton();
			// maxButton is still null if the delayed lookup in the selection handler never ran.
			if (maxButton != null)
				maxButton.setTutorialEnabled(false);
			break;
		case 5:
			confirmButton.setTutorialEnabled(false);
			highlightCloseButton();
			break;
		case 6:
			// Step 6 only gives information: the frame is hidden and the bubble sits by the
			// instructor, with its arrow bottom-special on large tablets and right-bottom on other
			// devices.
			buttonClose.setTutorialEnabled(false);
			getExecutor().getHighlight().setVisibility(View.GONE);
			// move bubble next to tutorial guy
			if(TW2Utilities.isTabletLarge()) {
				getExecutor().getBubble().moveToPosition(
						new BubblePosition(ArrowPosition.BOTTOM_SPECIAL,
								getExecutor().getTutorialGuyPosition()));
			} else {
				getExecutor().getBubble().moveToPosition(
						new BubblePosition(ArrowPosition.RIGHT_BOTTOM,
								getExecutor().getTutorialGuyPosition()));
			}
			break;
		case 7:
			highlightUnitBar();
			break;
		case 8:
			// perform unit bar opening
			openUnitBarButton.setTutorialEnabled(true);
			openUnitBarButton.performClick();
			openUnitBarButton.setTutorialEnabled(false);
			// With the name step present, step 8 only moves the bubble. On phones its anchor is
			// the instructor position shifted 50dp left and 10dp up.
			if (hasMobileIntermezzo()) {
				getExecutor().getHighlight().setVisibility(View.GONE);
				if (TW2Utilities.isPhone()) {
					PointF bubblePos = getExecutor().getTutorialGuyPosition();
					bubblePos.x -= TW2Utilities.convertDpToPixel(50);
					bubblePos.y -= TW2Utilities.convertDpToPixel(10);
					getExecutor().getBubble().moveToPosition(
							new BubblePosition(ArrowPosition.RIGHT, bubblePos));
				} else {
					getExecutor().getBubble().moveToPosition(
							new BubblePosition(ArrowPosition.BOTTOM_SPECIAL,
							getExecutor().getTutorialGuyPosition()));
				}
				break;
			}
			// without the name step, continue directly with the map button
		case 9:
			 // Reached as step 9 when the name step exists, or by fallthrough from case 8 when it
			 // does not.
			 highlightMapButton();
			break;
		}
	}

	/**
	 * @return true if the player has not chosen a name yet
	 */
	public boolean hasMobileIntermezzo() {
		// Read in init to decide whether the name step is added, and in case 8 to decide what step
		// 8 means. Both answers need to agree for the case numbers to line up with allSteps.
		return !PreferencesLogin.hasChosenName();
	}

	/**
	 * When the barracks screen was created, proceed to next step to display tutorial instructions
	 * to highlight food on the UI
	 */

	@Subscribe
	public void apply(Screen.EventScreenCreated event) {
		// Each barracks creation advances one step. init posts the event that opens the barracks,
		// so this is what starts step 1.
		if (event.getScreen() instanceof ScreenBuildingBarracks)
			getExecutor().nextStep();
	}

	/**
	 * Frames the food button with 9dp of padding split over both sides, then hangs the bubble
	 * below it. Example with 9px of padding: a button at (100, 40) sized 80x30 gives an 89x39
	 * frame at left 96, top 36 (9/2 = 4), and a bubble anchor at x = 180 + 40 = 220, y = 70 + 5dp.
	 */
	private void highlightFood() {
		// check food Size and position
		RelativeLayoutButton buttonFood = (RelativeLayoutButton) getExecutor()
				.getFragmentTutorial().getRootContainer()
				.findViewById(R.id.button_food);
		int[] arrayFood = new int[2];
		buttonFood.getLocationOnScreen(arrayFood);

		int fLeft = arrayFood[0];
		int fRight = arrayFood[0] + buttonFood.getMeasuredWidth();
		int fTop = arrayFood[1];
		int fBottom = arrayFood[1] + buttonFood.getMeasuredHeight();
		
		int extraPadding = TW2Utilities.convertDpToPixel(9);
		RelativeLayout.LayoutParams rlParam = new RelativeLayout.LayoutParams(
				fRight - fLeft + extraPadding, fBottom - fTop + extraPadding);
		rlParam.topMargin = fTop - extraPadding/2;
		rlParam.leftMargin = fLeft - extraPadding/2;
		getExecutor().getHighlight().setLayoutParams(rlParam);
		getExecutor().getHighlight().setVisibility(View.VISIBLE);

		int bubbleX = fRight + buttonFood.getWidth() / 2;
		int bubbleY = fBottom + TW2Utilities.convertDpToPixel(5);
		getExecutor().getBubble().moveToPosition(
				new BubblePosition(ArrowPosition.TOP_RIGHT, new PointF(
						bubbleX, bubbleY)));
		// Outside large tablets the instructor faces left and moves to 5% of the width and half
		// the height, e.g. (64, 360) on a 1280x720 screen.
		if ( !TW2Utilities.isTabletLarge()) {
			getExecutor().flipTutorialGuyToLeft();
			getExecutor().changeInstructorPosition(TW2Utilities.getScreenWidthPixels() * 0.05f, TW2Utilities.getScreenHeightPixels() / 2);
		}
	}

	/**
	 * Finds the spearman tile by the tag "spear", the enum constant's name, and finds its select
	 * button. Both are enabled for the tutorial and get the shared callback. The frame matches the
	 * button bounds exactly, without padding.
	 */
	private void highlightRecruitButton() {
		View rootContainer = getExecutor().getFragmentTutorial()
				.getRootContainer();
		spearTile = (UICompositionUnitTileElement) rootContainer
				.findViewWithTag(GameEntityTypes.Unit.spear.name());
		spearTile.setTutorialEnabled(true);
		recruitButton = (UIComponentButton) spearTile
				.findViewById(R.id.select_button);
		recruitButton.setTutorialEnabled(true);

		spearTile.setTutorialCallback(tutorialCallback);
		recruitButton.setTutorialCallback(tutorialCallback);

		// align highlight container with button
		RelativeLayout.LayoutParams rlParam = new RelativeLayout.LayoutParams(
				recruitButton.getMeasuredWidth(),
				recruitButton.getMeasuredHeight());
		int[] location = new int[2];
		recruitButton.getLocationOnScreen(location);
		rlParam.topMargin = location[1];
		rlParam.leftMargin = location[0];
		getExecutor().getHighlight().setLayoutParams(rlParam);
		getExecutor().getHighlight().setVisibility(View.VISIBLE);

		// The bubble anchor sits under the button's horizontal centre, 10dp below its bottom edge,
		// with the arrow at the top left.
		int bubbleX = location[0] + recruitButton.getWidth() / 2;
		int bubbleY = location[1] + recruitButton.getHeight()
				+ TW2Utilities.convertDpToPixel(10);
		getExecutor().getBubble().moveToPosition(
				new BubblePosition(ArrowPosition.TOP_LEFT, new PointF(
						bubbleX, bubbleY)));
		// Off large tablets the instructor faces right and moves to 80% of the width, the side
		// opposite its placement in the food step.
		if ( !TW2Utilities.isTabletLarge()) {
			getExecutor().flipTutorialGuyToRight();
			PointF pos = new PointF(TW2Utilities.getScreenWidthPixels() * 0.8f, TW2Utilities.getScreenHeightPixels() / 2);
			getExecutor().changeInstructorPosition(pos);
		}
	}

	private void highlightPlusButton() {
		// Only hides the frame; the max button is framed once the selection handler finds it.
		getExecutor().getHighlight().setVisibility(View.GONE);
	}

	@Subscribe
	public void apply(UIComponentExpandableListView.EventNewSelectionPerformed event) {
		// ignore the first selection event of this step
		if (getCurrentStep() == 3) {
			// Acts only during step 3. The first selection event of the step is dropped, and from
			// the second one on the max button is looked up and framed.
			if (!newSelectionPerformedWasReceivedOnce) {
				newSelectionPerformedWasReceivedOnce = true;
			} else {
				// Deferred with post so the lookup and measuring run after handling of the current
				// event has finished, not inside it.
				getExecutor().getFragmentTutorial().getRootContainer().post(new Runnable() {
					
					@Override
					public void run() {
						View rootContainer = getExecutor().getFragmentTutorial()
								.getRootContainer();
						maxButton = (UIComponentButton) rootContainer
								.findViewById(R.id.seek_bar_max);
						maxButton.setTutorialEnabled(true);
						maxButton.setTutorialCallback(tutorialCallback);
						// The instructor faces left on every device. Outside large tablets it also
						// moves to 5% of the width and 130dp above the vertical centre.
						getExecutor().flipTutorialGuyToLeft();
						if (!TW2Utilities.isTabletLarge()) {
							float y = (TW2Utilities.getScreenHeightPixels() / 2)
									- TW2Utilities.convertDpToPixel(130);
							PointF pos = new PointF(
									TW2Utilities.getScreenWidthPixels() * 0.05f, y);
							getExecutor().changeInstructorPosition(pos);
						}
						// set highlightContainer to max Button bounds
						int[] array = new int[2];
						maxButton.getLocationOnScreen(array);

						RelativeLayout.LayoutParams rlParamH = new RelativeLayout.LayoutParams(
								maxButton.getMeasuredWidth(),
								maxButton.getMeasuredHeight());
						rlParamH.topMargin = array[1];
						rlParamH.leftMargin = array[0];
						getExecutor().getHighlight().setLayoutParams(rlParamH);
						getExecutor().getHighlight().setVisibility(View.VISIBLE);

						// get position of speech bubble
						if (TW2Utilities.isTabletLarge()) {
							int bubbleX = array[0] + maxButton.getWidth()
									+ TW2Utilities.convertDpToPixel(40);
							int bubbleY = array[1] + maxButton.getHeight();
							getExecutor().getBubble().moveToPosition(
									new BubblePosition(ArrowPosition.TOP_RIGHT,
											new PointF(bubbleX, bubbleY)));
						} else {
							int bubbleX = array[0] + maxButton.getWidth()
									+ TW2Utilities.convertDpToPixel(20);
							int bubbleY = array[1]
									+ TW2Utilities.convertDpToPixel(20);
							getExecutor().getBubble().moveToPosition(
									new BubblePosition(ArrowPosition.BOTTOM_RIGHT,
											new PointF(bubbleX, bubbleY)));
						}
					}
				});
			}
		}
	}

	/**
	 * Frames the confirm button without padding and anchors the bubble at its top-right corner.
	 * Highlight visibility is not changed here, so the frame is shown only if the max-button step
	 * made it visible.
	 */
	private void highlightConfirmButton() {
		View rootContainer = getExecutor().getFragmentTutorial()
				.getRootContainer();
		confirmButton = (UIComponentButton) rootContainer
				.findViewById(R.id.button_confirm);

		confirmButton.setTutorialEnabled(true);
		confirmButton.setTutorialCallback(tutorialCallback);

		RelativeLayout.LayoutParams rlParamCon = new RelativeLayout.LayoutParams(
				confirmButton.getMeasuredWidth(),
				confirmButton.getMeasuredHeight());
		int[] location = new int[2];
		confirmButton.getLocationOnScreen(location);
		rlParamCon.topMargin = location[1];
		rlParamCon.leftMargin = location[0];
		getExecutor().getHighlight().setLayoutParams(rlParamCon);

		int bubbleX = location[0] + confirmButton.getWidth();
		int bubbleY = location[1];
		getExecutor().getBubble().moveToPosition(
				new BubblePosition(ArrowPosition.BOTTOM_RIGHT, new PointF(
						bubbleX, bubbleY)));
		// The instructor faces right on every device but moves to 80% of the width only off large
		// tablets.
		getExecutor().flipTutorialGuyToRight();
		if (!TW2Utilities.isTabletLarge()) {
			PointF pos = new PointF(TW2Utilities.getScreenWidthPixels() * 0.8f, TW2Utilities.getScreenHeightPixels() / 2);
			getExecutor().changeInstructorPosition(pos);
		}
	}

	/**
	 * Makes the close button clickable and highlights it
	 */
	private void highlightCloseButton() {
		buttonClose = (UIComponentButton) getExecutor().getFragmentTutorial()
				.getRootContainer().findViewById(R.id.window_button_close);
		buttonClose.setTutorialEnabled(true);
		buttonClose.setTutorialCallback(tutorialCallback);
		// set hightlightContainer to buttonClose's Bounds
		int extraPadding = TW2Utilities.convertDpToPixel(5);
		RelativeLayout.LayoutParams rlParamC = new RelativeLayout.LayoutParams(
				buttonClose.getMeasuredWidth() + extraPadding,
				buttonClose.getMeasuredHeight() + extraPadding);
		int[] arrayClose = new int[2];
		buttonClose.getLocationOnScreen(arrayClose);
		rlParamC.topMargin = arrayClose[1] - extraPadding/2;
		rlParamC.leftMargin = arrayClose[0] - extraPadding/2;
		getExecutor().getHighlight().setLayoutParams(rlParamC);
		// get new position for bubble
		int closeX = arrayClose[0];
		int closeY = arrayClose[1];
		getExecutor().getBubble().moveToPosition(
				new BubblePosition(ArrowPosition.RIGHT, new PointF(closeX,
						closeY)));
		// check for special mobile position
		BubblePosition position;
		// The bubble's final anchor depends on the device. On tablets it is 15dp left of and 20dp
		// above the button's top-left corner, with the arrow on the right. On phones it is 20dp
		// right and 35dp below that corner, with the arrow top left.
		if (TW2Utilities.isTablet()) {
			position = new BubblePosition(ArrowPosition.RIGHT,
					new PointF(closeX - TW2Utilities.convertDpToPixel(15), closeY - TW2Utilities.convertDpToPixel(20)));
		} else {
			position = new BubblePosition(ArrowPosition.TOP_LEFT, new PointF(closeX
							+ TW2Utilities.convertDpToPixel(20), closeY
							+ TW2Utilities.convertDpToPixel(35)));
		}
		getExecutor().getBubble().moveToPosition(position);
	}
	
	/**
	 * Opens the unit bar by clicking its toggle, enabling the toggle only for that click made by
	 * code, then frames the bar and places the bubble on a posted runnable. The toggle is kept in
	 * a field for step 8.
	 */
	public void highlightUnitBar() {
		View rootContainer = getExecutor().getFragmentTutorial().getRootContainer();
		final LinearLayout unitBar = (LinearLayout) rootContainer.findViewById(R.id.unit_bar_linear_layout);

		openUnitBarButton = (UIComponentButton) rootContainer.findViewById(R.id.unit_bar_button);
		openUnitBarButton.setTutorialEnabled(true);
		openUnitBarButton.performClick();
		openUnitBarButton.setTutorialEnabled(false);

		/* Size and position of unit bar need to be calculated one frame after its created */
		openUnitBarButton.post(new Runnable() {

			@Override
			public void run() {
				// Highlighting UnitBar and calculating bubble position
				int extraPadding = TW2Utilities.convertDpToPixel(5);
				// 5dp of padding is split between the sides. The bubble hangs 10dp below the bar's
				// centre, with the arrow top right on tablets and top on phones.
				RelativeLayout.LayoutParams rlParam = new RelativeLayout.LayoutParams(unitBar.getMeasuredWidth() + extraPadding, unitBar.getMeasuredHeight() + extraPadding);
				int[] location = new int[2];
				unitBar.getLocationOnScreen(location);
				rlParam.topMargin = location[1] - extraPadding / 2;
				rlParam.leftMargin = location[0] - extraPadding / 2;
				getExecutor().getHighlight().setLayoutParams(rlParam);
				getExecutor().getHighlight().setVisibility(View.VISIBLE);
				
				int bubbleX = location[0] + (unitBar.getMeasuredWidth() / 2);
				int bubbleY = location[1] + unitBar.getMeasuredHeight() + TW2Utilities.convertDpToPixel(10);
				if (TW2Utilities.isTablet()) {
					getExecutor().getBubble().moveToPosition(new BubblePosition(ArrowPosition.TOP_RIGHT, new PointF(bubbleX, bubbleY)));
				} else {
					getExecutor().getBubble().moveToPosition(new BubblePosition(ArrowPosition.TOP, new PointF(bubbleX, bubbleY)));
				}
			}
		});
	}
	
	/**
	 * Highlights the village view toggle button
	 */
	private void highlightMapButton() {
		// Looked up on the activity rather than on the tutorial fragment's root container, unlike
		// the other buttons.
		villageViewButton = (UIComponentButton) getExecutor().getActivity()
				.findViewById(R.id.interface_bottom_toggle_village);

		villageViewButton.setTutorialEnabled(true);
		villageViewButton.setTutorialCallback(tutorialCallback);
		// set hightlightContainer to villageButton's Bounds
		int extraPadding = TW2Utilities.convertDpToPixel(5);
		// The frame uses the laid-out width and height instead of measured sizes, with 5dp of
		// padding split between the sides.
		RelativeLayout.LayoutParams rlParamC = new RelativeLayout.LayoutParams(
				villageViewButton.getWidth() + extraPadding,
				villageViewButton.getHeight() + extraPadding);
		int[] arrayClose = new int[2];
		villageViewButton.getLocationOnScreen(arrayClose);
		rlParamC.topMargin = arrayClose[1] - extraPadding/2;
		rlParamC.leftMargin = arrayClose[0] - extraPadding/2;
		getExecutor().getHighlight().setLayoutParams(rlParamC);
		getExecutor().getHighlight().setVisibility(View.VISIBLE);
		// get new position for bubble
		int[] locationClose = new int[2];
		villageViewButton.getLocationOnScreen(locationClose);
		// The bubble anchor is 20dp right of the button's left edge, at its top, with the arrow
		// bottom left.
		int bubbleX = locationClose[0] + TW2Utilities.convertDpToPixel(20);
		int bubbleY = locationClose[1];
		getExecutor().getBubble().moveToPosition(
				new BubblePosition(ArrowPosition.BOTTOM_LEFT, new PointF(bubbleX,
						bubbleY)));
	}

	@Override
	public void cleanUp() {
		// villageViewButton is set only once the map step has run, so it may be null here. Each of
		// the other buttons was already disabled by the step after it.
		if(villageViewButton != null) {
			villageViewButton.setTutorialEnabled(false);
		}
		super.cleanUp();
	}

	@Override
	public void init() {
		// Builds every step in the order performNextStep expects, then posts the request to open
		// the barracks. All steps are in allSteps before that event can lead to the first
		// nextStep.
		List<ListViewElement> elements = new ArrayList<ListViewElement>();
		
		// Created before any step runs, so each highlight method can hand the same instance to its
		// button.
		tutorialCallback = new TutorialCallback() {

			@Override
			public void callExec() {
				getExecutor().nextStep();
			}
		};

		// LVE for closing buildingWindow
		AbstractLVETextView lveCloseWindowStep = null;
		// Built now but added only as the fifth step. Tablets and phones get different
		// close-window texts.
		if (TW2Utilities.isTablet()) {
			lveCloseWindowStep = new LVETextViewSingleLineTutorial(
					R.string.tutorial__close_window_info_mobile);
		} else {
			lveCloseWindowStep = new LVETextViewSingleLineTutorial(
					R.string.tutorial__close_window_info_phone_mobile);
		}
		lveCloseWindowStep.setTextColor(Color.BLACK);
		lveCloseWindowStep.setLineLength(TW2Utilities.convertDpToPixel(120));

		// add recruit infos 1 (village capacity)
		AbstractLVETextView recruit = new LVETextViewSingleLineTutorial(
				R.string.tutorial__recruit_title);
		// This title instance is reused at the top of steps 1 to 4.
		recruit.setTextColor(Color.BLACK);
		elements.add(recruit);
		elements.add(new LVETableSpace());
		AbstractLVETextView textView = new LVETextViewMultiLineTutorial(
				R.string.tutorial__recruit_info);
		textView.setTextColor(Color.BLACK);
		elements.add(textView);
		// add table to show food icon
		elements.add(new LVETableSpace());
		elements.add(new LVETableHeader());
		elements.add(new LVETableRowCellBased(new TableCell[]{
				new TableCellIconWithTextTutorial(R.drawable.icon_resource_food, R.string.tutorial__free_food_slots)}));
		elements.add(new LVETableFooter());
		elements.add(new LVETableSpace());
		
		// add next step button
		elements.add(new LVETutorialNextStepButton(getExecutor()));
		// add step to back stack
		TutorialStep step = new TutorialStep(elements);
		allSteps.add(step);

		// add recruit infos 2 (choose units)
		elements = new ArrayList<ListViewElement>();
		// Steps 2 to 4 list their instructions cumulatively: earlier ones are repeated with the
		// flag true, and only the newest has false.
		elements.add(recruit);
		elements.add(new LVETableHeader());
		elements.add(new LVETutorialInstruction(
				R.string.tutorial__choose_spearmen, false));
		elements.add(new LVETableFooter());
		// add step to back stack
		step = new TutorialStep(elements);
		allSteps.add(step);

		// add instruction to pres max button
		elements = new ArrayList<ListViewElement>();
		elements.add(recruit);
		elements.add(new LVETableHeader());
		elements.add(new LVETutorialInstruction(
				R.string.tutorial__choose_spearmen, true));
		elements.add(new LVETutorialInstruction(
				R.string.tutorial__tap_max_recruitable_mobile, false));
		elements.add(new LVETableFooter());
		step = new TutorialStep(elements);
		allSteps.add(step);

		// Add instructions to tap confirm to next step
		elements = new ArrayList<ListViewElement>();
		elements.add(recruit);
		elements.add(new LVETableHeader());
		elements.add(new LVETutorialInstruction(
				R.string.tutorial__choose_spearmen, true));
		elements.add(new LVETutorialInstruction(
				R.string.tutorial__tap_max_recruitable_mobile, true));
		elements.add(new LVETutorialInstruction(
				R.string.tutorial__tap_start_recruit_mobile, false));
		elements.add(new LVETableFooter());
		step = new TutorialStep(elements);
		allSteps.add(step);

		// add close dialog instruction
		elements = new ArrayList<ListViewElement>();
		elements.add(lveCloseWindowStep);

		step = new TutorialStep(elements);
		allSteps.add(step);

		// add recruit duration info
		elements = new ArrayList<ListViewElement>();
		AbstractLVETextView tempTextView = new LVETextViewMultiLineTutorial(
				R.string.tutorial__recruit_duration_info);
		tempTextView.setTextColor(Color.BLACK);
		elements.add(tempTextView);
		elements.add(new LVETableSpace());
		elements.add(new LVETableHeader());
		elements.add(new LVETableRowCellBased(new TableCell[]{new TableCellIconWithTextTutorial(
				R.drawable.icon_unit_spear_small, R.string.tutorial__spear_info, true)}));
		elements.add(new LVETableFooter());
		elements.add(new LVETableSpace());
		elements.add(new LVETutorialNextStepButton(getExecutor()));
		step = new TutorialStep(elements);
		allSteps.add(step);

		// add units info
		elements = new ArrayList<ListViewElement>();
		AbstractLVETextView mTitle = new LVETextViewSingleLine(
				R.string.tutorial__units_title);
		mTitle.setTextColor(Color.BLACK);

		elements.add(mTitle);
		elements.add(new LVETableSpace());
		AbstractLVETextView textView1 = new LVETextViewMultiLine(
				R.string.tutorial__units_info);
		textView1.setTextColor(Color.BLACK);
		elements.add(textView1);
		elements.add(new LVETableSpace());
		// add next step button
		elements.add(new LVETutorialNextStepButton(getExecutor()));
		// add step to back stack
		step = new TutorialStep(elements);
		allSteps.add(step);
		
		// ask for the player name if none was chosen yet
		if (hasMobileIntermezzo()) {
			elements = new ArrayList<ListViewElement>();
			// add entering of name button to start ScreenPopupEnterPlayerName
			AbstractLVETextView lveNameStep = new LVETextViewMultiLineTutorial(
					R.string.tutorial__enter_player_name_info_mobile);
			lveNameStep.setTextColor(Color.BLACK);
			elements.add(lveNameStep);
			elements.add(new LVETableSpace());
			// The button disables itself, hides the tutorial fragment and opens the name popup.
			// The popup's listener shows the fragment again and advances to the map step.
			final LVESingleButton enterNameButton = new LVESingleButton(
					UIComponentButton.ButtonType.TUTORIAL,
					TW2Utilities.getString(R.string.tutorial__enter_player_name_mobile),
					new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							v.setEnabled(false);
							getExecutor().getFragmentTutorial().getView().setVisibility(View.GONE);
							Otto.getBus().post(new EventOpenPopup(ScreenPopupEnterPlayerName.class, 
									new ScreenPopupEnterPlayerName.Parameter(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											getExecutor().getFragmentTutorial().getView().setVisibility(View.VISIBLE);
											getExecutor().nextStep();
										}
									})));
						}
					});
			elements.add(enterNameButton);
			enterNameButton.setTutorialEnabled();
			step = new TutorialStep(elements);
			allSteps.add(step);
		}
		
		// add final instructions to open the map
		elements = new ArrayList<ListViewElement>();
		// add title
		AbstractLVETextView title = new LVETextViewSingleLine(R.string.tutorial__open_map_title);
		title.setTextColor(Color.BLACK);
		elements.add(title);
		elements.add(new LVETableSpace());
		AbstractLVETextView finalInfo = new LVETextViewMultiLine(R.string.tutorial__open_map_info_mobile);
		finalInfo.setTextColor(Color.BLACK);
		elements.add(finalInfo);

		// The last step has no next-step button; it advances through the village toggle's callback
		// set in highlightMapButton.
		step = new TutorialStep(elements);
		allSteps.add(step);
		// Opening the barracks fires the screen-created event handled by apply, which starts step
		// 1.
		Otto.getBus().post(new EventOpenScreen(ScreenBuildingBarracks.class));
	}
}
