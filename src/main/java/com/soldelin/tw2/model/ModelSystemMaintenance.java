package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

/**
 * The data of System/maintenance; nothing is read from it.
 */
public class ModelSystemMaintenance extends Model {
}
