/*
 * Shows the crown shop. On the first attach, CrownShopBuilder is asked for the products and
 * answers through the two listener methods. Both answers are moved to the UI thread, where
 * showShop rebuilds the content from an optional special-offer table and one table per product
 * group. A buy button shows a progress indicator and hands a remote product and a purchase config
 * to the purchase controller. While registered, the content listens for failed and purchased
 * payments through PaymentObserver and for the controller's purchased event, which starts watching
 * the coin delivery for that payment. The progress is hidden on PaymentObserver's
 * successful-purchase event, or when the purchase call throws.
 */
package com.soldelin.tw2.ui.screen.menu.crownshop;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.ExpandableListView;

import com.soldelin.androidpayment.IGPayment;
import com.soldelin.androidpayment.IGPaymentObservable;
import com.soldelin.androidpayment.IGPaymentQueue;
import com.soldelin.androidpayment.IGRemoteProduct;
import com.soldelin.androidpayment.controller.IGProduct;
import com.soldelin.androidpayment.controller.IGPurchaseConfig;
import com.soldelin.androidpayment.controller.IGPurchaseController;
import com.soldelin.tw2.Otto;
import com.soldelin.tw2.PreferencesLogin;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.events.ui.EventShowNotification;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCell;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellLabeledButton;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellSingleLine;
import com.soldelin.tw2.ui.listviewelements.table.managers.TableManager;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableHeadline;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;
import com.soldelin.tw2.ui.screen.AbstractScreenContent;
import com.soldelin.tw2.ui.screen.ControllerScreenButtonBar;
import com.soldelin.tw2.ui.screen.FragmentScreenContainer;
import com.soldelin.tw2.ui.screen.ScreenForScreenContent;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;
import com.squareup.otto.Subscribe;

import java.math.BigInteger;

/**
 * The crown shop: the products that the backend lists and the store sells, cheapest first, each
 * with a button that buys it through the purchase controller. The store's purchase screen opens
 * above the game; once the purchase is paid the shop waits for the backend to deliver the crowns.
 */
public class ScreenCrownShop extends ScreenForScreenContent<Object> {

	@Override
	public AbstractScreenContent createScreenContent(Activity activity, ExpandableListView listView, ControllerScreenButtonBar buttonBar, Object parameter) {
		return new Content(activity, listView, buttonBar);
	}

	@Otto.UIThread
	private static class Content extends AbstractScreenContent implements CrownShopBuilder.CrownShopBuilderListener {

		/**
		 * Held in a field so the same observer instance can be removed in onUnregistered.
		 */
		private final PaymentObserver paymentObserver = new PaymentObserver();
		/**
		 * Also held in a field, for the same reason: removeTarget needs the very object that
		 * addTarget received.
		 */
		private final IGPaymentObservable.IGPaymentObserver<IGPurchaseController.IGPurchaseEvent, Object> deliveryObserver =
				new IGPaymentObservable.IGPaymentObserver<IGPurchaseController.IGPurchaseEvent, Object>() {
					@Override
					public void fireEvent(IGPurchaseController.IGPurchaseEvent event, Object payment) {
						// The payment arrives as Object and is cast to IGPayment before its
						// delivery is observed.
						IGPurchaseController.getPurchaseController().observeCoinsDelivery((IGPayment) payment);
					}
				};

		Content(Activity activity, ExpandableListView listView, ControllerScreenButtonBar buttonBar) {
			// Header, headline, middle, footer, space, and two kinds of rows: the offer's and the products'.
			super(activity, listView, 7, buttonBar);
		}

		@Override
		public String getName() {
			return "$string/mobile_crown_shop__title";
		}

		@Override
		protected void onAttach(boolean firstTimeAttach) {
			// Products are fetched only once; later attaches keep the tables already built.
			if (firstTimeAttach) {
				CrownShopBuilder builder = new CrownShopBuilder();
				builder.setCrownShopBuilderListener(this);
				builder.requestProducts(activity);
			}
		}

		@Override
		public void onRegistered() {
			IGPurchaseController controller = IGPurchaseController.getPurchaseController();
			IGPaymentQueue queue = controller.getModule().getPaymentQueue();
			// Each addTarget here is paired with a removeTarget in onUnregistered.
			queue.addTarget(paymentObserver.getPaymentObserver(), IGPaymentQueue.IGPaymentEvent.IGPaymentEventFailed);
			queue.addTarget(paymentObserver.getPaymentObserver(), IGPaymentQueue.IGPaymentEvent.IGPaymentEventPurchased);
			controller.addTarget(deliveryObserver, IGPurchaseController.IGPurchaseEvent.IGPurchaseEventPurchased);
		}

