package com.soldelin.tw2.ui.listviewelements;

import android.content.Context;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.events.CommandPlaySound;
import com.soldelin.tw2.ui.util.BackwardCompatibilityUtil;
import com.soldelin.tw2.ui.util.GestureDetectorSwipe;
import com.soldelin.x9p.graphics.X9PDrawableUtil;
import com.soldelin.x9p.views.X9PView;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView Element for a list of tabs
 *
 */
public class LVETabs implements ListViewElement<LVETabs.ViewHolder>, ListViewElement.NoBackground {

    /**
     * Each cell gets this prefix plus its index as its tag in updateView, e.g. "TW2-Tab-2" for the
     * third tab.
     */
    public static final String TAB_VIEW_TAG = "TW2-Tab-";

    public static class TabSetting {

        public int resourceId;
        public String tabName;
        public OnTabActivateListener onTabActivateListener;

        public TabSetting(int pResourceId, String pName, OnTabActivateListener pActivateListener) {
            resourceId = pResourceId;
            tabName = pName;
            onTabActivateListener = pActivateListener;
        }
    }

    private static final int LAYOUT_ID = R.layout.screen_composition_tab_menu;
    private static final int TAB_CELL_LAYOUT_ID = R.layout.screen_composition_tab_cell;

    /**
     * tabCells holds one cell per tab in index order. The separators between cells are not
     * included.
     */
    public class ViewHolder {

        TextView tabHeadline;
        ViewGroup[] tabCells;
    }

    boolean useIcons = false;
    private int currentSelectedTabIndex = 0;
    /**
     * Starts at -1, which differs from any valid index, so the first updateView always paints the
     * selection backgrounds.
     */
    private int oldSelectedTabIndex = -1;
    private int tabCount = 0;
    private List<OnTabActivateListener> tabActivateListeners;
    private List<Integer> tabIconResourceIds;
    private List<String> tabNames;
    private boolean[] tabDisabled;
    private View.OnClickListener[] disabledListeners;


    /**
     * Listener to react if an tab was clicked
     */
    public interface OnTabActivateListener {

        public void onTabActivate(int pTabIndex);
    }

    /**
     * @param pIconResourceIds     a list of icon resourceIds which will be shown in the tabs
     * @param pTabNames            a list of names for the tabs
     * @param pTabClickListeners   a list of click listeners
     * @param pUseIcons            true if icons should be shown in the tabs
     */
    public LVETabs(final List<Integer> pIconResourceIds, final List<String> pTabNames, final List<OnTabActivateListener> pTabClickListeners, final boolean pUseIcons) {
        // The lists are kept as passed. tabCount comes from the names, so in icon mode the icon
        // list needs at least that many entries.
        this.tabActivateListeners = pTabClickListeners;
        this.tabIconResourceIds = pIconResourceIds;
        this.tabCount = pTabNames.size();
        this.useIcons = pUseIcons;
        this.tabNames = pTabNames;
        this.tabDisabled = new boolean[pTabNames.size()];
        this.disabledListeners = new View.OnClickListener[pTabNames.size()];
    }

    public LVETabs(final List<? extends TabSetting> pTabSettings, final boolean pUseIcons) {
        this.tabActivateListeners = new ArrayList<>();
        this.tabIconResourceIds = new ArrayList<>();
        this.tabNames = new ArrayList<>();
        // A missing listener is kept as a null entry, so indices match the tabs. activateTab calls
        // a listener only when the index is below the size of this list and the entry is not null.
        for (TabSetting tabSetting : pTabSettings) {
            this.tabIconResourceIds.add(tabSetting.resourceId);
            this.tabNames.add(tabSetting.tabName);
            if (tabSetting.onTabActivateListener != null) {
                this.tabActivateListeners.add(tabSetting.onTabActivateListener);
            } else {
                this.tabActivateListeners.add(null);
            }
        }
        this.tabCount = pTabSettings.size();
        this.useIcons = pUseIcons;
        this.tabDisabled = new boolean[pTabSettings.size()];
        this.disabledListeners = new View.OnClickListener[pTabSettings.size()];
    }


    /**
     * attaches a swipe listener to switch between tabs
     * @param viewToAttach
     */
    public void attachSwipeListener(View viewToAttach) {
        // Swiping left goes to the previous tab and swiping right to the next. Both stop at the
        // ends.
        final GestureDetectorSwipe.OnSwipeListener swipeListener = new GestureDetectorSwipe.OnSwipeListener() {
            @Override
            public void onSwipeLeft() {
                activatePreviousTab();
            }

            @Override
            public void onSwipeRight() {
                activateNextTab();
            }

            @Override
            public void onClick() {
            }
        };
        final GestureDetectorSwipe gestureDetectorSwipe = new GestureDetectorSwipe(viewToAttach.getContext(), swipeListener);
        viewToAttach.setOnTouchListener(gestureDetectorSwipe.getTouchListener());
    }

    @Override
    public boolean isReusableView() {
        return false;
    }

