package com.soldelin.tw2.ui.screen.menu.ranking;

/**
 * The ranking that the menu and the top bar open.
 */
public class ScreenRankingOverview extends AbstractScreenRanking {
}
