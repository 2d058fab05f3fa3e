/*
 * Shows one building as a game tile and turns a building model into tile state, level labels, a
 * max-level marker and an optional progress bar. The constructor sends clicks on the info icon and
 * on the whole tile to an info popup. It sends the select button to the same popup with a maxed
 * flag, and both post an EventOpenPopup on the shared Otto bus. Neither acts until setBuildingType
 * has stored a building type. setBuildingType fills title, image and lock level, passes the
 * model's level counts through setLevels, and maps its two upgradeability strings to a TileState;
 * the level views come from init, so init must run before a model arrives.
 */
package com.soldelin.tw2.ui.screen.composition;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.events.ui.screens.EventOpenPopup;
import com.soldelin.tw2.model.ModelBuilding;
import com.soldelin.tw2.model.ModelGlobalBuildingInfo;
import com.soldelin.tw2.ui.screen.component.UIComponentProgressBar;
import com.soldelin.tw2.ui.screen.popup.building.ScreenPopupInfoBuilding;

public class UICompositionBuildingTileElement extends UICompositionTileElement {

    private final static int LAYOUT_ID = R.layout.screen_composition_tile_building_element;

    private TextView buildingLevel;
    private TextView buildingNextLevel;
    private ViewGroup buildingLevelBg;
    private View buttonPremium;

    /**
     * Level last applied from a model; -1 means none has been applied yet.
     */
    private int level = -1;

    protected View maxLevelImage;
    protected UIComponentProgressBar progressBar;
    protected RelativeLayout progressContainer;

    private GameEntityTypes.Building buildingType;

    /**
     * Pending upgrade count last shown; because it starts at -1, the first setLevels call with any
     * count of 0 or more always refreshes the labels.
     */
    private int nextLevels = -1;



    public void setPremiumListener(View.OnClickListener pOnClickListener){

        buttonPremium.setOnClickListener(pOnClickListener);

    }

    /**
     * Only this call changes the enabled state, which the constructor sets to false.
     */
    public void setPremiumButtonEnabled(boolean pState){
        buttonPremium.setEnabled(pState);
    }

    @Override
    protected void inflateTemplate(final Context pContext) {
        final LayoutInflater inflater = LayoutInflater.from(pContext);
        inflater.inflate(LAYOUT_ID, this, true);
    }


    @Override
    public int getDefaultButtonStringID() {

        // Locked wins over everything else; otherwise level 0 picks the construct text and any
        // other level, including the initial -1, picks the upgrade text.
        return state == TileState.LOCKED ? R.string.building_barracks__locked : level == 0 ? R.string.building_headquarter__button_construct : R.string.building_headquarter__button_upgrade_mobile;

    }

