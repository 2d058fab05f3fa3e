/*
 * Walks the player from the village map into the barracks in two steps. init builds the two step
 * layouts and calls nextStep at once. Step 1 enables map input for the barracks and highlights it,
 * and a barracks selection event moves to step 2. Step 2 highlights the ring menu's enter-building
 * button, and creation of the barracks screen advances again and turns the ring menu off.
 * Highlight and bubble placement use screen positions reported by the map renderer.
 */
package com.soldelin.tw2.ui.tutorial.tasks;

import android.graphics.Color;
import android.graphics.PointF;
import android.view.View;
import android.widget.RelativeLayout;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.events.libgdx.EventGdxBuildingSelected;
import com.soldelin.tw2.libgdx.Point;
import com.soldelin.tw2.libgdx.ringmenu.AbstractRendererRingMenu;
import com.soldelin.tw2.ui.listviewelements.AbstractLVETextView;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableFooter;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableHeader;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableSpace;
import com.soldelin.tw2.ui.screen.Screen;
import com.soldelin.tw2.ui.screen.village.barracks.ScreenBuildingBarracks;
import com.soldelin.tw2.ui.tutorial.SpeechBubble;
import com.soldelin.tw2.ui.tutorial.TutorialExecutor;
import com.soldelin.tw2.ui.tutorial.TutorialStep;
import com.soldelin.tw2.ui.tutorial.lisviewelements.LVETextViewSingleLineTutorial;
import com.soldelin.tw2.ui.tutorial.lisviewelements.LVETutorialInstruction;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

@Otto.UIThread
public class TutorialTask4 extends TutorialTask {

  /**
   * Edge of the square barracks highlight, 75dp on phones and 135dp otherwise, converted to pixels
   * once when the class loads.
   */
  private static final int HIGHLIGHT_BARRACKS_SIZE = TW2Utilities.convertDpToPixel(TW2Utilities.isPhone() ? 75 : 135);
  /**
   * Edge of the round highlight over the enter-building button.
   */
  private static final int HIGHLIGHT_ENTER_BUTTON_SIZE = TW2Utilities.convertDpToPixel(79);

  public TutorialTask4(TutorialExecutor executor) {
    super(4, executor);
  }

  @Override
  public void performNextStep() {
    super.performNextStep();
    switch (this.getCurrentStep()) {
      // Enables map input for the barracks before highlighting it, so the player can tap it and
      // trigger the selection event below.
      case 1:
        this.getExecutor().getFragmentTutorial().getRendererMap().enableUserInputDuringTutorialBuilding(GameEntityTypes.Building.barracks);
        this.highlightBarracks();
        break;
      case 2:
        this.highlightMenuEnter();
        break;
      default:
        break;
    }
  }

  @Subscribe
  @SuppressWarnings("unused")
  public void apply(final EventGdxBuildingSelected event) {
    // A barracks selection advances only from the first step.
    if (this.getCurrentStep() == 1 && event.getBuilding() == GameEntityTypes.Building.barracks) {
      getExecutor().nextStep();
    }
  }

  public void highlightBarracks() {
    // Centres the square highlight on the barracks position from the renderer; for example, size
    // 150px at (400, 300) gives a left margin of 325 and a top margin of 225.
    Point p = getExecutor().getFragmentTutorial().getRendererMap().getScreenPositionOfBuilding(GameEntityTypes.Building.barracks, 18);

    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(HIGHLIGHT_BARRACKS_SIZE, HIGHLIGHT_BARRACKS_SIZE);
    params.topMargin = p.y - HIGHLIGHT_BARRACKS_SIZE / 2;
    params.leftMargin = p.x - HIGHLIGHT_BARRACKS_SIZE / 2;

    this.getExecutor().getHighlight().setLayoutParams(params);
    this.getExecutor().getHighlight().setVisibility(View.VISIBLE);

    SpeechBubble bubble = this.getExecutor().getBubble();
    // Large tablets point from the highlight's left edge, 35dp above centre. Other devices move
    // the instructor to 5% of the width at mid height and point up from 35dp below the centre.
    if (TW2Utilities.isTabletLarge()) {
      final int bubbleX = p.x - HIGHLIGHT_BARRACKS_SIZE / 2;
      final int bubbleY = p.y - TW2Utilities.convertDpToPixel(35);
      bubble.moveToPosition(new SpeechBubble.BubblePosition(SpeechBubble.ArrowPosition.RIGHT, new PointF(bubbleX, bubbleY)));
    } else {
      this.getExecutor().flipTutorialGuyToLeft();
      this.getExecutor().changeInstructorPosition(TW2Utilities.getScreenWidthPixels() * 0.05f, TW2Utilities.getScreenHeightPixels() / 2);
      bubble.moveToPosition(new SpeechBubble.BubblePosition(SpeechBubble.ArrowPosition.TOP, new PointF(p.x, p.y + TW2Utilities.convertDpToPixel(35))));
    }
  }

