package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

/**
 * The data of Authentication/reconnected; nothing is read from it.
 */
public class ModelAuthenticationReconnected extends Model {
}
