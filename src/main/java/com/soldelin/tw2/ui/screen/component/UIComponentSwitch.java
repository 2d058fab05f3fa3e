/*
 * A two-state toggle built on a FrameLayout: a background drawable, two centered labels "I" and
 * "0", and a thumb ImageView that slides over them by translation. The orientation attribute is
 * read before any child is built. It selects the drawables, the children's sizes and gravities,
 * and whether translationX or translationY is animated. A click on an enabled switch plays a sound
 * over the event bus, flips the state through switchBackgroundAndThumb and then notifies the
 * listener. setChecked renders a new state without the sound or the listener. isChecked,
 * horizontal and the four drawables are shared between these paths.
 */
package com.soldelin.tw2.ui.screen.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.events.CommandPlaySound;
import com.soldelin.tw2.ui.util.BackwardCompatibilityUtil;
import com.nineoldandroids.animation.ObjectAnimator;

public class UIComponentSwitch extends FrameLayout {
	private static final int PADDING_RIGHT = 1;
	private static final int PADDING_LEFT = 1;
	private SwitchChangeListener switchChangeListener;
	private ImageView imageView;
	private Drawable inactiveBackground, activeBackground, inactiveButton, activeButton;
	private UIComponentTextView textActive, textInactive;
	private boolean horizontal = true;
	private String animationType;
	private boolean isChecked = false; //set false
	/**
	 * Thumb travel of 31dp; clicks move the thumb in the positive direction when horizontal and in
	 * the negative direction (upward) when vertical.
	 */
	final int animationDist = TW2Utilities.convertDpToPixel(31);
	
	/**
	 * Like the other constructors, this one runs setAttrs and init, here without an attribute set,
	 * so the child views and drawables are created.
	 */
	public UIComponentSwitch(Context context) {
		super(context);
		// setAttrs must come before init, because init reads horizontal to choose the drawables
		// and the layout.
		setAttrs(context, null, 0);
		init(context);
	}
	
