package com.soldelin.tw2.ui.screen.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Log;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.events.CommandPlaySound;
import com.soldelin.tw2.ui.util.BackwardCompatibilityUtil;
import com.soldelin.tw2.ui.util.ButtonBackground;
import com.soldelin.tw2.ui.util.FontManager;

/**
 * Row of equally weighted sections, each with text and an optional icon. A section is checked when
 * it has no overlay.
 */
public class UIComponentSectionButton extends LinearLayout {

	private int sections;
	private int[] iconResources;
	private int[] textResources;
	private boolean actLikeRadioButton = false;
	private float textSize;
	private boolean[] checkedState;
	private ButtonStateChangedListener changedListener;
	private boolean fromXML = false;

	/**
	 * Normal constructor
	 * 
	 * @param context
	 */
	public UIComponentSectionButton(Context context) {
		super(context);
		fromXML = true;
		// With empty arrays there are no sections and no children, so setButtonParameters must
		// follow before anything shows.
		init(new int[0], new int[0], false);
	}

	/**
	 * Called when inflating from xml or attached to a parent view
	 * 
	 * @param context
	 * @param attrs
	 */
	public UIComponentSectionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		fromXML = true;
		init(new int[0], new int[0], false);
	}

	/**
	 * @param context
	 * @param iconResources
	 * @param textResources
	 * @param actLikeRadioButton
	 *            If true only one button can be checked at a time.
	 */
	public UIComponentSectionButton(Context context, int[] iconResources, int[] textResources, boolean actLikeRadioButton) {
		super(context);
		init(iconResources, textResources, actLikeRadioButton);
	}

	/**
	 * Initializes the section button
	 * 
	 * @param iconResources
	 * @param textResources
	 * @param actLikeRadioButton
	 */
	private void init(int[] iconResources, int[] textResources, boolean actLikeRadioButton) {
		// Parameters
		this.iconResources = iconResources;
		this.textResources = textResources;
		this.actLikeRadioButton = actLikeRadioButton;

		// Size and Text.
		sections = this.textResources.length;
		checkedState = new boolean[sections];

		// Background
		if (!fromXML) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			setLayoutParams(params);
		}

		BackwardCompatibilityUtil.setBackgroundDrawable(this,
				ButtonBackground.getButtonBackground(getContext(), UIComponentButton.ButtonType.NORMAL, true));
		setPadding(0, 0, 0, 0);

		// Parameters
		// Size of one section.
		LinearLayout.LayoutParams sectionParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		// With 3 sections each weight is about 0.333. With 0 sections this is infinity, but no
		// child uses it.
		sectionParams.weight = 1f / sections;

		// Image and text
		FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Tablets centre the icon and push the text 11dp below it. Phones put the icon on the left
		// with centred text.
		if (TW2Utilities.isTablet() && this.iconResources.length > 0) {
			imageParams.gravity = Gravity.CENTER;
			imageParams.bottomMargin = TW2Utilities.convertDpToPixel(5f, this.getContext());
			textSize = 8f;
		} else if (TW2Utilities.isPhone() && this.iconResources.length > 0) {
			imageParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
			imageParams.leftMargin = TW2Utilities.convertDpToPixel(7f, this.getContext());
			textSize = 10f;
		} else {
			textSize = 14f;
		}

		FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textParams.gravity = Gravity.CENTER;
		if (TW2Utilities.isTablet() && this.iconResources.length > 0) {
			textParams.topMargin = TW2Utilities.convertDpToPixel(11f, this.getContext());
		}

		for (int i = 0; i < sections; i++) {
			// Initialize and add layout.
			FrameLayout layout = new FrameLayout(getContext());
			layout.setLayoutParams(sectionParams);

			// Add text.
			UIComponentTextView textView = new UIComponentTextView(getContext());
			textView.setLayoutParams(textParams);
			textView.setText(this.textResources[i]);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
			// The typeface follows the enabled state at build time only.
			textView.setTypeface(isEnabled() ? FontManager.getTypeFaceBold() : FontManager.getTypeFaceRegular());
			// set text color
			textView.setTextColor(getResources().getColor(R.color.font_color_result_filter));
			textView.setShadowLayer(1, 1, 1, Color.BLACK);
			// Add image
			if (this.iconResources.length > 0) {
				ImageView imageView = new ImageView(getContext());
				// iconResources must be empty or at least as long as textResources.
				imageView.setImageResource(this.iconResources[i]);
				imageView.setLayoutParams(imageParams);
				layout.addView(imageView);
			}
			layout.addView(textView);

			// Add layout and other settings
			addView(layout);
			// This runs after addView so getChildAt finds the layout. In radio mode only the first
			// section starts checked.
			setCheckedState(i, (i == 0 && actLikeRadioButton));
		}
	}

	public boolean[] getCheckedState() {
		// This returns the live array. Writes to it skip the overlay refresh until the next
		// update.
		return checkedState;
	}

	/**
	 * Changes the checked state of a button.
	 * 
	 * @param pCheckedState
	 */
	public void setCheckedState(boolean[] pCheckedState) {
		for (int i = 0; i < checkedState.length; i++) {
			// A null argument reapplies the current state. Otherwise the array must be at least as
			// long as checkedState.
			if (pCheckedState != null) {
				checkedState[i] = pCheckedState[i];
			}

			setCheckedState(i, checkedState[i]);
		}
	}

	/**
	 * Changes the checked state of one particular button.
	 * 
	 * @param pButtonIndex
	 * @param pIsChecked
	 */
	public void setCheckedState(int pButtonIndex, boolean pIsChecked) {
		// pButtonIndex must be below the section count. Each call re-attaches the click listener
		// and refreshes every overlay.
		checkedState[pButtonIndex] = pIsChecked;

		FrameLayout layout = (FrameLayout) getChildAt(pButtonIndex);
		attachOnClickListener(layout, pButtonIndex);

		updateLayouts();
	}

	/**
	 * Unchecks all buttons except the given one.
	 * 
	 * @param pButtonIndexToEnable
	 */
	private void handleRadioButtonSpecialCase(int pButtonIndexToEnable) {
		// If this is an element from the radio button group, uncheck the others.
		for (int i = 0; i < checkedState.length; i++) {
			if (i != pButtonIndexToEnable) {
				checkedState[i] = false;
			}
		}
	}

	/**
	 * Updates the layout of all buttons.
	 */
	private void updateLayouts() {
		for (int i = 0; i < checkedState.length; i++) {
			int resourceId = getDrawableId(i);
			FrameLayout layout = (FrameLayout) getChildAt(i);

			if (layout != null) {
				if (checkedState[i]) {
					layout.setForeground(null);
				} else {
					layout.setForeground(getResources().getDrawable(resourceId));
				}
			}
		}
	}

	/**
	 * Gets the resource drawable id for a particular button, depending where that button is in the button group.
	 * 
	 * @param pButtonPosition
	 * @return
	 */
	private int getDrawableId(int pButtonPosition) {
		// A single section gets the left overlay.
		return pButtonPosition == 0 ? R.drawable.result_filter_button_overlay_left
				: pButtonPosition == sections - 1 ? R.drawable.result_filter_button_overlay_right
						: R.drawable.result_filter_button_overlay_middle;
	}

	/**
	 * Attaches an onClick listener per button. This makes the user able to switch between "active" and "inactive" state.
	 * 
	 * @param pLayout
	 * @param pButtonIndex
	 */
	private void attachOnClickListener(final FrameLayout pLayout, final int pButtonIndex) {
		if (pLayout == null) {
			TW2Log.e(UIComponentSectionButton.class.getSimpleName(), "Can not attach on click listener to a layout that is null.");
		} else {
			OnClickListener clickListener = new OnClickListener() {
				@Override
				public void onClick(final View pView) {
					boolean stateChanged = true;
					// If this is a radio button, only change the checked state if it was not already active.
					if (actLikeRadioButton) {
						// In radio mode a click on an already checked section changes nothing.
						// Otherwise the toggle below turns it on after the others were cleared.
						stateChanged = !checkedState[pButtonIndex];
						handleRadioButtonSpecialCase(pButtonIndex);
					}

					// Change the state if it was relevant.
					if (stateChanged) {
						Otto.getBus().post(new CommandPlaySound(R.raw.tw2_button_04));
						checkedState[pButtonIndex] = !checkedState[pButtonIndex];
						// changedListener is used without a null check, so attachListener must
						// come before the first state-changing click.
						changedListener.onStateChanged(checkedState, pButtonIndex);
					}
					updateLayouts();
				}
			};

			pLayout.setOnClickListener(clickListener);
		}
	}

	/**
	 * Sets the parameters of the section button and rebuilds it.
	 * 
	 * @param pSections
	 *            The sections how many buttons are in section button.
	 * @param pIconResources
	 *            The resource id's of icons in section button.
	 * @param pTextResources
	 *            The resource id's of texts in section button.
	 */
	public void setButtonParameters(int pSections, int[] pIconResources, int[] pTextResources) {
		sections = pSections;
		iconResources = pIconResources;
		textResources = pTextResources;
		removeAllViews();
		init(iconResources, textResources, actLikeRadioButton);
	}

	/**
	 * Attaches listener that handles changes in the checked state array.
	 * 
	 * @param pChangedListener
	 *            The listener that is responsible for events of state changing.
	 */
	public void attachListener(ButtonStateChangedListener pChangedListener) {
		changedListener = pChangedListener;
	}

	/**
	 * Set this section button to act like a radio button.
	 * 
	 * @param pSet
	 */
	public void setActLikeRadioButton(boolean pSet) {
		// This only affects later clicks and the next init. The current checked state is left as
		// it is.
		actLikeRadioButton = pSet;
	}

	/**
	 * Listener interface.
	 * 
	 */
	public interface ButtonStateChangedListener {

		/**
		 * Will be triggered when there is an event of state changing.
		 * 
		 * @param pCheckedState
		 *            The new state.
		 * @param pButtonIndex
		 *            The index of the button that was pressed. (button position, starting with 0 for the very left)
		 */
		void onStateChanged(final boolean[] pCheckedState, int pButtonIndex);
	}
}
