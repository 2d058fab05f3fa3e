package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

/**
 * The data of Tracking/snippetEvent; nothing is read from it.
 */
public class ModelTrackingSnippetEvent extends Model {
}
