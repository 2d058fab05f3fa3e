/*
 * Shows a popup with the village groups of one village. The upper list holds the groups linked to
 * the village, and the lower list holds every group with buttons to assign, edit and delete it.
 * initParam stores the village id before the view is built. afterOnCreateView copies the group ids
 * and the group map from State, builds both element lists and wraps each in a
 * GroupListManagerView. Assigning or removing a group changes the local id list and redraws at
 * once, then posts a link or unlink request on the Otto bus. EventVillageGroupsChanged rebuilds
 * both lists from State, and a village-details snapshot supplies the village name for the
 * headline.
 */
package com.soldelin.tw2.ui.screen.popup;

import android.view.View;
import android.view.ViewGroup;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.events.state.EventSelectedVillageDataChangedFromBackend;
import com.soldelin.tw2.events.state.EventVillageGroupsChanged;
import com.soldelin.tw2.events.ui.screens.EventCloseScreen;
import com.soldelin.tw2.events.ui.screens.EventOpenPopup;
import com.soldelin.tw2.model.ModelGroup;
import com.soldelin.tw2.model.ModelMapVillageDetails;
import com.soldelin.tw2.network.messages.MessageSnapshotMapVillageDetails;
import com.soldelin.tw2.network.requests.RequestActionGroupDelete;
import com.soldelin.tw2.network.requests.RequestActionGroupLink;
import com.soldelin.tw2.network.requests.RequestActionGroupUnlink;
import com.soldelin.tw2.network.requests.RequestSnapshotGroupGetGroups;
import com.soldelin.tw2.network.requests.RequestSnapshotMapGetVillageDetails;
import com.soldelin.tw2.ui.listview.GroupListManagerView;
import com.soldelin.tw2.ui.listview.UIContainerListView;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellSingleLine;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableFooter;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableHeader;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableHeadline;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;
import com.soldelin.tw2.ui.screen.Screen;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;
import com.soldelin.tw2.ui.screen.component.UIComponentPortraitImage;
import com.soldelin.tw2.ui.screen.menu.village.LVEAssignedGroups;
import com.soldelin.tw2.ui.screen.menu.village.LVEAvailableGroups;
import com.soldelin.tw2.ui.screen.popup.groups.ScreenChainGroupEditing;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Otto.UIThread
public class ScreenGroups extends Screen<Integer> {
    /**
     * Set by initParam. afterOnCreateView and the request methods read it, so initParam must run
     * before the view is created.
     */
    private Integer villageId;
    /**
     * Stays empty until the village-details message arrives, so the first headline is formatted
     * with an empty name.
     */
    private String villageName = "";
    /**
     * The same list instance is handed to assignedListManagerView. createAssignedListView clears
     * and refills it in place, so the manager keeps seeing it and only needs notifyDataSetChanged.
     */
    private List<ListViewElement> assignedContent;
    private ArrayList<ListViewElement> availableContent;

    /**
     * Starts as an immutable empty list and is replaced by a mutable copy, because assignGroup and
     * removeAssignedGroup change it. Unlike availableGroupIconMap, it keeps insertion order.
     */
    private List<Integer> assignedGroupIcons = Collections.emptyList();
    /**
     * Maps group id to group. createAssignedListView reads fields of each lookup result directly,
     * so every assigned id is expected to be a key here.
     */
    private Map<Integer, ModelGroup> availableGroupIconMap = Collections.emptyMap();

    /**
     * Holds the same group row objects that sit in availableContent, without the header, headline
     * and footer rows. updateAssignButtons can then toggle buttons without rebuilding the list.
     */
    private List<LVEAvailableGroups> availableGroupsLVE = new ArrayList<>();

    private GroupListManagerView assignedListManagerView, availableListManagerView;
    private UIComponentButton createNewGroup;
    private ScreenChainGroupEditing.GroupEditingDoneCallback editCallback;
    /**
     * Replaced on every createAssignedListView call with a headline built from the current
     * villageName.
     */
    private LVETableHeadline assignedLVEHeadline;

    @Override
    protected int getLayoutId() {
        return R.layout.screen_composition_popup_group_icons;
    }

    @Override
    public void afterOttoInit(EventSelectedVillageDataChangedFromBackend event) {
        // Asks for details of villageId, passing the selected village id as well.
        // apply(MessageSnapshotMapVillageDetails) handles the answer.
        Otto.getBus().post(new RequestSnapshotMapGetVillageDetails(villageId, State.get().getSelectedVillageId(), 0));
    }