    @Override
    public Pair<View, ViewHolder> createView(final Context pContext, final ViewGroup pParent) {

        final ViewHolder viewHolder = new ViewHolder();
        this.oldSelectedTabIndex = -1;

        // The tab row height depends on whether the device is a tablet. The same height is used
        // for the cells and the separators.
        int tabMenuHeight =
                pContext.getResources().getDimensionPixelSize(
                        TW2Utilities.isTablet() ? R.dimen.screen_container_tab_menu_height_tablet : R.dimen.screen_container_tab_menu_height_phone);

        // inflate layout xml
        final LayoutInflater inflater = LayoutInflater.from(pContext);
        LinearLayout viewGroup = (LinearLayout) inflater.inflate(LAYOUT_ID, pParent, false);

        LinearLayout tabCellsViews = viewGroup.findViewById(R.id.tab_cells);
        tabCellsViews.getLayoutParams().height = tabMenuHeight;

        viewHolder.tabHeadline = viewGroup.findViewById(R.id.tab_headline);

        // set the size for the tabs
        if (TW2Utilities.isTablet()) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(TW2Utilities.convertDpToPixel(3, pContext), 0, TW2Utilities.convertDpToPixel(3, pContext), 0);
            viewGroup.setLayoutParams(layoutParams);
        } else {
            viewHolder.tabHeadline.setTextSize(TypedValue.COMPLEX_UNIT_PX, pContext.getResources().getDimension(R.dimen.font_size_small));
            viewHolder.tabHeadline.getLayoutParams().height =
                    pContext.getResources().getDimensionPixelSize(R.dimen.screen_container_tab_headline_height_phone);
        }

        // The headline is shown only in icon mode, where the cells themselves show no text.
        if (!this.useIcons) {
            hideHeadline(viewHolder);
        }

        // add separator before the first tab
        tabCellsViews.addView(createHorizontalSeparator(pContext, tabMenuHeight));

        // add tab items
        viewHolder.tabCells = new ViewGroup[this.tabCount];
        // Every tab is followed by a separator, after the leading one. So n tabs give 2n+1
        // children, e.g. 3 tabs give 7.
        for (int tabIndex = 0; tabIndex < this.tabCount; tabIndex++) {
            ViewGroup tab = (ViewGroup) inflater.inflate(TAB_CELL_LAYOUT_ID, tabCellsViews, false);
            // Zero width with weight 1/tabCount splits the space evenly, e.g. 0.25 each for 4
            // tabs. The separators have weight 0 and keep their fixed 5dp width.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, tabMenuHeight, (float) 1 / this.tabCount);
            tab.setLayoutParams(layoutParams);
            viewHolder.tabCells[tabIndex] = tab;
            tabCellsViews.addView(tab);
            tabCellsViews.addView(createHorizontalSeparator(pContext, tabMenuHeight));
        }

