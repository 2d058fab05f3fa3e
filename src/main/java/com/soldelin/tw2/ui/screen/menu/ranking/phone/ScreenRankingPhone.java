package com.soldelin.tw2.ui.screen.menu.ranking.phone;

import com.soldelin.tw2.ui.screen.menu.ranking.AbstractScreenRanking;

/**
 * The ranking on phones.
 */
public class ScreenRankingPhone extends AbstractScreenRanking {
}
