/*
 * Tablet screen showing another tribe's profile. Once Otto initialization finishes, it builds a
 * ScreenContentTribeProfile over the layout's expandable list view for the tribe ID in the screen
 * parameter and attaches it. Each tribe profile snapshot delivered on the bus sets the screen
 * title. Pause and resume unregister and register that content, with a null check because the
 * content exists only after afterOttoInit has run.
 */
package com.soldelin.tw2.ui.screen.menu.tribe.tablet;

import android.widget.ExpandableListView;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.events.state.EventSelectedVillageDataChangedFromBackend;
import com.soldelin.tw2.network.messages.MessageSnapshotTribeProfile;
import com.soldelin.tw2.ui.screen.menu.tribe.AbstractScreenTribe;
import com.soldelin.tw2.ui.screen.menu.tribe.screencontens.tribeprofile.ScreenContentTribeProfile;
import com.squareup.otto.Subscribe;

@Otto.UIThread
public class ScreenOtherTribe extends AbstractScreenTribe {

    public static final int LAYOUT_ID = R.layout.screen_container_listview;

    private ScreenContentTribeProfile screenContent;

    @Override
    protected int getLayoutId() {
        return LAYOUT_ID;
    }

    @Override
    public void afterOttoInit(EventSelectedVillageDataChangedFromBackend event) {
        ExpandableListView listView = (ExpandableListView) findViewById(R.id.listview);
        screenContent = new ScreenContentTribeProfile(parameter.tribeID, getActivity(), listView, getControllerScreenButtonBar());
        screenContent.attachToListView(true);
    }

    @Subscribe
    public void apply(MessageSnapshotTribeProfile message) {
        setScreenTitleFromProfile(message);
    }

    @Override
    public void onPause() {
        super.onPause();
        // unregister screen content if available
        if (screenContent != null) {
            screenContent.unregister();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // register screen content if available
        if (screenContent != null) {
            screenContent.register();
        }
    }
}