        return new Pair<>((View) viewGroup, viewHolder);
    }

    private void hideHeadline(ViewHolder viewHolder) {
        viewHolder.tabHeadline.setVisibility(View.GONE);
    }

    /**
     * Clears any disabled-click listener, both when disabling and when enabling.
     */
    public void disableTab(int tabIndex, boolean disable) {
        tabDisabled[tabIndex] = disable;
        disabledListeners[tabIndex] = null;
        this.oldSelectedTabIndex = -1;
    }

    /**
     * Disables a tab, by giving a listener to call when a user clicks on the disabled tab
     * @param tabIndex
     * @param disabledClick
     */
    public void disableTab(int tabIndex, View.OnClickListener disabledClick) {
        // The listener is called by activateTab, with a null view, when this tab is clicked while
        // disabled.
        disabledListeners[tabIndex] = disabledClick;
        tabDisabled[tabIndex] = true;
        this.oldSelectedTabIndex = -1;
    }


    private View createHorizontalSeparator(final Context pContext, int tabMenuHeight) {
        X9PView horizontalSpace = new X9PView(pContext);
        X9PDrawableUtil.setAsBackgroundResource(pContext.getResources(), horizontalSpace, R.drawable.tab_bg_selection_patch);

        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(TW2Utilities.convertDpToPixel(5, pContext), tabMenuHeight, 0);
        horizontalSpace.setLayoutParams(layoutParams);
        return horizontalSpace;
    }

    /**
     * Get the index of the current selected tab
     *
     * @return current selected index
     */
    public int getSelectedTabIndex() {
        return this.currentSelectedTabIndex;
    }

    @Override
    public void updateView(final Context pContext, final ViewHolder pViewHolder, final int pPositionInGroup) {
        // update the view
        for (int tabIndex = 0; tabIndex < pViewHolder.tabCells.length; tabIndex++) {
            final ImageView imageView = pViewHolder.tabCells[tabIndex].findViewById(R.id.tab_icon);
            final TextView textView = pViewHolder.tabCells[tabIndex].findViewById(R.id.tab_name);

            if (this.useIcons) {
                textView.setVisibility(View.GONE);
                imageView.setImageResource(this.tabIconResourceIds.get(tabIndex));
                // The second argument is true for enabled tabs, so the icon of a disabled tab is
                // drawn differently.
                TW2Utilities.setGreyScaleImage(imageView.getDrawable(), !tabDisabled[tabIndex]);
            } else {
                imageView.setVisibility(View.GONE);
                textView.setText(this.tabNames.get(tabIndex));
            }

            // check for changed tabs and perform updates if required
            if (this.currentSelectedTabIndex != this.oldSelectedTabIndex) {
                if (tabIndex == this.currentSelectedTabIndex) {
                    X9PDrawableUtil.setAsBackgroundResource(pContext.getResources(), pViewHolder.tabCells[tabIndex], R.drawable.tab_bg_cell_active_patch);

                    if (textView != null) {
                        textView.setTextColor(pContext.getResources().getColor(R.color.font_color_black));
                    }

                    if (imageView != null) {
                        // Full alpha for the selected icon. Unselected icons drop to 170 of 255.
                        BackwardCompatibilityUtil.setAlpha(imageView, 255);
                    }
                } else {
                    // The selected tab always gets the active background, even if it is disabled.
                    // Disabling only changes how unselected tabs look.
                    if (tabDisabled[tabIndex]) {
                        X9PDrawableUtil.setAsBackgroundResource(pContext.getResources(), pViewHolder.tabCells[tabIndex], R.drawable
                                .tab_bg_cell_deactivated_patch);
                    } else {
                        X9PDrawableUtil.setAsBackgroundResource(pContext.getResources(), pViewHolder.tabCells[tabIndex], R.drawable
                                .tab_bg_cell_inactive_patch);
                    }

                    if (textView != null) {
                        textView.setTextColor(pContext.getResources().getColor(R.color.button_normal_text_highlighted));
                    }

                    if (imageView != null) {
                        BackwardCompatibilityUtil.setAlpha(imageView, 170);
                    }
                }
            }

            // set an OnClickListener
            final int pTabIndex = tabIndex;
            final View.OnClickListener onClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    activateTab(pTabIndex);
                }

            };
            pViewHolder.tabCells[tabIndex].setOnClickListener(onClickListener);
            pViewHolder.tabCells[tabIndex].setTag(TAB_VIEW_TAG + tabIndex);
        }

        String headline = this.tabNames != null ? this.tabNames.get(this.currentSelectedTabIndex) : "";
        pViewHolder.tabHeadline.setText(headline);

        // Records the selection just painted, so the next update skips repainting until the
        // selection changes, the view is recreated or a tab is disabled or enabled.
        this.oldSelectedTabIndex = this.currentSelectedTabIndex;
    }

    /**
     * Changes the current tab
     *
     * @param tabIndex tabindex to change to
     */
    public boolean changeTab(int tabIndex) {
        // Selecting the current tab again does nothing here. activateTab would fire the listener
        // again.
        if (this.currentSelectedTabIndex != tabIndex) {
            return activateTab(tabIndex);
        }
        return false;
    }

    /**
     * Sets the displayed Tab, which leads to the OnTabActive Listener for the given Tab called
     *
     * @param pTabIndex tabIndex to be activated
     */
    public boolean activateTab(int pTabIndex) {
        // A disabled tab leaves the selection unchanged and returns false. Its disabled listener,
        // if any, gets a null view.
        if (!tabDisabled[pTabIndex]) {
            this.currentSelectedTabIndex = pTabIndex;

            // The sound is posted only when a listener exists for this index.
            if((this.tabActivateListeners != null) && (pTabIndex < this.tabActivateListeners.size())
                    && (this.tabActivateListeners.get(pTabIndex) != null)) {
                this.tabActivateListeners.get(pTabIndex).onTabActivate(pTabIndex);
                Otto.getBus().post(new CommandPlaySound(R.raw.tw2_button_04));
            }

            return true;
        } else {
            if (disabledListeners[pTabIndex] != null) {
                disabledListeners[pTabIndex].onClick(null);
            }
            return false;
        }
    }

    /**
     * Moves the displayed Tab to the next one, which leads to the OnTabActive Listener for this new Tab
     * being called
     */
    public boolean activateNextTab() {
        // The index is not advanced past the last tab. A disabled neighbour stops the move rather
        // than being skipped.
        if (this.currentSelectedTabIndex < getTabCount() - 1) {
            int newTabIdx = this.currentSelectedTabIndex + 1;
            return changeTab(newTabIdx);
        }
        return false;
    }

    /**
     * Moves the displayed Tab to the previous one, which leads to the OnTabActive Listener for this new Tab
     * being called
     */
    public boolean activatePreviousTab() {
        if (this.currentSelectedTabIndex > 0) {
            int newTabIdx = this.currentSelectedTabIndex - 1;
            return changeTab(newTabIdx);
        }
        return false;
    }

    /**
     * Returns the number of tabs in this tab menu
     */
    public int getTabCount() {
        // Uses the current size of tabNames, not the tabCount field.
        return tabNames.size();
    }

    /**
     * Changes the name and activateListener of a Tab
     */
    public void setTab(int index, String name, OnTabActivateListener activateListener) {
        // Replaces existing entries without resizing. The change shows only after the next
        // updateView.
        tabNames.set(index, name);
        tabActivateListeners.set(index, activateListener);
    }
}
