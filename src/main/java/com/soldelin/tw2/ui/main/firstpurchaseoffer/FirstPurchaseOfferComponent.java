package com.soldelin.tw2.ui.main.firstpurchaseoffer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.events.ui.screens.EventOpenScreen;
import com.soldelin.tw2.timing.TimeUtil;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;

/**
 * The reminder of the first-purchase offer in the main interface: while the offer runs it shows
 * the time left, counting down each second, and opens the offer when tapped. It is hidden before
 * and after.
 */
public class FirstPurchaseOfferComponent extends UIComponentButton implements View.OnClickListener
{
	private final Runnable update = new Runnable()
	{
		@Override
		public void run()
		{
			update();
		}
	};

	public FirstPurchaseOfferComponent(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setButton(ButtonType.PREMIUM);
		setOnClickListener(this);
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		update();
	}

	@Override
	protected void onDetachedFromWindow()
	{
		removeCallbacks(update);
		super.onDetachedFromWindow();
	}

	private void update()
	{
		int secondsLeft = ScreenFirstPurchaseOffer.getSecondsLeft();
		if (secondsLeft > 0) {
			setText(TW2Utilities.getString(R.string.first_purchase_offer__reminder, TimeUtil.formatDeltaTimeInSeconds(secondsLeft)));
		}
		setVisibility(secondsLeft > 0 ? View.VISIBLE : View.GONE);
		// Checked each second until the offer ends, so the reminder also appears when it starts.
		if (!ScreenFirstPurchaseOffer.hasEnded()) {
			postDelayed(update, TimeUtil.SECOND_IN_MILLISECONDS);
		}
	}

	@Override
	public void onClick(View v)
	{
		Otto.getBus().post(new EventOpenScreen(ScreenFirstPurchaseOffer.class));
	}
}
