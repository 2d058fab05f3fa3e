/*
 * Wraps a local product definition together with the product data reported by the store, and
 * answers price, currency, name, description and id queries by forwarding them to the remote
 * product. Every forwarding getter returns null when no remote product was supplied, so a product
 * built with a null remote part yields null for all store fields.
 */
package com.soldelin.androidpayment.controller;

import com.soldelin.androidpayment.Api;
import com.soldelin.androidpayment.IGRemoteProduct;

import java.math.BigInteger;

/**
 * SoldeLin Product class. Combines the IGRemoteProduct
 * with the IGLocalProduct and exposes the remote product's
 * informations.
 */
@Api
public class IGProduct {
	private IGLocalProduct localProduct;


	private IGRemoteProduct product;

	public IGProduct(final IGLocalProduct localProduct, final IGRemoteProduct remoteProduct) {
		this.localProduct = localProduct;
		this.product = remoteProduct;
	}

	@Override
	@Api
	public boolean equals(final Object o) {
		if (o instanceof IGProduct) {
			final IGProduct igProduct = (IGProduct) o;

			// Two IGProduct instances are equal only when both their local and their remote parts
			// are equal; any other kind of object goes to Object.equals, which compares identity
			// and so gives false.
			return igProduct.localProduct.equals(this.localProduct)
					&& igProduct.product.equals(this.product);
		} else {
			return super.equals(o);
		}
	}

	@Override
	@Api
	public int hashCode() {
		// Null-safe combination with multiplier 31: a local hash of 1 and a remote hash of 2 give
		// 31 * 1 + 2 = 33, and a null part counts as 0.
		int result = localProduct != null ? localProduct.hashCode() : 0;
		result = 31 * result + (product != null ? product.hashCode() : 0);
		return result;
	}

	@Api
	public String getCurrencyCode() {
		if (getProduct() == null) {
			return null;
		} else {
			return getProduct().getCurrencyCode();
		}
	}

	@Api
	public Integer getExpectedPriceInCents() {
		if (getProduct() == null) {
			return null;
		} else {
			return getProduct().getExpectedPriceInCents();
		}
	}

	@Api
	public BigInteger getExpectedPriceInMicros() {
		if (getProduct() == null) {
			return null;
		} else {
			return getProduct().getExpectedPriceInMicros();
		}
	}

	@Api
	public String getFormattedPrice() {
		if (getProduct() == null) {
			return null;
		} else {
			return getProduct().getFormattedPrice();
		}
	}


	public IGLocalProduct getLocalProduct() {
		return localProduct;
	}

	public IGRemoteProduct getProduct() {
		return product;
	}

	@Api
	public String getProductDescription() {
		if (getProduct() == null) {
			return null;
		} else {
			return getProduct().getProductDescription();
		}
	}

	@Api
	public String getProductId() {
		if (getProduct() == null) {
			return null;
		} else {
			return getProduct().getProductId();
		}
	}

	@Api
	public String getProductName() {
		if (getProduct() == null) {
			return null;
		} else {
			return getProduct().getProductName();
		}
	}
}
