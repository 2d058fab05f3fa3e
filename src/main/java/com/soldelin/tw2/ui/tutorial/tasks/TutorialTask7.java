/*
 * Defines tutorial task 7, which points the player at the first quest slot. init builds one
 * tutorial step with a black title, an info text and a finish button. If quest lines already
 * exist, init posts EventQuestViewsVisible on the Otto bus right away. apply reacts to that event
 * only the first time and asks the executor, on the UI thread, to move to the next step.
 * performNextStep runs the base step handling, disables the ring menu and positions the highlight
 * overlay, instructor and speech bubble around the quest slot.
 */
package com.soldelin.tw2.ui.tutorial.tasks;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.ui.listviewelements.AbstractLVETextView;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableSpace;
import com.soldelin.tw2.ui.main.quests.AbstractControllerQuestOverview;
import com.soldelin.tw2.ui.tutorial.SpeechBubble;
import com.soldelin.tw2.ui.tutorial.TutorialExecutor;
import com.soldelin.tw2.ui.tutorial.TutorialStep;
import com.soldelin.tw2.ui.tutorial.lisviewelements.LVETextViewMultiLineTutorial;
import com.soldelin.tw2.ui.tutorial.lisviewelements.LVETextViewSingleLineTutorial;
import com.soldelin.tw2.ui.tutorial.lisviewelements.LVETutorialNextStepButton;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

@Otto.UIThread
public class TutorialTask7 extends TutorialTask {

    /**
     * Set on the first EventQuestViewsVisible, so later posts of the event (from init or from
     * elsewhere) do not advance the executor again.
     */
    private boolean started = false;

    public TutorialTask7(TutorialExecutor executor) {
        super(7, executor);
    }

    @Override
    public void performNextStep() {
        super.performNextStep();
        // The ring menu is switched off before the quest slot is measured and highlighted.
        getExecutor().getFragmentTutorial().getRendererMap().disableRingMenu();
        highlightQuests();
    }

    @Subscribe
    public void apply(AbstractControllerQuestOverview.EventQuestViewsVisible event) {
        if (!started) {
            started = true;

            // runOnUiThread runs the call at once when already on the UI thread, and otherwise
            // queues it there.
            getExecutor().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getExecutor().nextStep();
                }
            });
        }
    }

    private void highlightQuests() {
        // where is the view on screen?
        View viewToHighlight = getExecutor().getActivity().findViewById(R.id.quest_slot1);
        // getLocationOnScreen fills this with the slot's absolute x and y in pixels; both feed the
        // highlight margins and the bubble position below.
        final int[] location = new int[2];
        viewToHighlight.getLocationOnScreen(location);

        // calculate the highlight view dimensions depending on real pixels
        final RelativeLayout.LayoutParams params;

        // On phones the highlight covers exactly the slot's measured size. On tablets it is 2.25
        // times as wide and 1.3 times as high and shifted 10dp up and left; a 200x100 slot gives
        // 450x130. Measured sizes are 0 if the slot has not been measured yet.
        if (TW2Utilities.isPhone()) {
            params = new RelativeLayout.LayoutParams(viewToHighlight.getMeasuredWidth(), viewToHighlight.getMeasuredHeight());
            params.leftMargin = location[0];
            params.topMargin = location[1];
        } else {
            params = new RelativeLayout.LayoutParams((int) (1.125f * 2 * viewToHighlight.getMeasuredWidth()), (int) (0.65f * 2 * viewToHighlight.getMeasuredHeight()));
            params.leftMargin = location[0] - TW2Utilities.convertDpToPixel(10);
            params.topMargin = location[1] - TW2Utilities.convertDpToPixel(10);
        }

        getExecutor().getHighlight().setLayoutParams(params);
        getExecutor().getHighlight().setVisibility(View.VISIBLE);


        // Lifts the bubble by 0.49 of the highlight height. With top 300 and height 130,
        // 0.98f*130/2 is 63.7 and truncates to 63, giving 237.
        int speechBubblePositionY = location[1] - (int) (0.98f * params.height / 2);
        if (TW2Utilities.isPhone()) {
            getExecutor().flipTutorialGuyToLeft();
            // The instructor is placed at 5% of the screen width and half the screen height, and
            // the bubble's left arrow sits 25dp right of the highlight and 10dp below the computed
            // y.
            getExecutor().changeInstructorPosition(TW2Utilities.getScreenWidthPixels() * 0.05f, TW2Utilities.getScreenHeightPixels() / 2);

            getExecutor().getBubble().moveToPosition(new SpeechBubble.BubblePosition(
                    SpeechBubble.ArrowPosition.LEFT,
                    location[0] + params.width + TW2Utilities.convertDpToPixel(25),
                    speechBubblePositionY + TW2Utilities.convertDpToPixel(10)
            ));

        } else {
            if (TW2Utilities.isTabletSmall()) {

                SpeechBubble.BubblePosition position = new SpeechBubble.BubblePosition(
                        SpeechBubble.ArrowPosition.LEFT,
                        location[0] + params.width + TW2Utilities.convertDpToPixel(25),
                        speechBubblePositionY
                );
                getExecutor().getBubble().moveToPosition(position);

                // The instructor goes to 54% of the screen width, at 90% of the bubble's y.
                getExecutor().changeInstructorPosition(TW2Utilities.getScreenWidthPixels() * 0.54f, speechBubblePositionY * 0.9f);
            } else {
                // Large tablets use a 10dp gap and leave the instructor where it is.
                getExecutor().getBubble().moveToPosition(new SpeechBubble.BubblePosition(
                        SpeechBubble.ArrowPosition.LEFT,
                        location[0] + params.width + TW2Utilities.convertDpToPixel(10),
                        speechBubblePositionY
                ));
            }
        }
    }

    @Override
    public void init() {

        // The list order is the display order: title, spacer, info text, spacer, finish button.
        final List<ListViewElement> content = new ArrayList<ListViewElement>();

        LVETextViewSingleLineTutorial title = new LVETextViewSingleLineTutorial(R.string.tutorial__quests_title);
        title.setTextColor(Color.BLACK);
        content.add(title);
        content.add(new LVETableSpace());

        AbstractLVETextView infoText = new LVETextViewMultiLineTutorial(R.string.tutorial__quests_info_mobile);
        infoText.setTextColor(Color.BLACK);
        content.add(infoText);
        content.add(new LVETableSpace());

        content.add(new LVETutorialNextStepButton(getExecutor(), TW2Utilities.getString(R.string.tutorial__finish_tutorial)));


        // This task contributes exactly one step.
        allSteps.add(new TutorialStep(content));

        // if there are quest lines present right from the beginning, we can redirect the tutorial to the next step immediately
        if (!State.get().getQuestLines().isEmpty()) {
            // Skips waiting for the quest overview; the post reaches apply only if this task is
            // registered on the bus.
            Otto.getBus().post(new AbstractControllerQuestOverview.EventQuestViewsVisible());
        }
    }
}
