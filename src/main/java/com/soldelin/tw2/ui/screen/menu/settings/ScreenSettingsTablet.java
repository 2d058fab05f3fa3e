package com.soldelin.tw2.ui.screen.menu.settings;

/**
 * The settings on tablets.
 */
public class ScreenSettingsTablet extends AbstractScreenSettings {
}
