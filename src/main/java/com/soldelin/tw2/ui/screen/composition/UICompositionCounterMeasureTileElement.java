/*
 * Draws one counter-measure tile from a CounterMeasureTileModel: icon, title, two text lines, an
 * optional small icon, an on/off switch and a set-values button. setModel only stores the model,
 * and updateView reads it and redraws the whole tile. Depending on the locked flag, the redraw
 * switches between brown and red background patches and between enabled and disabled controls.
 * User actions go to a single ButtonListener, covering set-values taps and switch changes; a
 * switch change is passed along with the switch so the handler can undo it.
 */
package com.soldelin.tw2.ui.screen.composition;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldelin.tw2.R;
import com.soldelin.tw2.ui.screen.component.UIComponentSwitch;
import com.soldelin.x9p.graphics.X9PDrawableUtil;
import com.soldelin.x9p.views.X9PRelativeLayout;

public class UICompositionCounterMeasureTileElement extends X9PRelativeLayout {

	private final static int LAYOUT_ID = R.layout.screen_composition_tile_counter_measure_element;
	private ButtonListener mListener;
	private View background;
	private View[] bgDividerH;
	private View[] bgDividerV;
	private View iconSmallDivider;
	private ImageView icon;
	private ImageView iconSmall;
	private TextView lockIcon;
	private TextView headline;
	private TextView leftText;
	private TextView rightText;
	private View textLayout;
	private View btnSetValues;
	private View btnSetValuesEmpty;
	private View viewTextLocked;
	private UIComponentSwitch btnSwitch;
	private UIComponentSwitch.SwitchChangeListener switchListener;
	/**
	 * Starts as a default model, so updateView can run before setModel is ever called.
	 */
	private CounterMeasureTileModel mDataModel = new CounterMeasureTileModel();

