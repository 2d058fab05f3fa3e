/*
 * Builds and maintains a status panel inside an existing layout that summarises incoming attacks
 * and support, village loyalty, beginner protection and night bonus. The panel shows either one
 * shared row of small icons or one text entry per item. Bus events update plain counters and
 * timestamps, and each refresh helper turns them into a ViewHolder's visible flag and texts.
 * updateViewCollapsedState then reads every flag to choose the rows, background and toggle button.
 * Handlers must run the refresh helpers before updateViewCollapsedState, since it only reads the
 * flags they set. The controller registers itself on the bus when it is constructed.
 */
package com.soldelin.tw2.ui.main.globalinformation;

import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.events.state.EventSelectedVillageComputedDataMightHaveChangedTick;
import com.soldelin.tw2.events.state.EventSelectedVillageDataChangedFromBackend;
import com.soldelin.tw2.events.ui.screens.EventOpenPopup;
import com.soldelin.tw2.model.ModelIncomingCommand;
import com.soldelin.tw2.network.messages.MessageSnapshotGlobalInformationInfo;
import com.soldelin.tw2.network.messages.MessageUpdateCharacterExtendedNoobProtection;
import com.soldelin.tw2.network.messages.MessageUpdateGlobalInformationBeginnerProtectionLost;
import com.soldelin.tw2.network.messages.MessageUpdateIconCommand;
import com.soldelin.tw2.network.requests.RequestActionCharacterExtendNoobProtection;
import com.soldelin.tw2.string.StringUtil;
import com.soldelin.tw2.timing.TimeUtil;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;
import com.soldelin.tw2.ui.screen.component.UIComponentPortraitImage;
import com.soldelin.tw2.ui.screen.component.UIComponentTextView;
import com.soldelin.tw2.ui.screen.popup.ScreenPopupConfirmation;
import com.soldelin.tw2.ui.screen.popup.premium.AbstractScreenPopupPremium;
import com.soldelin.tw2.ui.screen.popup.premium.PremiumUtility;
import com.soldelin.tw2.ui.screen.popup.premium.ScreenPopupPremiumNormal;
import com.soldelin.x9p.graphics.X9PDrawableUtil;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

@Otto.UIThread
public class ControllerGlobalInformation {
    public static final int LAYOUT_ID = R.id.main_interface_global_information_tablet;

    /**
     * Groups the views of one item: entry is its row in expanded mode, collapsed is its icon in
     * the shared icon row, and collapsedDivider is the separator before that icon. visible is not
     * a view state but whether the item has something to show. The refresh helpers set it, and
     * only updateViewExpanded and updateViewCollapsed apply it.
     */
    private static class ViewHolder {
        private boolean visible = false;
        private View entry;
        private View collapsedDivider;
        private UIComponentPortraitImage collapsed;
        private UIComponentTextView text1;
        private UIComponentTextView text2;
        private UIComponentButton button;
    }

    /**
     * Starts true only so that the constructor's final toggleExpand flips it to false, which makes
     * the panel start in collapsed mode.
     */
    private boolean isExpanded = true;

    private ViewHolder incomingAttacks = new ViewHolder();
    private ViewHolder incomingSupport = new ViewHolder();
    private ViewHolder loyalty = new ViewHolder();
    private ViewHolder beginnersProtection = new ViewHolder();
    private ViewHolder nightBonus = new ViewHolder();

    /**
     * Receives exactly one view, the icon row shared by all items.
     */
    private List<View> allViewsCollapsed = new ArrayList<>();
    /**
     * Insertion order (attacks, support, loyalty, beginner protection, night bonus) decides which
     * visible icon counts as first in updateViewCollapsed and so gets no divider.
     */
    private List<ViewHolder> allViewsExpanded = new ArrayList<>();

    private LinearLayout mainLayout;
    private UIComponentButton expandButton;

