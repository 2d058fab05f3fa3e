/*
 * Holds the list content of one screen and binds it to an expandable list view through a
 * GroupListManager that is created on the first attach. attachToListView builds the group list
 * from createList, which by default is a single group wrapping content. It then hides the shared
 * button bar unless a subclass opts out, registers this object on the Otto bus, and calls onAttach
 * with whether this was the first attach. register and unregister are guarded by a flag, so
 * repeated calls never register twice and each hook fires once per change. getListManager throws
 * until the first attach has happened.
 */
package com.soldelin.tw2.ui.screen;

import android.app.Activity;
import android.widget.ExpandableListView;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.ui.listview.GroupListManager;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;

import java.util.ArrayList;
import java.util.List;

@Otto.UIThread
public abstract class AbstractScreenContent {

  private List<List<ListViewElement>> list;
  private GroupListManager            listManager        = null;
  private boolean                     registeredToOtto   = false;
  private boolean                     isAttached         = false;
  private ExpandableListView          expandableListView;
  protected Activity                  activity;
  private int                         listViewTypeCount;
  protected List<ListViewElement>     content;
  protected ControllerScreenButtonBar controllerScreenButtonBar;

  public AbstractScreenContent(Activity pActivity, ExpandableListView pExpandableListView,
      int pListViewTypeCount, ControllerScreenButtonBar pControllerScreenButtonBar) {
    activity = pActivity;
    expandableListView = pExpandableListView;
    listViewTypeCount = pListViewTypeCount;
    content = new ArrayList<ListViewElement>();
    controllerScreenButtonBar = pControllerScreenButtonBar;
  }

  /**
   * The group is the content list object itself, so elements added to content later land directly
   * in the group.
   */
  protected List<List<ListViewElement>> createList() {
    List<List<ListViewElement>> createdList = new ArrayList<List<ListViewElement>>();
    createdList.add(content);
    return createdList;
  }

  public void attachToListView(boolean notifyDataSetChanged) {
    boolean isFirstTimeAttach = false;
    // Only the first call builds the list and the manager; later calls reuse both and never call
    // createList again.
    if (listManager == null) {
      list = createList();
      listManager =
          new GroupListManager(activity, expandableListView, listViewTypeCount, list, false);
      isFirstTimeAttach = true;
    }

    if (hideButtonBarOnAttach()) {
      controllerScreenButtonBar.hideButtonBar();
    }
    register();

    listManager.attachToListView(notifyDataSetChanged);
    // firstTimeAttach is true only on the call that created the manager.
    onAttach(isFirstTimeAttach);

    isAttached = true;
  }

  public GroupListManager getListManager() {
    if (listManager == null) {
      throw new RuntimeException(GroupListManager.class.getSimpleName()
          + " is null. You have to wait for 'onAttach' before using it.");
    }
    return listManager;
  }

  protected List<List<ListViewElement>> getList() {
    return list;
  }

  public void register() {
    if (!registeredToOtto) {
      Otto.getBus().register(this);
      registeredToOtto = true;
      onRegistered();
    }
  }

  public void unregister() {
    if (registeredToOtto) {
      Otto.getBus().unregister(this);
      registeredToOtto = false;
      onUnregistered();
    }
  }

  public abstract String getName();

  /**
   * Returning true lets a screen refuse any close that is not forced.
   */
  public boolean closeVeto() {
    return false;
  }

  public boolean hideButtonBarOnAttach() {
    return true;
  }

  public void onRegistered() {}

  public void onUnregistered() {}

  protected abstract void onAttach(boolean firstTimeAttach);

  public boolean isAttached() {
    return isAttached;
  }
}
