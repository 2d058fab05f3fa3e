/*
 * Wraps a seek bar between two buttons that jump it to 0 or to its maximum, and forwards every
 * seek bar callback to one optional outside listener. Each progress change refreshes which buttons
 * and whether the thumb are enabled. A button press raises settingFromButton around its
 * setProgress so that change is not forwarded through onProgressChanged. The press then reports
 * the new value itself, with fromUser set to true.
 */
package com.soldelin.tw2.ui.screen.composition;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import com.soldelin.tw2.R;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;
import com.soldelin.tw2.ui.screen.component.UIComponentSeekBar;
import com.soldelin.x9p.views.X9PLinearLayout;

/**
 * this composite a seek bar with buttons to set min (0) and max (NUM)
 * 
 */
public class UICompositionSeekbarWithButtons extends X9PLinearLayout implements SeekBar.OnSeekBarChangeListener {

	private static final int LAYOUT_ID = R.layout.screen_composition_seekbar_with_buttons;

	private UIComponentButton buttonMax;
	private UIComponentButton buttonMin;
	private UIComponentSeekBar seekBar;
	private SeekBar.OnSeekBarChangeListener seekBarListener;
	/**
	 * True only while a button is writing the progress; onProgressChanged checks it to skip
	 * forwarding.
	 */
	private boolean settingFromButton;

	public UICompositionSeekbarWithButtons(Context context) {
		super(context);
		initView(context);
	}

	public UICompositionSeekbarWithButtons(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public UICompositionSeekbarWithButtons(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	private void initView(Context context) {
		View v = LayoutInflater.from(context).inflate(LAYOUT_ID, this);
		seekBar = (UIComponentSeekBar) v.findViewById(R.id.seek_bar);
		seekBar.setOnSeekBarChangeListener(this);
		buttonMin = (UIComponentButton) v.findViewById(R.id.seek_bar_min);
		buttonMin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				settingFromButton = true;
				seekBar.setProgress(0);
				settingFromButton = false;
				if (seekBarListener != null) {
					// Reported even if the bar was already at 0, because this call does not depend
					// on the progress actually changing.
					seekBarListener.onProgressChanged(seekBar, 0, true);
				}
			}
		});
		buttonMax = (UIComponentButton) v.findViewById(R.id.seek_bar_max);
		buttonMax.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				settingFromButton = true;
				seekBar.setProgress(seekBar.getMax());
				settingFromButton = false;
				if (seekBarListener != null) {
					// Sends the progress read back from the bar after setting it to the maximum.
					seekBarListener.onProgressChanged(seekBar, seekBar.getProgress(), true);
				}
			}
		});
	}
	
	/**
	 * Runs only from onProgressChanged. With max 10: progress 10 disables the max button, progress
	 * 0 disables the min button, and progress 4 enables both. With max 0, both buttons and the
	 * thumb are disabled.
	 */
	private void updateButtons() {
		int currentValue = seekBar.getProgress();
		if (currentValue >= seekBar.getMax()) {
			buttonMax.setEnabled(false);
		} else {
			buttonMax.setEnabled(true);
		}
		if (currentValue <= 0) {
			buttonMin.setEnabled(false);
		} else {
			buttonMin.setEnabled(true);
		}
		if(seekBar.getMax() > 0) {
			seekBar.setEnableThumb(true);
		} else {
			seekBar.setEnableThumb(false);
		}
	}

	public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
		this.seekBarListener = listener;
	}
	
	public void setMaxValue(int maxValue) {
		seekBar.setMax(maxValue);
		// The max button is labelled with the numeric maximum; button states are not refreshed
		// here but on the next progress change.
		buttonMax.setText("" + maxValue);
	}
	
	/**
	 * Unlike the buttons, this leaves settingFromButton false, so any change callback it causes is
	 * forwarded to the outside listener.
	 */
	public void setProgress(int progress) {
		seekBar.setProgress(progress);
	}

	// listener stuff
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		updateButtons();
		// updateButtons runs before the check, so button states also follow presses of the min and
		// max buttons.
		if(seekBarListener != null && !settingFromButton) {
			seekBarListener.onProgressChanged(seekBar, progress, fromUser);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if(seekBarListener != null) {
			seekBarListener.onStartTrackingTouch(seekBar);
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if(seekBarListener != null) {
			seekBarListener.onStopTrackingTouch(seekBar);
		}
	}
	
}
