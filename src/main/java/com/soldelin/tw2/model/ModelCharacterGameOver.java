package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

/**
 * The data of Character/gameOver; nothing is read from it.
 */
public class ModelCharacterGameOver extends Model {
}
