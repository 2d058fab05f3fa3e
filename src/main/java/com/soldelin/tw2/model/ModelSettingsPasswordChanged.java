package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

/**
 * The data of Settings/passwordChanged; nothing is read from it.
 */
public class ModelSettingsPasswordChanged extends Model {
}
