/*
 * Builds the crown shop screen model in two asynchronous stages. First, product ids come from the
 * game backend through BackendProductRequest. Then the payment module is asked which of those ids
 * it can sell. Its returned products are sorted by price and merged with the backend's image and
 * badge data into one ModelCrownShop. The backend result is kept in a static map shared by all
 * instances, so later requests go straight to the payment provider. Results reach the caller only
 * through the listener, which must be set before any request starts.
 */
package com.soldelin.tw2.ui.screen.menu.crownshop;

import android.app.Activity;

import com.soldelin.androidpayment.IGPaymentModule;
import com.soldelin.androidpayment.IGProductRequest;
import com.soldelin.androidpayment.IGRemoteProduct;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Activity;
import com.soldelin.tw2.TW2Utilities;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrownShopBuilder {

	private CrownShopBuilderListener listener;
	/**
	 * Static cache of backend products keyed by product id. It is null until a successful backend
	 * request or the dummy setup fills it.
	 */
	private static Map<String, ModelProduct> productMap;

	public void requestProducts(final Activity activity) {

		// With no cached map the backend is asked first, and its success callback caches the map
		// and continues to the same provider request as the else branch.
		if (productMap == null) {
			requestProductsFromTW2Backend(activity);
		}
		else {
			String[] availableProducts = getAvailableProductsFromProductMap(productMap);
			requestProductsFromPaymentProvider(activity, availableProducts);
		}

	}

	public void requestProductsFromTW2Backend(final Activity activity) {

		BackendProductRequest.ProductRequestListener requestListener = new BackendProductRequest.ProductRequestListener() {

			@Override
			public void onProductRequestSuccess(Map<String, ModelProduct> productMap) {
				CrownShopBuilder.productMap = productMap;

				String[] availableProducts = getAvailableProductsFromProductMap(productMap);
				requestProductsFromPaymentProvider(activity, availableProducts);
			}

			@Override
			public void onProductRequestFailed(String error) {
				listener.crownShopBuilderFailed(error);
			}
		};

		BackendProductRequest backendRequest = new BackendProductRequest();
		backendRequest.setProductRequestListener(requestListener);
		backendRequest.requestProducts();
	}

	/**
	 * Asks the payment module, configured from TW2Activity.paymentConfig, which of the given ids
	 * it can sell. A successful answer goes straight into generateModelCrownShop.
	 */
	public void requestProductsFromPaymentProvider(final Activity activity, String[] availableProductIds) {

		IGPaymentModule paymentModule = IGPaymentModule.getModule(activity, TW2Activity.paymentConfig);

		IGProductRequest.IGProductRequestDelegate delegate = new IGProductRequest.IGProductRequestDelegate() {

			@Override
			public void productRequestDidFailWithError(String error) {
				listener.crownShopBuilderFailed(error);
			}

			@Override
			public void productRequestDidRetrieveValidProducts(IGRemoteProduct[] validIds) {
				generateModelCrownShop(validIds);
			}
		};

		IGProductRequest request = paymentModule.generateProductRequest();
		request.setProductRequestDelegate(delegate);
		request.requestValidProductIds(availableProductIds);
	}

	/**
	 * Builds the shop without any network call from six hard-coded ids and EUR prices. It fills
	 * the static map only if it is still null, so a map already loaded from the backend is kept.
	 */
	public void requestDummyProductsForTestAndVM() {

		if (productMap == null) {

			productMap = new HashMap<String, ModelProduct>();

			productMap.put("tribalwars2_50_1",
					new ModelProduct("tribalwars2_50_1",
							"/images/shop/crown_package_tiny.png", null));
			productMap.put("tribalwars2_140_1",
					new ModelProduct("tribalwars2_140_1",
							"/images/shop/crown_package_tiny.png", null));
			productMap.put("tribalwars2_360_1",
					new ModelProduct("tribalwars2_360_1",
							"/images/shop/crown_package_small.png", null));
			productMap.put("tribalwars2_800_1",
					new ModelProduct("tribalwars2_800_1",
									"/images/shop/crown_package_medium.png", "best buy"));
			productMap.put("tribalwars2_3000_1",
					new ModelProduct("tribalwars2_3000_1",
									"/images/shop/crown_package_large.png", null));
			productMap.put("tribalwars2_6000_1",
					new ModelProduct("tribalwars2_6000_1",
									"/images/shop/crown_package_xxl.png", null));
		}

		IGRemoteProduct dummy1 = new IGRemoteProduct("", "tribalwars2_50_1", "", BigInteger.valueOf(179L * 10000L), "", "EUR");
		IGRemoteProduct dummy2 = new IGRemoteProduct("", "tribalwars2_140_1", "", BigInteger.valueOf(499L * 10000L), "", "EUR");
		IGRemoteProduct dummy3 = new IGRemoteProduct("", "tribalwars2_360_1", "", BigInteger.valueOf(999L * 10000L), "", "EUR");
		IGRemoteProduct dummy4 = new IGRemoteProduct("", "tribalwars2_800_1", "", BigInteger.valueOf(1999L * 10000L), "", "EUR");
		IGRemoteProduct dummy5 = new IGRemoteProduct("", "tribalwars2_3000_1", "", BigInteger.valueOf(4999L * 10000L), "", "EUR");
		IGRemoteProduct dummy6 = new IGRemoteProduct("", "tribalwars2_6000_1", "", BigInteger.valueOf(7999L * 10000L), "", "EUR");

		IGRemoteProduct[] dummyProducts = {dummy1, dummy2, dummy3, dummy4, dummy5, dummy6};

		generateModelCrownShop(dummyProducts);

	}

	/**
	 * The special offer gets fixed texts on every call. Each provider product is matched by id to
	 * its cached ModelProduct, and those cached objects are changed in place, so the edits stay in
	 * the static map.
	 */
	public void generateModelCrownShop(IGRemoteProduct[] validIds) {

		ModelCrownShop crownShop = new ModelCrownShop();


		ModelSpecialOffer specialOffer = new ModelSpecialOffer();
		specialOffer.setDescriptionFormat("Nur noch %1 Stunden verfügbar");
		specialOffer.setTitle("Leader Officer");
		specialOffer.setValidFor(72);
		specialOffer.setButtonText("Save 50% - Tab for Details");
		crownShop.setSpecialOffer(specialOffer);


		ModelProductGroup productGroup = new ModelProductGroup();
		ModelProduct[] products = new ModelProduct[validIds.length];



		// The array is filled in ascending price order, so index i holds the i-th cheapest
		// product.
		IGRemoteProduct[] sortedProducts = getSortedSKUList(validIds);
		for (int i = 0; i < sortedProducts.length; i++) {
			IGRemoteProduct paymentProviderProduct = sortedProducts[i];

			products[i] = getModelProductForProductId(paymentProviderProduct.getProductId());
			// Spaces become line breaks for display, e.g. the badge "best buy" becomes
			// "best<br>buy".
			if(products[i].getBadgeText() != null) {
				String bannerText = products[i].getBadgeText().replace(" ", "<br>");
				products[i].setBadgeText(bannerText);
			}
			// The crown count is the second underscore-separated part of the id, e.g.
			// "tribalwars2_800_1" gives "800".
			String crownValue = products[i].getProductId().split("_")[1];

			String productName = TW2Utilities.getString(R.string.mobile_crown_shop__product_title, crownValue);
			productName = productName.replace(" ", "<br>");
			products[i].setProductName(productName);
			// Divides the provider's cents value by 100 as a double, giving the value stored as
			// costs and passed into the buy button text.
			double expectedPrice = (double) paymentProviderProduct.getExpectedPriceInCents() / 100;
			products[i].setCosts(expectedPrice);
			// The image URL is replaced by the product's position in sorted order, so the cheapest
			// product gets "0".
			products[i].setProductImageURL("" + i);
			products[i].setCurrencyCode(paymentProviderProduct.getCurrencyCode());
			String buyButtonText = TW2Utilities.getString(R.string.mobile_crown_shop__button_text, "", expectedPrice);
			products[i].setBuyButtonText(buyButtonText);
		}

		productGroup.setProducts(products);

		//TODO set product group name in model
		productGroup.setProductGroupName("Crowns");
		ModelProductGroup[] productGroups = {productGroup};
		crownShop.setProductGroups(productGroups);

		listener.crownShopBuilderSuccess(crownShop);
	}




	/**
	 * Copies the array into a list and sorts the copy by expected price in cents, ascending,
	 * leaving the caller's array in its order.
	 */
	private static IGRemoteProduct[] getSortedSKUList(IGRemoteProduct[] validIds) {

		List<IGRemoteProduct> validProducts = new ArrayList<>(validIds.length);
		for (IGRemoteProduct validProduct : validIds) {
			validProducts.add(validProduct);
		}

		Collections.sort(validProducts, new Comparator<IGRemoteProduct>() {
			@Override
			public final int compare(IGRemoteProduct o1, IGRemoteProduct o2) {
				return o1.getExpectedPriceInCents() - o2.getExpectedPriceInCents();
			}
		});

		return validProducts.toArray(new IGRemoteProduct[validProducts.size()]);
	}

	/**
	 * Scans the static map entry by entry, skipping a null key, and returns null when no key
	 * equals the id.
	 */
	private ModelProduct getModelProductForProductId(String productId) {

		ModelProduct value = null;
		for (Map.Entry<String, ModelProduct> entry : productMap.entrySet()) {
			if(entry.getKey() != null && entry.getKey().equals(productId)){
				value = entry.getValue();
				break;
			}
		}
		return value;
	}

	/**
	 * Collects the map's keys into an array sized to the map, in the map's iteration order, as the
	 * ids to check with the provider.
	 */
	private String[] getAvailableProductsFromProductMap(Map<String, ModelProduct> productMap) {

		String[] result = new String[productMap.size()];
		int counter = 0;
		for (HashMap.Entry<String, ModelProduct> entry : productMap.entrySet()) {
			result[counter] = entry.getKey();
			counter++;
		}
		return result;
	}

	public void setCrownShopBuilderListener(CrownShopBuilderListener listener) {

		this.listener = listener;
	}

	public interface CrownShopBuilderListener {
		void crownShopBuilderSuccess(ModelCrownShop crownShop);

		void crownShopBuilderFailed(String error);

	}
}