  private void highlightMenuEnter() {
    Point p = this.getExecutor().getFragmentTutorial().getRendererMap().getScreenPositionOfVillageMenuButton(AbstractRendererRingMenu.ButtonType.VillageEnterBuilding);

    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(HIGHLIGHT_ENTER_BUTTON_SIZE, HIGHLIGHT_ENTER_BUTTON_SIZE);
    params.topMargin = p.y - HIGHLIGHT_ENTER_BUTTON_SIZE / 2;
    params.leftMargin = p.x - HIGHLIGHT_ENTER_BUTTON_SIZE / 2;

    // Switches the highlight to its round shape before resizing it over the button.
    this.getExecutor().getFragmentTutorial().setHighlightRound();
    this.getExecutor().getHighlight().setLayoutParams(params);
    this.getExecutor().getHighlight().setVisibility(View.VISIBLE);
      SpeechBubble bubble = this.getExecutor().getBubble();
      // Large tablets point from the highlight's top-left corner; other devices point from 30dp
      // right of its right edge, level with its bottom edge.
      if (TW2Utilities.isTabletLarge()) {
        final int bubbleX = p.x - HIGHLIGHT_ENTER_BUTTON_SIZE / 2;
        final int bubbleY = p.y - HIGHLIGHT_ENTER_BUTTON_SIZE / 2;
        bubble.moveToPosition(new SpeechBubble.BubblePosition(SpeechBubble.ArrowPosition.RIGHT, new PointF(bubbleX, bubbleY)));
      } else {
        final int bubbleX = p.x + HIGHLIGHT_ENTER_BUTTON_SIZE / 2 + TW2Utilities.convertDpToPixel(30);
        final int bubbleY = p.y + HIGHLIGHT_ENTER_BUTTON_SIZE / 2;
        bubble.moveToPosition(new SpeechBubble.BubblePosition(SpeechBubble.ArrowPosition.TOP_RIGHT, new PointF(bubbleX, bubbleY)));
      }

  }

  @Subscribe
  public void apply(final Screen.EventScreenCreated event) {
    // Entering the barracks advances past step 2, then the ring menu is turned off.
    if (event.getScreen() instanceof ScreenBuildingBarracks) {
      this.getExecutor().nextStep();
      this.getExecutor().getFragmentTutorial().getRendererMap().disableRingMenu();
    }
  }

  @Override
  public void init() {
    // Both steps share the title view; the second repeats the tap-barracks instruction with true
    // and adds the open-building instruction with false.
    List<ListViewElement> allElements = new ArrayList<ListViewElement>();

    AbstractLVETextView textViewTutorial = new LVETextViewSingleLineTutorial(R.string.tutorial__open_barracks);
    textViewTutorial.setTextColor(Color.BLACK);
    allElements.add(textViewTutorial);
    allElements.add(new LVETableSpace());

    allElements.add(new LVETableHeader());
    allElements.add(new LVETutorialInstruction(R.string.tutorial__tap_barracks_mobile, false));
    allElements.add(new LVETableFooter());

    this.allSteps.add(new TutorialStep(allElements));

    allElements = new ArrayList<>();
    allElements.add(textViewTutorial);
    allElements.add(new LVETableSpace());

    allElements.add(new LVETableHeader());
    allElements.add(new LVETutorialInstruction(R.string.tutorial__tap_barracks_mobile, true));
    allElements.add(new LVETutorialInstruction(R.string.tutorial__tap_open_building_mobile, false));
    allElements.add(new LVETableFooter());

    this.allSteps.add(new TutorialStep(allElements));

    // Advances straight away, so step 1 starts without waiting for a screen event.
    this.getExecutor().nextStep();
  }
}
