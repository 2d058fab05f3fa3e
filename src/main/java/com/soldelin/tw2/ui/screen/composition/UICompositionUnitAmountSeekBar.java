/*
 * Wraps a seek bar with minus, plus and max buttons into a control for choosing a unit amount
 * between 0 and the bar's maximum. Every progress change that reaches the internal listener
 * refreshes the buttons' enabled state and posts an EventUnitAmountChanged on the Otto bus. The
 * three buttons all change the amount through setProgress, so they take the same path as a drag.
 * setAmount and setMaxAmount detach the listener around their change, so those programmatic
 * updates post no event and refresh the buttons directly.
 */
package com.soldelin.tw2.ui.screen.composition;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.ui.screen.component.UIComponentSeekBar;

public class UICompositionUnitAmountSeekBar extends LinearLayout {
    
    private static final int LAYOUT_ID = R.layout.screen_composition_unit_amount_seekbar;

    private UIComponentSeekBar seekBar;
    private View seekBarMinus;
    private View seekBarPlus;
    private View seekBarMax;

    private SeekBar.OnSeekBarChangeListener seekbarChangeListener;
    
    public UICompositionUnitAmountSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        LayoutInflater lif = LayoutInflater.from(context);
        lif.inflate(LAYOUT_ID, this, true);
        
        seekBar = (UIComponentSeekBar)findViewById(R.id.seek_bar); 
        // fromUser is not checked, so the listener reacts to user drags and programmatic
        // setProgress calls alike.
        seekbarChangeListener = new SeekBar.OnSeekBarChangeListener() {
            
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateButtons(); 
                Otto.getBus().post(new EventUnitAmountChanged(progress));
            }
        };
        seekBar.setOnSeekBarChangeListener(seekbarChangeListener);
        
        seekBarMinus = findViewById(R.id.seek_bar_minus); 
        seekBarMinus.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Stops at 0, so minus at zero changes nothing.
                int newVal = seekBar.getProgress() - 1;
                if(newVal >= 0)
                    seekBar.setProgress(newVal); 
            }
        });
        
        seekBarPlus = findViewById(R.id.seek_bar_plus); 
        seekBarPlus.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Stops at the maximum, e.g. progress 10 with max 10 stays at 10.
                int newVal = seekBar.getProgress() + 1;
                if(newVal <= seekBar.getMax())
                    seekBar.setProgress(newVal); 
            }
        });

        
        seekBarMax = findViewById(R.id.seek_bar_max); 
        seekBarMax.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                int newVal = seekBar.getMax();
                seekBar.setProgress(newVal); 
            }
        });
    }
    
    /**
     * Disables plus and max at or above the maximum, and minus at or below 0; with a maximum of 0,
     * all three are disabled.
     */
    private void updateButtons()
    {
        int progress = seekBar.getProgress();
        int max = seekBar.getMax();
        if(progress >= max)
        {
            seekBarPlus.setEnabled(false);
            seekBarMax.setEnabled(false);
        }
        else
        {
            seekBarPlus.setEnabled(true);
            seekBarMax.setEnabled(true);
        }
        
        if(progress <= 0)
        {
            seekBarMinus.setEnabled(false);
        }
        else
        {
            seekBarMinus.setEnabled(true);
        }
    }

    
    public void setDescription(String text)
    {
        seekBar.setText(text);
    }

    /* ==================================
     * Base Properties  
     */
    public void setAmount(int amount)
    {
        // The listener is removed for the update, so no EventUnitAmountChanged is posted;
        // updateButtons is therefore called by hand before the listener is restored.
        seekBar.setOnSeekBarChangeListener(null);
        seekBar.setProgress(amount);
        updateButtons();
        seekBar.setOnSeekBarChangeListener(seekbarChangeListener);
    }
    
    
    public void setMaxAmount(int amount)
    {
        // As in setAmount, any progress change that setMax causes is silent, and the buttons are
        // refreshed by hand.
        seekBar.setOnSeekBarChangeListener(null);
        seekBar.setMax(amount);
        updateButtons();
        seekBar.setOnSeekBarChangeListener(seekbarChangeListener);
    }
    
    public void resetAmount()
    {
        // Unlike setAmount, the listener stays attached, so a change to 0 is posted like a user
        // change.
        seekBar.setProgress(0);
    }

    public int getMaxAmount() {
        return seekBar.getMax();
    }

    public SeekBar.OnSeekBarChangeListener getOnSeekBarChangeListener() {
        return seekbarChangeListener;
    }

    /**
     * Replaces the internal listener, so afterwards the buttons no longer refresh and no event is
     * posted unless the new listener does so; setAmount and setMaxAmount restore this replacement,
     * not the original.
     */
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener onSeekBarChangeListener) {
        this.seekbarChangeListener = onSeekBarChangeListener;
        seekBar.setOnSeekBarChangeListener(seekbarChangeListener);
    }
    
    /* ==================================
     * Etc  
     */
    public interface OnVisibilityChangedCallback
    {
        public void onVisibilityChanged(boolean visible);
    }
    
    /**
     * Carries the new progress value to bus subscribers.
     */
    public class EventUnitAmountChanged {
        public int newAmount = 0;
        
        public EventUnitAmountChanged(int newAmount)
        {
            this.newAmount = newAmount;
        }
    }
}
