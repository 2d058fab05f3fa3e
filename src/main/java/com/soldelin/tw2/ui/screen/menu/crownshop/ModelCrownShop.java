/*
 * Plain holder for the crown shop screen data: one special offer and an array of product groups,
 * each stored and returned unchanged with no checks.
 */
package com.soldelin.tw2.ui.screen.menu.crownshop;

/**
 * Model that holds all data for the crown shop screen.
 */

public class ModelCrownShop {

	private ModelSpecialOffer specialOffer;
	private ModelProductGroup[] productGroups;

	public ModelProductGroup[] getProductGroups() {
		return productGroups;
	}

	public void setProductGroups(ModelProductGroup[] productGroups) {
		this.productGroups = productGroups;
	}

	public ModelSpecialOffer getSpecialOffer() {
		return specialOffer;
	}

	public void setSpecialOffer(ModelSpecialOffer specialOffer) {
		this.specialOffer = specialOffer;
	}
}
