/*
 * Runs tutorial task 1, which guides the player to tap the headquarters on the map and then open
 * it through the ring menu's enter button. init pans to the headquarters and builds two steps. The
 * tutorial only advances on bus events. The first EventGdxZoomFinished starts step 1. Selecting
 * the headquarters in step 1 moves on to step 2. Creating the headquarters screen advances again
 * and disables the ring menu. performNextStep sets up the matching highlight, instructor and
 * bubble for each step.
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
import com.soldelin.tw2.events.libgdx.EventGdxZoomFinished;
import com.soldelin.tw2.libgdx.Point;
import com.soldelin.tw2.libgdx.ringmenu.AbstractRendererRingMenu;
import com.soldelin.tw2.ui.listviewelements.AbstractLVETextView;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableFooter;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableHeader;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableSpace;
import com.soldelin.tw2.ui.screen.Screen;
import com.soldelin.tw2.ui.screen.village.headquarter.ScreenBuildingHeadquarter;
import com.soldelin.tw2.ui.tutorial.SpeechBubble;
import com.soldelin.tw2.ui.tutorial.TutorialExecutor;
import com.soldelin.tw2.ui.tutorial.TutorialStep;
import com.soldelin.tw2.ui.tutorial.lisviewelements.LVETextViewSingleLineTutorial;
import com.soldelin.tw2.ui.tutorial.lisviewelements.LVETutorialInstruction;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

@Otto.UIThread
public class TutorialTask1 extends TutorialTask
{
    /**
     * Highlight square edge in pixels: 75dp on phones and 135dp elsewhere. It is computed once
     * when the class loads.
     */
    private static final int HIGHLIGHT_HQ_SIZE = TW2Utilities.convertDpToPixel(TW2Utilities.isPhone() ? 75 : 135);

    private static final int HIGHLIGHT_ENTER_BUTTON_SIZE = TW2Utilities.convertDpToPixel(79);

    // only the first finished zoom advances the tutorial
    private boolean started = false;

    public TutorialTask1(final TutorialExecutor executor)
    {
        super(1, executor);
    }

    @Override
    public void performNextStep()
    {
        super.performNextStep();
        // Cases 1 and 2 match the two steps built in init. Any other step number leaves the
        // highlight and bubble untouched.
        switch (getCurrentStep())
        {
            case 1:
                // Map input is opened for the headquarters before it is highlighted. This lets the
                // player make the tap that the EventGdxBuildingSelected handler waits for.
                getExecutor().getFragmentTutorial().getRendererMap().enableUserInputDuringTutorialBuilding(GameEntityTypes.Building.headquarter);
                highlightHeadQuarter();
                break;
            case 2:
                highlightMenuEnter();
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void apply(final EventGdxBuildingSelected event)
    {
        // Only selecting the headquarters in the first step advances the tutorial.
        if (getCurrentStep() == 1 && event.getBuilding() == GameEntityTypes.Building.headquarter)
        {
            getExecutor().nextStep();
        }
    }

    @Subscribe
    public void apply(final EventGdxZoomFinished event)
    {
        if (!started)
        {
            // The flag is set before advancing, so later zoom events cannot skip ahead past step
            // 1.
            started = true;
            getExecutor().nextStep();
        }
    }

    public void highlightHeadQuarter()
    {
        final Point hqCenter = getExecutor().getFragmentTutorial().getRendererMap().getScreenPositionOfBuilding(GameEntityTypes.Building.headquarter, 1);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(HIGHLIGHT_HQ_SIZE, HIGHLIGHT_HQ_SIZE);
        // Subtracting half the size centres the highlight square on the building. For example, a
        // centre of (500, 300) with size 270 gives topMargin 165 and leftMargin 365.
        params.topMargin = hqCenter.y - HIGHLIGHT_HQ_SIZE / 2;
        params.leftMargin = hqCenter.x - HIGHLIGHT_HQ_SIZE / 2;
        getExecutor().getHighlight().setLayoutParams(params);
        getExecutor().getHighlight().setVisibility(View.VISIBLE);

        final SpeechBubble bubble = getExecutor().getBubble();
        if (TW2Utilities.isTabletLarge())
        {
            // On large tablets the bubble sits 40dp right of the highlight's edge and 35dp above
            // the building centre. Its arrow points left toward the building.
            final int bubbleX = hqCenter.x + HIGHLIGHT_HQ_SIZE / 2 + TW2Utilities.convertDpToPixel(40);
            final int bubbleY = hqCenter.y - TW2Utilities.convertDpToPixel(35);
            bubble.moveToPosition(new SpeechBubble.BubblePosition(SpeechBubble.ArrowPosition.LEFT, new PointF(bubbleX, bubbleY)));
        }
        else
        {
            // On smaller screens the instructor is flipped and placed at 5% of the screen width,
            // 50dp above the building. The bubble goes 35dp below the building with its arrow
            // pointing up.
            getExecutor().flipTutorialGuyToLeft();
            getExecutor().changeInstructorPosition(TW2Utilities.getScreenWidthPixels() * 0.05F,
                                                   hqCenter.y - TW2Utilities.convertDpToPixel(50));
            bubble.moveToPosition(new SpeechBubble.BubblePosition(SpeechBubble.ArrowPosition.TOP,
                                                                  new PointF(hqCenter.x, hqCenter.y + TW2Utilities.convertDpToPixel(35))));
        }
    }

    public void highlightMenuEnter()
    {
        // Only the ring menu's enter button is opened for input, so the player's next action can
        // only be entering the building.
        getExecutor().getFragmentTutorial().getRendererMap().enableUserInputDuringTutorialButton(AbstractRendererRingMenu.ButtonType.VillageEnterBuilding);
        Point menuEnter = getExecutor().getFragmentTutorial().getRendererMap().getScreenPositionOfVillageMenuButton(AbstractRendererRingMenu.ButtonType.VillageEnterBuilding);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(HIGHLIGHT_ENTER_BUTTON_SIZE, HIGHLIGHT_ENTER_BUTTON_SIZE);
        // The building highlight is centred the same way, here with the fixed 79dp button size.
        params.topMargin = menuEnter.y - HIGHLIGHT_ENTER_BUTTON_SIZE / 2;
        params.leftMargin = menuEnter.x - (HIGHLIGHT_ENTER_BUTTON_SIZE / 2);
        // The round shape is set on this step's highlight, which fits the circular ring-menu
        // button.
        getExecutor().getFragmentTutorial().setHighlightRound();
        getExecutor().getFragmentTutorial().getHighlight().setLayoutParams(params);
        getExecutor().getFragmentTutorial().getHighlight().setVisibility(View.VISIBLE);

        final SpeechBubble bubble = getExecutor().getBubble();
        if (TW2Utilities.isTabletLarge())
        {
            // Same tablet layout as for the headquarters, but with the bubble only 20dp above the
            // button centre.
            final int bubbleX = menuEnter.x + HIGHLIGHT_ENTER_BUTTON_SIZE / 2 + TW2Utilities.convertDpToPixel(40);
            final int bubbleY = menuEnter.y - TW2Utilities.convertDpToPixel(20);
            bubble.moveToPosition(new SpeechBubble.BubblePosition(SpeechBubble.ArrowPosition.LEFT, new PointF(bubbleX, bubbleY)));
        }
        else
        {
            bubble.moveToPosition(new SpeechBubble.BubblePosition(SpeechBubble.ArrowPosition.TOP,
                                                                  new PointF(menuEnter.x, menuEnter.y + TW2Utilities.convertDpToPixel(35))));
        }
    }

    @Subscribe
    public void apply(final Screen.EventScreenCreated event)
    {
        if (event.getScreen() instanceof ScreenBuildingHeadquarter)
        {
            // Opening the headquarters screen completes step 2. The tutorial advances first, and
            // then the ring menu is disabled on the map.
            getExecutor().nextStep();
            getExecutor().getFragmentTutorial().getRendererMap().disableRingMenu();
        }
    }

    @Override
    public void init()
    {
        // The pan starts here, but the task does not advance at the end of init. It waits for the
        // first EventGdxZoomFinished instead.
        getExecutor().getFragmentTutorial().getRendererMap().panToBuilding(GameEntityTypes.Building.headquarter, 1);

        //intro and first instruction
        final List<ListViewElement> content = new ArrayList<ListViewElement>();

        final AbstractLVETextView headline = new LVETextViewSingleLineTutorial(R.string.tutorial__open_headquarter);
        headline.setTextColor(Color.BLACK);
        content.add(headline);
        content.add(new LVETableSpace());
        content.add(new LVETableHeader());
        final LVETutorialInstruction row;
        // In step 1 the tap-headquarters instruction is added with false.
        row = new LVETutorialInstruction(R.string.tutorial__tap_headquarter_mobile, false);
        content.add(row);
        content.add(new LVETableFooter());
        allSteps.add(new TutorialStep(content));

        //open the headquarter screen
        final List<ListViewElement> secondStepContent = new ArrayList<ListViewElement>();
        // The same headline object is reused, so both steps share one view element.
        secondStepContent.add(headline);
        secondStepContent.add(new LVETableSpace());
        secondStepContent.add(new LVETableHeader());

        // Step 2 repeats the tap-headquarters row with true and adds the open-building row with
        // false.
        secondStepContent.add(new LVETutorialInstruction(R.string.tutorial__tap_headquarter_mobile, true));
        secondStepContent.add(new LVETutorialInstruction(R.string.tutorial__tap_open_building_mobile, false));
        secondStepContent.add(new LVETableFooter());
        allSteps.add(new TutorialStep(secondStepContent));
    }
}
