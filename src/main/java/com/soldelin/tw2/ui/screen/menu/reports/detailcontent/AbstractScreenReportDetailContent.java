/*
 * Base for one kind of report detail view: a subclass builds its list elements once into grouped
 * element lists, fills them from a report, and then the list is redrawn through a lazily created
 * GroupListManager. Callers run initiate first, then fillContent and refreshVisibleContent for
 * each report shown, reusing the same elements each time.
 */
package com.soldelin.tw2.ui.screen.menu.reports.detailcontent;

import android.app.Activity;
import android.view.View;

import com.soldelin.tw2.R;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.model.ModelReportView;
import com.soldelin.tw2.ui.listview.GroupListManager;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.screen.component.UIComponentExpandableListView;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractScreenReportDetailContent {
	
	private UIComponentExpandableListView listView;
	private GroupListManager groupListManager;
	/**
	 * One inner list per group. Subclasses add to it in createInitialViewElements, and the same
	 * list object is later handed to GroupListManager.
	 */
	protected final List<List<ListViewElement>> contentElements = new ArrayList<List<ListViewElement>>();
	private Activity activity;
	
	/**
	 * Must run before refreshVisibleContent, which needs the stored activity and list view to
	 * build the GroupListManager.
	 */
	public void initiate(Activity activity, View container, UIComponentExpandableListView listView, boolean injectBaseResources) {
		this.activity = activity;
		this.listView = listView;
		createInitialViewElements(container, contentElements);
	}
	
	/**
	 * A positive result wins over the type: 1 gives victory, 2 gives casualties and any other
	 * positive value gives defeat. Otherwise the icon follows report.type, and an unmatched type
	 * returns 0.
	 */
	public int getReportIconIDForHeadline(ModelReportView report) {
		int resourceID = 0;
		if (report.result > 0) {
			if(report.result == 1){
				resourceID = R.drawable.icon_victory;
			}
			else if(report.result == 2){
				resourceID = R.drawable.icon_casualties;
			}
			else{
				resourceID = R.drawable.icon_defeat;
			}
		} else if (report.type.equals("support")) {
			resourceID = R.drawable.icon_support;
		} else if (report.type.equals("spy")) {
			resourceID = R.drawable.icon_reportfilter_spy;
		} else if (report.type.equals("trade")) {
			resourceID = R.drawable.icon_trade;
		} else if (report.type.equals("system")) {
			resourceID = R.drawable.icon_report_system;
		} else if (report.type.equals("misc")) {
			resourceID = R.drawable.icon_report; 
		} else if (report.type.equals("defense")) {
			resourceID = R.drawable.icon_unit_attribute_defense_small;
		}
		return resourceID;
	}

	public GameEntityTypes.HaulType getHaulType() {
		return GameEntityTypes.HaulType.none;
	}
	
	/**
	 * The first call builds the manager with the current elements and then falls through to a full
	 * or partial update. Later calls reattach it to the list view first.
	 */
	public void refreshVisibleContent(boolean updateOfAllElementsRequired) {
		if(groupListManager == null){
			groupListManager = new GroupListManager(activity, listView, 20, contentElements);
		}
		else{
			groupListManager.attachToListView(updateOfAllElementsRequired);
			
			if(updateOfAllElementsRequired){
				//if everything was updated, we do not need to do it again
				return;
			}
		}
		
		if(updateOfAllElementsRequired){
			groupListManager.notifyDataSetChanged();
		}
		else{
			groupListManager.updateListView();
		}
	}
	
	
	public abstract boolean fillContent(ModelReportView report);
	
	protected abstract void createInitialViewElements(View container, List<List<ListViewElement>> contentElements);
	
}
