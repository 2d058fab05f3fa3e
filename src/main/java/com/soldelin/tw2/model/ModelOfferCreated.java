package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

/**
 * Offer/created carries no fields.
 */
public class ModelOfferCreated extends Model {
}
