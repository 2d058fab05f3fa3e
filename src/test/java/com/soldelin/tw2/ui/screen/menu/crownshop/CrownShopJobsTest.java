package com.soldelin.tw2.ui.screen.menu.crownshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.vending.billing.BillingServiceStandIn;
import com.soldelin.tw2.GameTest;
import com.soldelin.tw2.R;
import com.soldelin.tw2.Settings;
import com.soldelin.tw2.timing.TimeUtil;
import com.soldelin.tw2.ui.main.firstpurchaseoffer.ScreenFirstPurchaseOffer;
import com.soldelin.tw2.ui.screen.FragmentScreenContainer.DialogType;

import java.time.Duration;

import org.junit.Test;

/**
 * The crown shop from the program's start: its products from the game server and the store, and
 * purchases through the store and the payment backend stand-ins.
 */
public class CrownShopJobsTest extends GameTest {

	private void openShop() throws Exception {
		startAsTester();
		tap(R.id.button_premium);
		awaitScreen(DialogType.SCREEN, ScreenCrownShop.class);
		await(() -> showing("9.99") != null);
	}

	/** The user ends the store's purchase screen: the store answers, the game hears the result. */
	private void answerPurchaseScreen() throws Exception {
		await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		Intent purchaseScreen = shadowOf(activity).getNextStartedActivityForResult().intent;
		BillingServiceStandIn.Answer answer = store.answerPurchaseScreen();
		shadowOf(activity).receiveResult(purchaseScreen, answer.resultCode, answer.data);
	}

	@Test
	public void theShopListsTheProductsWithPricesAndBuyButtons() throws Exception {
		openShop();
		screenshot("crown-shop");
		assertNotNull(showing("100\ncrowns"));
		assertNotNull(showing("550\ncrowns"));
		assertNotNull(showing("1200\ncrowns"));
		assertTappable(showing("0.99"));
		assertTappable(showing("4.99"));
		assertTappable(showing("9.99"));
	}

	@Test
	public void theFirstPurchaseOfferShowsInItsWindowAndLeadsToTheShop() throws Exception {
		// The player's first login was three days and an hour ago: the offer started an hour ago.
		Settings.setFirstLoginValue(TimeUtil.getNowInSeconds() - TimeUtil.HOUR_IN_SECONDS);
		startAsTester();
		awaitScreen(DialogType.SCREEN, ScreenFirstPurchaseOffer.class);
		screenshot("first-purchase-offer");
		// it runs for a day from its start
		assertTrue(texts(activity.getWindow().getDecorView()).stream()
				.anyMatch(text -> text.matches("A special offer for your first purchase of crowns\\. It ends in 2[23]:\\d\\d:\\d\\d\\.")));

		tap(showing("To the shop"));
		awaitScreen(DialogType.SCREEN, ScreenCrownShop.class);
		await(() -> showing("9.99") != null);
	}

	@Test
	public void theOffersReminderShowsOnceTheOfferStartsInTheSessionOfTheFirstLogin() throws Exception {
		startAsTester();
		// The first login starts the offer in three days.
		TimeUtil.now = TimeUtil.getNowInMilliSeconds() + 3 * TimeUtil.DAY_IN_MILLISECONDS + 1000;
		try {
			pass(Duration.ofSeconds(1));
			await(() -> texts(activity.getWindow().getDecorView()).stream().anyMatch(text -> text.matches("Offer: 23:59:5\\d")));
		} finally {
			TimeUtil.now = null;
		}
	}

	@Test
	public void aPurchaseStaysUnpaidByDefault() throws Exception {
		openShop();
		tap(showing("0.99"));
		answerPurchaseScreen();

		await(() -> backend.getSession(1) != null && "cancelled".equals(backend.getSession(1).getString("status")));
		await(() -> showing("The purchase did not go through.") != null);
		screenshot("crown-shop-unpaid");
		assertNotNull(showing("50"));
	}

	@Test
	public void aPaidPurchaseIsDeliveredAndTheCrownsRise() throws Exception {
		openShop();
		store.setPaying(true);
		tap(showing("9.99"));
		answerPurchaseScreen();

		await(() -> showing("1250") != null);
		await(() -> store.getPurchases(3, activity.getPackageName(), "inapp", null).getStringArrayList("INAPP_PURCHASE_ITEM_LIST").isEmpty());
		screenshot("crown-shop-paid");
		assertEquals("done", backend.getSession(1).getString("status"));
	}
}
