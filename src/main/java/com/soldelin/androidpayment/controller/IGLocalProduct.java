package com.soldelin.androidpayment.controller;

/**
 * A product as the game knows it, before the store has priced it.
 */
public interface IGLocalProduct {
    String getProductId();
}
