/*
 * Swaps a radio button's image among unselected, active and inactive drawables, based on its
 * checked state and an inactive flag. Enabled and pressed states are forwarded to a
 * HighlightEffect, and clicks act only while that effect's tutorial flag is on.
 */
package com.soldelin.tw2.ui.screen.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.soldelin.tw2.R;
import com.soldelin.tw2.ui.util.HighlightEffect;

public class UIComponentRadioButton extends RadioButton {

	private HighlightEffect highlightEffect;
	/**
	 * Keeps the last non-null drawable passed in; getButtonDrawable returns it instead of asking
	 * the superclass.
	 */
	private Drawable mButtonDrawable;
	private boolean isInactive = false;

	public UIComponentRadioButton(Context context) {
		super(context);
		init();
	}

	public UIComponentRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public UIComponentRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {

		setButtonDrawable(R.drawable.radio_button_unselected);

		// Each change of the checked state refreshes the image; a listener set later by a caller
		// replaces this one.
		setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				changeListenerRoutine();
			}

		});
		highlightEffect = new HighlightEffect(this);
		highlightEffect.setEnabled(isEnabled());
	}

	@Override
	public void setButtonDrawable(Drawable d) {
		if (d != null) {
			mButtonDrawable = d;
		}
		super.setButtonDrawable(d);
	}

	@Override
	public Drawable getButtonDrawable() {
		return mButtonDrawable;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// TextView's constructor calls this for a layout's enabled attribute, before init.
		if (highlightEffect != null) {
			highlightEffect.setEnabled(enabled);
		}
	}

	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
		highlightEffect.setPressed(pressed);
	}

	/**
	 * When this radio button is checked and set inactive, the button is drawn as inactive.
	 * 
	 * @param isInactive
	 */
	public void setInactive(boolean isInactive) {
		this.isInactive = isInactive;
		changeListenerRoutine();
	}

	private void changeListenerRoutine() {
		// The inactive flag matters only while checked; an unchecked button shows the unselected
		// image.
		if (isChecked() && isInactive) {
			setButtonDrawable(R.drawable.radio_button_inactive);
		} else if (isChecked()) {
			setButtonDrawable(R.drawable.radio_button_active);
		} else {
			setButtonDrawable(R.drawable.radio_button_unselected);
		}

		invalidate();
	}

	@Override
	public boolean performClick() {
		if (highlightEffect.isTutorialEnabled()) {
			return super.performClick();
		}
		// Outside the tutorial flag the click is reported as handled without calling the
		// superclass, so the checked state stays unchanged.
		return true;
	}

	public void setTutorialEnabled(boolean tutorialEnabled) {
		highlightEffect.setTutorialEnabled(tutorialEnabled);
	}

}
