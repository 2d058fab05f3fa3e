package com.soldelin.tw2.ui.screen.menu.ranking.tablet;

import com.soldelin.tw2.ui.screen.menu.ranking.AbstractScreenRanking;

/**
 * The ranking on tablets.
 */
public class ScreenRankingTablet extends AbstractScreenRanking {
}