    @Subscribe
    public void apply(MessageSnapshotMapVillageDetails message) {
        ModelMapVillageDetails mapVillageDetails = message.getModel();
        // The name is stored so that every later rebuild of the assigned list keeps showing it.
        villageName = mapVillageDetails.village_name;
        assignedLVEHeadline.setFirstHeadlineSegmentText(TW2Utilities.getString(R.string.modal_groups_index__assigned_to, villageName));
        createAssignedListView();
        View screenView = getView();
        if (screenView != null) {
            // The refresh is queued on the view's message queue, so it runs on the UI thread after
            // the current work. It is skipped when the screen has no view.
            screenView.post(new Runnable() {
                @Override
                public void run() {
                    assignedListManagerView.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    protected void afterOnCreateView(View screenView) {
        setScreenTitle(TW2Utilities.getString(R.string.modal_groups_index__title));
        TW2Utilities.addScreenPaperBackground(((ViewGroup) screenView).getChildAt(0), true);

        final UIContainerListView availableListView = (UIContainerListView) findViewById(R.id.group_list_available_icons);
        final UIContainerListView assignedListView = (UIContainerListView) findViewById(R.id.group_list_selected_icons);

        // Called when creating or editing a group is finished. It refetches all groups from the
        // backend instead of patching the local copies.
        editCallback = new ScreenChainGroupEditing.GroupEditingDoneCallback() {
            @Override
            public void onGroupEditingDone(ModelGroup group) {
                Otto.getBus().post(new RequestSnapshotGroupGetGroups());
            }
        };

        UIComponentPortraitImage imageDivider = (UIComponentPortraitImage) findViewById(R.id.image_exchange_divider);
        imageDivider.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon_exchange));

        createNewGroup = (UIComponentButton) findViewById(R.id.button_create_new_group);
        createNewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts creation of a new, empty group for this village, sharing the same refetch
                // callback as editing.
                ScreenChainGroupEditing.startGroupCreation(new ModelGroup(), true, villageId, editCallback);
            }
        });

        // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList that allows
        // the add and remove calls in assignGroup and removeAssignedGroup.
        assignedGroupIcons = new ArrayList<>(Arrays.asList(State.get().getGroupIdsForVillageId(villageId)));
        availableGroupIconMap = new HashMap<>(State.get().getAvailableGroupIconsMap());

        // Creating groups is disabled once ten exist. With 9 groups the button stays enabled, and
        // with 10 it is disabled.
        createNewGroup.setEnabled(availableGroupIconMap.size() < 10);
        assignedContent = new ArrayList<>();
        // The content lists must exist and be filled before the managers below are built around
        // them.
        createAssignedListView();

        availableContent = new ArrayList<>();
        createAvailableListView();

        assignedListManagerView = new GroupListManagerView(getActivity(), assignedListView, assignedContent);
        availableListManagerView = new GroupListManagerView(getActivity(), availableListView, availableContent);
    }