	public UIComponentSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAttrs(context, attrs, 0);
		init(context);
	}
	
	public UIComponentSwitch(final Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		setAttrs(context, attrs, defStyle);
		init(context);
	}

	private void setAttrs(Context context, AttributeSet attrs, int defStyle) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.UIComponentSwitch, defStyle, R.style.UIComponent_Switch);
		// Index 0 is the orientation flag; its default comes from the UIComponent_Switch style, or
		// true if the style does not set it.
		horizontal = a.getBoolean(0, true);
		a.recycle();
	}
	
	private void init(Context context) {
		createBackgroundAndThumb();
		
		setPadding(TW2Utilities.convertDpToPixel(PADDING_LEFT), 0, TW2Utilities.convertDpToPixel(PADDING_RIGHT), 0);
		
		FrameLayout.LayoutParams params;
		
		textActive = new UIComponentTextView(context);
		textInactive = new UIComponentTextView(context);
		
		textActive.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		textInactive.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		
		textActive.setGravity(Gravity.CENTER);
		textInactive.setGravity(Gravity.CENTER);
		
		textInactive.setShadowLayer(1f, 1, 1, Color.BLACK);
		textActive.setShadowLayer(1f, 1, 1, Color.BLACK);
		
		textActive.setText("I");
		textInactive.setText("0");
		
		textActive.setTextColor(getResources().getColor(R.color.font_color_green_light));
		textInactive.setTextColor(getResources().getColor(R.color.font_color_red_light));
		
		imageView = new ImageView(context);
		FrameLayout.LayoutParams textActiveParams, textInactiveParams;
		
		// The thumb and both labels measure 33dp along the travel axis and fill the other axis.
		// When unchecked, the thumb sits on the same side as the active label, covering "I" and
		// leaving "0" visible.
		if(horizontal) {
			params = new FrameLayout.LayoutParams(TW2Utilities.convertDpToPixel(33), FrameLayout.LayoutParams.MATCH_PARENT);		
			textActiveParams = new FrameLayout.LayoutParams(TW2Utilities.convertDpToPixel(33), FrameLayout.LayoutParams.MATCH_PARENT);
			textInactiveParams = new FrameLayout.LayoutParams(TW2Utilities.convertDpToPixel(33), FrameLayout.LayoutParams.MATCH_PARENT);
			
			textInactiveParams.gravity = Gravity.RIGHT;
			textActiveParams.gravity = Gravity.LEFT;
			
			animationType = "translationX";
		}else{
			params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, TW2Utilities.convertDpToPixel(33));
			// The thumb starts at the bottom, where the active label also sits.
			params.gravity = Gravity.BOTTOM;
			textActiveParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, TW2Utilities.convertDpToPixel(33));
			textInactiveParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, TW2Utilities.convertDpToPixel(33));
			
			textInactiveParams.gravity = Gravity.TOP;
			textActiveParams.gravity = Gravity.BOTTOM;
			
			animationType = "translationY";
		}

		imageView.setLayoutParams(params);
		
		// The initial look is the unchecked one, matching isChecked = false.
		imageView.setImageDrawable(inactiveButton);
		
		textActive.setLayoutParams(textActiveParams);
		textInactive.setLayoutParams(textInactiveParams);

		BackwardCompatibilityUtil.setBackgroundDrawable(this, inactiveBackground);
		
		addView(textInactive);
		addView(textActive);
		
		// Added last so the thumb is drawn above both labels.
		addView(imageView);
		
		setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				// A disabled switch ignores clicks, including a programmatic performClick.
				if (UIComponentSwitch.this.isEnabled()) {
					Otto.getBus().post(new CommandPlaySound(R.raw.tw2_button_03));
					if (horizontal) {
						switchBackgroundAndThumb(+animationDist, true);
					} else {
						switchBackgroundAndThumb(-animationDist, true);
					}
					
					// The listener runs after the flip, so it receives the new state.
					if (switchChangeListener != null)
						switchChangeListener.onSwitchChanged(isChecked);
				}
			}
		});
	}
	/**
	 * With fromUser true this method flips isChecked itself; with false it only renders the value
	 * setChecked already stored. Both paths animate over 100ms, from 0 to the travel when the
	 * switch becomes checked and back to 0 when it becomes unchecked.
	 */
	private void switchBackgroundAndThumb(int animationDist,boolean fromUser) {
		if(fromUser){
			if (isChecked) {
				BackwardCompatibilityUtil.setBackgroundDrawable(this, inactiveBackground);
				imageView.setImageDrawable(inactiveButton);
				ObjectAnimator.ofFloat(imageView, animationType, animationDist, 0).setDuration(100).start();
			
				isChecked = false;
			}else{
				BackwardCompatibilityUtil.setBackgroundDrawable(this, activeBackground);
				imageView.setImageDrawable(activeButton);
				ObjectAnimator.ofFloat(imageView, animationType, 0, animationDist).setDuration(100).start();
			
				isChecked = true;
			
			}
		}else{
			if(!isChecked){
				BackwardCompatibilityUtil.setBackgroundDrawable(this, inactiveBackground);
				imageView.setImageDrawable(inactiveButton);
				ObjectAnimator.ofFloat(imageView, animationType, animationDist, 0).setDuration(100).start();
			}else{
				BackwardCompatibilityUtil.setBackgroundDrawable(this, activeBackground);
				imageView.setImageDrawable(activeButton);
				ObjectAnimator.ofFloat(imageView, animationType, 0, animationDist).setDuration(100).start();
			}
		}
	}
	public void setChecked(boolean isChecked) {
		// An unchanged value does nothing, so no extra animation runs.
		if (this.isChecked != isChecked) {
			this.isChecked = isChecked;
			if (horizontal) {
				switchBackgroundAndThumb(+animationDist, false);
			} else {
				switchBackgroundAndThumb(-animationDist, false);
			}
		}
	}
	
	public boolean isChecked() {
		return isChecked;
	}
	private void createBackgroundAndThumb() {
		int backgroundActiveResID;
		int backgroundInactiveResID;
		int buttonActiveResID;
		int buttonInactiveResID;
		
		// Called by init before the views exist, so horizontal must already be set.
		if (horizontal) {
			backgroundActiveResID = R.drawable.switch_bg_active;
			backgroundInactiveResID = R.drawable.switch_bg_inactive;
			buttonActiveResID = R.drawable.switch_button_active_horizontal;
			buttonInactiveResID = R.drawable.switch_button_inactive_horizontal;
		}else{
			backgroundActiveResID = R.drawable.switch_bg_active_vertical;
			backgroundInactiveResID = R.drawable.switch_bg_inactive_vertical;
			buttonActiveResID = R.drawable.switch_button_active_vertical;
			buttonInactiveResID = R.drawable.switch_button_inactive_vertical;
		}
		
		activeBackground = getResources().getDrawable(backgroundActiveResID);
		inactiveBackground = getResources().getDrawable(backgroundInactiveResID);
		activeButton = getResources().getDrawable(buttonActiveResID);
		inactiveButton = getResources().getDrawable(buttonInactiveResID);
	}
	
	public void setSwitchChangeListener(SwitchChangeListener switchChangeListener) {
		this.switchChangeListener = switchChangeListener;
	}
	
	/**
	 * Receives the state after a user click; setChecked does not call it.
	 */
	public interface SwitchChangeListener {
		void onSwitchChanged(boolean switchState);
	}
	
	@Override
	public void setEnabled(boolean isEnabled) {
		super.setEnabled(isEnabled);
		
		// All four drawables are greyed, not only the ones shown, so a state switched to later
		// matches the enabled flag.
		TW2Utilities.setGreyScaleImage(activeBackground, isEnabled());
		TW2Utilities.setGreyScaleImage(activeButton, isEnabled());
		TW2Utilities.setGreyScaleImage(inactiveBackground, isEnabled());
		TW2Utilities.setGreyScaleImage(inactiveButton, isEnabled());
		
		if(isEnabled()) {
			textActive.setColorFilter(null);
			textInactive.setColorFilter(null);
		} else {
			// The labels are tinted through their own draw-time color filter rather than through
			// the drawables.
			textActive.setColorFilter(TW2Utilities.constructColorFilter(0, 1));
			textInactive.setColorFilter(TW2Utilities.constructColorFilter(0, 1));
		}
	}
}
