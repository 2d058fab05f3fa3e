/*
 * Guides the player through an attack in tutorial task 6: it pans to their selected village, asks
 * the server for a barbarian target, then walks them through the map ring-menu attack button, the
 * maximum-units button and the attack button. performNextStep switches on the current step number
 * and places the highlight overlay, speech bubble and instructor for that step. Otto subscribers
 * and a shared button callback call the executor's nextStep when the player acts. The server reply
 * stores the target tile in barbarianVillagePosition, which the next map zoom-finished event reads
 * once and clears. init builds the six text pages and may start the task.
 */
package com.soldelin.tw2.ui.tutorial.tasks;

import android.graphics.Color;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.events.libgdx.EventGdxVillageSelected;
import com.soldelin.tw2.events.libgdx.EventGdxZoomFinished;
import com.soldelin.tw2.events.libgdx.EventPanToVillage;
import com.soldelin.tw2.libgdx.Point;
import com.soldelin.tw2.libgdx.camera.Camera;
import com.soldelin.tw2.libgdx.ringmenu.AbstractRendererRingMenu;
import com.soldelin.tw2.model.ModelMapVillage;
import com.soldelin.tw2.network.messages.MessageSnapshotTutorialVillageToAttack;
import com.soldelin.tw2.network.requests.RequestSnapshotTutorialGetVillageToAttack;
import com.soldelin.tw2.ui.listviewelements.AbstractLVETextView;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableFooter;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableHeader;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableSpace;
import com.soldelin.tw2.ui.screen.Screen;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;
import com.soldelin.tw2.ui.screen.component.UIComponentSeekBar;
import com.soldelin.tw2.ui.screen.map.militaryoperations.ScreenMilitaryOperations;
import com.soldelin.tw2.ui.tutorial.SpeechBubble;
import com.soldelin.tw2.ui.tutorial.TutorialExecutor;
import com.soldelin.tw2.ui.tutorial.TutorialStep;
import com.soldelin.tw2.ui.tutorial.lisviewelements.LVETextViewMultiLineTutorial;
import com.soldelin.tw2.ui.tutorial.lisviewelements.LVETextViewSingleLineTutorial;
import com.soldelin.tw2.ui.tutorial.lisviewelements.LVETextViewSingleLineWithColorPictogram;
import com.soldelin.tw2.ui.tutorial.lisviewelements.LVETutorialNextStepButton;
import com.soldelin.tw2.ui.tutorial.lisviewelements.TableCellIconWithTextTutorial;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class TutorialTask6 extends TutorialTask {

    /**
     * Passes 6 as the task number to the base class.
     */
    public TutorialTask6(TutorialExecutor executor) {
        super(6, executor);
    }

    /**
     * Converted from dp so the box keeps the same physical size on any screen density; it is
     * centred on the target tile's screen point in apply(EventGdxZoomFinished).
     */
    private static final int HIGHLIGHT_BARBARIAN_VILLAGE_WIDTH = TW2Utilities.convertDpToPixel(120);
    private static final int HIGHLIGHT_BARBARIAN_VILLAGE_HEIGHT = TW2Utilities.convertDpToPixel(100);
    /**
     * Tile coordinates of the server's target village, or null when none is pending; a null value
     * makes the zoom-finished handler park the bubble by the instructor instead of highlighting a
     * tile.
     */
    private Point barbarianVillagePosition;

    /**
     * Created in init and handed to the max and attack buttons; it is null if those steps run
     * before init.
     */
    private TutorialTask.TutorialCallback tutorialCallback;

    /**
     * These views are looked up in steps 4 and 5, and steps 5 and 6 use them again, so those steps
     * depend on the earlier ones having run.
     */
    private UIComponentSeekBar seekBar;
    private UIComponentButton buttonMax;
    private UIComponentButton buttonAttack;

    /**
     * Sends the selected village's map coordinates as the search origin; the reply arrives in
     * apply(MessageSnapshotTutorialVillageToAttack).
     */
    public void requestVillageToAttack() {
        // the selected village is the reference point for finding a target
        ModelMapVillage finalVillage = State.get().getBufferMapVillages().getVillageFromId(State.get().getSelectedVillageId());
        // If the selected village is not in the map buffer, nothing is posted and no reply will
        // arrive to move the task on.
        if (finalVillage != null) {
            Otto.getBus().post(new RequestSnapshotTutorialGetVillageToAttack(finalVillage.x, finalVillage.y));
        }
    }

    /**
     * The tile position is stored right away, while the buffer update and the pan are queued on
     * the UI thread through the highlight view's post.
     */
    @Subscribe
    public void apply(final MessageSnapshotTutorialVillageToAttack message) {
        barbarianVillagePosition = new Point(message.getModel().x, message.getModel().y);

        getExecutor().getHighlight().post(new Runnable() {
            @Override
            public void run() {
                // The village is added only when it is missing, so an existing buffered entry is
                // not replaced by this model, which carries only id, position and name.
                if (State.get().getBufferMapVillages().getVillageFromId(message.getModel().id) == null) {
                    ModelMapVillage modelVillage = new ModelMapVillage();
                    modelVillage.id = message.getModel().id;
                    modelVillage.x = message.getModel().x;
                    modelVillage.y = message.getModel().y;
                    modelVillage.name = message.getModel().name;

                    State.get().getBufferMapVillages().addVillageManually(modelVillage);
                }

                highlightBarbarianVillage(message.getModel().id);
            }
        });
    }

    @Override
    public void performNextStep() {
        // The base class runs first, so the switch sees the step being entered; numbers outside 1
        // to 6 do nothing here.
        super.performNextStep();

        switch (getCurrentStep()) {
            case 1: {
                // Uses the three-argument pan form, unlike the two-argument pan toward the
                // barbarian village.
                Otto.getBus().post(new EventPanToVillage(State.get().getSelectedVillageId(), false, true));
                break;
            }

            case 2: {
                // Step 2 only sends the request; the highlight follows from the reply and the next
                // map zoom event.
                requestVillageToAttack();
                break;
            }

            // Reached when apply(EventGdxVillageSelected) calls nextStep after the player taps a
            // village.
            case 3: { // Village selection
                highlightMenuAttack();
                break;
            }

            // Reached when the military operations screen is created; the max button must already
            // be laid out so that its measured size and screen location are valid.
            case 4: { // clicking MILITARY OPERATIONS
                if (TW2Utilities.isTabletLarge()) {
                    getExecutor().flipTutorialGuyToLeft();
                }
                highlightMaxButton();
                break;
            }

            case 5: { // Clicking MAXIMUM BUTTON
                // Reached through tutorialCallback when the max button is pressed; its tutorial
                // mode is switched off before the attack button is highlighted.
                buttonMax.setTutorialEnabled(false);
                highlightAttackButton();
                break;
            }

            case 6: { // clicking ATTACK NOW
                // Reached through tutorialCallback from the attack button; the highlight is hidden
                // because no control is targeted on the closing page.
                getExecutor().flipTutorialGuyToRight();

                buttonAttack.setTutorialEnabled(false);
                getExecutor().getHighlight().setVisibility(View.GONE);

                final SpeechBubble bubble = getExecutor().getBubble();
                // Queued on the bubble's UI thread instead of run inline.
                bubble.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TW2Utilities.isTabletLarge()) {
                            bubble.moveToPosition(new SpeechBubble.BubblePosition(SpeechBubble.ArrowPosition.BOTTOM_SPECIAL, getExecutor().getTutorialGuyPosition()));
                        } else {
                            // The instructor sits at 80% of the width and half the height, e.g.
                            // (864, 960) on a 1080x1920 screen, with the bubble's arrow pointing
                            // at that spot.
                            PointF pos = new PointF(TW2Utilities.getScreenWidthPixels() * 0.80f, TW2Utilities.getScreenHeightPixels() / 2);
                            getExecutor().changeInstructorPosition(pos);
                            bubble.moveToPosition(new SpeechBubble.BubblePosition(SpeechBubble.ArrowPosition.RIGHT_BOTTOM, pos));
                        }
                    }
                });
                break;
            }
        }
    }

    @SuppressWarnings("SuspiciousNameCombination")
    private void highlightBarbarianVillage(int villageId) {
        getExecutor().getFragmentTutorial().getRendererMap().enableUserInputDuringTutorialVillage(villageId);
        Otto.getBus().post(new EventPanToVillage(villageId, false));
    }

    @Subscribe
    public void apply(EventGdxZoomFinished event) {
        // Ignores zoom events that end in any mode other than Map.
        if (event.getCurrentZoomMode() == Camera.ZoomMode.Map) {

            // With no pending target, the bubble is parked next to the instructor and the
            // highlight is hidden.
            if (barbarianVillagePosition == null) {
                getExecutor().getHighlight().post(new Runnable() {
                    @Override
                    public void run() {
                        SpeechBubble bubble = getExecutor().getBubble();

                        if (TW2Utilities.isTabletLarge()) {
                            bubble.moveToPosition(new SpeechBubble.BubblePosition(SpeechBubble.ArrowPosition.BOTTOM_SPECIAL, getExecutor().getTutorialGuyPosition()));
                        } else {
                            // E.g. 1080x1920 at density 1 gives (864, 1010), 50 dp below the
                            // vertical middle; the bubble then sits 65 dp above the instructor's
                            // point.
                            PointF pos = new PointF(TW2Utilities.getScreenWidthPixels() * 0.80f, TW2Utilities.getScreenHeightPixels() / 2 + TW2Utilities.convertDpToPixel(50));
                            getExecutor().changeInstructorPosition(pos);

                            PointF bubblePos = getExecutor().getTutorialGuyPosition();
                            bubblePos.y -= TW2Utilities.convertDpToPixel(65);
                            bubble.moveToPosition(new SpeechBubble.BubblePosition(SpeechBubble.ArrowPosition.RIGHT_BOTTOM, bubblePos));
                        }
                        getExecutor().getHighlight().setVisibility(View.GONE);
                    }
                });

            } else {

                // The screen point is computed before the field is cleared, because the queued
                // runnable runs later and reads only this final local.
                final Point barbarianCenter = getExecutor().getFragmentTutorial().getRendererMap().getScreenPositionOfTile(barbarianVillagePosition.x, barbarianVillagePosition.y);
                // Clearing the field makes later Map zoom events take the branch above.
                barbarianVillagePosition = null; // is only valid once

                getExecutor().getHighlight().post(new Runnable() {
                    @Override
                    public void run() {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(HIGHLIGHT_BARBARIAN_VILLAGE_WIDTH, HIGHLIGHT_BARBARIAN_VILLAGE_HEIGHT);
                        // E.g. a tile centre of (400, 300) at density 1 with a 120x100 box gives
                        // leftMargin 340 and topMargin 250.
                        params.leftMargin = barbarianCenter.x - HIGHLIGHT_BARBARIAN_VILLAGE_WIDTH / 2;
                        params.topMargin = barbarianCenter.y - HIGHLIGHT_BARBARIAN_VILLAGE_HEIGHT / 2;
                        getExecutor().getHighlight().setLayoutParams(params);
                        getExecutor().getHighlight().setVisibility(View.VISIBLE);

                        if (TW2Utilities.isTabletLarge()) {
                            // The arrow points left from 40 dp past the box's right edge: (400 +
                            // 60 + 40, 300 - 40) = (500, 260) in the example above.
                            int bubbleX = barbarianCenter.x + HIGHLIGHT_BARBARIAN_VILLAGE_WIDTH / 2 + TW2Utilities.convertDpToPixel(40);
                            int bubbleY = barbarianCenter.y - TW2Utilities.convertDpToPixel(40);
                            getExecutor().getBubble().moveToPosition(new SpeechBubble.BubblePosition(SpeechBubble.ArrowPosition.LEFT, new PointF(bubbleX, bubbleY)));
                        } else {
                            getExecutor().flipTutorialGuyToLeft();
                            getExecutor().changeInstructorPosition(TW2Utilities.getScreenWidthPixels() * 0.05f, TW2Utilities.getScreenHeightPixels() / 2);
                            // The arrow points up from the box's bottom-right corner, (460, 350)
                            // in the example, while the instructor moves to the left edge.
                            int bubbleX = barbarianCenter.x + HIGHLIGHT_BARBARIAN_VILLAGE_WIDTH / 2;
                            int bubbleY = barbarianCenter.y + HIGHLIGHT_BARBARIAN_VILLAGE_HEIGHT / 2;
                            getExecutor().getBubble().moveToPosition(new SpeechBubble.BubblePosition(SpeechBubble.ArrowPosition.TOP, new PointF(bubbleX, bubbleY)));
                        }
                    }
                });
            }
        }
    }

    @Subscribe
    public void apply(EventGdxVillageSelected event) {
        // Each selection event received moves the tutorial one step, whichever village was
        // selected.
        getExecutor().getHighlight().post(new Runnable() {
            @Override
            public void run() {
                getExecutor().nextStep();
            }
        });
    }

    /**
     * Side length of the round highlight over the ring-menu attack button.
     */
    private static final int HIGHLIGHT_ENTER_BUTTON_SIZE = TW2Utilities.convertDpToPixel(79);

    /**
     * Enables only the MapAxe ring button and circles it. E.g. a button at (500, 700) with a 79 px
     * size gives margins 461 and 661, since 79 / 2 is 39 in integer division.
     */
    private void highlightMenuAttack() {
        getExecutor().getFragmentTutorial().getRendererMap().enableUserInputDuringTutorialButton(AbstractRendererRingMenu.ButtonType.MapAxe);

        Point pointAttackMenu = getExecutor().getFragmentTutorial().getRendererMap().getScreenPositionOfMapMenuButton(AbstractRendererRingMenu.ButtonType.MapAxe);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(HIGHLIGHT_ENTER_BUTTON_SIZE, HIGHLIGHT_ENTER_BUTTON_SIZE);
        params.topMargin = pointAttackMenu.y - HIGHLIGHT_ENTER_BUTTON_SIZE / 2;
        params.leftMargin = pointAttackMenu.x - HIGHLIGHT_ENTER_BUTTON_SIZE / 2;

        getExecutor().getFragmentTutorial().setHighlightRound();
        getExecutor().getHighlight().setLayoutParams(params);
        getExecutor().getHighlight().setVisibility(View.VISIBLE);

        if (TW2Utilities.isTabletLarge()) {
            // On large tablets the bubble goes to the right: (500 + 39 + 50, 700 - 39 - 20) =
            // (589, 641) in the example.
            int bubbleX = pointAttackMenu.x + HIGHLIGHT_ENTER_BUTTON_SIZE / 2 + TW2Utilities.convertDpToPixel(50);
            int bubbleY = pointAttackMenu.y - HIGHLIGHT_ENTER_BUTTON_SIZE / 2 - TW2Utilities.convertDpToPixel(20);
            getExecutor().getBubble().moveToPosition(new SpeechBubble.BubblePosition(SpeechBubble.ArrowPosition.LEFT, new PointF(bubbleX, bubbleY)));
        } else {
            // On phones the arrow points right from the circle's left edge, (461, 641) in the
            // example.
            int bubbleX = pointAttackMenu.x - HIGHLIGHT_ENTER_BUTTON_SIZE / 2;
            int bubbleY = pointAttackMenu.y - HIGHLIGHT_ENTER_BUTTON_SIZE / 2 - TW2Utilities.convertDpToPixel(20);
            getExecutor().getBubble().moveToPosition(new SpeechBubble.BubblePosition(SpeechBubble.ArrowPosition.RIGHT, new PointF(bubbleX, bubbleY)));
        }
    }

    @Subscribe
    public void apply(Screen.EventScreenCreated event) {
        // Only the military operations screen advances the task, which enters step 4.
        if (event.getScreen() instanceof ScreenMilitaryOperations) {
            getExecutor().nextStep();
        }
    }

    /**
     * The buttons are found in the tutorial fragment's root container, and the highlight copies
     * the button's on-screen position and measured size.
     */
    private void highlightMaxButton() {
        ViewGroup seekBarContainer = getExecutor().getFragmentTutorial().getRootContainer();

        buttonMax = (UIComponentButton) seekBarContainer.findViewById(R.id.button_max);
        seekBar = (UIComponentSeekBar) seekBarContainer.findViewById(R.id.seek_bar);

        buttonMax.setTutorialEnabled(true);
        seekBar.setTutorialEnabled(true);
        seekBar.setTutorialEnabled(false);
        // Pressing max runs tutorialCallback, which enters step 5.
        buttonMax.setTutorialCallback(tutorialCallback);

        int[] location = new int[2];
        buttonMax.getLocationOnScreen(location);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(buttonMax.getMeasuredWidth(), buttonMax.getMeasuredHeight());
        params.topMargin = location[1];
        params.leftMargin = location[0];

        // move speechbubble
        int bubbleX = location[0] + buttonMax.getMeasuredWidth() + TW2Utilities.convertDpToPixel(40);
        int bubbleY = location[1] + buttonMax.getMeasuredHeight() / 2 + TW2Utilities.convertDpToPixel(20);
        getExecutor().getBubble().moveToPosition(new SpeechBubble.BubblePosition(SpeechBubble.ArrowPosition.TOP_RIGHT, new PointF(bubbleX, bubbleY)));

        getExecutor().getHighlight().setLayoutParams(params);
        getExecutor().getHighlight().setVisibility(View.VISIBLE);
    }

    private void highlightAttackButton() {
        // Visibility is set before the new layout params, unlike in highlightMaxButton, where it
        // comes after.
        getExecutor().getHighlight().setVisibility(View.VISIBLE);
        buttonAttack = (UIComponentButton) getExecutor().getFragmentTutorial().getRootContainer().findViewById(R.id.attack);
        buttonAttack.setTutorialEnabled(true);
        // Pressing attack runs tutorialCallback, which enters step 6.
        buttonAttack.setTutorialCallback(tutorialCallback);

        int[] location = new int[2];
        buttonAttack.getLocationOnScreen(location);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(buttonAttack.getMeasuredWidth(), buttonAttack.getMeasuredHeight());
        params.topMargin = location[1];
        params.leftMargin = location[0];

        getExecutor().getHighlight().setLayoutParams(params);

        // move speechbubble
        int bubbleX = location[0] + buttonAttack.getMeasuredWidth() / 2 + TW2Utilities.convertDpToPixel(30);
        int bubbleY = location[1] + TW2Utilities.convertDpToPixel(10);
        getExecutor().getBubble().moveToPosition(new SpeechBubble.BubblePosition(SpeechBubble.ArrowPosition.BOTTOM_RIGHT, new PointF(bubbleX, bubbleY)));
    }

    @Override
    public void init() {
        List<ListViewElement> content;

        // Shared by the max and attack buttons; each press moves the executor forward one step.
        tutorialCallback = new TutorialCallback() {
            @Override
            public void callExec() {
                getExecutor().nextStep();
            }
        };

        // Map
        AbstractLVETextView line;
        content = new ArrayList<>();

        line = new LVETextViewMultiLineTutorial(R.string.tutorial__map_info);
        line.setTextColor(Color.BLACK);
        content.add(line);
        content.add(new LVETableSpace());
        // Legend rows that pair each village kind with its marker colour on the map.
        content.add(new LVETextViewSingleLineWithColorPictogram(TW2Utilities.getString(R.string.tutorial__active_village), Color.WHITE, getExecutor().getResources()));
        content.add(new LVETextViewSingleLineWithColorPictogram(TW2Utilities.getString(R.string.tutorial__own_village), Color.YELLOW, getExecutor().getResources()));
        content.add(new LVETextViewSingleLineWithColorPictogram(TW2Utilities.getString(R.string.tutorial__foreign_village), Color.RED, getExecutor().getResources()));
        content.add(new LVETextViewSingleLineWithColorPictogram(TW2Utilities.getString(R.string.tutorial__barbarian_village), Color.GRAY, getExecutor().getResources()));
        content.add(new LVETableSpace());

        content.add(new LVETableHeader());
        content.add(new LVETableRowCellBased(new TableCellIconWithTextTutorial(R.drawable.icon_noob_protection, R.string.tutorial__noob_protection)));
        content.add(new LVETableFooter());

        content.add(new LVETableSpace());

        line = new LVETextViewMultiLineTutorial(R.string.tutorial__handle_barbarians);
        line.setTextColor(Color.BLACK);

        content.add(line);

        content.add(new LVETableSpace());
        // Only the first and last pages carry a next-step button; the four middle pages move on
        // through the player's map and screen actions.
        content.add(new LVETutorialNextStepButton(getExecutor()));

        allSteps.add(new TutorialStep(content));

        // Attack
        content = new ArrayList<>();

        // This single headline object is added to each of the four attack pages.
        AbstractLVETextView headlineText = new LVETextViewSingleLineTutorial(R.string.tutorial__attack_title);
        headlineText.setTextColor(Color.BLACK);
        content.add(headlineText);
        content.add(new LVETableSpace());

        line = new LVETextViewMultiLineTutorial(R.string.tutorial__attack_info_mobile);
        line.setTextColor(Color.BLACK);
        content.add(line);
        allSteps.add(new TutorialStep(content));

        content = new ArrayList<>();
        content.add(headlineText);
        content.add(new LVETableSpace());

        line = new LVETextViewMultiLineTutorial(R.string.tutorial__tap_military_operations_mobile);
        line.setTextColor(Color.BLACK);
        content.add(line);
        allSteps.add(new TutorialStep(content));

        content = new ArrayList<>();
        content.add(headlineText);
        content.add(new LVETableSpace());

        line = new LVETextViewMultiLineTutorial(R.string.tutorial__select_all_units_mobile);
        line.setTextColor(Color.BLACK);
        content.add(line);
        allSteps.add(new TutorialStep(content));

        content = new ArrayList<>();
        content.add(headlineText);
        content.add(new LVETableSpace());

        line = new LVETextViewMultiLineTutorial(R.string.tutorial__attack_now_mobile);
        line.setTextColor(Color.BLACK);
        content.add(line);
        allSteps.add(new TutorialStep(content));

        // Attack Done
        content = new ArrayList<>();

        // Assigning a new object leaves the lists already built holding the attack headline.
        headlineText = new LVETextViewSingleLineTutorial(R.string.tutorial__title_attack_done);
        headlineText.setTextColor(Color.BLACK);
        content.add(headlineText);
        content.add(new LVETableSpace());

        line = new LVETextViewMultiLineTutorial(R.string.tutorial__attack_done);
        line.setTextColor(Color.BLACK);
        content.add(line);

        content.add(new LVETableSpace());
        content.add(new LVETutorialNextStepButton(getExecutor()));
        allSteps.add(new TutorialStep(content));

        // The task starts at once only when the selected village is in the map buffer; otherwise
        // nothing in init moves it forward.
        if (State.get().getBufferMapVillages().getVillageFromId(State.get().getSelectedVillageId()) != null) {
            getExecutor().nextStep();
        }
    }

}
