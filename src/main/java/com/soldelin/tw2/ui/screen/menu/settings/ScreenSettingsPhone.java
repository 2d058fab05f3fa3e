package com.soldelin.tw2.ui.screen.menu.settings;

/**
 * The settings on phones.
 */
public class ScreenSettingsPhone extends AbstractScreenSettings {
}
