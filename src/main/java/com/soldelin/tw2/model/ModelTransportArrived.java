package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

/**
 * Transport/arrived carries no fields.
 */
public class ModelTransportArrived extends Model {
}
