package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

/**
 * The data of System/maintenanceEnd; nothing is read from it.
 */
public class ModelSystemMaintenanceEnd extends Model {
}
