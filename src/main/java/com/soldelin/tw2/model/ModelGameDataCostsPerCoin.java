package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

/**
 * The data of GameData/costsPerCoin; nothing is read from it.
 */
public class ModelGameDataCostsPerCoin extends Model {
}