    public UICompositionBuildingTileElement(final Context pContext) {
        super(pContext);
        // These lookups assume the layout is already inflated when super returns.
        View imageView = findViewById(R.id.info_button);

        OnClickListener onClickListenerInfo = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that come before setBuildingType are dropped, because the popup
                // configuration needs a building type.
                if(buildingType != null) {
                    onInfoButtonClick();
                }
            }
        };

        OnClickListener onClickListenerBuild = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(buildingType != null) {
                    onBuildButtonClick();
                }
            }
        };

        // The info listener is set on both the icon and the tile itself, so a tap on the tile body
        // also opens the info popup.
        imageView.setOnClickListener(onClickListenerInfo);
        setOnClickListener(onClickListenerInfo);
        selectButton.setOnClickListener(onClickListenerBuild);

        buttonPremium = findViewById(R.id.building_premium);
        buttonPremium.setEnabled(false);
        progressContainer = (RelativeLayout) findViewById(R.id.progress_container);
        progressBar = (UIComponentProgressBar) findViewById(R.id.building_progress);

        maxLevelImage = findViewById(R.id.max_level_image);
    }


    /**
     * Performs building specific configurations on the tile item.
     *
     * @param pBuildingType
     *            the building type to be set
     */
    public void setBuildingType(final GameEntityTypes.Building pBuildingType, ModelBuilding pModel) {
        buildingType = pBuildingType;

        // Static data for the type comes from global game state; its required_level becomes the
        // tile's lock level.
        ModelGlobalBuildingInfo globalBuildingInfo = State.get().getGameDataBuildings().getBuilding(pBuildingType);

        setTitle(pBuildingType.toLocalizedName());

        setImage(pBuildingType.getTileIllustrationResourceID());
        setLockLevel(globalBuildingInfo.required_level);

        // With a null model only title, image and lock level change; level, state and the
        // max-level marker keep their earlier values.
        if (pModel != null) {
            setLevels(pModel.level, pModel.upgradingLevels);
            // Assigned here even when setLevels skipped it because upgrades were pending, so
            // afterwards level always matches the model.
            level = pModel.level;
            String upgradeability = pModel.upgradeability;
            String upgradeabilityPremium = pModel.upgradeabilityPremium;

            // If either string is missing, the method stops after updating the level labels and
            // leaves state and the max-level marker as they were.
            if(upgradeability == null || upgradeabilityPremium == null) {
                return;
            }

            GameEntityTypes.Upgradeability upgradeabilityE = GameEntityTypes.Upgradeability.fromJavaScriptName(upgradeability);
            GameEntityTypes.Upgradeability upgradeabilityPremiumE = GameEntityTypes.Upgradeability.fromJavaScriptName(upgradeabilityPremium);

            // A possible premium upgrade alone is enough for NORMAL, and no other branch reads the
            // premium value: for example, regular maxed with premium possible gives NORMAL.
            if(upgradeabilityE == GameEntityTypes.Upgradeability.possible || upgradeabilityPremiumE == GameEntityTypes.Upgradeability.possible) {

                this.setState(TileState.NORMAL);
            } else if(upgradeabilityE == GameEntityTypes.Upgradeability.research_destroyed) {

              this.setState(TileState.DESTROYED);
            } else if(upgradeabilityE == GameEntityTypes.Upgradeability.not_researched) {

                this.setState(TileState.LOCKED);
            } else if(upgradeabilityE == GameEntityTypes.Upgradeability.maxed) {

                this.setState(TileState.MAXED);
            } else {
                this.setState(TileState.IMPOSSIBLE);
            }

            // The marker follows only the regular value, so in the example above the tile is
            // NORMAL yet still shows the max-level image.
            if(upgradeabilityE == GameEntityTypes.Upgradeability.maxed) {
                maxLevelImage.setVisibility(View.VISIBLE);
            } else {
                maxLevelImage.setVisibility(View.GONE);
            }
        }
    }

    private void onInfoButtonClick() {
        EventOpenPopup event = new EventOpenPopup(ScreenPopupInfoBuilding.class, new ScreenPopupInfoBuilding.ScreenConfiguration(buildingType, true));
        Otto.getBus().post(event);
    }

    private void onBuildButtonClick() {
        // Info clicks always pass true as the second flag; the build button passes it only when
        // the tile is maxed.
        EventOpenPopup event = new EventOpenPopup(ScreenPopupInfoBuilding.class, new ScreenPopupInfoBuilding.ScreenConfiguration(buildingType, this.getState() == TileState.MAXED));
        Otto.getBus().post(event);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // setLevels writes to these three views, so they must be found before a model reaches
        // setBuildingType.
        buildingLevel = (TextView) findViewById(R.id.building_level);
        buildingNextLevel = (TextView) findViewById(R.id.building_next_level);
        buildingLevelBg = (ViewGroup) findViewById(R.id.building_level_bg);
    }

    public void setProgress(Integer pPercent,String pText){
        // A null in either argument hides the whole progress container; both values are needed to
        // show it.
        if (pPercent==null||pText==null){
            progressContainer.setVisibility(View.GONE);
        }
        else {
            progressContainer.setVisibility(View.VISIBLE);
            progressBar.setProgress(pPercent);
            progressBar.setText(pText);
        }
    }


    private void setLevels(int pLevel, int pNextLevels) {
        boolean refreshUI = false;
        // The label is rewritten on any level change, but the field advances only when nothing is
        // pending; for example, level -1 and a call with (5, 0) sets level to 5 and shows 5.
        if (level != pLevel) {
            if (pNextLevels == 0) {
                level = pLevel;
                refreshUI = true;
            }

            buildingLevel.setText("" + pLevel);

        }
        // Example: nextLevels -1 and a call with (3, 2) at level 3 leaves the level label alone,
        // shows +2, and the refresh below sets top-centre gravity.
        if (nextLevels != pNextLevels) {
            nextLevels = pNextLevels;
            if (pNextLevels > 0) {
                buildingNextLevel.setVisibility(VISIBLE);
                buildingNextLevel.setText("+" + pNextLevels);
            } else {
                buildingNextLevel.setVisibility(GONE);
                buildingNextLevel.setText("");
            }
            refreshUI = true;
        }
        if (refreshUI) {

            buildingLevelBg.setVisibility(VISIBLE);

            // When both values are 0, the gravity is left as it was.
            if (pNextLevels > 0 || pLevel > 0) {


                // The label is centred when nothing is pending and top-aligned while the +N label
                // is shown beside it.
                if (pNextLevels == 0) {
                    buildingLevel.setGravity(Gravity.CENTER);
                } else {
                    buildingLevel.setGravity(Gravity.TOP | Gravity.CENTER);


                }

            }
            // Runs only when one of the two branches above flagged a change.
            refreshStatefulUI();
        }
    }

    /**
     * Looks up the string for the given resource ID through TW2Utilities and puts it on the select
     * button.
     */
    public void setSelectButtonText(int pResourceId) {
        selectButton.setText(TW2Utilities.getString(pResourceId));
    }
}
