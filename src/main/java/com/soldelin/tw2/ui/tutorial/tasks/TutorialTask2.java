/*
 * Walks the player through upgrading the headquarter building. init builds four instruction pages,
 * each later page repeating the earlier instructions marked as done, and then opens the
 * headquarter screen. Progress comes from Subscribe-annotated handlers and tutorial callbacks. The
 * headquarter screen's creation, taps on the tile, upgrade or popup buttons, and headquarter level
 * changes all call executor.nextStep(). performNextStep then places the speech bubble, the
 * tutorial guy and the highlight for the current step. Step 2 stores buttonUpgrade and the bubble
 * anchor, and steps 3 and 4 reuse them, so step 2 must run before either.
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
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.events.state.EventSelectedVillageComputedDataMightHaveChangedTick;
import com.soldelin.tw2.events.ui.screens.EventOpenScreen;
import com.soldelin.tw2.network.messages.MessageUpdateBuildingLevelChanged;
import com.soldelin.tw2.ui.listviewelements.AbstractLVETextView;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCell;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellIconWithText;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableFooter;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableHeader;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableSpace;
import com.soldelin.tw2.ui.screen.Screen;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;
import com.soldelin.tw2.ui.screen.composition.UICompositionBuildingTileElement;
import com.soldelin.tw2.ui.screen.composition.buttons.RelativeLayoutButton;
import com.soldelin.tw2.ui.screen.popup.building.ScreenPopupInfoBuilding;
import com.soldelin.tw2.ui.screen.village.headquarter.ScreenBuildingHeadquarter;
import com.soldelin.tw2.ui.tutorial.FragmentTutorial;
import com.soldelin.tw2.ui.tutorial.SpeechBubble;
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

public class TutorialTask2 extends TutorialTask {

    /**
     * Shared by the headquarter tile, its upgrade button and the popup's upgrade button, so a tap
     * on any enabled one advances the tutorial by one step.
     */
    private TutorialCallback tutorialCallback;
    private UIComponentButton buttonUpgrade;
    private UIComponentButton buttonUpgradePopup;
    /**
     * Becomes true once the premium button's callback fires, after which later ticks stop
     * re-enabling and re-highlighting that button.
     */
    private boolean instantBuildPerformed = false;
    /**
     * Bubble anchor taken from the upgrade button's screen position in step 2 and read again in
     * step 4.
     */
    private int buttonUpgradeX;
    private int buttonUpgradeY;

    public TutorialTask2(final TutorialExecutor executor) {
        super(2, executor);
    }

    @Override
    public void init() {
        tutorialCallback = new TutorialCallback() {

            @Override
            public void callExec() {
                getExecutor().nextStep();
            }
        };

        List<ListViewElement> content = makeFirstStepContent();
        allSteps.add(new TutorialStep(content));

        content = makeSecondStepContent(false);
        // The header goes in at index 2, after the headline and the space, so the instructions are
        // framed as a table, e.g. [headline, space, header, instruction, footer] for the second
        // page.
        content.add(2, new LVETableHeader());
        content.add(new LVETableFooter());
        allSteps.add(new TutorialStep(content));

        content = makeThirdStepContent(false);
        content.add(2, new LVETableHeader());
        content.add(new LVETableFooter());
        allSteps.add(new TutorialStep(content));

        content = makeFourthStepContent(false);
        content.add(2, new LVETableHeader());
        content.add(new LVETableFooter());
        allSteps.add(new TutorialStep(content));

        // When this screen's EventScreenCreated arrives, the handler below calls nextStep, which
        // starts the first page.
        Otto.getBus().post(new EventOpenScreen(ScreenBuildingHeadquarter.class));
    }

    @Override
    public void performNextStep() {
        super.performNextStep();

        final SpeechBubble bubble = getExecutor().getBubble();
        // The tile is found by a tag equal to the enum constant's name, and the cast assumes a
        // building tile holds that tag.
        final UICompositionBuildingTileElement hqTile = (UICompositionBuildingTileElement) getExecutor().getFragmentTutorial().getRootContainer().findViewWithTag( GameEntityTypes.Building.headquarter.name() );

        switch (getCurrentStep()) {
        case 1:
            highlightResources(getExecutor().getFragmentTutorial());

            if (TW2Utilities.isTabletLarge()) {
                bubble.moveToPosition(new SpeechBubble.BubblePosition(SpeechBubble.ArrowPosition.BOTTOM_SPECIAL,
                        getExecutor().getTutorialGuyPosition()));
            } else {
                // The tutorial guy moves to 80% of the width and half the height, e.g. (864, 960)
                // on a 1080x1920 screen, with the bubble arrow pointing at him.
                final PointF pos = new PointF(0.80f * TW2Utilities.getScreenWidthPixels(), 0.5f * TW2Utilities.getScreenHeightPixels());
                getExecutor().flipTutorialGuyToRight();
                getExecutor().changeInstructorPosition(pos);
                bubble.moveToPosition(new SpeechBubble.BubblePosition(SpeechBubble.ArrowPosition.RIGHT_BOTTOM,
                        getExecutor().getTutorialGuyPosition()));
            }
            break;
        case 2:
            buttonUpgrade = (UIComponentButton) hqTile.findViewById( R.id.select_button );

            hqTile.setTutorialCallback( tutorialCallback );
            buttonUpgrade.setTutorialCallback( tutorialCallback );

            int[] loc = new int[2];
            buttonUpgrade.getLocationOnScreen(loc);

            int width = buttonUpgrade.getMeasuredWidth();
            int height = buttonUpgrade.getMeasuredHeight();

            // The anchor sits 40dp right of the button's right edge and half a button height above
            // its top, e.g. loc (100, 500), width 200, height 60 gives X = 300 px plus 40dp and Y
            // = 470.
            buttonUpgradeX = loc[0] + width + TW2Utilities.convertDpToPixel(40);
            buttonUpgradeY = loc[1] - height / 2;

            if (TW2Utilities.isTabletLarge()) {
                bubble.moveToPosition(new SpeechBubble.BubblePosition(SpeechBubble.ArrowPosition.LEFT,
                        new PointF(buttonUpgradeX, buttonUpgradeY)));
            } else {
                // On smaller screens the arrow points up at the bottom centre of the button
                // instead.
                bubble.moveToPosition(new SpeechBubble.BubblePosition(SpeechBubble.ArrowPosition.TOP_LEFT,
                        new PointF(loc[0] + width / 2, loc[1] + height)));
            }

            // The bubble is already placed, so raising the stored Y by one more height only
            // affects step 4, e.g. 470 becomes 410.
            buttonUpgradeY -= height;

            hqTile.setTutorialEnabled( true );
            buttonUpgrade.setTutorialEnabled( true );

            highlightView(buttonUpgrade);
            break;
        case 3:
            // Disabling the tile and button stops further taps from firing the shared callback and
            // skipping steps.
            hqTile.setTutorialEnabled( false );
            buttonUpgrade.setTutorialEnabled( false );
            getExecutor().getHighlight().setVisibility(View.GONE);

            buttonUpgrade.setTutorialEnabled( false );
            break;
        case 4:
            getExecutor().getHighlight().setVisibility(View.GONE);

            // Reuses the anchor from step 2, so it needs case 2 to have run earlier in this task.
            bubble.moveToPosition(new SpeechBubble.BubblePosition(SpeechBubble.ArrowPosition.LEFT,
                    new PointF( buttonUpgradeX, buttonUpgradeY)));

            break;
        }
    }

    private void highlightResources(final FragmentTutorial fragmentTutorial) {
        // Goes two levels up from the fragment's view to reach the wood and food buttons, which
        // lie outside the tutorial fragment.
        final ViewGroup parent = (ViewGroup) fragmentTutorial.getView().getParent().getParent();
        RelativeLayoutButton buttonWood = (RelativeLayoutButton) parent.findViewById(R.id.button_wood);
        RelativeLayoutButton buttonFood = (RelativeLayoutButton) parent.findViewById(R.id.button_food);
        int[] locationWood = new int[2];
        buttonWood.getLocationOnScreen(locationWood);
        int[] locationFood = new int[2];
        buttonFood.getLocationOnScreen(locationFood);

        // The width runs from the wood button's left edge to the food button's left edge, so the
        // food button itself is not covered; the vertical span comes from the wood button alone.
        int left = locationWood[0];
        int right = locationFood[0];
        int top = locationWood[1];
        int bottom = locationWood[1] + buttonWood.getMeasuredHeight();

        // The padding grows each side by half, e.g. left 100, right 400, top 20, height 50 and
        // padding 18 px give a 318x68 box at margin (91, 11).
        final int extraPadding = TW2Utilities.convertDpToPixel(9);

        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(right - left + extraPadding, bottom - top + extraPadding);
        params.topMargin = top - extraPadding / 2;
        params.leftMargin = left - extraPadding / 2;

        getExecutor().getHighlight().setVisibility(View.VISIBLE);
        getExecutor().getHighlight().setLayoutParams(params);
    }

    private List<ListViewElement> makeFirstStepContent() {
        final List<ListViewElement> content = new ArrayList<ListViewElement>();

        final AbstractLVETextView headline = new LVETextViewSingleLineTutorial(R.string.tutorial__upgrade_building);
        headline.setTextColor(Color.BLACK);
        content.add(headline);

        content.add(new LVETableSpace());

        final AbstractLVETextView row1 = new LVETextViewMultiLineTutorial(R.string.tutorial__resource_info);
        row1.setTextColor(Color.BLACK);
        content.add(row1);

        content.add(new LVETableSpace());

        content.add(new LVETableHeader());

        // Three cells, wood, clay and iron, each built with the singular plural form and the value
        // 19.
        final TableCellIconWithText woodCell = new TableCellIconWithTextTutorial(R.drawable.icon_resource_wood, TW2Utilities
                .getPluralString(R.plurals.resource_names__wood, 1), 19);
        final TableCellIconWithText clayCell = new TableCellIconWithTextTutorial(R.drawable.icon_resource_clay, TW2Utilities
                .getPluralString(R.plurals.resource_names__clay, 1), 19);
        final TableCellIconWithText ironCell = new TableCellIconWithTextTutorial(R.drawable.icon_resource_iron, TW2Utilities
                .getPluralString(R.plurals.resource_names__iron, 1), 19);

        content.add(new LVETableRowCellBased(new TableCell[] { woodCell, clayCell, ironCell }));
        content.add(new LVETableFooter());

        content.add(new LVETableSpace());

        content.add(new LVETutorialNextStepButton(getExecutor()));

        return content;
    }

    private List<ListViewElement> makeSecondStepContent(final boolean checked) {
        final List<ListViewElement> content = new ArrayList<ListViewElement>();

        final AbstractLVETextView headline = new LVETextViewSingleLineTutorial(R.string.tutorial__upgrade_building);
        headline.setTextColor(Color.BLACK);
        content.add(headline);

        content.add(new LVETableSpace());

        // The checked flag shows this instruction as done; the later pages pass true here.
        content.add(new LVETutorialInstruction(R.string.tutorial__tap_upgrade_level_2_mobile, checked));

        return content;
    }

    private List<ListViewElement> makeThirdStepContent(final boolean checked) {
        // Starts from the second page with its instruction checked, then appends this page's own
        // instruction with the given flag.
        final List<ListViewElement> content = makeSecondStepContent(true);

        content.add(new LVETutorialInstruction(R.string.tutorial__tap_upgrade_level_2_popup_mobile, checked));

        return content;
    }

    private List<ListViewElement> makeFourthStepContent(final boolean checked) {
        final List<ListViewElement> content = makeThirdStepContent(true);

        content.add(new LVETutorialInstruction(R.string.tutorial__tap_instant_finish_mobile, checked));

        return content;
    }

    @Subscribe
    public void apply(MessageUpdateBuildingLevelChanged message) {
        // Any headquarter level change advances the tutorial. The step change is posted to the UI
        // thread because it updates views.
        if (GameEntityTypes.Building.headquarter == message.getModel().getBuilding()) {
            getExecutor().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getExecutor().nextStep();
                }
            });
        }
    }

    @Subscribe
    public void apply(final EventSelectedVillageComputedDataMightHaveChangedTick event) {
        // Only active on step 4. Until the instant build is tapped, each tick looks up the premium
        // button again and re-enables and highlights it.
        if (getCurrentStep() == 4) {
            getExecutor().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!instantBuildPerformed) {
                        final UICompositionBuildingTileElement hqTile = (UICompositionBuildingTileElement) getExecutor()
                                .getFragmentTutorial().getRootContainer().findViewWithTag(GameEntityTypes.Building.headquarter.name());

                        final UIComponentButton buttonPremium = (UIComponentButton) hqTile
                                .findViewById(R.id.building_premium);
                        buttonPremium.setTutorialEnabled(true);
                        highlightView(buttonPremium);
                        pointBubbleFromRightAt(buttonPremium);

                        // The callback clears the highlight and sets the flag but does not
                        // advance; the next step comes from the level-changed message.
                        buttonPremium.setTutorialCallback(new TutorialCallback() {

                            @Override
                            public void callExec() {
                                buttonPremium.setTutorialEnabled(false);
                                getExecutor().getHighlight().setVisibility(View.GONE);
                                instantBuildPerformed = true;
                            }
                        });
                    }
                }
            });
        }
    }

    @Subscribe
    public void apply(Screen.EventScreenCreated event) {
        // Creation of the headquarter screen advances the tutorial, while the info popup instead
        // gets its upgrade button enabled and pointed at.
        if(event.getScreen() instanceof ScreenBuildingHeadquarter) {
            getExecutor().nextStep();
        } else if(event.getScreen() instanceof ScreenPopupInfoBuilding) {
            final ViewGroup parent = getExecutor().getFragmentTutorial().getRootContainer();
            int[] location = new int[2];

            // The popup button is found by a tag equal to the localized upgrade label, and the
            // cast assumes that tag is on a UIComponentButton.
            buttonUpgradePopup = (UIComponentButton) parent.findViewWithTag(TW2Utilities.getString(R.string.building_headquarter__button_upgrade_mobile));
            buttonUpgradePopup.getLocationOnScreen(location);
            buttonUpgradePopup.setTutorialCallback(tutorialCallback);
            buttonUpgradePopup.setTutorialEnabled(true);

            int width = buttonUpgradePopup.getMeasuredWidth();
            int height = buttonUpgradePopup.getMeasuredHeight();

            // The tablet anchor sits 80dp right of the popup button and half its height above its
            // top.
            int upgradeX = location[0] + width + TW2Utilities.convertDpToPixel(80);
            int upgradeY = location[1] - height/2;

            final SpeechBubble bubble = getExecutor().getBubble();
            final SpeechBubble.BubblePosition pos;

            if (TW2Utilities.isTabletLarge()) {
                pos = new SpeechBubble.BubblePosition(SpeechBubble.ArrowPosition.LEFT,
                        new PointF(upgradeX, upgradeY));
            } else {
                // On smaller screens the anchor shifts left by half the bubble width and down one
                // button height, ending at the button's vertical middle, e.g. top 500 and height
                // 60 gives Y = 530.
                upgradeX -= bubble.getWidth()/2;
                upgradeY += height;

                pos = new SpeechBubble.BubblePosition(SpeechBubble.ArrowPosition.BOTTOM,
                        new PointF(upgradeX, upgradeY));

                // The guy is flipped and moved to 80% of the width at half the height, as in step
                // 1, so he stays clear of the popup button.
                getExecutor().flipTutorialGuyToRight();
                getExecutor().changeInstructorPosition(new PointF(0.80f * TW2Utilities.getScreenWidthPixels(), TW2Utilities.getScreenHeightPixels() / 2));
            }

            bubble.moveToPosition(pos);
            highlightView(buttonUpgradePopup);
        }
    }
}
