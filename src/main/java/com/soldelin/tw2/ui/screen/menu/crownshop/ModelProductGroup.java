/*
 * Plain holder pairing a group name with its products array; CrownShopBuilder fills it with the
 * price-sorted products under one fixed name.
 */
package com.soldelin.tw2.ui.screen.menu.crownshop;

/**
 * Model that contains one product group.
 */

public class ModelProductGroup {

	private String productGroupName;
	private ModelProduct[] products;

	public String getProductGroupName() {
		return productGroupName;
	}

	public void setProductGroupName(String productGroupName) {
		this.productGroupName = productGroupName;
	}

	public ModelProduct[] getProducts() {
		return products;
	}

	public void setProducts(ModelProduct[] products) {
		this.products = products;
	}
}
