/*
 * Provides the shared behaviour of a tile showing a headline, icon, lock-level badge and select
 * button, whose look follows a TileState. Subclasses supply the layout through inflateTemplate and
 * the default button text through getDefaultButtonStringID. init, run from both constructors,
 * inflates that layout, looks up the child views, treats a missing background view as the tile
 * itself and shrinks the lock badge on phones. setState and setImage call refreshStatefulUI only
 * when their value differs, and that method maps the state to icon opacity, colours, button text,
 * enablement and background patches.
 */
package com.soldelin.tw2.ui.screen.composition;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;
import com.soldelin.tw2.ui.screen.component.UIComponentPortraitImage;
import com.soldelin.tw2.ui.screen.composition.buttons.RelativeLayoutButton;
import com.soldelin.tw2.ui.util.BackwardCompatibilityUtil;
import com.soldelin.x9p.graphics.X9PDrawableUtil;

/**
 * <p>Base tile with headline, icon, lock level and select button,
 * styled according to its TileState.</p>
 */
public abstract class UICompositionTileElement extends RelativeLayoutButton {
    
    /**
     * LOCKED and DESTROYED share the red, disabled look and differ only in the badge icon.
     * IMPOSSIBLE keeps the brown background but disables the button. MAXED takes the gold
     * background, and SELECTED adds the optional highlight view.
     */
    public enum TileState {
        NORMAL,
        IMPOSSIBLE,
        LOCKED,
        DESTROYED,
        MAXED,
        SELECTED
    }
    
    protected TileState state = TileState.NORMAL;

    protected TextView lockLevel;
    protected UIComponentPortraitImage icon;
    protected UIComponentButton infoButton;
    protected TextView headline;
    protected UIComponentButton selectButton;
    protected View background;
    protected View backgroundDivider1; // optional
    protected View backgroundDivider2; // optional
    protected View backgroundSelected; // optional
    
    private int imageResourceId = 0;
    
    /**
     * init runs inside the constructor, so inflateTemplate is called before any subclass field
     * initializers or constructor body have run.
     */
    public UICompositionTileElement(Context context) {
        super(context);
        init(context);
    }
    
