package com.soldelin.androidpayment.controller;

import com.soldelin.androidpayment.Api;

/**
 * Optional configuration Object. Use this to keep track of
 * market, world and player of a purchase.
 */
@Api
public class IGPurchaseConfig {
	private String market;

	/**
	 * Boxed so an unset player id stays null. Every field is optional and null until its setter
	 * runs.
	 */
	private Integer playerId;

	private String world;

	@Api
	public String getMarket() {
		return market;
	}

	@Api
	public Integer getPlayerId() {
		return playerId;
	}

	@Api
	public String getWorld() {
		return world;
	}

	@Api
	public void setMarket(final String market) {
		this.market = market;
	}

	@Api
	public void setPlayerId(final Integer playerId) {
		this.playerId = playerId;
	}

	@Api
	public void setWorld(final String world) {
		this.world = world;
	}
}
