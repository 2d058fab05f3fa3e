/*
 * Runs the tutorial's welcome task, a single step with no player action besides pressing next.
 * init builds that step's content (a headline, the welcome paragraph and a next-step button), adds
 * it to allSteps and then asks the executor to advance. performNextStep places the instructor and
 * speech bubble for the current screen size. The bubble is hidden while it moves and shown again
 * once the posted runnable runs.
 */
package com.soldelin.tw2.ui.tutorial.tasks;

import android.graphics.Color;
import android.graphics.PointF;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.ui.listviewelements.AbstractLVETextView;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableSpace;
import com.soldelin.tw2.ui.tutorial.SpeechBubble;
import com.soldelin.tw2.ui.tutorial.TutorialExecutor;
import com.soldelin.tw2.ui.tutorial.TutorialStep;
import com.soldelin.tw2.ui.tutorial.lisviewelements.LVETextViewMultiLineTutorial;
import com.soldelin.tw2.ui.tutorial.lisviewelements.LVETextViewSingleLineTutorial;
import com.soldelin.tw2.ui.tutorial.lisviewelements.LVETutorialNextStepButton;

import java.util.ArrayList;
import java.util.List;

public class TutorialTask0 extends TutorialTask
{

    public TutorialTask0(final TutorialExecutor executor)
    {
        super(0, executor);
    }

    @Override
    public void performNextStep()
    {
        super.performNextStep();

        final SpeechBubble bubble = getExecutor().getBubble();
        // The bubble stays invisible during the move and is only shown from the runnable posted
        // below, so it does not flash at its old spot before it is repositioned.
        bubble.setVisibility(View.INVISIBLE);
        if (TW2Utilities.isTabletLarge())
        {
            bubble.moveToPosition(new SpeechBubble.BubblePosition(SpeechBubble.ArrowPosition.BOTTOM_SPECIAL,
                                                                  getExecutor().getTutorialGuyPosition()));
        }
        else
        {
            // On screens that are not large tablets, the instructor moves to 80% of the width and
            // half the height. For example, 1280x720 gives (1024, 360). The bubble's right-bottom
            // arrow then points at that new position.
            final PointF pos = new PointF(TW2Utilities.getScreenWidthPixels() * 0.8F,
                                          TW2Utilities.getScreenHeightPixels() / 2);
            getExecutor().changeInstructorPosition(pos);
            bubble.moveToPosition(new SpeechBubble.BubblePosition(SpeechBubble.ArrowPosition.RIGHT_BOTTOM,
                                                                  getExecutor().getTutorialGuyPosition()));
        }
        bubble.post(new Runnable()
        {
            @Override
            public void run()
            {
                bubble.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void init()
    {
        final List<ListViewElement> content = new ArrayList<ListViewElement>();

        final AbstractLVETextView headline = new LVETextViewSingleLineTutorial(R.string.tutorial__welcome_title);
        headline.setTextColor(Color.BLACK);
        content.add(headline);
        content.add(new LVETableSpace());

        final String welcomeText = TW2Utilities.getString(R.string.tutorial__welcome_text);
        final SpannableString span = new SpannableString(welcomeText);
        final String hqName = GameEntityTypes.Building.headquarter.toLocalizedName();
        // indexOf returns -1 when the localized headquarters name does not appear in the localized
        // welcome text, and the paragraph then stays uncoloured.
        final int indexOfHeadquarters = welcomeText.indexOf(hqName);
        if (indexOfHeadquarters != -1)
        {
            // The end index is exclusive. For example, a name of length 12 at index 10 colours
            // characters 10 to 21. The inherited GREEN constant supplies the colour.
            span.setSpan(new ForegroundColorSpan(GREEN), indexOfHeadquarters, hqName.length() + indexOfHeadquarters, 0);
        }
        AbstractLVETextView paragraph = new LVETextViewMultiLineTutorial(span);
        paragraph.setTextColor(Color.BLACK);
        content.add(paragraph);
        content.add(new LVETableSpace());
        content.add(new LVETutorialNextStepButton(getExecutor()));

        // The step is added before nextStep is called, so the executor has content to show when it
        // advances into step 0.
        allSteps.add(new TutorialStep(content));
        getExecutor().nextStep();
    }
}