    public UICompositionTileElement(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    /**
     * The divider and selected views may be absent from a subclass layout and then stay null;
     * later code checks them before use. The state is set to NORMAL without calling
     * refreshStatefulUI, so the first styling comes from setImage or a later change of state.
     */
    public void init(Context context)
    {
        this.inflateTemplate(context);

        this.background = this.findViewById(R.id.background);
        if(background == null)
            background = this;
        backgroundDivider1 = this.findViewById(R.id.divider1); //optional
        backgroundDivider2 = this.findViewById(R.id.divider2); //optional
        backgroundSelected = this.findViewById(R.id.background_selected); //optional
        
        this.state = TileState.NORMAL;
        
        this.lockLevel = (TextView)this.findViewById(R.id.required_level);
        this.icon = (UIComponentPortraitImage)this.findViewById(R.id.icon);
        
        this.infoButton = (UIComponentButton)this.findViewById(R.id.info_button);
        
        this.headline = (TextView)this.findViewById(R.id.headline);
        this.selectButton = (UIComponentButton)this.findViewById(R.id.select_button);
        if(selectButton != null)
        {
            // The select button is made non-clickable, so it does not handle touches itself.
            this.selectButton.setClickable(false);
        }
        
        reduceSizesForPhone(context);
    }

    /**
     * Only phones are changed, with separate dimensions for small phones. The badge keeps its
     * aspect ratio while its width is set to the phone dimension: with old params of 40 by 50
     * pixels and a new width of 30, the ratio is 1.25 and the height becomes 37 after truncating
     * 37.5. This relies on the layout giving the badge explicit pixel sizes.
     */
    protected void reduceSizesForPhone(Context context)
    {
        if(TW2Utilities.isPhone())
        {
            int tileLockIconSize;
            float tileLockIconTextSize;
            int tileLockIconPadding;
            if(TW2Utilities.isPhoneSmall())
            {
                tileLockIconSize = context.getResources().getDimensionPixelSize(R.dimen.phone_small_reduced_tile_lock_icon_width);
                tileLockIconTextSize = context.getResources().getDimension(R.dimen.phone_small_reduced_tile_lock_icon_text);
                tileLockIconPadding = context.getResources().getDimensionPixelSize(R.dimen.phone_small_reduced_tile_lock_icon_padding_bottom);
            }
            else
            {
                tileLockIconSize = context.getResources().getDimensionPixelSize(R.dimen.phone_reduced_tile_lock_icon_width);
                tileLockIconTextSize = context.getResources().getDimension(R.dimen.phone_reduced_tile_lock_icon_text);
                tileLockIconPadding = context.getResources().getDimensionPixelSize(R.dimen.phone_reduced_tile_lock_icon_padding_bottom);
            }

            float oldWidth = lockLevel.getLayoutParams().width;
            float oldHeight = lockLevel.getLayoutParams().height;
            float ratio = oldHeight / oldWidth;
            int tileLockIconWidth = tileLockIconSize;
            int tileLockIconHeight = (int)((float)tileLockIconSize * ratio);
            lockLevel.getLayoutParams().width = tileLockIconWidth;
            lockLevel.getLayoutParams().height = tileLockIconHeight;
            lockLevel.setPadding(0, 0, 0, tileLockIconPadding);
            lockLevel.setTextSize(tileLockIconTextSize);
            // getDimension returns pixels, so this pixel-unit call gives the final text size,
            // overriding the previous call, which reads the same number as scaled pixels.
            lockLevel.setTextSize(TypedValue.COMPLEX_UNIT_PX, tileLockIconTextSize);
        }
    }
    
    protected abstract void inflateTemplate(Context context);

    /**
     * Works in two independent passes. The first sets icon alpha, headline colour, badge and
     * button by whether the tile is locked or destroyed. The second picks the background patch
     * family: brown for NORMAL, IMPOSSIBLE and SELECTED, gold for MAXED, red otherwise. icon,
     * headline, lockLevel and selectButton are used without null checks, so any layout that
     * reaches this method must contain them.
     */
    protected void refreshStatefulUI()
    {
        if(state == TileState.LOCKED || state == TileState.DESTROYED)
        {
            icon.setAlpha(76);
            headline.setTextColor(getResources().getColor(R.color.font_color_red));
            lockLevel.setVisibility(View.VISIBLE);
            selectButton.setButton(UIComponentButton.ButtonType.NORMAL);
            selectButton.setEnabled(false);
            selectButton.setText(getResources().getText(R.string.building_barracks__locked));
            // The badge shows a lock for LOCKED and a flame for DESTROYED, with the required level
            // text drawn over it.
            if(state == TileState.LOCKED)
            {
                BackwardCompatibilityUtil.setBackgroundDrawable(lockLevel, getResources().getDrawable(R.drawable.icon_lock));
            }
            else
            {
                BackwardCompatibilityUtil.setBackgroundDrawable(lockLevel, getResources().getDrawable(R.drawable.icon_flame));
            }
        }
        else
        {
            icon.setAlpha(255);
            headline.setTextColor(getResources().getColor(R.color.font_color_yellow_lighter));
            // Outside the locked and destroyed states, GONE removes the badge from the layout
            // entirely.
            lockLevel.setVisibility(View.GONE);
            selectButton.setText(TW2Utilities.getString(getDefaultButtonStringID()));
            if(state == TileState.IMPOSSIBLE)
            {
                selectButton.setEnabled(false);
            }
            else
            {
                selectButton.setEnabled(true);
            }
        }
        
        if(state == TileState.NORMAL || state == TileState.IMPOSSIBLE || state == TileState.SELECTED)
        {
            X9PDrawableUtil.setAsBackgroundResource(getResources(), background, R.drawable.tile_element_bg_brown_patch);
            if(backgroundDivider1 != null)
                X9PDrawableUtil.setAsBackgroundResource(getResources(), backgroundDivider1, R.drawable.tile_element_bg_divider_horizontal_brown_patch);
            if(backgroundDivider2 != null)
                X9PDrawableUtil.setAsBackgroundResource(getResources(), backgroundDivider2, R.drawable.tile_element_bg_divider_horizontal_brown_patch);
        }
        else if(state == TileState.MAXED)
        {
            X9PDrawableUtil.setAsBackgroundResource(getResources(), background, R.drawable.tile_element_bg_gold_patch);
            if(backgroundDivider1 != null)
                X9PDrawableUtil.setAsBackgroundResource(getResources(), backgroundDivider1, R.drawable.tile_element_bg_divider_horizontal_gold_patch);
            if(backgroundDivider2 != null)
                X9PDrawableUtil.setAsBackgroundResource(getResources(), backgroundDivider2, R.drawable.tile_element_bg_divider_horizontal_gold_patch);
        }
        else
        {
            X9PDrawableUtil.setAsBackgroundResource(getResources(), background, R.drawable.tile_element_bg_red_patch);
            if(backgroundDivider1 != null)
                X9PDrawableUtil.setAsBackgroundResource(getResources(), backgroundDivider1, R.drawable.tile_element_bg_divider_horizontal_red_patch);
            if(backgroundDivider2 != null)
                X9PDrawableUtil.setAsBackgroundResource(getResources(), backgroundDivider2, R.drawable.tile_element_bg_divider_horizontal_red_patch);
        }
        // The highlight view, when the layout has one, is visible only in SELECTED.
        if(backgroundSelected != null)
        {
            if(state == TileState.SELECTED)
                backgroundSelected.setVisibility(View.VISIBLE);
            else
                backgroundSelected.setVisibility(View.GONE);
        }
    }

    protected abstract int getDefaultButtonStringID();

    protected void setTitle(String techName)
    {
        headline.setText(techName);
    }
    
    public void setLockLevel(int requiredLevel)
    {
        lockLevel.setText(String.valueOf(requiredLevel));
    }
    
    /**
     * Skips reloading when the id is unchanged; because the field starts at 0, a first call with 0
     * does nothing. After a new drawable is set, refreshStatefulUI reapplies the state's icon
     * alpha and the rest of its styling.
     */
    public void setImage(int resourceId)
    {
        if(this.imageResourceId != resourceId)
        {
            this.imageResourceId = resourceId;
            this.icon.setImageDrawable(TW2Utilities.loadImageDrawableWithoutAlpha(resourceId));
            
            refreshStatefulUI();
        }
    }
    
    public TileState getState()
    {
        return state;
    }

    /**
     * Restyles only on an actual change, so calling setState with the current state does not
     * refresh.
     */
    public void setState(TileState state)
    {
        if(this.state != state)
        {
            this.state = state;
            
            refreshStatefulUI();
        }
    }
    

}
