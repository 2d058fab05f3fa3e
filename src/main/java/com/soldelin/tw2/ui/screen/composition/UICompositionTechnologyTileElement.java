/*
 * Builds one fixed-size technology tile for a building's research list and keeps its colours and
 * button in step with the building model. The constructor inflates the layout, sizes the tile,
 * wires the button to open the technology info popup, and draws the initial available look.
 * updateView then reads the building's research entry and moves the tile to completed or locked
 * through setNewState, which restyles only when a flag actually changes. setButtonCaption sets the
 * button, icon opacity and lock badge, then calls refreshStatefulUI for the background and name
 * colour.
 */
package com.soldelin.tw2.ui.screen.composition;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.events.ui.screens.EventOpenPopup;
import com.soldelin.tw2.model.ModelBuilding;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;
import com.soldelin.tw2.ui.screen.popup.technology.ScreenPopupInfoTechnology;
import com.soldelin.tw2.ui.util.BackwardCompatibilityUtil;
import com.soldelin.x9p.graphics.X9PDrawableUtil;

public class UICompositionTechnologyTileElement extends RelativeLayout
{
    
    private static final int LAYOUT_ID = R.layout.screen_composition_tile_technology_element;
    
    private ImageView technologyIcon;
    private TextView technologyName;
    private TextView lockLevel;
    private UIComponentButton researchButton;

    private boolean stateCompleted;
    private boolean stateLocked;
    
    private GameEntityTypes.Technology research;
    
    /**
     * research must be stored before init, which reads it for the name and captures it in the
     * click listener; with both state flags still false, setButtonCaption then draws the available
     * look.
     */
    public UICompositionTechnologyTileElement(Context context, GameEntityTypes.Technology research, final GameEntityTypes.Building building, boolean isFirst) {
        super(context);
        this.research = research;
        
        init(context, building, isFirst);
        setButtonCaption();
    }
    
    /**
     * Sizes the tile from dimension resources for a LinearLayout parent; every tile except the
     * first gets a left margin, so spacing appears only between tiles.
     */
    public void init(Context context, final GameEntityTypes.Building building, boolean isFirst)
    {
        LayoutInflater lif = LayoutInflater.from(context);
        lif.inflate(LAYOUT_ID, this, true);
        
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.tile_technology_width), context.getResources().getDimensionPixelSize(R.dimen.tile_technology_height));
        if(!isFirst)
            params.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.table_cell_padding_default);
        this.setLayoutParams(params);
        
        lockLevel = (TextView)findViewById(R.id.research_technology_required_level);
        technologyIcon = (ImageView)findViewById(R.id.research_technology_img);
        technologyName = (TextView)findViewById(R.id.research_technology_name);
        researchButton = (UIComponentButton)findViewById(R.id.research_technology_button);
        
        technologyName.setText(research.toLocalizedName());
        
        // The popup request goes out on the Otto bus as an EventOpenPopup carrying this research
        // and the building passed to the constructor; the tile does not open the popup itself.
        OnClickListener researchButtonOnClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenPopupInfoTechnology.ScreenInfoResearchParameter param = new ScreenPopupInfoTechnology.ScreenInfoResearchParameter(research, building);
                Otto.getBus().post(new EventOpenPopup(ScreenPopupInfoTechnology.class, param));
            }
        };
        
        researchButton.setOnClickListener(researchButtonOnClickListener);
    }

    /**
     * Picks the background and name colour: green for completed, red for locked, orange otherwise.
     */
    protected void refreshStatefulUI()
    {
        if(stateCompleted)
        {
            X9PDrawableUtil.setAsBackgroundResource(getResources(), this, R.drawable.tile_element_bg_green_no_shadow_patch);
            technologyName.setTextColor(getResources().getColor(R.color.font_color_brown_lighter));
        }
        else if(stateLocked)
        {
            X9PDrawableUtil.setAsBackgroundResource(getResources(), this, R.drawable.tile_element_bg_red_no_shadow_patch);
            technologyName.setTextColor(getResources().getColor(R.color.font_color_red_lighter));
        }
        else
        {
            X9PDrawableUtil.setAsBackgroundResource(getResources(), this, R.drawable.tile_element_bg_orange_no_shadow_patch);
            technologyName.setTextColor(getResources().getColor(R.color.font_color_yellow_lighter));
        }
    }
    
    /**
     * An unlocked research and a building level at or above the required level both give the
     * completed state; only a required level above the building level locks the tile, e.g.
     * required 5 with building level 3. The available state is never chosen here, so it is seen
     * only before the first update.
     */
    public void updateView(ModelBuilding buildingModel) {
        int requiredLevel = buildingModel.getResearche(research).required_level;
        int buildingLevel = buildingModel.level;

        technologyIcon.setImageResource(research.getTechnologyIconResourceID());

        // The required level text is set on every update, but it is shown only while locked.
        setLockLevel(requiredLevel);

        /* Adjust UI elements to model */
        if (buildingModel.getResearche(research).unlocked) {
            setNewState(true, false);
        } else if (requiredLevel <= buildingLevel) {
            setNewState(true, false);
        } else {
            setNewState(false, true);
        }
        
    }

    /**
     * 76 of 255 dims the icon to about 30% opacity for a locked tile; INVISIBLE rather than GONE
     * keeps the lock badge's space, so the layout does not shift between states.
     */
    private void setButtonCaption()
    {
        if(stateLocked)
        {
            researchButton.setIcon(R.drawable.icon_premium);
            researchButton.setText(R.string.snippet_researches__button_status_locked);
            researchButton.setButton(UIComponentButton.ButtonType.PREMIUM);
            BackwardCompatibilityUtil.setAlpha(technologyIcon, 76);
            lockLevel.setVisibility(View.VISIBLE);
        }
        else if(stateCompleted)
        {
            researchButton.setIcon(0);
            researchButton.setText(R.string.snippet_researches__button_status_researched);
            // The completed button gets a plain background resource instead of a ButtonType style.
            researchButton.setBackgroundResource(R.drawable.button_bg_researched);
            BackwardCompatibilityUtil.setAlpha(technologyIcon, 255);
            lockLevel.setVisibility(View.INVISIBLE);
        }
        else
        {
            researchButton.setIcon(0);
            researchButton.setText(R.string.snippet_researches__button_status_available);
            researchButton.setButton(UIComponentButton.ButtonType.POSITIVE);
            BackwardCompatibilityUtil.setAlpha(technologyIcon, 255);
            lockLevel.setVisibility(View.INVISIBLE);
        }

        refreshStatefulUI();
    }
    
    private void setLockLevel(int requiredLevel)
    {
        lockLevel.setText(String.valueOf(requiredLevel));
    }

    /**
     * Restyles only when a flag changes, so repeated updateView calls with the same result skip
     * setButtonCaption and the background reload.
     */
    private void setNewState(boolean stateCompleted, boolean stateLocked)
    {
        if(this.stateCompleted != stateCompleted || this.stateLocked != stateLocked)
        {
            this.stateCompleted = stateCompleted;
            this.stateLocked= stateLocked;
            setButtonCaption();
        }
    }

}
