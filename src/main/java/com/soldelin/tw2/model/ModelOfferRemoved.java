package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

/**
 * Offer/removed carries no fields.
 */
public class ModelOfferRemoved extends Model {
}