		@Override
		public void onUnregistered() {
			IGPurchaseController controller = IGPurchaseController.getPurchaseController();
			IGPaymentQueue queue = controller.getModule().getPaymentQueue();
			// Must mirror onRegistered exactly, with the same objects and events, or observers
			// stay attached after the screen is gone.
			queue.removeTarget(paymentObserver.getPaymentObserver(), IGPaymentQueue.IGPaymentEvent.IGPaymentEventFailed);
			queue.removeTarget(paymentObserver.getPaymentObserver(), IGPaymentQueue.IGPaymentEvent.IGPaymentEventPurchased);
			controller.removeTarget(deliveryObserver, IGPurchaseController.IGPurchaseEvent.IGPurchaseEventPurchased);
		}

		@Override
		public void crownShopBuilderSuccess(final ModelCrownShop crownShop) {
			// Builder callbacks are forwarded to the UI thread before they touch the content.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showShop(crownShop);
				}
			});
		}

		@Override
		public void crownShopBuilderFailed(String error) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Otto.getBus().post(new EventShowNotification(TW2Utilities.getString(R.string.mobile_crown_shop__notification_failed)));
				}
			});
		}

		private void showShop(ModelCrownShop crownShop) {
			// The content is cleared first, so a rebuild replaces the tables instead of adding to
			// them.
			content.clear();
			ModelSpecialOffer offer = crownShop.getSpecialOffer();
			if (offer != null) {
				TableManager offerTable = new TableManager(new LVETableHeadline(offer.getTitle()));
				// "%1" is replaced by the hours as a plain number; with validFor 12, "valid for %1
				// hours" reads "valid for 12 hours".
				offerTable.add(new LVETableRowCellBased(new TableCellSingleLine(offer.getDescriptionFormat().replace("%1", String.valueOf(offer.getValidFor())))));
				content.addAll(offerTable.getElements());
			}
			for (ModelProductGroup group : crownShop.getProductGroups()) {
				TableManager table = new TableManager(new LVETableHeadline(group.getProductGroupName()));
				for (final ModelProduct product : group.getProducts()) {
					// Name and badge are parsed as HTML; a null badge becomes an empty line.
					table.add(new LVETableRowCellBased(new TableCell[]{
							new TableCellSingleLine(Html.fromHtml(product.getProductName())),
							new TableCellSingleLine(product.getBadgeText() == null ? "" : Html.fromHtml(product.getBadgeText())),
							new TableCellLabeledButton(product.getBuyButtonText(), false, UIComponentButton.ButtonType.POSITIVE, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									buy(product);
								}
							})}));
				}
				content.addAll(table.getElements());
			}
			getListManager().notifyDataSetChanged();
		}

		private void buy(ModelProduct product) {
			// The price is rounded to cents and then scaled by 10000: 19.99 becomes 1999 and then
			// 19990000, millionths of a currency unit. Rounding first absorbs floating-point error
			// such as 1998.9999.
			IGRemoteProduct remoteProduct = new IGRemoteProduct("", product.getProductId(), "",
					BigInteger.valueOf(Math.round(product.getCosts() * 100) * 10000L), "", product.getCurrencyCode());
			IGPurchaseConfig purchaseConfig = new IGPurchaseConfig();
			purchaseConfig.setMarket(PreferencesLogin.getMarketIdentifier());
			purchaseConfig.setWorld(PreferencesLogin.getWorldId());
			purchaseConfig.setPlayerId(State.get().getSelectedPlayerId());
			// Progress is shown before the purchase starts; both the success event and the
			// exception path hide it.
			Otto.getBus().post(new FragmentScreenContainer.EventWindowShowProgress());
			try {
				IGPurchaseController.getPurchaseController().purchaseProduct(new IGProduct(null, remoteProduct), null, purchaseConfig);
			} catch (IllegalStateException e) {
				// A purchase is still in progress, or a paid one waits to be delivered.
				Otto.getBus().post(new FragmentScreenContainer.EventWindowHideProgress());
				// The exception's message goes to the failure callback, which shows the generic
				// notification.
				crownShopBuilderFailed(e.getMessage());
			}
		}

		@Subscribe
		public void apply(PaymentObserver.EventSuccessfulPurchase event) {
			// Only hides the progress; the crowns are handled by the delivery observer.
			Otto.getBus().post(new FragmentScreenContainer.EventWindowHideProgress());
		}
	}
}
