package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

/**
 * No member of it is read yet.
 */
public class ModelQuestLine extends Model {
}