	public UICompositionCounterMeasureTileElement(final Context pContext) {
		super(pContext);

		final LayoutInflater inflater = LayoutInflater.from(pContext);
		inflater.inflate(LAYOUT_ID, this, true);

		// initialize layout
		this.background = this;
		this.bgDividerH = new View[2];
		this.bgDividerH[0] = findViewById(R.id.divider_h1);
		this.bgDividerH[1] = findViewById(R.id.divider_h3);

		this.bgDividerV = new View[3];
		this.bgDividerV[0] = findViewById(R.id.divider_v2);
		this.bgDividerV[1] = findViewById(R.id.divider_v4);
		this.bgDividerV[2] = findViewById(R.id.divider_v5);

		this.icon = (ImageView) findViewById(R.id.icon);
		this.iconSmall = (ImageView) findViewById(R.id.icon_small);
		// This is the same view as bgDividerV[1], so it both gets the divider patch and is hidden
		// along with the small icon.
		this.iconSmallDivider = findViewById(R.id.divider_v4);
		this.lockIcon = (TextView) findViewById(R.id.tile_counter_measure_icon_lock);
		this.headline = (TextView) findViewById(R.id.headline);
		this.leftText = (TextView) findViewById(R.id.tile_counter_measure_text_line_left);
		this.rightText = (TextView) findViewById(R.id.tile_counter_measure_text_line_right);
		this.viewTextLocked = findViewById(R.id.tile_counter_measure_text_locked);
		this.textLayout = findViewById(R.id.tile_counter_measure_text_layout);
		this.btnSetValues = findViewById(R.id.tile_counter_measure_set_values);
		this.btnSetValuesEmpty = findViewById(R.id.tile_counter_measure_set_values_empty);
		this.btnSwitch = (UIComponentSwitch) findViewById(R.id.tile_counter_measure_switch);

		// init click listener - set values
		btnSetValues.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored when no listener is set; the switch callback below follows the
				// same rule.
				if (mListener != null) mListener.onSetValues();
			}
		});

		// init switch
		this.switchListener = new UIComponentSwitch.SwitchChangeListener() {
			@Override
			public void onSwitchChanged(boolean pChecked) {
				if (mListener != null) mListener.onSwitchChanged(pChecked, btnSwitch);
			}
		};

		this.btnSwitch.setSwitchChangeListener(this.switchListener);
	}

	public void setButtonListener(ButtonListener pListener) {
		this.mListener = pListener;
	}

	public void setModel(CounterMeasureTileModel pModel) {
		// Only stores the model; updateView must be called to show it.
		this.mDataModel = pModel;
	}

	public void updateView() {
		int resHeadlineColor = R.color.font_color_brown_lighter;
		int resBackground;
		int resBackgroundDividerH;
		int resBackgroundDividerV;
		// Serves only as the locked flag below; the lock icon shown comes from its own icon_lock
		// background.
		int resLockIcon = mDataModel.locked ? R.drawable.icon_lock : 0;
		icon.setImageResource(mDataModel.resIcon);
		headline.setText(mDataModel.resTitle);
		leftText.setText(mDataModel.leftText);
		rightText.setText(mDataModel.rightText);

		// A negative resIconSmall hides both icon and divider, 0 keeps their space with the icon
		// invisible, and a positive value shows that drawable; the default of -1 hides them.
		if (mDataModel.resIconSmall < 0) {
			iconSmall.setVisibility(View.GONE);
			iconSmallDivider.setVisibility(View.GONE);
		} else {
			iconSmall.setVisibility(mDataModel.resIconSmall != 0 ? View.VISIBLE : View.INVISIBLE);
			iconSmallDivider.setVisibility(View.VISIBLE);
		}

		if (mDataModel.resIconSmall > 0) {
			iconSmall.setImageResource(mDataModel.resIconSmall);
		}

		resBackground = R.drawable.tile_element_bg_brown_patch;
		resBackgroundDividerH = R.drawable.tile_element_bg_divider_horizontal_brown_patch;
		resBackgroundDividerV = R.drawable.tile_element_bg_divider_vertical_brown_patch;
		// Any colour filter left from earlier use is removed on every update.
		icon.setColorFilter(null);

		// Locked means a red headline and red patches, both controls disabled, and the locked text
		// shown in place of the two text lines.
		if (resLockIcon != 0) {
			resHeadlineColor = R.color.font_color_red;
			btnSwitch.setEnabled(false);
			btnSetValues.setEnabled(false);
			viewTextLocked.setVisibility(View.VISIBLE);
			textLayout.setVisibility(View.GONE);

			resBackground = R.drawable.tile_element_bg_red_patch;
			resBackgroundDividerH = R.drawable.tile_element_bg_divider_horizontal_red_patch;
			resBackgroundDividerV = R.drawable.tile_element_bg_divider_vertical_red_patch;

			lockIcon.setVisibility(View.VISIBLE);
			lockIcon.setBackgroundResource(R.drawable.icon_lock);
			lockIcon.setText("");

		} else {
			// INVISIBLE rather than GONE keeps the lock icon's space taken in the layout.
			lockIcon.setVisibility(View.INVISIBLE);
			btnSwitch.setEnabled(true);
			btnSetValues.setEnabled(true);
			viewTextLocked.setVisibility(View.GONE);
			textLayout.setVisibility(View.VISIBLE);
		}

		headline.setTextColor(getResources().getColor(resHeadlineColor));
		// The switch shows the enabled value even on a locked tile, where it is only disabled.
		btnSwitch.setChecked(mDataModel.enabled);

		// Exactly one of the button and its empty placeholder is visible.
		btnSetValues.setVisibility(mDataModel.setValuesButton ? View.VISIBLE : View.GONE);
		btnSetValuesEmpty.setVisibility(mDataModel.setValuesButton ? View.GONE : View.VISIBLE);

		X9PDrawableUtil.setAsBackgroundResource(getResources(), background, resBackground);
		// Every divider is re-tinted on each update, so a tile that leaves the locked state goes
		// back to brown.
		for (View aBgDividerH : this.bgDividerH) {
			X9PDrawableUtil.setAsBackgroundResource(getResources(), aBgDividerH, resBackgroundDividerH);
		}
		for (View aBgDividerV : this.bgDividerV) {
			X9PDrawableUtil.setAsBackgroundResource(getResources(), aBgDividerV, resBackgroundDividerV);
		}
	}


	public static class CounterMeasureTileModel {
		public int resIcon = R.drawable.icon_research_camouflage;
		public int resTitle = R.string.modal_technology_camouflage__title;
		/**
		 * -1 by default, meaning no small icon and no divider; updateView shows how 0 and positive
		 * IDs are handled.
		 */
		public int resIconSmall = -1;
		public String leftText = "";
		public String rightText = "";
		public boolean enabled = false;
		public boolean locked = false;
		public boolean setValuesButton = true;
	}

	public interface ButtonListener {

		/**
		 * Fired by a tap on the set-values button, which is disabled while the tile is locked.
		 */
		public void onSetValues();

		/**
		 * @param pNewState     The new state you selected
		 * @param pSwitchButton Use this to restore the former state if choice was not permitted
		 */
		public void onSwitchChanged(boolean pNewState, UIComponentSwitch pSwitchButton);

	}
}
