package com.soldelin.tw2.ui.listviewelements;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

/**
 * T is the view holder type. createView returns it together with the view, and updateView receives
 * it back to refresh that view.
 */
public interface ListViewElement<T> {

    /**
     * Marker interface for those who like to avoid placing an extra background on their views to prevent child views 
     * from appearing behind the background.
     */
    public interface NoBackground {
    }

    /**
     * Indicates, if this ListViewElement returns reusable view objects on creating them.
     *
     * @return true if the created views are reusable
     */
    public boolean isReusableView();

    /**
     * This method defines the view that will be shown in the list.
     * This is the typical method where a layout is inflated.
     * This method should create the view only, the update view method
     * should set all properties to the view
     *
     * @param pContext     Your application context
     * @param pParent      The view which will contain your view (probably a viewGroup)
     * @return The wrapped view that is shown and a viewHolder objects, containing your view.
     */
    public Pair<View, T> createView(final Context pContext, final ViewGroup pParent);

    /**
     * This method should update the view with correct data.
     *
     * @param pContext         Your application context
     * @param pViewHolder      The viewHolder object
     * @param pPositionInGroup The position which is updated, would be 0 if there is only one element in the group
     */
    public void updateView(final Context pContext, final T pViewHolder, final int pPositionInGroup);
}
