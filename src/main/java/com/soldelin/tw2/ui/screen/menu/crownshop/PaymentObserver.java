/*
 * Wraps a single payment-queue observer that turns payment events into UI feedback posted on the
 * Otto event bus. A failed payment hides the progress indicator and shows a failure notification.
 * A purchase shows a success notification, sends a tracking event and posts
 * EventSuccessfulPurchase for other subscribers. Any other event is ignored.
 */
package com.soldelin.tw2.ui.screen.menu.crownshop;

import com.soldelin.androidpayment.IGPayment;
import com.soldelin.androidpayment.IGPaymentObservable;
import com.soldelin.androidpayment.IGPaymentQueue;
import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.events.ui.EventShowNotification;
import com.soldelin.tw2.tracking.TW2Tracking;
import com.soldelin.tw2.ui.screen.FragmentScreenContainer;

public class PaymentObserver {

	private IGPaymentObservable.IGPaymentObserver<IGPaymentQueue.IGPaymentEvent, IGPayment> observer = new IGPaymentObservable.IGPaymentObserver<IGPaymentQueue.IGPaymentEvent, IGPayment>() {
		@Override
		public void fireEvent(IGPaymentQueue.IGPaymentEvent event, IGPayment payment) {
			switch (event) {
				case IGPaymentEventFailed: {
					/*
					 * Hide the progress dialog here because otherwise it would
					 * spin forever in case there is an error on payment.
					 */
					Otto.getBus().post(new FragmentScreenContainer.EventWindowHideProgress());
					Otto.getBus().post(new EventShowNotification(TW2Utilities.getString(R.string.mobile_crown_shop__notification_failed)));
				}
				break;

				case IGPaymentEventPurchased: {
					Otto.getBus().post(new EventShowNotification(TW2Utilities.getString(R.string.mobile_crown_shop__notification_success)));
					TW2Tracking.sendEventPayment();
					Otto.getBus().post(new EventSuccessfulPurchase());
				}
				break;
			}
		}
	};

	/**
	 * Returns the same observer instance on each call, so registering and unregistering refer to
	 * one object.
	 */
	public IGPaymentObservable.IGPaymentObserver<IGPaymentQueue.IGPaymentEvent, IGPayment> getPaymentObserver() {

		return observer;
	}

	/**
	 * Empty marker event; as a non-static inner class, each instance is tied to a PaymentObserver.
	 */
	public class EventSuccessfulPurchase {
	}
}
