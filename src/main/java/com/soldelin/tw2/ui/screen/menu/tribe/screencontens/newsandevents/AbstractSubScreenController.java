package com.soldelin.tw2.ui.screen.menu.tribe.screencontens.newsandevents;

import com.soldelin.tw2.ui.listviewelements.ListViewElement;

import java.util.ArrayList;
import java.util.List;

/**
 * A sub screen controller managing a sub screen of {@link ScreenContentNewsAndEvent}.
 */
public abstract class AbstractSubScreenController {
    /**
     * The list is handed out as is, so the screen and subclasses change this same list directly.
     */
    private List<ListViewElement> content = new ArrayList<>();

    /**
     * @return All {@link ListViewElement elements} this controller holds. Will be added to the listViewElements content of {@link ScreenContentNewsAndEvent}.
     */
    public List<ListViewElement> getElements() {
        return content;
    }
}
