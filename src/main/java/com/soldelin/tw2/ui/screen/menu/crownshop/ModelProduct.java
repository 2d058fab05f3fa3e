package com.soldelin.tw2.ui.screen.menu.crownshop;

/**
 * One product of the crown shop: its id and picture from the backend, and the name, price and
 * buy-button text that the builder adds from the payment provider.
 */
public class ModelProduct {

	private final String productId;
	private String productImageURL;
	private String badgeText;
	private String productName;
	private double costs;
	private String currencyCode;
	private String buyButtonText;

	public ModelProduct(String productId, String productImageURL, String badgeText) {
		this.productId = productId;
		this.productImageURL = productImageURL;
		this.badgeText = badgeText;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductImageURL(String productImageURL) {
		this.productImageURL = productImageURL;
	}

	public String getBadgeText() {
		return badgeText;
	}

	public void setBadgeText(String badgeText) {
		this.badgeText = badgeText;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	/** The price in currency units, e.g. 19.99. */
	public double getCosts() {
		return costs;
	}

	public void setCosts(double costs) {
		this.costs = costs;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public String getBuyButtonText() {
		return buyButtonText;
	}

	public void setBuyButtonText(String buyButtonText) {
		this.buyButtonText = buyButtonText;
	}
}