    // Incoming commands
    private int amountAttack = 0;
    private int amountSupport = 0;
    /**
     * Maps a target village id to its number of incoming commands of that kind. size() is the
     * count of distinct villages shown in text2, while the amount fields hold the totals shown in
     * text1.
     */
    private SparseArray<Integer> villageIdsAttack = new SparseArray<>();
    private SparseArray<Integer> villageIdsSupport = new SparseArray<>();

    /**
     * Absolute end of beginner protection in server seconds, compared with the current server time
     * on every refresh. A value of 0 means protection is already over.
     */
    private int beginnersProtectionTimeout = 0;
    /**
     * 100 means full loyalty and keeps the loyalty entry hidden.
     */
    private float loyaltyValue = 100.0f;

    public ControllerGlobalInformation(FragmentActivity activity) {
        Otto.getBus().register(this);

        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        mainLayout = (LinearLayout) activity.findViewById(LAYOUT_ID);

        // Toggles between the expanded and the collapsed view
        this.expandButton = (UIComponentButton) mainLayout.findViewById(R.id.button_close_global_information);
        this.expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleExpand();
            }
        });
        // The button is taken out here and added back after the inflated entries, so it ends up as
        // the last child of the layout.
        mainLayout.removeView(expandButton);

        View entry;

        // The icon row goes in first, above every expanded entry. incomingAttacks gets no divider
        // lookup, and updateViewCollapsed skips null dividers.
        entry = layoutInflater.inflate(R.layout.screen_component_global_information_entry_icons, mainLayout, false);
        this.allViewsCollapsed.add(entry);
        this.mainLayout.addView(entry);
        this.incomingAttacks.collapsed = (UIComponentPortraitImage) entry.findViewById(R.id.incoming_attack);
        this.incomingSupport.collapsed = (UIComponentPortraitImage) entry.findViewById(R.id.incoming_support);
        this.incomingSupport.collapsedDivider = entry.findViewById(R.id.incoming_support_divider);
        this.loyalty.collapsed = (UIComponentPortraitImage) entry.findViewById(R.id.loyality);
        this.loyalty.collapsedDivider = entry.findViewById(R.id.loyality_divider);
        this.beginnersProtection.collapsed = (UIComponentPortraitImage) entry.findViewById(R.id.noob_protection);
        this.beginnersProtection.collapsedDivider = entry.findViewById(R.id.noob_protection_divider);
        this.nightBonus.collapsed = (UIComponentPortraitImage) entry.findViewById(R.id.night_bonus);
        this.nightBonus.collapsedDivider = entry.findViewById(R.id.night_bonus_divider);

        this.incomingAttacks.collapsed.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        this.incomingSupport.collapsed.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        entry = layoutInflater.inflate(R.layout.screen_component_global_information_entry_two_texts, mainLayout, false);
        this.incomingAttacks.entry = entry;
        this.incomingAttacks.text1 = (UIComponentTextView) entry.findViewById(R.id.text_1);
        this.incomingAttacks.text2 = (UIComponentTextView) entry.findViewById(R.id.text_2);
        this.incomingAttacks.button = (UIComponentButton) entry.findViewById(R.id.button);
        this.mainLayout.addView(entry);
        this.allViewsExpanded.add(this.incomingAttacks);
        ((UIComponentButton) entry.findViewById(R.id.button)).setIcon(R.drawable.icon_bigger_incoming_attack);

        entry = layoutInflater.inflate(R.layout.screen_component_global_information_entry_two_texts, mainLayout, false);
        this.incomingSupport.entry = entry;
        this.incomingSupport.text1 = (UIComponentTextView) entry.findViewById(R.id.text_1);
        this.incomingSupport.text2 = (UIComponentTextView) entry.findViewById(R.id.text_2);
        this.incomingSupport.button = (UIComponentButton) entry.findViewById(R.id.button);
        this.mainLayout.addView(entry);
        this.allViewsExpanded.add(this.incomingSupport);
        ((UIComponentButton) entry.findViewById(R.id.button)).setIcon(R.drawable.icon_bigger_incoming_support);

        entry = layoutInflater.inflate(R.layout.screen_component_global_information_entry_text, mainLayout, false);
        this.loyalty.entry = entry;
        this.loyalty.text1 = (UIComponentTextView) entry.findViewById(R.id.text);
        this.loyalty.text1.setTextColor(this.loyalty.text1.getResources().getColor(R.color.font_color_red_dark));
        this.mainLayout.addView(entry);
        this.allViewsExpanded.add(this.loyalty);
        ((UIComponentPortraitImage) entry.findViewById(R.id.image)).setImageResource(R.drawable.icon_loyality);

        entry = layoutInflater.inflate(R.layout.screen_component_global_information_entry_text_button, mainLayout, false);
        this.beginnersProtection.entry = entry;
        this.beginnersProtection.text1 = (UIComponentTextView) entry.findViewById(R.id.text);
        this.beginnersProtection.button = (UIComponentButton) entry.findViewById(R.id.button);
        this.mainLayout.addView(entry);
        this.allViewsExpanded.add(this.beginnersProtection);
        ((UIComponentPortraitImage) entry.findViewById(R.id.image)).setImageResource(R.drawable.icon_noob_protection);

        entry = layoutInflater.inflate(R.layout.screen_component_global_information_entry_text, mainLayout, false);
        this.nightBonus.entry = entry;
        this.nightBonus.text1 = (UIComponentTextView) entry.findViewById(R.id.text);
        this.mainLayout.addView(entry);
        this.allViewsExpanded.add(this.nightBonus);
        ((UIComponentPortraitImage) entry.findViewById(R.id.image)).setImageResource(R.drawable.icon_night_bonus);

        mainLayout.addView(this.expandButton);

        // Click listeners
        View.OnClickListener listenerOpenOverviewScreen = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        };

        View.OnClickListener listenerExtendBeginnersProtection = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup event is built but not posted here. It is passed, together with the
                // request and the premium item type, to PremiumUtility.processRequest.
                Class<ScreenPopupPremiumNormal> popupClass = ScreenPopupPremiumNormal.class;
                GameEntityTypes.InventoryItemType type = GameEntityTypes.InventoryItemType.premium_noob_protection;
                RequestActionCharacterExtendNoobProtection request = new RequestActionCharacterExtendNoobProtection();

                EventOpenPopup event = new EventOpenPopup(popupClass, new AbstractScreenPopupPremium.OpenScreenParameter(type, request));
                PremiumUtility.processRequest(type, request, event);
            }
        };

        View.OnClickListener listenerOpenLoyaltyInfo = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens an informational confirmation popup with the loyalty title and
                // description, passing null for the last two parameters.
                Otto.getBus().post(new EventOpenPopup(ScreenPopupConfirmation.class, new ScreenPopupConfirmation.OpenScreenParameter(
                        TW2Utilities.getString(R.string.screen_overview__loyalty),
                        TW2Utilities.getString(R.string.interface_global_information__description_loyalty_mobile_phone),
                        null, null
                )));
            }
        };

        this.incomingAttacks.button.setOnClickListener(listenerOpenOverviewScreen);
        this.incomingAttacks.entry.setOnClickListener(listenerOpenOverviewScreen);
        this.incomingSupport.button.setOnClickListener(listenerOpenOverviewScreen);
        this.incomingSupport.entry.setOnClickListener(listenerOpenOverviewScreen);
        this.beginnersProtection.button.setOnClickListener(listenerExtendBeginnersProtection);
        this.beginnersProtection.entry.setOnClickListener(listenerExtendBeginnersProtection);
        this.loyalty.entry.setOnClickListener(listenerOpenLoyaltyInfo);

        // Flips isExpanded from true to false and runs the first layout pass. With no data yet
        // every visible flag is false, so the panel starts collapsed and invisible.
        this.toggleExpand();
    }

    //------------------------------------------------------------------
    //  Subscribe Methods
    //------------------------------------------------------------------

    @Subscribe
    public void apply(EventSelectedVillageDataChangedFromBackend villageDataChanged) {
        // Takes the backend's loyalty as the new base value. The tick handler refines it only
        // while it differs from 100.
        this.loyaltyValue = villageDataChanged.getSelectedVillage().loyalty;
        this.updateViewLoyalty();
        this.updateViewCollapsedState();
    }

    @Subscribe
    public void apply(EventSelectedVillageComputedDataMightHaveChangedTick event) {
        // Loyalty of exactly 100 is treated as settled, so ticks stop recomputing it until a
        // backend event sets a different value.
        if (this.loyaltyValue != 100) {
            this.loyaltyValue = event.computeResources().getLoyalty();
        }

        // The view work is posted through the loyalty text view so it runs on that view's thread.
        // Each tick also refreshes the beginner-protection countdown text.
        this.loyalty.text1.post(new Runnable() {
            @Override
            public void run() {
                updateViewBeginnersProtection();
                updateViewLoyalty();
                updateViewCollapsedState();
            }
        });
    }

    @Subscribe
    public void apply(MessageSnapshotGlobalInformationInfo message) {
        this.beginnersProtectionTimeout = message.getModel().beginner_protection;

        // A snapshot replaces all command counts, so the totals and maps are reset before being
        // rebuilt from the full list. Example: attacks on villages 5, 5 and 7 plus one support to
        // 5 give amountAttack 3, villageIdsAttack {5:2, 7:1} and amountSupport 1. The attack entry
        // would then show 3 commands and 2 villages.
        this.villageIdsAttack.clear();
        this.villageIdsSupport.clear();
        this.amountAttack = 0;
        this.amountSupport = 0;

        for (ModelIncomingCommand command : message.getModel().incoming_commands) {
            if (command.getType() == GameEntityTypes.ArmyCommandType.attack) {
                ++this.amountAttack;
                this.villageIdsAttack.put(command.target_village_id, this.villageIdsAttack.get(command.target_village_id, 0) + 1);
            }
            if (command.getType() == GameEntityTypes.ArmyCommandType.support) {
                ++this.amountSupport;
                this.villageIdsSupport.put(command.target_village_id, this.villageIdsSupport.get(command.target_village_id, 0) + 1);
            }

        }

        // The extend button's visibility comes only from this snapshot flag, or is forced off
        // after an extension.
        this.updateViewButtonVisibilityExtendBeginnersProtection(message.getModel().beginner_protection_extendable);
        this.updateViewBeginnersProtection();
        this.updateViewCommands();
        this.updateViewCollapsedState();
    }

    @Subscribe
    public void apply(MessageUpdateCharacterExtendedNoobProtection message) {
        this.beginnersProtectionTimeout = message.getModel().beginner_protection;

        // Protection has just been extended, so the extend button is hidden.
        this.updateViewButtonVisibilityExtendBeginnersProtection(false);
        this.updateViewBeginnersProtection();
        this.updateViewCollapsedState();
    }

    @Subscribe
    public void apply(MessageUpdateGlobalInformationBeginnerProtectionLost message) {
        // Zero makes the remaining time negative, so updateViewBeginnersProtection hides the
        // entry.
        this.beginnersProtectionTimeout = 0;

        this.updateViewBeginnersProtection();
        this.updateViewCollapsedState();
    }

    //------------------------------------------------------------------
    //  UI Update Methods
    //------------------------------------------------------------------

    private void updateViewButtonVisibilityExtendBeginnersProtection(boolean buttonVisibility) {
        // Position of the text
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.beginnersProtection.text1.getLayoutParams();

        // addRule with anchor 0 removes that rule, so each branch clears the other branch's
        // anchor. With the button, the text ends left of the vertical divider; without it, the
        // text reaches the parent's right edge.
        if (buttonVisibility) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.divider_vertical_2);

            this.beginnersProtection.button.setVisibility(View.VISIBLE);
            this.beginnersProtection.entry.findViewById(R.id.divider_vertical_2).setVisibility(View.VISIBLE);

        } else {
            layoutParams.addRule(RelativeLayout.LEFT_OF, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            this.beginnersProtection.button.setVisibility(View.GONE);
            this.beginnersProtection.entry.findViewById(R.id.divider_vertical_2).setVisibility(View.GONE);
        }
    }

    private void updateViewBeginnersProtection() {
        // A timeout of 1000 at server time 940 leaves 60 seconds, which are shown formatted. Zero
        // or any past timeout hides the entry and leaves the old text untouched.
        int remainingDuration = beginnersProtectionTimeout - TimeUtil.getNowInServerSeconds();

        if (remainingDuration > 0) {
            this.beginnersProtection.text1.setText(TimeUtil.formatDeltaTimeInSeconds(remainingDuration));
            this.beginnersProtection.visible = true;
        } else {
            this.beginnersProtection.visible = false;
        }
    }

    private void updateViewLoyalty() {
        // Compares exactly against 100. Any other value, for example 87.9, is shown truncated as
        // 87.
        if (this.loyaltyValue == 100) {
            this.loyalty.visible = false;
        } else {
            this.loyalty.text1.setText("" + (int) this.loyaltyValue);
            this.loyalty.visible = true;
        }
    }

    private void updateViewCommands() {
        // text1 shows the total number of commands and text2 the number of distinct target
        // villages.
        if (this.amountAttack > 0) {
            this.incomingAttacks.visible = true;
            this.incomingAttacks.text1.setText(StringUtil.formatAmount(this.amountAttack));
            this.incomingAttacks.text2.setText(StringUtil.formatAmount(this.villageIdsAttack.size()));
        } else {
            this.incomingAttacks.visible = false;
        }
        if (this.amountSupport > 0) {
            this.incomingSupport.visible = true;
            this.incomingSupport.text1.setText(StringUtil.formatAmount(this.amountSupport));
            this.incomingSupport.text2.setText(StringUtil.formatAmount(this.villageIdsSupport.size()));
        } else {
            this.incomingSupport.visible = false;
        }
    }

    /**
     * Returns true only when exactly one item is visible. The first visible flag sets oneVisible,
     * and a second one clears it and stops the loop, so zero, two or more visible items give
     * false.
     */
    private boolean isOnlyOneVisible() {
        boolean oneVisible = false;

        for (ViewHolder viewHolder : this.allViewsExpanded) {
            if (viewHolder.visible && !oneVisible) {
                oneVisible = true;
            } else if (viewHolder.visible && oneVisible) {
                oneVisible = false;
                break;
            }
        }

        return oneVisible;
    }

    private boolean isNoneVisible() {
        for (ViewHolder viewHolder : this.allViewsExpanded) {
            if (viewHolder.visible) {
                return false;
            }
        }
        return true;
    }

    private void toggleExpand() {

        // Flips the mode and the button icon. The new mode takes effect only through
        // updateViewCollapsedState, which ignores it unless two or more items are visible.
        if (isExpanded) {
            this.expandButton.setIcon(R.drawable.arrow_down_small);
            this.isExpanded = false;
        } else {
            this.expandButton.setIcon(R.drawable.arrow_up_small);
            this.isExpanded = true;
        }
        this.updateViewCollapsedState();
    }

    private void updateViewCollapsedState() {
        boolean nothingVisible = this.isNoneVisible();

        // INVISIBLE keeps the layout's space when there is nothing to show.
        this.mainLayout.setVisibility(nothingVisible ? View.INVISIBLE : View.VISIBLE);

        // With no item visible, this falls through to updateViewCollapsed, which leaves every icon
        // hidden. With exactly one, the button is hidden and that entry is shown expanded whatever
        // isExpanded says. With two or more, the button appears and isExpanded chooses between the
        // expanded entries and the icon row.
        if (nothingVisible || this.isOnlyOneVisible()) {
            this.expandButton.setVisibility(View.GONE);
            X9PDrawableUtil.setAsBackgroundResource(mainLayout.getResources(), mainLayout, R.drawable.main_ui_bg_minimized_patch);
            if (!nothingVisible) {
                this.updateViewExpanded();
                return;
            }
        } else {
            this.expandButton.setVisibility(View.VISIBLE);
            X9PDrawableUtil.setAsBackgroundResource(mainLayout.getResources(), mainLayout, R.drawable.main_ui_bg_patch);
            if (this.isExpanded) {
                this.updateViewExpanded();
                return;
            }
        }

        this.updateViewCollapsed();
    }

    private void updateViewExpanded() {
        // Hides the icon row and shows exactly the expanded entries whose visible flag is set.
        for (View view : this.allViewsCollapsed) {
            view.setVisibility(View.GONE);
        }
        for (ViewHolder viewHolder : this.allViewsExpanded) {
            this.setVisibility(viewHolder, viewHolder.visible ? View.VISIBLE : View.GONE);
        }
    }

    private void updateViewCollapsed() {
        // first marks the earliest visible item in list order, whose divider stays hidden so
        // dividers appear only between icons. Example: with only loyalty and night bonus visible,
        // the loyalty divider is hidden and the night bonus divider is shown.
        boolean first = true;
        for (ViewHolder viewHolder : this.allViewsExpanded) {
            if (viewHolder.visible) {
                viewHolder.collapsed.setVisibility(View.VISIBLE);
                if (viewHolder.collapsedDivider != null) {
                    viewHolder.collapsedDivider.setVisibility(first ? View.GONE : View.VISIBLE);
                }
                first = false;
            } else {
                viewHolder.collapsed.setVisibility(View.GONE);
                if (viewHolder.collapsedDivider != null) {
                    viewHolder.collapsedDivider.setVisibility(View.GONE);
                }
            }
        }
        for (View view : this.allViewsCollapsed) {
            view.setVisibility(View.VISIBLE);
        }
        // Every expanded entry is hidden, so only the icon row remains.
        for (ViewHolder viewHolder : this.allViewsExpanded) {
            this.setVisibility(viewHolder, View.GONE);
        }
    }

    //------------------------------------------------------------------
    //  Helper Methods
    //------------------------------------------------------------------

    private void setVisibility(ViewHolder viewHolder, int visibility) {
        viewHolder.entry.setVisibility(visibility);
    }

    /**
     * Switches to collapsed mode only if the panel is currently expanded. When it is already
     * collapsed, nothing changes.
     */
    public void collapse() {
        if (this.isExpanded) {
            this.toggleExpand();
        }
    }

    @Subscribe
    public void apply(MessageUpdateIconCommand message) {
        // Applies an incremental change rather than a full recount: diff is added both to the
        // total and to that village's count. Icon values other than the two matched strings only
        // trigger the refresh.
        int villageId  = message.getModel().village_id;
        int diff = message.getModel().diff;

        if ("attacked".equals(message.getModel().icon)) {
            this.amountAttack += diff;
            this.villageIdsAttack.put(villageId, this.villageIdsAttack.get(villageId, 0) + diff);

            // A village whose count reaches exactly 0 is removed, so size() counts only villages
            // that still have commands. Example: village 5 at 2 with diff -2 is removed, and text2
            // drops by one.
            if (this.villageIdsAttack.get(villageId) == 0) {
                this.villageIdsAttack.remove(villageId);
            }
        }
        if ("supported".equals(message.getModel().icon)) {
            this.amountSupport += diff;
            this.villageIdsSupport.put(villageId, this.villageIdsSupport.get(villageId, 0) + diff);

            // Same removal rule for support counts, keeping the distinct-village number in text2
            // accurate.
            if (this.villageIdsSupport.get(villageId) == 0) {
                this.villageIdsSupport.remove(villageId);
            }
        }

        // Refresh order matters: the command flags must be updated before the layout pass reads
        // them.
        this.updateViewCommands();
        this.updateViewCollapsedState();
    }
}
