/*
 * Shows one premium officer as a tile with a portrait, a name, the available amount and an on/off
 * switch. Each toggle of the switch is posted on the shared Otto bus as an EventOnClickSelect.
 * updatePremiumOfficer fills the tile and decides whether the switch may be used. setGrayScale
 * keeps the portrait grey while the switch is off and in full colour while it is on. An event
 * carries whatever officer updatePremiumOfficer last stored.
 */
package com.soldelin.tw2.ui.screen.composition;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.string.StringUtil;
import com.soldelin.tw2.ui.screen.component.UIComponentSwitch;
import com.soldelin.x9p.graphics.X9PDrawableUtil;

public class UICompositionPremiumOfficerElement extends RelativeLayout {

	private TextView name;
	private TextView amount;
	private ImageView portrait;
	private UIComponentSwitch checkboxButton;
	private UIComponentSwitch.SwitchChangeListener switchChangeListener;
	private GameEntityTypes.PremiumOfficer premiumOfficer;
	/**
	 * Reused for every grayscale refresh; cf is rebuilt from it each time.
	 */
	private ColorMatrix matrix;
	private ColorMatrixColorFilter cf;

	public UICompositionPremiumOfficerElement(Context context) {
		super(context);
		X9PDrawableUtil.setAsBackgroundResource(context.getResources(), this, R.drawable.tile_element_bg_brown_patch);

		{
			LayoutInflater.from(context).inflate(R.layout.screen_composition_tile_premium_officer_element, this, true);
		}

		name = (TextView) findViewById(R.id.headline);

		amount = (TextView) findViewById(R.id.amount);
		portrait = (ImageView) findViewById(R.id.icon);
		checkboxButton = (UIComponentSwitch) findViewById(R.id.switch_box);

		switchChangeListener = new UIComponentSwitch.SwitchChangeListener() {

			@Override
			public void onSwitchChanged(boolean on) {
				UICompositionPremiumOfficerElement.this.checkboxWasSwitched(on);
			}

		};

		matrix = new ColorMatrix();
		// The switch starts off and the portrait grey, both before the listener is attached, so
		// building the tile posts no event.
		checkboxButton.setChecked(false);
		setGrayScale();
		checkboxButton.setSwitchChangeListener(this.switchChangeListener);
	}

	private void checkboxWasSwitched(boolean isChecked) {
		setGrayScale();
		// The event carries the new switch state with the current officer, so subscribers need not
		// query the tile.
		Otto.getBus().post(new EventOnClickSelect(premiumOfficer, isChecked));
	}

	public void updatePremiumOfficer(GameEntityTypes.PremiumOfficer premiumOfficer, int amountAvailable, boolean onlyUsableWhenAvailable) {
		this.premiumOfficer = premiumOfficer;
		name.setText(premiumOfficer.toLocalizedName());
		portrait.setImageDrawable(TW2Utilities.loadImageDrawableWithoutAlpha(premiumOfficer.getOfficerPortraitResourceID()));
		setAmountAvailable(amountAvailable, onlyUsableWhenAvailable);
	}

	private void setAmountAvailable(int amountAvailable, boolean onlyUsableWhenAvailable) {
		amount.setText(StringUtil.formatAmount(amountAvailable));
		// When true, an amount of zero forces the switch off, and an amount of zero or less
		// disables it: 3 keeps it enabled, 0 disables it. When false, the switch stays usable
		// whatever the amount.
		if (onlyUsableWhenAvailable) {
			if (amountAvailable == 0 && checkboxButton.isChecked()) {
				checkboxButton.setChecked(false);
			}
			checkboxButton.setEnabled(amountAvailable <= 0 ? false : true);
		} else {
			checkboxButton.setEnabled(true);
		}
	}

	private void setGrayScale() {
		if (!checkboxButton.isChecked()) {
			// Saturation 0 turns the portrait grey; reset restores the identity matrix, so a
			// checked officer shows its normal colours.
			matrix.setSaturation(0);
		} else {
			matrix.reset();
		}
		cf = new ColorMatrixColorFilter(matrix);
		portrait.setColorFilter(cf);
	}

	/**
	 * As a non-static inner class, an event can only be created from an element instance, as
	 * checkboxWasSwitched does.
	 */
	public final class EventOnClickSelect {

		private GameEntityTypes.PremiumOfficer premiumOfficer;

		private boolean activated;

		public EventOnClickSelect(GameEntityTypes.PremiumOfficer premiumOfficer, boolean activated) {
			this.premiumOfficer = premiumOfficer;
			this.activated = activated;
		}

		public final GameEntityTypes.PremiumOfficer getPremiumOfficer() {
			return premiumOfficer;
		}

		public final boolean isActivated() {
			return activated;
		}
	}
}