    @Subscribe
    public void apply(EventVillageGroupsChanged message) {
        // Fresh copies from State replace the local lists, dropping any local assign or remove
        // changes in favour of the backend data.
        assignedGroupIcons = new ArrayList<>(Arrays.asList(State.get().getGroupIdsForVillageId(villageId)));
        availableGroupIconMap = new HashMap<>(State.get().getAvailableGroupIconsMap());

        createNewGroup.setEnabled(availableGroupIconMap.size() < 10);

        createAvailableListView();
        createAssignedListView();

        View screenView = getView();
        if (screenView != null) {
            screenView.post(new Runnable() {
                @Override
                public void run() {
                    assignedListManagerView.notifyDataSetChanged();
                    availableListManagerView.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void initParam (Integer param) {
        villageId = param;
    }

    /**
     * Rebuilds the assigned list as header, headline, then either a placeholder row or one row per
     * assigned id, then footer. Each row's delete button calls removeAssignedGroup.
     */
    private void createAssignedListView() {
        assignedContent.clear();

        assignedContent.add(new LVETableHeader());
        assignedLVEHeadline = new LVETableHeadline(TW2Utilities.getString(R.string.modal_groups_index__assigned_to, villageName));
        assignedContent.add(assignedLVEHeadline);

        // With no assigned groups a single "no village groups" row stands in for the group rows.
        if (assignedGroupIcons.size() == 0) {
            assignedContent.add(new LVETableRowCellBased(
                    new TableCellSingleLine(R.string.modal_groups_index__no_village_groups)
            ));
        } else {
            for (Integer groupIconId : assignedGroupIcons) {
                final ModelGroup group = availableGroupIconMap.get(groupIconId);
                LVEAssignedGroups lveAssignedGroups = new LVEAssignedGroups(
                  TW2Utilities.createGroupIconDrawable(group.icon),
                        group.name,
                        group.id
                );

                lveAssignedGroups.attachDeleteGroupClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeAssignedGroup(group.id);
                    }
                });

                assignedContent.add(lveAssignedGroups);
            }
        }
        assignedContent.add(new LVETableFooter());
    }

    /**
     * Rebuilds the pool list the same way, with one row per group in HashMap iteration order, so
     * rows are not sorted by id. It also refills availableGroupsLVE with the new rows.
     */
    private void createAvailableListView() {
        availableContent.clear();
        availableGroupsLVE.clear();

        availableContent.add(new LVETableHeader());
        availableContent.add(new LVETableHeadline(R.string.modal_groups_index__icon_pool));

        if (availableGroupIconMap.size() == 0) {
            availableContent.add(new LVETableRowCellBased(
                    new TableCellSingleLine(R.string.modal_groups_index__no_groups)
            ));
        } else {
            for (Map.Entry<Integer, ModelGroup> entry : availableGroupIconMap.entrySet()) {
                final ModelGroup group = entry.getValue();
                //Create element & set onClickListener for assign button
                LVEAvailableGroups lveAvailableGroups = new LVEAvailableGroups(
                        TW2Utilities.createGroupIconDrawable(group.icon),
                        group.name,
                        group.id
                );

                lveAvailableGroups.attachAssignGroupClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        assignGroup(group.id);
                    }
                });

                lveAvailableGroups.attachDeleteGroupClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteGroup(group.id);
                    }
                });

                availableGroupsLVE.add(lveAvailableGroups);

                //Set enabled state of assign button
                boolean enableAssignButton = !assignedGroupIcons.contains(group.id)
                        && assignedGroupIcons.size() < 4;
                lveAvailableGroups.enableAssignGroupButton(enableAssignButton);

                lveAvailableGroups.attachEditGroupClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editGroup(group.id);
                    }
                });

                availableContent.add(lveAvailableGroups);
            }
        }
        availableContent.add(new LVETableFooter());
    }

    private void removeAssignedGroup(int groupId) {
        // The cast makes List.remove(Object) remove this id value instead of the element at index
        // groupId.
        assignedGroupIcons.remove((Integer) groupId);
        // Only the assign buttons and the existing available view are refreshed; the assigned list
        // is rebuilt. The unlink request is posted after the screen already shows the change.
        updateAssignButtons();
        availableListManagerView.updateListView();
        createAssignedListView();
        assignedListManagerView.notifyDataSetChanged();
        Otto.getBus().post(new RequestActionGroupUnlink(groupId, villageId));
    }

    private void assignGroup(int groupId) {
        // Inserts the id before the first larger id, so a list sorted by id stays sorted.
        assignedGroupIcons.add(getPositionToAddGroup(groupId), groupId);
        updateAssignButtons();
        createAssignedListView();
        // The link request goes out only after both lists show the new assignment.
        availableListManagerView.updateListView();
        assignedListManagerView.notifyDataSetChanged();
        Otto.getBus().post(new RequestActionGroupLink(groupId, villageId));
    }

    /**
     * Applies the same rule as createAvailableListView, under four linked and not already linked,
     * to the existing rows.
     */
    private void updateAssignButtons() {
        for(LVEAvailableGroups lveAvailableGroups : availableGroupsLVE) {
            boolean enableAssignButton = !assignedGroupIcons.contains(lveAvailableGroups.getGroupId())
                    && assignedGroupIcons.size() < 4;
            lveAvailableGroups.enableAssignGroupButton(enableAssignButton);
        }
    }

    /**
     * Opens a confirmation popup whose text places the number of villages using the group between
     * a prefix and a suffix. Confirming posts the delete request, then an EventCloseScreen.
     */
    private void deleteGroup(final int groupId) {
        ScreenPopupConfirmation.OpenScreenParameter params = new ScreenPopupConfirmation.OpenScreenParameter(
                TW2Utilities.getString(R.string.modal_groups_index__delete_group),
                TW2Utilities.getString(R.string.modal_groups_index__delete_group_confirm_prefix),
                String.valueOf(State.get().getNumberOfVillagesForGroup(groupId)),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Otto.getBus().post(new RequestActionGroupDelete(groupId));
                        Otto.getBus().post(new EventCloseScreen());
                    }
                },
                TW2Utilities.getString(R.string.modal_groups_index__delete_group_confirm_suffix),
                R.string.modal_groups_index__delete_group_ok,
                -1);

        Otto.getBus().post(new EventOpenPopup(ScreenPopupConfirmation.class, params));
    }

    private void editGroup(int groupId) {
        // Opens the naming step of the group editing chain for the stored group. Completion
        // triggers editCallback, which refetches the groups.
        ScreenChainGroupEditing.nameGroup(availableGroupIconMap.get(groupId), false, villageId, true, editCallback);
    }

    /**
     * Returns the index of the first assigned id greater than groupId, or the list size if there
     * is none. For [3, 7, 12], id 9 gives 2 and id 15 gives 3; an empty list gives 0.
     */
    public int getPositionToAddGroup(int groupId) {
        int position = assignedGroupIcons.size();
        for (int i = 0; i < assignedGroupIcons.size(); i++) {
            if (assignedGroupIcons.get(i) > groupId) {
                position = i;
                break;
            }
        }
        return position;
    }
}
