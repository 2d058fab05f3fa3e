/*
 * Guides the player through upgrading the barracks from the headquarter screen, in six steps
 * driven by taps and bus events. init builds the list-view content for each step, creates the
 * shared callback that advances the executor, and asks for the headquarter screen to open. When
 * that screen is created, the handler for that event starts the first step. performNextStep then
 * enables, highlights and points the speech bubble at one control per step, while the subscribed
 * handlers advance on a barracks level change, a window close in step 6, or a created screen.
 * Button coordinates captured in step 2 are kept in fields and reused in step 4, so those steps
 * must run in that order.
 */
package com.soldelin.tw2.ui.tutorial.tasks;

import android.graphics.Color;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.events.state.EventSelectedVillageComputedDataMightHaveChangedTick;
import com.soldelin.tw2.events.ui.screens.EventCloseScreen;
import com.soldelin.tw2.events.ui.screens.EventOpenScreen;
import com.soldelin.tw2.network.messages.MessageUpdateBuildingLevelChanged;
import com.soldelin.tw2.ui.listviewelements.AbstractLVETextView;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableFooter;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableHeader;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableSpace;
import com.soldelin.tw2.ui.screen.Screen;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;
import com.soldelin.tw2.ui.screen.component.UIComponentExpandableListView;
import com.soldelin.tw2.ui.screen.composition.UICompositionBuildingTileElement;
import com.soldelin.tw2.ui.screen.popup.building.ScreenPopupInfoBuilding;
import com.soldelin.tw2.ui.screen.village.headquarter.ScreenBuildingHeadquarter;
import com.soldelin.tw2.ui.tutorial.SpeechBubble;
import com.soldelin.tw2.ui.tutorial.TutorialExecutor;
import com.soldelin.tw2.ui.tutorial.TutorialStep;
import com.soldelin.tw2.ui.tutorial.lisviewelements.LVETextViewMultiLineTutorial;
import com.soldelin.tw2.ui.tutorial.lisviewelements.LVETextViewSingleLineTutorial;
import com.soldelin.tw2.ui.tutorial.lisviewelements.LVETutorialInstruction;
import com.soldelin.tw2.ui.tutorial.lisviewelements.LVETutorialNextStepButton;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class TutorialTask3 extends TutorialTask {

  /**
   * Screen x of the barracks upgrade button, taken in step 2 from getLocationOnScreen and read
   * again in step 4.
   */
  private int buttonUpgradeX;
  /**
   * Vertical anchor for the bubble, which step 2 leaves one and a half button heights above the
   * button's top. For example, a top of 500 and a height of 40 give 480 for the step 2 bubble and
   * then 440 for step 4.
   */
  private int buttonUpgradeY;
  private boolean instantBuildPerformed = false;
  /**
   * Assigned only in step 2. Step 4 reads it, so it relies on step 2 having run first.
   */
  private UIComponentButton buttonUpgrade;
  /**
   * Upgrade button of the building info popup, looked up again each time that popup is created and
   * wired to the shared callback.
   */
  private UIComponentButton buttonUpgradePopup;

  /**
   * Built in init and attached to the barracks tile, its upgrade button and the popup upgrade
   * button. Each invocation advances the executor by one step, so a tap on any of them moves the
   * tutorial on.
   */
  private TutorialTask.TutorialCallback tutorialCallback;

  public TutorialTask3(TutorialExecutor executor) {
    super(3, executor);
  }

  @Override
  public void performNextStep() {
    super.performNextStep();
    // Views are looked up by id and tag in the tutorial's root container; barracksTile is fetched
    // for every step but only steps 2 and 3 use it.
    final ViewGroup parent = this.getExecutor().getFragmentTutorial().getRootContainer();
    final int[] loc = new int[2];
    final SpeechBubble bubble = this.getExecutor().getBubble();
    final UICompositionBuildingTileElement barracksTile = parent.findViewWithTag(GameEntityTypes.Building.barracks.name());
    SpeechBubble.BubblePosition pos;
    switch (this.getCurrentStep()) {
      // Step 1 only repositions: no highlight, and outside large tablets the instructor moves to
      // 80% of the screen width at mid height, facing right, with the bubble anchored on him.
      case 1:
        this.getExecutor().getHighlight().setVisibility(View.GONE);
        UIComponentExpandableListView listView = parent.findViewById(R.id.listview);
        listView.setSelectedChild(0, TW2Utilities.isPhoneSmall() ? 4 : 3, false);
        if (TW2Utilities.isTabletLarge()) {
          pos = new SpeechBubble.BubblePosition(SpeechBubble.ArrowPosition.BOTTOM_SPECIAL, this.getExecutor().getTutorialGuyPosition());
          bubble.moveToPosition(pos);
        } else {
          this.getExecutor().flipTutorialGuyToRight();
          final PointF tutorialInstructorCoordinates = new PointF(TW2Utilities.getScreenWidthPixels() * 0.8f, TW2Utilities.getScreenHeightPixels() / 2);
          this.getExecutor().changeInstructorPosition(tutorialInstructorCoordinates);
          pos = new SpeechBubble.BubblePosition(SpeechBubble.ArrowPosition.RIGHT_BOTTOM, this.getExecutor().getTutorialGuyPosition());
          bubble.moveToPosition(pos);
        }
        break;
      // Step 2 enables the barracks tile and its select button for tutorial taps, wires both to
      // the shared callback, records the button position and highlights it.
      case 2:
        barracksTile.setTutorialEnabled(true);
        buttonUpgrade = barracksTile.findViewById(R.id.select_button);
        buttonUpgrade.setTutorialEnabled(true);
        barracksTile.setTutorialCallback(tutorialCallback);
        buttonUpgrade.setTutorialCallback(tutorialCallback);
        buttonUpgrade.getLocationOnScreen(loc);

        final int width = buttonUpgrade.getWidth();
        final int height = buttonUpgrade.getHeight();

        this.buttonUpgradeX = loc[0];
        // Half a button height above the top edge; a further full height is subtracted after the
        // bubble has moved.
        this.buttonUpgradeY = loc[1] - height / 2;

        highlightView(buttonUpgrade);

        // Large tablets point from 25dp left of the button; small phones point up from below the
        // button's centre; other devices point up from below its right-hand corner.
        if (TW2Utilities.isTabletLarge()) {
          pos = new SpeechBubble.BubblePosition(SpeechBubble.ArrowPosition.RIGHT,
              new PointF(this.buttonUpgradeX - TW2Utilities.convertDpToPixel(25), this.buttonUpgradeY));
        } else if (TW2Utilities.isPhoneSmall()) {
          pos = new SpeechBubble.BubblePosition(SpeechBubble.ArrowPosition.TOP_LEFT,
                  new PointF(loc[0] + width/2, loc[1] + height));
        } else {
          pos = new SpeechBubble.BubblePosition(SpeechBubble.ArrowPosition.TOP_RIGHT,
                  new PointF(loc[0] + width, loc[1] + height));
        }
        bubble.moveToPosition(pos);

        // Shifts the stored y one more button height up, for use in step 4.
        this.buttonUpgradeY = this.buttonUpgradeY - height;
        break;
      // Step 3 takes tap handling away from the tile and button again and hides the highlight; the
      // popup upgrade button is wired by the screen-created handler instead.
      case 3:
        barracksTile.setTutorialEnabled(false);
        buttonUpgrade.setTutorialEnabled(false);
        this.getExecutor().getHighlight().setVisibility(View.GONE);
        buttonUpgrade.setTutorialEnabled(false);
        break;
      // Step 4 only places the bubble near the stored button position; the instant-finish button
      // is highlighted on the next computed-data tick.
      case 4:
        this.getExecutor().getHighlight().setVisibility(View.GONE);

        if (TW2Utilities.isPhoneSmall()) {
          // Small phones point from 40dp past the button's right edge; buttonUpgrade is still the
          // one set in step 2.
          pos = new SpeechBubble.BubblePosition(SpeechBubble.ArrowPosition.LEFT,
                  new PointF(this.buttonUpgradeX + buttonUpgrade.getWidth() + TW2Utilities.convertDpToPixel(40),
                          this.buttonUpgradeY));
        }else{
          // Large tablets keep the instructor where it is; other devices move it to 80% width and
          // mid height before pointing.
          if (!TW2Utilities.isTabletLarge()) {
            this.getExecutor().changeInstructorPosition((int) (TW2Utilities.getScreenWidthPixels() * 0.8f), (int) (TW2Utilities.getScreenHeightPixels() * 0.5f));
          }
          this.getExecutor().flipTutorialGuyToRight();
          pos = new SpeechBubble.BubblePosition(SpeechBubble.ArrowPosition.RIGHT, new PointF(this.buttonUpgradeX, this.buttonUpgradeY));
        }
        bubble.moveToPosition(pos);
        break;
      // Step 5 shows no highlight; outside large tablets the bubble is placed at fixed fractions
      // of the screen, 87% across and 60% down.
      case 5:
        this.getExecutor().getHighlight().setVisibility(View.GONE);
        if (TW2Utilities.isTabletLarge()) {
          pos = new SpeechBubble.BubblePosition(SpeechBubble.ArrowPosition.BOTTOM_SPECIAL, this.getExecutor().getTutorialGuyPosition());
        } else {
          this.getExecutor().flipTutorialGuyToRight();
          this.getExecutor().changeInstructorPosition((int) (TW2Utilities.getScreenWidthPixels() * 0.8f), (int) (TW2Utilities.getScreenHeightPixels() * 0.5f));
          pos = new SpeechBubble.BubblePosition(SpeechBubble.ArrowPosition.RIGHT_BOTTOM, new PointF(TW2Utilities.getScreenWidthPixels() * 0.87f, TW2Utilities.getScreenHeightPixels() * 0.6f));
        }
        bubble.moveToPosition(pos);
        break;
      // Step 6 enables and highlights the window close button; closing the window then advances
      // through apply(EventCloseScreen).
      case 6:
        final UIComponentButton buttonClose = parent.findViewById(R.id.window_button_close);
        buttonClose.setTutorialEnabled(true);
        highlightView(buttonClose);
        final int[] locationClose = new int[2];
        buttonClose.getLocationOnScreen(locationClose);
        final int closeX = locationClose[0];
        final int closeY = locationClose[1];
        SpeechBubble.BubblePosition bubblePosition;
        // Tablets point from 20dp up and 20dp left of the close button; phones point up from 20dp
        // right of and 35dp below its top-left corner.
        if (TW2Utilities.isTablet()) {
          bubblePosition = new SpeechBubble.BubblePosition(SpeechBubble.ArrowPosition.RIGHT, new PointF(closeX - TW2Utilities.convertDpToPixel(20), closeY - TW2Utilities.convertDpToPixel(20)));

        } else {
          bubblePosition = new SpeechBubble.BubblePosition(SpeechBubble.ArrowPosition.TOP_LEFT, new PointF(TW2Utilities.convertDpToPixel(20) + closeX, TW2Utilities.convertDpToPixel(35) + closeY));
        }
        bubble.moveToPosition(bubblePosition);
        break;
    }
  }

  @Subscribe
  @SuppressWarnings("unused")
  public void apply(final MessageUpdateBuildingLevelChanged message) {
    // Reacts to a barracks level change in any step, not only step 4; nextStep is run on the UI
    // thread because it repositions views.
    if (GameEntityTypes.Building.barracks == message.getModel().getBuilding()) {
      getExecutor().getActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          getExecutor().nextStep();
        }
      });
    }
  }

  @Subscribe
  @SuppressWarnings("unused")
  public void apply(final EventSelectedVillageComputedDataMightHaveChangedTick event) {
    // Only step 4 reacts. Until the instant finish is tapped, every tick finds the premium button
    // again, highlights it, points the bubble at it and installs a fresh callback.
    if (this.getCurrentStep() == 4) {
      this.getExecutor().getActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (!instantBuildPerformed) {
            final UICompositionBuildingTileElement barracksTile = getExecutor().getFragmentTutorial().getRootContainer().findViewWithTag(GameEntityTypes.Building.barracks.name());
            final UIComponentButton buttonPremium = barracksTile.findViewById(R.id.building_premium);
            buttonPremium.setTutorialEnabled(true);
            highlightView(buttonPremium);
            pointBubbleFromRightAt(buttonPremium);
            buttonPremium.setTutorialCallback(new TutorialTask.TutorialCallback() {
              @Override
              public void callExec() {
                buttonPremium.setTutorialEnabled(false);
                getExecutor().getHighlight().setVisibility(View.GONE);
                // The flag is never cleared, so after one tap later ticks do nothing; the step
                // itself advances when the barracks level changes.
                instantBuildPerformed = true;
              }
            });
          }
        }
      });
    }
  }

  @Subscribe
  @SuppressWarnings("unused")
  public void apply(final EventCloseScreen event) {
    // On phones the close button is disabled on every close event, whatever the step.
    if (TW2Utilities.isPhone()) {
      final UIComponentButton buttonClose = this.getExecutor().getFragmentTutorial().getRootContainer().findViewById(R.id.window_button_close);
      buttonClose.setTutorialEnabled(false);
    }

    // Only a close in step 6 advances the tutorial.
    if (this.getCurrentStep() == 6) {
      this.getExecutor().getActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          getExecutor().nextStep();
        }
      });
    }

  }

  @Subscribe
  public void apply(final Screen.EventScreenCreated event) {
    // Creating the headquarter screen advances the step; init requests this screen, so this is
    // what starts step 1.
    if (event.getScreen() instanceof ScreenBuildingHeadquarter) {
      this.getExecutor().nextStep();
    } else if (event.getScreen() instanceof ScreenPopupInfoBuilding) {
      final ViewGroup parent = this.getExecutor().getFragmentTutorial().getRootContainer();
      final int[] location = new int[2];
      // The popup's upgrade button is found by a tag equal to a localized string, so the view's
      // tag must match that string resource.
      this.buttonUpgradePopup = parent.findViewWithTag(TW2Utilities.getString(R.string.building_headquarter__button_upgrade_mobile));

      this.buttonUpgradePopup.getLocationOnScreen(location);
      this.buttonUpgradePopup.setTutorialCallback(tutorialCallback);
      this.buttonUpgradePopup.setTutorialEnabled(true);

      final int width = this.buttonUpgradePopup.getMeasuredWidth();
      final int height = this.buttonUpgradePopup.getMeasuredHeight();

      // Anchor 80dp right of the button's right edge and half its height above its top, from its
      // measured size. For example, a top-left of (100, 600), width 200, height 60 and 160px for
      // 80dp give (460, 570).
      int upgradeX = location[0] + width + TW2Utilities.convertDpToPixel(80);
      int upgradeY = location[1] - height / 2;
      final SpeechBubble bubble = this.getExecutor().getBubble();
      final SpeechBubble.BubblePosition pos;
      if (TW2Utilities.isTabletLarge()) {
        pos = new SpeechBubble.BubblePosition(SpeechBubble.ArrowPosition.LEFT, new PointF(upgradeX, upgradeY));
      } else {
        // Other devices centre the bubble on the anchor's x and move it one button height down.
        // With a 300px bubble, the example gives (310, 630) with a bottom arrow.
        final int bubbleX = upgradeX - bubble.getWidth() / 2;
        final int bubbleY = upgradeY + height;
        pos = new SpeechBubble.BubblePosition(SpeechBubble.ArrowPosition.BOTTOM, new PointF(bubbleX, bubbleY));
      }
      bubble.moveToPosition(pos);
      this.highlightView(this.buttonUpgradePopup);
    }
  }

  @Override
  public void init() {
    // Created before any step runs, since step 2 and the popup handler attach this same instance.
    this.tutorialCallback = new TutorialTask.TutorialCallback() {
      @Override
      public void callExec() {
        getExecutor().nextStep();
      }
    };

    // Step 1 content: the headquarter-finished title and text, plus a button that moves to the
    // next step.
    List<ListViewElement> allElements = new ArrayList<ListViewElement>();
    AbstractLVETextView textViewTutorial = new LVETextViewSingleLineTutorial(R.string.tutorial__finished_headquarter_title);
    textViewTutorial.setTextColor(Color.BLACK);
    allElements.add(textViewTutorial);
    allElements.add(new LVETableSpace());
    textViewTutorial = new LVETextViewMultiLineTutorial(R.string.tutorial__finished_headquarter_info);
    textViewTutorial.setTextColor(Color.BLACK);
    allElements.add(textViewTutorial);
    allElements.add(new LVETableSpace());
    allElements.add(new LVETutorialNextStepButton(this.getExecutor()));

      this.allSteps.add(new TutorialStep(allElements));

      // Step 2 content: the barracks upgrade title and the first instruction, passed with false.
      allElements = new ArrayList<ListViewElement>();

      textViewTutorial = new LVETextViewSingleLineTutorial(R.string.tutorial__title_upgrade_barracks);
      textViewTutorial.setTextColor(Color.BLACK);
      allElements.add(textViewTutorial);
      allElements.add(new LVETableSpace());

      allElements.add(new LVETableHeader());
      allElements.add(new LVETutorialInstruction(R.string.tutorial__tap_upgrade_level_1_mobile, false));
      allElements.add(new LVETableFooter());

      this.allSteps.add(new TutorialStep(allElements));

      // Steps 3 and 4 reuse the step 2 title view, repeat the earlier instructions with true, and
      // append one new instruction with false each time.
      allElements = new ArrayList<ListViewElement>();
      allElements.add(textViewTutorial);
      allElements.add(new LVETableSpace());

      allElements.add(new LVETableHeader());
      allElements.add(new LVETutorialInstruction(R.string.tutorial__tap_upgrade_level_1_mobile, true));
      allElements.add(new LVETutorialInstruction(R.string.tutorial__tap_upgrade_level_1_popup_mobile, false));
      allElements.add(new LVETableFooter());

      this.allSteps.add(new TutorialStep(allElements));

      allElements = new ArrayList<>();
      allElements.add(textViewTutorial);
      allElements.add(new LVETableSpace());

      allElements.add(new LVETableHeader());
      allElements.add(new LVETutorialInstruction(R.string.tutorial__tap_upgrade_level_1_mobile, true));
      allElements.add(new LVETutorialInstruction(R.string.tutorial__tap_upgrade_level_1_popup_mobile, true));
      allElements.add(new LVETutorialInstruction(R.string.tutorial__tap_instant_finish_mobile, false));
      allElements.add(new LVETableFooter());

      this.allSteps.add(new TutorialStep(allElements));

      // Step 5 content: the barracks-finished title and text, with a next-step button.
      allElements = new ArrayList<>();
      textViewTutorial = new LVETextViewSingleLineTutorial(R.string.tutorial__finished_barracks_title);
      textViewTutorial.setTextColor(Color.BLACK);
      allElements.add(textViewTutorial);
      allElements.add(new LVETableSpace());
      textViewTutorial = new LVETextViewMultiLineTutorial(R.string.tutorial__finished_barracks_info);
      textViewTutorial.setTextColor(Color.BLACK);
      allElements.add(textViewTutorial);
      allElements.add(new LVETableSpace());
      allElements.add(new LVETutorialNextStepButton(this.getExecutor()));

      this.allSteps.add(new TutorialStep(allElements));

      allElements = new ArrayList<>();
      // Step 6 text depends on tablet or phone and is wrapped at 120dp.
      textViewTutorial = new LVETextViewMultiLineTutorial((TW2Utilities.isTablet() ?
              R.string.tutorial__close_window_info_mobile : R.string.tutorial__close_window_info_phone_mobile));
      textViewTutorial.setTextColor(Color.BLACK);
      textViewTutorial.setLineLength(TW2Utilities.convertDpToPixel(120));
      allElements.add(textViewTutorial);

      this.allSteps.add(new TutorialStep(allElements));

      // Posted last, after all six steps exist, because the headquarter screen's creation event
      // calls nextStep.
      Otto.getBus().post(new EventOpenScreen(ScreenBuildingHeadquarter.class));

    }
  }
