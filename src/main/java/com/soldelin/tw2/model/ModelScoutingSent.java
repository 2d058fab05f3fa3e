package com.soldelin.tw2.model;

/**
 * Scouting/sent: the spy command that was just sent.
 */
public class ModelScoutingSent extends ModelSpyCommand {
}
