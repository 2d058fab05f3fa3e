package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

/**
 * Offer/accepted carries no fields.
 */
public class ModelOfferAccepted extends Model {
}
