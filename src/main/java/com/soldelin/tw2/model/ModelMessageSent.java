package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

/**
 * Message/sent carries no fields.
 */
public class ModelMessageSent extends Model {
}
